package com.jalrorel.game.robo3;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Game implements Defence, TouchScreen {

    private static String levelName; //имя текущего уровня
    public static int credit; //остаток денег на счёте (из uCraft.info)
    public static Vector incomingMessages = new Vector();

    private static boolean nadoInHiScore = false;

    private static int time;
    private static int gmScrollX, gmScrollY;
    
    public static SoundManager soundManager;
    public static int curSound = -1;
    public static boolean SOUNDS4 = false;
    public static boolean notSoundStopOnPause = false;
    private static String message; //сообщение юзеру
    private static int pathLine, pathPoint, oldPoint, oldLine; //режим выбора уровня

    private static byte[] replay; //запись прохождения текущего уровня

    public static int level; //текущий уровень
    private static byte tileSet; //набор тайлов в зависимости от того, какой континент запущен.
    private static int levelId; //номер уровня

    private static int [] terminator, destroyer, bomber, for_talent;

    private static byte[][] ground, decor, object, walk; //слои карты
    private static byte[][] laser; //информация где проходят лазеры
    private static short[][] beamNumber, laserDraw;
    private static byte[][] destroy;

    private static short destroyedBombs, destroyedLasers, destroyedMirrors, destroyedStones;

    private static int levelW, levelH; //размеры текущего уровня

    private static boolean play;
    public static int ws;

    private static char oldCup;

    private static int splashBackground = 0xffffff;
    private static Image splash = null;

    private static Image map1; //глобальная карта мира

    private static int ALlw, ALll, ALwoff;
    private static Image[] ALhLaser, ALvLaser;

    private static boolean leTest;

    public static int state = 0;
    private static byte[] prevStates = new byte[10];
    private static int prevStateOff;

    private static boolean music = false, tolkoNazhali = false;

    private static boolean oldWasRed;
    private static int levelsSent;
    public static int newPriseAnim;
    public static int prises;
    public static boolean prisesSynced;
    private static StringBuffer awards; //награды по уровням: 'G' - золото, 'S' - серебро
    private static int[] referenceTime;
    private static boolean[] wIs_Pur;
    private static boolean forZAPROS_DOWNLOAD_REPLAY;
    private static int[] uId, uTime;
    private static String[] uLevel;
    private static int[][] levelNumbers;

    private static int[] pathSolved;
    private static int[][] zonesSolved = {{0, 0, 0, 0}, {0, 0, 0, 0},
        {0, 0, 0, 0}, {0, 0, 0, 0}};

    private static final void showProvLogo() {
        splashBackground = Main.getProperty("ProvColor", 0xffffff);
        splash = ImageManager.load("/prov");
        if (splash != null) {
            setState(2);
            Main.libCanvas.redraw();
            softPause(1500);
        }
        // Each logo is optional and is released before the next one loads, so only one is in
        // memory at a time.
        splash = null;

        splashBackground = Main.getProperty("ProvColor2", 0xffffff);
        splash = ImageManager.load("/prov2");
        if (splash != null) {
            setState(2);
            Main.libCanvas.redraw();
            softPause(1500);
        }
        splash = null;
        Utils.gc();
    }

    public static boolean prior1Soud(int snd) {
        if (snd >= 1 && snd <= 7) {
            return true;
        }
        return false;
    }

    public static void playSound(int snd, int repeat) {
        // While music is set, no sound is played.
        if (music) {
            return;
        }

        // в режиме SOUNDS4 часть звуков отключена, часть заменена на звук 5
        if (SOUNDS4) {
            if (snd == 2) {
                return;
            }
            if (snd == 8) {
                return;
            }
            if (snd == 4) {
                snd = 5;
            }

            if (snd == 6) {
                snd = 5;
            }
            if (snd == 9) {
                return;
            }

            if (snd == 10) {
                return;
            }
        }

        // In this mode every request stops the current sound and plays the new one.
        if (notSoundStopOnPause) {
            soundManager.stop();
            soundManager.play(snd, repeat);
            curSound = snd;
        } else {
            // Sounds 1..7 have priority. While something plays, sound 3 always restarts playback,
            // a priority sound replaces only a non-priority one, and any other request is dropped.
            if (soundManager.isPlayed()) {
                if (snd == 3) {
                    soundManager.stop();
                    soundManager.play(snd, repeat);
                    curSound = snd;
                } else if (!prior1Soud(curSound) && prior1Soud(snd)) {
                    soundManager.stop();
                    soundManager.play(snd, repeat);
                    curSound = snd;
                }
            } else {
                soundManager.play(snd, repeat);
                curSound = snd;
            }
        }
    }

    private static void toGame() {
        level = levelNumbers[pathLine][pathPoint];
        levelId = level;
        checkContinentDefence(levelId, true);
        int trl = 5;
        // Index 10 grows by 105 when levelId is at or above entry 2, and by 0 otherwise.
        if (levelId >= ((long[]) Main.hashTbl.get(Game_trialLogicHTKeyArr_ref))[2]) {
            trl += 100;
        } else {
            trl -= 5;
        }

        ((long[]) Main.hashTbl.get(Game_trialLogicHTKeyArr_ref))[10] += trl;

        gameInit();
    }

    private static void wrapPath() {
        // Demo and isVzlom() runs are held to the first path.
        if (isDemoVersion() || isVzlom()) {
            pathLine = 0;
        } else {
            pathLine = Utils.limit(pathLine, 0, levelNumbers.length - 1);
        }

        // The first limit keeps the cursor at or before the first unsolved point. The second keeps
        // the index valid on a fully solved path, for example length 10 with pathSolved 10 is
        // capped at 9.
        pathPoint = Utils.limit(pathPoint, 0, pathSolved[pathLine]);
        pathPoint = Utils.limit(pathPoint, 0, levelNumbers[pathLine].length - 1);
    }

    public static Object Game_trialLogicHTKeyArr_ref = null;

    public static void httpState(String s) {
        message = s;
        Main.libCanvas.redraw();
    }

    private static void downloadReplays() {
        boolean nadoZapros = true;
        if (uId != null) {
            for (int j = 0; j < uId.length; j++) {
                // Request 11 is skipped only when this level is already in uId and the matching
                // wIs_Pur flag is set.
                if (uId[j] == levelId && wIs_Pur != null && wIs_Pur.length > j && wIs_Pur[j]) {
                    nadoZapros = false;
                    break;
                }
            }
        }

        if (nadoZapros) {
            doHTTP(11);
        } else {
            forZAPROS_DOWNLOAD_REPLAY = false;
            doHTTP(9);
        }
    }

    private static void parseInfo() {
        String account = Utils.val(uCraft.info, "account");
        if (account != null) {
            credit = Utils.parseInt(account, 0);
        }

    }

    private static void ALinit() {
        ALlw = 3;
        // Shorter beam images are used when X820 or D600 is set to 1.
        ALll = Main.getProperty("X820", 0) == 1 || Main.getProperty("D600", 0) == 1 ? 80 : 256;

        ALhLaser = new Image[2];
        ALvLaser = new Image[2];

        ALhLaser[0] = ALcreateLaserImage(ALll, ALlw, 0x7B82FF, 0x949EFF, 0xDEE7FF);
        ALvLaser[0] = ALcreateLaserImage(ALlw, ALll, 0x7B82FF, 0x949EFF, 0xDEE7FF);

        ALhLaser[1] = ALcreateLaserImage(ALll, ALlw, 0xE782E7, 0xFF9EFF, 0xFFE7FF);
        ALvLaser[1] = ALcreateLaserImage(ALlw, ALll, 0xE782E7, 0xFF9EFF, 0xFFE7FF);

        // With a width of 3 this is 1, the offset that centres a beam on its line.
        ALwoff = ALlw >> 1;
    }

    private static Image ALcreateLaserImage(int w, int h, int c1, int c2, int c3) {
        Image r = Image.createImage(w, h);
        Graphics g = r.getGraphics();

        g.setColor(c1);
        g.fillRect(0, 0, w, h);
        g.setColor(c2);

        // For a 256 by 3 beam, c2 covers the first 64 pixels and c3 then fills the middle row.
        // That leaves c2 visible only at the edges of that quarter and c1 elsewhere.
        if (w > h) {
            g.fillRect(0, 0, w >> 2, h);
        } else {
            g.fillRect(0, 0, w, h >> 2);
        }

        g.setColor(c3);
        if (w > h) {
            g.fillRect(0, 1, w, h - 2);
        } else {
            g.fillRect(1, 0, w - 2, h);
        }

        return r;
    }

    private static void allocateMemory() {
        // The old layers are dropped and collected before the new ones are allocated, so both sets
        // never exist at once. Layers are indexed [x][y]. laserDraw is left null here.
        ground = null;
        decor = null;
        object = null;
        walk = null;
        destroy = null;

        laser = null;

        beamNumber = null;
        laserDraw = null;
        Utils.gc();
        ground = new byte[levelW][levelH];
        decor = new byte[levelW][levelH];
        object = new byte[levelW][levelH];
        walk = new byte[levelW][levelH];
        destroy = new byte[levelW][levelH];
        laser = new byte[levelW][levelH];
        beamNumber = new short[levelW][levelH];
    }

    private static int silverTime(int level) {
        // Integer ten percent on top of gold, for example gold 1234 gives silver 1357. A level
        // without a reference time gets 0 for both.
        int gt = goldTime(level);
        return gt + (gt / 10);
    }

    private static int goldTime(int level) {
        if (referenceTime != null) {
            if (level >= 0 && level < referenceTime.length) {
                return referenceTime[level];
            }
        }
        return 0;
    }

    private static void savePlane(DataOutputStream out, byte[][] plane) throws IOException {
        // Rows are written one after another, levelW * levelH bytes in all. The plane must be at
        // least levelW by levelH.
        for (int j = 0; j < levelH; j++) {
            for (int i = 0; i < levelW; i++) {
                out.writeByte(plane[i][j]);
            }
        }
    }

    private static void pushMessage(String text1, String text2, String text3, ImageManager im) {
        // This order must match the four removals in processIncomingMessages(). The vector always
        // holds a multiple of four elements.
        incomingMessages.addElement(text1);
        incomingMessages.addElement(text2);
        incomingMessages.addElement(text3);
        incomingMessages.addElement(im);
    }

    private static void checkForPrises() {
        // Only the highest threshold reached is granted in one call.
        if (levelsSent >= 10) {
            givePrise(7);
        } else if (levelsSent >= 7) {
            givePrise(6);
        } else if (levelsSent >= 5) {
            givePrise(5);
        }
    }

    private static void checkPrisesForSolved() {
        boolean fromJar = level >= 0;

        if (fromJar) {
            if (!levelSolved(level)) {
                oldWasRed = false;
            } else {
                oldWasRed = true;
            }
        }

        if (!play && fromJar) {
            if (!levelSolved(level)) {
                // Slots 1..3 hold up to three distinct levels per tile set, and slot 0 counts
                // them, so the count never passes 3.
                for (int ii = 1; ii < 4; ii++) {
                    if (zonesSolved[tileSet][ii] == level) {
                        break;
                    }
                    if (zonesSolved[tileSet][ii] == 0) { //если пустое место

                        zonesSolved[tileSet][ii] = level;
                        zonesSolved[tileSet][0]++;

                        break;
                    }
                }

                // Prize 28 needs at least one newly solved level in every one of the four tile
                // sets.
                if (zonesSolved[0][0] > 0 && zonesSolved[1][0] > 0 && zonesSolved[2][0] > 0 && zonesSolved[3][0] > 0) {
                    givePrise(28);
                }
                if (zonesSolved[tileSet][0] >= 3) {
                    switch (tileSet) {
                        case 0:
                            givePrise(27);
                            break;
                        case 1:
                            givePrise(24);
                            break;
                        case 2:
                            givePrise(25);
                            break;
                        case 3:
                            givePrise(26);
                            break;
                    }
                }
            }

            //destroyer
            int totalBombs = 0, totalMirrors = 0, totalLaserers = 0, totalStones = 0;
            for (int i = 0; i < levelW; i++) {
                for (int j = 0; j < levelH; j++) {
                    switch (object[i][j]) {
                        case 1:
                            totalStones++;
                            break;
                        case 2:
                            totalBombs++;
                            break;
                        case 3:
                        case 4:
                            totalMirrors++;
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            totalLaserers++;
                            break;
                    }
                }
            }
            totalBombs += destroyedBombs;
            totalMirrors += destroyedMirrors;
            totalLaserers += destroyedLasers;
            totalStones += destroyedStones;

            int total = (totalBombs + totalMirrors + totalLaserers + totalStones);
            int destroyed = (destroyedBombs + destroyedMirrors + destroyedLasers + destroyedStones);

            if (total != 0 && fromJar) {
                //destroyer
                if (destroyer[level] == 0) {
                    // Total counts objects still on the map plus those destroyed, for example 5
                    // destroyed out of 9 gives 55 and counts. Each level can count toward the
                    // destroyer sum only once.
                    int percent = (destroyed * 100) / total;
                    if (percent >= 50) {
                        destroyer[level] = 1;
                        int s = Utils.summ(destroyer);
                        if (s >= 3) {
                            givePrise(8);
                        }
                        if (s >= 8) {
                            givePrise(9);
                        }
                        if (s >= 15) {
                            givePrise(10);
                        }
                    }
                }
                //bomber
                if (destroyedBombs > bomber[level]) {
                    bomber[level] = destroyedBombs;
                    int s = Utils.summ(bomber);
                    if (s >= 100) {
                        givePrise(12);
                    }
                    if (s >= 350) {
                        givePrise(13);
                    }
                    if (s >= 450) {
                        givePrise(14);
                    }
                }
                //terminator
                if (destroyedLasers > terminator[level]) {
                    terminator[level] = destroyedLasers;
                    int s = Utils.summ(terminator);
                    if (s >= 50) {
                        givePrise(15);
                    }
                    if (s >= 75) {
                        givePrise(16);
                    }
                    if (s >= 100) {
                        givePrise(17);
                    }
                }
            }
        }

        if (fromJar) {
            oldCup = Utils.safeCharAt(awards, level);
        }
        nadoInHiScore = false;
        if (levelName != null && (level < 0 || level >= 10)) { // уровни 0..9 не учитываются
            if (!play && replay != null) {
                loadReferenceTime();
                int time1 = Utils.fps2ms(time);
                if (time1 <= goldTime(level)) {
                    Utils.safeSetCharAt(awards, level, 'G');
                    if ((prises & 1) == 0) {
                        // A streak of five different gold levels earns prize 0. Replaying a level
                        // already in the streak does not extend it.
                        for (int ii = 0; ii < 5; ii++) {
                            if (for_talent[ii] == level) {
                                break;
                            }
                            if (for_talent[ii] == 0) {
                                for_talent[ii] = level;
                                if (ii == 4) {
                                    givePrise(0);
                                }
                                break;
                            }
                        }
                    }
                } else {
                    if ((prises & 1) == 0) {
                        // Any finish slower than gold clears the streak, but only while prize 0 is
                        // still missing.
                        for (int ii = 0; ii < 5; ii++) {
                            for_talent[ii] = 0;
                        }
                    }

                    if (time1 <= silverTime(level)) {
                        if (Utils.safeCharAt(awards, level) != 'G') {
                            Utils.safeSetCharAt(awards, level, 'S');
                        }
                    }
                }

                nadoInHiScore = true;
                // uId, uTime and uLevel are parallel arrays and must grow together.
                int i = Utils.indexOf(uId, levelId);
                if (i >= 0) {
                    int current = uTime[i];
                    // A previous nonzero time that is better than this run turns off the
                    // high-score submit.
                    if (time1 > current && current != 0) {
                        nadoInHiScore = false;
                    }
                    uTime[i] = time1;
                } else {
                    uId = Utils.addElement(uId, levelId);
                    uTime = Utils.addElement(uTime, time1);
                    uLevel = Utils.addElement(uLevel, levelName);
                }

                if (fromJar) {
                    int continuousSilver = 0, continuousGold = 0;
                    int continuousSilver2, continuousGold2;
                    for (int lev = 0; lev < levelNumbers.length; lev++) {
                        // The counters ending in 2 restart on each path and earn prizes 1 and 2 at
                        // 10 in a row. The other two carry on across paths and earn prizes 3 and 4
                        // at 30 in a row.
                        continuousSilver2 = continuousGold2 = 0;
                        for (int p = 0; p < levelNumbers[lev].length; p++) {
                            int l = levelNumbers[lev][p];

                            char c = Utils.safeCharAt(awards, l);
                            if (c == 'S' || c == 'G') {
                                continuousSilver++;
                                continuousSilver2++;
                            } else {
                                continuousSilver = 0;
                                continuousSilver2 = 0;
                            }

                            if (c == 'G') {
                                continuousGold++;
                                continuousGold2++;

                            } else {
                                continuousGold = 0;
                                continuousGold2 = 0;
                            }

                            if (continuousSilver2 >= 10) {
                                givePrise(1);
                            }
                            if (continuousGold2 >= 10) {
                                givePrise(2);
                            }
                            if (continuousSilver >= 30) {
                                givePrise(3);
                            }
                            if (continuousGold >= 30) {
                                givePrise(4);
                            }
                        }
                    }
                }
            }

            if (tolkoNazhali) {
                tolkoNazhali = false;

                oldPoint = pathPoint;
                oldLine = pathLine;

                pathPoint++;

                // pathSolved holds how far along each path the player has reached, and it never
                // decreases here.
                if (pathSolved[pathLine] < pathPoint) {
                    pathSolved[pathLine] = pathPoint;
                } // обновить результаты
                if (pathPoint >= levelNumbers[pathLine].length) { // после последнего
                    pathPoint = 0; // вернуться на первое место
                }
            }

            saveOptions();
            saveUserTimes();
        }
    }

    private static void checkAbsolute() {
        // Bit 30 marks the prize for having all the others, so once it is set the scan is skipped.
        if ((prises & (1 << 30)) == 0) { //рассчитывается по всем
            for (int i = 0; i < 30; i++) {
                // Bits 0..29 must all be set, except 5, 6 and 7 when stateYCraft is 0, and except
                // 29 unless SMS2NUMBER has at least two characters.
                if (uCraft.stateYCraft == 0 && (i == 5 || i == 6 || i == 7)) { //при stateYCraft == 0 эти призы не учитываются
                } else {
                    if (i == 29) {
                        if (Main.getProperty("SMS2NUMBER", null) != null && Main.getProperty("SMS2NUMBER", "").length() >= 2) {
                        } else {
                            continue;
                        }
                    }
                    if ((prises & (1 << i)) == 0) {
                        return;
                    }
                }
            }
            givePrise(30);
        }
    }

    private static void givePrise(int p) {
        if (leTest) {
            return;
        }
        if ((prises & (1 << p)) == 0) {
            prises |= (1 << p);

            newPriseAnim = 48;
            // Setting the bit before checkAbsolute() keeps the check from granting the same prize
            // twice. Prize 30 is also safe from re-entry: its bit is already set when
            // checkAbsolute() runs again, so the check is skipped.
            checkAbsolute();
            ImageManager im;
            // The prize number selects an icon sheet and a cell in it, for example p = 14 gives
            // sheet /prises3 (n = 2) and icon 2.
            int n = p / 6;
            int id = p % 6;
            if (Main.getProperty("NOPRISES", 0) != 1) {
                if (MenuM.imPrises[n] == null) {
                    MenuM.imPrises[n] = new ImageManager("/prises" + (n + 1));
                }
            }
            im = MenuM.imPrises[n];

            pushMessage(Main.getProperty("PNEW"), "\\" + (id) + Main.getProperty("PR" + p), forPD(Main.getProperty("PD" + p), p), im);

            prisesSynced = false;
        }
    }

    public static String forPD(String s, int n) {
        // Only the first "!N!" is replaced. The numbers match the thresholds used in
        // checkPrisesForSolved(). Any prize not listed gets 0.
        int nPos1 = s.indexOf("!N!");
        if (nPos1 != -1) {
            int usl1 = 0;
            switch (n) {
                case 12:
                    usl1 = 100;
                    break;
                case 13:
                    usl1 = 350;
                    break;
                case 14:
                    usl1 = 450;
                    break;
                case 8:
                    usl1 = 3;
                    break;
                case 9:
                    usl1 = 8;
                    break;
                case 10:
                    usl1 = 15;
                    break;
                case 15:
                    usl1 = 50;
                    break;
                case 16:
                    usl1 = 75;
                    break;
                case 17:
                    usl1 = 100;
                    break;
                case 18:
                    usl1 = 1000;
                    break;
                case 21:
                    usl1 = 60;
                    break;
                case 22:
                    usl1 = 90;
                    break;
            }
            s = s.substring(0, nPos1) + usl1 + s.substring(nPos1 + 3);
        }
        return s;
    }

    private static boolean processIncomingMessages() {
        // The return value is true while any message is queued, except in state 4 with ws 0.
        // Messages can be dismissed only in the listed states, by key 5 or by a tap that is not a
        // drag.
        if (((state == 4 && ws == 0)) || incomingMessages.size() == 0) {
            return false;
        }

        if ((state == 4 && ws == 3) || state == 15 || state == 16
                || (state == 14 && MenuM.questionID == 11) || (state == 4 && ws == 4 && MenuM.questionID == 17)) {

            if (Main.key == 5 || (Main.pY >= 0 && !ScreenCanvas.dragged)) {
                playSound(10, 1);

                // A message is always four elements, three texts and then an image, as
                // pushMessage() adds them. So exactly four are removed from the front, and any
                // other count would shift every later message.
                incomingMessages.removeElementAt(0);
                incomingMessages.removeElementAt(0);
                incomingMessages.removeElementAt(0);
                incomingMessages.removeElementAt(0);

                Main.resetKeyboard();
            }
        }

        return true;

    }

    private static void newPriseAnim(Graphics g) {
        if (newPriseAnim > 0) {
            newPriseAnim--;

            // With 48 frames this gives three blinks of 8 frames shown and 8 hidden.
            if ((newPriseAnim & 8) == 0) {
                drawStingWithIcon(g, Main.getProperty("PNEW"), MenuM.imMenu2, 28, Main.W, 0, 8);
            }
        }
    }

    private static boolean levelSolved(int level) {
        gmInit2();

        for (int l = 0; l < levelNumbers.length; l++) {
            // A level counts as solved only if it appears among the first pathSolved[l] points of
            // some path.
            for (int p = 0; p < pathSolved[l]; p++) {
                if (level == levelNumbers[l][p]) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int solvedCount() {
        int r = 0;
        for (int p = 0; p < pathSolved.length; p++) {
            r += pathSolved[p];
        }
        return r;
    }

    private static void globalMapScrollTo(int x, int y, int fps) {
        final int border = Main.W4, w = map1.getWidth(), h = map1.getHeight();
        gmScrollX += scroll(x, Main.W, fps, gmScrollX, 0, w, border, border);
        gmScrollY += scroll(y, Main.H, fps, gmScrollY, 0, h, border, border);
    }

    private static int solvedPaths() {
        int c = 0;
        for (int i = 0; i < levelNumbers.length; i++) {
            // A path counts only when its solved count reaches its length.
            if (pathSolved[i] >= levelNumbers[i].length) {
                c++;
            }
        }
        return c;
    }

    public static void question(String q, byte id) {
        MenuM.menuInit((byte) 0, null, false, false);
        MenuM.questionText = q;
        MenuM.questionID = id;
        MenuM.mainMenu = true;
        MenuM.menuCalc();
        setState(14);
    }

    public static void message(String m, boolean leftButton) {
        message = m;

        // m must be at least one character long. A leading "~" leaves no button selected.
        if (message.substring(0, 1).equals("~")) {
            MenuM.buttonSelected = -1;
        } else {
            MenuM.buttonSelected = (byte) (leftButton ? 0 : -1);
        }
        setState(16);
    }

    private static void softPause(int t) {
        Main.resetKeyboard();
        // The wait runs in 50 ms steps, so t under 50 does not wait at all. A key or a touch ends
        // it early.
        int n = t / 50;
        for (int i = 0; i < n; i++) {
            Main.Sleep(50);
            checkKeys();
            checkPointer();
            if (Main.key != 0 || Main.pX >= 0) {
                break;
            }
        }
    }

    /**
     * This returns true only when the pause was cut short by a key or a touch.
     */
    private static boolean softPause__(int t) {
        boolean ret_val = false;
        Main.resetKeyboard();
        int n = t / 50;
        for (int i = 0; i < n; i++) {
            Main.Sleep(50);
            checkKeys();
            checkPointer();
            if (Main.key != 0 || Main.pX >= 0) {
                ret_val = true;
                break;
            }
        }
        return ret_val;
    }

    private static boolean omissible(int i, int j) {
        // A negative object or decor value means that layer is empty at this cell.
        return !isWall(i, j) && object[i][j] < 0 && decor[i][j] < 0;
    }

    private static boolean oppositeToWalk(int robo, int laser) {
        boolean z = true;
        // Each of the laser codes 8, 1, 4 and 2 pairs with exactly one robo value (6, 8, 7 and 9).
        // Any other laser code gives false.
        switch (laser)
        {
            case 8:
                if (robo != 6) {
                    z = false;
                }
                break;
            case 1:
                if (robo != 8) {
                    z = false;
                }
                break;
            case 4:
                if (robo != 7) {
                    z = false;
                }
                break;
            case 2:
                if (robo != 9) {
                    z = false;
                }
                break;
            default:
                z = false;
                break;
        }
        return z;
    }

    private static void revertState() {
        setState(popState());
    }

    /**
     * prevStates is a ring of 10 entries, and pop returns the latest push. A deeper history
     * silently overwrites the oldest entries.
     */
    private static int popState() {
        if (--prevStateOff < 0) {
            prevStateOff = prevStates.length - 1;
        }
        return prevStates[prevStateOff];
    }

    private static void pushState(byte s) {
        prevStates[prevStateOff] = s;
        if (++prevStateOff >= prevStates.length) {
            prevStateOff = 0;
        }
    }

    private static void checkPointer() {
        if (!ScreenCanvas.stylus) {
            // Integer.MIN_VALUE means no pointer, so checks such as pX >= 0 in softPause() see no
            // touch.
            Main.pY = Integer.MIN_VALUE;
            Main.pX = Integer.MIN_VALUE;
            Main.pRepeat = 0;
        } else {
            // при удержании стилуса координаты передаются раз в 8 вызовов
            if ((Main.pRepeat++ & 7) == 0) {
                Main.pX = ScreenCanvas.stylusX;
                Main.pY = ScreenCanvas.stylusY;
            } else {
                Main.pY = Integer.MIN_VALUE;
                Main.pX = Integer.MIN_VALUE;
            }
        }

    }
}
