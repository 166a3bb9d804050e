package com.jalrorel.game.robo3;

import android.util.Base64;

/**
 * Base64, standard alphabet with padding, no line breaks.
 */
public class Base64Coder {

    public static String encode(byte[] b) {
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }
}
