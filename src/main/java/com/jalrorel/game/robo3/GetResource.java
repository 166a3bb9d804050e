package com.jalrorel.game.robo3;

import java.io.IOException;
import java.io.InputStream;

/**
 * Resources from the app's assets and HTTP connections, J2ME style.
 */
public class GetResource {

    /** The asset at name (a leading '/' is dropped), or null when there is none. */
    public static InputStream getResourceAsStream(String name) {
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        try {
            return open(name);
        } catch (IOException e) {
            return null;
        }
    }

    public static HttpConnection getConnection(String url) throws IOException {
        return new HttpConnection(url);
    }

    /** The SMS service-centre number; Android does not give it to apps, so it is unknown. */
    public static String getSmsc() {
        return null;
    }

    // ---- defence members ----
    /** Patterns of the xored files: MidletAppConfig.XORED_RESOURCES as text. */
    private static String[] xored;

    /** The asset file (no leading '/'); a file XORED_RESOURCES names (as "/file") goes through the defence's xorer. */
    static InputStream open(String file) throws IOException {
        Item ii = (Item) AndroidCanvas.dfnc_get_ii();
        if (xored == null) {
            String[] p = new String[MidletAppConfig.XORED_RESOURCES.length];
            for (int i = 0; i < p.length; i++) {
                p[i] = Font.UTFBytes2String(MidletAppConfig.XORED_RESOURCES[i], true);
            }
            xored = p;
        }
        return AndroidCanvas.getSecureResource(file, ii != null && ii.dfnc_isResourceXored(0, "/" + file, xored));
    }

    /**
     * At start, before /translate is read: names the installed APK and its dex (Font.APK_INFO) for
     * the package check that Game.load runs (Display.equals). Main.hashTbl must stay EMPTY here,
     * since initStringManager seeds it only while it is empty.
     */
    public static void androidDefence() {
        try {
            Item.defenceTextField.dfnc_prepareDEX_CRC(AppCtrl.context.getApplicationInfo());
        } catch (Exception e) {
            // it always ends here, once both names are set
        }
    }
}
