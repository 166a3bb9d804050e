package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The shipped data (src/main/assets, made by tools/AssetMaker.java) through the game's own readers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataTest {
	Graphics g;

	@Test
	public void textsSheetsAndFontsLoad() throws Exception {
		ActivityController<AppCtrl> ctl = Robolectric.buildActivity(AppCtrl.class).setup();
		try {
			startAtMainMenu();
			Game.initStringManager("/translate", true, null);
			for (String k : new String[] { "GID", "UT0", "SOUNDQ", "SURE", "SOUNDON", "SOUNDOFF", "CREDITS", "ML0", "FAVADD", "FAVDEL",
					"COMPLETE", "LOADING", "FAVNO", "HSCLEARED", "EDITORISSAVED", "SMSOK", "SMSFAILED", "SMSSEND", "TUTORIALEND",
					"UGCUPLOADOK", "UGCAUTHOK", "UGCREGOK", "REPLAYNO", "NOSOLUTIONS", "HELP", "HELPEDITOR", "START", "ABOUT",
					"YOURCRAFT", "CHARS", "PNEW", "TIMETABLE", "PCLEAR", "PSENDQ", "EDITORDEL", "EDITORNSAVED", "LCLEAR", "MENU",
					"SURECLEAR", "UPDATEQ", "WTIMEQ", "UPLOADREPLAY", "UPLOADERROR", "WSPOS", "REPLAYQ", "LEVEL", "LEVELTEACH",
					"GOLDTIME", "SILVERTIME", "YTIME", "BTIME", "WPOS", "LSTIME", "PRESSKEY", "WIN", "WIN2", "WIN4", "NEEDNAME",
					"NOTSOLVED", "NOSOLUTION", "REPLAYS", "UGCOK", "UGCCANCEL", "UGCNEW", "UGCLOGIN", "UGCPASSWORD", "UGCPASSWORD2",
					"UGCEMAIL", "UGCPHONE", "UGCAUTH", "UGCREG", "UGC3", "UGC3_1", "UGC17", "BAD_LG_LN_TXT", "BAD_LG_TXT",
					"BAD_PW_LN_TXT", "BAD_PW_TXT", "BAD_PW_PW2_TXT", "HCONNECT", "HSEND", "HRECV", "HERROR", "SMSNUMBER", "SMS2NUMBER" })
				assertNotNull(k, Main.getProperty(k));
			String[][] menus = { { "MM", "10" }, { "NG", "5" }, { "XM", "7" }, { "HT", "2" }, { "MC", "3" }, { "EM", "9" }, { "GM", "7" },
					{ "PR", "31" }, { "PD", "31" }, { "L", "40" } };
			for (String[] m : menus)
				for (int i = 0; i < Integer.parseInt(m[1]); i++) assertNotNull(m[0] + i, Main.getProperty(m[0] + i));
			assertEquals(1, Main.getProperty("YCE", 0));
			assertTrue(Main.getProperty("RMSRECORDLIMIT", 0) >= 60000);
			assertEquals("http://127.0.0.1:18765/ugc", Main.getProperty("YC_UGC_URL"));
			for (String k : new String[] { "RS", "RM0", "RM1", "RM2", "MSS", "STR0" }) assertNull(k, Main.getProperty(k));
			// every character a text uses has a glyph in every bitmap font
			for (String f : new String[] { "black", "blue", "white", "title" }) {
				ImageFont font = new ImageFont(Main.self, "/fonts/" + f + "/", false);
				for (Enumeration e = Main.hashTbl.elements(); e.hasMoreElements();) {
					Object v = e.nextElement();
					if (v instanceof String) for (char c : ((String) v).toCharArray())
						if (c > ' ') assertTrue(f + " lacks " + c, font.stringWidth("" + c) > 0);
				}
			}
			assertTrue(Main.clock.stringWidth("00:00.00") > 0);
			// a name in the replay list with a character no sheet holds shows it as '?'
			assertEquals("A?B?", Main.black.convert("A\u263aB\u263a"));
			// every animation the code draws exists and every frame of it draws
			String[] sheets = { "game 48", "game2 16", "menu 7", "menu2 50", "editor 16", "map 37", "logo 1", "level1 23", "level2 23",
					"level3 23", "level4 23", "decor1 10", "decor2 10", "decor3 10", "decor4 10", "prises1 6", "prises2 6", "prises3 6",
					"prises4 6", "prises5 6", "prises6 6" };
			for (String s : sheets) {
				ImageManager im = new ImageManager("/" + s.split(" ")[0]);
				assertNotNull(s, im.image);
				assertTrue(s, im.animationCount() >= Integer.parseInt(s.split(" ")[1]));
				for (int a = 0; a < im.animationCount(); a++)
					for (int f = 0; f < im.animationFrames(a); f++) im.drawAnimation(g, a, 100, 100, 0, f);
			}
			assertTrue(new ImageManager("/level1").imageW(0) >= 16);
			for (String p : new String[] { "map1", "splash", "intro", "level_end", "end", "noflip", "krug1", "krug2", "krug3" })
				assertNotNull(p, ImageManager.load("/" + p));
		} finally {
			ctl.pause().stop().destroy();
		}
	}

	@Test
	public void theFirstTwentyLevelsLoadAndTheirSolutionsReachTheExit() throws Exception {
		playLevels(0, 20);
	}

	/**
	 * Behind the failed licence check the game ends play after about 2400 frames a session, fewer
	 * than the forty levels' solutions take: LaterLevelsTest plays the rest in a session of its own.
	 */
	void playLevels(int from, int to) throws Exception {
		ActivityController<AppCtrl> ctl = Robolectric.buildActivity(AppCtrl.class).setup();
		try {
			startAtMainMenu();
			// the map: /map, /pni.dat and the map sheet, drawn once
			call("setState", 13);
			Main.libCanvas.paint(g);
			int[][] paths = (int[][]) get("levelNumbers");
			for (int p = 0; p < 3; p++)
				for (int i = 0; i < 10; i++) assertEquals(10 + 10 * p + i, paths[p][i]);
			// the tutorial levels the player plays ship no replay: their moves come from tools/levels.txt
			Map<Integer, String> plays = new HashMap<Integer, String>();
			int id = -1;
			for (String l : Files.readAllLines(Paths.get("tools/levels.txt"))) {
				if (l.startsWith("level ")) id = Integer.parseInt(l.split(" ")[1]);
				if (l.startsWith("play ")) plays.put(id, l.substring(5));
			}
			assertEquals(5, plays.size());
			for (int level = from; level < to; level++) play(level, plays.get(level));
		} finally {
			ctl.pause().stop().destroy();
		}
	}

	/**
	 * Loads the level as "show solution" does (built-in levels 0..9 always take their pack replay),
	 * then runs the game loop: process, then paint. Key 6 clears the intro texts; a level without
	 * a replay gets its moves as key presses, one each time the previous one is taken.
	 */
	void play(int level, String moves) throws Exception {
		call("worldInit");
		set("replayJar", level >= 10);
		Game.level = level;
		call("loadLevel");
		assertEquals("level " + level + " loads", 1, Game.ws);
		call("setState", 4);
		assertEquals("level " + level + " has a replay", moves == null, get("play"));
		String keys = moves == null ? "" : expand(moves);
		int k = 0;
		for (int t = 0; t < 3000 && Game.ws != 2; t++) {
			if (Game.ws == 1) Main.key = 6;
			else if (Main.key == 0 && k < keys.length()) Main.key = "0RLUD".indexOf(keys.charAt(k++));
			Game.process();
			Main.libCanvas.paint(g);
			assertEquals("level " + level + " still in play at tick " + t, 4, Game.state);
		}
		byte[][] ground = (byte[][]) get("ground");
		assertEquals("level " + level + " ends on the exit", 15, ground[(Integer) get("roboI")][(Integer) get("roboJ")]);
	}

	static String expand(String moves) {
		StringBuilder b = new StringBuilder();
		Matcher m = Pattern.compile("(\\d*)([RLUD])").matcher(moves);
		while (m.find())
			for (int i = m.group(1).isEmpty() ? 1 : Integer.parseInt(m.group(1)); i > 0; i--) b.append(m.group(2));
		return b.toString();
	}

	/**
	 * Starts the app, waits until its game thread has run Game.init, stops that thread and runs the
	 * game loop of Main.run here (process, then paint), answering "No" to the sound question, until
	 * the main menu shows.
	 */
	void startAtMainMenu() throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (Game.state == 0 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Main.isActive = false;
		Field f = Main.class.getDeclaredField("libThread");
		f.setAccessible(true);
		Thread t = (Thread) f.get(null);
		if (t != null) t.join(60000);
		g = Image.createImage(ScreenCanvas.width, ScreenCanvas.height).getGraphics();
		for (int n = 0; Game.state != 11 && n < 3000; n++) {
			if (Game.state == 14 && MenuM.questionID == 1 && n % 10 == 0) Main.libCanvas.keyPressed(ScreenCanvas.KEY_RIGHTSOFT);
			Game.process();
			Main.libCanvas.paint(g);
		}
		assertEquals(11, Game.state);
	}

	static Object get(String name) throws Exception {
		Field f = Game.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	static void set(String name, Object v) throws Exception {
		Field f = Game.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, v);
	}

	static void call(String name, Object... args) throws Exception {
		for (Method m : Game.class.getDeclaredMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				m.invoke(null, args);
				return;
			}
		throw new NoSuchMethodException(name);
	}
}
