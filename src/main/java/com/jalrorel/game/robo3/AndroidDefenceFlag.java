/*
 * Declares ANDROID_DEFENCE, a compile-time boolean constant set to false.
 */
package com.jalrorel.game.robo3;

public interface AndroidDefenceFlag {
	boolean ANDROID_DEFENCE = false;
}
