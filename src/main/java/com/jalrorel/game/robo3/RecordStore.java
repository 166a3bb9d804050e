package com.jalrorel.game.robo3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * J2ME record store kept in the app's private storage, one file per store: int count, then per
 * record int length and the bytes. Record ids run from 1; every change is written at once.
 */
public class RecordStore {

    private final File file;
    private final Vector records = new Vector();

    private RecordStore(File file) {
        this.file = file;
    }

    private static File file(String name) {
        return new File(AppCtrl.context.getFilesDir(), name + ".rms");
    }

    /** Without create, a missing store throws FileNotFoundException. */
    public static RecordStore openRecordStore(String name, boolean create) throws IOException {
        RecordStore rs = new RecordStore(file(name));
        if (rs.file.exists()) {
            DataInputStream in = new DataInputStream(new FileInputStream(rs.file));
            try {
                for (int n = in.readInt(); n > 0; n--) {
                    byte[] r = new byte[in.readInt()];
                    in.readFully(r);
                    rs.records.addElement(r);
                }
            } finally {
                in.close();
            }
        } else if (create) {
            rs.write();
        } else {
            throw new FileNotFoundException(name);
        }
        return rs;
    }

    public static void deleteRecordStore(String name) throws IOException {
        if (!file(name).delete()) {
            throw new FileNotFoundException(name);
        }
    }

    public int getNumRecords() {
        return records.size();
    }

    /** Stores a copy of the bytes; returns the new record's id. */
    public int addRecord(byte[] data, int off, int len) throws IOException {
        records.addElement(copy(data, off, len));
        write();
        return records.size();
    }

    public void setRecord(int id, byte[] data, int off, int len) throws IOException {
        records.setElementAt(copy(data, off, len), id - 1);
        write();
    }

    /** A copy of the record, so the caller may change it; null for a record with no data. */
    public byte[] getRecord(int id) {
        byte[] r = (byte[]) records.elementAt(id - 1);
        return r.length == 0 ? null : copy(r, 0, r.length);
    }

    public void closeRecordStore() {
    }

    private static byte[] copy(byte[] data, int off, int len) {
        byte[] r = new byte[len];
        System.arraycopy(data, off, r, 0, len);
        return r;
    }

    private void write() throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeInt(records.size());
            for (int i = 0; i < records.size(); i++) {
                byte[] r = (byte[]) records.elementAt(i);
                out.writeInt(r.length);
                out.write(r);
            }
        } finally {
            out.close();
        }
    }
}
