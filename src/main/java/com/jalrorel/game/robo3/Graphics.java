package com.jalrorel.game.robo3;

/**
 * J2ME drawing context as the game uses it. GraphicsCanvas draws on an android.graphics.Canvas.
 * Anchors are the J2ME bits; anchor 0 means TOP | LEFT.
 */
public abstract class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	public abstract void setColor(int rgb);
	public abstract void setFont(Font font);
	public abstract void fillRect(int x, int y, int w, int h);
	public abstract void drawRect(int x, int y, int w, int h);
	/** Replaces the clip (J2ME), it does not intersect it with the previous one. */
	public abstract void setClip(int x, int y, int w, int h);
	public abstract int getClipX();
	public abstract int getClipY();
	public abstract int getClipWidth();
	public abstract int getClipHeight();
	public abstract void drawImage(Image img, int x, int y, int anchor);
	/** Only transform 0 (TRANS_NONE) is used by the game. */
	public abstract void drawRegion(Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor);
	public abstract void drawString(String s, int x, int y, int anchor);
	public abstract void drawSubstring(String s, int off, int len, int x, int y, int anchor);
}
