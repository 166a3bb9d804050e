/* Stand-in for the legacy AdMob SDK (com.google.ads.Ad), which can't be had here. */
package com.google.ads;

public interface Ad {
}
