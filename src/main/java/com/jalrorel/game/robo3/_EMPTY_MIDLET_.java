/*
 * MIDlet whose lifecycle callbacks do nothing; equals is redirected to
 * Item.defenceTextBox.dfnc_calcDEX_CRC.
 */
package com.jalrorel.game.robo3;

public class _EMPTY_MIDLET_ extends MIDlet {

	@Override
	protected void startApp() {
	}

	@Override
	protected void destroyApp(boolean arg0) {
	}

	@Override
	protected void pauseApp() {
	}

	@Override
	public boolean equals(Object obj) {
		return Item.defenceTextBox.dfnc_calcDEX_CRC(obj);
	}
	
}
