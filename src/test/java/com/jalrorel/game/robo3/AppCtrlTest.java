package com.jalrorel.game.robo3;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class AppCtrlTest {
	@Test
	public void startingTheActivityReachesTheMainMenu() throws Exception {
		Phone phone = new Phone();
		// create, start, resume: startApp starts the game thread and shows the canvas
		phone.start();
		try {
			assertSame(Main.libCanvas, AppCtrl.getCurrentCanvas());
			// the logo, then "Play with sound?": the right soft key (Android's BACK) answers no
			phone.play("state 14; key soft2; state 11");
		} finally {
			phone.stop(); // destroyApp ends the game thread
		}
	}
}
