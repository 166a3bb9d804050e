package com.jalrorel.game.robo3;

import java.util.Vector;

public final class Game implements Defence, TouchScreen {

    static public int state = 0;

    private static StringBuffer
        awards;

    private static int
        roboX, roboY, pathPoint, pathLine, oldPoint, oldLine, scrollX, scrollY,
        gmScrollX, gmScrollY, time,
         tileW, tileH, levelWpx, levelHpx;

    private static int[]
        pathSolved;

    private static int[][] levelNumbers;

    private static byte[][]
        ground, decor, object;

    private static boolean[]
        imDecorAnimation;

    static private int
        movingI, movingJ;

    static public int
        level;

    static public int
        ws;

    static public int
        forFinger  = 0;

    private static boolean
        demo,  externalLevel, supportEnabled,
        toNextLevel, levelEditor;

    private static char
        oldCup;

    private static boolean
        oldWasRed;

    private static String
        message, complete, completeEffect, message1, message2, timeString;

    public static ImageManager
        imGame,  imGame2;

    private static ImageManager
        imLevel, imDecor, map;

    private static Image
        map1;

    public static int
        newPriseAnim = 0;

    // global map point coordinates: up to 10 (x, y) pairs per path line
    private static short[]
        penkiXY;

    private static int
        pointAniId[]     = { 7, 13, 19 },
        cup[]            = { 0,  0,  1, 1, 2, 3, 3 };

    public static Vector incomingMessages = new Vector();

    private static final byte[]
        itemAnimation = { 0, 46, 43, 31, 32, 19, 20, 22, 21 };

    private static int
        splashBackground = 0xffffff;

    private static Image
        splash = null;

    public static Image
        iNotRotate = null;

    private static boolean
        ROTATE_TAKI_NET = false;

    private static int
        gameStateMy = -1;

    private static boolean
        tolkoNazhali = false;

    public static String[]
        defenceNames = null;

    public static boolean
        bWrongOrient = false,
        bShowGoogleAdMob = false;

    public static String[]
        defenceSMSParams = null;

    private static void globalMapDraw(Graphics g) {
        fillScreen(g);

        int maph;

        g.drawImage(map1, -gmScrollX, -gmScrollY, 0);
        maph = map1.getHeight();
        for (int lev = 0; lev < levelNumbers.length; lev++) {
            // Points are drawn from last to first, so lower-numbered points are painted over
            // higher ones where they overlap.
            for (int p = levelNumbers[lev].length - 1; p >= 0; p--) {
                int off = lev*20 + p*2;
                int x = penkiXY[off + 0];
                int y = penkiXY[off + 1];
                int ani = pointAniId[lev];
                // Points not yet reached on this line (index at or beyond pathSolved) use base
                // animation 1 instead of the line's colour.
                if (pathSolved[lev] <= p) {
                    ani = 1;
                }
                // Picks one of the size steps from the vertical position: points higher on the map
                // get a larger index. For example, maph 480 and y 120 give (360*7)/480 = 5. The
                // index is added to the base animation and also selects the cup size.
                int i = (maph-y) * 7 / maph;
                // On short maps the lower steps are raised to a minimum, 4 at heights up to 240
                // and 5 at heights up to 220.
                if(maph<=240 && i<4) i=4;
                if(maph<=220 && i<5) i=5;
                // While moving to the next level, the point just left is drawn as unsolved unless
                // oldWasRed is set.
                if(toNextLevel && !oldWasRed) if(p==oldPoint && lev==oldLine) ani=1;
                ani = ani + i;
                // Converts the stored centre point into the top-left corner of this animation.
                x -= map.animationW(ani)>>1;
                y -= map.animationH(ani)>>1;
                map.drawAnimation(g, ani, x - gmScrollX, y - gmScrollY, 0, MenuM.frame);

                if(toNextLevel && lev==oldLine && p==oldPoint) {
                    // blinking robot marker
                    if((MenuM.frame & 8) != 0) {
                        map.drawAnimation(g,36,x - gmScrollX + (map.animationW(ani)>>1) -1 , y - gmScrollY + (map.animationH(ani)>>3),0,0);
                    }
                    // The marker position is kept so the map scroll at the end of the draw follows
                    // it.
                    roboX = x;
                    roboY = y;
                }
                if(!toNextLevel && lev == pathLine && p == pathPoint) {
                    map.drawAnimation(g, 36, x - gmScrollX + (map.animationW(ani)>>1)-1,
                                            y - gmScrollY + (map.animationH(ani)>>3),0,0);
                    roboX = x;
                    roboY = y;
                }

                // During the transition the cup comes from the saved oldCup rather than from
                // awards.
                if(toNextLevel && lev==oldLine && p==oldPoint) {
                    switch(oldCup) {
                        case 'G':
                            map.drawAnimation(g, cup[i]+29, x - gmScrollX + (map.animationW(ani)>>1), y - gmScrollY + (map.animationH(ani)>>1), 0, MenuM.frame);
                            break;
                        case 'S':
                            map.drawAnimation(g, cup[i]+25, x - gmScrollX + (map.animationW(ani)>>1), y - gmScrollY + (map.animationH(ani)>>1), 0, MenuM.frame);
                            break;
                    }
                } else {
                    int ln = levelNumbers[lev][p];
                    // The award character for this level number picks the cup: 'G' uses animations
                    // from 29, 'S' from 25, each offset by the size step. Any other character
                    // draws no cup.
                    switch(Utils.safeCharAt(awards, ln)) {
                        case 'G':
                            map.drawAnimation(g, cup[i]+29, x - gmScrollX + (map.animationW(ani)>>1), y - gmScrollY + (map.animationH(ani)>>1), 0, MenuM.frame);
                            break;
                        case 'S':
                            map.drawAnimation(g, cup[i]+25, x - gmScrollX + (map.animationW(ani)>>1), y - gmScrollY + (map.animationH(ani)>>1), 0, MenuM.frame);
                            break;
                    }
                }
                if (!toNextLevel) {
                    int x0 = x - gmScrollX;
                    int y0 = y - gmScrollY;
                    int ww = map.animationW(ani);
                    int hh = map.animationH(ani);
                    int x1 = x0 + ww;
                    int y1 = y0 + hh;
                    // Enlarges the touch box to at least forFinger pixels and keeps it centred.
                    // For example, ww 20 and forFinger 40 move x0 left by 10 and make the box 40
                    // wide.
                    if(forFinger > ww) {
                        x0 = x0 - ( (forFinger - ww)>>1 );
                        x1 = x0 + forFinger;
                    }
                    if(forFinger > hh) {
                        y0 = y0 - ( (forFinger - hh)>>1 );
                        y1 = y0 + forFinger;
                    }
                    if(Main.pY>=y0 && Main.pY<=y1 && Main.pX>=x0 && Main.pX<=x1) {
                        // Selects the touched point on trial. If wrapPath keeps it, the point
                        // stays selected. Touching the point that was already selected also acts
                        // as key 5. Otherwise the previous selection is restored.
                        int pl = pathLine, pp = pathPoint;
                        pathLine = lev;
                        pathPoint = p;
                        wrapPath();
                        if(lev == pathLine && p == pathPoint) {
                            if(pl == pathLine && pp == pathPoint) Main.virtualKey = 5;
                        } else {
                            pathLine = pl;
                            pathPoint = pp;
                        }
                    }
                }
            }
        }
        // Scrolls the map toward the robot position recorded above.
        globalMapScrollTo(roboX, roboY, 1);

        MenuM.frame++;
        if(!toNextLevel) {
            // SKBD 0 means soft keys are drawn. Otherwise a touch button sets virtual key 7, which
            // leads to state 11.
            if(Main.getProperty("SKBD", 0) == 0) MenuM.drawSimpleButtons(g);
            else if(MenuM.imMenu2.drawAnimationCP(g, 13, Main.W - Main.W4, Main.H, 33, MenuM.frame, forFinger, 40)) Main.virtualKey = 7;
        }
    }




    private static void globalMapProcess() {
        if(toNextLevel) {
            // The transition is timed by MenuM.frame, which the map draw advances. The next level
            // starts at frame 16 and the transition ends at 32.
            switch(MenuM.frame) {
                case 16:
                    nextLevel();
                    break;
                case 32:
                    toNextLevel = false;
                    break;
            }
        } else {
            switch(Main.key) {
                // Keys 1 to 4 move the selection along lines and points, and wrapPath brings it
                // back into range.
                case 1:
                    pathLine++;
                    wrapPath();
                    break;
                
                case 2:
                    pathLine--;
                    wrapPath();
                    break;
                
                case 3:
                    pathPoint++;
                    wrapPath();
                    break;
                
                case 4:
                    pathPoint--;
                    wrapPath();
                    break;

                case 5:
                    playSound(10, 1);
                    tolkoNazhali = true;
                    toGame();
                    break;

                case 6:
                    // Key 6 starts the level only when soft keys are in use.
                    if(Main.getProperty("SKBD", 0) == 0)
                    {
                        playSound(10, 1);
                        tolkoNazhali = true;
                        toGame();
                    }
                    break;

                case 7:
                    playSound(10, 1);
                    setState(11);
                    break;
            }
            // The key is cleared so each press acts once. During the transition keys are left
            // untouched.
            Main.key = 0;
        }
    }

    static private boolean moveJstMode = false;

    public static void draw(Graphics g) {
            // With the wrong orientation only the rotate picture is drawn, and the normal state
            // drawing is skipped. It is loaded on first use, and load or draw errors are ignored.
            if ( ROTATE_TAKI_NET && bWrongOrient )
        {
            // wrong screen orientation: show the "rotate device" picture only
            if(iNotRotate == null)
            {
                try
                {
                    iNotRotate = Image.createImage("/noflip.png");
                    Thread.sleep(50);
                }
                catch (Throwable e) {
                }
            }

            int w = Main.libCanvas.getWidth();
            int h = Main.libCanvas.getHeight();
            g.setClip(0,0,w,h);
            g.setColor(0);
            g.fillRect(0,0,w,h);
            try
            {
                // Anchor 3 draws the image centred, as the splash is drawn at W2, H2.
                g.drawImage(iNotRotate, w>>1,h>>1,3);
            }
            catch (Throwable e) {
            }

        } else {
            checkPointer();
        switch (state) {
            case 4:
            case 5:
                worldDraw(g);
                break;

            case 1:
                g.setColor(0);
                g.fillRect(0, 0, Main.W, Main.H);
                MenuM.imMenu2.drawAnimation(g, 0, Main.W2, Main.H2, 0, MenuM.frame++);
                break;

            case 2:
                g.setColor(splashBackground);
                g.fillRect(0, 0, Main.W, Main.H);
                if (splash != null) g.drawImage(splash, Main.W2, Main.H2, 3);
                break;

            case 3:
                clearScreen(g);
                MenuM.drawText(g, Main.getProperty("LOADING"), Main.H2, false, Main.black, null);
                break;

            case 7:
                g.setColor(0xddeecc);
                g.fillRect(0, 0, Main.W, Main.H);
                if (splash != null) g.drawImage(splash, Main.W2, Main.H2, 3);
                else {
                    if (map1 == null) map1 = ImageManager.load("/map1");
                    g.drawImage(map1, 0, 0, 0);
                }
                MenuM.drawText(g, message, 0, Main.H >> 3, Main.W, null, Main.white);
                break;

            case 13:
                globalMapDraw(g);
                break;

            case 11:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 27:
            case 30:
            case 31:
            case 32:
            case 34:
            case 36:
                MenuM.menuDraw(g);
                break;

            case 14:
                if(MenuM.questionID==11) {
                    if(incomingMessages.size() == 0) {
                    MenuM.menuDraw(g);
                    } else {
                    MenuM.menuDraw_(g);
                    MenuM.drawIncomingMessages(g);
                    }
                } else if(MenuM.questionID==20) {
                    MenuM.menuDraw_(g);
                    MenuM.drawSimpleButtonLeft(g);
                } else MenuM.menuDraw(g);
                break;

            case 15:
            case 16:
                clearScreen(g);
                if (message != null) {
                    MenuM.drawText(g, message, Main.H2, false, Main.black, null);
                    // A message starting with "~" sets buttonSelected to -1, which hides the
                    // confirm button below.
                    MenuM.buttonSelected = (byte)(message.startsWith("~") ? -1 : 0);
                }

                if(incomingMessages.size() == 0 && MenuM.buttonSelected == 0
                        && MenuM.imMenu2.drawAnimationCP(g, 12, 0, Main.H, 32, MenuM.frame, forFinger, 33))
                {
                    // After the button is pressed, the pointer is moved to (500, 500) so the same
                    // touch does not also hit other controls.
                    Main.pX = 500;
                    Main.pY = 500;
                }
                MenuM.drawIncomingMessages(g);
                break;

            case 22:
            case 23:
            case 24:
            case 25:
                helpDraw(g);

                boolean notSMSDefences = true;

                // The SMS defence buttons replace the usual ones only when the parameters exist,
                // the level is not complete, and the third parameter is set.
                if(defenceSMSParams != null && complete == null && defenceSMSParams[2] != null) notSMSDefences = false;

                for(int i=0;i<defenceNames.length;i++) {
                    // supportEnabled stays true only if every defence property is below zero. Once
                    // false, it stays false.
                    supportEnabled = supportEnabled &
                          (Main.getProperty(defenceNames[i],i+3) < 0);
                }
                if(notSMSDefences) {
                    if(state == 25 && supportEnabled) MenuM.drawSimpleButtons(g, 12, 14);
                    else if(MenuM.imMenu2.drawAnimationCP(g, 12, 0, Main.H, 32, MenuM.frame, forFinger, 36)) Main.virtualKey = 6;
                }
                else MenuM.drawSimpleButtons(g);
                break;

            case 26:
                helpDraw(g);
                MenuM.drawSimpleButtons(g);
                break;

            case 28:
                MenuM.drawFrame(g, true);

                if (message2 != null) {
                    if (Main.W < 130) {
                        // On screens narrower than 130 the text is raised by about half its
                        // wrapped height. For example, font height 12, text width 260 and W 120
                        // raise it by 26 px.
                        MenuM.drawText(g, message2, Main.H2 - Main.black.getHeight() * Main.black.stringWidth(message2) / Main.W, false, Main.black, null);
                    } else {
                        MenuM.drawText(g, message2, Main.H2, false, Main.black, null);
                    }
                }
                MenuM.drawText(g, message, Main.H - Main.H4, false, Main.black, null);
                break;

            case 35:
                MenuM.menuDraw(g);
                MenuM.drawAchivFromDraw(g);
                break;

            case 37:
                MenuM.menuDraw(g);
                break;
        }

        newPriseAnim(g);
            if(bShowGoogleAdMob) {
                // When the game area is shortened for the banner, the strip below it is filled
                // with the banner colour, or black without an ad answer.
                if(ScreenCanvas.height == ScreenCanvas.screenMinusAdMobBannerHeight) {
                    try {
                        g.setClip(0,0,ScreenCanvas.width,ScreenCanvas.screenHeight);
                        g.setColor(AndroidAds.admobAnswer? AndroidAds.barColor : 0);
                        g.fillRect(0, ScreenCanvas.height, ScreenCanvas.width, AndroidAds.getBannerHeight());
                    } catch(Exception e) {}
                }
            }
        }
    }

    private static void worldDraw(Graphics g) {

        MenuM.frame++;
        switch (ws) {
            case 0:
                drawLevel(g);
                drawLasers(g);
                if (levelEditor) {
                    leDraw(g);
                    break;
                }
                if (demo) {
                    // In demo mode the area outside the level is filled with a flat colour above,
                    // below and to the left of it.
                    if (-scrollY > 0) {
                        g.setColor(0xabc2d8);
                        g.fillRect(0, 0, Main.W, -scrollY);
                    }
                    if (-scrollY + levelHpx < Main.H) {
                        g.setColor(0xabc2d8);
                        g.fillRect(0, -scrollY + levelHpx, Main.W,
                                   Main.H - (-scrollY + levelHpx));
                    }

                    if (-scrollX > 0) {
                        g.setColor(0xabc2d8);
                        g.fillRect(0, 0, -scrollX, Main.H);
                    }
                    MenuM.drawTextFrame(g, -scrollX, -scrollY, levelWpx, levelHpx, false);
                }
                drawIGMenu(g);

                // Play time counts frames only outside moveJstMode, and the shown string is
                // refreshed every 25 frames.
                if(!moveJstMode && ++time%25 == 0) {
                    timeString = formatTime(Utils.fps2ms(time),false);
                }
                break;

            case 1:
                // The message screens return early while a message is set. Only when both messages
                // are null does play begin, with the first bomb sound played once.
                if(isRolic(level)) {
                    clearScreen(g);
                    if (message1 != null) {
                        MenuM.drawText(g, message1, Main.H2, false, Main.black, null);
                        if(MenuM.imMenu2.drawAnimationCP(g, 12, 0, Main.H, 32, MenuM.frame, forFinger, 36)) Main.virtualKey = 6;
                        break;
                    } else if (message2 != null) {
                        MenuM.drawText(g, message2, Main.H2, false, Main.black, null);
                        if(MenuM.imMenu2.drawAnimationCP(g, 12, 0, Main.H, 32, MenuM.frame, forFinger, 36)) Main.virtualKey = 6;
                        break;
                    }
                } else {
                MenuM.drawFrame(g, true);
                if (message1 != null) {
                    MenuM.drawText(g, message1, Main.H2, false, Main.black, null);

                    // The bottom prompt is shown only after a rolic level, in some gameStateMy
                    // values, or for an external level.
                    if(isRolic(level-1) || gameStateMy == 1 || gameStateMy == 2 || gameStateMy == 4 || externalLevel ) {
                        MenuM.drawText(g, message, Main.H - Main.H4, false, Main.black, null);
                    }
                    break;
                } else if (message2 != null) {
                    MenuM.drawText(g, message2, Main.H2, false, Main.black, null);

                    if(isRolic(level-1) || gameStateMy == 1 || gameStateMy == 2 || gameStateMy == 4 || externalLevel ) {
                        MenuM.drawText(g, message, Main.H - Main.H4, false, Main.black, null);
                    }
                    break;
                }
                }
                if (nadoFirstBomb) {
                    nadoFirstBomb = false;
                    playSound(4, 1);
                }

                worldState(0);
                break;

            case 3:
                lsDraw(g);
                MenuM.drawIncomingMessages(g);
                break;

            case 2:
                TileScrolling.copyTo(g, 0, 0);
                drawLasers(g);

                if (demo) {
                    if (-scrollY > 0) {
                        g.setColor(0xabc2d8);
                        g.fillRect(0, 0, Main.W, -scrollY);
                    }
                    if (-scrollY + levelHpx < Main.H) {
                        g.setColor(0xabc2d8);
                        g.fillRect(0, -scrollY + levelHpx, Main.W,
                                   Main.H - (-scrollY + levelHpx));
                    }

                    if (-scrollX > 0) {
                        g.setColor(0xabc2d8);
                        g.fillRect(0, 0, -scrollX, Main.H);
                    }
                    MenuM.drawTextFrame(g, -scrollX, -scrollY, levelWpx, levelHpx, false);
                }
                drawIGMenu(g);
                imGame2.fill(g,0,0,Main.H8,Main.W,0,0,MenuM.frame);
                Main.black.drawString(g, completeEffect, Main.W2, Main.H8, 1);
                break;

            case 4:
                TileScrolling.copyTo(g, 0, 0);
                drawLasers(g);

                if (demo) {
                    if (-scrollY > 0) {
                        g.setColor(0xabc2d8);
                        g.fillRect(0, 0, Main.W, -scrollY);
                    }
                    if (-scrollY + levelHpx < Main.H) {
                        g.setColor(0xabc2d8);
                        g.fillRect(0, -scrollY + levelHpx, Main.W,
                                   Main.H - (-scrollY + levelHpx));
                    }

                    if (-scrollX > 0) {
                        g.setColor(0xabc2d8);
                        g.fillRect(0, 0, -scrollX, Main.H);
                    }
                    MenuM.drawTextFrame(g, -scrollX, -scrollY, levelWpx, levelHpx, false);
                }

                drawIGMenu(g);
                MenuM.menuDraw(g);
                break;
        }
    }

    private static void drawCell(Graphics g, int i, int j, int x, int y) {
        // Everything below is clipped to this cell, so neighbours are drawn only where they
        // overhang into it.
        g.setClip(x, y, tileW, tileH);

        if (inLevel(i, j)) {
            imLevel.drawAnimation(g, ground[i][j], x, y, 0, 0);

            // A tile 15 in the cell below is drawn shifted down by one tile, so its top part shows
            // inside this cell.
            if(inLevel(i, j+1)) {
                int b = ground[i][j+1];
                if(b == 15) {
                    imLevel.drawAnimation(g, b, x, y + tileH, 0, 0);
                }
            }
            drawDecorOOB(g, i, j, x, y, 0, 0);
        } else if (!demo) {
            imLevel.drawAnimation(g, 0, x, y, 0, 0);
        }
        // neighbours may overlap into this cell
        drawDecorOOB(g, i, j, x, y, -1, -1);
        drawDecorOOB(g, i, j, x, y,  0, -1);
        drawDecorOOB(g, i, j, x, y,  1, -1);

        drawDecorOOB(g, i, j, x, y, -1, 0);
        drawDecorOOB(g, i, j, x, y,  1, 0);

        drawDecorOOB(g, i, j, x, y, -1, 1);
        drawDecorOOB(g, i, j, x, y,  0, 1);
        drawDecorOOB(g, i, j, x, y,  1, 1);


        drawObjectOOB(g, i, j, x, y, 0, 0);

        drawObjectOOB(g, i, j, x, y, -1, -1);
        drawObjectOOB(g, i, j, x, y,  0, -1);
        drawObjectOOB(g, i, j, x, y,  1, -1);

        drawObjectOOB(g, i, j, x, y, -1, 0);
        drawObjectOOB(g, i, j, x, y,  1, 0);

        drawObjectOOB(g, i, j, x, y, -1, 1);
        drawObjectOOB(g, i, j, x, y,  0, 1);
        drawObjectOOB(g, i, j, x, y,  1, 1);
    }

    private static void drawDecorOOB(Graphics g, int i, int j, int x, int y, int di, int dj) {
        int ti = i + di;
        int tj = j + dj;
        if (inLevel(ti, tj)) {
            byte d = decor[ti][tj];
            // Negative codes mean no decor. Animated decor is skipped here.
            if (d >= 0 && !imDecorAnimation[d]) {
                imDecor.drawAnimation(g, d, x + tileW*di, y + tileH*dj, 0, 0);
            }
        }
    }

    private static void drawObjectOOB(Graphics g, int i, int j, int x, int y, int di, int dj) {
        int ti = i+di;
        int tj = j+dj;
        // Animated objects and the object at (movingI, movingJ) are skipped here.
        if (inLevel(ti, tj) && !objectAnimated(ti, tj) && (ti != movingI || tj != movingJ)) {
            byte d = object[ti][tj];
            if (d>=0) {
                // itemAnimation maps an object code to its animation in imGame.
                imGame.drawAnimation(g, itemAnimation[d], x + tileW*di, y + tileH*dj, 0, 0);
            }
        }
    }

    static private boolean nadoFirstBomb = false;



}
