package com.jalrorel.game.robo3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Game implements Defence, TouchScreen {
    public static int credit;
    private static byte[][] decor;
    private static boolean demo;
    private static byte[][] destroy;
    public static boolean edTestir;
    public static String edTmpName;
    public static boolean edZagruz;
    private static String[] extMenu;
    private static boolean externalLevel;
    private static byte[][] ground;
    private static int kakieExtLev;
    private static int leI;
    private static int leJ;
    private static String leLevelName;
    private static boolean leTest;
    public static int level;
    private static boolean levelEditor;
    private static int levelH;
    private static int levelHpx;
    private static int levelId;
    private static String[] levelList;
    private static String levelName;
    private static int levelW;
    private static int levelWpx;
    private static String message;
    private static int movingI;
    private static int movingJ;
    private static byte[][] object;
    private static boolean play;
    private static byte[] recordX;
    private static boolean replayJar;
    private static String[] replayList;
    private static int rmsRecordLimit;
    public static SoundManager soundManager;
    private static int tileH;
    private static byte tileSet;
    private static int tileW;
    private static boolean toNextLevel;
    private static int[] uTime;
    private static String[] uTimeMenu;
    private static int[] wDiff;
    private static int[] wPos;
    private static int[] wTime;
    private static byte[][] walk;
    private static String wapUrl;
    private static final byte[] remember = {11, 34, 17, 18, 19, 20, 13, 35, 27, 32, 21, 36, 5};
    private static final byte[] withMusic = {11, 13};
    private static final byte[] indWithMusic = {0, 11};
    private static boolean music = false;
    private static int currMusic = -1;
    private static int toUtimeDet = -1;
    private static int gameStateMy = -1;
    static boolean paused = false;
    static boolean miVikl = false;
    public static int state = 0;
    public static boolean bShowServerAd = false;

    /**
     * Dispatches a state change. States listed in remember are pushed for later revertState;
     * states 11 and 13 start their music track.
     */
    private static void setState(int newState) {
        Main.resetKeyboard();
        for (int i = 0; i < remember.length; i++) {
            if (remember[i] == newState) {
                pushState((byte) newState);
                break;
            }
        }
        // state stays 0 while the new state is set up and is assigned only at the end; the cases
        // that return early leave whatever state the nested call set.
        state = 0;
        Main.resetKeyboard();
        freeUnneededResources(newState);
        if (soundManager != null) {
            int temp = -1;
            // No break, so the last match wins; indWithMusic[temp] is the track for that state.
            for (int i2 = 0; i2 < withMusic.length; i2++) {
                if (withMusic[i2] == newState) {
                    temp = i2;
                }
            }
            // With music already on, the track restarts only when it changes. Playback is skipped
            // while miVikl or paused, but currMusic is still updated.
            if (music && temp >= 0 && currMusic != indWithMusic[temp]) {
                soundManager.stop();
                currMusic = indWithMusic[temp];
                if (!miVikl && !paused) {
                    soundManager.play(currMusic, -1);
                }
            }
            if (!music && temp >= 0) {
                soundManager.stop();
                currMusic = indWithMusic[temp];
                if (!miVikl && !paused) {
                    soundManager.play(currMusic, -1);
                }
            }
            if (music && temp == -1) {
                soundManager.stop();
            }
            music = temp >= 0;
        }
        switch (newState) {
            case 3:
                message = Main.getProperty("LOADING");
                state = newState;
                Main.libCanvas.redraw();
                break;
            case 5:
                // The nested call shows and redraws the loading message before the slow setup.
                // Because 3 has no track, it also stops any music.
                setState(3);
                worldInit();
                levelEditor = true;
                toollBarInit();
                worldState(0);
                // An empty name starts a new 10x10 level with the cursor at (1,1). Otherwise the
                // level is loaded from the "q" store with the cursor centred. Its "z" record holds
                // the tested flag in byte 0 and the zagruz flag in byte 1.
                if (leLevelName.length() == 0) {
                    emptyLevel(10, 10);
                    leJ = 1;
                    leI = 1;
                    edTmpName = "";
                    edZagruz = false;
                    edTestir = false;
                    break;
                } else {
                    loadLevel(null, loadNamedRecord("q", leLevelName));
                    leI = levelW >> 1;
                    leJ = levelH >> 1;
                    initLevel(false);
                    byte[] zz = loadNamedRecord("z", leLevelName);
                    edTmpName = leLevelName;
                    if (zz != null) {
                        edTestir = zz[0] == 1;
                        edZagruz = zz[1] == 1;
                        break;
                    } else {
                        edZagruz = false;
                        edTestir = false;
                        break;
                    }
                }
            case 11:
                // Clearing wapUrl here hides menu item 2 below.
                if (bShowServerAd && wapUrl != null && ServerAd.getState() == 1) {
                    wapUrl = null;
                }
                MenuM.menuInit((byte) 3, loadMenu("MM", 10), false, false);
                MenuM.mainMenu = true;
                MenuM.menuHide[0] = solvedCount() == 0;
                MenuM.menuHide[2] = wapUrl == null;
                MenuM.menuHide[6] = Main.getProperty("TFQ") == null;
                MenuM.menuHide[8] = Main.getProperty("WAPJAVA", 1) == 0 || Main.getProperty("DURL") == null || Main.getProperty("DURL").length() <= 5;
                MenuM.menuText[3] = Main.getProperty(SoundManager.SoundIsOn ? "SOUNDON" : "SOUNDOFF");
                MenuM.menuCalc();
                break;
            case 13:
                globalMapInit();
                break;
            case 17:
                extMenu[0] = Utils.replace(Main.getProperty("CREDITS"), '%', Integer.toString(credit));
                MenuM.menuInit((byte) 10, extMenu, true, false);
                MenuM.mainMenu = true;
                MenuM.menuHide[MenuM.menuHide.length - 1] = uCraft.stateYCraft == 1;
                MenuM.menuHide[1] = Main.getProperty("SMSNUMBER", null) == null || Main.getProperty("SMSNUMBER", "").length() < 2;
                MenuM.menuHide[MenuM.menuHide.length - 5] = true;
                MenuM.menuCalc();
                break;
            case 18:
                // The menu is re-initialised only when kakieExtLev is 2; otherwise the flags below
                // apply to the menu already set.
                if (kakieExtLev != 1 && kakieExtLev == 2) {
                    MenuM.menuInit((byte) 17, levelList, true, false);
                }
                MenuM.menuPaged = true;
                MenuM.mainMenu = true;
                MenuM.hideRightColumn = true;
                MenuM.menuCalc();
                break;
            case 19:
                MenuM.menuInit((byte) 4, loadMenu("HT", 2), false, false);
                MenuM.mainMenu = true;
                MenuM.menuCalc();
                break;
            case 20:
                MenuM.menuInit((byte) 11, formatUserTimes(uTimeMenu), true, false);
                MenuM.menuPaged = true;
                MenuM.mainMenu = true;
                MenuM.menuTitle = Main.getProperty("TIMETABLE");
                // Row i3 shows uTime[i3 - 1]; row 0 is not a time. Rows with a zero time are
                // hidden.
                for (int i3 = 1; i3 < MenuM.menuText.length; i3++) {
                    if (uTime[i3 - 1] == 0) {
                        MenuM.menuHide[i3] = true;
                    }
                }
                MenuM.menuCalc();
                break;
            case 21:
                int userTime = uTime[toUtimeDet];
                // World arrays may be null or shorter than uTime; missing values count as 0, and a
                // zero position is shown as "?".
                int worldTime = (wTime == null || toUtimeDet >= wTime.length) ? 0 : wTime[toUtimeDet];
                int worldPos = (wPos == null || toUtimeDet >= wPos.length) ? 0 : wPos[toUtimeDet];
                int worldPosDiff = (wDiff == null || toUtimeDet >= wDiff.length) ? 0 : wDiff[toUtimeDet];
                String[] sss = {"x" + levelName, Main.getProperty("YTIME") + "\t" + formatTime(userTime, true), Main.getProperty("BTIME") + "\t" + formatTime(worldTime, true), Main.getProperty("WPOS") + ":\t"};
                sss[3] = sss[3] + (worldPos == 0 ? "?" : "" + worldPos);
                if (worldPosDiff != 0) {
                    // The sign is inverted: a diff of 3 is shown as "(-3)".
                    sss[3] = sss[3] + "(" + (worldPosDiff > 0 ? "-" : "+") + Math.abs(worldPosDiff) + ")";
                }
                MenuM.menuInit((byte) 12, sss, true, false);
                MenuM.menuCalc();
                MenuM.mainMenu = true;
                break;
            case 22:
            case 23:
                helpInit(Main.getProperty((MenuM.menuID == 14 || MenuM.menuID == 7) ? "HELPEDITOR" : "HELP"));
                break;
            case 24:
                helpInit(Main.getProperty("START"));
                break;
            case 25:
                helpInit(Utils.replace(Main.getProperty("ABOUT"), '%', getDemoSign(Main.version) + Main.version + getDefenceSign(Main.version)));
                break;
            case 26:
                helpInit(Main.getProperty("YOURCRAFT"));
                break;
            case 27:
                String[] mm = new String[replayList.length];
                for (int i4 = 0; i4 < mm.length; i4++) {
                    String[] ss = Utils.split(replayList[i4], '\t');
                    // Lines with fewer than three tab fields leave a null menu entry.
                    if (ss.length >= 3) {
                        mm[i4] = Main.black.convert(ss[0].toUpperCase()) + "\t" + formatTime(Utils.parseInt(ss[1], 0), true);
                    }
                }
                MenuM.menuInit((byte) 16, mm, true, false);
                MenuM.menuPaged = true;
                MenuM.mainMenu = true;
                MenuM.menuTitle = Main.getProperty("REPLAYS");
                MenuM.menuCalc();
                break;
            case 30:
                MenuM.menuInit((byte) 7, Utils.cat(loadMenu("ML", 1), listNamedRecords("q")), true, false);
                if (MenuM.menuText.length > 1) {
                    MenuM.menuHi = new boolean[MenuM.menuText.length];
                    // Index 0 is the entry from loadMenu; from 1 on, the names are level records.
                    // They are highlighted when byte 1 of their "z" record is 1.
                    for (int ii = 1; ii < MenuM.menuText.length; ii++) {
                        byte[] zz2 = loadNamedRecord("z", MenuM.menuText[ii]);
                        if (zz2 != null && zz2[1] == 1) {
                            MenuM.menuHi[ii] = true;
                        }
                    }
                }
                MenuM.mainMenu = true;
                MenuM.menuCalc();
                break;
            case 31:
                MenuM.menuInit((byte) 13, loadMenu("MC", 3), true, false);
                MenuM.menuCalc();
                break;
            case 32:
                MenuM.menuInit((byte) 9, listNamedRecords("f"), true, false);
                MenuM.menuPaged = true;
                MenuM.mainMenu = true;
                MenuM.hideRightColumn = true;
                MenuM.menuCalc();
                // Returns before the state assignment and ad handling below.
                if (MenuM.menuText == null) {
                    message(Main.getProperty("FAVNO"), true);
                    popState();
                    pushState((byte) 42);
                    return;
                }
                break;
            case 34:
                MenuM.menuInit((byte) 5, loadMenu("NG", 5), true, false);
                MenuM.menuHide[3] = uCraft.stateYCraft == 0;
                MenuM.mainMenu = true;
                MenuM.menuCalc();
                break;
            case 35:
                MenuM.drawAchivFromSetState();
                break;
            case 36:
                MenuM.menuInit((byte) 2, Utils.reverse(listNamedRecords("d")), true, false);
                MenuM.menuPaged = true;
                MenuM.mainMenu = true;
                MenuM.hideRightColumn = true;
                MenuM.menuCalc();
                if (MenuM.menuText == null) {
                    message(Main.getProperty("FAVNO"), true);
                    popState();
                    pushState((byte) 42);
                    return;
                }
                break;
            case 37:
                question(Main.getProperty("UPLOADREPLAY"), (byte) 12);
                break;
            case 41:
                // Returns after the nested call has already set state 13 and handled the ad.
                setState(13);
                toNextLevel = true;
                return;
            case 42:
                revertState();
                return;
        }
        state = newState;
        // The ad runs only in the main menu, where it stops if its banner has no height. State 4
        // releases it, and every other state stops it.
        if (bShowServerAd) {
            if (state == 11) {
                if (ServerAd.getState() == -1) {
                    ServerAd.reinit();
                }
                if (ServerAd.isPlayed()) {
                    int banner_h = ServerAd.getImagesSize()[1];
                    if (banner_h <= 0) {
                        ServerAd.stop();
                    }
                } else {
                    ServerAd.play();
                }
            } else if (state == 4) {
                ServerAd.deinit();
            } else {
                ServerAd.stop();
            }
        }
    }

    // The store holds a sequence of (UTF name, short length, bytes) entries; leading entries
    // are dropped when the store would grow past rmsRecordLimit.
    private static boolean saveNamedRecord(String recordStore, String recordName, byte[] data, int off, int len) {
        byte[] stored = loadRecord(recordStore);
        try {
            DataInputStream in = null;
            // Counts how many leading entries, other than recordName's, are left out of the
            // rewrite. The scan stops at the first index whose following bytes plus len fit under
            // rmsRecordLimit; if none fits, it stays Integer.MAX_VALUE and every other entry is
            // dropped.
            int dostatok = Integer.MAX_VALUE;
            if (stored != null) {
                DataInputStream scan = new DataInputStream(new ByteArrayInputStream(stored));
                int c2 = 0;
                while (scan.available() > 0) {
                    scan.readUTF();
                    scan.skip(scan.readShort());
                    if (scan.available() + len < rmsRecordLimit) {
                        dostatok = c2;
                        break;
                    }
                    c2++;
                }
                in = new DataInputStream(new ByteArrayInputStream(stored));
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            boolean replaced = false;
            while (in != null && in.available() > 0) {
                String name = in.readUTF();
                // An existing entry keeps its position: it is rewritten with the new data, or
                // removed when data is null.
                if (name.compareTo(recordName) == 0) {
                    in.skip(in.readShort());
                    if (data != null) {
                        out.writeUTF(name);
                        // The length is written as a short and read back as a signed short, so len
                        // must not exceed 32767 for the store to stay readable.
                        out.writeShort(len);
                        out.write(data, off, len);
                    }
                    replaced = true;
                } else {
                    if (dostatok > 0) {
                        dostatok--;
                        in.skip(in.readShort());
                    } else {
                        out.writeUTF(name);
                        byte[] oldRecord = new byte[in.readShort()];
                        in.readFully(oldRecord);
                        out.writeShort(oldRecord.length);
                        out.write(oldRecord);
                    }
                }
            }
            // New names are appended, so the oldest entries sit at the front and are the first
            // dropped by the size limit.
            if (data != null && !replaced) {
                out.writeUTF(recordName);
                out.writeShort(len);
                out.write(data, off, len);
            }
            if (!saveRecord(recordStore, buffer.toByteArray())) {
                throw new IOException();
            }
            return true;
        } catch (IOException e) {
            saveRecord(recordStore, new byte[0]);
            return saveNamedRecord(recordStore, recordName, data, off, len);
        }
    }

    private static String[] listNamedRecords(String recordStore) {
        byte[] stored = loadRecord(recordStore);
        // Returns null for a missing store or unreadable data, and a zero-length array for an
        // empty store.
        if (stored == null) {
            return null;
        }
        try {
            // The first pass only counts entries to size the array.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(stored));
            int c = 0;
            while (in.available() > 0) {
                in.readUTF();
                in.skip(in.readShort());
                c++;
            }
            String[] names = new String[c];
            DataInputStream in2 = new DataInputStream(new ByteArrayInputStream(stored));
            int c2 = 0;
            while (in2.available() > 0) {
                int c3 = c2 + 1;
                names[c2] = in2.readUTF();
                in2.skip(in2.readShort());
                c2 = c3;
            }
            return names;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Editor test runs store the result and reload the edited level from the "q" store, whether
     * solved or not.
     */
    private static void endLevel(boolean solved) {
        if (leTest) {
            levelEditor = true;
            edTestir = solved;
            if (edTestir) {
                byte[] tt = new byte[2];
                tt[0] = 1;
                tt[1] = (byte) (edZagruz ? 1 : 0);
                // Byte 0 marks the level as tested; byte 1 keeps the current zagruz flag.
                saveNamedRecord("z", leLevelName, tt, 0, tt.length);
            }
            loadLevel(null, loadNamedRecord("q", leLevelName));
            return;
        }
        // In gameStateMy 1 or 2, a failure restarts the level from recordX. In 3 or 4, the
        // previous state is restored either way.
        if (gameStateMy != 1 && gameStateMy != 2) {
            if (gameStateMy != 3 && gameStateMy != 4) {
                if (externalLevel) {
                    if (solved) {
                        if (!demo && levelId > 40) {
                            setState(40);
                        } else {
                            revertState();
                        }
                    } else {
                        loadLevel(levelName, recordX);
                        initLevel(true);
                        setState(4);
                    }
                } else if (!solved) {
                    setState(28);
                    message = "~" + Main.getProperty("LOADING");
                    Main.libCanvas.redraw();
                    loadLevel();
                    message = Main.getProperty("PRESSKEY");
                    Main.libCanvas.redraw();
                } else if (level < 0 || level >= 10) {
                    if (play && !replayJar) {
                        revertState();
                    } else {
                        setState(13);
                        toNextLevel = true;
                    }
                    replayJar = false;
                } else {
                    // After the last tutorial level, 11 and then 34 are pushed before state 16.
                    // This push order decides the order in which later reverts reach them.
                    level++;
                    if (level < 0 || level >= 10) {
                        givePrise(11);
                        pushState((byte) 11);
                        message = Main.getProperty("TUTORIALEND");
                        pushState((byte) 34);
                        setState(16);
                    } else {
                        loadLevel();
                    }
                }
            } else {
                revertState();
            }
        } else if (solved) {
            revertState();
        } else {
            loadLevel(levelName, recordX);
            initLevel(true);
            setState(4);
        }
    }

    /**
     * Fills the grid with ground type 4; -1 marks an empty decor or object cell.
     */
    private static void emptyLevel(int w, int h) {
        level = -1;
        levelName = null;
        levelW = w;
        levelH = h;
        allocateMemory();
        tileSet = (byte) 0;
        loadTileSet();
        for (int j = 0; j < levelH; j++) {
            for (int i = 0; i < levelW; i++) {
                setSpace(i, j, 4);
                decor[i][j] = -1;
                object[i][j] = -1;
            }
        }
        replayReset();
        initLevel(true);
    }

    /**
     * Positive amounts add rows or columns on that side, and negative ones remove them. A result
     * outside 4..50 on either axis leaves the level unchanged.
     */
    private static void resizeLevel(int upAdd, int downAdd, int leftAdd, int rightAdd) {
        int oldW = levelW;
        int oldH = levelH;
        byte[][] oldGround = ground;
        byte[][] oldDecor = decor;
        byte[][] oldObject = object;
        levelW += leftAdd + rightAdd;
        levelH += upAdd + downAdd;
        if (levelW < 4 || levelH < 4 || levelW > 50 || levelH > 50) {
            levelW = oldW;
            levelH = oldH;
            return;
        }
        allocateMemory();
        int j = 0;
        while (j < levelH) {
            // Old cell (ni, nj) moves to (i, j). For example, upAdd=1 moves old row 0 to row 1,
            // and the new row 0 is filled with ground type 3.
            int nj = j - upAdd;
            for (int i = 0; i < levelW; i++) {
                int ni = i - leftAdd;
                if (ni < 0 || nj < 0 || ni >= oldW || nj >= oldH) {
                    setSpace(i, j, 3);
                    decor[i][j] = -1;
                    object[i][j] = -1;
                } else {
                    ground[i][j] = oldGround[ni][nj];
                    decor[i][j] = oldDecor[ni][nj];
                    object[i][j] = oldObject[ni][nj];
                }
                // The destroy grid is reset everywhere, including copied cells; walk is not
                // recomputed here.
                destroy[i][j] = -1;
            }
            j++;
        }
        levelWpx = levelW * tileW;
        levelHpx = levelH * tileH;
    }

    /**
     * Trims omissible border rows and columns until a pass trims nothing. The levelH > 4 and
     * levelW > 4 checks are re-read after each trim, so a side never drops below 4.
     */
    private static void optimizeLevelSize() {
        boolean ok;
        do {
            boolean onTop = true;
            boolean onBottom = true;
            boolean onLeft = true;
            boolean onRight = true;
            for (int i = 0; i < levelW; i++) {
                if (!omissible(i, 0)) {
                    onTop = false;
                }
                if (!omissible(i, levelH - 1)) {
                    onBottom = false;
                }
            }
            int j = 0;
            while (true) {
                if (j >= levelH) {
                    break;
                }
                if (!omissible(0, j)) {
                    onLeft = false;
                }
                if (!omissible(levelW - 1, j)) {
                    onRight = false;
                }
                j++;
            }
            ok = true;
            if (onTop && levelH > 4) {
                resizeLevel(-1, 0, 0, 0);
                ok = false;
            }
            if (onBottom && levelH > 4) {
                resizeLevel(0, -1, 0, 0);
                ok = false;
            }
            if (onLeft && levelW > 4) {
                resizeLevel(0, 0, -1, 0);
                ok = false;
            }
            if (onRight && levelW > 4) {
                resizeLevel(0, 0, 0, -1);
                ok = false;
            }
        } while (!ok);
        TileScrolling.redrawAll = true;
    }

    private static void precalcLevel() {
        for (int j = 0; j < levelH; j++) {
            for (int i = 0; i < levelW; i++) {
                // Ground 0 and 20-22 give walk 0, ground 15 gives -1, and every other ground gives
                // 1.
                switch (ground[i][j]) {
                    case 0:
                    case 20:
                    case 21:
                    case 22:
                        walk[i][j] = 0;
                        break;
                    case 15:
                        walk[i][j] = -1;
                        break;
                    default:
                        walk[i][j] = 1;
                        break;
                }
                destroy[i][j] = -1;
            }
        }
        // -1 means no moving cell.
        movingJ = -1;
        movingI = -1;
    }

    /**
     * Returns the step to add to scrollX so that x stays between lBorder and w - rBorder, clamped
     * to the level range and to at most speed per call. Example: x=300, scrollX=0, w=240,
     * rBorder=40 gives 100, cut to 8 when speed is 8.
     */
    private static int scroll(int x, int w, int speed, int scrollX, int levelX0, int levelX1, int lBorder, int rBorder) {
        int pos = x - scrollX;
        int dx = 0;
        int maxPos = w - rBorder;
        if (pos < lBorder) {
            dx = pos - lBorder;
        }
        if (pos > maxPos) {
            dx = pos - maxPos;
        }
        // Equal bounds switch the range clamp off.
        if (levelX0 != levelX1) {
            int maxScroll = levelX1 - w;
            if (scrollX + dx < levelX0) {
                dx = levelX0 - scrollX;
            }
            if (scrollX + dx > maxScroll) {
                dx = maxScroll - scrollX;
            }
            // A level narrower than the screen is centred: levelX0=0, levelX1=200 and w=240 give
            // maxScroll=-40, so scrollX heads for -20, a 20-pixel margin on each side.
            if (maxScroll <= 0) {
                dx = (maxScroll >> 1) - scrollX;
            }
        }
        if (dx > speed) {
            dx = speed;
        }
        if (dx < (-speed)) {
            dx = -speed;
        }
        return dx;
    }
}
