/*
 * Pins down Utils by literal input and expected output: splitting, placeholder filling, digit
 * parsing with a fallback, key lookups in server replies, and byte encodings.
 */
package com.jalrorel.game.robo3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Utils rules that level lists, messages, replays and login depend on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void splitKeepsEmptyFields() {
        // The trailing tab still yields an empty fourth field, and empty input gives one empty
        // field, not none.
        assertArrayEquals(new String[] {"Maze", "", "0", ""}, Utils.split("Maze\t\t0\t", '\t'));
        assertArrayEquals(new String[] {""}, Utils.split("", '|'));
    }

    @Test
    public void replaceFillsSuccessivePlaceholders() {
        String s = Utils.replace(Utils.replace("time % pos %", '%', "1:05"), '%', "3");
        assertEquals("time 1:05 pos 3", s);
        assertNull(Utils.replace(null, '%', "x"));
    }

    @Test
    public void parseIntStopsAtNonDigitAndFallsBackToDefault() {
        String replay = "12A3B+4520";
        assertEquals(4520, Utils.parseInt(replay, replay.lastIndexOf('+') + 1));
        // From index 0, reading stops at 'A' and gives 12; from just after '+', the digits run to
        // the end.
        assertEquals(12, Utils.parseInt(replay, 0));
        assertEquals(3, Utils.skipInt("\\17 text", 1));
        // Index 5 is the second tab, so no digit is found and the given fallback, 1, comes back.
        assertEquals(1, Utils.parseInt("name\t\t3", 5, 1));
    }

    @Test
    public void serverFormats() throws Exception {
        assertEquals("120", Utils.val("user_id=5;account=120", "account"));
        assertNull(Utils.val(null, "account"));
        byte[] reply = "\0\0\0\0user_id:17\nsess:ab12\n".getBytes();
        assertEquals(0, Utils.getInt(reply, 0));
        assertEquals("17", Utils.getParam(reply, "user_id:"));
        assertEquals("ab12", Utils.getParam(reply, "sess:"));
        assertEquals("d47674ac2c7e54972b55dccb0338e717", Utils.getSecretString3(new byte[0]));
        // The bytes 00 01 FF form the 6-bit groups 0, 0, 7 and 63, which standard Base64 writes as
        // A, A, H and /.
        assertEquals("AAH/", Utils.base64Encode1(new byte[] {0, 1, -1}));
    }
}
