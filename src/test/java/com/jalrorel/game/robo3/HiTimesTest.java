/*
 * Drives the app with scripted phone input from the start screen to the best-times list and checks
 * that, with no recorded times, the list holds only its header row. It then answers the
 * clear-times question yes, checks the confirmation message and returns to the times screen.
 */
package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J12: Best times (19): my times (20), then clearing them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class HiTimesTest {
	@Test
	public void listAndClearTimes() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			phone.play("state 14; key soft2; state 11; wait 800; tap 160 341; key fire; state 19; wait 800; key soft1; state 20");
			// no times yet: only the header row
			assertEquals(Main.getProperty("TIMETABLE"), MenuM.menuTitle);
			assertEquals(1, MenuM.menuText.length);
			phone.play("key soft2; state 19; wait 800; tap 160 213; key fire; state 14");
			// Question 8 is the one the clear item raises; the left soft key on it leads to the
			// cleared message.
			assertEquals(8, MenuM.questionID);
			phone.play("key soft1; state 16");
			assertEquals(Main.getProperty("HSCLEARED"), DataTest.get("message"));
			phone.play("key soft1; state 19");
		} finally {
			phone.stop();
		}
	}
}
