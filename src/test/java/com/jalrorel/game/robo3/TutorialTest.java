package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J2: the tutorial's level 0 plays its demo replay to the exit, then level 1 is the player's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class TutorialTest {
	@Test
	public void demoPlaysThenTheNextLevelLoads() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			// Play, Tutorial
			phone.play("state 14; key soft2; state 11; wait 1500; tap 160 149; state 34; tap 160 199; key fire; state 4");
			assertEquals(0, Game.level);
			assertTrue((Boolean) DataTest.get("play")); // level 0 is a demo: its pack replay plays
			phone.play("key soft1"); // the demo's hint needs the left soft key
			for (int t = 0; t < 300 && Game.level == 0; t++) phone.play("wait 100");
			for (int t = 0; t < 100 && (Boolean) DataTest.get("play"); t++) phone.play("wait 100"); // while level 1 loads
			assertEquals(1, Game.level);
			assertEquals(4, Game.state);
			assertFalse((Boolean) DataTest.get("play")); // level 1 has no replay: the player plays it
		} finally {
			phone.stop();
		}
	}
}
