package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** J14: register and log in through the login form, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class AccountTest {
	static Object get(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	static String warning() throws Exception {
		return ((TextField) get(uCraft.class, "textFieldWarning")).getString();
	}

	/** After "state 16": the request's progress text ("~...") is shown until the reply's message. */
	static void reply(Phone phone) throws Exception {
		for (int t = 0; ((String) DataTest.get("message")).startsWith("~") && t < 400; t++) phone.play("wait 50");
	}

	@Test
	public void registerThenLogIn() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			// Play, Online levels: the first time the HEROTEXT page, then the form ("New player" checked)
			phone.play("state 14; key soft2; state 11; wait 1500; tap 160 149; state 34; wait 1000;"
					+ "tap 160 271; key fire; state 26; key soft1; wait 1000; ok");
			// an empty login, then a too short one: the form warns and stays open
			assertTrue(warning().startsWith(Main.getProperty("BAD_LG_LN_TXT")));
			phone.play("type abc; ok");
			assertTrue(warning().startsWith(Main.getProperty("BAD_LG_LN_TXT")));
			assertTrue(Display.getDisplay(null).getCurrent() instanceof Form);
			phone.play("type player1; field 1; type pass1; field 2; type pass1; field 3; type p1@example.org; ok; state 16");
			reply(phone);
			assertEquals(Main.getProperty("UGCREGOK"), DataTest.get("message"));
			assertTrue(uCraft.authOk && uCraft.uid > 0);

			// Log in / register: a wrong password, the server answers 3 and the form comes back
			phone.play("tap 60 445; state 17; wait 1000; tap 160 289; key fire; wait 1000; field 1; type wrong1; ok; wait 2000");
			assertEquals(3, uCraft.result);
			assertTrue(warning().startsWith(Main.getProperty("UGC3")));
			phone.play("field 1; type pass1; ok; state 16");
			reply(phone);
			assertEquals(Main.getProperty("UGCAUTHOK"), DataTest.get("message"));
			assertTrue(uCraft.sessionId != null);
		} finally {
			phone.stop();
		}
	}
}
