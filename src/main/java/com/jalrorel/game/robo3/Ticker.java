package com.jalrorel.game.robo3;

public class Ticker extends java.util.zip.CRC32 {

	protected String string = null;

	/**
	 * This constructor accepts string.
	 * @param str - text which was set for ticker and which will be shown.
	 */
	public Ticker(String str) {
		super();
		
		if (str == null)
			throw new NullPointerException();
		string = str;
	}

	/**
	 * This method accepts new text for ticker.
	 */
	public void setString(String str) {
		if (str == null)
			throw new NullPointerException();
		string = str;
		
	}

	/**
	 * Returns text of ticker.
	 */
	public String getString() {
		return string;
	}

	/**
	 * Returns the CRC32 of the byte array in params[2] as a string,
	 * unless params[0] or params[1] parses as an integer.
	 */
	public Object dfnc_getCRC(Object params1) {

		Object ret_val = null;

		String string = null;

		Object params = params1;

		// A fresh instance, so the checksum covers only the bytes in params[2].
		Ticker crc32 = new Ticker("");

		try {
			
			string = crc32.getString();
			
			ret_val = string+Integer.parseInt(""+((Object[])params)[0]);

		} catch (Exception e) {
			try {
				
				crc32.update((byte[])((Object[])params)[2]);
				
				ret_val = string+Integer.parseInt(""+((Object[])params)[1]);
			} catch (Exception e1) {
				// The CRC is cast to int, so values above 2147483647 print negative: 0xFFFFFFFF
				// prints as -1.
				ret_val = string+(int)crc32.getValue();
			}
		}

		return ret_val;

	}
	
}
