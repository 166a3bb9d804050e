package com.jalrorel.game.robo3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.IOException;
import java.io.InputStream;

/** J2ME image on an Android Bitmap. */
public class Image {
	protected Bitmap bitmap;
	protected String filename;

	/** Runs once bitmap is set; ImageOGL registers its texture here. */
	protected void init() {
	}

	/** Decodes an asset; a missing or undecodable file is an IOException (ImageManager falls back to .jpg). */
	public static Image createImage(String name) throws IOException {
		InputStream is = GetResource.getResourceAsStream(name);
		if (is == null) throw new IOException(name + " not found");
		Bitmap b;
		try {
			b = BitmapFactory.decodeStream(is);
		} finally {
			is.close();
		}
		if (b == null) throw new IOException(name + " not decoded");
		Image img = new Image();
		img.bitmap = b;
		img.filename = name;
		img.init();
		return img;
	}

	/** Mutable image, filled white as in J2ME. */
	public static Image createImage(int w, int h) {
		Image img = new Image();
		img.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		img.bitmap.eraseColor(0xFFFFFFFF);
		img.init();
		return img;
	}

	/** A new Graphics drawing into this (mutable) image, clip = whole image. */
	public Graphics getGraphics() {
		GraphicsCanvas g = new GraphicsCanvas();
		g.canvas = new android.graphics.Canvas(bitmap);
		g.setClip(0, 0, getWidth(), getHeight());
		return g;
	}

	public int getWidth() { return bitmap.getWidth(); }
	public int getHeight() { return bitmap.getHeight(); }
}
