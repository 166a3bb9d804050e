/*
 * Stand-in for the server-ad client (banner ads from SSADURL), whose protocol is unknown: it shows
 * nothing and reports no ad.
 */
package com.jalrorel.game.robo3;

public class ServerAd {
	public static void init(String url, String name, int w, int h, int portId, int prodId, int x, int y) {
	}

	public static void reinit() {
	}

	public static void deinit() {
	}

	public static void draw(Graphics g) {
	}

	public static void play() {
	}

	public static void stop() {
	}

	public static boolean isPlayed() {
		return false;
	}

	/** 0: no ad (1 would be an ad shown, -1 a client needing reinit). */
	public static int getState() {
		return 0;
	}

	/** {width, height} of the banner: none. */
	public static int[] getImagesSize() {
		return new int[2];
	}

	/** The banner link under (x, y): none. */
	public static String testTouchPoint(int x, int y) {
		return null;
	}
}
