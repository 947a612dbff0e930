package lib;

import javax.microedition.rms.RecordStoreException;

/**
 * Opens the MIDP record stores.
 */
public final class RecordStore {

	public static javax.microedition.rms.RecordStore bpenRecordStore(String name,
			boolean createIfNecessary) throws RecordStoreException {
		return javax.microedition.rms.RecordStore.openRecordStore(name, createIfNecessary);
	}
}
