/*
 * Full-screen MIDP canvas that turns key presses, soft-key commands and pointer events into static
 * input state (key, keyDir, stylus, click, drag, cheatMode) for other game code to poll, and hands
 * painting to Game.draw. A pointer press resets the gesture fields, drags add up movement, and
 * release picks click or drag by comparing travel with dragDelta. sizeChanged checks the new shape
 * against Game.nNotRotate, and hideNotify and showNotify pause and start the game.
 */
package com.jalrorel.game.robo3;


public class ScreenCanvas extends Canvas implements CommandListener {
    /**
     * Stored in key for any press that matches no digit, game action or soft-key code.
     */
    public final static int KEY_ANY =       8;
    public final static byte KEY_RIGHT =    1;
    public final static byte KEY_LEFT =     2;
    public final static byte KEY_UP =       3;
    public final static byte KEY_DOWN =     4;
    public final static byte KEY_FIRE =    5;
    /**
     * key keeps the last mapped code after release, while keyDir holds a direction only until
     * keyReleased clears it.
     */
    public static int key;
    public static int keyDir = 0;
    public static boolean kbdnorep = false;
    /**
     * The negative codes are what commandAction replays; either code of a pair becomes LEFT_SOFT
     * or RIGHT_SOFT at the end of setKey.
     */
    public static int KEY_LEFTSOFT=-6;
    public static int KEY_LEFTSOFT2=21;
    public static int KEY_RIGHTSOFT=-7;
    public static int KEY_RIGHTSOFT2=22;
    public final static int LEFT_SOFT = 6;
    public final static int RIGHT_SOFT = 7;
    public static int width;
    public static int height;
    public static int screenHeight;
    public static int screenMinusAdMobBannerHeight;
    public static boolean stylus;
    public static int stylusX,stylusY;
    public static boolean drag;
    public static int dragDX,dragDY;
    public static boolean dragged;
    public static int dragPix;
    /**
     * Pixel threshold on summed travel: moves of (3,2) then (4,0) give dragPix 9, which is over 8,
     * so the gesture counts as a drag.
     */
    public static int dragDelta=8;
    public static boolean click;
    public static int cheatMode=0;
    public void Init() {}
    public ScreenCanvas() {
        setFullScreenMode(true);
        width=getWidth();
        height=getHeight();
        
        screenHeight=height;
        
        // Set once here; sizeChanged below does not update width, height or this value.
        screenMinusAdMobBannerHeight=screenHeight-AndroidAds.getBannerHeight();
    }
    /**
     * Command activations arrive in commandAction, which feeds them back into keyPressed as the
     * left or right soft key codes.
     */
    public void ActivateCommandListener() {
        addCommand(Soft1Command);
        addCommand(Soft2Command);
        setCommandListener(this);
    }
    /**
     * serviceRepaints blocks until the queued paint has run, so the frame is drawn when this
     * returns.
     */
    public void redraw() {
        repaint();
        serviceRepaints();
    }
            
    public void paint(Graphics g)
    {
        Game.draw( g);
        // Overlays are drawn after the game frame so they appear on top of it.
        if( Game.bShowServerAd)
            ServerAd.draw( g);

        if( Game.DEBUG_DEFENCE)
            Game.drawDebug( g);
    }
    static Command Soft1Command = new Command(" ", Command.OK, 1);
    static Command Soft2Command = new Command(" ", Command.SCREEN, 2);

    protected final void keyPressed(int keyCode) {
        setKey(keyCode, true,this);
    }
    protected final void keyRepeated(int keyCode){
        // Repeats go through setKeyRep, which updates only directions, never fire, soft keys or
        // cheatMode.
        if (!kbdnorep)
            setKeyRep(keyCode, true,this);
    }

    protected final void keyReleased(int keyCode) {
        keyDir = 0;
    }
    public void commandAction(Command c, Displayable s) {
        if (c == Soft1Command) {
            keyPressed(KEY_LEFTSOFT);
        } else if (c == Soft2Command) {
            keyPressed(KEY_RIGHTSOFT);
        }
    }

    protected final void pointerPressed(int x, int y) {
        stylusX=x;
        stylusY=y;
        stylus=true;
        click=false;
        drag=false;
        dragged=false;
        dragPix=0;
        dragDX=dragDY=0;
        // Stylus gets state 1 on press, 2 on drag and 0 on release.
        Stylus.setNewState(x,y,1);
        Stylus.checkDoubleTap(x,y);
    }
        			
    protected void pointerDragged(int x, int y) {
        // Each delta is taken from the previous point, so moving right 5 then left 5 gives dragDX
        // 0 but dragPix 10.
        dragDX+=(x-stylusX);
        dragDY+=(y-stylusY);
        dragPix+=Math.abs(x-stylusX)+Math.abs(y-stylusY);
        if(dragPix>dragDelta)
            dragged=true;
        stylusX=x;
        stylusY=y;
        Stylus.setNewState(x,y,2);
    }
    protected final void pointerReleased(int x, int y) {
        stylus=false;
        // A release under the threshold is a click, and with CHEATON a click within 30 px of the
        // top-left or top-right corner sets cheatMode 1 or 2.
        if(dragged&&dragPix>dragDelta)
            drag=true;
        else
        {
            click=true;

            if (Game.CHEATON)
            {
                if (x<30 && y<30) cheatMode=1;
                else if (x>Main.W-30 && y<30) cheatMode=2;
            }
        }

        dragged=false;
        Game.flagJst = false;
        Stylus.setNewState(x,y,0);
    }
	public static final void setKey(int keyCode, boolean state, Canvas libCanvas)
	{
                int gameAction = 0;
		// If getGameAction throws, gameAction stays 0, so the key falls through to KEY_ANY.
		try { gameAction = libCanvas.getGameAction(keyCode); } catch (Exception er) {}
                keyDir = 0;
                // Digits are tested before game actions. NUM5 sets key but not keyDir, and NUM7 or
                // NUM9 set only cheatMode, leaving key unchanged.
                if (keyCode == Canvas.KEY_NUM2)
                        {keyDir = key =  KEY_UP;}
		else if (keyCode == Canvas.KEY_NUM4)
			{keyDir = key =  KEY_LEFT;}
		else if (keyCode == Canvas.KEY_NUM5)
			{key =  KEY_FIRE;}
		else if (keyCode == Canvas.KEY_NUM6)
			{keyDir = key =  KEY_RIGHT;}
                else if (keyCode == Canvas.KEY_NUM7)
                        {cheatMode=1;}
		else if (keyCode == Canvas.KEY_NUM8)
			{keyDir = key =  KEY_DOWN;}
                else if (keyCode == Canvas.KEY_NUM9)
                            {cheatMode=2;}


                else if (gameAction == Canvas.UP) {keyDir = key =  KEY_UP;
                }
		else if (gameAction == Canvas.LEFT) {keyDir = key =  KEY_LEFT;
			}
		else if (gameAction == Canvas.FIRE) key =  KEY_FIRE;
		else if (gameAction == Canvas.RIGHT) {keyDir = key =  KEY_RIGHT;
			}
		else if (gameAction == Canvas.DOWN) {keyDir = key =  KEY_DOWN;
			}
		else key =  KEY_ANY;

		// Runs after the chain, so a soft-key code already set to KEY_ANY is overwritten here.
		if (keyCode == KEY_LEFTSOFT || keyCode == KEY_LEFTSOFT2) key = LEFT_SOFT;
		else if (keyCode == KEY_RIGHTSOFT || keyCode == KEY_RIGHTSOFT2) key = RIGHT_SOFT;

	}


/**
 * Only the four directions are handled; keyDir is cleared first, so any other repeated key drops
 * the direction and leaves key as it was.
 */
public static final void setKeyRep(int keyCode, boolean state, Canvas libCanvas)
	{

                int gameAction=0;
		try { gameAction = libCanvas.getGameAction(keyCode); } catch (Exception er) {}
                keyDir = 0;

                if (keyCode == Canvas.KEY_NUM2)
                        {keyDir = key =  KEY_UP;}
		else if (keyCode == Canvas.KEY_NUM4)
			{keyDir = key =  KEY_LEFT;}
		else if (keyCode == Canvas.KEY_NUM6)
			{keyDir = key =  KEY_RIGHT;}
		else if (keyCode == Canvas.KEY_NUM8)
			{keyDir = key =  KEY_DOWN;}
                else if (gameAction == Canvas.UP) {keyDir = key =  KEY_UP;
                }
		else if (gameAction == Canvas.LEFT) {keyDir = key =  KEY_LEFT;
			}
		else if (gameAction == Canvas.RIGHT) {keyDir = key =  KEY_RIGHT;
			}
		else if (gameAction == Canvas.DOWN) {keyDir = key =  KEY_DOWN;
			}


	}

    /**
     * platformRequest returns true when the MIDlet must exit before the request is served; any
     * exception is swallowed and reported as false.
     */
    static final boolean goWap(String url) {
        boolean b=false;
        try {
			b = Main.self.platformRequest(url);
        } catch (Exception er) {
        }
        return b;

    }


// nNotRotate: 1 = portrait only, 2 = landscape only
public void sizeChanged(int nw, int nh){
	// 0 turns the check off. For example, nNotRotate 1 with 320x240 (nw>nh) is the wrong
	// orientation, so the sizes become -1 and a redraw happens at once.
	if (Game.nNotRotate!=0) {
		if ((Game.nNotRotate==1 && nw>nh) ||
			(Game.nNotRotate==2 && nw<nh)
			)
			{
                            Game.iSizeChangedH = Game.iSizeChangedW = -1;
			    Game.bWrongOrient = true;
			    Game.razvernuli = true;
			try {
				Main.libCanvas.redraw();
			} catch (Exception ee) {}
		    Main.resetKeyboard();
			} else {
                            Game.iSizeChangedW=nw;
                            Game.iSizeChangedH=nh;
			    Game.bWrongOrient = false;
			Main.resetKeyboard();
			}
        }
}

    /**
     * Pauses the game and raises Game.startMusic; showNotify only calls Game.start.
     */
    protected void hideNotify() {
        Game.pause();
        Game.startMusic = true;
    }

    protected void showNotify() {
        Game.start();
    }


}
