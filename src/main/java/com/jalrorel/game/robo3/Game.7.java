package com.jalrorel.game.robo3;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

public final class Game implements Defence, TouchScreen {

	/**
	 * Joystick square sizes, chosen from the screen size.
	 */
	public static int wKvadrMal, wKvadrBol;

	/**
	 * Joystick centre.
	 */
	public static int xCen, yCen;

	/**
	 * Joystick margin from the screen edge.
	 */
	public static int otstupOtKraja;

	public static int ws;

	private static String wapUrl;

	public static int level;
	private static int levelId;
	private static boolean externalLevel;
	private static int time;

	private static int levelW, levelH;
	private static int levelWpx, levelHpx;
	private static byte[][] ground, object, decor;

	private static int gameStateMy = -1;

	private static int timeRep;
	private static String message, message1, message2;
	private static String levelName;

	private static int[] zonesSeen;

	private static int tileW, tileH;
	private static byte tileSet;
	private static int speedMult;

	public static SoundManager soundManager;

	private static ImageManager imLevel, imDecor;
	private static boolean[] imDecorAnimation;
	private static boolean animationOn;

	private static String complete;
	private static String[] gameMenu;
	private static String[] editorMenu;
	private static String[] extMenu;
	private static String[] uTimeMenu;
	public static boolean internalCredits;
	private static byte[] replay;
	private static boolean replayJar;
	private static int rmsRecordLimit;
	private static String smsQ;
	private static String sms2Q;
	private static boolean supportEnabled;

	private static Image krug1 = null;
	private static Image krug2 = null;
	private static Image krug3 = null;

	private static int splashBackground = 0xffffff;
	private static final String[] groundName = { "", "", "", "" };

	/**
	 * Sound resource names.
	 */
	private static String[] soundNames = { "/main", "/robo_die", "/end", "/level_complete", "/laser_hit_bomb", "/laser_hit_gun", "/laser_hit_mirror", "/laser_hit_stone", "/move_anything", "/menu_select", "/menu_push",
			"/map", "/step" };

	private static Image splash = null;
	private static boolean ROTATE_TAKI_NET = false;
	private static int expectedScreenWidth = -1;

	public static Hashtable items = null;

	static byte[] str_b1Vendor = { 77, 73, 68, 108, 101, 116, 45, 86, 101, 110, 100, 111, 114 };
	static byte[] str_b4Platform = { 109, 105, 99, 114, 111, 101, 100, 105, 116, 105, 111, 110, 46, 112, 108, 97, 116, 102, 111, 114, 109 };
	static byte[] str_b7JarSize = { 77, 73, 68, 108, 101, 116, 45, 74, 97, 114, 45, 83, 105, 122, 101 };
	static byte[] str_b8JarURL = { 77, 73, 68, 108, 101, 116, 45, 74, 97, 114, 45, 85, 82, 76 };
	static final byte[] activateURLRes = { 15, 18, 81, 9, 14, 21, 34, 30, 97, 17 };
	static byte[] str_c2AndroidCRC = { 65, 67, 68, 70, 78 };
	public static int[] defences = { 300, 400, 300, 400, 300, 400 };
	public static String[] defenceNames = null;
	public static boolean bShowServerAd = false;
	public static boolean bShowGoogleAdMob = false;
	public static boolean DEBUG_DEFENCE = false;
	public static final long[] TRIAL_LOGIC_ARR = { 95L, 34L, -55L, 39L, 66L, 454L, 95L, -54L, 565L, 454L, 0L, -546767L };
	public static Object Game_trialLogicHTKeyArr_ref = null;
	public static int TRIAL_LOGIC_RETURN_INDEX_ = 3;
	public static String strAndroidDefenceCRCKey = "YUGUY";
	public static String[] strDEFENCE_KEYS_REF = null;
	public static Hashtable htDEFENCE_HT_REF = null;
	public static String[] defenceSMSParams = null;

	static private void load() {
		uCraft.init();
		if (!Display.getDisplay(Main.self).equals(Main.hashTbl)) {
			Main.setProperty(new String(str_c2AndroidCRC), "" + -getRandomDelay());
		}

		ScreenCanvas.KEY_LEFTSOFT = Main.getProperty("LSK1", -6);
		ScreenCanvas.KEY_LEFTSOFT2 = Main.getProperty("LSK2", 0);
		ScreenCanvas.KEY_RIGHTSOFT = Main.getProperty("RSK1", -7);
		ScreenCanvas.KEY_RIGHTSOFT2 = Main.getProperty("RSK2", 0);

		if (Main.getProperty("USE_CL", 0) == 1) {
			Main.libCanvas.ActivateCommandListener();
		}

		Main.version += " (" + Main.getProperty("PID") + ")";

		String suffix = Main.self.getAppProperty("HC-MP-suffix");
		if (suffix != null) suffix = " " + suffix;
		else suffix = "";
		processCountryCodes("SMSNUMBER", "SMSTEXT", "SMSPR", suffix);
		processCountryCodes("SMS2NUMBER", "SMS2TEXT", "SMS2PR", suffix);

		smsQ = Main.getProperty("SMSQ");
		if (smsQ != null) {
			smsQ = Utils.replace(smsQ, '%', Integer.toString(50));
			smsQ = Utils.replace(smsQ, '%', Main.getProperty("SMSPR", ""));
		}
		sms2Q = Main.getProperty("SMS2Q");
		if (sms2Q != null) {
			sms2Q = Utils.replace(sms2Q, '%', Main.getProperty("SMS2PR", ""));
		}

		supportEnabled = Main.getProperty("SE", 0) == 1;
		complete = Main.getProperty("COMPLETE");

		gameMenu = loadMenu("GM", 7);
		gameMenu[3] = "";

		editorMenu = loadMenu("EM", 9);
		uTimeMenu = loadMenu("UT", 1);
		for (int i = 0; i < uTimeMenu.length; i++)
			uTimeMenu[i] = uTimeMenu[i].replace('%', '\t');
		extMenu = loadMenu("XM", 7);

		MenuM.noSpaceTxt = Main.getProperty("NOSPACETXT", 0) == 1;

		final boolean defaultFont = Main.getProperty("DFVAL", 0) == 1;
		Main.black = new ImageFont(Main.self, "/fonts/black/", defaultFont);
		Main.blue = new ImageFont(Main.self, "/fonts/blue/", defaultFont);
		Main.white = new ImageFont(Main.self, "/fonts/white/", defaultFont);
		Main.title = new ImageFont(Main.self, "/fonts/title/", defaultFont);
		Main.clock = new ImageFont(Main.self, "/fonts/clock/", false);
		if (defaultFont) {
			Main.black.defaultBackColor = ImageFont.GRAY2;
			Main.black.defaultFrontColor = ImageFont.BLA;
			Main.blue.defaultBackColor = ImageFont.GRAY1;
			Main.blue.defaultFrontColor = ImageFont.BLU;
			Main.white.defaultBackColor = ImageFont.BLA;
			Main.white.defaultFrontColor = ImageFont.WHI;

			Main.title.defaultBackColor = ImageFont.BLA;
			Main.title.defaultFrontColor = ImageFont.YEL;
		}
		animationOn = Main.getProperty("ANIMATION", 0) != 0;
		wapUrl = Main.getProperty("WURL");
		if (wapUrl != null && !wapUrl.startsWith("http://")) {
			wapUrl = Main.self.getAppProperty(wapUrl);
		}

		internalCredits = uCraft.stateYCraft == 1;

		rmsRecordLimit = Main.getProperty("RMSRECORDLIMIT", 0);

		setState(0);

		// w3 is a third of the screen width, or a third of ESW when ESW is set and differs. For
		// example, W=240 gives 80, and ESW=360 on that screen gives 120.
		int w3 = Main.W / 3;

		expectedScreenWidth = Main.getProperty("ESW", -1);
		if (expectedScreenWidth > 0) {
			if (Main.W != expectedScreenWidth)
				w3 = expectedScreenWidth / 3;
		}

		splashBackground = 0xffffff;
		splash = ImageManager.load("/splash");
		ROTATE_TAKI_NET = true;
		DEBUG_DEFENCE = Main.getProperty("DBGDFNC", false);
		if (isDemoVersion()) {
			uCraft.stateYCraft = 0;
			supportEnabled = false;
		}

		bShowServerAd = Main.getProperty("SSAD", false);
		if (bShowServerAd) {
			// Integer.parseInt throws if PORT_ID or PROD_ID is absent or not numeric, which ends
			// load() here.
			ServerAd.init(Main.getProperty("SSADURL", null), "yumsad", Main.W, Main.H, Integer.parseInt(Main.getProperty("PORT_ID")), Integer.parseInt(Main.getProperty("PROD_ID")), 0, 0);
		}
		bShowGoogleAdMob = Main.getProperty("ADMB", false);
		if (bShowGoogleAdMob) {
			AndroidAds.init(0, 0, 185, false, true);
		}

		// GMG mode and URL: read from the settings resource, then overridden by app or system properties
		final String gmgPlayerX = "gmgPlayerX";
		// The GMG block runs only when gmgPlayerX is 1. When it runs, it always replaces wapUrl,
		// even the WURL value read above.
		if (Main.getProperty(gmgPlayerX, 0) == 1) {
			boolean GMG_Mode = false;
			String GMG_URL = "";
			try {

				DataInputStream ds = new DataInputStream(GetResource.getResourceAsStream("/GMG/GMG_settings.txt"));
				if (ds != null) {
					try {
						String curLine;
						// Each line is "Key: value". The value starts two characters after the
						// colon, so "GMG-Mode: On" gives "On". Lines without a colon are ignored.
						// A mode other than "Off" or "On" leaves the previous mode.
						while ((curLine = readLine(ds, false)) != null) {

							int i = curLine.indexOf(':');

							if (i > -1) {
								final String _GMG_Mode = "GMG-Mode";

								final String _GMG_URL = "GMG-URL";
								String property, value;

								property = curLine.substring(0, i);
								if (property.equals(_GMG_Mode)) {
									// A line ending right after the colon throws here. The outer
									// catch swallows it and stops reading the file, keeping the
									// settings read so far.
									value = curLine.substring(i + 2, curLine.length());
									if (value.equals("Off")) GMG_Mode = false;
									else if (value.equals("On")) GMG_Mode = true;
								}
								if (property.equals(_GMG_URL)) {
									GMG_URL = curLine.substring(i + 2, curLine.length());
								}

							}
						}
					} catch (EOFException e) {
					}
					ds.close();
				}
			} catch (Exception e) {

			}

			String sMTD = "GMG-Mode";
			String result = Main.self.getAppProperty(sMTD);

			// An application property takes precedence over a system property of the same name.
			if (result == null) result = System.getProperty(sMTD);

			if (result != null) {
				if (result.equals("Off")) GMG_Mode = false;
				else if (result.equals("On")) {
					sMTD = "GMG-URL";
					result = Main.self.getAppProperty(sMTD);
					if (result == null) result = System.getProperty(sMTD);

					if (result != null) {
						GMG_Mode = true;
						GMG_URL = result;
					}
				}
			}

			// An empty URL counts as off, so wapUrl becomes null rather than "".
			if (!GMG_Mode || GMG_URL.length() <= 0) GMG_URL = null;

			wapUrl = GMG_URL;
		}

		if (splash != null)
		{

			setState(2);

			Main.libCanvas.redraw();

			// The splash stays at most 1500 ms in 50 ms steps, so 30 redraws. softPause__
			// returning true cuts it short.
			final int SPLASH_TIME = 1500;
			final int DELAY = 50;
			int time = SPLASH_TIME;
			while (time > 0) {

				Main.libCanvas.redraw();

				boolean exit = softPause__(DELAY);
				if (exit) break;
				time -= DELAY;
			}
		}

		defences[0] = eVerifyVendor(Main.self, Main.hashTbl, "RM0", w3);

		soundManager = new SoundManager(soundNames, Main.getProperty("SMTYPE", 0));
		soundManager.setPriority(Main.getProperty("SOUND_PRIORITY"));

		MenuM.imMenu2 = new ImageManager("/menu2");

		defences[1] = hVerifyMEPlatform(Main.self, Main.hashTbl, "RM1", w3);

		loadOptions();
		loadUserTimes();
		TileScrolling.initBuffer();

		defences[2] = mVerifyJarSize(Main.self, Main.hashTbl, "MSS", w3);
		defences[3] = qVerifyURL(Main.self, Main.hashTbl, "RM2", w3);

		if (defenceNames == null) defenceNames = new String[] { new String(str_b1Vendor), new String(str_b4Platform), new String(str_b7JarSize), new String(str_b8JarURL), new String(activateURLRes),
				new String(str_c2AndroidCRC) };

		// GROUNDS must hold at least four "[name]" groups. Each search starts at the previous ']'.
		final String zemla = Main.getProperty("GROUNDS");
		int kon = 0;
		if (zemla != null) {
			for (int i = 0; i < 4; i++) {
				final int nat = zemla.indexOf("[", kon);
				kon = zemla.indexOf("]", nat);
				groundName[i] = zemla.substring(nat + 1, kon);
			}
		}

		try {
			// Any failure leaves defenceSMSParams null.
			defenceSMSParams = parseSmsParams(Main.getProperty("RS"), 63, SMSHandler.isSupported());
		} catch (Throwable t) {
		}

		TRIAL_LOGIC_RETURN_INDEX_ = 10;
		Game_trialLogicHTKeyArr_ref = "34KKZ";
		strDEFENCE_KEYS_REF = defenceNames;
		htDEFENCE_HT_REF = Main.hashTbl;
		strAndroidDefenceCRCKey = new String(str_c2AndroidCRC);

		// The order matters. [2] uses the old [9], and [9] uses the already incremented [0]. From
		// the initial values this gives [0]=96, [2]=-509 and [9]=550.
		TRIAL_LOGIC_ARR[0]++;
		TRIAL_LOGIC_ARR[2] -= TRIAL_LOGIC_ARR[9];
		TRIAL_LOGIC_ARR[9] += TRIAL_LOGIC_ARR[0];

		// Activation shows question 0x14. Otherwise defences[4] is set first and the sound
		// question is asked.
		if (Utils.jNeedActivation(Main.hashTbl, new String(CRC32.DEFENCE_SERVER[0]), CRC32.DEFENCE_SMS_XOR_PARAM)) {
			question(Main.getProperty("STR0"), (byte) 0x14);
		} else {
			defences[4] = Utils.lActivateURL(Main.hashTbl, new String(CRC32.DEFENCE_SERVER[0]), CRC32.DEFENCE_SMS_XOR_PARAM);
			question(Main.getProperty("SOUNDQ"), (byte) 1);
		}

		if (Main.getProperty("JSTK", 0) == 2) {

			krug1 = ImageManager.load("/krug1");
			krug2 = ImageManager.load("/krug2");
			krug3 = ImageManager.load("/krug3");

			if (Main.W <= 240) {
				wKvadrMal = 52;
				wKvadrBol = 84;
				otstupOtKraja = 7;
				yCen = Main.H - otstupOtKraja - 62;
			} else if ((Main.W <= 360) && !((Main.W == 360) && (Main.H == 640))) {
				wKvadrMal = 74;
				wKvadrBol = 136;
				otstupOtKraja = 7;

				yCen = Main.H - otstupOtKraja - 100;
			} else {
				wKvadrMal = 74;
				wKvadrBol = 150;
				otstupOtKraja = 12;

				yCen = Main.H - otstupOtKraja - 105;
			}

			xCen = Main.W >> 1;
		}

	}

	private static void loadLevelInfo() {
		// A negative level marks a level not read from the jar. Levels 0 to 9 use the teaching
		// header and show no gold or silver time.
		final boolean fromJar = level >= 0;
		if (fromJar) {
			loadReferenceTime();
			levelName = Main.getProperty("L" + Integer.toString(level));
		}
		final StringBuffer ln = new StringBuffer();
		if (level >= 0 && level < 10) ln.append(Main.getProperty("LEVELTEACH"));
		else ln.append(Main.getProperty("LEVEL"));
		ln.append('\n');
		ln.append(levelName);
		if (fromJar && level >= 10) {
			final int gt = goldTime(level);
			final int st = silverTime(level);
			ln.append('\n');
			ln.append(Main.getProperty("GOLDTIME"));
			ln.append(' ');
			ln.append(formatTime(gt, true));
			ln.append('\n');
			ln.append(Main.getProperty("SILVERTIME"));
			ln.append(' ');
			ln.append(formatTime(st, true));
		}
		final int ut = getUserTime(levelId);
		if (ut > 0) {
			ln.append('\n');
			ln.append(Main.getProperty("YTIME"));
			ln.append(' ');
			ln.append(formatTime(ut, true));
		}
		message2 = ln.toString();
		if (fromJar) message1 = Main.getProperty("L" + level + "T");

		// message is set only in these cases. Otherwise it keeps its earlier value.
		if (isRolic(level - 1)
				|| gameStateMy == 1 || gameStateMy == 2 || gameStateMy == 4 || externalLevel) {
			message = Main.getProperty("PRESSKEY");
		}
		Utils.gc();

		worldState(1);

	}

	private static void loadLevel() {
		externalLevel = false;
		levelId = level;
		// The pack holds two records per level: the map at level*2 and its replay at level*2+1.
		// Level 3 uses records 6 and 7.
		byte[] t = packRead("/", level << 1);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(t));
		loadLevel(in);
		replayReset();
		if (replayJar || level >= 0 && level < 10) {
			replay = packRead("/", (level << 1) + 1);
			timeRep = 0;
		}
		loadLevelInfo();
		initLevel(true);
		// Teaching levels never count as seen zones. Prize 23 is given once the zonesSeen entries
		// sum to at least 4.
		if ((level < 0 || level >= 10) && zonesSeen[tileSet] == 0) {
			zonesSeen[tileSet] = 1;
			if (Utils.summ(zonesSeen) >= 4) givePrise(23);
		}
	}

	private static void loadLevel(DataInputStream in) {
		try {
			// The layout is width, height, one unused byte, tileset, then the ground, decor and
			// object planes. Dimensions must be read before allocateMemory sizes the planes.
			levelW = in.readByte();
			levelH = in.readByte();
			allocateMemory();
			in.readByte(); // skipped
			tileSet = in.readByte();
			loadTileSet();
			loadPlane(in, ground, 0);
			loadPlane(in, decor, 1);
			loadPlane(in, object, 2);
			correctLevel();
			findExits();
		} catch (Exception e) {
			message("~INCORRECT DATA", true);
			Main.libCanvas.redraw();
		}
	}

	/**
	 * method to load external level
	 */
	private static void loadLevel(String name, byte[] data) {
		// level is always -1 here, but levelId keeps its previous value. A null name loads the map
		// without level info.
		level = -1;
		levelName = name;
		externalLevel = levelName != null;
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		replayReset();
		loadLevel(in);
		if (levelName != null) {
			loadLevelInfo();
		}
		precalcLevel();
		initScrolling();
		// Lasers are not traced while ws is 8.
		if (ws != 8) traceLasers();

		Utils.gc();
	}

	private static void loadTileSet() {

		// Only the low two bits are kept, so the resources are numbered 1 to 4.
		tileSet &= 3;

		imDecor = new ImageManager("/decor" + (tileSet + 1));
		imLevel = new ImageManager("/level" + (tileSet + 1));

		tileW = imLevel.imageW(0);
		tileH = imLevel.imageH(0);
		// This assumes 16-pixel units, so a 32-pixel tile gives speed 2.
		speedMult = tileW >> 4;
		imDecorAnimation = new boolean[imDecor.animationCount()];
		for (int i = 0; i < imDecorAnimation.length; i++) {
			// A decor animation counts as animated when its frame count is not 1.
			imDecorAnimation[i] = imDecor.animationFrames(i) != 1;
		}

		levelWpx = levelW * tileW;
		levelHpx = levelH * tileH;
	}

	static private void loadPlane(DataInputStream in, byte[][] a, int what) throws IOException {
		// The file stores rows in order, but the arrays are indexed [x][y].
		for (int j = 0; j < levelH; j++)
			for (int i = 0; i < levelW; i++)
				a[i][j] = in.readByte();
		// per-level patches of the loaded plane
		if (levelId == 1 && what == 1) {
			if (10 < levelW && 4 < levelH) a[10][4] = -1;
		} else if (levelId == 5 && what == 1) {
			if (5 < levelW && 3 < levelH) a[5][3] = -1;
			if (5 < levelW && 7 < levelH) a[5][7] = -1;
		} else if (levelId == 7 && what == 1) {
			if (6 < levelW && 7 < levelH) a[6][7] = -1;
			if (7 < levelW && 6 < levelH) a[7][6] = -1;
			if (3 < levelW && 7 < levelH) a[3][7] = -1;
		} else if (levelId == 18 && what == 1) {
			if (14 < levelW && 0 < levelH) a[14][0] = -1;
		} else if (levelId == 20 && what == 1) {
			if (5 < levelW && 1 < levelH) a[5][1] = -1;
			if (2 < levelW && 8 < levelH) a[2][8] = -1;
		} else if (levelId == 39) {
			if (what == 1) {
				if (15 < levelW && 7 < levelH) a[15][7] = -1;
				if (10 < levelW && 7 < levelH) a[10][7] = 9;
			} else if (what == 0) {
				if (10 < levelW && 4 < levelH) a[10][4] = 13;
			}
		} else if (levelId == 37) {
			if (what == 1 && 1 < levelW && 0 < levelH) {
				a[1][0] = 1;
			}
		}
	}

	/**
	 * Keys are the prefix followed by an index, so "GM" with 7 reads GM0 to GM6.
	 */
	private static String[] loadMenu(String a, int n) {
		String[] r = new String[n];
		for (int i = 0; i < r.length; i++)
			r[i] = Main.getProperty(a + i);
		return r;
	}

	public static void stringManagerLoad(String file, Hashtable hashtbl) {
		DataInputStream in = new DataInputStream(GetResource.getResourceAsStream(file));
		if (in != null) {
			items = hashtbl;
			if (items == null) items = new Hashtable();
			try {
				String t;
				// readUTF never returns null, so the loop ends on EOFException, which skips
				// close(). A record ending at the colon throws out of this method.
				while ((t = in.readUTF()) != null) {
					int i = t.indexOf(':');
					if (i >= 0) {
						items.put(t.substring(0, i), t.substring(i + 2));
					}
				}
				in.close();
			} catch (IOException e) {
			}
			// With a supplied table the entries go into it and items is cleared. Otherwise items
			// keeps the new table.
			if (hashtbl != null) items = null;
			Utils.gc();
		}
	}

}
