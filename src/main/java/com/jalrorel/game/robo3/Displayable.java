package com.jalrorel.game.robo3;

import java.util.Vector;

/**
 * Base of what Display can show: commands and the listener they are delivered to.
 */
public abstract class Displayable {
	public static ChoiceGroup CHG;

	protected Vector commands = new Vector();
	protected CommandListener commandListener;

	public void addCommand(Command cmd) {
		if (!commands.contains(cmd))
			commands.addElement(cmd);
	}

	public void removeCommand(Command cmd) {
		commands.removeElement(cmd);
	}

	public void setCommandListener(CommandListener l) {
		commandListener = l;
	}

	// A screen fills the whole (full-screen) window.
	public int getWidth() {
		return AppCtrl.context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getHeight() {
		return AppCtrl.context.getResources().getDisplayMetrics().heightPixels;
	}

	// Runs on the UI thread when Display makes this current.
	abstract void show();
}
