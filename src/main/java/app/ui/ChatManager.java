package app.ui;

import java.io.IOException;

/**
 * The network service: connects and logs in, and sends what the player does.
 */
public final class ChatManager {
	/**
	 * Every request below is a DataPacket with a one-byte command id followed by its fields. The
	 * id, the order of the fields and each one's width (byte, short, int, UTF) make up the
	 * message, so changing any of them changes what goes over the session.
	 */
	private static ChatManager instance;
	public Session session = new Session();

	/**
	 * Made on first use. That first call also points Game.connection at the one session, so
	 * Game.connection is set only once getInstance() has run.
	 */
	public static ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
			Game.connection = instance.session;
		}
		return instance;
	}

	/** Connects on a worker thread, then sends the account and password. */
	public void login(final String host, final int port, final String account,
			final String password) {
		// session.connect may block, so the connect and the login run on their own thread and
		// login() returns at once. A failure in either one shows connectError instead of reaching
		// the caller.
		new Thread() {
			public void run() {
				try {
					// The login is written only after connect returns, so it never goes out before
					// the connection is up.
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
			// Here and below, an IOException while writing is dropped, and the packet is still
			// sent with whatever was written before it.
			message.output.writeUTF(text);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	public void sendPosition() {
		// (byte) -38 goes out as the byte 218.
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
			// writeByte keeps only the low 8 bits: zone 256 goes out as 0.
			message.output.writeByte(zone);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	public void requestRevive() {
		// A request with no fields: the command id alone.
		session.sendMessage(new DataPacket((byte) 32));
	}

	/** Sends the choice made in an item list: what kind of choice, the entry, a text. */
	public void sendMenuChoice(byte kind, byte entryId, String text) {
		DataPacket message = new DataPacket((byte) 35);
		try {
			message.output.writeByte(kind);
			message.output.writeByte(entryId);
			// writeUTF throws on null, so a null text goes out as the empty string; the other text
			// fields below do the same.
			message.output.writeUTF(text == null ? "" : text);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Sends the answers typed into an input dialog. */
	public void submit(MenuItem[] items) {
		DataPacket message = new DataPacket((byte) 34);
		try {
			// The count is one byte, so 256 items would send a count of 0 followed by all 256
			// texts.
			message.output.writeByte(items.length);
			for (int i = 0; i < items.length; i++) {
				message.output.writeUTF(items[i].text);
			}
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	// The panel's requests (ItemMenu). Each sends its arguments in order; the numbers are listed
	// in the stand-in server's top comment.

	/** A server command by number (54: the zone list). */
	public void sendCommand(int command) {
		// This is id 100; sendCommand(int, String, int) is a different message, id 120.
		DataPacket message = new DataPacket((byte) 100);
		try {
			message.output.writeInt(command);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Asks for a list: kind 0 is the reward list; page -1 is the first. */
	public void requestList(byte kind, byte page) {
		DataPacket message = new DataPacket((byte) 101);
		try {
			message.output.writeByte(kind);
			message.output.writeByte(page);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Opens the consignment market. */
	public void requestShop() {
		session.sendMessage(new DataPacket((byte) 102));
	}

	/** Puts points of potential into an upgrade row (0 to 4). */
	public void sendDrop(int row, int points) {
		DataPacket message = new DataPacket((byte) 103);
		try {
			message.output.writeInt(row);
			message.output.writeInt(points);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Resets the potential upgrades. */
	public void requestReset() {
		session.sendMessage(new DataPacket((byte) 104));
	}

	/** Claims the reward in a row of the reward list. */
	public void claimReward(int index) {
		DataPacket message = new DataPacket((byte) 105);
		try {
			message.output.writeInt(index);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Asks for the top list of a kind, from a page (-1: the first). */
	public void requestTopList(byte kind, int page) {
		DataPacket message = new DataPacket((byte) 106);
		try {
			message.output.writeByte(kind);
			message.output.writeInt(page);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Asks for the friend list of a kind, from a page (-1: the first). */
	public void requestFriendList(byte kind, int page) {
		DataPacket message = new DataPacket((byte) 107);
		try {
			message.output.writeByte(kind);
			message.output.writeInt(page);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Asks for the details of an entry of the top list. */
	public void sendPackageInfo(int id) {
		DataPacket message = new DataPacket((byte) 108);
		try {
			message.output.writeInt(id);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Tells the server the list it sent is closed (-1: whatever list is open). */
	public void release(int id) {
		DataPacket message = new DataPacket((byte) 109);
		try {
			message.output.writeInt(id);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** The row picked in a list the server asked to choose from, with the list's title. */
	public void sendAnswer(String title, byte index) {
		// This overload is id 110 and sendAnswer(int, byte) is id -123, so which message a call
		// sends depends on its argument types.
		DataPacket message = new DataPacket((byte) 110);
		try {
			message.output.writeUTF(title == null ? "" : title);
			message.output.writeByte(index);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** What the pet does: 0 to 4. */
	public void setPetState(byte state) {
		DataPacket message = new DataPacket((byte) 111);
		try {
			message.output.writeByte(state);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Moves an item between the box, the bag, what is worn and the pet (action 0 to 7). */
	public void sendBagAction(byte action, byte index) {
		DataPacket message = new DataPacket((byte) 112);
		try {
			message.output.writeByte(action);
			message.output.writeByte(index);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Uses (0) or discards (1) an item of a group (0 worn, 1 bag), or answers a confirm (2, 3). */
	public void sendStackAction(byte action, byte group, byte index, short templateId) {
		DataPacket message = new DataPacket((byte) 113);
		try {
			message.output.writeByte(action);
			message.output.writeByte(group);
			message.output.writeByte(index);
			message.output.writeShort(templateId);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Buys a shop item: 0 for gold, 1 for gems, 3 a timed one. */
	public void sendSkillAction(byte action, short templateId) {
		DataPacket message = new DataPacket((byte) 114);
		try {
			message.output.writeByte(action);
			message.output.writeShort(templateId);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Sells an item of a group (0 worn, 1 bag): 0 asks the price, 1 confirms. */
	public void sendSkillRequest(byte action, byte group, short index) {
		DataPacket message = new DataPacket((byte) 115);
		try {
			message.output.writeByte(action);
			message.output.writeByte(group);
			message.output.writeShort(index);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Combines the items of the list: their bag slots. */
	public void sendCombine(ItemList items) {
		DataPacket message = new DataPacket((byte) 116);
		try {
			// The count and each slot are single bytes; only their low 8 bits are sent.
			message.output.writeByte(items.size());
			for (int i = 0; i < items.size(); i++) {
				message.output.writeByte(((Item) items.elementAt(i)).slot);
			}
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/**
	 * A trade with another player: 0 asks the character charId to trade, 2 adds an item (or
	 * gold when slot is -1), 4 takes one back, 5 locks, 3 cancels, 7 accepts.
	 */
	public void sendTrade(byte action, int charId, byte slot, int quantity) {
		DataPacket message = new DataPacket((byte) 117);
		try {
			message.output.writeByte(action);
			message.output.writeInt(charId);
			message.output.writeByte(slot);
			message.output.writeInt(quantity);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/**
	 * The consignment market: 0 sells, 1 withdraws, 2 collects, 3 buys, 4 asks for a page,
	 * 5 lists again.
	 */
	public void sendShopTrade(byte action, int uid, byte currency, int value, int quantity) {
		DataPacket message = new DataPacket((byte) 118);
		try {
			message.output.writeByte(action);
			message.output.writeInt(uid);
			message.output.writeByte(currency);
			message.output.writeInt(value);
			message.output.writeInt(quantity);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Raises a flag (action 1) from the flag list. */
	public void sendSort(byte action, byte flag) {
		DataPacket message = new DataPacket((byte) 119);
		try {
			message.output.writeByte(action);
			message.output.writeByte(flag);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** A command with a text and an id: 0 world chat (the text), 2 joins a clan (the id). */
	public void sendCommand(int command, String text, int id) {
		// Text and id are always both written, so a command that needs only one of them still
		// sends the other, with a null text as "".
		DataPacket message = new DataPacket((byte) 120);
		try {
			message.output.writeInt(command);
			message.output.writeUTF(text == null ? "" : text);
			message.output.writeInt(id);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** A chat line to a group: 4 is the clan's messages (groupId: the clan's id). */
	public void sendGift(byte kind, byte groupId, String text) {
		DataPacket message = new DataPacket((byte) 121);
		try {
			message.output.writeByte(kind);
			message.output.writeByte(groupId);
			message.output.writeUTF(text == null ? "" : text);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** A private message to a character. */
	public void sendShopPrice(String text, int charId) {
		DataPacket message = new DataPacket((byte) 122);
		try {
			message.output.writeUTF(text == null ? "" : text);
			message.output.writeInt(charId);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** The friend list: 1 adds a character, 2 removes one. */
	public void sendShopAction(byte action, int charId) {
		DataPacket message = new DataPacket((byte) 123);
		try {
			message.output.writeByte(action);
			message.output.writeInt(charId);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Invites a character to the party. */
	public void takeBackShopItem(int charId) {
		DataPacket message = new DataPacket((byte) 124);
		try {
			message.output.writeInt(charId);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** An entry of the enemy list: 1 approves, 2 deletes. */
	public void sendSellSelect(byte action, int charId) {
		DataPacket message = new DataPacket((byte) 125);
		try {
			message.output.writeByte(action);
			message.output.writeInt(charId);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Looks for clans by name ("": all). */
	public void sendText(String name) {
		DataPacket message = new DataPacket((byte) 126);
		try {
			message.output.writeUTF(name == null ? "" : name);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/**
	 * The player's clan: 1 opens the clan search (the server lists every clan), 2 makes a clan
	 * named text, 3 leaves the clan, 4 sets its description to text (the leader).
	 */
	public void sendClanAction(byte action, byte id, String text) {
		DataPacket message = new DataPacket((byte) 127);
		try {
			message.output.writeByte(action);
			message.output.writeByte(id);
			message.output.writeUTF(text == null ? "" : text);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/**
	 * The line typed into one of the clan tab's prompts, by the prompt's title: the name of a
	 * clan to make, a name to look for, or the clan's new description.
	 */
	public void sendClanText(String title, String text) {
		// title must not be null. A title that matches none of the three prompts sends nothing.
		if (title.equals(Strings.clanCreateText)) {
			sendClanAction((byte) 2, (byte) -1, text);
		} else if (title.equals(Strings.clanJoinText)) {
			sendText(text);
		} else if (title.equals(Strings.confirmPrompt)) {
			sendClanAction((byte) 4, (byte) -1, text);
		}
	}

	/** A request to the clan's members (kind 1: asks them for help). */
	public void sendMemberAction(int kind, String text, int id) {
		// Ids past 127 do not fit a signed byte: (byte) -128 to (byte) -122 go on the wire as the
		// bytes 128 to 134, continuing after 127.
		DataPacket message = new DataPacket((byte) -128);
		try {
			message.output.writeInt(kind);
			message.output.writeUTF(text == null ? "" : text);
			message.output.writeInt(id);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Asks for the member list of the player's clan. */
	public void requestDetails() {
		session.sendMessage(new DataPacket((byte) -127));
	}

	/** Asks for the member list of another clan. */
	public void sendActionEdit(int clanId) {
		DataPacket message = new DataPacket((byte) -126);
		try {
			message.output.writeInt(clanId);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Acts on a clan member: 0 expels, 1 promotes, 2 demotes, -1 reports. */
	public void sendItemAction(int memberId, byte action) {
		DataPacket message = new DataPacket((byte) -125);
		try {
			message.output.writeInt(memberId);
			message.output.writeByte(action);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Gives what a clan message asks for (a type 1 message). */
	public void acceptEvent(int messageId) {
		DataPacket message = new DataPacket((byte) -124);
		try {
			message.output.writeInt(messageId);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** Answers a clan message that asks to join (type 2): 1 yes, 0 no. */
	public void sendAnswer(int messageId, byte answer) {
		DataPacket message = new DataPacket((byte) -123);
		try {
			message.output.writeInt(messageId);
			message.output.writeByte(answer);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}

	/** The button of a clan message was pressed. */
	public void addFavourite(int messageId) {
		DataPacket message = new DataPacket((byte) -122);
		try {
			message.output.writeInt(messageId);
		} catch (IOException e) {
		}
		session.sendMessage(message);
	}
}
