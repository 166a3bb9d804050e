/*
 * Stand-in for premium-SMS billing, which can't be had here: no message is sent and nothing is
 * paid, so sendMessage reports failure. Only tests may plug in a paying biller (field billing).
 */
package com.jalrorel.game.robo3;

public class SMSHandler {
	/** Test seam: a biller that pays for a message. Null (no billing) unless a test sets it. */
	interface Billing {
		boolean send(String number, String text);
	}

	static Billing billing;

	public static boolean isSupported() {
		return billing != null;
	}

	/** Blocks until the message is sent; true when it was sent (and paid). */
	public static boolean sendMessage(String number, String text) {
		return billing != null && billing.send(number, text);
	}
}
