/* Stand-in for the legacy AdMob SDK (com.google.ads.AdRequest), which can't be had here. */
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum ErrorCode { NETWORK_ERROR }
}
