package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J13: main menu item 5 lists the achievements (none earned yet); back returns to the menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class AchievementsListTest {
	@Test
	public void achievementsAreListed() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			// scroll to the end, then back a little: Achievements is the top row
			phone.play("state 14; key soft2; state 11; wait 800; drag 160 360 160 0; wait 800; drag 160 200 160 230; wait 800");
			phone.play("tap 160 135; key fire; state 35");
			assertEquals(31, MenuM.menuText.length);
			assertEquals(Main.getProperty("PR0"), MenuM.menuText[0]);
			assertEquals(false, MenuM.menuHi[0]);
			phone.play("key soft2; state 11");
		} finally {
			phone.stop();
		}
	}
}
