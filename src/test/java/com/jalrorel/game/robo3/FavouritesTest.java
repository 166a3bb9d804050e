package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J6: the favourites list (Play, item 2) and the in-game menu's favourite toggle (item 3). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class FavouritesTest {
	@Test
	public void toggleAndList() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			// the list: store "f" holds nothing (this build saves nothing), so "The list is empty."
			phone.play("state 14; key soft2; state 11; wait 800; key soft1; state 34; wait 800; tap 160 235; key fire; state 16");
			assertEquals(Main.getProperty("FAVNO"), DataTest.get("message"));
			// New game, intro, map, the first level
			phone.play("key soft1; state 34; wait 800; tap 160 163; key fire; state 24; key fire; state 13; wait 1500;"
					+ "key fire; state 28; key fire; state 4; wait 500; key soft2; wait 800");
			assertEquals(Main.getProperty("FAVADD"), MenuM.menuText[3]);
			phone.play("tap 160 253; key fire; wait 500; key soft2; wait 800");
			assertEquals(true, DataTest.get("inFavorites"));
			assertEquals(Main.getProperty("FAVDEL"), MenuM.menuText[3]);
			phone.play("tap 160 253; key fire; wait 500; key soft2; wait 800");
			assertEquals(false, DataTest.get("inFavorites"));
			assertEquals(Main.getProperty("FAVADD"), MenuM.menuText[3]);
		} finally {
			phone.stop();
		}
	}
}
