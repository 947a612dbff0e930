package app.ui;

import java.util.Vector;

/**
 * Short notices over the screen and over the slide-in panels (DialogHelper.messageBox): each
 * shows for three seconds below the panels' header, the newest last.
 */
public final class Overlay {
	private static final long SHOW_MS = 3000;
	private static final int MAX_SHOWN = 3;
	// Per notice: its text, its kind (0 plain, else highlighted) and when it went up.
	private static Vector texts = new Vector();
	private static Vector kinds = new Vector();
	private static Vector times = new Vector();

	/** Puts up a notice; kind 0 is plain, any other kind is highlighted. */
	public void show(String text, int kind) {
		if (text == null || text.length() == 0) {
			return;
		}
		texts.addElement(text);
		kinds.addElement(new Integer(kind));
		times.addElement(new Long(System.currentTimeMillis()));
		// Only the newest three stay up, and the oldest goes first.
		while (texts.size() > MAX_SHOWN) {
			remove(0);
		}
	}

	/** Takes every notice down. */
	public static void clear() {
		texts.removeAllElements();
		kinds.removeAllElements();
		times.removeAllElements();
	}

	/**
	 * The three vectors stay index-aligned, so every removal must touch all of them.
	 */
	private static void remove(int i) {
		texts.removeElementAt(i);
		kinds.removeElementAt(i);
		times.removeElementAt(i);
	}

	/** Draws the notices still up, in screen coordinates. */
	public static void draw(Graphics g) {
		long now = System.currentTimeMillis();
		// Notices are added in time order, so expired ones are always at the front and the loop
		// can stop at the first one still showing.
		while (times.size() > 0 && now - ((Long) times.elementAt(0)).longValue() > SHOW_MS) {
			remove(0);
		}
		int y = 54;
		for (int i = 0; i < texts.size(); i++) {
			String[] lines = Font.normalFont.wrap((String) texts.elementAt(i), Game.screenWidth - 40);
			// Each box is 14 pixels per wrapped line plus 6. Two lines give 34, and the next box
			// starts 2 lower.
			int height = lines.length * 14 + 6;
			Frames.draw(g, 10, y, Game.screenWidth - 20, height, 0xFFFFFF, true);
			Font font = ((Integer) kinds.elementAt(i)).intValue() == 0 ? Font.normalFont
					: Font.highlightFont;
			for (int j = 0; j < lines.length; j++) {
				font.drawString(g, lines[j], Game.screenWidth / 2, y + 3 + j * 14, 2);
			}
			y += height + 2;
		}
	}
}
