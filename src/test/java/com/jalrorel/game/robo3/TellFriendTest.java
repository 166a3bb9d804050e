package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J17: Tell a friend asks, takes a phone number, and the SMS stand-in refuses to send. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class TellFriendTest {
	@Test
	public void numberIsTakenAndTheSmsFails() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			// scrolled to the end, the cursor is on the first row shown: Tell a friend
			phone.play("state 14; key soft2; state 11; wait 800; drag 160 360 160 0; wait 800; key soft1; state 14");
			assertEquals(4, MenuM.questionID);
			phone.play("key soft1; wait 500; type 5550123; ok; state 16");
			assertEquals("5550123", DataTest.get("tfSmsNum"));
			assertEquals(Main.getProperty("SMSFAILED"), DataTest.get("message"));
			phone.play("key soft1; state 11");
		} finally {
			phone.stop();
		}
	}
}
