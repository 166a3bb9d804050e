package com.jalrorel.game.robo3;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Graphics on an android.graphics.Canvas: the screen (MidletViewCanvas sets canvas before every
 * paint) or a mutable Image (Image.getGraphics). The J2ME clip is kept in fields and applied
 * around each drawing call with save/clipRect/restore, so it replaces rather than intersects and
 * leaves the canvas state as it was.
 */
public class GraphicsCanvas extends Graphics {
	public android.graphics.Canvas canvas;
	public int iTranslateX, iTranslateY;

	private int clipX, clipY, clipW = Short.MAX_VALUE, clipH = Short.MAX_VALUE;
	private final Paint paint = new Paint();
	private Paint textPaint;
	private Font font;
	private final Rect src = new Rect(), dst = new Rect();

	public void setColor(int rgb) {
		paint.setColor(0xFF000000 | rgb);
	}

	public void setFont(Font f) {
		font = f;
		textPaint = new Paint(f.paint);
	}

	public void setClip(int x, int y, int w, int h) {
		clipX = x; clipY = y; clipW = w; clipH = h;
	}

	public int getClipX() { return clipX; }
	public int getClipY() { return clipY; }
	public int getClipWidth() { return clipW; }
	public int getClipHeight() { return clipH; }

	private int clip() {
		int s = canvas.save();
		// Skia sorts the rectangle, so a J2ME empty clip (w or h <= 0) must be made explicitly.
		canvas.clipRect(clipX, clipY, clipX + Math.max(clipW, 0), clipY + Math.max(clipH, 0));
		return s;
	}

	/** Nothing is drawn for w or h <= 0, as in J2ME (Skia would fill the sorted rectangle). */
	public void fillRect(int x, int y, int w, int h) {
		if (w <= 0 || h <= 0) return;
		int s = clip();
		canvas.drawRect(x, y, x + w, y + h, paint);
		canvas.restoreToCount(s);
	}

	/** Outline covering w + 1 by h + 1 pixels, as in J2ME. */
	public void drawRect(int x, int y, int w, int h) {
		int s = clip();
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.restoreToCount(s);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
	}

	public void drawRegion(Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
		if ((anchor & HCENTER) != 0) x -= w >> 1; else if ((anchor & RIGHT) != 0) x -= w;
		if ((anchor & VCENTER) != 0) y -= h >> 1; else if ((anchor & BOTTOM) != 0) y -= h;
		src.set(sx, sy, sx + w, sy + h);
		dst.set(x, y, x + w, y + h);
		int s = clip();
		canvas.drawBitmap(img.bitmap, src, dst, null);
		canvas.restoreToCount(s);
	}

	public void drawString(String str, int x, int y, int anchor) {
		drawSubstring(str, 0, str.length(), x, y, anchor);
	}

	public void drawSubstring(String str, int off, int len, int x, int y, int anchor) {
		if (font == null) setFont(Font.getDefaultFont());
		if ((anchor & HCENTER) != 0) x -= font.substringWidth(str, off, len) >> 1;
		else if ((anchor & RIGHT) != 0) x -= font.substringWidth(str, off, len);
		if ((anchor & BOTTOM) != 0) y += font.getBaselinePosition() - font.getHeight();
		else if ((anchor & BASELINE) == 0) y += font.getBaselinePosition();
		textPaint.setColor(paint.getColor());
		int s = clip();
		canvas.drawText(str, off, off + len, x, y, textPaint);
		canvas.restoreToCount(s);
	}
}
