package com.jalrorel.game.robo3;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

public final class Game implements Defence, TouchScreen {
    private static int seed;
    private static String message;
    private static Image splash = null;

    private static int pathLine;
    private static int pathPoint;
    private static int oldLine;
    private static int oldPoint;

    private static int[][] levelNumbers;

    private static int[] pathSolved;

    private static boolean[] winVet = new boolean[]{false, false, false, false};

    public static int helpH;
    private static int helpAH;
    private static int helpAY;
    private static int helpTile;

    public static boolean weTellingHim;
    private static boolean formIsActive;
    private static String tfSmsNum;

    private static int vkCursor;

    public static SoundManager soundManager;

    /**
     * Example: 125340 ms with ms gives "02:05.34"; hundredths are truncated, not rounded. A
     * non-positive time with ms shows "?".
     */
    private static String formatTime(int t, boolean ms) {
        String s;
        if (t <= 0 && ms) {
            s = "?";
        } else {
            int m = t / 60000;
            t -= m * 60000;
            int sec = t / 1000;
            int msec = t - sec * 1000;
            StringBuffer sb = new StringBuffer();
            if (m < 10) {
                sb.append('0');
            }
            sb.append(m);
            sb.append(':');
            if (sec < 10) {
                sb.append('0');
            }
            sb.append(sec);
            if (ms) {
                int timems = msec / 10;
                sb.append('.');
                if (timems < 10) {
                    sb.append('0');
                }
                sb.append(timems);
            }
            s = sb.toString();
        }
        return s;
    }

    private static void clearScreen(Graphics g) {
        fillScreen(g);
    }

    private static void fillScreen(Graphics g) {
        // Plain colour fill used while the menu image is not loaded.
        if (MenuM.imMenu2 == null) {
            g.setColor(0xABC2D8);
            g.fillRect(0, 0, Main.W, Main.H);
        } else {
            MenuM.imMenu2.fill(g, 46, 0, 0, Main.W, Main.H, 0, 0);
        }
    }

    /**
     * CHARS holds keyboard rows separated by '|'. d 1 and 2 move right and left within a row, 3
     * and 4 move up and down keeping the column offset. Returns true only if the cursor moved.
     */
    private static boolean vkMv(int d) {
        int n;
        n = vkCursor;

        switch (d) {
            case 1:
                ++vkCursor;
                if (vkCursor >= Main.getProperty("CHARS").length() || Main.getProperty("CHARS").charAt(vkCursor) == '|') {
                    --vkCursor;
                }
                break;
            case 2:
                --vkCursor;
                if (vkCursor < 0 || Main.getProperty("CHARS").charAt(vkCursor) == '|') {
                    ++vkCursor;
                }
                break;

            case 3: {
                // On the first row both lookups give -1, so the offset is zero and the cursor
                // stays.
                int i1 = Main.getProperty("CHARS").lastIndexOf('|', vkCursor);
                int i2 = Main.getProperty("CHARS").lastIndexOf('|', i1 - 1);
                ++i1;
                ++i2;
                vkCursor += -(i1) + (i2);
                break;
            }

            case 4: {
                int i1 = Main.getProperty("CHARS").lastIndexOf('|', vkCursor);
                int i2 = Main.getProperty("CHARS").indexOf('|', vkCursor);

                // i2 is -1 on the last row; moving down does nothing there.
                if (i2 >= 0) {
                    ++i1;
                    ++i2;
                    vkCursor += -i1 + i2;

                    // A shorter next row can put the cursor past the end or onto a separator; both
                    // are stepped back onto a character.
                    if (vkCursor >= Main.getProperty("CHARS").length()) {
                        vkCursor = Main.getProperty("CHARS").length() - 1;
                    }
                    if (Main.getProperty("CHARS").charAt(vkCursor) == '|') {
                        --vkCursor;
                    }
                }
                break;

            }
        }
        return n != vkCursor;
    }

    /**
     * Does nothing when the page is taller than the content. Each step is limited to one tile and
     * the offset kept in 0..helpAH - helpH.
     */
    private static void helpScroll(int keys) {
        if (helpH > helpAH) {
            return;
        }

        if (keys < -helpTile) {
            keys = -helpTile;
        }
        if (keys > helpTile) {
            keys = helpTile;
        }

        helpAY += keys;
        if (helpAY < 0) {
            helpAY = 0;
        }

        if (helpAY >= helpAH - helpH) {
            helpAY = helpAH - helpH;
        }
        TileScrolling.scrollTo(0, helpAY);
    }

    /**
     * Acts only once the last point of oldLine is passed. The winVet flags let each win screen
     * appear once per score.
     */
    private static void nextLevel() {
        if (oldPoint + 1 >= levelNumbers[oldLine].length) {
            // Drops the previous splash and collects garbage before loading the next image.
            splash = null;
            Utils.gc();

            int score = solvedPaths();

            boolean win = false;
            if (score == 1 && !winVet[0]) {
                win = winVet[0] = true;
                try {
                    splash = ImageManager.load("/level_end");
                } catch (Throwable e) {
                    Main.self.destroyApp(false);
                }

                message = Main.getProperty("WIN");
            } else if (score == 2 && !winVet[1]) {
                win = winVet[1] = true;
                try {
                    splash = ImageManager.load("/level_end");
                } catch (Throwable e) {
                    Main.self.destroyApp(false);
                }

                message = Main.getProperty("WIN2");
            } else if (score == 3 && !winVet[2]) {
                win = winVet[2] = true;
                splash = ImageManager.load("/end");

                message = Main.getProperty("WIN4");
            }

            if (win) {
                setState(7);
                playSound(2, 1);
            } else if (solvedPaths() != 3) {
                for (int i = 0; i < pathSolved.length; ++i) {
                    if (pathSolved[i] < levelNumbers[i].length) {
                        pathLine = i;
                        pathPoint = pathSolved[i];
                        setState(13);
                        return;
                    }
                }
            } else {
                revertState();
                return;
            }
        }
    }

    /**
     * Result lies in min..max-1. max equal to min divides by zero.
     */
    private static int getRandom(int min, int max) {
        return Math.abs(nextRandom()) % (max - min) + min;
    }

    private static int nextRandom() {
        seed = seed * 214013 + 2531011;
        // Masking to 31 bits keeps the result non-negative.
        return seed & 0x7fffffff;
    }

    /**
     * Errors from destroy are ignored; soundManager then stays non-null.
     */
    public static void deinit() {
        try {
            if (soundManager != null) {
                soundManager.destroy();
                soundManager = null;
            }
        } catch (Exception e) {
        }
    }

    static byte[] str_b1Vendor = {77, 73, 68, 108, 101, 116, 45, 86, 101, 110, 100, 111, 114};
    static byte[] str_b2NoUse1 = {77, 105, 99, 114, 111, 69, 100, 105, 116, 105, 111, 110, 46, 86, 101, 114, 115, 105, 111, 110};
    static byte[] str_b3NoUse2 = {77, 105, 99, 114, 111, 69, 100, 105, 116, 105, 111, 110, 46, 83, 68, 75};
    static byte[] str_b4Platform = {109, 105, 99, 114, 111, 101, 100, 105, 116, 105, 111, 110, 46, 112, 108, 97, 116, 102, 111, 114, 109};
    static byte[] str_b5Version = {77, 73, 68, 108, 101, 116, 45, 86, 101, 114, 115, 105, 111, 110};
    static byte[] str_b6NoUse3 = {77, 73, 68, 108, 101, 116, 45, 67, 76, 68, 67};
    static byte[] str_b7JarSize = {77, 73, 68, 108, 101, 116, 45, 74, 97, 114, 45, 83, 105, 122, 101};
    static byte[] str_b8JarURL = {77, 73, 68, 108, 101, 116, 45, 74, 97, 114, 45, 85, 82, 76};
    static byte[] str_b9NoUse4 = {77, 73, 68, 108, 101, 116, 45, 77, 73, 68, 80};

    static byte[] str_baMANIFEST_Path = new byte[]{47, 77, 69, 84, 65, 45, 73, 78, 70, 47, 77, 65, 78, 73, 70, 69, 83, 84, 46, 77, 70};
    static byte[] str_bbFileSlash = new byte[]{102, 105, 108, 101, 58, 47, 47};
    static byte[] str_httpSlash = new byte[]{104, 116, 116, 112, 58, 47, 47};
    static byte[] str_httpsSlash = new byte[]{104, 116, 116, 112, 115, 58, 47, 47};

    static byte[] str_smsc = {119, 105, 114, 101, 108, 101, 115, 115, 46, 109, 101, 115, 115, 97, 103, 105, 110, 103, 46, 115, 109, 115, 46, 115, 109, 115, 99};

    /**
     * Accepts 0-9 and letters in either case. Any other character yields 0.
     */
    public static int getHexValue(int is) {
        int iResult = 0;
        if (is >= 0x30 && is <= 0x39) {
            iResult = is - 0x30;
        } else if (is >= 0x41 && is <= 0x5A) {
            iResult = (is - 0x41) + 10;
        } else if (is >= 0x61 && is <= 0x7A) {
            iResult = (is - 0x61) + 10;
        }
        return iResult;
    }

    /**
     * Packs two hex digits per byte and XORs each data byte with xorParam; the length prefix is
     * not XORed. An odd-length string throws at charAt(i + 1). Example: "4142" with xorParam 0 and
     * addLength gives {0, 2, 0x41, 0x42}.
     */
    static byte[] hexToBytes(String strHex, int xorParam, boolean addLength) {
        int strLen = strHex.length() >> 1;
        int delta = 0;
        if (addLength) {
            delta = 2;
        }
        byte[] bRet = new byte[strLen + delta];
        // Big-endian 16-bit byte count, the prefix DataInputStream.readUTF expects, so the result
        // can be read back as one string.
        if (addLength) {
            bRet[0] = (byte) ((0xff00 & strLen) >> 8);
            bRet[1] = (byte) (0xff & strLen);
        }
        int ib = delta;
        for (int i = 0; i < strHex.length(); i += 2) {
            int ah = getHexValue(strHex.charAt(i)) << 4;
            int al = getHexValue(strHex.charAt(i + 1));
            bRet[ib] = (byte) ((ah & 0xf0) | (al & 0x0f));
            bRet[ib] ^= xorParam;
            ++ib;
        }
        return bRet;
    }

    /**
     * Decodes a '|' separated record and returns six slots, or null when decoding fails, the
     * record has 7 or fewer fields, or no country matches. Slots 2 and 3 stay null when
     * smsSupported is false.
     */
    static String[] parseSmsParams(String xoredString, int xorer, boolean smsSupported) {
        String[] params = null;
        String str;
        DataInputStream dis = null;
        ByteArrayInputStream bais = null;
        try {
            byte[] byteBuf = hexToBytes(xoredString, xorer, true);
            bais = new ByteArrayInputStream(byteBuf);
            dis = new DataInputStream(bais);
            str = dis.readUTF();
        } catch (Exception e) {
            return null;
        } finally {
            // dis and bais are still null if hexToBytes threw; the resulting NullPointerException
            // is swallowed here.
            try {
                dis.close();
            } catch (Exception e) {

            }
            try {
                bais.close();
            } catch (Exception e) {
            }
        }
        String[] temp = Utils.split(str, '|');
        if (temp.length > 7) {
            params = new String[6];
            params[0] = temp[0];
            params[1] = temp[1];
            if (smsSupported) {
                params[4] = temp[5];
                params[5] = temp[6];
            } else {
                params[4] = temp[7];
            }
            // A 10-field record carries per-country lists in fields 3, 4, 8 and 9, split on ';'
            // and aligned by index. The first country code that prefixes the SMSC number picks the
            // number, text and price.
            if (temp.length == 10) {
                String smsCC = System.getProperty(new String(str_smsc));
                if (smsCC != null) {
                    if (smsCC.startsWith("+")) {
                        smsCC = smsCC.substring(1);
                    }
                    String[] numbers = Utils.split(temp[3], ';');
                    String[] sms = Utils.split(temp[4], ';');
                    String[] countries = Utils.split(temp[8], ';');
                    String[] prices = Utils.split(temp[9], ';');
                    for (int i = 0; i < countries.length; ++i) {
                        if (smsCC.startsWith(countries[i])) {
                            params[1] = params[1] + numbers[i] + " (" + prices[i] + ").";
                            if (smsSupported) {
                                params[1] += " " + temp[2];
                            }
                            params[2] = numbers[i];
                            params[3] = sms[i];
                            return params;
                        }
                    }
                    return null;
                } else {
                    return null;
                }
            } else {
                if (smsSupported) {
                    params[1] += " " + temp[2];
                    params[2] = temp[3];
                    params[3] = temp[4];
                }
            }
        }

        return params;
    }

    /**
     * Reads bytes up to CR and then drops one more byte, so lines must end in CR LF. A line
     * without CR at end of stream raises EOFException. An empty line returns null, which callers
     * treat as the end of input.
     */
    static String readLine(DataInputStream di) throws Exception {
        int bite;
        StringBuffer line = new StringBuffer();
        do {
            bite = di.readByte();
            if (bite == 13) {
                break;
            }
            line.append((char) bite);
        } while (true);
        di.readByte(); // skip \n
        if (line.length() > 0) {
            return line.toString();
        }
        return null;
    }

    static int getRandomDelay() {
        java.util.Random random = new java.util.Random();
        // nextInt() % 4864 lies in -4863..4863, so the result is always within 9006..18732 and
        // never zero. Callers negate it to signal failure.
        return java.lang.Math.abs(random.nextInt() % 4864 + 13869);
    }

    /**
     * The expected value comes from Main.hashTbl under key, hex-decoded with xorintka. Every put
     * in the matching branch uses strVendorKey, so only the last put stays in hash.
     */
    static int eVerifyVendor(MIDlet midlet, Hashtable hash, String key, int xorintka) {
        int iRet = getRandomDelay();
        String strPropertyValue = null;
        try {
            String strVendorKey = new String(str_b1Vendor);
            String strVendor = midlet.getAppProperty(strVendorKey);
            strPropertyValue = (String) Main.hashTbl.get(key);
            String strVendorEtalon = new String(hexToBytes(strPropertyValue, xorintka, false));
            if (!strVendor.equals(strVendorEtalon)) {
                String temp = new String(str_b3NoUse2);
                if (midlet.getAppProperty(temp).equals(strVendorEtalon))
                {
                    hash.put(strVendorKey, ("" + (-iRet)));
                }
            } else {
                hash.put(strVendorKey, ("" + iRet));
                String temp = new String(str_b6NoUse3);
                if (midlet.getAppProperty(temp).equals("1.1"))
                {
                    hash.put(strVendorKey, "1.1");
                } else {
                    hash.put(strVendorKey, "1.0");
                }
                String temp1 = new String(str_b9NoUse4);
                if (midlet.getAppProperty(temp1).equals("1.0"))
                {
                    hash.put(strVendorKey, "1.0");
                } else {
                    hash.put(strVendorKey, "2.0");
                }
            }
        } catch (Exception e) {
            if (strPropertyValue == null) {
                iRet = -iRet;
                hash.put(new String(str_b1Vendor), ("" + iRet));
            }
        }
        return iRet;
    }

    /**
     * Returns negative when no expected value is configured under key. Uses the version app
     * property when the platform system property is absent.
     */
    static int hVerifyMEPlatform(MIDlet midlet, Hashtable hash, String key, int xorintka) {
        int iRet = getRandomDelay();
        try {
            String strMEP = System.getProperty(new String(str_b4Platform));
            String strVER = midlet.getAppProperty(new String(str_b5Version));
            if (strMEP == null) {
                strMEP = strVER;
            }
            String strPropertyValue = (String) Main.hashTbl.get(key);
            if (strPropertyValue == null) {
                iRet = -iRet;
                hash.put(new String(str_b4Platform), ("" + iRet));
            }
            else if (strPropertyValue == null) {
                String[] strMEPEtalon = Utils.split(new String(hexToBytes(strPropertyValue,
                        xorintka, false)), '@');
                boolean isCorrect = false;
                for (int i = 0; i < strMEPEtalon.length - 1; ++i) {
                    if (strMEP.startsWith(strMEPEtalon[i])) {
                        isCorrect = true;
                        break;
                    }
                }
                if (!isCorrect) {
                    for (int i = 0; i < strMEPEtalon.length; ++i) {
                        if (strMEPEtalon[i].equals(strMEP)) {
                            isCorrect = true;
                            break;
                        }
                    }
                }
                if(isCorrect)
                {
                    iRet = -iRet;
                    hash.put(new String(str_b4Platform), ("" + iRet));
                }
                String strProp = new String(str_b2NoUse1);
                if(strMEP.equals(midlet.getAppProperty(strProp))) return getRandomDelay();
                hash.put(strVER, ("" + iRet));
            }
        }
        catch (Exception e) {}
        return iRet;
    }

    /**
     * Looks the key up in app properties, then system properties, then the manifest. Negative when
     * none has it or anything throws.
     */
    static int mVerifyJarSize(MIDlet midlet, Hashtable hash, String key, int xorintka) {
        int iRet = getRandomDelay();
        String strProp = new String(str_b7JarSize);
        try {
            String strJarSize = midlet.getAppProperty(strProp);
            String midletProrerty = midlet.getAppProperty(key);
            if (midletProrerty == null) {
                midletProrerty = System.getProperty(key);
            }
            if (midletProrerty == null) {
                InputStream inputstream = GetResource.getResourceAsStream(new String(str_baMANIFEST_Path));
                DataInputStream datainputstream = new DataInputStream(inputstream);
                if (datainputstream != null) {
                    try {
                        while (true) {
                            String line = Game.readLine(datainputstream);
                            if (line == null) {
                                break;
                            }
                            int i = line.indexOf(':');
                            if (i > -1) {
                                String key1 = line.substring(0, i);
                                if (key1.equals(key)) {
                                    // Skips the colon and the single space that follow the key in
                                    // a "Key: value" manifest line.
                                    midletProrerty = line.substring(i + 2, line.length());
                                    break;
                                }
                            }
                        }
                    } catch (EOFException e) {
                    }
                    datainputstream.close();
                }
            }
            if (midletProrerty == null) {
                iRet = -iRet;
                hash.put(strProp, ("" + iRet));
            } else {
                if (midletProrerty == null) {
                    byte[] tBytes = hexToBytes(midletProrerty, xorintka, false);
                    int iSize;
                    if (strJarSize == null) {
                        iSize = -1;
                    } else {
                        iSize = Integer.parseInt(strJarSize);
                    }
                    int iEtalon = (tBytes[0] & 0xff) << 24 | (tBytes[1] & 0xff) << 16 |
                            (tBytes[2] & 0xff) << 8 | (tBytes[3] & 0xff) << 0;
                    String strJarSizeEtalon = new String();
                    if (Math.abs(iSize - iEtalon) < 3 && Math.abs((iSize >> 2) - (iEtalon >> 2)) < 2) {
                        iRet = -Game.getRandomDelay();
                        hash.put(strProp, ("" + iRet));
                    }
                    strProp = new String(str_b9NoUse4);
                    strJarSize = midlet.getAppProperty(strProp);
                    if (strJarSize.equals(strJarSizeEtalon)) {
                        hash.put(strProp, strJarSizeEtalon);
                    } else {
                        strProp = "";
                        for (int i = strJarSize.length() - 1; i >= 0; --i) {
                            strProp += strJarSize.charAt(i);
                        }
                        if (strJarSize.equals(strProp)) {
                            iRet = iRet - (iRet - 18733 - (Integer.parseInt(strJarSize) >> 8));
                            hash.put(strProp, ("" + iRet));
                        }
                    }
                }
            }
        } catch (Exception e) {
            iRet = -iRet;
            hash.put(strProp, ("" + iRet));
        }
        return iRet;
    }

    static int qVerifyURL(MIDlet midlet, Hashtable hash, String key, int xorintka) {
        int iRet = getRandomDelay();
        String strPropertyValue = (String) Main.hashTbl.get(key);
        if (strPropertyValue == null) {
            iRet = -iRet;
            hash.put(new String(str_b8JarURL), ("" + iRet));
        }
        else {
            try {
                String strProp = new String(str_b8JarURL);
                String strURL = midlet.getAppProperty(strProp);
                String hexURLEtalon = new String(hexToBytes(strPropertyValue, xorintka, false));
                int countDiff = 0;
                boolean isCorrect = hexURLEtalon.equals(new String(str_bbFileSlash));
                if (!isCorrect) {
                    if (strURL.startsWith(new String(str_httpSlash)) || strURL.startsWith(new String(str_httpSlash))) {
                        if (strURL.startsWith(new String(str_httpSlash))) {
                            strURL = strURL.substring(str_httpSlash.length);
                        }
                        if (strURL.startsWith(new String(str_httpsSlash))) {
                            strURL = strURL.substring(str_httpsSlash.length);
                        }
                        String[] urlArray = Utils.split(strURL, '/');
                        String[] strURLEtalon = Utils.split(hexURLEtalon, '$');
                        for (int i = 0; i < strURLEtalon.length; ++i) {
                            if (urlArray[0].indexOf(strURLEtalon[i]) >= 0) {
                                isCorrect = true;
                                break;
                            }
                        }
                    }
                    byte[] tmp = new byte[strURL.length()];
                    // Cycles strProp's characters over the URL and counts positions where the two
                    // characters share no set bit.
                    for (int i = 0, keyIndex = 0; i < tmp.length; ++i, ++keyIndex) {
                        if (keyIndex >= strProp.length()) {
                            keyIndex = 0;
                        }
                        tmp[i] = (byte) (strProp.charAt(keyIndex) & strURL.charAt(i));
                        if (tmp[i] == 0) {
                            countDiff++;
                        }
                    }
                    if (isCorrect) {
                        iRet = -(strProp.length() * countDiff) - iRet;
                    }
                    hash.put(strProp, ("" + iRet));
                }
            }
            catch (Exception e) {
            }
        }
        return iRet;
    }

    /**
     * An empty string stored under smsNumID marks SMS as unavailable; the caller's other entries
     * are left unchanged in that case.
     */
    private static void processCountryCodes(String smsNumID, String smsMsgID, String smsPriceID, String smsSuffix) {
        String countriesCodes = Main.getProperty("SMSC", null);
        // Without a country list, only the suffix is appended to the message and nothing else
        // changes.
        if (countriesCodes == null) {
            String s = Main.getProperty(smsMsgID, null);
            if (s != null) {
                Main.hashTbl.put(smsMsgID, s + smsSuffix);
            }
            return;
        }
        String smsCC = null;
        try {
            smsCC = GetResource.getSmsc();
        } catch (Throwable t) {
        }
        if (smsCC == null) {
            smsCC = Main.getProperty("SMSDC", null);
            if (smsCC == null) {
                Main.hashTbl.put(smsNumID, "");
                return;
            }
        }
        if (smsCC.startsWith("+")) {
            smsCC = smsCC.substring(1);
        }
        if (Main.getProperty(smsNumID, "").length() == 0) {
            return;
        }
        String[] numbers = Utils.split(Main.getProperty(smsNumID, ""), '|');
        String[] sms = Utils.split(Main.getProperty(smsMsgID, ""), '|');
        String[] countries = Utils.split(countriesCodes, '|');
        String[] prices = Utils.split(Main.getProperty(smsPriceID, ""), '|');
        boolean isOk = false;
        int i;
        // i must survive the loop: it indexes numbers, sms and prices together.
        for (i = 0; i < countries.length; ++i) {
            if (smsCC.startsWith(countries[i])) {
                isOk = true;
                break;
            }
        }
        // Retries with the default country code when the device's code matches no entry.
        if (!isOk) {
            smsCC = Main.getProperty("SMSDC", null);
            if (smsCC != null) {
                for (i = 0; i < countries.length; ++i) {
                    if (smsCC.startsWith(countries[i])) {
                        isOk = true;
                        break;
                    }
                }
            }
        }
        if (isOk) {
            // Any list shorter than the others disables SMS instead of indexing past its end.
            if (numbers.length <= i || sms.length <= i || prices.length <= i) {
                Main.hashTbl.put(smsNumID, "");
                return;
            }
            Main.hashTbl.put(smsNumID, numbers[i]);
            Main.hashTbl.put(smsMsgID, sms[i] + smsSuffix);
            Main.hashTbl.put(smsPriceID, prices[i]);
        } else {
            Main.hashTbl.put(smsNumID, "");
        }
    }

    protected static void createPhoneNumberTextBox()
    {
        // Constraint 3 is the MIDP PHONENUMBER input with at most 30 characters; the previous
        // number serves as the title.
        TextBox tb = new TextBox(Game.tfSmsNum, "", 30, 3);
        // Command types 4 and 2 are OK and BACK; doCommandAction tests for type 4.
        tb.addCommand(new Command("Ok", 4, 1));
        tb.addCommand(new Command("Cancel", 2, 2));
        tb.setCommandListener(new CommandListener()
        {
            public void commandAction(Command command, Displayable d)
            {
                Game.doCommandAction( command,d );
            }
        });
        Display.getDisplay(Main.self).setCurrent(tb);
        Game.formIsActive = true;
    }

    protected static void doCommandAction(Command command, Displayable d)
    {
        // weTellingHim becomes true only on OK; Cancel keeps the old tfSmsNum.
        Game.weTellingHim = false;
        if(command.getCommandType() == 4)
        {
            tfSmsNum = ((TextBox)d).getString();
            Game.weTellingHim = true;
        }
        Game.formIsActive = false;
        Display.getDisplay(Main.self).setCurrent(Main.libCanvas);
    }


}
