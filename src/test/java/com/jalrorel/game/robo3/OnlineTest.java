/*
 * Runs uCraft over HTTP against a GameServer on a free loopback port. setUp writes the server's
 * session, users and user-content URLs into Main's settings before uCraft.init. Every test starts
 * from the same reset account, tester with pass1, with no session, prizes or credits, and tearDown
 * stops the server and clears the settings.
 */
package com.jalrorel.game.robo3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.GameServer;

/** uCraft against the server stand-in: every call goes over HTTP through the client's own code. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	GameServer server;

	@Before
	public void setUp() throws Exception {
		AppCtrl.context = Robolectric.buildActivity(Activity.class).setup().get();
		// Port 0 makes the system pick a free port, which is read and released so GameServer can
		// bind it.
		ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		int port = s.getLocalPort();
		s.close();
		server = GameServer.start(port);
		String url = "http://127.0.0.1:" + port + "/";
		Main.setProperty("GID", "7");
		Main.setProperty("YCE", "1");
		Main.setProperty("PID", "T");
		Main.setProperty("YC_SESS_URL", url + "session");
		Main.setProperty("YC_USERS_URL", url + "users");
		Main.setProperty("YC_UGC_URL", url + "ugc");
		Main.version = "1.0";
		uCraft.init();
		// uCraft shows its progress through Game.httpState, which redraws the screen: none here.
		Main.libCanvas = new ScreenCanvas() {
			public void redraw() {
			}
		};
		// uCraft keeps the account in static fields, so each test resets them here; otherwise one
		// test's session or error count would reach the next.
		uCraft.sessionId = null;
		uCraft.login_uC = "tester";
		uCraft.password_uC = "pass1";
		uCraft.email_uC = null;
		uCraft.phone_uC = null;
		uCraft.kolvoERR3 = 0;
		Game.prises = 0;
		Game.internalCredits = false;
		Game.credit = 0;
	}

	@After
	public void tearDown() {
		server.stop();
		Main.hashTbl.clear(); // the app fills the settings itself when it starts
		Main.libCanvas = null;
	}

	@Test
	public void registerThenLoginKeepsUidAndAchievements() {
		assertEquals(0, uCraft.registration());
		int uid = uCraft.uid;
		assertNotNull(uCraft.sessionId);
		uCraft.sessionId = null;
		// This login sends prize flags 5 to the server, so the login after resetting them to 0 can
		// only get 5 back from what the server kept.
		Game.prises = 5;
		assertEquals(0, uCraft.verifyAuth());
		assertEquals(uid, uCraft.uid);
		// a later login on a phone without the prizes gets the server's merged flags back
		Game.prises = 0;
		assertEquals(0, uCraft.verifyAuth());
		assertEquals(5, Game.prises);
	}

	@Test
	public void uploadedLevelListsAsMineAndDownloadsTheSameBytes() {
		uCraft.registration();
		byte[] level = {2, 7, 7, (byte) 0xFB, (byte) 0xEF, (byte) 0xFF, 0, 1}; // base64 "+" and "/"
		assertEquals(0, uCraft.upload("Tower 1", "", level));
		// Each row holds the requested fields tab-separated in the order asked, so f[0] is the
		// name, f[4] the id and f[5] is_my.
		String[] rows = uCraft.list("name;rating;price;is_purchased;id;is_my", "create", 0, 100);
		assertEquals(1, rows.length);
		String[] f = Utils.split(rows[0], '\t');
		assertEquals("Tower 1", f[0]);
		assertEquals("1", f[5]);
		assertArrayEquals(level, uCraft.download(Integer.parseInt(f[4])));
	}

	@Test
	public void wrongPasswordAnswers3AndUnknownLogin17() {
		uCraft.registration();
		uCraft.sessionId = null;
		uCraft.password_uC = "pass2";
		assertEquals(3, uCraft.verifyAuth());
		assertNull(uCraft.sessionId);
		// setUp zeroed kolvoERR3, so one rejected password counts 1.
		assertEquals(1, uCraft.kolvoERR3);
		uCraft.login_uC = "nobody";
		assertEquals(17, uCraft.verifyAuthSess());
	}
}
