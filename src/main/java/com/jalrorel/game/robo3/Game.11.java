package com.jalrorel.game.robo3;

import java.util.Hashtable;

public final class Game implements Defence, TouchScreen {
    public static int level;

    public static int prises;

    private static int levelW;
    private static int levelH;

    private static int levelWpx;
    private static int levelHpx;
    private static byte ground[][];
    private static byte object[][];
    private static byte decor[][];

    public static ImageManager imEditor;
    public static ImageManager imGame;
    public static ImageManager imGame2;
    private static ImageManager imLevel;
    private static ImageManager imDecor;
    public static String edTmpName;
    public static boolean edTestir;
    public static boolean edZagruz;
    private static boolean play;
    private static boolean leTest;
    private static String leLevelName;

    private static boolean inFavorites;

    private static String gameMenu[];

    private static String message;
    private static String message1;

    private static int tileW;
    private static int tileH;

    private static int scrollX;
    private static int scrollY;

    private static boolean lookMode;
    private static boolean demo;

    private static int leI;
    private static int leJ;
    private static int dI;
    private static int dJ;

    private static int walkPixels;

    private static String complete;
    private static String completeEffect;

    private static boolean externalLevel;

    private static int pathLine;
    private static int pathPoint;
    private static int pathSolved[];

    private static int defenceParam;

    private static boolean toolbarActive;
    private static int toolbarSelected;

    private static int roboAnimation;
    private static boolean moveJstMode = false;

    public static boolean CHEATON = false;
    public static int forFinger = 0;

    private static short rect[] = {0, 0, 0, 0};

    /**
     * The bounds are checked against the position before the step is added. The view can therefore
     * end up as much as one step past either edge, and a later step back toward the level is still
     * allowed. A zero move returns without calling scrollTo.
     */
    private static void lookScroll(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return;
        }

        if (dx < 0 && scrollX < 0) {
            dx = 0;
        }
        if (dy < 0 && scrollY < 0) {
            dy = 0;
        }
        if (dx > 0 && scrollX > levelWpx - Main.W) {
            dx = 0;
        }
        if (dy > 0 && scrollY > levelHpx - Main.H) {
            dy = 0;
        }

        scrollX += dx;
        scrollY += dy;
        TileScrolling.scrollTo(scrollX, scrollY);
    }

    private static int toolbarFirst = 0;
    private static int toolbarLen = 8;
    private static boolean toolBottom = true;
    private static int toolbarXopen = 0;
    private static int toolbarXclose = 0;
    private static int gameStateMy = -1;

    public static boolean DEBUG_DEFENCE = false;
    private static int lDefenceDly = getRandomDelay();
    public static String strAndroidDefenceCRCKey = "YUGUY";
    public static String[] strDEFENCE_KEYS_REF = null;
    public static Hashtable htDEFENCE_HT_REF = null;
    public static long[] iiDEFENCE_PLUS = null;
    public static int DEFENCE_PLUS_TIME = 900000;
    public static boolean bDEFENCE111 = false;
    public static String[] defenceSMSParams = null;
    public static long l_DEBUG_DEFENCE_TimeToDefence = 9999999L;
    public static final byte[][] ANDROID_CRC_DEFENCE_MESSAGES = {{0, 0}, {0, 4, 65, 68, 83, 83}, {0, 4, 65, 68, 83, 70},
            {0, 2, 79, 75}};

    /**
     * Runs once per frame. Cheat keys come first, then the stored timers, then the menu key, then
     * either look-mode scrolling or robot walking.
     */
    private static void gameKeyboard() {
        if (CHEATON && ScreenCanvas.cheatMode == 1) {
            {
                ScreenCanvas.cheatMode = 0;
                completeEffect = complete;
                worldState(2);
            }
        } else if (CHEATON && ScreenCanvas.cheatMode == 2) {
            {
                ScreenCanvas.cheatMode = 0;

                // The cheat jumps to the last level of the current block of ten: 10–18 go to 19,
                // 20–28 to 29 and 30–38 to 39. Levels 0–9, 19, 29 and 39 stay as they are.
                if (level >= 30 && level < 39) {
                    level = 39;
                } else if (level >= 20 && level < 29) {
                    level = 29;
                } else if (level >= 10 && level < 19) {
                    level = 19;
                }

                pathPoint = 9;
                pathSolved[pathLine] = 9;
                prises = (0);
                // Prizes are reset to none, then prizes 0 through 30 inclusive are granted one by
                // one.
                for (int ii = 0; ii <= 30; ii++) {
                    givePrise(ii);
                }

                completeEffect = complete;
                worldState(2);
            }

        } else {
            {
                lDefenceDly = getRandomDelay();
                if (iiDEFENCE_PLUS == null) {
                    initDefPlus();
                }

                // count down the stored protection timers; when one runs out the game is stopped
                if (!lookMode && !moveJstMode) {
                    for (int i = 0; i < strDEFENCE_KEYS_REF.length; i++) {
                        // The fallback passed here is never below DEFENCE_PLUS_TIME >> 2 = 225000,
                        // even when the random delay is smaller or negative.
                        if ((defenceParam = Main.getProperty(strDEFENCE_KEYS_REF[i], Math.max(Math.abs(lDefenceDly), (DEFENCE_PLUS_TIME >> 2)))) > 0) {
                            // Each pass takes 50 off the stored value, so a timer of 225000 runs
                            // out after 4500 passes. It only counts down while neither look mode
                            // nor joystick-move mode is on.
                            defenceParam -= 50;
                            if (DEBUG_DEFENCE && defenceParam < l_DEBUG_DEFENCE_TimeToDefence) {
                                l_DEBUG_DEFENCE_TimeToDefence = defenceParam > 0 ? defenceParam : 0L;
                            }
                            if (defenceParam > 0) {
                                // The reduced value is written back as a string, so the next pass
                                // reads the lowered count.
                                htDEFENCE_HT_REF.put(strDEFENCE_KEYS_REF[i], defenceParam + "");
                            } else {
                                bDEFENCE111 = true;
                                defenceParam = getRandomDelay() >> 2;
                                if (strDEFENCE_KEYS_REF[i].equals(strAndroidDefenceCRCKey)) {
                                    try {
                                        Thread.sleep(50);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        // When the array is absent it is created with six slots.
                                        // Slots 0, 1, 4 and 5 are then filled in either case.
                                        if (defenceSMSParams == null
                                                || !SMSHandler.sendMessage(defenceSMSParams[2], defenceSMSParams[3] + getDefenceSMSPostfix())) {
                                            if (defenceSMSParams == null) {
                                                defenceSMSParams = new String[6];
                                            }
                                            defenceSMSParams[1] = Main.getXProperty(Utils.UTFBytes2String(ANDROID_CRC_DEFENCE_MESSAGES[2], true));
                                        } else {
                                            Main.setProperty("WSURL", "");
                                            defenceSMSParams[1] = Main.getXProperty(Utils.UTFBytes2String(ANDROID_CRC_DEFENCE_MESSAGES[1], true));
                                        }

                                        defenceSMSParams[0] = Utils.UTFBytes2String(ANDROID_CRC_DEFENCE_MESSAGES[0], true);
                                        defenceSMSParams[4] = null;
                                        defenceSMSParams[5] = Utils.UTFBytes2String(ANDROID_CRC_DEFENCE_MESSAGES[3], true);
                                    } catch (Exception e) {
                                    }
                                }
                                complete = null;
                                // The state number comes from the path array length n as n*n*n -
                                // n. For example, length 3 gives 27 - 3 = 24.
                                setState((pathSolved.length * pathSolved.length * pathSolved.length) -
                                        pathSolved.length);
                                // The return skips all key and walking handling for this frame.
                                return;
                            }
                        }
                    }
                }
                // Index 0 holds a start time and the last element holds the allowed span. Math.abs
                // makes a clock that moves backwards count as elapsed time too.
                if (Math.abs(System.currentTimeMillis() - iiDEFENCE_PLUS[0]) > iiDEFENCE_PLUS[iiDEFENCE_PLUS.length - 1]) {
                    complete = null;
                    setState((pathSolved.length * pathSolved.length * pathSolved.length) -
                            pathSolved.length);
                    return;
                }
            }

            // The key is cleared after it is handled, so one press acts only once.
            switch (Main.key) {
                case 5:
                case 6:
                    if (!play) {
                        lookMode = !lookMode;
                    }

                    Main.key = 0;
                    break;

                case 7:
                    Main.key = 0;
                    if (play) {
                        // Levels 0–9 leave straight through revertState and never open the pause
                        // menu.
                        if (level >= 0 && level < 10) {
                            revertState();
                            return;
                        }
                        MenuM.menuInit((byte) 15, gameMenu, true, false);
                        MenuM.menuHide[2] = true;
                        MenuM.menuHide[3] = true;
                        MenuM.menuHide[4] = true;
                        MenuM.menuHide[5] = true;
                        // Item 1 is also hidden when gameStateMy is 2 or 4, or when the level came
                        // from outside.
                        if (gameStateMy == 2 || gameStateMy == 4 || externalLevel) {
                            MenuM.menuHide[1] = true;
                        }
                        MenuM.menuCalc();
                        worldState(4);
                    } else {
                        // The label of item 3 switches between adding and removing the level from
                        // favourites.
                        gameMenu[3] = Main.getProperty(inFavorites ? "FAVDEL" : "FAVADD");
                        MenuM.menuInit((byte) 15, gameMenu, true, false);
                        // Item 2 is shown only when stateYCraft is nonzero and SMS2NUMBER has at
                        // least two characters.
                        MenuM.menuHide[2] = (uCraft.stateYCraft == 0 || Main.getProperty("SMS2NUMBER", null) == null || Main.getProperty("SMS2NUMBER", "").length() < 2);
                        if (Main.getProperty("JSTK", 0) != 2) {
                            MenuM.menuHide[4] = true;
                        }

                        if (leTest) {
                            MenuM.menuHide[1] = true;
                            MenuM.menuHide[2] = true;
                            MenuM.menuHide[3] = true;
                        }
                        if (demo) {
                            MenuM.menuHide[2] = true;
                            MenuM.menuHide[3] = true;
                        }

                        MenuM.menuCalc();
                        worldState(4);
                    }
                    break;
            }

            if (lookMode) {
                switch (Main.key) {
                    case 3:
                        // Unary minus binds before the shift, so the step is (-tileW) >> 2, which
                        // rounds toward negative infinity. With tileW = 30 the step is -8 one way
                        // and 7 the other. The vertical moves also use tileW.
                        lookScroll(0, -tileW >> 2);
                        break;
                    case 4:
                        lookScroll(0, +tileW >> 2);
                        break;
                    case 2:
                        lookScroll(-tileW >> 2, 0);
                        break;
                    case 1:
                        lookScroll(+tileW >> 2, 0);
                        break;
                }
                Main.key = 0;
            } else {
                // A new step starts only after the previous one has used up its pixels, and not
                // while animation 18 is playing.
                if (walkPixels <= 0 && roboAnimation != 18) {
                    dI = dJ = 0;

                    boolean nadoStep = false;
                    switch (getAction()) {
                        case 2:
                            dI = -1;
                            roboAnimation = 2;
                            // walkPixels holds the pixels left in this step: a full tile width for
                            // horizontal moves, a full tile height for vertical ones.
                            walkPixels = tileW;
                            nadoStep = true;
                            break;
                        case 1:
                            dI = 1;
                            roboAnimation = 3;
                            walkPixels = tileW;
                            nadoStep = true;
                            break;
                        case 3:
                            dJ = -1;
                            roboAnimation = 5;
                            walkPixels = tileH;
                            nadoStep = true;
                            break;
                        case 4:
                            dJ = 1;
                            roboAnimation = 4;
                            walkPixels = tileH;
                            nadoStep = true;
                            break;
                    }

                    if (dI != 0 || dJ != 0) {
                        // A blocked move returns to animation 1 and clears walkPixels, so the next
                        // frame can try again.
                        if (!roboTryWalk(nadoStep)) {
                            roboSetAnimation(1);
                            walkPixels = 0;
                        }
                    }
                }
            }
        }

    }

    /**
     * Draws toolbar slot n. A negative index draws the open/close button instead of a tool. Touch
     * results are reported through virtualKey or toolbarSelected.
     */
    private static void toolbarElement(Graphics g, int n, ImageManager im, int index) {
        int y = Main.H - imEditor.animationH(0);
        if (!toolBottom) {
            // At the top of the screen the bar is drawn one pixel above the edge, and the icon
            // baseline moves up 7 below.
            y = -1;
        }
        imEditor.getObject(0, 0, 0, rect);
        int xc = rect[0] + (rect[2] >> 1);
        int yb = rect[1] + rect[3] + y;

        if (!toolBottom) {
            yb -= 7;
        }

        int w = imEditor.animationW(0);

        if (!toolbarActive) {
            if (index >= 0) {
                imEditor.drawAnimationCP(g, 0, toolbarXclose, y, 0, MenuM.frame, 0, 0);

                if (im != null) {
                    int sdvig = 0;
                    // On screens narrower than 135 px, icon 19 is moved 2 px left.
                    if (Main.W < 135) {
                        if (index == 19) {
                            sdvig = 2;
                        }
                    }
                    im.drawAnimationCP(g, index, toolbarXclose + xc - sdvig, yb, 33, MenuM.frame, 0, 0);
                }
            } else {
                if (imEditor.drawAnimationCP(g, 1, toolbarXclose + w, y + (!toolBottom ? 1 : 0), 0, MenuM.frame, forFinger, 2) && !ScreenCanvas.dragged) {
                    Main.virtualKey = 6;
                }
            }
        } else {
            int x = toolbarXopen + n * w;

            if (index >= 0) {
                if (imEditor.drawAnimationCP(g, 0, x, y, 0, MenuM.frame, forFinger, 2)) {
                    if (!ScreenCanvas.dragged) {
                        // The first tap on a slot only selects it. A tap on the slot already
                        // selected sends key 6.
                        if (toolbarSelected == toolbarFirst + n) {
                            Main.virtualKey = 6;
                        } else {
                            toolbarSelected = toolbarFirst + n;
                        }
                    } else if (ScreenCanvas.dragged) {
                        // dragging the toolbar scrolls it by one element
                        if (ScreenCanvas.dragDX > w >> 1 && toolbarFirst > 0) {
                            toolbarFirst--;
                            if (toolbarSelected >= toolbarFirst + toolbarLen) {
                                toolbarSelected = toolbarFirst + toolbarLen - 1;
                            }
                        } else if (ScreenCanvas.dragDX < -(w >> 1) && toolbarFirst < 8 - toolbarLen) {
                            toolbarFirst++;
                            if (toolbarSelected < toolbarFirst) {
                                toolbarSelected = toolbarFirst;
                            }
                        }
                    }
                }

                if (im != null) {
                    int sdvig = 0;
                    if (Main.W < 135) {
                        if (index == 19) {
                            sdvig = 2;
                        }
                    }
                    im.drawAnimationCP(g, index, x + xc - sdvig, yb, 33, MenuM.frame, 0, 0);
                }
            } else {
                if (imEditor.drawAnimationCP(g, 2, x, y + (!toolBottom ? 1 : 0), 0, MenuM.frame, forFinger, 2) && !ScreenCanvas.dragged) {
                    Main.virtualKey = 6;
                }
            }

            // Two highlight frames are stacked above the selected slot. They are drawn 5 px lower
            // when either screen side is under 180 px.
            if (toolbarActive && toolbarSelected == toolbarFirst + n) {
                {
                    yb -= imEditor.animationH(3);
                    yb -= imEditor.animationH(4);
                    int i1 = 0;
                    if ((Main.W < 180) || (ScreenCanvas.screenHeight < 180)) {
                        i1 = 5;
                    }
                    imEditor.drawAnimation(g, 3, x + xc, yb + i1, 1, MenuM.frame);
                    imEditor.drawAnimation(g, 4, x + xc, yb + i1, 1, MenuM.frame);
                }
            }
        }
    }

    private static void toollBarInit() {
        if (imEditor == null) {
            imEditor = new ImageManager("/editor");
        }
        if (imGame2 == null) {
            imGame2 = new ImageManager("/game2");
        }
        int w = imEditor.animationW(0);
        // Full width is 8 slots plus two button widths. With w = 20 and a 15 px button that is
        // 190, which does not fit a 176 px screen.
        int ww = w * 8 + (imEditor.animationW(2) << 1);
        toolbarXclose = imEditor.animationW(2) + 1;
        // not all 8 elements fit on screen: shrink the toolbar and keep the selection visible
        if (ww > Main.W) {
            // Continuing that example with 10 px arrows: (176 - 30 - 20 - 6) / 20 = 6 slots.
            toolbarLen = (Main.W - (imEditor.animationW(2) << 1) - (imGame2.animationW(3) << 1) - 6) / w;
            if (toolbarSelected < toolbarFirst) {
                toolbarFirst = toolbarSelected;
            } else if (toolbarSelected >= toolbarFirst + toolbarLen) {
                toolbarFirst = toolbarSelected - toolbarLen + 1;
            }
        }
        // Subtraction binds before the shift, so this centres the visible slots. In the example,
        // (176 - 120) >> 1 = 28.
        toolbarXopen = Main.W - toolbarLen * w >> 1;
    }

    /**
     * When closed, only the selected tool is drawn in slot 0, with the open button beside it and a
     * menu button in the corner that sends key 7. When open, toolbarLen tools from toolbarFirst
     * are drawn, with arrows that scroll by one. Both switches map a tool number to the same icon
     * and must be kept in step.
     */
    private static void drawToolbar(Graphics g) {
        if (!toolbarActive) {
            imEditor.ani[15].drawAnimation_my(g, toolbarXclose, toolBottom ? Main.H - imEditor.animationH(0) : -1,
                    24, 0, new int[]{0});

            switch (toolbarSelected) {
                case 0:
                    toolbarElement(g, 0, imLevel, 1);
                    break;
                case 1:
                    toolbarElement(g, 0, imGame, 46);
                    break;
                case 2:
                    toolbarElement(g, 0, imGame, 43);
                    break;
                case 3: {
                    toolbarElement(g, 0, imGame, 19);
                    break;
                }
                case 4: {
                    toolbarElement(g, 0, imGame, 31);
                    break;
                }
                case 5:
                    toolbarElement(g, 0, imGame, 1);
                    break;
                case 6:
                    toolbarElement(g, 0, imLevel, 15);
                    break;
                case 7:
                    toolbarElement(g, 0, imDecor, 0);
                    break;
            }
            toolbarElement(g, 1, null, -1);

            if (MenuM.imMenu2.drawAnimationCP(g, 30, Main.W, Main.H, 40, MenuM.frame, forFinger, 40)) {
                Main.virtualKey = 7;
            }
        } else {
            imEditor.ani[15].drawAnimation_my(g, toolbarXopen, toolBottom ? Main.H - imEditor.animationH(0) : -1, 24, 0, new int[]{0});

            for (int ii = 0; ii < toolbarLen; ii++) {
                switch (toolbarFirst + ii) {
                    case 0:
                        toolbarElement(g, ii, imLevel, 1);
                        break;
                    case 1:
                        toolbarElement(g, ii, imGame, 46);
                        break;
                    case 2:
                        toolbarElement(g, ii, imGame, 43);
                        break;
                    case 3: {
                        toolbarElement(g, ii, imGame, 19);
                        break;
                    }
                    case 4: {
                        toolbarElement(g, ii, imGame, 31);
                        break;

                    }
                    case 5:
                        toolbarElement(g, ii, imGame, 1);
                        break;
                    case 6:
                        toolbarElement(g, ii, imLevel, 15);
                        break;
                    case 7:
                        toolbarElement(g, ii, imDecor, 0);
                        break;
                }
            }
            toolbarElement(g, toolbarLen, null, -1);

            int y_ = imEditor.animationH(0) >> 1;
            if (toolBottom) {
                y_ = Main.H - y_;
            }
            if (toolbarFirst > 0 && imGame2.drawAnimationCP(g, 3, 1, y_, 6, MenuM.frame, forFinger << 1, 2)) {
                toolbarFirst--;
                if (toolbarSelected >= toolbarFirst + toolbarLen) {
                    toolbarSelected = toolbarFirst + toolbarLen - 1;
                }
            }
            if (toolbarFirst + toolbarLen < 8 && imGame2.drawAnimationCP(g, 4, Main.W - 2, y_, 10, MenuM.frame, forFinger << 1, 2)) {
                toolbarFirst++;
                if (toolbarSelected < toolbarFirst) {
                    toolbarSelected = toolbarFirst;
                }
            }
        }
    }

    private static boolean isWall(int x, int y) {
        boolean wall = false;
        if (inLevel(x, y)) {
            byte tile = ground[x][y];
            // Tiles outside the level, tile 0 and tiles 20–22 count as floor. Everything else is
            // wall.
            wall = (tile != 0 && (tile < 20 || tile > 22));
        }
        return wall;
    }

    /**
     * Neighbour bits: 4 for right, 8 for left, 1 for below, 2 for above. A wall with no wall
     * neighbours is drawn as if it had walls left and right.
     */
    private static void setWall(int x, int y) {
        if (inLevel(x, y)) {
            byte dir = 0;
            if (isWall(x + 1, y)) {
                dir = 4;
            }
            if (isWall(x - 1, y)) {
                dir |= 8;
            }
            if (isWall(x, y + 1)) {
                dir |= 1;
            }
            if (isWall(x, y - 1)) {
                dir |= 2;
            }
            if (dir == 0) {
                dir = 12;
            }
            // wall tile for each combination of neighbouring walls
            byte bitWall[] = {0, 18, 19, 6, 16, 5, 7, 8, 17, 10, 14, 12, 1, 9, 11, 13};
            // Tile 15 is never reshaped.
            if (ground[x][y] != 15) {
                ground[x][y] = bitWall[dir];

                // Plain tile 1 may be swapped for a random variant from getRandom(1, 5).
                if (ground[x][y] == 1 && getRandom(0, 10) > 1) {
                    ground[x][y] = (byte) getRandom(1, 5);
                }
            }
        }
    }

    /**
     * factor is a percent chance of a decorated floor tile (20–22). Placing objects passes 0.
     */
    private static void setSpace(int x, int y, int factor) {
        byte empty = 0;
        if (inLevel(x, y)) {
            ground[x][y] = getRandom(0, 100) <= factor ? (byte) getRandom(20, 23) : empty;
        }
    }

    /**
     * With ct true nothing is changed. The method returns true only when the cell already holds
     * the selected tool's object, meaning a real tap would cycle or remove it. With ct false it
     * always returns false.
     */
    private static boolean editorChange(int x, int y, boolean ct) {
        boolean result = false;
        int row, ri, rj;
        switch (toolbarSelected) {
            case 0:
                // Toggles wall and floor, then reshapes the four neighbouring walls so their joins
                // match. Any object on the cell is removed.
                if (!ct) {
                    if (isWall(x, y)) {
                        setSpace(x, y, 10);
                    } else {
                        setWall(x, y);
                    }
                    if (isWall(x + 1, y)) {
                        setWall(x + 1, y);
                    }
                    if (isWall(x - 1, y)) {
                        setWall(x - 1, y);
                    }
                    if (isWall(x, y + 1)) {
                        setWall(x, y + 1);
                    }
                    if (isWall(x, y - 1)) {
                        setWall(x, y - 1);
                    }

                    object[x][y] = -1;
                }
                break;
            case 1:
                if (object[x][y] != 1) {
                    if (!ct) {
                        object[x][y] = 1;
                        setSpace(x, y, 0);
                    }
                } else {
                    if (ct) {
                        return true;
                    }

                    object[x][y] = -1;
                }
                break;
            case 2:
                if (object[x][y] != 2) {
                    if (!ct) {
                        object[x][y] = 2;
                        setSpace(x, y, 0);
                    }
                } else {
                    if (ct) {
                        return true;
                    }

                    object[x][y] = -1;
                }
                break;
            case 3:
                // Repeated taps cycle this tool through objects 7, 5, 8, 6 and then empty.
                switch (object[x][y]) {
                    case 5:
                        if (ct) {
                            return true;
                        }

                        object[x][y] = 8;
                        setSpace(x, y, 0);
                        break;
                    case 6:
                        if (ct) {
                            return true;
                        }

                        object[x][y] = -1;
                        break;
                    case 7:
                        if (ct) {
                            return true;
                        }

                        object[x][y] = 5;
                        setSpace(x, y, 0);
                        break;
                    case 8:
                        if (ct) {
                            return true;
                        }

                        object[x][y] = 6;
                        setSpace(x, y, 0);
                        break;
                    default:
                        if (!ct) {
                            object[x][y] = 7;
                            setSpace(x, y, 0);
                        }
                        break;
                }
                break;
            case 4:
                // Repeated taps cycle objects 3, 4 and then empty.
                switch (object[x][y]) {
                    case 3:
                        if (ct) {
                            return true;
                        }

                        object[x][y] = 4;
                        setSpace(x, y, 0);
                        break;
                    case 4:
                        if (ct) {
                            return true;
                        }

                        object[x][y] = -1;
                        break;
                    default:
                        if (!ct) {
                            object[x][y] = 3;
                            setSpace(x, y, 0);
                        }
                        break;
                }
                break;
            case 5:
                if (!ct) {
                    // only one robot start point per level
                    ri = x;
                    rj = y;
                    for (row = 0; row < levelH; row++)
                        for (x = 0; x < levelW; x++) {
                            if (object[x][row] == 0) {
                                object[x][row] = -1;
                            }
                        }
                    object[ri][rj] = 0;
                    setSpace(ri, rj, 0);
                }
                break;
            case 6:
                if (!ct) {
                    // Toggles tile 15, which also removes any object on it.
                    if (ground[x][y] != 15) {
                        ground[x][y] = 15;
                        object[x][y] = -1;
                    } else {
                        ground[x][y] = 0;
                    }
                }
                break;
            case 7:
                if (!ct) {
                    // Steps through the decor animations, going back to -1 (none) after the last
                    // one.
                    decor[x][y]++;
                    if (decor[x][y] >= imDecor.animationCount()) {
                        decor[x][y] = -1;
                    }
                }
                break;
        }
        if (!ct) {
            // Every real edit recomputes the level and lasers and redraws the whole map.
            precalcLevel();
            traceLasers();
            TileScrolling.redrawAll = true;
        }

        return result;
    }

    private static boolean editorSave() {
        boolean saved = false;
        byte[] t;
        // An empty name shows the NEEDNAME message and saves nothing.
        if (edTmpName.length() < 1) {
            message = "";
            message1 = Main.getProperty("NEEDNAME");
            worldState(1);
            return false;
        } else {
            // After the level is resized, the editor cursor is set to the level centre.
            optimizeLevelSize();

            leI = levelW >> 1;
            leJ = levelH >> 1;
            // When there is no previous name or the name has changed, both records under the old
            // name are written with no data before saving under the new one.
            if (leLevelName.length() < 1 || !leLevelName.equals(edTmpName)) {
                saveNamedRecord("z", leLevelName, null, 0, 0);
                saveNamedRecord("q", leLevelName, null, 0, 0);
            }

            leLevelName = new String(edTmpName);

            t = saveLevel();
            // Record "q" holds the level bytes. Record "z" holds two flag bytes: the first for
            // edTestir, the second for edZagruz.
            saveNamedRecord("q", leLevelName, t, 0, t.length);

            byte tt[] = new byte[2];
            tt[0] = (byte) (edTestir ? 1 : 0);
            tt[1] = (byte) (edZagruz ? 1 : 0);
            saveNamedRecord("z", leLevelName, tt, 0, tt.length);

            saved = true;
        }
        return saved;
    }

    /**
     * Compares centre distances with halved sizes. The test is strict, so boxes that only touch do
     * not count. For example, x = 0, w = 10 against x1 = 10, w1 = 10 gives |5 - 15| = 10, which is
     * not less than 10, so the result is false. Odd sizes lose a pixel when halved.
     */
    private static boolean isIntersected(int x, int y, int w, int h, int x1, int y1, int w1, int h1) {
        int halfW = w >> 1;
        int halfH = h >> 1;
        int halfW1 = w1 >> 1;
        int halfH1 = h1 >> 1;
        return Math.abs(x + halfW - x1 - halfW1) < halfW + halfW1 && Math.abs(y + halfH - y1 - halfH1) < halfH + halfH1;
    }

}
