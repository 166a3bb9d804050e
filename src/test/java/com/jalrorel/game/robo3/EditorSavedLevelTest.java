package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/**
 * Issue 8 and J7: a saved editor level is saved again, tested (the robot dies and the editor comes
 * back; the exit sets "tested"), left with Exit, and deleted from the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class EditorSavedLevelTest {
	/**
	 * This build fails the licence check, so the game saves nothing and Test would find no level in
	 * store "q". The level is put there as an earlier, licensed run of the editor would have left
	 * it: one entry (name, length, level bytes), XOR-ed like every record. 4x4: robot (1,2), a
	 * stone (2,2) in the beam of a laser at (2,3) shooting up, the exit at (0,3).
	 */
	static void storeLevel(String name) throws Exception {
		byte[] level = new byte[4 + 3 * 16];
		level[0] = level[1] = 4;
		java.util.Arrays.fill(level, 20, level.length, (byte) -1);
		level[4 + 12] = 15;
		level[36 + 9] = 0;
		level[36 + 10] = 1;
		level[36 + 14] = 7;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeUTF(name);
		o.writeShort(level.length);
		o.write(level);
		byte[] r = b.toByteArray();
		Utils.xor(r, 0, r.length, (Integer) DataTest.get("xorKey"));
		RecordStore rs = RecordStore.openRecordStore("q", true);
		rs.addRecord(r, 0, r.length);
		rs.closeRecordStore();
	}

	@Test
	public void savedLevelIsTestedAndLeftAndDeleted() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			phone.play("state 14; key soft2; state 11");
			storeLevel("ROBO");
			// Play, Level editor: the list holds ROBO; Edit it
			phone.play("wait 800; key soft1; state 34; wait 800; tap 160 307; key fire; state 30; wait 800");
			assertEquals("ROBO", MenuM.menuText[1]);
			phone.play("tap 160 253; key fire; state 31; wait 800; tap 160 235; key fire; state 5; wait 500");
			assertEquals("ROBO", Game.edTmpName);
			// Save: the message, then the editor again
			phone.play("key soft2; wait 500; tap 160 307; key fire; state 16; key soft1; state 5; wait 300");
			// Test, push the stone out of the beam: the robot stands in it, dies, and the editor comes back
			phone.play("key soft2; wait 500; tap 160 127; key fire; wait 300");
			assertEquals(true, DataTest.get("leTest"));
			phone.play("key right");
			for (int t = 0; t < 100 && (Boolean) DataTest.get("leTest"); t++) phone.play("wait 100");
			assertEquals(false, DataTest.get("leTest"));
			assertEquals(true, DataTest.get("levelEditor"));
			assertEquals(5, Game.state);
			// Test again, walk left and down to the exit: the level counts as tested
			phone.play("key soft2; wait 500; tap 160 127; key fire; wait 300; key left; wait 1000; key down; wait 3000; key fire; wait 500");
			assertEquals(true, Game.edTestir);
			assertEquals(true, DataTest.get("levelEditor"));
			// Exit: unchanged since it was stored, so straight to the list
			phone.play("key soft2; wait 500; tap 160 379; key fire; state 30; wait 800");
			// Delete (the list's cursor is still on ROBO, so one tap opens it): asked, yes; behind the
			// failed licence check nothing is written, so the list still holds it
			phone.play("tap 160 253; state 31; wait 800; tap 160 271; key fire; state 14");
			assertEquals(3, MenuM.questionID);
			phone.play("key soft1; state 30");
			assertEquals(2, MenuM.menuText.length);
		} finally {
			phone.stop();
		}
	}
}
