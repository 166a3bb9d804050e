package com.jalrorel.game.robo3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import stubs.GameServer;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class DefenceTest {
	private static final String SERVER_PROP = new String(CRC32.DEFENCE_SERVER[0]);

	private static Object call(String method) throws Exception {
		Method m = Game.class.getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(null);
	}

	private static int activation(Hashtable h) {
		return Integer.parseInt((String) h.get(new String(Game.activateURLRes)));
	}

	@Test
	public void thisBuildFailsThePackageCheckSoNothingIsSavedAndThePathStaysLocked() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			phone.play("state 14; key soft2; state 11");
			// not signed by the maker: load() stored no pass under the CRC key
			assertNull(Main.hashTbl.get(new String(Game.str_c2AndroidCRC)));
			call("saveOptions");
			assertFalse(new File(AppCtrl.context.getFilesDir(), "c.rms").exists());
			call("gmInit2"); // the map's paths, as choosing the campaign loads them
			DataTest.set("pathLine", 1);
			call("wrapPath");
			assertEquals(0, DataTest.get("pathLine"));
			// the files XORED_RESOURCES names go through the xorer, which has no key: they read as shipped
			for (String f : AppCtrl.context.getAssets().list(""))
				if (f.endsWith(".png"))
					assertArrayEquals(f, AppCtrl.context.getAssets().open(f).readAllBytes(), GetResource.getResourceAsStream("/" + f).readAllBytes());
		} finally {
			phone.stop();
		}
	}

	@Test
	public void activationWithNoServerConfiguredStoresItsPass() {
		Hashtable h = new Hashtable();
		assertFalse(Utils.jNeedActivation(h, SERVER_PROP, CRC32.DEFENCE_SMS_XOR_PARAM));
		assertTrue(Utils.lActivateURL(h, SERVER_PROP, CRC32.DEFENCE_SMS_XOR_PARAM) < 0);
		assertTrue(activation(h) < 0);
	}

	@Test
	public void activationRefusedByTheServerStaysFailed() {
		GameServer server = GameServer.start(18767);
		try {
			StringBuffer hex = new StringBuffer();
			for (byte b : "http://127.0.0.1:18767/activate".getBytes())
				hex.append(String.format("%02x", (b ^ CRC32.DEFENCE_SMS_XOR_PARAM) & 0xff));
			Hashtable h = new Hashtable();
			h.put(SERVER_PROP, hex.toString());
			assertTrue(Utils.jNeedActivation(h, SERVER_PROP, CRC32.DEFENCE_SMS_XOR_PARAM));
			assertTrue(Utils.lActivateURL(h, SERVER_PROP, CRC32.DEFENCE_SMS_XOR_PARAM) > 0);
			assertTrue(activation(h) > 0);
		} finally {
			server.stop();
		}
	}
}
