package com.jalrorel.game.robo3;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game implements Defence, TouchScreen
{

    //level definitions - arrays
    
    private static byte[][] ground;
    private static byte[][] object;
    private static byte[][] decor;
    private static byte[][] destroy;

    //timer
    private static String timeString;

    //dimensions
    private static int levelW, levelH;
    private static int tileW, tileH;
    
    //condition variables
    private static boolean play;
    private static boolean demo;

    //variables controlling individual phases of gameplay

    private static int movingI, movingJ;

    //pixel scrolling
    private static int scrollX, scrollY;

    //row in which the robot is drawn
    private static int roboJ;

    //looking around
    private static boolean lookMode;
    //exit marker coordinates, pairs of x and y
    private static int[] exitXY;
    
    //images
    private static boolean[] imDecorAnimation;
    public static ImageManager imGame;
    public static ImageManager imGame2;
    private static ImageManager imDecor;
    
    public static boolean flagJst = false;
    private static boolean moveJstMode = false;

    private static Image krug1 = null;
    private static Image krug2 = null;
    private static Image krug3 = null;
    public static  int wKvadrBol,wKvadrMal,xCen,yCen,ws,otstupOtKraja;
    public static boolean estRobo = false;

    private static byte[][] laser;
    private static boolean leTest;
    private static boolean levelEditor;

    public static int forFinger = 0;
    private static final byte[] itemAnimation = {0, //NOTHING
    46, 43, 31, 32,
    19, 20, 22, 21};
    
    private static final byte[] itemAnimationActive = {0, //NOTHING
    46, 43, 33, 34,
    19, 20, 22, 21};
    
    private static final byte[] itemAnimationDestroy = {18, 47, 44, 35, 36,
    23, 24, 26, 25, 27, 28, 30, 29, 45};

    private static short[] rect = new short[4];

    /**
     * Rebuilds the tile buffer when needed, copies it to the screen, then draws animated decor,
     * objects and the robot on top of it, row by row.
     */
    private static void drawLevel(Graphics g) {
        // A full redraw repaints every tile in the buffer window once and clears the flag, so it
        // runs only on frames that request it.
        if (TileScrolling.redrawAll) {
            TileScrolling.redrawAll = false;
            TileScrolling.clear(0xABC2D8);
            int sx = TileScrolling.scrollI;
            int sy = TileScrolling.scrollJ;
            int ex = sx + TileScrolling.tilesI;
            int ey = sy + TileScrolling.tilesJ;
            int y = sy;
            int x, dx, dy;
            while (y < ey) {
                x = sx;
                while (x < ex) {
                    dx = TileScrolling.bufferI(x) * tileW;
                    dy = TileScrolling.bufferJ(y) * tileH;
                    // Cells that map to a negative buffer position are not painted.
                    if (dx >= 0 && dy >= 0) {
                        drawCell(TileScrolling.G, x, y, dx, dy);
                    }
                    x++;
                }
                y++;
            }
        }
        int i = 0;
        int j;
        int dx, dy;
        // Queued single cells are repainted at most redrawSpeed per frame, so a long queue is
        // spread over several frames instead of stalling one.
        while (i < TileScrolling.redrawSpeed && TileScrolling.redrawCount != 0) {
            i = i + 1;
            j = TileScrolling.redrawI();
            int j2 = TileScrolling.redrawJ();
            TileScrolling.redrawNext();
            dx = TileScrolling.bufferI(j) * tileW;
            dy = TileScrolling.bufferJ(j2) * tileH;
            drawCell(TileScrolling.G, j, j2, dx, dy);
        }
        TileScrolling.copyTo(g, 0, 0);
        /////////////////////////////
        //display object graphics
        int firstI = scrollX / tileW;
        int firstJ = scrollY / tileH;
        // Rounds up so a partly visible column or row counts; e.g. W=240, tileW=32, scrollX=40
        // gives firstI=1 and lastI=1+8=9.
        int lastI = firstI + (Main.W + tileW - 1) / tileW;
        int lastJ = firstJ + (Main.H + tileH - 1) / tileH;
        // One extra tile on each side is drawn, so objects straddling the screen edge still
        // appear; the bounds are then clamped to the level, so e.g. 0..10 for the example above.
        firstI--;
        firstJ--;
        lastI++;
        lastJ++;
        if (firstI < 0) {
            firstI = 0;
        }
        if (firstJ < 0) {
            firstJ = 0;
        }
        if (lastI > levelW) {
            lastI = levelW;
        }
        if (lastJ > levelH) {
            lastJ = levelH;
        }
        dx = firstI * tileW;
        dy = firstJ * tileH;

//drawing
        j = firstJ;
        i = firstI;
        int y = dy - scrollY;
        int x1;
        while (j < lastJ) {
            i = firstI;
            x1 = dx - scrollX;
            while (i < lastI) {
                // Only decor marked as animated is drawn here; static decor must already be in the
                // tile buffer.
                if ((decor[i][j] >= 0) && imDecorAnimation[decor[i][j]]) {//decorations
                    imDecor.drawAnimation(g, decor[i][j], x1, y, 0, MenuM.frame);
                }
                // The cell at movingI, movingJ is skipped in this loop.
                if (object[i][j] >= 0 && (i != movingI || j != movingJ)) {
                    // A non-negative destroy value is the frame of the destruction animation,
                    // which replaces the normal object picture.
                    if (destroy[i][j] >= 0) {
                        imGame.drawAnimation(g, itemAnimationDestroy[object[i][j]], x1, y, 0, destroy[i][j]);
                    } else {
                        // Objects 3 and 4 always get their still frame first, so the animated or
                        // lit overlay is drawn over it.
                        if (object[i][j] == 3 || object[i][j] == 4) {
                            imGame.drawAnimation(g, itemAnimation[object[i][j]], x1, y, 0, 0);
                        }
                        // Objects 3 and 4 with a non-zero laser value use the active animation and
                        // the shine effect instead of the plain one.
                        if (laser[i][j] != 0 && (object[i][j] == 3 || object[i][j] == 4)) {
                            if (objectAnimated(i, j)) {
                                imGame.drawAnimation(g, itemAnimationActive[object[i][j]], x1, y, 0, MenuM.frame);
                            }
                            drawMirrorShine(g, i, j, x1, y);
                        } else if (objectAnimated(i, j)) {
                            imGame.drawAnimation(g, itemAnimation[object[i][j]], x1, y, 0, MenuM.frame);
                        }
                    }
                }
                x1 += tileW;
                i++;
            }

            // The robot is drawn after all objects of its row, so objects in lower rows are
            // painted over it. In a test run it is drawn only when estRobo is set, and never in
            // the editor.
            if (j == roboJ && !levelEditor) {
                if (leTest) {
                    if (estRobo) {
                        drawRobo(g);
                    }
                } else {
                    drawRobo(g);
                }
            }

            y += tileH;
            j++;
        }
    }
    /**
     * Two passes over the ground: the first counts exit tiles, the second fills an array of
     * exactly two ints per exit, so no exits give an empty array.
     */
    private static void findExits() {
        int n = 0;
        int i;
        for (i = 0; i < levelW; i++) {
            for (int j = 0; j < levelH; j++) {
                if (ground[i][j] == 15) {
                    n++;
                }
            }
        }
        exitXY = new int[n << 1];
        n = 0;
        for (i = 0; i < levelW; i++) {
            for (int j = 0; j < levelH; j++) {
                if (ground[i][j] == 15) {
                    // Pixel centre of the tile; e.g. tileW=24 and i=3 give 3*24+12=84.
                    exitXY[n++] = i * tileW + (tileW >> 1);
                    exitXY[n++] = j * tileH + (tileH >> 1);
                }
            }
        }
    }
    private static void drawExits(Graphics g) {
        // Bit 3 of the frame counter makes the markers blink: 8 frames shown, 8 hidden.
        if ((MenuM.frame & 8) != 0) {
            g.setColor(0xff0000);
            for (int i = 0; i < exitXY.length; i++, i++) {
                int x = exitXY[i + 0] - scrollX;
                int y = exitXY[i + 1] - scrollY;
                drawNormalizedExit(g, x, y);
            }
        }
    }
    //exit marker clamped to the screen edges
    private static void drawNormalizedExit(Graphics g, int x, int y) {
        // Offset from the screen centre is clamped to d pixels inside each edge; e.g. W2=120
        // limits dx to -112..112, so drawX stays within 6..230.
        int d = 8;
        int dx = x - Main.W2;
        int dy = y - Main.H2;
        int limitX = Main.W2 - d;
        int limitY = Main.H2 - d;
        dx = Utils.limit(dx, -limitX, limitX);
        dy = Utils.limit(dy, -limitY, limitY);
        int drawX = dx + (Main.W2 - 2);
        int drawY = dy + (Main.H2 - 2);

        g.setColor(0xff0000);
        g.fillRect(drawX, drawY, 6, 6);
        g.setColor(0xc00000);
        // A darker 5x5 square one pixel in leaves a one-pixel bright edge on the top and left of
        // the 6x6 marker.
        g.fillRect(drawX + 1, drawY + 1, 5, 5);
    }

    private static void drawIGMenu(Graphics g)
    {
       
         // Look mode: frame border, centre button that sets key 5, four arrow buttons, and drag
         // scrolling.
         if(lookMode)
         {
             int v1xmin;
             int v1xmax;
             int v1ymin;
             int v1ymax;
             int wv1;
             int hv1;
             imGame2.fill(g,2, 0, 0, Main.W, Main.H, 0, 0);
             v1xmin=imGame2.animationW(8);
             v1xmax=Main.W-imGame2.animationW(10);
             v1ymin=imGame2.animationH(8);
             v1ymax=Main.H-imGame2.animationH(9);
             
             wv1 = imGame2.animationW(13);
             hv1 = imGame2.animationH(15);
             imGame2.drawAnimation(g,8,0,0,0,MenuM.frame);
             imGame2.drawAnimation(g,10,v1xmax,0,0,MenuM.frame);
             imGame2.drawAnimation(g,9,0,v1ymax,0,MenuM.frame);
             imGame2.drawAnimation(g,11,v1xmax,v1ymax,0,MenuM.frame);
             
             imGame2.fill(g,14, v1xmin, 0, v1xmax-v1xmin, 0, 0, 0);
             imGame2.fill(g,12, 0, v1ymin, 0, v1ymax-v1ymin, 0, 0);
             imGame2.fill(g,13, Main.W - wv1, v1ymin, 0, v1ymax-v1ymin, 0, 0);
             imGame2.fill(g,15, v1xmin, Main.H - hv1, v1xmax-v1xmin, 0, 0, 0);

             if (imGame2.drawAnimationCP(g, 7, Main.W2, Main.H2, 3, MenuM.frame, forFinger, 3)) 
             {
                 // A drag that ends on the centre button does not count as pressing it.
                 if(!ScreenCanvas.dragged)
                 {
                    Main.virtualKey = 5;
                    ScreenCanvas.stylus = false;
                 }
             }

             int i = -1;        
             if(imGame2.drawAnimationRT(g,3,wv1,Main.H2,2,MenuM.frame,forFinger,3))
             {   
                 i = 2;

             }
             if (imGame2.drawAnimationRT(g,4,Main.W-wv1,Main.H2,10,MenuM.frame,forFinger,3))
             {
                 i = 1;

             }
              if (imGame2.drawAnimationRT(g,5,Main.W2,hv1,1,MenuM.frame,forFinger,3))
             {
                 i = 3;

             }
              if (imGame2.drawAnimationRT(g,6,Main.W2,Main.H-hv1,33,MenuM.frame,forFinger,3))
             { 
                 i = 4;

             }             
            
             // If several arrows report a hit, the last one checked wins. Dragging scrolls only
             // when no arrow was hit.
             if (i != -1) {
                Main.virtualKey = i;
             } else if (ScreenCanvas.dragged) {
                lookScroll(-ScreenCanvas.dragDX, -ScreenCanvas.dragDY);
                 // Drag deltas are zeroed once applied, so each movement scrolls the view only
                 // once.
                 ScreenCanvas.dragDY=0;
                 ScreenCanvas.dragDX=0;
             }

                 drawExits(g);
         }
        else if (moveJstMode)
        {
            // Joystick placement mode: the right soft button leaves it, and holding the stylus on
            // the small square moves the joystick centre.
            int IM = 24;
            int IM2 = 30;
            
            MenuM.imMenu2.drawAnimation(g, IM, 0, Main.H, 36, MenuM.frame);
           
            MenuM.imMenu2.drawAnimation(g, IM2, Main.W, Main.H, 40, MenuM.frame);
           

            MenuM.imMenu2.getObject(IM, 0, 0, rect);
            Main.clock.drawString(g, timeString, rect[0], Main.H - MenuM.imMenu2.animationH(IM) + rect[1], 0);
            
            if(ScreenCanvas.stylus && !ScreenCanvas.dragged && MenuM.imMenu2.drawAnimation(null, IM2, Main.W, Main.H, 40, MenuM.frame, Main.pX, Main.pY, forFinger, 40))
            {   
                // The stored press point is moved far out of range, so the same tap is not matched
                // by any later hit test.
                Main.pX = Main.pY = Integer.MIN_VALUE;
                
                flagJst = false;
                moveJstMode = false;
                
                return;
            }
            
            if(ScreenCanvas.stylus && !ScreenCanvas.dragged  && (ScreenCanvas.stylusX >= xCen - (wKvadrMal >> 1)) && (ScreenCanvas.stylusX < xCen + (wKvadrMal >> 1)) &&
            (ScreenCanvas.stylusY >= yCen - (wKvadrMal >> 1)) && (ScreenCanvas.stylusY < yCen + (wKvadrMal >> 1)))
            {
                flagJst = true;
            }
            
            if(ScreenCanvas.stylus && flagJst)
            {   
                xCen = ScreenCanvas.stylusX;
                yCen = ScreenCanvas.stylusY;
                
                int XCenMax;
                int YCenMax;
                int YCenMin;
                int XCenMin;
                
                // The centre is kept clear of the screen edges by a margin that grows with screen
                // size; 360x640 uses the largest one. The horizontal minimum reuses the vertical
                // one.
                if(Main.W<=240)
                {
                    XCenMax = Main.W - otstupOtKraja - 62;
                    YCenMax = Main.H - otstupOtKraja - 62;
                    YCenMin = otstupOtKraja + 62;
                    XCenMin = YCenMin;
                }
                else if(Main.W<=360 && !((Main.W==360)&&(Main.H==640)))
                {
                    XCenMax = Main.W - otstupOtKraja - 100;
                    YCenMax = Main.H - otstupOtKraja - 100;
                    YCenMin = otstupOtKraja + 100;
                    XCenMin = YCenMin;
                }
                else 
                {
                    XCenMax = Main.W - otstupOtKraja - 105;
                    YCenMax = Main.H - otstupOtKraja - 105;
                    YCenMin = otstupOtKraja + 105;
                    XCenMin = YCenMin;
                }
                
                if(xCen < XCenMin)  xCen = XCenMin;
                if(xCen > XCenMax)  xCen = XCenMax;
                if(yCen < YCenMin)  yCen = YCenMin;
                if(yCen > YCenMax)  yCen = YCenMax;
            }
            
            g.drawImage(krug3, xCen, yCen, Graphics.HCENTER | Graphics.VCENTER);
            
            
            // Bit 4 of the frame counter switches the knob picture every 16 frames.
            if((MenuM.frame & 0x10) == 0)
            { 
                g.drawImage(krug1, xCen, yCen, Graphics.HCENTER | Graphics.VCENTER);
            } else
            { 
                g.drawImage(krug2, xCen, yCen, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else if (!levelEditor || (levelEditor && leTest))
        {                       
            int i = 24;
            int i2 = 30;
        
            // With ws==0 the soft buttons are handled here; with the JSTK property set to 2 they
            // are hit-tested against the press point instead of by drawAnimationCP.
            if(ws==0){
              if(Main.getProperty("JSTK", 0) != 2)
              {
                if(MenuM.imMenu2.drawAnimationCP(g, i, 0, Main.H, 36, MenuM.frame, forFinger, 40)) {
                        { 
                          Main.virtualKey = 5;
                        }

                } 
                if(MenuM.imMenu2.drawAnimationCP(g, i2, Main.W, Main.H, 40, MenuM.frame, forFinger, 40)) {
                        { 
                          Main.virtualKey = 7;
                        }

                }
              }
              else
              {
                  MenuM.imMenu2.drawAnimation(g, i, 0, Main.H, 36, MenuM.frame);
           
                  MenuM.imMenu2.drawAnimation(g, i2, Main.W, Main.H, 40, MenuM.frame);
           

                  MenuM.imMenu2.getObject(i, 0, 0, rect);
                  Main.clock.drawString(g, timeString, rect[0], Main.H - MenuM.imMenu2.animationH(i) + rect[1], 0);
              
                  
                   {
           		if((ScreenCanvas.stylus && !ScreenCanvas.dragged && MenuM.imMenu2.drawAnimation(null, 24, 0, Main.H, 36, MenuM.frame, Main.pX, Main.pY, forFinger, 40))) 
                        {
                          Main.pX = Main.pY = Integer.MIN_VALUE;
                          
                          Main.virtualKey = 5;
                          if (play && !demo && (MenuM.frame & 0x10)==0)
                          {

                                  // The early return skips the shared drawing further down, so the
                                  // blinking icon is drawn here for this frame.
                                  MenuM.imMenu2.drawAnimation(g, 49, 5, 5, 0, 0);

                          }
                          flagJst = false;
                          
                          return;
                        }

                        if(ScreenCanvas.stylus && !ScreenCanvas.dragged && MenuM.imMenu2.drawAnimation(null, 30, Main.W, Main.H, 40, MenuM.frame, Main.pX, Main.pY, forFinger, 40)) 
                        {
                          Main.pX = Main.pY = Integer.MIN_VALUE;
                          
                          Main.virtualKey = 7;
                          if (play && !demo && (MenuM.frame & 0x10)==0)
                          {

                                  MenuM.imMenu2.drawAnimation(g, 49, 5, 5, 0, 0);

                          }
                          flagJst = false;
                          
                          return;
                        }
                   }
                }

            if (!play)
            {
            if (Main.getProperty("JSTK", 0) == 1 )
            {
                // The height of animation 3 is the step between the five on-screen arrow buttons.
                int hh = imGame2.ani[3].height;
                if (imGame2.drawAnimationCP(g, 6, Main.W >> 1, Main.H - 2, 33, MenuM.frame, forFinger, 3))
                { 
                    Main.virtualKey = 4;
                }

                if (imGame2.drawAnimationCP(g, 6, Main.W >> 1, Main.H - 2, 33, MenuM.frame, forFinger, 3))
                { 
                    Main.virtualKey = 4;
                }

                if (imGame2.drawAnimationCP(g, 5, Main.W >> 1, Main.H - 2 - (hh<<1), 33, MenuM.frame, forFinger, 3)) {
                    Main.virtualKey = 3;
                }

                        if (imGame2.drawAnimationCP(g, 3, (Main.W >> 1) - hh, Main.H - 2 - hh, 33, MenuM.frame, forFinger, 3)) {
                        Main.virtualKey = 2;
                }

                if (imGame2.drawAnimationCP(g, 4, (Main.W >> 1) + hh, Main.H - 2 - hh, 33, MenuM.frame, forFinger, 3)) {
                    Main.virtualKey = 1;
                }
            }else if(Main.getProperty("JSTK", 0) == 2)
            {
                    // The direction is read before the joystick is drawn, because kudaEdem may set
                    // flagJst, which decides how it is drawn.
                    int direction = kudaEdem();

                    if(!flagJst)
                    {
                        int otstup;
                        g.drawImage(krug1, xCen, yCen, Graphics.HCENTER | Graphics.VCENTER);
                        otstup = wKvadrMal >> 1;
                        
                        imGame2.drawAnimation(g,6,xCen,yCen+(otstup),17,MenuM.frame);
                        imGame2.drawAnimation(g,5,xCen,yCen-(otstup),33,MenuM.frame);
                        imGame2.drawAnimation(g,3,xCen-(otstup),yCen,10,MenuM.frame);
                        imGame2.drawAnimation(g,4,xCen+(otstup),yCen,6,MenuM.frame);                   
                                         
                    }
                    else
                    {
                        // While grabbed, the knob follows the stylus but is clamped to the large
                        // square around the centre.
                        int x=ScreenCanvas.stylusX;
                        int y=ScreenCanvas.stylusY;
                        
                        if (ScreenCanvas.stylusX < xCen - (wKvadrBol >> 1)) {
                        x = xCen - (wKvadrBol >> 1);
                        } else if(ScreenCanvas.stylusX > xCen + (wKvadrBol >> 1))
                        {
                            x = xCen + (wKvadrBol >> 1);
                        }

                        if (ScreenCanvas.stylusY < yCen - (wKvadrBol >> 1)) {
                        y = yCen - (wKvadrBol >> 1);
                        } else if(ScreenCanvas.stylusY > yCen + (wKvadrBol >> 1))
                        {
                            y = yCen + (wKvadrBol >> 1);
                        }
                        
                        g.drawImage(krug3, xCen, yCen, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(krug2, x, y, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    
                       // Direction codes map to keys: 0 up to key 3, 1 right to key 1, 2 down to
                       // key 4, 3 left to key 2. Code 5 sends no key.
                       if (direction >= 0) {
                           Main.pX = Main.pY = Integer.MIN_VALUE;
                           
                            switch (direction) {
                                case 0:
                                    Main.virtualKey = 3;
                                    break;
                                case 1:
                                    Main.virtualKey = 1;
                                    break;
                                case 2:
                                    Main.virtualKey = 4;
                                    break;
                                case 3:
                                    Main.virtualKey = 2;
                                    break;
                            }
                       }
            
            }
            }
            } else 
            {
              MenuM.imMenu2.drawAnimation(g, i, 0, Main.H, 36, MenuM.frame);
           
              MenuM.imMenu2.drawAnimation(g, i2, Main.W, Main.H, 40, MenuM.frame);
            }

            MenuM.imMenu2.getObject(i, 0, 0, rect);
            Main.clock.drawString(g, timeString, rect[0], Main.H - MenuM.imMenu2.animationH(i) + rect[1], 0);
            }

           
            if (play && !demo && (MenuM.frame & 0x10)==0)
            {
            
                MenuM.imMenu2.drawAnimation(g, 49, 5, 5, 0, 0);

            }
    }

    // Direction chosen on the touch joystick:
    // 0 up, 1 right, 2 down, 3 left, 5 touched without a direction, -1 not touched
    public static int kudaEdem()
    {
    int ret_val = -1;

	// && binds tighter than ||, so a plain touch counts only if it is on neither soft button;
	// dragging, drag or click counts anywhere.
	if(ScreenCanvas.stylus && (ScreenCanvas.dragged || ScreenCanvas.drag || ScreenCanvas.click || !MenuM.imMenu2.drawAnimation(null, 24, 0, Main.H, 36, MenuM.frame, ScreenCanvas.stylusX, ScreenCanvas.stylusY, forFinger, 40) &&
                    !MenuM.imMenu2.drawAnimation(null, 30, Main.W, Main.H, 40, MenuM.frame, ScreenCanvas.stylusX, ScreenCanvas.stylusY, forFinger, 40)))
	{
            ret_val = 5;

            int x = xCen;
            int y = yCen;

		// A press inside the small square grabs the joystick. The flag stays set until cleared
		// elsewhere, and a grab never yields a direction on the same call.
		if (!ScreenCanvas.dragged && (ScreenCanvas.stylusX >= xCen - (wKvadrMal >> 1)) && (ScreenCanvas.stylusX < xCen + (wKvadrMal >> 1)) &&
                (ScreenCanvas.stylusY >= yCen - (wKvadrMal >> 1)) && (ScreenCanvas.stylusY < yCen + (wKvadrMal >> 1)))
                {
                    flagJst = true;
                }
                else
                {

                    // Without a grab, the four arrow buttons around the centre are tested against
                    // the press point, down first.
                    if(!flagJst)
                    {

                        int otstup;
                        otstup = wKvadrMal >> 1;

                        if(imGame2.drawAnimation(null,6,xCen,yCen+(otstup),17,MenuM.frame, Main.pX, Main.pY, forFinger, 3))
                        {
                            ret_val= 2;
                        }
                        else
                        if(imGame2.drawAnimation(null,5,xCen,yCen-(otstup),33,MenuM.frame, Main.pX, Main.pY, forFinger, 3))
                            {
                              ret_val= 0;
                            }
                        else
                        if(imGame2.drawAnimation(null,3,xCen-(otstup),yCen,10,MenuM.frame, Main.pX, Main.pY, forFinger, 3))
                            {
                              ret_val= 3;
                            }
                        else
                        if(imGame2.drawAnimation(null,4,xCen+(otstup),yCen,6,MenuM.frame, Main.pX, Main.pY, forFinger, 3))
                        {
                            ret_val= 1;        
                        }
                    }

                    // the two diagonals through the centre split the screen into four directions
                    if(flagJst &&(Main.pX >= 0)&&(Main.pY >= 0)&&(Main.pX < Main.W)&&(Main.pY < Main.H))
                    {
                        // Screen y grows downward, so these two lines are the diagonals through
                        // the centre; e.g. centre (120,200) and press (200,190) give 190<280 and
                        // 190>120, so right.
                        if(Main.pY < Main.pX + y-x)
                        {

                            if(Main.pY > -Main.pX + y+x)
                            {ret_val= 1;
                            }
                            else {ret_val= 0;
                            }
                        }
                        else
                        {
                            if(Main.pY > -Main.pX + y+x)
                            {ret_val= 2;
                            }
                            else {ret_val= 3;
                            }
                        }

                    }
                }
    }
     
        return ret_val;
    }   
    
    /**
     * Same rules as kudaEdem(), but the grab area is a square of side 2*rKrugaMal centred at the
     * horizontal screen centre and y + w/2.
     */
    public static int kudaEdem(int x, int y, int w, int rKrugaMal)
    {
    int ret_val = -1;

	if(ScreenCanvas.stylus && (ScreenCanvas.dragged || ScreenCanvas.drag || ScreenCanvas.click || !MenuM.imMenu2.drawAnimation(null, 24, 0, Main.H, 36, MenuM.frame, ScreenCanvas.stylusX, ScreenCanvas.stylusY, forFinger, 40) &&
                    !MenuM.imMenu2.drawAnimation(null, 30, Main.W, Main.H, 40, MenuM.frame, ScreenCanvas.stylusX, ScreenCanvas.stylusY, forFinger, 40)))
	{
            ret_val = 5;
            
            int w2 = w >> 1;
                    
            int halfW = Main.W >> 1;

		if (!ScreenCanvas.dragged && (ScreenCanvas.stylusX >= halfW - rKrugaMal) && (ScreenCanvas.stylusX < halfW + rKrugaMal) &&
                (ScreenCanvas.stylusY >= y + w2 - rKrugaMal) && (ScreenCanvas.stylusY < y + w2 + rKrugaMal))
                {
                    flagJst = true;
                } 
                 else if(flagJst && (Main.pX >= 0)&&(Main.pY >= 0)&&(Main.pX < Main.W)&&(Main.pY < Main.H))
                 {
                     // The diagonals cross at (x + w/2, y + w/2), the centre of the w-wide square
                     // at x,y; e.g. x=100, y=300, w=80 gives (140,340).
                     if(Main.pY < Main.pX + y-x)
                     {

                         if(Main.pY > -Main.pX + y+x+w )
                         {ret_val= 1; 
                         }
                         else {ret_val= 0;
                         }
                     }
                     else
                     {
                         if(Main.pY > -Main.pX + y+x+w)
                         {ret_val= 2; 
                         }
                         else {ret_val= 3; 
                         }
                     }

                 }

		
	}
     
        return ret_val;
        
    }
}
