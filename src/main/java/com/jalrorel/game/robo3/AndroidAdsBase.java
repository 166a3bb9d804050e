/*
 * Drives an ad banner from a background worker thread. A subclass's static init calls prepare,
 * which stores the options and starts a thread on the same instance. That thread builds the view
 * through the UI thread, waits for the subclass to call received(), and then checks volatile flags
 * set by show, hide, rotate and deinit every 100 ms. Each view change is handed to the UI thread,
 * one task at a time, through the runTask field and runOnUiThread. In non-overlay mode, showing
 * and hiding also move and resize the MidletView canvas by the banner height under the surfHolder
 * lock.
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

public abstract class AndroidAdsBase implements Runnable, AnimationListener {
	private static final int TASK_NONE = 0;
	private static final int TASK_SHOW = 1;
	private static final int TASK_HIDE = 2;
	private static final int TASK_ROTATE = 3;
	private static final int TASK_INIT = 4;
	
	/**
	 * Marks the first run(), which is made on the worker thread itself, apart from tasks posted to
	 * the UI thread.
	 */
	private static final int TASK_WORKING_THREAD = -1;
	
	// init option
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
	
	/**
	 * Static methods are not overridden: a subclass declares its own static init that calls
	 * prepare, and calling this one throws.
	 */
	public static void init(int show_time, int hide_time, int refresh_seconds, boolean location_top, boolean overlay) {
		throw new RuntimeException("empty init()");
	}
	
	/**
	 * Only clears the run flag. The worker notices within one 100 ms check, leaves its loop and
	 * destroys the view; this method does not wait for that.
	 */
	public static final void deinit() {
		bWorkRun = false;
		Thread.yield();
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

	/**
	 * With auto timing (show time above zero), the worker itself flips bStateShow, so the caller's
	 * request held in bEnabled is reported instead.
	 */
	public static final boolean isBannerShown() {
		return ads_auto_show_time > 0 ? bEnabled : bStateShow;
	}
	
    protected static final void prepare(final AndroidAdsBase android_ads, final int show_time, final int hide_time, final int refresh_seconds, final boolean location_top, final boolean overlay)
    {
    	// A second call is ignored while a view exists or the worker is running.
    	if(adView == null && !bWorkRun)
    	{
			ads_auto_show_time = show_time;
			ads_auto_hide_time = hide_time;
			ads_auto_refresh_seconds = refresh_seconds;
			ads_location_top = location_top;
			ads_overlay = overlay;
			
			mainLayout = AppCtrl.getAdLayout();

			// Without auto timing, bEnabled starts true. In auto mode it stays false until show()
			// is called, so no timed toggling happens before then.
			if(show_time <  1) bEnabled = true;
    		
			// Set before the thread starts so that run() on the new thread takes the
			// TASK_WORKING_THREAD branch.
			android_ads.runTask = TASK_WORKING_THREAD;
    		
	    	bWorkRun = true;
	    	
	    	// start working
	    	(new Thread(android_ads)).start();
	    	Thread.yield();
    	}
    }
	
	private int receiveStatus = RECEIVE_STATUS_NONE;
	private static final int RECEIVE_STATUS_NONE = 0;
	private static final int RECEIVE_STATUS_FAILED = 1;
	private static final int RECEIVE_STATUS_RECEIVED = 2;
	
	protected void received(boolean is_ok)
	{
		receiveStatus = is_ok ? RECEIVE_STATUS_RECEIVED : RECEIVE_STATUS_FAILED;
	}
	
	/**
	 * Blocks the worker, sleeping 40 ms per check, until received() has been called, then reports
	 * whether the load succeeded.
	 */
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

    /**
     * Single hand-off to the UI thread: waits for the previous task to clear, stores the new one,
     * posts run(), then waits for it to finish. TASK_INIT is the exception and returns at once;
     * the isReceived wait that follows covers it. synchronized keeps two callers from overwriting
     * the slot.
     */
    private final synchronized void runTask(final int task)
    {
    	waitTask();
    	
    	runTask = task;
    	AppCtrl.context.runOnUiThread(this);
    	Thread.yield();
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
				// Cleared before workingThread starts, because its first runTask(TASK_INIT) would
				// otherwise wait on this value forever.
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
					mainLayout.setGravity(ads_location_top ? Gravity.TOP : Gravity.BOTTOM);
	        	    
					// The banner is added hidden and stays GONE until the first TASK_SHOW.
					setVisibility(View.GONE);
				    mainLayout.addView(adView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
				break;
			case TASK_SHOW: {
				setVisibility(View.VISIBLE);
				if (ads_overlay) adView.startAnimation(anmShow);
			}
				break;
			case TASK_HIDE:
				// hide an existing banner
				if (ads_overlay) {
					// In overlay mode the view only becomes GONE when this fade ends, through
					// onAnimationEnd.
					adView.startAnimation(anmHide);
				} else {
					setVisibility(View.GONE);
				}
				break;
			case TASK_ROTATE:
				setNextBanner(adView);
				break;
			}
		} finally {
			// Reset even when a task throws, so the waiting worker is released.
			runTask = TASK_NONE;
		}
	}

    private void workingThread() {
		long lNextTime = 0;// hide ads first, only for show time
	    
		runTask(TASK_INIT);
		
		// If the first ad fails, the view is destroyed and the worker ends without entering the
		// loop.
		if (!isReceived())	{
			onDestroy(adView);
		} else {				
			while(bWorkRun) {
			// rotation
				if(bRotate) {
					bRotate = false;
					
					// Rotation holds the same surfHolder lock as showing and hiding.
					synchronized (AppCtrl.midletview.surfHolder) {
						runTask(TASK_ROTATE);
	            	}
				}

				// banner show/hide
				if(bStateShowInternal != bStateShow) {
					if(bStateShow) {
						workingThreadShow();
						// Show time is in seconds: with show_time 30, the banner is due to hide 30
						// 000 ms from now.
						if(ads_auto_show_time > 0) lNextTime = System.currentTimeMillis() + ads_auto_show_time * 1000;
					}
					else {
						workingThreadHide();
						if(ads_auto_show_time > 0) lNextTime = System.currentTimeMillis() + ads_auto_hide_time * 1000;
					}
					bStateShowInternal = bStateShow;
				}
			
				while(bStateShowInternal == bStateShow && bWorkRun && !bRotate) {
					if (ads_auto_show_time > 0) {
						// The timed toggle only runs while enabled. With show 30 and hide 60, the
						// banner is visible for 30 s and hidden for 60 s in turn, until hide()
						// clears bEnabled.
						if (bStateShowInternal == bStateShow && bEnabled && System.currentTimeMillis() >= lNextTime) {
							// reverse printed flag
							bStateShow = !bStateShow;
							break;
						}
						SystemClock.sleep(100);
					}
					else {
						SystemClock.sleep(100);
					}
				}
			}
			onDestroy(adView);
		} 
   }

    private void workingThreadShow() {
		if(AppCtrl.midletview != null) {
			synchronized (AppCtrl.midletview.surfHolder) {
				runTask(TASK_SHOW);
				
				if (!ads_overlay) {
					// The height is measured once, checking every 40 ms until layout gives the
					// view a size, and is cached for every later show and hide.
					if(iAdHeight == 0){
						while(adView.getHeight() < 1) {
							SystemClock.sleep(40);
						}
						iAdHeight = adView.getHeight();
						Log.i("Activity", "ViewCode: " + iAdHeight);
					}
					// With a 75 px banner at the top, the canvas moves down 75 and loses 75 of
					// height; at the bottom only the height shrinks.
					if(ads_location_top) MidletView.iGlobalCanvasDY += iAdHeight;
					MidletView.iGlobalCanvasDH -= iAdHeight;
					AppCtrl.midletview.setCanvasSize(-1, -1);
				}
			}
		}
    }

    private void workingThreadHide() {
		if(AppCtrl.midletview != null) {
			synchronized (AppCtrl.midletview.surfHolder) {
				// Undoes exactly what workingThreadShow added, using the same cached height, and
				// restores the canvas before the banner is hidden.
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
	protected abstract void setNextBanner(View view);
	
	@Override
	public void onAnimationEnd(Animation anim) {
		// Ends an overlay hide: once the fade-out is complete, the banner is taken out of layout.
		if(ads_overlay && anim == anmHide) {
			setVisibility(View.GONE);
		}
	}
	@Override
	public void onAnimationRepeat(Animation anim) {}
	@Override
	public void onAnimationStart(Animation anim) {}
}
