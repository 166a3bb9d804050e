package com.jalrorel.game.robo3;

/**
 * CRC-32 of a string's bytes.
 */
public class CRC32 {

    public static long calculate(String s) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(s.getBytes());
        return crc.getValue();
    }

    // ---- defence members ----
    /** [0]: name of the property holding the activation server (hex, XOR DEFENCE_SMS_XOR_PARAM). */
    public static final byte[][] DEFENCE_SERVER = { {65, 67, 84, 85, 82, 76} };
    public static final int DEFENCE_SMS_XOR_PARAM = 63;
}
