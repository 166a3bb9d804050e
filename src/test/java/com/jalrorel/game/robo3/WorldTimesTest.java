package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J10 and J11: a best time on an online level goes to the world table; the world replays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class WorldTimesTest {
	@Test
	public void submitTimeThenWatchWorldReplay() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			OnlineLevelsTest.seed("maker", "Corridor");
			OnlineLevelsTest.register(phone);
			phone.play("tap 160 217; key fire; state 14; tap 60 445; state 18; wait 1000; key fire; state 4; wait 1000; key soft2; wait 500");
			// walk to the exit; the statistics; a first time is a personal best: UPLOADREPLAY
			phone.play("key right; key right");
			for (int t = 0; t < 150 && Game.ws != 3; t++) phone.play("wait 100");
			phone.play("key fire; state 37");
			assertEquals(12, MenuM.questionID);
			// yes: submit_scores; the server ranks the time and the WSPOS question shows the place
			phone.play("tap 60 445; wait 2000; state 14");
			assertEquals(13, MenuM.questionID);
			assertTrue(uCraft.info, uCraft.info.startsWith("41|1|"));
			// yes, watch the world replays: get_scores (free here), download_replay, the list
			phone.play("tap 60 445; state 27; wait 1000");
			String[] list = (String[]) DataTest.get("replayList");
			assertEquals(1, list.length);
			assertTrue(list[0].startsWith("player1\t"));
			phone.play("key fire; state 4; wait 500");
			assertEquals(true, DataTest.get("play"));
			phone.play("key soft2"); // the replay walks the robot to the exit
			for (int t = 0; t < 150 && Game.ws != 3; t++) phone.play("wait 100");
			assertEquals(3, Game.ws); // the statistics
		} finally {
			phone.stop();
		}
	}
}
