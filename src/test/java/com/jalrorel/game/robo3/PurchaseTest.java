package com.jalrorel.game.robo3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/**
 * Buying credits (question 9) and a solution tier (question 10) by premium SMS, which can't be
 * had, gives nothing; a paid SMS (a biller that only this test plugs in) gives both.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class PurchaseTest {
	// online menu: "Buy 50 credits", yes; in play: Menu, "Show solution", yes
	static final String CREDITS = "tap 160 181; wait 300; tap 160 181; state 14; key soft1; state 17";
	static final String SOLUTION = "wait 1000; key soft2; wait 500; tap 160 217; wait 300; tap 160 217; wait 500; key soft1; wait 1000";

	@Test
	public void smsPurchasesGiveNothingUnlessPaid() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			// Play, online levels, the account text, then register in the form
			phone.play("state 14; key soft1; state 11; wait 1500; tap 160 149; state 34; tap 160 271; key soft1; state 26; key soft1");
			phone.play("wait 1000; field 0; type buyer; field 1; type pass1; field 2; type pass1; ok");
			for (int t = 0; !uCraft.authOk && t < 600; t++) phone.play("wait 50"); // registered on the server
			phone.play("state 16; wait 500; key soft1; state 17");
			phone.play(CREDITS);
			assertEquals(0, Game.credit);
			SMSHandler.billing = (number, text) -> true;
			phone.play(CREDITS);
			assertEquals(50, Game.credit);
			SMSHandler.billing = null;

			// New game: the intro text, its picture, the map, the first level
			phone.play("key soft2; state 34; tap 160 163; key soft1; state 24; key soft1; state 13; wait 500; key soft1; state 28; key soft1; state 4");
			boolean[] tiers = (boolean[]) DataTest.get("replaysSMS");
			phone.play(SOLUTION);
			assertEquals(10, MenuM.questionID);
			assertArrayEquals(new boolean[3], tiers);
			SMSHandler.billing = (number, text) -> true;
			phone.play(SOLUTION);
			assertArrayEquals(new boolean[] {true, false, false}, tiers); // the levels below 20
		} finally {
			SMSHandler.billing = null;
			phone.stop();
		}
	}
}
