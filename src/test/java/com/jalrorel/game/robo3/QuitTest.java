/*
 * Opens the main menu and presses the right soft key to raise the quit question. It answers that
 * question with the left soft key and checks that the game flags its end and the activity is
 * finishing.
 */
package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** Quit: the main menu's right button asks, yes ends the game and the activity finishes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class QuitTest {
	@Test
	public void yesEndsTheApp() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			phone.play("state 14; key soft2; state 11; wait 800; key soft2; state 14");
			assertEquals(2, MenuM.questionID);
			// The wait gives the app time to handle the answer before the flags are read.
			phone.play("key soft1; wait 500");
			assertEquals(true, Game.konec);
			assertEquals(true, AppCtrl.appcontrol.isFinishing());
		} finally {
			phone.stop();
		}
	}
}
