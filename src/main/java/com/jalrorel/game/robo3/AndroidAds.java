/*
 * Supplies the AdMob banner for the worker in AndroidAdsBaseMy. init reads the publisher id and
 * calls prepare, which starts the worker; the worker's TASK_INIT calls getView to build the AdView
 * and request the first ad. The AdListener callbacks report each load through received(), which
 * releases the worker waiting in isReceived. reGetView and setNextBanner request further ads on
 * the same view.
 */
package com.jalrorel.game.robo3;

import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public final class AndroidAds extends AndroidAdsBaseMy implements AdListener {
	static private String PUBLISHER_ID;

	public final static int refresh_seconds = 185;
	public final static int show_time = 0;
	public final static int hide_time = 0; 
	private static final String[] TEST_DEVICES = {
		AdRequest.TEST_EMULATOR,
		"7CE82DB2FAB50034F77654748E3B0A87",
		"CF95DC53F383F9A836FD749F3EF439CD",
		"CF5205CB1254E6F40D9386FC64914E06"
	};
	public final static AdSize bannerType = AdSize.BANNER;
	/**
	 * Padding for the banner layout, which the base TASK_SHOW applies only for top placement and
	 * only when one of the four values is non-zero.
	 */
	public static int leftSpace = 0;
	public static int topSpace = 0;
	public static int rightSpace = 0;
	public static int bottomSpace = 0;
	public static int barColor = 0x4A92DE;
	/**
	 * True after the last ad request succeeded and false after it failed.
	 */
	public static boolean admobAnswer = false;
	
	public static final void init(int show_time, int hide_time, int refresh_seconds, boolean location_top, boolean overlay) 
	{
		// Set before prepare, because getView reads it on the UI thread when the worker posts
		// TASK_INIT.
		PUBLISHER_ID = Main.getProperty("AMB_ID", "123");		
		prepare(new AndroidAds(), show_time, hide_time, refresh_seconds, location_top, overlay);
	}
	
	@Override
	protected void onDestroy(View view) {
		// Errors from destroy are swallowed, so the base teardown that calls this still removes
		// and nulls its view.
		try {
			((AdView)view).destroy();
		} catch (Exception e) {}
	}

	@Override
	protected View getView() {
		
		// Kept in the static adView so reGetView() can reload the same view.
		adView = new AdView(AppCtrl.context, bannerType, PUBLISHER_ID);
		
		// The listener is attached before loadAd so that the answer to the first request reaches
		// received().
		adView.setAdListener(this);
		adView.loadAd(getAdRequest());
		return adView;
	}
	
	public static AdView adView;
	
	@Override
	protected void reGetView() {
		// Reloads the view kept in the static field; the base only posts this when its own view
		// exists.
		adView.loadAd(getAdRequest());
	}

	@Override
	protected void setNextBanner(View view) {
		((AdView)view).loadAd(getAdRequest());
	}
		
	private final AdRequest getAdRequest() {
			return new AdRequest();
	}

	public static int getBannerHeight() {
		// Banner sizes are in dp and are scaled by display density: BANNER at density 1.5 gives 50
		// × 1.5 = 75 px high, and 320 × 1.5 = 480 px wide.
		return (int)((bannerType == AdSize.BANNER ? 50 : 60) * getScale());
	}

	public static int getBannerWidth() {
		return (int)((bannerType == AdSize.BANNER ? 320 : 468) * getScale());
	}
	
	public static float getScale() {
		return scale;
	}
	
	@Override
	public void onDismissScreen(Ad ad) {}
	@Override
	public void onLeaveApplication(Ad ad) {}
	@Override
	public void onPresentScreen(Ad ad) {}

	@Override
	public void onReceiveAd(Ad ad) {
		admobAnswer = true;
		received(true);
	}

	@Override
  	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		admobAnswer = false;
		// hide() runs before received(false), so the show flag is already cleared when the worker
		// wakes up and retries.
		hide();
		received(false);
  	}
}
