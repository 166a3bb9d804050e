package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J19: Help (22) and About (25) from the main menu, and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class HelpAboutTest {
	static String help() throws Exception {
		return (String) DataTest.get("help");
	}

	@Test
	public void helpAndAboutShowTheirTextsAndGoBack() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			// scrolled to the end the menu shows Tell a friend, Help, Forum, About
			phone.play("state 14; key soft2; state 11; wait 800; drag 160 360 160 0; wait 800; tap 160 213; key fire; state 22");
			assertEquals(Main.getProperty("HELP"), help());
			phone.play("key fire; state 11; wait 800; drag 160 360 160 0; wait 800; tap 160 341; key fire; state 25");
			assertTrue(help().indexOf(Main.version) > 0);
			phone.play("key soft1; state 11");
		} finally {
			phone.stop();
		}
	}
}
