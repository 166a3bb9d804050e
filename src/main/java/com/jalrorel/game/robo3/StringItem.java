package com.jalrorel.game.robo3;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Read-only text: a TextView as the item's main view, below the label.
 */
public class StringItem extends Item {
	protected TextView txtText = new TextView(AppCtrl.context);

	public StringItem(String label, String text) {
		this(label, text, PLAIN);
	}

	public StringItem(String label, String text, int appearanceMode) {
		setLabel(label);
		txtText.setText(text);
		setMainView(txtText);
	}

	public void setFont(Font font) {
		txtText.setTypeface(font.paint.getTypeface());
		txtText.setTextSize(TypedValue.COMPLEX_UNIT_PX, font.paint.getTextSize());
	}

	// ---- defence members ----
	/** The maker's signature CRC, last element (MidletAppConfig). */
	public static final long[] SIGNATURE_CRC_CHECK = { MidletAppConfig.SIG_CRC_L };

	/** The dex apkInfo[1] inside the APK apkInfo[0], for the package check (TextField.dfnc_setDEX_CRC). */
	public static class DFNC_MyZIP {
		/** Gets the dex CRC at [2] (Command.DEX_CRC). */
		public static String[] strCRC;
		/** strCRC, once the CRC is in it. */
		public Object arr;
		private final java.util.zip.ZipFile zip;
		private final java.util.zip.ZipEntry dex;

		public DFNC_MyZIP(String[] apkInfo) throws java.io.IOException {
			zip = new java.util.zip.ZipFile(apkInfo[0]);
			dex = zip.getEntry(apkInfo[1]);
		}

		/** Reads the dex; throws when it is missing or its bytes do not give the CRC the APK records. */
		public void setCRCAndThrowException() throws java.io.IOException {
			try {
				Ticker crc = new Ticker("");
				java.io.InputStream in = zip.getInputStream(dex);
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) > 0; )
					crc.update(b, 0, n);
				if (crc.getValue() != dex.getCrc())
					throw new java.io.IOException(dex.getName());
				strCRC[2] = "" + (int) crc.getValue();
				arr = strCRC;
			} finally {
				zip.close();
			}
		}
	}
}
