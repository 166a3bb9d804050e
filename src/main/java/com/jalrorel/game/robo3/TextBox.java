package com.jalrorel.game.robo3;

/**
 * A full screen text entry: a TextField (with its EditText made on the UI thread) as the body.
 */
public class TextBox extends Screen {
	protected TextField field;

	public TextBox(String title, String text, int maxSize, int constraints) {
		setTitle(title);
		field = new TextField(null, text, maxSize, constraints);
		body.addView(field.getView());
	}

	public String getString() {
		return field.getString();
	}

	// ---- defence members ----
	/**
	 * DEX/APK hook (_EMPTY_MIDLET_.equals; MIDlet.getAppProperty asks it with every key): for the
	 * property table, true when classes.dex of the installed APK (Font.APK_INFO) reads back with
	 * the CRC its APK records; false for anything else.
	 */
	public boolean dfnc_calcDEX_CRC(Object o) {
		if (!(o instanceof java.util.Hashtable))
			return false;
		String crc = Item.defenceTextField.dfnc_setDEX_CRC();
		return crc != null && crc.length() > 0;
	}
}
