package app.ui;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The private-message window of a slide-in panel. It slides up from the bottom of the screen
 * (the panel eases position toward target) and shows, left, the players talked to (optionList;
 * up and down or a tap choose) and, right, the talk with the chosen one. Its OK button opens
 * the panel's text bar for a line to them, cancel slides the window away.
 */
public final class ChatState implements Callback, Drawable {
	// Sent: UTF name of the recipient, UTF text.
	private static final byte PRIVATE_CHAT = 45;
	private static final int LINE_HEIGHT = 13;
	private static final int NAMES_WIDTH = 80;
	// The players talked to, in order, and each one's lines (Vector of String).
	private static Vector names = new Vector();
	/**
	 * Static, so every panel's window shares one set of talks. names keeps the order in which
	 * partners were first seen, and talk() adds each name only once.
	 */
	private static Hashtable talks = new Hashtable();
	// The players whose new lines are not read yet.
	private static Vector unread = new Vector();
	// The list of names of the open window.
	public static Lines optionList;
	// Blinks the names with unread lines.
	public static Blinker indicator = new Blinker();
	public boolean visible;
	public boolean sliding;
	// The window's top now and where it slides to; top and height of the window when up.
	public int position;
	public int target;
	public int delta;
	public int remainder;
	public int top;
	public int height;
	public Button okButton;
	public Button cancelButton;
	// The name under the cursor (-1 none), the number of names, and the name shown.
	public int selection = -1;
	public int optionCount;
	public int chosen;
	// The line to send, and whom open() talks to.
	public String text = "";
	public String recipient = "";
	private int left;
	private int width;

	/** A scrolled list of rows in a box; a tap chooses the row under it. */
	public static final class Lines {
		public int x;
		public int y;
		public int width;
		public int height;
		public int itemHeight = 16;
		public int selectedIndex = -1;
		public int count;
		public int offset;

		public void update() {
			if (Game.pointerReleased && Game.isPointerIn(x, y, width, height)) {
				// The row under the tap counts the scroll offset: with itemHeight 16, a tap 40 px
				// below y at offset 16 gives (40 + 16) / 16 = 3. A row at or past count is
				// ignored.
				int row = (Game.pointerY - y + offset) / itemHeight;
				if (row < count) {
					selectedIndex = row;
				}
			}
		}

		public void scrollTo(int value) {
			// When all rows fit in the box the upper bound is negative, and the offset stays 0.
			offset = Math.max(0, Math.min(value, count * itemHeight - height));
		}
	}

	/** Counts frames: on for five, off for five. */
	public static final class Blinker {
		private int tick;

		public void update() {
			tick++;
		}

		public boolean on() {
			return tick % 10 < 5;
		}
	}

	/**
	 * A line of the talk with partner, as the server passed it on: the player's own (mine) or
	 * the partner's, which stays unread until its talk is shown.
	 */
	public static void receive(String partner, String line, boolean mine) {
		// talk() adds the partner the first time they are seen; lines are stored as "speaker:
		// line".
		talk(partner).addElement((mine ? Player.myCharacter().name : partner) + ": " + line);
		// Only the partner's lines mark the talk unread, and each partner is listed there once.
		if (!mine && !unread.contains(partner)) {
			unread.addElement(partner);
		}
	}

	/** The panel's window slides up on the talk with name (a new window if it has none). */
	public static void show(ItemMenu panel, String name) {
		if (panel.chatState == null) {
			panel.chatState = new ChatState();
		}
		panel.chatState.recipient = name;
		panel.chatState.open();
	}

	/**
	 * The talk with name, from outside a panel (the player menu): the main panel opens on the
	 * chat log if it is closed, and its window slides up on the talk.
	 */
	public static void talkTo(String name) {
		ItemMenu panel = Game.inventoryScreen;
		// Only a closed panel is opened on its chat tab; an open panel keeps what it shows.
		if (!panel.active) {
			panel.openTab8();
			panel.resetState();
		}
		show(panel, name);
	}

	private static Vector talk(String name) {
		Vector lines = (Vector) talks.get(name);
		if (lines == null) {
			lines = new Vector();
			talks.put(name, lines);
			names.addElement(name);
		}
		return lines;
	}

	/** Slides the window up on the talk with recipient. */
	public void open() {
		if (recipient == null || recipient.length() == 0) {
			return;
		}
		// talk() runs first so that recipient is in names, and the indexOf below therefore never
		// gives -1.
		talk(recipient);
		// The window is at most 320 wide and centred, at most 220 high, and never within 60 px of
		// the top: a 240 x 320 screen gives width 240, left 0, height 220, top 100.
		width = Math.min(Game.screenWidth, 320);
		left = (Game.screenWidth - width) / 2;
		height = Math.min(Game.screenHeight - 60, 220);
		top = Game.screenHeight - height;
		// A window already up slides from where it is; a hidden one starts at the bottom edge,
		// just off screen.
		if (!visible) {
			position = top + height;
			remainder = 0;
		}
		target = top;
		sliding = true;
		visible = true;
		okButton = new Button(Strings.promptPrefix, this, 1, null);
		cancelButton = new Button(Strings.closeCommand, this, 2, null);
		optionList = new Lines();
		optionCount = names.size();
		optionList.count = optionCount;
		selection = chosen = names.indexOf(recipient);
		optionList.selectedIndex = selection;
		layout();
		// This runs after layout(), which sets the list height that scrollTo clamps against.
		optionList.scrollTo(selection * optionList.itemHeight);
	}

	/** Sends text to the player shown; the server passes it back for the talk (receive). */
	public void send() {
		String name = current();
		if (text == null || text.length() == 0 || name == null) {
			return;
		}
		DataPacket message = new DataPacket(PRIVATE_CHAT);
		try {
			message.output.writeUTF(name);
			message.output.writeUTF(text);
		} catch (IOException e) {
		}
		ChatManager.getInstance().session.sendMessage(message);
		text = "";
	}

	private String current() {
		// Falls back to recipient while chosen is out of range.
		return chosen >= 0 && chosen < names.size() ? (String) names.elementAt(chosen) : recipient;
	}

	/** The panel whose window this is: its text bar takes the line. */
	private ItemMenu owner() {
		// The secondary menu owns this window only if its chatState is this one; otherwise it
		// belongs to the main panel.
		if (Game.secondaryMenu != null && Game.secondaryMenu.chatState == this) {
			return Game.secondaryMenu;
		}
		return Game.inventoryScreen;
	}

	/** 1: a line for the player shown; 2: the window slides away. */
	public void perform(int actionId, Object param) {
		if (actionId == 1) {
			ItemMenu menu = owner();
			if (menu.chatPanel == null) {
				menu.chatPanel = new DetailInfo();
				menu.chatPanel.input.y = Game.screenHeight - 35 - DetailInfo.getInstance().input.height;
				menu.chatPanel.layout();
			}
			DetailInfo bar = menu.chatPanel;
			bar.listener = this;
			bar.prefix = Strings.privateChatTitle + ": ";
			// bar.text comes back to submit() as extra.
			bar.text = current();
			bar.input.title = current();
			bar.input.setText("");
			bar.input.setInputMode(0);
			bar.visible = true;
			if (Game.touchMode) {
				bar.input.openKeyboard();
			}
		} else if (actionId == 2) {
			target = top + height;
			sliding = true;
		}
	}

	/** The bar's line goes to the player shown; the bar goes back to its panel. */
	public void submit(String line, String extra) {
		ItemMenu menu = owner();
		menu.chatPanel.listener = menu;
		// On the panel's own window the line is not sent from here: the panel's syncInfoPanel()
		// runs instead, and the bar stays as it is.
		if (menu.chatState == this) {
			menu.syncInfoPanel();
		} else {
			text = line;
			send();
			menu.chatPanel.visible = false;
		}
	}

	/** The bar was closed without a line: it goes back to its panel. */
	public void cancel() {
		ItemMenu menu = owner();
		menu.chatPanel.listener = menu;
	}

	private void layout() {
		optionList.x = left + 4;
		optionList.y = position + 20;
		optionList.width = NAMES_WIDTH;
		optionList.height = height - 24 - ProgressBar.buttonGap;
		okButton.x = left + 2;
		okButton.y = position + height - ProgressBar.buttonGap;
		cancelButton.x = left + width - SoftkeyBar.WIDTH - 2;
		cancelButton.y = okButton.y;
	}

	public void draw(Graphics g) {
		// Once it has stopped at the bottom, or within 10 px of it, the window hides and draws
		// nothing.
		if (!sliding && target >= top + height - 10) {
			visible = false;
			return;
		}
		if (chosen >= 0 && chosen < names.size()) {
			// Showing a talk marks its partner as read.
			unread.removeElement(names.elementAt(chosen));
		}
		optionCount = names.size();
		optionList.count = optionCount;
		optionList.selectedIndex = selection;
		layout();
		// Undoes any translate, so the window is drawn in screen coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		Frames.draw(g, left, position, width - 1, height, 0xFFFFFF, true);
		Font.titleFont.drawString(g, Strings.privateChatTitle + ": " + current(), left + width / 2,
				position + 3, 2);
		g.setClip(optionList.x, optionList.y, optionList.width, optionList.height);
		for (int i = 0; i < names.size(); i++) {
			int rowY = optionList.y + i * optionList.itemHeight - optionList.offset;
			String name = (String) names.elementAt(i);
			if (i == selection) {
				g.setColor(0x405080);
				g.fillRect(optionList.x, rowY, optionList.width, optionList.itemHeight - 1);
			}
			Font font = i == chosen || (unread.contains(name) && indicator.on()) ? Font.highlightFont
					: Font.normalFont;
			font.drawString(g, name, optionList.x + 2, rowY + 2, 0);
		}
		int textX = optionList.x + NAMES_WIDTH + 6;
		int textWidth = left + width - 6 - textX;
		g.setClip(textX, optionList.y, textWidth, optionList.height);
		Vector lines = (Vector) talks.get(current());
		Vector wrapped = new Vector();
		for (int i = 0; lines != null && i < lines.size(); i++) {
			String[] parts = Font.normalFont.wrap((String) lines.elementAt(i), textWidth);
			for (int j = 0; j < parts.length; j++) {
				wrapped.addElement(parts[j]);
			}
		}
		// The newest lines at the bottom; older ones go off the top.
		int rowY = optionList.y + optionList.height - wrapped.size() * LINE_HEIGHT;
		for (int i = 0; i < wrapped.size(); i++, rowY += LINE_HEIGHT) {
			Font.normalFont.drawString(g, (String) wrapped.elementAt(i), textX, rowY, 0);
		}
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		Font.normalFont.drawString(g, okButton.label, okButton.x + SoftkeyBar.WIDTH / 2,
				okButton.y + 4, 2, Font.borderFont);
		Font.normalFont.drawString(g, cancelButton.label, cancelButton.x + SoftkeyBar.WIDTH / 2,
				cancelButton.y + 4, 2, Font.borderFont);
	}
}
