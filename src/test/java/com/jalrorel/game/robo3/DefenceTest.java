package com.jalrorel.game.robo3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class DefenceTest {
	private static Object call(String method) throws Exception {
		Method m = Game.class.getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(null);
	}

	@Test
	public void thisBuildFailsThePackageAndActivationChecksSoNothingIsSavedAndThePathStaysLocked() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			phone.play("state 14; key soft2; state 11");
			// not signed by the maker: load() stored no pass under the CRC key
			assertNull(Main.hashTbl.get(new String(Game.str_c2AndroidCRC)));
			// no activation server answers: the activation entry is stored failed
			assertTrue(Game.defences[4] > 0);
			assertEquals("" + Game.defences[4], Main.hashTbl.get(new String(Game.activateURLRes)));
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
}
