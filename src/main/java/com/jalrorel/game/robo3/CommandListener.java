/*
 * Receives a command together with the displayable it was issued on.
 */
package com.jalrorel.game.robo3;

public interface CommandListener {
	void commandAction(Command c, Displayable d);
}
