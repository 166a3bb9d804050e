package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J5: show solution on an unsolved level of an unpaid tier asks to pay by SMS; unpaid, nothing plays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class SolutionTest {
	@Test
	public void unpaidSolutionDoesNotPlay() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			phone.play("state 14; key soft2; state 11; wait 1500; tap 160 149; state 34; key fire; state 24;"
					+ "key fire; state 13; key fire; state 28; key fire; state 4; key fire; key fire");
			phone.play("key soft2; tap 160 217; key fire"); // Show solution
			assertEquals(10, MenuM.questionID); // sms2Q over the level
			assertEquals(4, Game.ws);
			phone.play("key soft1"); // yes: the SMS billing stand-in refuses
			assertEquals(4, Game.state);
			assertEquals(0, Game.ws); // back in play
			assertFalse(((boolean[]) DataTest.get("replaysSMS"))[0]);
			assertFalse((Boolean) DataTest.get("play")); // no solution replay
		} finally {
			phone.stop();
		}
	}
}
