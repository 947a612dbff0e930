package app.ui;

import java.util.Vector;

/**
 * A message on the clan's page: a chat line (type 0), a request the others can give to (type 1,
 * count of countMax given), or a question to answer (type 2). events holds the clan's messages.
 */
public final class ActionEvent {
	public static Vector events = new Vector();

	// How long a new message's sender blinks, in frames.
	private static final int BLINK_FRAMES = 60;

	public int id;
	public int type;
	// The member who sent it, the sender's name and clan role.
	public int ownerId;
	public String title = "";
	public int grade;
	public String[] lines = new String[0];
	public int count;
	public int countMax;
	// The labels of its buttons (null: none).
	public String[] buttons;
	// A question's subject; null once it is answered.
	public Object extra;
	private int blink = BLINK_FRAMES;

	/** One frame passes: a new message blinks until its time is over. */
	public void update() {
		if (blink > 0) {
			blink--;
		}
	}

	/** Draws the message's row at (x, y): the sender, then its first line. */
	public void draw(Graphics g, int x, int y) {
		// While blink runs, the name switches font every 5 frames: blink 60 gives 60 / 5 = 12,
		// even, so the selected font; 59 to 55 give 11, so the title font.
		Font nameFont = blink > 0 && blink / 5 % 2 == 0 ? Font.selectedFont : Font.titleFont;
		String head = title;
		if (type == 1) {
			// Only a request shows its progress, as "title count/countMax".
			head = head + " " + count + "/" + countMax;
		}
		nameFont.drawString(g, head, x + 5, y, 0);
		if (lines.length > 0) {
			Font.normalFont.drawString(g, lines[0], x + 5, y + 11, 0);
		}
	}
}
