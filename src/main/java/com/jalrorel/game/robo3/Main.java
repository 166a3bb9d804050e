package com.jalrorel.game.robo3;

import java.util.Hashtable;

public final class Main extends MIDlet implements Runnable {
	public static final int FPS = 25;
	public static final int SLEEPING = 1000 / FPS;
	public static ScreenCanvas libCanvas;
	private static Thread libThread;
	private static boolean firstShow = true;
	public static Main self;
	public static Hashtable hashTbl = new Hashtable();
	public static volatile boolean isActive;
	public static int W;
	public static int H;
	public static int W2;
	public static int H2;
	public static int W4;
	public static int H4;
	public static int W8;
	public static int H8;
	public static ImageFont black;
	public static ImageFont white;
	public static ImageFont blue;
	public static ImageFont clock;
	public static ImageFont title;
	public static int key;
	public static int keyRepeat;
	public static int pX;
	public static int pY;
	public static int pRepeat;
	public static int virtualKey;
	public static long oldTime;
	public static String version;
	public int i1MoDefence = (int) 1;

	public void run() {
		// wait until the app is active and a displayable is shown
		while (!isActive || Display.getDisplay(this).getCurrent() == null) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
		}
		Thread.yield();

		// keep redrawing until the game canvas becomes current
		do {
			libCanvas.redraw();
			Sleep(15L);
		} while (Display.getDisplay(self).getCurrent() != libCanvas);

		try {
			Thread.sleep(100L);
		} catch (Exception e) {
		}

		ScreenCanvas.width = libCanvas.getWidth();
		ScreenCanvas.height = libCanvas.getHeight();
		Game.init();
		oldTime = System.currentTimeMillis();

		while (isActive) {
			try {
				Game.process();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!isActive) {
				return;
			}

			libCanvas.redraw();
			long timeTaken = System.currentTimeMillis() - oldTime;
			long delay = 5L;
			if (timeTaken < (long) SLEEPING && ((long) SLEEPING - timeTaken > delay)) {
				delay = (long) SLEEPING - timeTaken;
			}

			try {
				Thread.sleep(delay);
			} catch (Exception e) {
			}
			if (System.currentTimeMillis() - oldTime > 3000L
					&& getProperty("DOPAUSE", 0) == 0) {
				if (getProperty("CORBY", 0) == 1
						&& !Game.miVikl) {
					Game.miVikl = Game.soundManager.SoundIsOn;
					Game.soundManager.stop();
					Sleep(50L);
					Game.soundManager.SoundIsOn = false;
				}
				Game.pauseInGame();
			}

			oldTime = System.currentTimeMillis();
		}

	}

	protected void startApp() {
		if (firstShow) {
			version = this.getAppProperty("MIDlet-Version");
			if (version == null) {
				version = "1.0";
			}

			self = this;
			Game.trialLogicHTKeyArr = new String((byte[]) Game.trialLogicHTKeyArr);
			GetResource.androidDefence();
			Game.GGG();
			libCanvas = new ScreenCanvas();
			libThread = new Thread(this);
			libThread.start();
			setCurrent(libCanvas);
			firstShow = false;
		} else {
			Game.start();
		}

		isActive = true;
	}

	protected void pauseApp() {
		if (!Game.konec && !Game.nepause) {
			Game.pause();
			this.notifyPaused();
		}

	}

	public void destroyApp(boolean unconditional) {
		if (!Game.konec) {
			isActive = false;
			Game.konec = true;
			Game.deinit();
			libThread = null;
			if (Game.bShowServerAd) {
				ServerAd.deinit();
			}

			if (Game.bShowGoogleAdMob) {
				AndroidAds.deinit();
			}

			System.gc();
		}

		try {
			this.notifyDestroyed();
		} catch (Exception e) {
		}
	}

	public static void setCurrent(Displayable d) {
		Display.getDisplay(self).setCurrent(d);
	}

	public static void setCurrent() {
		Display.getDisplay(self).setCurrent(libCanvas);
	}

	public static String getProperty(String key) {
		return getProperty(hashTbl, key);
	}

	public static String getProperty(String key, String defValue) {
		return getProperty(hashTbl, key, defValue);
	}

	public static final void setProperty(String key, String value) {
		hashTbl.put(key, value);
	}

	public static int getProperty(String key, int defValue) {
		return getProperty(hashTbl, key, defValue);
	}

	public static String getProperty(Hashtable hash, String key) {
		return getProperty(hash, key, null);
	}

	public static boolean getProperty(String key, boolean defValue) {
		return getProperty(hashTbl, key, defValue);
	}

	public static String getProperty(Hashtable hash, String key, String defValue) {
		String value = (String) hash.get(key);
		if (value == null) {
			value = defValue;
			System.out.println("not found " + key);
		}

		return value;
	}

	public static int getProperty(Hashtable hash, String key, int defValue) {
		String value = (String) hash.get(key);
		if (value != null) {
			try {
				defValue = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				;
			}
		}

		return defValue;
	}

	public static boolean getProperty(Hashtable hash, String key, boolean defValue) {
		String value = (String) hash.get(key);
		boolean result = defValue;
		if (value != null) {
			if (!"true".equals(value) && !"TRUE".equals(value)
					&& !"1".equals(value)) {
				result = false;
			} else {
				result = true;
			}
		}

		return result;
	}

	public static String getXProperty(String key) {
		String result = null;

		try {
			byte[] bytes = Game.hexToBytes(getProperty(key), (byte) 63, false);
			result = Utils.UTFBytes2String(bytes, false);
		} catch (Exception e) {
			;
		}

		return result;
	}

	public static void resetKeyboard() {
		ScreenCanvas.key = '\u0000';
		ScreenCanvas.keyDir = 0;
		virtualKey = '\u0000';
		key = '\u0000';
		ScreenCanvas.click = false;
		ScreenCanvas.drag = false;
		ScreenCanvas.stylus = false;
		pY = Integer.MIN_VALUE;
		pX = Integer.MIN_VALUE;
	}

	public static void Sleep(long time) {
		if (time > 0L) {
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {
				;
			}
		}

	}

      public boolean equals(Object trL_equ)  {
          boolean rrr;
          try{
              rrr=trL_equ == null ? false : Game.getTrialLogicResult(trL_equ );
              }catch(Exception e){
                  rrr=super.equals(trL_equ);
                  }return rrr;
          }
    
}
