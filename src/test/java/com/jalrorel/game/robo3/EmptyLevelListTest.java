package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J9 with nobody's level on the server: the empty list can't be painted, the game goes on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class EmptyLevelListTest {
	@Test
	public void anEmptyListLeavesTheGameRunningAndBackReturns() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			OnlineLevelsTest.register(phone);
			// Level list, "load the newest list": yes
			phone.play("tap 160 217; key fire; state 14; tap 60 445; state 18; wait 1000");
			assertEquals(0, MenuM.menuText.length);
			phone.play("key soft2; state 17");
		} finally {
			phone.stop();
		}
	}
}
