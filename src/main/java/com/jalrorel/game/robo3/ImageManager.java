/*
 * Loads a sprite sheet: a binary table of rectangular regions and animations from the name's .bin
 * resource, plus the sheet image from .png or, failing that, .jpg. drawImage cuts one region out
 * of the image at an anchored position, while the animation methods hand off to Animation objects,
 * each of which receives this manager while loading. The long drawAnimation overload doubles as a
 * hit test, and the CP and RT wrappers feed it the last touch point from Main or the stylus state
 * from ScreenCanvas. fill tiles one animation across an area under a temporary clip.
 */
package com.jalrorel.game.robo3;

import java.io.DataInputStream;
import java.io.IOException;

public class ImageManager {
	Animation[] ani;
	public Image image;
	int[] xOffset; // координаты на текстуре
	int[] yOffset; // координаты на текстуре
	
	int[] width;
	int[] height;
	
	/**
	 * Reads big-endian through DataInputStream: a short region count, four shorts per region (x,
	 * y, width, height), then a short animation count, each animation reading its own data from
	 * the same stream. An IOException stops reading and leaves the arrays partly filled or null.
	 */
	public ImageManager(String file) {
		try {
			DataInputStream is = new DataInputStream(GetResource.getResourceAsStream(file+".bin"));
            if (is == null){
                return;
            }
			
			int count;
			// Counts are signed 16-bit values, so at most 32767.
			count = is.readShort();
			
			xOffset = new int[count];
			yOffset = new int[count];
			
			width = new int[count];
			height = new int[count];
			for(int i=0; i<count; i++) {
				xOffset[i] = is.readShort();
				yOffset[i] = is.readShort();
				width[i] = is.readShort();
				height[i] = is.readShort();
			}
			
			count = is.readShort();
			ani = new Animation[count];
			
			for(int i=0; i<count; i++) {
				ani[i] = new Animation();
                // The region tables are already filled when each Animation.load receives this
                // manager.
                ani[i].load(is, this);
			}
			is.close();
		} catch (IOException e) {
        }
		// Runs even when reading the .bin failed, so image can be set while ani and the region
		// arrays stay null.
		image = load(file);
	}
	
    /**
     * Tries name.png, then name.jpg; if both throw IOException it prints a message and returns
     * null, so callers must handle a null image.
     */
    public static Image load(String file) {
        Image img = null;
		String simplefile = file;
		file += ".png";
		
        try {
            img = Image.createImage(file);
        } catch (IOException e) {
			file = simplefile + ".jpg";
			try {
				img = Image.createImage(file);
			} catch (IOException ee) {
				System.out.println(simplefile + " - image not found");
			}
        }
		
        return img;
    }
	public void drawImage(Graphics g, int idx, int x, int y, int anchor) {
		int X = transformX(idx,x,anchor);
		int Y = transformY(idx,y,anchor);
		// The position is already anchored by transformX/transformY, so drawRegion gets transform
		// 0 and anchor 0 and does no further adjusting.
		g.drawRegion(image, xOffset[idx], yOffset[idx], width[idx], height[idx], 0, X, Y, 0);
	}
	
	public void drawAnimation(Graphics g, int idx, int posX, int posY, int anchor, int frameNo) {
		ani[idx].drawAnimation(g, posX, posY, anchor, frameNo);
	}
    
    /**
     * Hit test on the animation's box at the anchored position; draws first only if g is non-null.
     * A positive klerk_Y is a minimum hit size: a smaller dimension grows to it, upward (BOTTOM),
     * downward (TOP) or centred (VCENTER), and rightward (LEFT), leftward (RIGHT) or centred
     * (HCENTER). Example: height 20, klerk_Y 40, flag VCENTER moves y1 up by 10 and sets
     * y2 = y1 + 40.
     */
    public boolean drawAnimation(Graphics g, int idx, int posX, int posY, int anchor, int frameNo, int vX, int vY, int klerk_Y, int flag) {
        Animation anim = ani[idx];
		int x1=anim.transformX(posX,anchor);
		int y1=anim.transformY(posY,anchor);
        if (g !=null)
            ani[idx].drawAnimation(g, x1, y1, 0, frameNo);
		int x2 = x1 + anim.width;
		int y2 = y1 + anim.height;
        if (klerk_Y > 0) {
			if (anim.height < klerk_Y) {
				if ((flag & Graphics.BOTTOM) != 0) { y1 = y2 - klerk_Y; } else
				if ((flag & Graphics.TOP) != 0) { y2 = y1 + klerk_Y; } else
				if ((flag & Graphics.VCENTER) != 0) {
					y1 -= (klerk_Y - anim.height) >> 1;
					y2 = y1 + klerk_Y;
				}
			}

			if (anim.width < klerk_Y) {
				if ((flag & Graphics.LEFT) != 0) { x2 = x1 + klerk_Y; } else
				if ((flag & Graphics.RIGHT) != 0) { x1 = x2 - klerk_Y; } else
				if ((flag & Graphics.HCENTER) != 0) {
					x1 -= (klerk_Y - anim.width) >> 1;
					x2 = x1 + klerk_Y;
				}
			}
		}

		// The box is half-open: x1 and y1 hit, x2 and y2 do not; example: x1 10, x2 40 hits vX 10
		// through 39.
		return (vX >= x1) && (vY >= y1) && (vX < x2) && (vY < y2);
	}
    
    /**
     * Builds the same box as the drawAnimation hit test but reports whether the point lies beside
     * it within its vertical span: left of x1 when levee is true, at or right of x2 otherwise.
     * Nothing is drawn and frameNo is not read.
     */
    public boolean levee_pravee(int idx, int posX, int posY, int anchor, int frameNo, int vX, int vY, int klerk_Y, int flag, boolean levee) {
        int x1,y1,x2,y2;
        Animation anim = ani[idx];
		x1=anim.transformX(posX,anchor);
		y1=anim.transformY(posY,anchor);
		x2 = x1 + anim.width;
		y2 = y1 + anim.height;
        if (klerk_Y > 0) {
			if (anim.height < klerk_Y) {
				if ((flag & Graphics.BOTTOM) != 0) { y1 = y2 - klerk_Y; } else
				if ((flag & Graphics.TOP) != 0) { y2 = y1 + klerk_Y; } else
				if ((flag & Graphics.VCENTER) != 0) {
					y1 -= (klerk_Y - anim.height) >> 1;
					y2 = y1 + klerk_Y;
				}
			}

			if (anim.width < klerk_Y) {
				if ((flag & Graphics.LEFT) != 0) { x2 = x1 + klerk_Y; } else
				if ((flag & Graphics.RIGHT) != 0) { x1 = x2 - klerk_Y; } else
				if ((flag & Graphics.HCENTER) != 0) {
					x1 -= (klerk_Y - anim.width) >> 1;
					x2 = x1 + klerk_Y;
				}
			}
		}

		// Example: box x 10 to 40, y 0 to 20; point (5, 10) gives true with levee set, point (40,
		// 10) gives true without it.
		return levee ? (vX < x1) && (vY >= y1) && (vY < y2) : (vY >= y1) && (vX >= x2) && (vY < y2);

    }
    
    /**
     * On a hit it sets Main.pX and pY to Integer.MIN_VALUE, so that touch point fails later tests
     * unless a box starts at that value, and one touch is acted on once.
     */
    public boolean drawAnimationCP(Graphics g, int idx, int posX, int posY, int anchor, int frameNo, int klerk_Y, int flag) {
        boolean retVal = false;
        if (drawAnimation(g, idx, posX, posY, anchor, frameNo, Main.pX, Main.pY, klerk_Y, flag)) {
            Main.pX = Integer.MIN_VALUE;
            Main.pY = Integer.MIN_VALUE;
            retVal = true;
        }
        return retVal;
    }
    
    public boolean drawAnimationRT(Graphics g, int idx, int posX, int posY, int anchor, int frameNo, int klerk_Y, int flag) {
        // The hit test, and any drawing, runs first every time; the result counts only while
        // ScreenCanvas.stylus is set.
        return drawAnimation(g, idx, posX, posY, anchor, frameNo, ScreenCanvas.stylusX, ScreenCanvas.stylusY, klerk_Y, flag) && ScreenCanvas.stylus;
    }

	public void getObject(int idx, int objID, int frame, short[]r) {
		ani[idx].getObject(objID, frame, r);
	}

	private int transformX(int idx, int x, int anchor) {
		// HCENTER centres on x, RIGHT puts the right edge at x, otherwise x is the left edge.
		// Example: width 30 centred at 100 starts at 85.
		if ( (anchor & Graphics.HCENTER)!=0 ) x -= width[idx]>>1;
		else
		if ( (anchor & Graphics.RIGHT)!=0 ) x -= width[idx];
		return x;
	}
	
	private int transformY(int idx, int y, int anchor) {
		// VCENTER centres on y, BOTTOM puts the bottom edge at y, otherwise y is the top edge;
		// example: height 21 centred at 50 starts at 40, since 21>>1 is 10.
		if ( (anchor & Graphics.VCENTER)!=0 ) y -= height[idx]>>1;
		else
		if ( (anchor & Graphics.BOTTOM)!=0 ) y -= height[idx];
		return y;
	}
	
	public int imageW(int idx) { return width[idx]; }
	public int imageH(int idx) { return height[idx]; }

	
	/**
	 * A zero width or height means one animation tile in that direction. Tiles start at the
	 * anchored corner and step by the animation size until they pass x+width and y+height;
	 * example: tile 32 wide and width 80 give tiles at x, x+32 and x+64, the last cut at x+80.
	 */
	public void fill(Graphics g, int idx, int offX, int offY, int width, int height, int anchor, int frame) {
		int _w = ani[idx].width;
		int _h = ani[idx].height;
		
		if (width  == 0) width  = _w;
		if (height == 0) height = _h;


		int x = ani[idx].transformX(offX, anchor);
		int y = ani[idx].transformY(offY, anchor);

        // The clip starts at the screen origin, not at x and y, so it only trims tiles on the
        // right and bottom.
        g.setClip(0, 0, x+width, y+height);

		int x2 = x + width;
		int y2 = y + height;
		// The animation's width and height must be positive or this loop never advances.
		for(int xx=x; xx<x2; xx+=_w) {
			for(int yy=y; yy<y2;  yy+=_h) {
				drawAnimation(g, idx, xx,yy,0,frame);
			}
		}
        // Resets to the whole screen rather than restoring any clip set before the call.
        g.setClip(0, 0, ScreenCanvas.width, ScreenCanvas.height);
	}
	
	public int animationW(int idx) { return ani[idx].width; }
	public int animationH(int idx) { return ani[idx].height; }
	
	public int animationCount() { return ani.length; }
	public int animationFrames(int idx) { return ani[idx].frameCount; }
}
