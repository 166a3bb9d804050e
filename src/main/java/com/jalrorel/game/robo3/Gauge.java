package com.jalrorel.game.robo3;

/**
 * The game makes one gauge and never shows or reads it.
 */
public class Gauge extends Item {
	public Gauge(String label, boolean interactive, int maxValue, int initialValue) {
	}
}
