package com.jalrorel.game.robo3;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers for text, arrays, streams and the formats shared with the data files and the
 * server.
 */
public class Utils {

    /** Splits at every sep; empty fields are kept, so "a||b" gives 3 fields and "" gives one. */
    public static String[] split(String s, char sep) {
        int n = 1;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == sep) {
                n++;
            }
        }
        String[] r = new String[n];
        int p = 0;
        for (int i = 0; i < n; i++) {
            int e = s.indexOf(sep, p);
            if (e < 0) {
                e = s.length();
            }
            r[i] = s.substring(p, e);
            p = e + 1;
        }
        return r;
    }

    /** The decimal integer that starts at from, up to the first non-digit; 0 when there is none. */
    public static int parseInt(String s, int from) {
        return parseInt(s, from, 0);
    }

    /** As parseInt(s, from), but def when no digit starts at from. */
    public static int parseInt(String s, int from, int def) {
        int end = skipInt(s, from);
        if (end == from || s.charAt(end - 1) == '-') {
            return def;
        }
        return Integer.parseInt(s.substring(from, end));
    }

    /** The index just past the integer (optional '-', then digits) that starts at from. */
    public static int skipInt(String s, int from) {
        int i = from;
        if (i < s.length() && s.charAt(i) == '-') {
            i++;
        }
        while (i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9') {
            i++;
        }
        return i;
    }

    /** Replaces the first c only, so successive calls fill successive placeholders. */
    public static String replace(String s, char c, String with) {
        int i = s == null ? -1 : s.indexOf(c);
        return i < 0 ? s : s.substring(0, i) + with + s.substring(i + 1);
    }

    /** Replaces every occurrence of from. */
    public static String replaceMy(String s, String from, String to) {
        return s.replace(from, to);
    }

    public static String urlEncode(String s) {
        return android.net.Uri.encode(s);
    }

    /** The text after name up to '\n' or the end, or null when name is absent. */
    public static String getParam(byte[] reply, String name) {
        String s = new String(reply, StandardCharsets.ISO_8859_1);
        int i = s.indexOf(name);
        if (i < 0) {
            return null;
        }
        i += name.length();
        int e = s.indexOf('\n', i);
        return s.substring(i, e < 0 ? s.length() : e);
    }

    /** The value of key in "key=value;key=value" text, or null. */
    public static String val(String info, String key) {
        if (info == null) {
            return null;
        }
        String[] ss = split(info, ';');
        for (int i = 0; i < ss.length; i++) {
            if (ss[i].startsWith(key + "=")) {
                return ss[i].substring(key.length() + 1);
            }
        }
        return null;
    }

    /** Big-endian int, as DataInputStream.readInt reads it. */
    public static int getInt(byte[] b, int off) {
        return (b[off] << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8)
                | (b[off + 3] & 0xff);
    }

    public static byte[] getUTFBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** Password proof: lowercase hex MD5 of the bytes. */
    public static String getSecretString3(byte[] b) throws NoSuchAlgorithmException {
        byte[] d = MessageDigest.getInstance("MD5").digest(b);
        StringBuffer r = new StringBuffer();
        for (int i = 0; i < d.length; i++) {
            r.append(Integer.toHexString((d[i] & 0xff) | 0x100).substring(1));
        }
        return r.toString();
    }

    public static String base64Encode(byte[] b) {
        return Base64Coder.encode(b);
    }

    public static String base64Encode1(byte[] b) {
        return Base64Coder.encode(b);
    }

    /** withLen: the bytes start with the 2-byte length of readUTF; otherwise plain UTF-8. */
    public static String UTFBytes2String(byte[] b, boolean withLen) throws IOException {
        if (withLen) {
            return new DataInputStream(new ByteArrayInputStream(b)).readUTF();
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    public static void gc() {
        System.gc();
    }

    public static int fps2ms(int frames) {
        return frames * 1000 / Main.FPS;
    }

    public static int limit(int v, int lo, int hi) {
        return v < lo ? lo : v > hi ? hi : v;
    }

    public static int summ(int[] a) {
        int s = 0;
        for (int i = 0; a != null && i < a.length; i++) {
            s += a[i];
        }
        return s;
    }

    /** The char at i, or ' ' outside the buffer. */
    public static char safeCharAt(StringBuffer b, int i) {
        return i >= 0 && i < b.length() ? b.charAt(i) : ' ';
    }

    /** Pads the buffer with ' ' up to i; a negative i is ignored. */
    public static void safeSetCharAt(StringBuffer b, int i, char c) {
        if (i < 0) {
            return;
        }
        while (b.length() <= i) {
            b.append(' ');
        }
        b.setCharAt(i, c);
    }

    public static int indexOf(int[] a, int v) {
        for (int i = 0; a != null && i < a.length; i++) {
            if (a[i] == v) {
                return i;
            }
        }
        return -1;
    }

    public static int[] addElement(int[] a, int v) {
        int n = a == null ? 0 : a.length;
        int[] r = new int[n + 1];
        if (a != null) {
            System.arraycopy(a, 0, r, 0, n);
        }
        r[n] = v;
        return r;
    }

    public static String[] addElement(String[] a, String v) {
        return cat(a, new String[] {v});
    }

    /** Either array may be null. */
    public static String[] cat(String[] a, String[] b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        String[] r = new String[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    public static String[] reverse(String[] a) {
        if (a == null) {
            return null;
        }
        String[] r = new String[a.length];
        for (int i = 0; i < a.length; i++) {
            r[i] = a[a.length - 1 - i];
        }
        return r;
    }

    /** "10,11,12" gives {10, 11, 12}. */
    public static int[] intArray(String s) {
        String[] ss = split(s, ',');
        int[] r = new int[ss.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = Integer.parseInt(ss[i].trim());
        }
        return r;
    }

    /** Replay action byte: never a digit, '+' or 0. */
    public static byte keyToByte(int key) {
        return (byte) ('A' + key);
    }

    public static int byteToKey(byte b) {
        return b - 'A';
    }

    /** XORs len bytes in place with a stream drawn from key; a second call restores them. */
    public static void xor(byte[] d, int off, int len, int key) {
        for (int i = off; i < off + len; i++) {
            key = key * 1103515245 + 12345;
            d[i] ^= (byte) (key >> 16);
        }
    }

    /** int count (-1 for null), then the values. */
    public static void saveIntArray(DataOutputStream out, int[] a) throws IOException {
        out.writeInt(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++) {
            out.writeInt(a[i]);
        }
    }

    public static int[] loadIntArray(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            a[i] = in.readInt();
        }
        return a;
    }

    /** int count (-1 for null), then the values. */
    public static void saveBoolArray(DataOutputStream out, boolean[] a) throws IOException {
        out.writeInt(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++) {
            out.writeBoolean(a[i]);
        }
    }

    public static boolean[] loadBoolArray(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        boolean[] a = new boolean[n];
        for (int i = 0; i < n; i++) {
            a[i] = in.readBoolean();
        }
        return a;
    }

    /** short count (0 for null), then writeUTF each: what Game.loadStringArray reads. */
    public static void saveStringArray(DataOutputStream out, String[] a) throws IOException {
        out.writeShort(a == null ? 0 : a.length);
        for (int i = 0; a != null && i < a.length; i++) {
            out.writeUTF(a[i]);
        }
    }

    // ---- defence members ----
    /** Activation is needed when the activation-server property (prop) is configured. */
    public static boolean jNeedActivation(java.util.Hashtable hash, String prop, int xor) {
        return hash.get(prop) != null;
    }

    /**
     * No activation server answers this build, so the entry is stored failed, with the value
     * uCraft stores there when the server refuses (Game.lOnlineDefenceTime, positive).
     */
    public static int lActivateURL(java.util.Hashtable hash, String prop, int xor) {
        hash.put(new String(Game.activateURLRes), Game.lOnlineDefenceTime);
        return Integer.parseInt(Game.lOnlineDefenceTime);
    }
}
