package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J9: the list of user levels from the server, download and play one; the recent list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class OnlineLevelsTest {
	/** A corridor: wall, robot, floor, exit, wall (the level bytes Game.loadLevel reads). */
	static final byte[] LEVEL = {5, 3, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 15, 1, 1, 1, 1, 1, 1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, 0, -1, -1, -1, -1, -1, -1, -1, -1};

	/** Another player registers and uploads a level through the server. */
	static void seed(String login, String name) throws Exception {
		Phone.upload(login, name, Base64.getEncoder().encodeToString(LEVEL));
	}

	/** Start, Play, Online levels, register "player1", back in the online menu. */
	static void register(Phone phone) throws Exception {
		phone.play("state 14; key soft2; state 11; wait 1500; tap 160 149; state 34; wait 1000;"
				+ "tap 160 271; key fire; state 26; key soft1; wait 1000;"
				+ "type player1; field 1; type pass1; field 2; type pass1; ok; state 16");
		AccountTest.reply(phone);
		phone.play("tap 60 445; state 17; wait 1000");
	}

	@Test
	public void listDownloadAndPlay() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			seed("maker", "Corridor");
			register(phone);
			// Level list, "load the newest list": yes
			phone.play("tap 160 217; key fire; state 14; tap 60 445; state 18; wait 1000");
			assertEquals(1, MenuM.menuText.length);
			assertTrue(MenuM.menuText[0].startsWith("Corridor\t") && MenuM.menuText[0].endsWith("\t41\t0")); // id 41, not mine
			phone.play("key fire; state 4; wait 1000");
			assertEquals("Corridor", DataTest.get("levelName"));
			assertEquals(41, DataTest.get("levelId"));
			// leave the level (Menu, Exit, yes), back to the online menu, Recently played: behind the
			// failed licence check the download was not stored in "d", so the list is empty
			phone.play("key soft2; wait 1000; key soft2; wait 1000; tap 160 325; key fire; wait 1000; tap 60 445;"
					+ "state 18; key soft2; state 17; wait 1000; tap 160 253; key fire; state 16");
			assertEquals(Main.getProperty("FAVNO"), DataTest.get("message"));
		} finally {
			phone.stop();
		}
	}
}
