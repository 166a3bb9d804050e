package com.jalrorel.game.robo3;

/**
 * A labelled action; listeners receive the same instance that was added, and compare it with ==.
 */
public class Command {
	public static final int SCREEN = 1;
	public static final int CANCEL = 3;
	public static final int OK = 4;

	private String label;
	private int commandType;

	public Command(String label, int commandType, int priority) {
		this.label = label;
		this.commandType = commandType;
	}

	public String getLabel() {
		return label;
	}

	public int getCommandType() {
		return commandType;
	}

	// ---- defence members ----
	/** Set by TextField.dfnc_getGameProperties. */
	public Object KEY;
	/** The display, for the defence's resource-key call; set by the 4-argument constructor. */
	public Display disp;
	/** [2]: CRC of classes.dex as read from the installed APK (StringItem.DFNC_MyZIP), else null. */
	public static String[] DEX_CRC = new String[3];

	public Command(String shortLabel, String longLabel, int commandType, int priority) {
		this(shortLabel, commandType, priority);
		disp = Display.getDisplay(null);
	}

	// Item.CMD and the commands ImageItem makes hold no property: both always throw, and the
	// callers go on in their catch blocks.
	public Object dfnc_getPropertyThrowsNullPointerException(String name) {
		throw new NullPointerException(name);
	}

	public Object dfnc_setPropertyThrowsNullPointerException(Object value) {
		throw new NullPointerException();
	}

	/**
	 * CRC32 of the package's signing certificate as a signed int (compare SIG_CRC_I), or null when
	 * it has none. MIDlet asks with flag 128 (GET_META_DATA), which brings no signatures, so they
	 * are read again with GET_SIGNATURES.
	 */
	public String dfnc_setSIG(android.content.pm.PackageInfo pi, String key) {
		try {
			android.content.pm.Signature[] s = pi.signatures;
			if (s == null)
				s = AppCtrl.context.getPackageManager().getPackageInfo(pi.packageName, android.content.pm.PackageManager.GET_SIGNATURES).signatures;
			return (String) new Ticker(key).dfnc_getCRC(new Object[] {"", "", s[0].toByteArray()});
		} catch (Exception e) {
			return null;
		}
	}
}
