/*
 * Canvas base for the Android port. It defines extra key codes and device types, and keeps the key
 * remap table in MidletView.keyRemap. It also opens assets, optionally passing each byte through
 * ii.dfnc_xor with a key from ii.dfnc_getResourceXorer before handing the result to ii.dfnc_cut7.
 * The key array and ii are static and shared by every caller.
 */
package com.jalrorel.game.robo3;

import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class AndroidCanvas extends Canvas {

	public static final int KEY_LEFT_SOFT = -6;
	public static final int KEY_RIGHT_SOFT = -7;

	private static byte[] xorer = new byte[] {0, 0, 0, 0, 0, 0, 0, 0};
	private static Item ii = null;
	
	public static final int KEY_BACK = 0x100010;
	public static final int KEY_MENU = 0x100011;
	public static final int KEY_A = 0x100012;
	public static final int KEY_B = 0x100013;
	public static final int KEY_X = 0x100014;
	public static final int KEY_Y = 0x100015;
	
	public static final int DEVICE_TYPE_COMMON = 0;
	public static final int DEVICE_TYPE_ODROID = 1;

	public static InputStream getSecureResource(String filename, boolean xored) throws IOException {

    	InputStream             is = AppCtrl.context.getAssets().open(filename);
    	if (xored) {

    		// If fetching the key throws, the previous static key array is kept; a null key makes
    		// the method return null.
    		try {
    			xorer = ii.dfnc_getResourceXorer(filename);
    		} catch (Exception e) {
    		}
			if (xorer == null) {
				return null;
			}
   			ByteArrayOutputStream   baos = new ByteArrayOutputStream(is.available());
   			int i = 0;
   			int j;
   			while ((j = is.read()) != -1) {
   				baos.write(ii.dfnc_xor((byte)(j & 0xFF), xorer[i]));
   				// The key index cycles: with an 8-byte key, byte 8 of the file uses key[0] again.
   				if (i + 1 < xorer.length) {
   					i++;
   				} else {
   					i = 0;
   				}
   			}
   			is.close();
   			// "rotate" xorer
   			for (i = 3; i < 6; i++) {
   				xorer[i] = xorer[i + 1];
   			}
   			is = ii.dfnc_cut7(new ByteArrayInputStream(baos.toByteArray()));
    	}
   		return is;
	}
	protected void setKeyMap(int[][] keys) {
		// Null or empty maps are accepted; otherwise only the first row is checked for exactly two
		// entries.
		if (keys != null && keys.length > 0 && keys[0].length != 2) {
			throw new IllegalArgumentException();
		}
		MidletView.keyRemap = keys;
	}
	protected int[][] getKeyMap() {
		return MidletView.keyRemap;
	}

	public static int getDeviceType() {
		// Exact, case-sensitive model match; any other model, including null, gives
		// DEVICE_TYPE_COMMON.
		return "ODROID1".equals(Build.MODEL) ? DEVICE_TYPE_ODROID : DEVICE_TYPE_COMMON;
	}
	public static Object dfnc_get_xorer() {return xorer;}
	public static Object dfnc_get_ii() {return ii;}
	public static Object dfnc_set_ii(Object i){return ii=(Item)i;}
}
