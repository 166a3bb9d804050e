/*
 * Runs an HttpConnection from GetResource.getConnection against a local HttpServer that is started
 * before each test and stopped after it. Each test sends a body through post(), which sets
 * form-style headers and writes the data. The server handler stores the method, content type and
 * body in seen, then replies with six bytes whose first four are the big-endian int 7. The query
 * picks the reply: "chunked" sends no length, and "fail" sends status 500.
 */
package com.jalrorel.game.robo3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpConnection from GetResource.getConnection, called as uCraft.httpRequest_ calls it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private HttpServer server;
    private String seen;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which post() reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seen = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            byte[] reply = {0, 0, 0, 7, 'o', 'k'};
            boolean chunked = ex.getRequestURI().getQuery().contains("chunked");
            int status = ex.getRequestURI().getQuery().contains("fail") ? 500 : 200;
            // For this server, a response length of 0 means chunked transfer with no declared
            // length. That is why getLength gives -1 in the chunked test and 6 otherwise.
            ex.sendResponseHeaders(status, chunked ? 0 : reply.length);
            OutputStream os = ex.getResponseBody();
            os.write(reply);
            os.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private HttpConnection post(String action, byte[] data) throws Exception {
        HttpConnection c = GetResource.getConnection(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/ugc?action=" + action);
        String method = "POST";
        c.setRequestMethod(method);
        if (method == HttpConnection.POST) {
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }
        c.setRequestProperty("Connection", "close");
        c.setRequestProperty("Content-Length", Integer.toString(data.length));
        DataOutputStream out = c.openDataOutputStream();
        out.write(data);
        return c;
    }

    @Test
    public void postSendsBodyAndReadsReplyByLength() throws Exception {
        HttpConnection c = post("list", "&game_id=3".getBytes());
        assertEquals(200, c.getResponseCode());
        assertEquals(6, (int) c.getLength());
        byte[] t = new byte[6];
        c.openDataInputStream().readFully(t);
        c.close();
        assertEquals("POST application/x-www-form-urlencoded &game_id=3", seen);
        // The first four bytes, 0, 0, 0, 7, read big-endian, give 7.
        assertEquals(7, Utils.getInt(t, 0));
    }

    @Test
    public void unknownLengthIsMinusOneAndReadsToEnd() throws Exception {
        HttpConnection c = post("chunked", new byte[] {'x'});
        assertEquals(200, c.getResponseCode());
        assertEquals(-1, c.getLength());
        DataInputStream in = c.openDataInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // With no length known, the body is read one byte at a time until read returns -1 at the
        // end of the stream.
        for (int b; (b = in.read()) >= 0; ) {
            buf.write(b);
        }
        c.close();
        assertArrayEquals(new byte[] {0, 0, 0, 7, 'o', 'k'}, buf.toByteArray());
    }

    @Test
    public void errorStatusIsReturnedNotThrown() throws Exception {
        HttpConnection c = post("fail", new byte[] {'x'});
        assertEquals(500, c.getResponseCode());
        c.close();
    }
}
