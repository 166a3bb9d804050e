/* Stand-in for the legacy AdMob SDK (com.google.ads.AdSize), which can't be had here. */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
