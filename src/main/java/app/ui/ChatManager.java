package app.ui;

import java.io.IOException;

/**
 * The network service: connects and logs in, and sends what the player does.
 */
public final class ChatManager {
	private static ChatManager instance;
	public Session session = new Session();

	public static ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
			Game.bot = instance.session;
		}
		return instance;
	}

	/** Connects on a worker thread, then sends the account and password. */
	public void login(final String host, final int port, final String account,
			final String password) {
		new Thread() {
			public void run() {
				try {
					session.connect(host, port);
					DataPacket message = new DataPacket((byte) 2);
					message.output.writeUTF(account);
					message.output.writeUTF(password);
					session.sendMessage(message);
				} catch (IOException e) {
					Game.showMessage(Strings.connectError);
				}
			}
		}.start();
	}

	public void chat(String text) {
		DataPacket message = new DataPacket((byte) 44);
		try {
			message.output.writeUTF(text);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	public void sendPosition() {
		DataPacket message = new DataPacket((byte) -38);
		try {
			message.output.writeInt(Player.myCharacter().x);
			message.output.writeInt(Player.myCharacter().y);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	public void pickItem(int itemId) {
		DataPacket message = new DataPacket((byte) 30);
		try {
			message.output.writeInt(itemId);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	public void changeZone(int zone) {
		DataPacket message = new DataPacket((byte) 31);
		try {
			message.output.writeByte(zone);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	public void requestRevive() {
		session.sendMessage(new DataPacket((byte) 32));
	}

	/** Sends the choice made in an item list: what kind of choice, the entry, a text. */
	public void sendMenuChoice(byte kind, byte entryId, String text) {
		DataPacket message = new DataPacket((byte) 35);
		try {
			message.output.writeByte(kind);
			message.output.writeByte(entryId);
			message.output.writeUTF(text == null ? "" : text);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Sends the answers typed into an input dialog. */
	public void submit(MenuItem[] items) {
		DataPacket message = new DataPacket((byte) 34);
		try {
			message.output.writeByte(items.length);
			for (int i = 0; i < items.length; i++) {
				message.output.writeUTF(items[i].text);
			}
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}
}
