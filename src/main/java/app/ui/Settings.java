package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Settings of the game client, and the phone's store of them: each setting is a record store
 * named by its key, whose first record holds the value (an int, or a string written with
 * writeUTF).
 */
public final class Settings {
	// Which kind of server list the mod offers (1 or another).
	public static int serverType;
	// The kind of client (the "more" menu leaves a row out in mode 5, and differs in 2 and 7).
	public static int mode;
	// 1: low memory, big images are loaded only after the sprite cache is freed.
	public static int memoryMode;

	public static void saveSetting(String key, int value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			// Writing to a byte array does not fail. The catch only satisfies the checked
			// exception.
			new DataOutputStream(bytes).writeInt(value);
		} catch (IOException e) {
		}
		save(key, bytes.toByteArray());
	}

	public static void saveSetting(String key, String value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			new DataOutputStream(bytes).writeUTF(value);
		} catch (IOException e) {
		}
		save(key, bytes.toByteArray());
	}

	/** The int setting saved under the key, or fallback when none was saved. */
	public static int loadSetting(String key, int fallback) {
		try {
			DataInputStream in = load(key);
			// A record too short for the type throws EOFException, an IOException, so the fallback
			// is returned.
			return in == null ? fallback : in.readInt();
		} catch (IOException e) {
			return fallback;
		}
	}

	/** The string setting saved under the key, or fallback when none was saved. */
	public static String loadSetting(String key, String fallback) {
		try {
			DataInputStream in = load(key);
			return in == null ? fallback : in.readUTF();
		} catch (IOException e) {
			return fallback;
		}
	}

	/** The first record saved under the key, or null. */
	private static DataInputStream load(String key) {
		RecordStore store = null;
		try {
			// false: a store that was never saved is not created. Its RecordStoreNotFoundException
			// is a RecordStoreException, so the result is null.
			store = RecordStore.openRecordStore(key, false);
			if (store.getNumRecords() > 0) {
				// RMS numbers records from 1, so this is the first record added. getRecord returns
				// a copy, so the stream outlives the store being closed below.
				return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			}
		} catch (RecordStoreException e) {
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (RecordStoreException e) {
				}
			}
		}
		return null;
	}

	/**
	 * The key is the store's name, which RMS limits to 1 to 32 characters.
	 */
	private static void save(String key, byte[] data) {
		RecordStore store = null;
		try {
			// true creates the store on its first save.
			store = RecordStore.openRecordStore(key, true);
			if (store.getNumRecords() > 0) {
				// Overwritten in place, so the store never holds more than one record.
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
		} catch (RecordStoreException e) {
		} finally {
			// Failures are not reported. A save that fails leaves whatever was stored before.
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (RecordStoreException e) {
				}
			}
		}
	}
}
