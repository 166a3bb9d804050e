package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J21: the activity paused during play mutes the sound and opens the in-game menu; resuming restores the sound. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class PauseTest {
	@Test
	public void pauseOpensTheMenuAndMutes() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			// sound on (left soft key), New game, the first map point, in play
			phone.play("state 14; key soft1; state 11; wait 1500; tap 160 149; state 34; key fire; state 24;"
					+ "key fire; state 13; key fire; state 28; key fire; state 4; key fire; key fire");
			assertEquals(0, Game.ws);
			assertTrue(SoundManager.SoundIsOn);
			Field f = Phone.class.getDeclaredField("ac");
			f.setAccessible(true);
			ActivityController<?> ac = (ActivityController<?>) f.get(phone);
			ac.pause();
			phone.play("wait 300");
			assertFalse(SoundManager.SoundIsOn);
			assertEquals(4, Game.ws); // key 7 was injected: the in-game menu
			assertEquals(15, MenuM.menuID);
			ac.resume();
			phone.play("wait 1000");
			assertTrue(SoundManager.SoundIsOn);
			assertEquals(4, Game.ws);
		} finally {
			phone.stop();
		}
	}
}
