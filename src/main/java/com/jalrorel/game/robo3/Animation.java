package com.jalrorel.game.robo3;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Sprite animation read from its part of an ImageManager .bin:
 * short width, height, frameCount; per frame: short nPieces, nPieces x {frameRect, dx, dy},
 * short nObjs, nObjs x {x, y, w, h}. Pieces are frame rectangles of the ImageManager's image,
 * drawn at dx, dy from the anchored top-left corner (may be negative).
 */
public class Animation {
	int width, height, frameCount;
	private short[][] pieces; // per frame: frameRect, dx, dy, ...
	private short[][] objs;   // per frame: x, y, w, h, ...
	private ImageManager im;

	public void load(DataInputStream is, ImageManager im) throws IOException {
		this.im = im;
		width = is.readShort();
		height = is.readShort();
		frameCount = is.readShort();
		pieces = new short[frameCount][];
		objs = new short[frameCount][];
		for (int f = 0; f < frameCount; f++) {
			pieces[f] = readShorts(is, 3);
			objs[f] = readShorts(is, 4);
		}
	}

	private static short[] readShorts(DataInputStream is, int per) throws IOException {
		short[] a = new short[is.readShort() * per];
		for (int i = 0; i < a.length; i++) a[i] = is.readShort();
		return a;
	}

	public int transformX(int x, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) x -= width >> 1;
		else if ((anchor & Graphics.RIGHT) != 0) x -= width;
		return x;
	}

	public int transformY(int y, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0) y -= height >> 1;
		else if ((anchor & Graphics.BOTTOM) != 0) y -= height;
		return y;
	}

	/** frameNo keeps counting in the callers, so it wraps modulo frameCount. */
	public void drawAnimation(Graphics g, int x, int y, int anchor, int frameNo) {
		x = transformX(x, anchor);
		y = transformY(y, anchor);
		short[] p = pieces[frameNo % frameCount];
		for (int i = 0; i < p.length; i += 3) {
			im.drawImage(g, p[i], x + p[i + 1], y + p[i + 2], 0);
		}
	}

	/** Only called with extra = {0}; its meaning is unknown, so it draws as drawAnimation. */
	public void drawAnimation_my(Graphics g, int x, int y, int anchor, int frame, int[] extra) {
		drawAnimation(g, x, y, anchor, frame);
	}

	/** r = {x, y, w, h} of object objID, relative to the animation's top-left. */
	public void getObject(int objID, int frame, short[] r) {
		System.arraycopy(objs[frame % frameCount], objID * 4, r, 0, 4);
	}
}
