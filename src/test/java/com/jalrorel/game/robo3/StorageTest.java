package com.jalrorel.game.robo3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Game's own record readers (private, so through reflection) over RecordStore files. This build
 * fails the licence check, so the game writes nothing (DefenceTest); the records here are written
 * as a save leaves them: XOR-ed with Game's key, in record 1.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Before
    public void setUp() {
        AppCtrl.context = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Object call(String name, Object... args) throws Exception {
        for (Method m : Game.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static void store(String name, byte[] data) throws Exception {
        byte[] b = data.clone();
        Utils.xor(b, 0, b.length, "s.o.v.a".hashCode());
        RecordStore rs = RecordStore.openRecordStore(name, true);
        rs.addRecord(b, 0, b.length);
        b[0] ^= 1; // the store keeps its own copy
        rs.closeRecordStore();
    }

    @Test
    public void recordSurvivesReopeningAndMissingStoreReadsNull() throws Exception {
        assertNull(call("loadRecord", "c"));
        store("c", "options".getBytes());
        assertArrayEquals("options".getBytes(), (byte[]) call("loadRecord", "c"));
        // loadRecord un-XORs in place: a second read must get a fresh copy
        assertArrayEquals("options".getBytes(), (byte[]) call("loadRecord", "c"));
    }

    @Test
    public void namedRecordsAreFoundByName() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeUTF("one");
        out.writeShort(1);
        out.write(1);
        out.writeUTF("two");
        out.writeShort(2);
        out.write(new byte[] {2, 2});
        store("q", b.toByteArray());
        assertArrayEquals(new String[] {"one", "two"}, (String[]) call("listNamedRecords", "q"));
        assertArrayEquals(new byte[] {2, 2}, (byte[]) call("loadNamedRecord", "q", "two"));
        assertNull(call("loadNamedRecord", "q", "three"));
    }
}
