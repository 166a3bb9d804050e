package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J16: the credit line shows the account from the server's info; J15: the profile in the browser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class OnlineMenuTest {
	@Test
	public void creditFromServerAndProfileLink() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			OnlineLevelsTest.seed("maker", "Corridor"); // an empty list would stop state 18 (MenuM.realMenu null)
			OnlineLevelsTest.register(phone);
			assertEquals(Utils.replace(Main.getProperty("CREDITS"), '%', "0"), MenuM.menuText[0]);
			// the account holds 120 credits, brought by another phone of the player (internal credits)
			String sid = Phone.post("session", "login=player1");
			Phone.post("users?action=auth", "login=player1&session=" + sid + "&password="
					+ Utils.getSecretString3(Utils.getUTFBytes(sid + "pass1")) + "&ec=120");
			// Level list (yes: from the server) answers the account in its info; back: the credit line
			phone.play("tap 160 217; key fire; state 14; tap 60 445; state 18; key soft2; state 17; wait 1000");
			assertEquals(Utils.replace(Main.getProperty("CREDITS"), '%', "120"), MenuM.menuText[0]);
			// My profile: the browser opens the profile page with the session
			phone.play("tap 160 325; key fire; wait 1000; state 17");
			Intent i = shadowOf(AppCtrl.context).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals("http://127.0.0.1:18765/profile/?session=" + uCraft.sessionId, i.getDataString());
		} finally {
			phone.stop();
		}
	}
}
