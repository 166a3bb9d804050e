/*
 * Stand-in for the legacy AdMob SDK (com.google.ads.AdView), which can't be had here: a plain View
 * that never shows an ad. There is no ad network, so loadAd tells the listener no ad was received.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
	}

	public void setAdListener(AdListener l) {
		listener = l;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NETWORK_ERROR);
	}

	public void destroy() {
		listener = null;
	}
}
