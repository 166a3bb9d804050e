/*
 * Runs the ad banner from a worker thread that keeps retrying failed loads. Callers set volatile
 * flags through show, hide, rotate and deinit; the worker checks them every 100 ms and passes each
 * view change to the UI thread through the runTask slot and runOnUiThread. When an ad callback
 * reports failure, the banner is forced hidden, a reload is requested through reGetView, and the
 * worker waits 3 s before trying again. When deinit clears the run flag, the worker posts
 * TASK_DEINIT, which removes and destroys the view; deinit waits a bounded time for that.
 * Non-overlay mode shifts the MidletView canvas by the banner height.
 */
package com.jalrorel.game.robo3;

import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.LinearLayout;

public abstract class AndroidAdsBaseMy implements Runnable, AnimationListener {
	private static final int TASK_NONE = 0;
	private static final int TASK_SHOW = 1;
	private static final int TASK_HIDE = 2;
	private static final int TASK_ROTATE = 3;
	private static final int TASK_INIT = 4;
	private static final int TASK_DEINIT = 5;
	
	private static final int TASK_REINIT = 6;
	private static final int TASK_WORKING_THREAD = -1;
	
	// init option
	protected static float scale = AppCtrl.context.getResources().getDisplayMetrics().density;
	
	protected static int ads_auto_show_time = 0;
	protected static int ads_auto_hide_time = 0;
	protected static int ads_auto_refresh_seconds = 180;
	protected static boolean ads_location_top = true;
	protected static boolean ads_overlay = true;
	
	private static Animation anmShow = null, anmHide = null;
	private static View adView = null;
	
	// banner state showed
	private static volatile boolean bEnabled = false;
	// ad state
	private static volatile boolean bStateShow = false;
	private static volatile boolean bStateShowInternal = false;
	// rotate flag
	private static volatile boolean bRotate = false;
	// ad height
	private static volatile int iAdHeight = 0;
	
	// working thread run
	private static volatile boolean bWorkRun = false;
	
	private int runTask = TASK_NONE;// working
	
	public static void init(int show_time, int hide_time, int refresh_seconds, boolean location_top, boolean overlay) {
		throw new RuntimeException("empty init()");
	}
	
	public static final void deinit() {
		bWorkRun = false;
		Thread.yield();
		// Waits for the worker's TASK_DEINIT to null adView, for at most 90 checks × 30 ms = 2.7
		// s, and returns either way.
		int rep = 0;
		while(adView != null && rep++ < 90)
		{
			SystemClock.sleep(30);
		}
	}
	
	public static final void show() {
		if(!isBannerShown()) {
			bEnabled = true;
			bStateShow = true;
		}
	}
	
	public static final void hide() {
		if(isBannerShown()) {
			bEnabled = false;
			bStateShow = false;
		}
	}
	
	public static final void rotate() {
		bRotate = true;
	}

	public static final boolean isBannerShown() {
		return ads_auto_show_time > 0 ? bEnabled : bStateShow;
	}
	
    protected static final void prepare(final AndroidAdsBaseMy android_ads, final int show_time, final int hide_time, final int refresh_seconds, final boolean location_top, final boolean overlay)
    {
    	// Starts at most one worker. Once deinit has completed, both the view and the run flag are
    	// cleared, so prepare can start a new worker.
    	if(adView == null && !bWorkRun)
    	{
			ads_auto_show_time = show_time;
			ads_auto_hide_time = hide_time;
			ads_auto_refresh_seconds = refresh_seconds;
			ads_location_top = location_top;
			ads_overlay = overlay;
			
			mainLayout = AppCtrl.getAdLayout();

			if(show_time <  1) bEnabled = true;
    		
			android_ads.runTask = TASK_WORKING_THREAD;
    		
	    	bWorkRun = true;
	    	
	    	// start working
	    	(new Thread(android_ads)).start();
	    	Thread.yield();
    	}
    }
	
	/**
	 * Written by received() from the ad callbacks, and reset to NONE by the worker before each
	 * load it waits for.
	 */
	private int receiveStatus = RECEIVE_STATUS_NONE;
	private static final int RECEIVE_STATUS_NONE = 0;
	private static final int RECEIVE_STATUS_FAILED = 1;
	private static final int RECEIVE_STATUS_RECEIVED = 2;
	
	protected void received(boolean is_ok)
	{
		receiveStatus = is_ok ? RECEIVE_STATUS_RECEIVED : RECEIVE_STATUS_FAILED;
	}
	
	private boolean isReceived()
	{
		while(receiveStatus == RECEIVE_STATUS_NONE)
		{
			SystemClock.sleep(40);
		}
		return (receiveStatus == RECEIVE_STATUS_RECEIVED);
	}

	private static LinearLayout mainLayout = null;

	public void setVisibility(int visibility) {
		if (mainLayout != null) mainLayout.setVisibility(visibility);
		if (adView != null) adView.setVisibility(visibility);
	}

    private final synchronized void runTask(final int task)
    {
    	waitTask();
    	
    	runTask = task;
    	AppCtrl.context.runOnUiThread(this);
    	Thread.yield();
    	// TASK_INIT returns without waiting; the isReceived wait after it covers the load.
    	if(task != TASK_INIT) waitTask();
    }
    
    private final void waitTask()
    {
    	while(runTask != TASK_NONE)
    	{
    		SystemClock.sleep(10);
    	}
    }
	
	@Override
	public void run() {
		try {
			switch(runTask) {
			case TASK_WORKING_THREAD:
				// Cleared first so that the worker's own runTask calls do not wait on this value.
				runTask = TASK_NONE;
				workingThread();
				break;
			case TASK_INIT:
				// new banner
				if (adView == null) {
					adView = getView();
					if (ads_overlay) {
						anmShow = new AlphaAnimation(0f, 1f);
						anmShow.setDuration(800);
						anmShow.setAnimationListener(this);
		
						anmHide = new AlphaAnimation(1f, 0f);
						anmHide.setDuration(800);
						anmHide.setAnimationListener(this);
					} else {
						adView.setBackgroundColor(0xFF000000);
					}
	        	    
					setVisibility(View.GONE);
				    mainLayout.addView(adView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
				break;
			case TASK_SHOW:
				// Placement here follows Game.admob_location_top each time the banner shows, while
				// the canvas offsets use ads_location_top.
				if (Game.admob_location_top) {
					mainLayout.setGravity(Gravity.TOP);
					// Padding from AndroidAds is applied only at the top, and only if one of the
					// four values is non-zero; otherwise the layout keeps its padding.
					if(AndroidAds.leftSpace!=0||AndroidAds.topSpace!=0||AndroidAds.rightSpace!=0||AndroidAds.bottomSpace!=0) mainLayout.setPadding(AndroidAds.leftSpace, AndroidAds.topSpace, AndroidAds.rightSpace, AndroidAds.bottomSpace);
				} else {
					mainLayout.setGravity(Gravity.BOTTOM);
				}
				setVisibility(View.VISIBLE);
				if (ads_overlay) adView.startAnimation(anmShow);				
				break;
			case TASK_HIDE:
				
				// hide an existing banner
				if (ads_overlay) {
					adView.startAnimation(anmHide);
				} else {
					setVisibility(View.GONE);
				}
				break;
			case TASK_ROTATE:
				setNextBanner(adView);
				break;
			// Requests a new ad on the existing view, and is skipped when there is no view.
			case TASK_REINIT:
				if (adView != null) {
					reGetView();
				}
				break;
			case TASK_DEINIT:
				setVisibility(View.GONE);
                // Teardown needs both the view and the layout. It also clears bWorkRun and adView,
                // which deinit is waiting on.
                if(adView != null && mainLayout != null)
                {
    			    mainLayout.removeView(adView);
    				onDestroy(adView);
    				adView = null;
    				bWorkRun = false;
                }
                break;
			}
		} finally {
			runTask = TASK_NONE;
		}
	}

    private void workingThread() {
		// Reset before TASK_INIT so that isReceived waits for this load's callback.
		receiveStatus = RECEIVE_STATUS_NONE;
		runTask(TASK_INIT);
		
		// A failed first load only causes a 3 s delay; the loop below then retries it.
		if (!isReceived())	{
			SystemClock.sleep(3000);
		}
			while(bWorkRun) {
				// Any status other than RECEIVED, including a failure reported after an earlier
				// success, triggers a reload and a new wait.
				if(receiveStatus != RECEIVE_STATUS_RECEIVED)
				{
					receiveStatus = RECEIVE_STATUS_NONE;
	        	    runTask(TASK_REINIT);
	        	    if (!isReceived()) {
		        		// After a failed reload the banner is forced hidden, so while ads keep
		        		// failing, a reload is requested about every 3 s plus load time.
		        		bStateShow = false;
	        	    	// banner show/hide
		        		if(bStateShowInternal != bStateShow) {
		        			if(bStateShow) {
		        				workingThreadShow();
		        			}
		        			else {
		        				workingThreadHide();
		        			}
		        			bStateShowInternal = bStateShow;
		        		}
	        			SystemClock.sleep(3000);
	        			continue;
	        	    }
				}
				// banner show/hide
				if(bStateShowInternal != bStateShow) {
					if(bStateShow) {
						workingThreadShow();
					}
					else {
						workingThreadHide();
					}
					bStateShowInternal = bStateShow;
				}
			
				// Waits in 100 ms steps until there is a show or hide request, deinit, a rotate
				// request, or a callback that moves the status away from RECEIVED.
				while(bStateShowInternal == bStateShow && bWorkRun && !bRotate && receiveStatus == RECEIVE_STATUS_RECEIVED) {
					SystemClock.sleep(100);
				}
			}
			// Teardown runs on the UI thread, and the worker waits for it before ending.
			runTask(TASK_DEINIT);
			adView = null;
   }

	private void workingThreadShow() {
		if(AppCtrl.midletview != null) {
			synchronized (AppCtrl.midletview.surfHolder) {
				runTask(TASK_SHOW);
				
				if (!ads_overlay) {
					// Measured once, checking every 40 ms until layout gives the banner a height,
					// then reused for every show and hide.
					if(iAdHeight == 0){
						while(adView.getHeight() < 1) {
							SystemClock.sleep(40);
						}
						iAdHeight = adView.getHeight();
						Log.i("Activity", "ViewCode: " + iAdHeight);
					}
					// With a 100 px banner at the top, the canvas moves down 100 and loses 100 of
					// height; at the bottom only the height shrinks.
					if(ads_location_top) MidletView.iGlobalCanvasDY += iAdHeight;
					MidletView.iGlobalCanvasDH -= iAdHeight;
					AppCtrl.midletview.setCanvasSize(-1, -1);
				}
			}
		}
    }

    private void workingThreadHide() {
		if(AppCtrl.midletview.surfHolder != null) {
			synchronized (AppCtrl.midletview.surfHolder) {
				// Reverses workingThreadShow with the same cached height before the banner is
				// hidden, so the offsets return to their earlier values.
				if (!ads_overlay) {
					if(ads_location_top) MidletView.iGlobalCanvasDY -= iAdHeight;
					MidletView.iGlobalCanvasDH += iAdHeight;
					AppCtrl.midletview.setCanvasSize(-1, -1);
				}
				runTask(TASK_HIDE);
			}
		}
    }
    
	protected abstract void onDestroy(View view);
	protected abstract View getView();
	protected abstract void reGetView();
	protected abstract void setNextBanner(View view);
	
	@Override
	public void onAnimationEnd(Animation anim) {
		if(ads_overlay && anim == anmHide) {
			setVisibility(View.GONE);
		}
	}
	@Override
	public void onAnimationRepeat(Animation anim) {}
	@Override
	public void onAnimationStart(Animation anim) {}
}
