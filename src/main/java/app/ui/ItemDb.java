package app.ui;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The item types the client knows, by type id: each type's icon frames (image ids), asked from
 * the server the first time a type is needed. Until the answer comes, a type's frames are
 * { -1 } (no icon). Message 40 (client to server): byte typeId; the answer sets
 * ItemDb.get(typeId).frames.
 */
public final class ItemDb {
	private static final Hashtable types = new Hashtable();
	public int id;
	public short[] frames = { -1 };

	/** Whether the type is known or already asked for. */
	public static boolean isLoaded(int id) {
		// Masks to 0..255 as get and request do, so (byte) -56 and 200 find the same type.
		return types.containsKey(new Integer(id & 0xFF));
	}

	/** The type; one not known yet is asked from the server, and has no icon until it comes. */
	public static ItemDb get(byte id) {
		ItemDb type = (ItemDb) types.get(new Integer(id & 0xFF));
		if (type == null) {
			type = new ItemDb();
			type.id = id & 0xFF;
			// request stores the type, so the next get returns this object and sends nothing more.
			request(type);
		}
		return type;
	}

	/** Keeps the type (so it is asked for once) and asks the server for its frames. */
	public static void request(ItemDb type) {
		// Masked again so that an id the caller set outside 0..255 gets the same key.
		type.id &= 0xFF;
		// Stored before sending, so the type counts as asked for even if the send fails.
		types.put(new Integer(type.id), type);
		DataPacket message = new DataPacket((byte) 40);
		try {
			// writeByte keeps only the low 8 bits; if it fails, the message is still sent.
			message.output.writeByte(type.id);
		} catch (IOException e) {
		}
		ChatManager.getInstance().session.sendMessage(message);
	}
}
