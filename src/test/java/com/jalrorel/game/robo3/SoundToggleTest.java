/*
 * Goes from the start screen to the main menu, with the sound question answered no, then selects
 * menu item 3 twice. After each press it checks that SoundManager.SoundIsOn flips and that the
 * item's label switches between the SOUNDOFF and SOUNDON texts.
 */
package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J18: main menu item 3 turns the sound on and off, and its label says which. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class SoundToggleTest {
	@Test
	public void soundItemFlipsSoundAndLabel() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			// "Play with sound?" answered no
			phone.play("state 14; key soft2; state 11; wait 800");
			assertEquals(false, SoundManager.SoundIsOn);
			assertEquals(Main.getProperty("SOUNDOFF"), MenuM.menuText[3]);
			phone.play("tap 160 277; key fire; wait 300");
			assertEquals(true, SoundManager.SoundIsOn);
			assertEquals(Main.getProperty("SOUNDON"), MenuM.menuText[3]);
			// The first selection leaves the cursor on item 3, so fire alone selects it again and
			// turns the sound back off.
			phone.play("key fire; wait 300");
			assertEquals(false, SoundManager.SoundIsOn);
			assertEquals(Main.getProperty("SOUNDOFF"), MenuM.menuText[3]);
		} finally {
			phone.stop();
		}
	}
}
