package com.jalrorel.game.robo3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The launcher activity that hosts the MIDlet: it holds the game surface (with the ad banner
 * layout over it), creates Main and passes the activity's lifecycle on to it.
 */
public class AppCtrl extends Activity {
	public static Activity context;
	public static AppCtrl appcontrol;
	public static MidletView midletview;
	public static volatile boolean bStatePause = true;

	private static LinearLayout adLayout;
	private static final Object resultLock = new Object();
	private static Intent resultData;
	private static boolean resultReady;

	private Main main;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MidletAppConfig.FULL_SCREEN)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (MidletAppConfig.KEEP_SCREEN_ON)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		appcontrol = this;
		FrameLayout root = new FrameLayout(this);
		midletview = new MidletViewCanvas(this);
		root.addView(midletview);
		adLayout = new LinearLayout(this);
		root.addView(adLayout, new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(root);
		// The MIDlet constructor needs context.
		main = new Main();
	}

	protected void onResume() {
		super.onResume();
		bStatePause = false;
		// The first time startApp starts the game thread and shows the canvas.
		main.setState(MIDlet.STATE_RUN);
	}

	protected void onPause() {
		bStatePause = true;
		main.setState(MIDlet.STATE_PAUSE);
		super.onPause();
	}

	protected void onDestroy() {
		main.destroyApp(true);
		super.onDestroy();
	}

	public void destroy() {
		finish();
	}

	public static LinearLayout getAdLayout() {
		return adLayout;
	}

	public static Canvas getCurrentCanvas() {
		Displayable d = Display.getDisplay(null).getCurrent();
		return d instanceof Canvas ? (Canvas) d : null;
	}

	/**
	 * Starts the activity on the UI thread and blocks the calling (non-UI) thread until it
	 * returns. Gives its result data, or null when it was cancelled or could not start.
	 */
	public static Intent getActivityResult(final Intent intent) {
		synchronized (resultLock) {
			resultReady = false;
			resultData = null;
		}
		context.runOnUiThread(new Runnable() {
			public void run() {
				try {
					context.startActivityForResult(intent, 1);
				} catch (ActivityNotFoundException e) {
					appcontrol.onActivityResult(1, RESULT_CANCELED, null);
				}
			}
		});
		synchronized (resultLock) {
			while (!resultReady) {
				try {
					resultLock.wait();
				} catch (InterruptedException e) {
					return null;
				}
			}
			return resultData;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		synchronized (resultLock) {
			resultData = resultCode == RESULT_OK ? data : null;
			resultReady = true;
			resultLock.notifyAll();
		}
	}
}
