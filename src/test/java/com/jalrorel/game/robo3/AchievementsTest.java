package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J13: an achievement earned in play (the tutorial's, 11) is sent to the server, which OR-merges. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class AchievementsTest {
	@Test
	public void tutorialPriseIsSynced() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			// Play, Tutorial: the even levels are demos, the odd ones the player walks
			phone.play("state 14; key soft2; state 11; wait 1500; tap 160 149; state 34; wait 1000; tap 160 199; key fire; state 4");
			String[] moves = {"", "right right down down", "", "right right right down down", "",
					"right down right down down", "", "up left up up", "", "right right left right right right right"};
			for (int l = 0; l < 10; l++) {
				for (int t = 0; Game.ws != 1 && t < 100; t++) phone.play("wait 100"); // the level loads and shows its texts
				for (int t = 0; Game.ws == 1 && t < 5; t++) phone.play("key soft1; wait 300");
				for (String m : moves[l].split(" ")) {
					if (m.length() == 0) continue;
					phone.play("key " + m + "; wait 60");
					for (int t = 0; (Integer) DataTest.get("walkPixels") > 0 && t < 100; t++) phone.play("wait 20");
				}
				for (int t = 0; Game.level == l && Game.state == 4 && t < 300; t++) phone.play("wait 200");
			}
			assertEquals(1 << 11, Game.prises);
			// the new achievement, TUTORIALEND, back to the main menu, Achievements: PSENDQ, yes; not logged in: the form
			phone.play("state 16; tap 60 445; wait 500; tap 60 445; state 34; key soft2; state 11; wait 800; drag 160 360 160 0; wait 800; drag 160 200 160 230; wait 800; tap 160 135; key fire; state 14");
			assertEquals(5, MenuM.questionID);
			phone.play("tap 60 445; wait 1000; type player1; field 1; type pass1; field 2; type pass1; ok; state 16");
			AccountTest.reply(phone);
			phone.play("tap 60 445; state 11");
			// the account already holds achievement 3, sent from another phone
			String sid = Phone.post("session", "login=player1");
			byte[] a = new byte[31];
			a[3] = 1;
			Phone.post("users?action=auth", "login=player1&session=" + sid + "&password="
					+ Utils.getSecretString3(Utils.getUTFBytes(sid + "pass1")) + "&get_achievements&achievements="
					+ URLEncoder.encode(Utils.base64Encode1(a), "UTF-8"));
			// Achievements, PSENDQ, yes: the server merges and answers both
			phone.play("wait 800; drag 160 360 160 0; wait 800; drag 160 200 160 230; wait 800; tap 160 135; key fire; state 14; tap 60 445; state 16");
			AccountTest.reply(phone);
			assertEquals(Main.getProperty("UGC0"), DataTest.get("message"));
			assertEquals(1 << 11 | 1 << 3, Game.prises);
			assertTrue(Game.prisesSynced);
			phone.play("tap 60 445; state 35");
		} finally {
			phone.stop();
		}
	}
}
