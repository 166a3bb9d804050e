package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J4: the in-game menu (right soft key in play): resume, restart, help, exit through question 17. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class GameMenuTest {
	@Test
	public void menuItemsDoTheirJobs() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			phone.play("state 14; key soft2; state 11; wait 1500; tap 160 149; state 34; key fire; state 24;"
					+ "key fire; state 13; key fire; state 28; key fire; state 4; key fire; key fire");
			int i = (Integer) DataTest.get("roboI");
			phone.play("key right; wait 1000; key soft2");
			assertEquals(4, Game.ws);
			assertEquals(15, MenuM.menuID);
			phone.play("key fire"); // Resume (highlighted first)
			assertEquals(0, Game.ws);
			assertEquals(i + 1, DataTest.get("roboI"));
			// rows: Resume 145, Restart 181, Show solution 217, Favourites 253, Help 289, Exit 325
			phone.play("key soft2; tap 160 181; key fire; state 28; key fire; state 4");
			assertEquals(i, DataTest.get("roboI")); // the robot is back at the start
			phone.play("key soft2; tap 160 289; key fire; state 23; key fire; state 4");
			phone.play("key soft2; tap 160 325; key fire");
			assertEquals(17, MenuM.questionID);
			phone.play("key soft1; state 13"); // yes: back on the map
		} finally {
			phone.stop();
		}
	}
}
