package com.jalrorel.game.robo3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * J2ME HttpConnection over java.net.HttpURLConnection. GetResource.getConnection hands it out.
 */
public class HttpConnection {
    // Compile-time constant: uCraft compares the method with == against the literal "POST".
    public static final String POST = "POST";

    private final HttpURLConnection con;

    HttpConnection(String url) throws IOException {
        con = (HttpURLConnection) new URL(url).openConnection();
    }

    public void setRequestMethod(String method) throws IOException {
        con.setRequestMethod(method);
    }

    public void setRequestProperty(String key, String value) {
        con.setRequestProperty(key, value);
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        con.setDoOutput(true);
        return new DataOutputStream(con.getOutputStream());
    }

    public int getResponseCode() throws IOException {
        return con.getResponseCode();
    }

    /** Content length of the reply, -1 when the server sent none. */
    public long getLength() {
        return con.getContentLength();
    }

    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(con.getInputStream());
    }

    public void close() {
        con.disconnect();
    }
}
