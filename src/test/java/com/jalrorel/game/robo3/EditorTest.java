package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J7: a new level in the editor, every tool from the toolbar, grow, clear, name, exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class EditorTest {
	static byte cell(String plane, int i, int j) throws Exception {
		return ((byte[][]) DataTest.get(plane))[i][j];
	}

	@Test
	public void everyToolGrowClearNameAndExit() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			// Play, Level editor, New level: the help comes first, then the editor at cell (1,1)
			phone.play("state 14; key soft2; state 11; wait 800; key soft1; state 34; wait 800;"
					+ "tap 160 307; key fire; state 30; wait 800; key soft1; state 22; key fire; state 5; wait 500");
			phone.play("key fire"); // tool 0: wall
			assertEquals(true, cell("ground", 1, 1) != 0);
			// each next tool from the toolbar (soft1 opens it, right chooses, fire closes), one cell further right
			phone.play("key right; key soft1; key right; key fire; key fire");
			assertEquals(1, cell("object", 2, 1)); // stone
			phone.play("key right; key soft1; key right; key fire; key fire");
			assertEquals(2, cell("object", 3, 1)); // bomb
			phone.play("key right; key soft1; key right; key fire");
			for (int laser : new int[] {7, 5, 8, 6, -1}) { // up, left, down, right, none
				phone.play("key fire");
				assertEquals(laser, cell("object", 4, 1));
			}
			phone.play("key right; key soft1; key right; key fire; key fire");
			assertEquals(3, cell("object", 5, 1)); // mirror '/'
			phone.play("key fire");
			assertEquals(4, cell("object", 5, 1)); // mirror '\'
			phone.play("key right; key soft1; key right; key fire; key fire");
			assertEquals(0, cell("object", 6, 1)); // robot start
			phone.play("key right; key soft1; key right; key fire; key fire");
			assertEquals(15, cell("ground", 7, 1)); // exit
			phone.play("key right; key soft1; key right; key fire; key fire");
			assertEquals(0, cell("decor", 8, 1)); // first decor
			// fire on the cell just outside the right edge grows the level
			phone.play("key right; key right; key fire");
			assertEquals(11, DataTest.get("levelW"));
			// editor menu (soft2): Clear gives an empty 10x10 level
			phone.play("key soft2; wait 500; tap 160 271; key fire; wait 300");
			assertEquals(10, DataTest.get("levelW"));
			assertEquals(-1, cell("object", 6, 1));
			// Name on the on-screen keyboard: '1', right, '2', soft1 takes it
			phone.play("key soft2; wait 500; tap 160 199; key fire; key fire; key right; key fire; key soft1");
			assertEquals("12", Game.edTmpName);
			// Exit: the named level is not saved, so "Save the changes?"; no leaves for the list
			phone.play("tap 160 379; key fire; state 14");
			assertEquals(19, MenuM.questionID);
			phone.play("key soft2; state 30");
		} finally {
			phone.stop();
		}
	}
}
