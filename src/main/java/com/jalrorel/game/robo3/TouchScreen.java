package com.jalrorel.game.robo3;

/**
 * Interface for detecting that touch screen is present.
 */
public interface TouchScreen {
	/**
	 * Interface fields are implicitly public static final, so code testing this constant always
	 * takes the true branch.
	 */
	boolean TOUCH_SCREEN_SUPPORTED = true;
}
