package com.jalrorel.game.robo3;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * J2ME font on an Android system typeface. Sizes are px at mdpi (small 10, medium 12, large 16,
 * plus DEFAULT_FONT_SIZE_ADD), scaled by the screen density, so metrics stay the same per device.
 */
public class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_LARGE = 16;

	private static Font defaultFont;

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int height, baseline;

	private Font(int style, int size) {
		// Typeface.BOLD has the same bit value as STYLE_BOLD.
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, style));
		int px = (size == SIZE_SMALL ? 10 : size == SIZE_LARGE ? 16 : 12) + MidletAppConfig.DEFAULT_FONT_SIZE_ADD;
		paint.setTextSize(Math.round(px * Resources.getSystem().getDisplayMetrics().density));
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		height = fm.descent - fm.ascent;
		baseline = -fm.ascent;
	}

	public static Font getDefaultFont() {
		if (defaultFont == null) defaultFont = new Font(STYLE_PLAIN, SIZE_MEDIUM);
		return defaultFont;
	}

	public static Font getFont(int face, int style, int size) {
		return new Font(style, size);
	}

	public int getHeight() { return height; }
	public int getBaselinePosition() { return baseline; }

	public int stringWidth(String s) {
		return substringWidth(s, 0, s.length());
	}

	public int substringWidth(String s, int off, int len) {
		return (int) Math.ceil(paint.measureText(s, off, off + len));
	}

	// ---- defence members ----
	// Licence/tamper defence (MIDlet, ImageItem, TextField use these).
	public static Object oCurrentHTKeyOfKey;
	public static Gauge gauge;
	/** [0] the installed APK, [1] the dex in it (TextField.dfnc_prepareDEX_CRC fills them). */
	public static String[] APK_INFO = new String[2];
	/** readUTF bytes of the dex file's name. */
	public static byte[] classes_dex = {0, 11, 99, 108, 97, 115, 115, 101, 115, 46, 100, 101, 120};
	/** Its label names the app property that gives the signature CRC (MIDlet.getAppProperty). */
	public static final Command XORER_KEY = new Command(new String(new byte[] {65, 110, 100, 114, 111, 105, 100, 45, 83, 105, 103, 110, 97, 116, 117, 114, 101, 45, 67, 82, 67}), Command.SCREEN, 0);

	/** Utils.UTFBytes2String; null when the bytes do not decode. */
	public static String UTFBytes2String(byte[] b, boolean withLen) {
		try {
			return Utils.UTFBytes2String(b, withLen);
		} catch (java.io.IOException e) {
			return null;
		}
	}

	/** Last fallback of ImageItem.dfnc_putXorer2HT: no xored list is kept (the assets ship plain), so nothing is put. */
	public boolean dfnc_putXoredList(Object obj) {
		return false;
	}
}
