/*
 * A MIDlet-style base class on Android. Subclasses supply startApp, pauseApp and destroyApp, and
 * setState calls them when the run or pause state changes. Property queries are answered from the
 * package's PackageInfo. URLs open through a browsable VIEW intent, and notifyDestroyed forwards
 * to AppCtrl.appcontrol when it is set.
 */
package com.jalrorel.game.robo3;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public abstract class MIDlet {
	
	private String JalroRel="ExampleSoft";
	
	protected int state = 0;
	protected static final int STATE_NONE = 0;
	protected static final int STATE_RUN  = 1;
	protected static final int STATE_PAUSE= 2;
	public static  int GET_SIGNATURES;

	static {
		Canvas.defenceMidlet = new _EMPTY_MIDLET_();
		GET_SIGNATURES = 128;
	}

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	/**
	 * Returns at once when the state is unchanged. Otherwise the state is stored in finally, so it
	 * is recorded even if the callback throws. Any value other than STATE_RUN or STATE_PAUSE,
	 * including STATE_NONE, leaves state untouched.
	 */
	protected void setState(int nextState) {
		if (nextState == state) {
			return;
		}
		switch (nextState) {
		case STATE_RUN:
			try {
				startApp();
			}
			finally {
				state = nextState; 
			}
			break;
		case STATE_PAUSE: 
			try {
				pauseApp();
			}
			finally {
				state = nextState;
			}
			break;
		}
	}

    protected MIDlet() {
    	Font.gauge = new Gauge(new String(new byte[] { 0, 6, -48,-67, -48,-80, -47,-123}), false, 2,1);  
    	AndroidCanvas.dfnc_set_ii(new ImageItem(AppCtrl.context.getPackageName(), null, 0, AppCtrl.context.getPackageName()));
    }
    
    public final void notifyDestroyed() {
    	try{ if(AppCtrl.appcontrol != null){AppCtrl.appcontrol.destroy();} }catch (Exception e){}
	}

	public final void notifyPaused() {
	}

	public final void resumeRequest() {
	}

	public final int checkPermission( String permission) {
		return 1;
	}	
	
	/**
	 * Keys are compared in order, and the result is null for an unmatched key or when the package
	 * lookup fails. A null key throws NullPointerException at the first equals. For example,
	 * versionCode 12 is returned as "12".
	 */
	public final String getAppProperty( String key) {
		String res=null;
		try {
			PackageManager pm=AppCtrl.context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(AppCtrl.context.getPackageName(),  GET_SIGNATURES);
			if (key.equals("MIDlet-Version") || key.equals("versionName") ) {
				res=pi.versionName;
			} else
			if (key.equals("versionCode") ) {
				res=pi.versionCode+"";
			} else			
	        if (Canvas.defenceMidlet.equals(key)) {
                res = pi.packageName + "";
            } else
            if (key.equals("MIDlet-Vendor") ) {
				res=JalroRel;
			} else
			if (Font.XORER_KEY.getLabel().equals(key)) {
				res=new Command(key,4,2).dfnc_setSIG(pi,key);
			} 
		} catch (PackageManager.NameNotFoundException e) {
		}
		return res;
	}	

	/**
	 * Always returns false, and any failure to start the activity is swallowed.
	 */
	public final boolean platformRequest( String URL) {
		try{
			Intent i= new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
		    i.setData(Uri.parse(URL));
		    AppCtrl.context.startActivity(i);
		}catch (Exception e) {}
		return false;
	}
}
