package com.jalrorel.game.robo3;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game implements Defence, TouchScreen {

    private static int ALframe;
    private static Image[] ALhLaser, ALvLaser;
    private static int ALll, ALlw;
    private static int ALwoff;
    private static short[][] laserDraw;
    private static int laserDrawN;
    public static ImageManager imGame, imEditor;

    private static int levelWpx, levelHpx;   // level width and height in pixels
    private static int scrollX, scrollY;     // camera position on level in real world coordinates
    private static int roboI, roboJ;         // robot object location in level
    private static int roboX, roboY;         // robot location in real coordinates
    private static int tileW, tileH;         // sizes of one cell
    private static int walkPixels;           // walking way between cells
    private static int movingI, movingJ;
    private static byte[][] object;

    private static int roboFrame;        //frame number in Robo animation
    private static int roboAnimation;    //animation list index

    private static final byte[] itemAnimation = {0, 46, 43, 31, 32, 19, 20, 22, 21};

    private static int leI, leJ;
    private static byte[][] laser;

    public static String vkText;        // Virtual keyboard text
    private static int vkCursor;        // Virtual keyboard character position

    public static int forFinger = 0;

    private static void ALdrawLaser(Graphics g, int x, int y, int d, int l, int color) {
        // The low bit of color picks which of the two strip images is used.
        int i = color & 1;
        int w = 0, h = 0, x1 = x, y1 = y;
        switch (d) {
            case 1:
                w = ALlw;
                h = -l;
                break;
            case 8:
                w = l;
                h = ALlw;
                break;
            case 2:
                w = ALlw;
                h = l;
                break;
            case 4:
                w = -l;
                h = ALlw;
                break;
        }
        // Negative sizes from up and left beams are normalised only for the visibility test.
        // Drawing still walks from the original x, y.
        if (w < 0) {
            x1 += w;
            w = -w;
        }
        if (h < 0) {
            y1 += h;
            h = -h;
        }
        if (isIntersected(0, 0, Main.W, Main.H, x1, y1, w, h)) {
            int ib = 0, il = 0;
            switch (d) {
                case 1:
                case 4:
                    // For up and left the strip is drawn backwards from the tile end, so both
                    // offsets start at ALll - ALframe. For down and right the first piece starts
                    // ALframe into the tile. Decreasing ALframe each frame makes the beam texture
                    // crawl along the beam.
                    il = ib = ALll - ALframe;
                    break;
                case 8:
                case 2:
                    ib = ALframe;
                    il = ALll - ALframe;
            }
            // The beam is tiled in pieces of at most ALll pixels. Example: ALll=16, ALframe=5,
            // l=40 downward gives pieces of 11, 16 and 13 pixels.
            while (l > 0) {
                if (il > l) il = l; // do not exceed the remaining length
                switch (d) {
                    case 1:
                        // Drawing upward takes the piece ending at ib and places it above the
                        // current point. After the first, partial piece every later piece is a
                        // whole tile.
                        g.drawRegion(ALvLaser[i], 0, ib - il, ALlw, il, 0, x - ALwoff, y - il, 0);
                        y -= il;
                        ib = ALll;
                        break;
                    case 8:
                        g.drawRegion(ALhLaser[i], ib, 0, il, ALlw, 0, x, y - ALwoff, 0);
                        x += il;
                        ib = 0;
                        break;
                    case 2:
                        g.drawRegion(ALvLaser[i], 0, ib, ALlw, il, 0, x - ALwoff, y, 0);
                        y += il;
                        ib = 0;
                        break;
                    case 4:
                        // Drawing leftward mirrors the upward case horizontally.
                        g.drawRegion(ALhLaser[i], ib - il, 0, il, ALlw, 0, x - il, y - ALwoff, 0);
                        x -= il;
                        ib = ALll;
                        break;
                }
                l -= il;
                il = ALll;
            }
        }
    }

    private static void drawRobo(Graphics g) {
        int x = roboX - scrollX, y = roboY - scrollY;

        if (Main.getProperty("JSTK", 0) == 0 && ScreenCanvas.stylus) { // Touch screen with on-screen joy
            if (walkPixels < (tileH >> 1)) {    // but NOT if already goes to another cell!
                int dx = ScreenCanvas.stylusX - (x + (tileW >> 1));
                int dy = ScreenCanvas.stylusY - (y + (tileH >> 1));
                int b = tileW >> 1;
                // The stylus must be at least half a tile width from the robot centre on some
                // axis. The two diagonals through the centre split the screen into four sectors,
                // one per direction key.
                if ((dx <= -b) || (dx >= b) || (dy <= -b) || (dy >= b)) { // if distant, then emulates keypresses
                    boolean test1 = (dy > dx);
                    boolean test2 = (dy > -dx);
                    if (test1) {
                        Main.virtualKey = test2 ? 4 : 2;
                    } else {
                        Main.virtualKey = test2 ? 1 : 3;
                    }
                }
            }
        }
        // Negative movingI or movingJ means no object is being pushed.
        if ((movingI >= 0) && (movingJ >= 0)) {
            byte obj = object[movingI][movingJ];
            int oa = itemAnimation[obj];
            int ox = 0;
            int oy = 0;
            // Animations 6..9 place the pushed object one tile left, right, below or above the
            // robot. Other animations leave the offset at zero and skip the object drawing.
            switch (roboAnimation) {
                case 6:
                    ox = -tileW;
                    break;
                case 7:
                    ox = tileW;
                    break;
                case 8:
                    oy = tileH;
                    break;
                case 9:
                    oy = -tileH;
                    break;
            }
            switch (roboAnimation) {
                case 6:
                    imGame.drawAnimation(g, 39, x + ox, y + oy, 0, roboFrame);
                    break;
                case 7:
                    imGame.drawAnimation(g, 40, x + ox, y + oy, 0, roboFrame);
                    break;
                case 8:
                    imGame.drawAnimation(g, 41, x + ox, y + oy, 0, roboFrame);
                    break;
                case 9:
                    imGame.drawAnimation(g, 42, x + ox, y + oy, 0, roboFrame);
                    break;
            }
            // Hand-tuned robot offsets per tile size. A 16-pixel tile needs none. Objects 3 and 4
            // take a different vertical shift when pushed with animation 8.
            int xt = 0, yt = 0;
            if (roboAnimation == 9) {
                if (tileH != 16) {
                    if (tileH == 32) {
                        yt = 12;
                    } else if (tileH == 48) {
                        yt = 15;
                    }
                }
            } else if (roboAnimation == 8) {
                if (tileH != 16) {
                    if (tileH == 32) {
                        if ((object[movingI][movingJ] != 3)
                                && (object[movingI][movingJ] != 4)) {
                            yt = 12;
                        }
                    } else if (tileH == 48) {
                        if ((object[movingI][movingJ] != 3)
                                && (object[movingI][movingJ] != 4)) {
                            yt = 6;
                        } else {
                            yt = -18;
                        }
                    }
                }
            } else if (roboAnimation == 6) {
                if (tileH != 16) {
                    if (tileH == 32) {
                        xt = -5;
                    } else if (tileH == 48) {
                        xt = -6;
                    }
                }
            } else if (roboAnimation == 7) {
                if (tileH != 16) {
                    if (tileH == 32) {
                        xt = 5;
                    } else if (tileH == 48) {
                        xt = 6;
                    }
                }
            }
            imGame.drawAnimation(g, roboAnimation, x + xt, y + yt, 0, roboFrame);
            if ((ox != 0) || (oy != 0)) {
                imGame.drawAnimation(g, oa, x + ox, y + oy, 0, MenuM.frame);
                if ((laser[movingI][movingJ] != 0) && ((obj == 3) || (obj == 4))) {
                    drawMirrorShine(g, movingI, movingJ, x + ox, y + oy);
                }
                // Clipping to the pushed object's tile lets overDraw repaint neighbour parts that
                // should cover it. The clip must be reset afterwards or later drawing is cut.
                g.setClip(x + ox, y + oy, tileW, tileH);
                overDraw(g, movingI, movingJ);
                g.setClip(0, 0, Main.W, Main.H);
            }
        } else {
            imGame.drawAnimation(g, roboAnimation, x, y, 0, roboFrame);
        }

        // The clip is one pixel wider on each side than the robot tile.
        g.setClip(x - 1, y, tileW + 2, tileH);
        overDraw(g, roboI, roboJ);
        g.setClip(0, 0, Main.W, Main.H);
    }

    private static void drawLasers(Graphics g) {
        if (laserDraw != null) {
            for (int i = 0; i < laserDrawN; ++i) {
                // Each laserDraw row is x, y, length and a packed word. The word has the direction
                // in its low byte and the color in its higher bits.
                ALdrawLaser(g, laserDraw[0][i] - scrollX, laserDraw[1][i] - scrollY, laserDraw[2][i] & 255, laserDraw[3][i], laserDraw[2][i] >> 8);
            }
            // This wraps into 0..ALll-1 so the offsets in ALdrawLaser stay inside one tile.
            if (--ALframe < 0) ALframe = ALll - 1;
        }
    }

    private static void drawMirrorShine(Graphics g, int i, int j, int x, int y) {
        // Object 3 shines on laser bits 1 or 4, object 4 on bits 1 or 8.
        if ((object[i][j] == 3) && (((laser[i][j] & 1) != 0) || ((laser[i][j] & 4) != 0))) {
            imGame.drawAnimation(g, 37, x, y, 0, MenuM.frame);
        }
        if ((object[i][j] == 4) && (((laser[i][j] & 1) != 0) || ((laser[i][j] & 8) != 0))) {
            imGame.drawAnimation(g, 38, x, y, 0, MenuM.frame);
        }
    }

    private static void helpDraw(Graphics g) {
        g.setColor(0xABC2D8);
        g.fillRect(0, 0, Main.W, Main.H);
        MenuM.draw_KD(g);
    }

    private static void leDraw(Graphics g) {
        if (imEditor != null) {
            int x = leI * tileW - scrollX, y = leJ * tileH - scrollY;
            // A changeable cell holding object 1 or 2 shows the same cursor as a cell that cannot
            // be changed.
            if (inLevel(leI, leJ) && editorChange(leI, leJ, true)) {
                if ((object[leI][leJ] == 1) || (object[leI][leJ] == 2)) {
                    imEditor.drawAnimation(g, 3, x, y, 0, MenuM.frame);
                    imEditor.drawAnimation(g, 4, x, y, 0, MenuM.frame);
                } else {
                    imEditor.drawAnimation(g, 5, x, y, 0, MenuM.frame);
                }
            } else {
                imEditor.drawAnimation(g, 3, x, y, 0, MenuM.frame);
                imEditor.drawAnimation(g, 4, x, y, 0, MenuM.frame);
            }
            g.setColor(0xFF0000);
            // The red frame marks the level bounds in screen coordinates.
            g.drawRect(-scrollX, -scrollY, levelWpx, levelHpx);
            drawToolbar(g);
        }
    }

    private static void overDraw(Graphics g, int i, int j) {
        int x = tileW * i - scrollX, y = tileH * j - scrollY;
        drawObjectOOB(g, i, j, x, y, -1, 1);  //from left
        drawObjectOOB(g, i, j, x, y, 0, 1);   //from down
        drawObjectOOB(g, i, j, x, y, 1, 1);   //from right
        drawObjectOOB(g, i, j, x, y, 0, 2);   //from up side
    }

    public static void vkDraw(Graphics g) {
        int fh = Main.white.getHeight();
        int bw = MenuM.imMenu2.animationW(31);   // button width
        int bh = MenuM.imMenu2.animationH(31);   // button height
        int bw2 = bw >> 1;
        int yoff = (bh - fh) >> 1;
        int w = bw * 11;
        // Example: bh=20, fh=12 gives 5*20+12+4 = 116 pixels.
        int h = bh * 5 + fh + 4;  // 5 button rows + text line + 4 pixels
        int x0 = Main.W2 - (w >> 1), y0 = Main.H2 - (h >> 1);

        // Keyboard background
        g.setColor(0xDCE4EC);
        g.fillRect(x0, y0, w, h);

        if (MenuM.imMenu2.drawAnimationCP(g, 33, x0, y0 + h, 32, MenuM.frame, forFinger, 24))
            Main.virtualKey = 6;
        if (MenuM.imMenu2.drawAnimationCP(g, 34, x0 + w, y0 + h, 40, MenuM.frame, forFinger, 20))
            Main.virtualKey = 7;

        MenuM.drawTextFrame(g, x0, y0, w, h, false);
        int x = x0 + 2;
        int y = y0 + 2;
        Main.white.drawString(g, vkText, x, y, 0);
        y += fh;
        int e = Main.getProperty("CHARS").length();
        int x1 = x0;
        int xCur = 0, yCur = 0, swCur = 0, bhCur = 0;
        for (int i = 0; i < e; ++i) {
            char c = Main.getProperty("CHARS").charAt(i);
            switch (c) {
                // A '|' in CHARS starts a new key row, indented half a key more than the row
                // before.
                case '|':
                    y += bh;
                    x1 += bw2;
                    x = x1;
                    break;
                // A '_' is a space bar centred in the keyboard width. It does not advance x.
                case '_':
                    int sw = MenuM.imMenu2.animationW(32);
                    x = x0 + ((w - sw) >> 1);
                    if (MenuM.imMenu2.drawAnimationCP(g, 32, x, y, 0, MenuM.frame, 0, 0)) {
                        // vkCursor is an index into CHARS, so touching a key selects it and
                        // reports key 5.
                        vkCursor = i;
                        Main.virtualKey = 5;
                    }
                    if (i == vkCursor) {
                        xCur = x;
                        yCur = y;
                        swCur = sw;
                        bhCur = bh;
                    }
                    break;
                default:
                    if (MenuM.imMenu2.drawAnimationCP(g, 31, x, y, 0, MenuM.frame, 0, 0)) {
                        vkCursor = i;
                        Main.virtualKey = 5;
                    }
                    Main.white.drawSubstring(g, Main.getProperty("CHARS"), i, 1, x + bw2, y + yoff, 1);
                    if (i == vkCursor) {
                        xCur = x;
                        yCur = y;
                        swCur = bw;
                        bhCur = bh;
                    }
                    x += bw;
            }
        }

        g.setColor(0xFF0000);
        // If no key index equals vkCursor, a zero-size frame is drawn at 0,0.
        g.drawRect(xCur, yCur, swCur, bhCur);
    }

    private static void redrawObject(int i, int j) {
        // The cell, the three cells above it and its left and right neighbours are rerendered, but
        // only when the cell is inside the tile buffer.
        if (TileScrolling.inBuffer(i, j)) {  // rerender tiles
            TileScrolling.redrawPush(i, j);
            TileScrolling.redrawPush(i - 1, j - 1);
            TileScrolling.redrawPush(i, j - 1);
            TileScrolling.redrawPush(i + 1, j - 1);
            TileScrolling.redrawPush(i - 1, j);
            TileScrolling.redrawPush(i + 1, j);
        }
    }
}
