package com.jalrorel.game.robo3;

import java.util.Vector;

public final class Game implements Defence, TouchScreen
{
    private static boolean moveJstMode = false;
    private static boolean nadoFirstBomb = false;
    private static final byte[] itemAnimation = {0, 46, 43, 31, 32, 19, 20, 22, 21};
    private static final byte[] itemAnimationDestroy = {18, 47, 44, 35, 36, 23, 24, 26, 25, 27, 28, 30, 29, 45};

    public static ImageManager imGame;

    public static int ws;

    private static int gameStateMy = -1;

    public static int level = 0;

    private static int levelH, levelW;
    private static int tileW, tileH;
    private static boolean play;
    private static boolean replayJar;
    private static String levelName;
    private static int levelId;

    private static int timeRep;
    private static int time;
    private static boolean animationOn;

    public static int state=0;

    private static int totalMovedObjects;

    private static byte[][] object;
    private static byte[][] walk;
    private static byte[][] destroy;

    private static short[][] laserDraw;
    private static int laserDrawN;
    private static byte[][] laser;
    private static short[][] beamNumber;

    private static int movingI, movingJ;
    private static int dJ, dI;

    private static short destroyedBombs, destroyedMirrors, destroyedLasers, destroyedStones;
    private static int bombDeaths;

    private static byte[] replay;

    private static byte replayByte;
    private static int replayRepeat;

    private static int replayPosition;
    private static byte[] recordX;
    private static int replaysPurchased;
    private static boolean[] replaysSMS = {false, false, false};

    private static boolean levelEditor;
    private static boolean leTest;
    private static String leLevelName;
    private static boolean externalLevel;
    private static boolean inFavorites;
    private static String message1;
    private static String sms2Q;

    public static Vector incomingMessages = new Vector();

    /**
     * Walks one beam from the source cell (i, j) in steps of (di, dj) until it leaves the level,
     * meets a wall or hits an object. It then records one drawable segment. At a mirror it
     * recurses from the mirror cell in the reflected direction.
     */
    private static void traceLaser(int c, int i, int j, int di, int dj)
    {
        int si = i, sj = j;
        boolean twice = false;

        // Direction bits are 1 for -j, 2 for +j, 4 for -i and 8 for +i. They are OR-ed into
        // laser[][] so a cell crossed by several beams keeps all their directions.
        short beamDirection; // Beam direction number
        if (di == 0)
            beamDirection = (short)(dj < 0 ? 1 : 2);
        else
            beamDirection = (short)(di < 0 ? 4 : 8);

        boolean beamInterrupted = false;
        while (true)
        {
            i += di;
            j += dj;
            // Check is beam still in level, not hit a wall and not beyond.
            if (i < 0 || j < 0 || i >= levelW || j >= levelH || walk[i][j] != 0)
                break;

            laser[i][j] |= beamDirection;
            if (object[i][j] < 0)
                continue;
            switch (object[i][j])
            {
                case 2: // dynamite
                    destroyObject(i, j);
                    break;
                // Turns (di, dj) into (-dj, -di): a beam moving +i leaves moving -j.
                case 3: // mirror, reflects the beam
                    {
                        twice = true;
                        int dw = di;
                        di = -dj;
                        dj = -dw;
                    }
                    break;
                // Turns (di, dj) into (dj, di): a beam moving +i leaves moving +j.
                case 4: // mirror, reflects the beam
                    {
                        twice = true;
                        int dw = di;
                        di = dj;
                        dj = dw;
                    }
                    break;
                case 5: // lasers
                case 6:
                case 7:
                case 8:
                    destroyObject(i, j);
                    break;
            }
            // Every object, including mirrors and stones, ends the current segment. Mirrors
            // continue the beam through the recursive call below.
            beamInterrupted = true;
            break;
            }

            // laserDraw holds segments column-wise: x, y, colour<<8 | direction, and length. It
            // starts at 16 and doubles when full.
            if (laserDraw == null)
                laserDraw = new short[4][16];
            else if (laserDrawN >= laserDraw[0].length)
            {
                short l_old[][] = laserDraw;
                laserDraw = new short[4][laserDraw[0].length << 1];

                for (int n = 0; n < l_old[0].length; n++)
                {
                    laserDraw[0][n] = l_old[0][n];
                    laserDraw[1][n] = l_old[1][n];
                    laserDraw[2][n] = l_old[2][n];
                    laserDraw[3][n] = l_old[3][n];
                }
            }

            // The beam is axis-aligned, so one of the two differences is zero. The result counts
            // cells from the source to the stop cell. A source at i=2 stopped at i=6 gives 4
            // cells, or 64 px with tileW 16, before the trims below.
            int beamLen = (i - si) + (j - sj);
            if (beamLen < 0)
                beamLen = -beamLen;
            int beamX = tileW * si + (tileW >> 1);
            int beamY = tileH * sj;
            // Length is scaled by tileW in both axes, so vertical beams assume square tiles.
            beamLen *= tileW;

            // Objects at the start and end trim the segment through laserCut. An empty end cell or
            // an empty source trims with 0.
            byte tt  = beamInterrupted ? object[i][j] : 0;
            byte tts = object[si][sj];
            if (tts < 0) tts = 0;

            switch(beamDirection)
            {
                case 1:
                    beamY -= laserCut(tts, 2);
                    beamLen -= laserCut(tts, 2);
                    beamLen -= laserCut(tt, 1);
                    break;
                case 2:
                    beamY += laserCut(tts, 1);
                    beamLen -= laserCut(tts, 1);
                    beamLen -= laserCut(tt, 2);
                    break;
                case 4:
                    beamX -= laserCut(tts, 8);
                    beamLen -= laserCut(tts, 8);
                    beamLen -= laserCut(tt, 4);
                    break;
                case 8:
                    beamX += laserCut(tts, 4);
                    beamLen -= laserCut(tts, 4);
                    beamLen -= laserCut(tt, 8);
                    break;
            }

            // An upward beam that runs to the edge or a wall is shortened by half a tile.
            if ( (!beamInterrupted) && (beamDirection == 1) )
                beamLen -= (tileH >> 1);

            // Segments that the trims make zero or negative are not stored. beamNumber links the
            // source cell, and the hit cell, to the stored segment index.
            if (beamLen > 0)
            {
                beamNumber[si][sj] = (short)laserDrawN;
                if (beamInterrupted)
                    beamNumber[i][j] = (short)laserDrawN;

                laserDraw[0][laserDrawN] = (short)beamX;
                laserDraw[1][laserDrawN] = (short)beamY;
                laserDraw[2][laserDrawN] = (short)((c << 8) | beamDirection);
                laserDraw[3][laserDrawN] = (short)beamLen;
                laserDrawN++;
            }
            if (twice)
                traceLaser(c, i, j, di, dj);
    }

    /**
     * Rebuilds all beams from scratch, but only while no object is being pushed (movingI < 0).
     * Lasers 5..8 fire toward -i, +i, -j and +j.
     */
    private static void traceLasers()
    {
        if (movingI < 0)
        {
            for (int j = 0; j < levelH; j++)
                for (int i = 0; i < levelW; i++)
                {
                    laser[i][j] = 0;
                    beamNumber[i][j] = -1;
                }
            laserDrawN = 0;
            for (int j = 0; j < levelH; j++)
                for (int i = 0; i < levelW; i++)
                    switch (object[i][j])
                    {
                        case 5:
                            traceLaser(laserColor(i,j), i, j, -1, 0);
                            break;
                        case 6:
                            traceLaser(laserColor(i,j), i, j, +1, 0);
                            break;
                        case 7:
                            traceLaser(laserColor(i,j), i, j, 0, -1);
                            break;
                        case 8:
                            traceLaser(laserColor(i,j), i, j, 0, +1);
                            break;
                    }
        }
    }

    /**
     * Starts the destruction of whatever is at (i, j), once per object. destroy < 0 means idle,
     * and 0 starts its destroy animation. Cells outside the level and the level editor are
     * ignored.
     */
    private static void destroyObject(int i, int j)
    {
        if (!levelEditor && inLevel(i,j))
        {
            // roboDie returns false when the robot is already dying, so one death counts once
            // toward the 10 needed for prise 20.
            if (i == roboI && j == roboJ && roboDie())
            {
                if (++bombDeaths >= 10)
                    givePrise(20);
            }
            if (object[i][j] >= 0)
                if (destroy[i][j] < 0)
                {
                    destroy[i][j] = 0;
                    switch (object[i][j])
                    {
                        case 3:
                        case 4:
                            ++destroyedMirrors;
                            break;
                        case 1:
                            ++destroyedStones;
                            break;
                        case 2:
                            // The bomb sound plays only in state 4 or 5 with world state 0.
                            // Otherwise it is flagged in nadoFirstBomb instead.
                            if (state != 4 && state != 5 || ws != 0)
                                nadoFirstBomb = true;
                            else
                                playSound(4, 1);
                            ++destroyedBombs;
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            if (state == 4 || state == 5)
                            {
                                if (ws == 0)
                                    playSound(5, 1);
                            }
                            ++destroyedLasers;
                            break;
                        // Objects 9..12 come from destroyed lasers and are not counted in the
                        // statistics.
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            if ((state == 4 || state == 5) && ws == 0)
                                playSound(5, 1);
                            break;
                    }
                    redrawObject(i, j);
                }
        }
    }

    /**
     * With animation off, idle objects 1..8 stand still. Objects being destroyed and all other
     * types still animate.
     */
    private static boolean objectAnimated(int i, int j)
    {
        boolean res = true;
        if (!animationOn && destroy[i][j] < 0)
        {
            byte oo = object[i][j];
            if (oo >= 1 && oo <= 8)
                res = false;
        }
        return res;
    }

    /**
     * Called when a destroy animation finishes. The cell is emptied first, so the chained
     * destroyObject calls see it free.
     */
    private static void objectDestroyed(int i, int j)
    {
        byte oldObject = object[i][j];
        byte oldDestroy[] = destroy[i];

        object[i][j] = -1;
        oldDestroy[j] = -1;

        if (oldObject >= 5 && oldObject <= 8)
        {
            // a destroyed laser turns into its matching object 9..12
            object[i][j] = (byte) (oldObject + 9 - 5);
            destroyObject(i, j);
        }
        else
        {
            // A bomb sets off its four neighbours, which may be bombs and chain further; edge
            // cells are skipped by destroyObject. It then leaves object 13 in its place, which is
            // destroyed in turn.
            if (oldObject == 2)
            {
                destroyObject(i+1, j);
                destroyObject(i-1, j);
                destroyObject(i, j+1);
                destroyObject(i, j-1);
                object[i][j] = 13;
                destroyObject(i, j);
            }
        }
        // Removing an object can open or cut beam paths, so all beams are retraced.
        traceLasers();
        redrawObject(i, j);
    }

    private static void objectsProcess()
    {
        for (int j = 0; j < levelH; j++)
            for (int i = 0; i < levelW; i++)
            {
                if (object[i][j] >= 0 && destroy[i][j] >= 0)
                {
                    // itemAnimationDestroy is indexed by object type 0..13. The object is removed
                    // once the counter reaches that animation's frame count.
                    if (++destroy[i][j] >=
                            imGame.animationFrames(itemAnimationDestroy[object[i][j]]))
                        objectDestroyed(i, j);
                }
            }
    }

    private static int roboI, roboJ;

    private static int roboIdle;
    private static int roboAnimation;
    private static int roboStep;

    private static int roboFrame;

    private static int walkPixels;

    private static void worldState(int s)
    {
        // Clears pending input so a key from the old state does not act in the new one.
        Main.resetKeyboard();
        ws = s;
        MenuM.frame = 0;
        if (s == 1) MenuM.topProcrut = Main.H2;
    }

    private static String levelStatistic[];
    /**
     * Parallel to the rows of levelStatistic. The title and time rows have no icon, and the others
     * are item indices mapped through itemAnimation in lsDraw.
     */
    private static byte lsIcons[] = {-1, 6, 1, 2, -1, -1};
    private static String complete;
    private static String completeEffect;

    private static void lsInit()
    {
        levelStatistic = new String[5];
        int li = 0;
        levelStatistic[li++] = complete;
        levelStatistic[li++] = "X " + destroyedLasers;
        levelStatistic[li++] = "X " + destroyedStones;
        levelStatistic[li++] = "X " + destroyedBombs;
        // A replay shows its recorded time. Otherwise the frame counter is converted to
        // milliseconds.
        if (play && timeRep > 0)
            levelStatistic[li++] = Main.getProperty("LSTIME") + " " + formatTime(timeRep, true);
        else
            levelStatistic[li++] = Main.getProperty("LSTIME") + " " + formatTime(Utils.fps2ms(time), true);
    }

    public static void drawStingWithIcon(Graphics g, String text, ImageManager image, int icon, int x, int y, int anchor)
    {
        int textW = Main.white.stringWidth(text);
        int textH = Main.white.getHeight();
        // The icon column is a tile plus a text height wide. The row height is the larger of that
        // width and the text height.
        int cmdW = icon >= 0 ? tileW + textH : 0;
        int cmdH = textH;
        int w = textW + cmdW;
        if (cmdW > cmdH)
            cmdH = cmdW;

        // anchor bits: 1 - horizontal center, 8 - right, 2 - vertical center, 0x20 - bottom
        if ((anchor & 1) != 0)
            x -= w >> 1;
        if ((anchor & 8) != 0)
            x -= w;
        if ((anchor & 2) != 0)
            y -= cmdH >> 1;
        if ((anchor & 0x20) != 0)
            y -= cmdH;

        if (icon >= 0)
            image.drawAnimation(g, icon, x+(tileW >> 1), y, 1,  MenuM.frame);

        Main.white.drawString(g, text, x + cmdW, y , 0);
    }

    private static void lsDraw(Graphics g)
    {
        if (levelStatistic != null)
        {
            MenuM.drawFrame(g, true);

            int i = 0, y = Main.H8;
            int sp = levelStatistic[0].indexOf(' ');
            int len = levelStatistic[0].length();
            int th = Main.title.getHeight();
            if (sp > 0)
            {
                // On screens narrower than 130 px the title is split at its first space into two
                // lines.
                if (i == 0 && Main.W < 130)
                {
                    // title split into two lines on narrow screens
                    Main.title.drawSubstring(g, levelStatistic[0], 0, sp, Main.W2, Main.H8, 1);
                    Main.title.drawSubstring(g, levelStatistic[0], sp+1, len-sp-1, Main.W2, Main.H8+th-(th>>4), 1);
                    ++i;
                    y += (th>>1)+(th>>3);
                }
                else
                    Main.title.drawString(g, levelStatistic[i++], Main.W2, y, 1);
            }
            else
                Main.title.drawString(g, levelStatistic[i++], Main.W2, y, 1);

            y += Main.title.getHeight();
            th = Main.white.getHeight();
            y += th;
            if (Main.W > 450 && ScreenCanvas.screenHeight > 700)
                y = y + (th>>1) + (th<<2);
            else if (Main.W > 250 && ScreenCanvas.screenHeight > 320)
                y = y + (th<<2);

            int icoH = imGame.animationH(itemAnimation[lsIcons[1]]);

            int ia = Main.W2;

            for (; i < levelStatistic.length; i++)
            {
                int ls = lsIcons[i];
                if (ls > 0)
                    ls = itemAnimation[ls];
                drawStingWithIcon(g, levelStatistic[i],
                    imGame, ls, ia, y, 1);
                y += ls > 0 ? icoH : th;
                if (Main.W > 250 && ScreenCanvas.screenHeight > 320)
                    y += th >> 1;
            }
        }
    }

    private static void roboSetAnimation(int ani)
    {
        roboAnimation = ani;
        walkPixels = 0;
        roboStep = 0;
        roboFrame = 0;
    }

    private static boolean roboDie()
    {
        if (roboAnimation == 18)
            return false;
        playSound(1, 1);
        roboSetAnimation(18);
        return true;
    }

    private static boolean inLevel(int i, int j)
    {
        return (i >= 0) && (j >= 0) && (i < levelW) && (j < levelH);
    }

    private static boolean roboTryWalk(boolean nadoStep)
    {
        boolean success = false;

        roboIdle = 0;
        int newRoboI = roboI + dI;
        int newRoboJ = roboJ + dJ;

        // The robot may enter cells with walk <= 0. A pushed object needs walk exactly 0 and an
        // empty cell beyond.
        if (inLevel(newRoboI, newRoboJ) && walk[newRoboI][newRoboJ] <= 0)
        {
            if (object[newRoboI][newRoboJ] >= 0)
            {
                // Objects still in their destroy animation can neither be pushed nor walked onto.
                if (destroy[newRoboI][newRoboJ] < 0)
                {
                    // cell behind the object must be free to push it
                    int wi = newRoboI + dI;
                    int wj = newRoboJ + dJ;
                    if (inLevel(wi, wj) && walk[wi][wj] == 0 && object[wi][wj] < 0)
                    {
                        roboAnimation += 4;
                        movingI = newRoboI;
                        movingJ = newRoboJ;
                        redrawObject(movingI, movingJ);
                        if (object[movingI][movingJ] == 1)
                            playSound(8, 1);
                        else
                            playSound(8, 1);
                        ++totalMovedObjects;
                        success = true;
                    }
                }
            }
            else
            {
                if (nadoStep)
                    playSound(12, 1);
                // Stepping into a beam picks one of three animations at random. The step still
                // counts as a success.
                if (laser[newRoboI][newRoboJ] != 0)
                {
                    switch (getRandom(0, 3))
                    {
                        case 0:
                            roboSetAnimation(10);
                            break;
                        case 1:
                            roboSetAnimation(15);
                            break;
                        case 2:
                            roboSetAnimation(17);
                            break;
                    }
                    walkPixels = 0;
                }
                success = true;
            }
        }
        return success;
    }

    private static void replayReset()
    {
        replay = null;
        replayByte = 0;
        replayRepeat = 0;
        replayPosition = 0;

        play = false;
    }

    /**
     * The buffer starts at 256 bytes and doubles when full, with the old contents copied over.
     */
    private static void replayAppend(byte b)
    {
        if (replay == null)
            replay = new byte[256];

        if (replayPosition >= replay.length)
        {
            byte newReplay[] = replay;
            replay = new byte[replay.length << 1];
            for (int i = 0; i < newReplay.length; i++)
                replay[i] = newReplay[i];
        }

        replay[replayPosition++] = b;
    }

    private static void replayAppendInt(int i)
    {
        byte num[] = (Integer.toString(i)).getBytes();
        for (int j = 0; j < num.length; j++)
            replayAppend(num[j]);
    }

    /**
     * Run-length encodes the recorded key stream: the current byte and its count are held back and
     * written only when a different byte arrives. X,X,X,Y appends '3','X' and leaves Y pending; a
     * count of 1 is written as the bare byte. replayByte 0 means nothing is pending yet.
     */
    private static void appendAction(int key)
    {
        byte b = Utils.keyToByte(key);

        if (b == replayByte)
            ++replayRepeat;
        else
        {
            if (replayByte != 0)
            {
                if (replayRepeat > 1)
                    replayAppendInt(replayRepeat);
                replayAppend(replayByte);
            }
            replayByte = b;
            replayRepeat = 1;
        }
    }

    /**
     * During playback a run is a decimal count followed by the action byte, as written by
     * appendAction. "12R" returns R now and 11 more times; a byte without digits is returned once.
     * The end of the buffer or '+' finishes the replay and switches to world state 2.
     */
    private static int getAction()
    {
        int key;
        if (play)
        {
            if (replayRepeat <= 0)
            {
                // digits give the repeat count of the following action, '+' ends the replay
                for (; replayPosition < replay.length; )
                {
                    byte b = replay[replayPosition++];
                    // Bytes 48..57 are ASCII '0'..'9' and are read as count digits, so an action
                    // byte must never fall in that range or equal '+'.
                    if (b >= 48 && b <= 57)
                    {
                        replayRepeat = replayRepeat * 10 + b - 48;
                        continue;
                    }
                    if (b == '+')
                        break;

                    if (replayRepeat == 0)
                        return Utils.byteToKey(b);

                    replayByte = b;
                    // replayRepeat is now above zero, so this call takes the decrement branch and
                    // returns the first of the run.
                    return getAction();
                }
                completeEffect = complete;
                worldState(2);
                return 0;
            }
            replayRepeat--;
            key = Utils.byteToKey(replayByte);
        }
        else
        {
            // The key is cleared once read so one press is consumed by one frame. Every frame is
            // recorded, including frames where no key is held.
            key = Main.key;
            Main.key = 0;
            appendAction(key);
        }
        return key;
    }
    private static byte[] loadReplay;

    private static void menuAction()
    {
        if (MenuM.menuSelected >= 0 || MenuM.buttonSelected >= 0)
        {
            if (MenuM.questionText != null)
            {
                if (MenuM.questionID == 17 &&
                    MenuM.buttonSelected == 0)
                    revertState();
                else if (MenuM.questionID == 10)
                {
                    if (MenuM.buttonSelected == 0)
                        if (SMSHandler.sendMessage(Main.getProperty("SMS2NUMBER", null),
                                Main.getProperty("SMS2TEXT")))
                        {
                            // Three purchased replays award prise 29.
                            if (++replaysPurchased >= 3)
                                givePrise(29);
                            // Replay access is bought per tier: ids 0..19 are tier 0, 20..29 tier
                            // 1, and 30 and up tier 2. Level 25 falls in tier 1.
                            int tf = 0, lid = level;
                            if (gameStateMy == 1)
                                lid = levelId;
                            if (lid >= 30)
                                tf = 2;
                            else if (lid >= 20)
                                tf = 1;
                            replaysSMS[tf] = true;
                            saveOptions();
                            if (gameStateMy == 1)
                            {
                                loadLevel(levelName, recordX);
                                // Solutions sit at odd pack entries (id*2+1); levelId 7 reads
                                // entry 15.
                                replay = packRead("/", (levelId << 1) + 1);
                                timeRep = 0;
                                initLevel(true);
                            }
                            else
                            {
                                replayJar = true;
                                loadLevel();
                            }
                        }
                    // Returns to world state 0 whether or not the message was sent.
                    worldState(0);
                }
            }
            if (MenuM.menuID == 15 && MenuM.buttonSelected != 1)
            {
                switch (MenuM.menuSelected)
                {
                    case 1:
                        // While a replay is playing this item restarts it from the source it came
                        // from. Otherwise it ends the level.
                        if (play)
                        {
                            if (gameStateMy == 1)
                            {
                                loadLevel(levelName, recordX);
                                replay = packRead("/", (levelId << 1) + 1);
                                timeRep = 0;
                                initLevel(true);
                            }
                            else if (gameStateMy == 2)
                            {
                                if (uCraft.authOk)
                                    downloadReplays();
                                else
                                {
                                    pushState((byte) 4);
                                    setState(26);
                                }
                            }
                            else if (gameStateMy == 3)
                            {
                                loadReplay = loadNamedRecord("r",
                                        Integer.toString(levelId));
                                if (!searchLevelById())
                                    setState(39);
                                else
                                    gameInit();
                            }
                            else
                            {
                                replayJar = true;
                                loadLevel();
                            }
                        }
                        else
                        {
                            replayJar = false;
                            endLevel(false);
                        }
                        break;
                    case 2:
                        if (gameStateMy == 1 || gameStateMy == 2)
                        {
                            if (gameStateMy == 1)
                            {
                                if (packRead("/", (levelId << 1) + 1) == null)
                                {
                                    message1 = Main.getProperty("NOSOLUTION");
                                    worldState(1);
                                }
                                else
                                {
                                    int tf = 0;
                                    if (levelId >= 30)
                                        tf = 2;
                                    else if (levelId >= 20)
                                        tf = 1;
                                    // The solution is shown without payment if the level is
                                    // already solved or its tier is paid.
                                    if (!levelSolved(levelId) && !replaysSMS[tf])
                                    {
                                        MenuM.menuInit((byte) 0, null, false, false);
                                        MenuM.mainMenu = true;
                                        MenuM.questionText = sms2Q;
                                        MenuM.questionID = 10;
                                        MenuM.menuCalc();
                                        worldState(4);
                                    }
                                    else
                                    {
                                        loadLevel(levelName, recordX);
                                        replay = packRead("/", (levelId << 1) + 1);
                                        timeRep = 0;
                                        initLevel(true);
                                    }
                                }
                            }
                            else
                            {
                                if (uCraft.authOk)
                                    downloadReplays();
                                else
                                {
                                    pushState((byte) 4);
                                    setState(26);
                                }
                            }
                        }
                        else
                        {
                            if (externalLevel)
                            {
                                if (uCraft.authOk)
                                    downloadReplays();
                                else
                                {
                                    pushState((byte) 4);
                                    setState(26);
                                }
                            }
                            else
                            {
                                if (level >= 0)
                                {
                                    if (packRead("/", (level << 1) + 1) == null)
                                    {
                                        message1 = Main.getProperty("NOSOLUTION");
                                        worldState(1);
                                    }
                                    else
                                    {
                                        int tf = 0;
                                        if (level >= 30)
                                            tf = 2;
                                        else if (level >= 20)
                                            tf = 1;
                                        if (!levelSolved(level) && !replaysSMS[tf])
                                        {
                                            MenuM.menuInit((byte) 0, null, false, false);
                                            MenuM.mainMenu = true;
                                            MenuM.questionText = sms2Q;
                                            MenuM.questionID = 10;
                                            MenuM.menuCalc();
                                            worldState(4);
                                        }
                                        else
                                        {
                                            replayJar = true;
                                            loadLevel();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 3:
                    {
                        // The favourites key joins the name and id with three tabs, so the same
                        // name with a different id is a separate entry.
                        String favID = levelName + "\t\t\t" + levelId;
                        if (inFavorites)
                        {
                            saveNamedRecord("f", favID, null, 0, 0);
                            inFavorites = false;
                            if (gameStateMy == 1 || gameStateMy == 2)
                                revertState();
                        }
                        else if (recordX != null && levelName != null)
                        {
                            saveNamedRecord("f", favID, recordX, 0, recordX.length);
                            inFavorites = true;
                        }
                        break;
                    }
                    case 4:
                    {
                        moveJstMode = true;
                        break;
                    }
                    case 5:
                        setState(23);
                        break;
                    case 6:
                    {
                        if (leTest)
                        {
                            leTest = false;
                            levelEditor = true;
                            loadLevel(null, loadNamedRecord("q", leLevelName));
                        }
                        else if (play)
                        {
                            MenuM.buttonSelected = MenuM.menuSelected = -1;
                            revertState();
                            return;
                        }
                        else
                        {
                            MenuM.menuInit((byte) 0, null, false, false);
                            MenuM.mainMenu = true;
                            MenuM.questionText = Main.getProperty("MENU");
                            MenuM.questionID = 17;
                            MenuM.menuCalc();
                            worldState(4);
                            if (incomingMessages.size() > 0)
                                saveOptions();
                        }
                        break;
                    }
                }
            }
            // Selections are cleared so the same choice is not handled again next frame.
            MenuM.buttonSelected = MenuM.menuSelected = -1;
        }
    }
}
