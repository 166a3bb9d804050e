package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J1: new game, the first map point (level 10) solved with its moves, back on the map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class PlayLevelTest {
	@Test
	public void solvingTheFirstPointAdvancesTheMap() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			// Play, New game, intro, map: fire picks the first point, 28 shows the level info
			phone.play("state 14; key soft2; state 11; wait 1500; tap 160 149; state 34; key fire; state 24;"
					+ "key fire; state 13; key fire; state 28; key fire; state 4; key fire; key fire");
			assertEquals(10, Game.level);
			solve(phone);
			// a new best time: the upload question (37) with the finished replay
			phone.play("key fire; state 37");
			byte[] r = (byte[]) DataTest.get("replay");
			assertEquals('+', r[r.length - 5]); // the replay ends with '+' and the time
			phone.play("key soft2; state 13"); // no: the map moves on to the next point
			assertTrue((Boolean) DataTest.get("toNextLevel"));
			assertTrue("GS".indexOf(((StringBuffer) DataTest.get("awards")).charAt(10)) >= 0);
			int[] id = (int[]) DataTest.get("uId"), t = (int[]) DataTest.get("uTime");
			assertTrue(id[id.length - 1] == 10 && t[t.length - 1] > 0);
			assertEquals(1, ((int[]) DataTest.get("pathSolved"))[0]);
			assertEquals(1, DataTest.get("pathPoint"));
			// the same point again, finished slower: the better time stays and no upload is asked
			int best = t[t.length - 1];
			phone.play("wait 1500; key down; key fire; state 28; key fire; state 4; key fire; key fire; wait 3000");
			solve(phone);
			phone.play("key fire; state 13");
			t = (int[]) DataTest.get("uTime");
			assertEquals(best, t[t.length - 1]);
			// behind the failed licence check nothing reaches a record store
			String[] files = AppCtrl.context.getFilesDir().list();
			for (String f : files) assertTrue(f, !f.endsWith(".rms"));
		} finally {
			phone.stop();
		}
	}

	/** RURD2R: the next key once the step has ended, then the banner runs: the statistics. */
	static void solve(Phone phone) throws Exception {
		for (String k : "right up right down right right".split(" ")) {
			phone.play("key " + k);
			for (int t = 0; t < 100 && (Integer) DataTest.get("walkPixels") > 0; t++) phone.play("wait 20");
		}
		for (int t = 0; t < 100 && Game.ws != 3; t++) phone.play("wait 100");
		assertEquals(3, Game.ws);
	}
}
