package com.jalrorel.game.robo3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Levels 20 to 39 of the shipped data, in a game session of their own (see DataTest.playLevels). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaterLevelsTest {
	@Test
	public void theLastTwentyLevelsLoadAndTheirSolutionsReachTheExit() throws Exception {
		new DataTest().playLevels(20, 40);
	}
}
