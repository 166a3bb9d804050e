package com.jalrorel.game.robo3;

import android.widget.ProgressBar;

/**
 * A horizontal bar from 0 to maxValue; an interactive gauge is not editable here.
 */
public class Gauge extends Item {
	protected ProgressBar bar = new ProgressBar(AppCtrl.context, null, android.R.attr.progressBarStyleHorizontal);

	public Gauge(String label, boolean interactive, int maxValue, int initialValue) {
		setLabel(label);
		bar.setMax(maxValue);
		bar.setProgress(initialValue);
		setMainView(bar);
	}
}
