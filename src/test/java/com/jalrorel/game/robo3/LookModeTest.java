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

/** J3: in play, fire enters look mode, the arrows scroll the view and not the robot, fire leaves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class LookModeTest {
	@Test
	public void lookModeScrollsTheView() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			// New game, the first map point (level 10), in play
			phone.play("state 14; key soft2; state 11; wait 1500; tap 160 149; state 34; key fire; state 24;"
					+ "key fire; state 13; key fire; state 28; key fire; state 4; key fire; key fire");
			assertEquals(0, Game.ws);
			int x = (Integer) DataTest.get("scrollX"), i = (Integer) DataTest.get("roboI");
			phone.play("key fire");
			assertTrue((Boolean) DataTest.get("lookMode"));
			phone.play("key right; key right");
			assertTrue((Integer) DataTest.get("scrollX") > x);
			assertEquals(i, DataTest.get("roboI"));
			phone.play("key soft1"); // the left soft key (6) leaves too
			assertFalse((Boolean) DataTest.get("lookMode"));
		} finally {
			phone.stop();
		}
	}
}
