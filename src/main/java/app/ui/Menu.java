package app.ui;

/**
 * A popup over the current screen. show(list) puts the list's name as text in a box in the
 * middle, then its buttons; up and down choose. show(list, x, y) opens the buttons as a row of
 * boxes from (x, y), beside a panel's row; left and right choose. Fire or the left soft key
 * presses the chosen one, the right soft key closes; a tap presses the button under it, a tap
 * elsewhere closes a popup opened at a place.
 */
public final class Menu extends ButtonPanel {
	// Boxes of a popup opened at a place: width, and height of one label line.
	private static final int BOX_WIDTH = 70;
	private static final int LINE_HEIGHT = 13;

	public boolean visible;
	private ItemList items;
	private String[] lines;
	private int selected;
	// Opened at a place (x, y): the boxes' top left corner, their columns and height.
	private boolean placed;
	private int x;
	private int y;
	private int columns;
	private int boxHeight;

	public void show(ItemList items) {
		this.items = items;
		lines = items.name.length() > 0 ? Font.normalFont.wrap(items.name, Game.screenWidth - 40)
				: new String[0];
		selected = 0;
		placed = false;
		Game.resetKeys();
		visible = true;
	}

	/**
	 * Opens the buttons from (x, y), the bottom of the row they act on, kept on the screen;
	 * Game.pointer keeps (x, y) for a detail box above the row.
	 */
	public void show(ItemList items, int x, int y) {
		show(items);
		placed = true;
		Game.pointer.x = x;
		Game.pointer.y = y;
		int lineCount = 1;
		for (int i = 0; i < items.size(); i++) {
			lineCount = Math.max(lineCount, labelLines((Button) items.elementAt(i)).length);
		}
		boxHeight = lineCount * LINE_HEIGHT + 8;
		columns = Math.max(1, Math.min(items.size(), Game.screenWidth / BOX_WIDTH));
		int rows = (items.size() + columns - 1) / columns;
		this.x = Math.max(0, Math.min(x, Game.screenWidth - columns * BOX_WIDTH));
		this.y = Math.max(0, Math.min(y, Game.screenHeight - rows * boxHeight));
	}

	public void close() {
		visible = false;
	}

	public boolean isShowing(ItemList items) {
		return visible && this.items == items;
	}

	public void update() {
		if (items.size() == 0) {
			visible = false;
			Game.resetKeys();
			return;
		}
		int back = placed ? 4 : 2;
		int next = placed ? 6 : 8;
		int tapped = Game.pointerReleased ? buttonAt(Game.pointerX, Game.pointerY) : -1;
		if (Game.keyPressed[back]) {
			selected = (selected + items.size() - 1) % items.size();
		} else if (Game.keyPressed[next]) {
			selected = (selected + 1) % items.size();
		} else if (Game.keyPressed[5] || Game.keyPressed[12] || tapped >= 0) {
			if (tapped >= 0) {
				selected = tapped;
			}
			visible = false;
			Game.resetKeys();
			Game.resetPointer();
			((Button) items.elementAt(selected)).press();
		} else if (Game.keyPressed[13] || (placed && Game.pointerReleased)) {
			visible = false;
		}
		Game.resetKeys();
		Game.resetPointer();
	}

	/** The button at a point of the screen, or -1. */
	private int buttonAt(int px, int py) {
		for (int i = 0; i < items.size(); i++) {
			if (placed) {
				int left = x + (i % columns) * BOX_WIDTH;
				int top = y + (i / columns) * boxHeight;
				if (px >= left && px < left + BOX_WIDTH && py >= top && py < top + boxHeight) {
					return i;
				}
			} else {
				int top = listTop() + (lines.length + i) * 18;
				if (py >= top && py < top + 18 && px >= 10 && px < Game.screenWidth - 10) {
					return i;
				}
			}
		}
		return -1;
	}

	private int listTop() {
		return (Game.screenHeight - (lines.length + items.size()) * 18 - 12) / 2 + 6;
	}

	private static String[] labelLines(Button button) {
		String label = button.label == null ? "" : button.label;
		int count = 1;
		for (int i = 0; i < label.length(); i++) {
			if (label.charAt(i) == '\n') {
				count++;
			}
		}
		String[] result = new String[count];
		int start = 0;
		for (int i = 0; i < count; i++) {
			int end = label.indexOf('\n', start);
			if (end < 0) {
				end = label.length();
			}
			result[i] = label.substring(start, end);
			start = end + 1;
		}
		return result;
	}

	public void paint(Graphics g) {
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		if (placed) {
			for (int i = 0; i < items.size(); i++) {
				int left = x + (i % columns) * BOX_WIDTH;
				int top = y + (i / columns) * boxHeight;
				Frames.draw(g, left, top, BOX_WIDTH - 1, boxHeight - 1,
						i == selected ? 0xFFFF00 : 0xFFFFFF, true);
				String[] label = labelLines((Button) items.elementAt(i));
				for (int j = 0; j < label.length; j++) {
					(i == selected ? Font.highlightFont : Font.normalFont).drawString(g, label[j],
							left + BOX_WIDTH / 2, top + 4 + j * LINE_HEIGHT, 2);
				}
			}
			return;
		}
		int height = (lines.length + items.size()) * 18 + 12;
		int y = (Game.screenHeight - height) / 2;
		Frames.draw(g, 10, y, Game.screenWidth - 20, height, 0xFFFFFF, true);
		y += 6;
		for (int i = 0; i < lines.length; i++, y += 18) {
			Font.normalFont.drawString(g, lines[i], Game.screenWidth / 2, y, 2);
		}
		for (int i = 0; i < items.size(); i++, y += 18) {
			Button button = (Button) items.elementAt(i);
			(i == selected ? Font.highlightFont : Font.normalFont).drawString(g, button.label,
					Game.screenWidth / 2, y, 2);
		}
	}

	/** A tap or a choice in a panel counts as the player's activity (the mod's idle logout). */
	public static void notifyAction() {
		GameHelper.lastActivityTime = System.currentTimeMillis();
	}

	/** Fills the settings panel's rows (ItemMenu.commandLabels) for the way the game is played. */
	public static void prepare() {
		if (Game.touchMode) {
			ItemMenu.commandLabels = new String[] { Lang.commandItem1, "" };
		} else {
			ItemMenu.commandLabels = new String[] { HIGH_GRAPHICS_LABEL, LOW_GRAPHICS_LABEL,
					SERVER_CHAT_ON_LABEL, SERVER_CHAT_OFF_LABEL };
		}
	}

	/** Marks in the settings rows what is in use now: graphics, server chat, joystick. */
	public static void refresh() {
		String[] rows = ItemMenu.commandLabels;
		if (Game.touchMode) {
			rows[1] = DialogHelper.analogMode == 1 ? Strings.joystickOnLabel
					: Strings.joystickOffLabel;
			return;
		}
		rows[0] = mark(HIGH_GRAPHICS_LABEL, Graphics.mode != 1);
		rows[1] = mark(LOW_GRAPHICS_LABEL, Graphics.mode == 1);
		rows[2] = mark(SERVER_CHAT_ON_LABEL, DialogHelper.serverChat);
		rows[3] = mark(SERVER_CHAT_OFF_LABEL, !DialogHelper.serverChat);
	}

	private static String mark(String label, boolean inUse) {
		return inUse ? label + " *" : label;
	}

	private static final String HIGH_GRAPHICS_LABEL = "Đồ họa cao";
	private static final String LOW_GRAPHICS_LABEL = "Đồ họa thấp";
	private static final String SERVER_CHAT_ON_LABEL = "Hiện chat máy chủ";
	private static final String SERVER_CHAT_OFF_LABEL = "Ẩn chat máy chủ";
}
