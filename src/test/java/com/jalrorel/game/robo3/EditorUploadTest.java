package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/**
 * J8 behind the failed licence check: an editor level must be tested before it is uploaded, and
 * the test run reloads the level from store "q", where nothing was saved. Upload says NOTSOLVED.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class EditorUploadTest {
	@Test
	public void untestedLevelIsNotUploaded() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			// Play, Level editor, new level (the first time via its help)
			phone.play("state 14; key soft2; state 11; wait 1500; tap 160 149; state 34; wait 1000;"
					+ "tap 160 307; key fire; state 30; wait 1000; key fire; state 22; key soft1; state 5; wait 500");
			// toolbar: robot start (tool 5) at the cursor, exit (tool 6) right of it
			phone.play("key soft1; key right; key right; key right; key right; key right; key fire; key fire;"
					+ "key right; key soft1; key right; key fire; key fire");
			// Menu, Name: "11" on the on-screen keyboard; Upload
			phone.play("key soft2; wait 800; tap 160 199; key fire; wait 500; key fire; key fire; key soft1; wait 500;"
					+ "tap 160 235; key fire; wait 500");
			assertEquals(Main.getProperty("NOTSOLVED"), DataTest.get("message1"));
			assertEquals(1, Game.ws);
			// the server holds no level: a list request of another player
			String r = Phone.post("users?action=register", "login=checker&password=pass1");
			r = Phone.post("ugc?action=list", "session=" + r.substring(r.indexOf("sess:") + 5).trim());
			assertEquals("\0\0\0\0\0\0\0\0", r.substring(0, 8)); // result 0, no rows
		} finally {
			phone.stop();
		}
	}
}
