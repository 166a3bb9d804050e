package com.jalrorel.game.robo3;

/**
 * The one display of the app. setCurrent records the displayable at once and switches the
 * activity's content on the UI thread: a Canvas shows the game surface, a Screen its own views.
 */
public class Display {
	private static final Display display = new Display();

	private volatile Displayable current;

	public static Display getDisplay(MIDlet m) {
		return display;
	}

	public Displayable getCurrent() {
		return current;
	}

	public void setCurrent(final Displayable d) {
		final Displayable old = current;
		current = d;
		AppCtrl.context.runOnUiThread(new Runnable() {
			public void run() {
				if (old instanceof Canvas && old != d)
					((Canvas) old).setStateCurrent(false);
				d.show();
				if (d instanceof Canvas && old != d)
					((Canvas) d).setStateCurrent(true);
			}
		});
	}

	// ---- defence members ----
	/** Key of the resource xorer in the defence's property table (ImageItem.dfnc_setGameProperties). */
	public static Object XORER_REF_KEY = new Object();
	/** No text box: the resource-key call gets null. */
	public static TextBox TB_NULL;

	/**
	 * No resource key ships (the assets are plain), so this always throws: getSecureResource then
	 * keeps its all-zero key, which leaves the bytes as they are.
	 */
	public byte[] dfnc_getResourceXorerThrowsException(String name) {
		throw new IllegalStateException("no resource key");
	}

	/**
	 * Package-check hook of Game.load, not a comparison: true when the check FAILS, i.e. when the
	 * installed package's signing certificate does not have the maker's CRC
	 * (StringItem.SIGNATURE_CRC_CHECK), or classes.dex does not read back whole from its APK
	 * (Canvas.defenceMidlet -> TextBox.dfnc_calcDEX_CRC).
	 */
	public boolean equals(Object o) {
		try {
			String sig = Main.self.getAppProperty(Font.XORER_KEY.getLabel());
			long[] crc = StringItem.SIGNATURE_CRC_CHECK;
			return !(Canvas.defenceMidlet.equals(o) & sig.equals("" + (int) crc[crc.length - 1]));
		} catch (Exception e) {
			return true;
		}
	}
}
