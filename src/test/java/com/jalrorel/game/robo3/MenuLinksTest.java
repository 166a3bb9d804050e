package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J20 More games (main menu item 2) and J15's forum (item 8): links opened in the browser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class MenuLinksTest {
	@Test
	public void moreGamesAndForum() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			phone.play("state 14; key soft2; state 11; wait 800");
			// WURL is set, so the item shows; behind the failed licence check the game opens WSURL
			// instead, which is not set: no browser, the menu stays
			assertEquals(Main.getProperty("MM2"), MenuM.menuText[2]);
			assertEquals(false, MenuM.menuHide[2]);
			phone.play("tap 160 213; key fire; wait 500");
			assertNull(shadowOf(AppCtrl.appcontrol).getNextStartedActivity());
			assertEquals(11, Game.state);
			// the forum: no session yet, so the plain DURL
			phone.play("drag 160 360 160 0; wait 800; tap 160 277; key fire; wait 500");
			Intent i = shadowOf(AppCtrl.appcontrol).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals(Main.getProperty("DURL"), i.getDataString());
		} finally {
			phone.stop();
		}
	}
}
