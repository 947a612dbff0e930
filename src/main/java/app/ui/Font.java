package app.ui;

import java.util.Vector;

/**
 * A text style: the system font in one color. Anchor 0 is left, 1 right, 2 centered.
 */
public final class Font {
	public static Font normalFont = new Font(0xFFFFFF);
	public static Font highlightFont = new Font(0xFFFF00);
	public static Font borderFont = new Font(0x000000);
	public static Font chatFont = new Font(0xFFFFFF);
	public static Font headerFont = new Font(0xFFD54F);
	public static Font selectedFont = new Font(0xFFFF00);
	public static Font titleFont = new Font(0xFFD54F);
	public static Font subtitleFont = new Font(0xFFFFFF);

	private static final int[] ANCHORS = { 0x14, 0x18, 0x11 };
	private final javax.microedition.lcdui.Font font = javax.microedition.lcdui.Font.getFont(
			javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN,
			javax.microedition.lcdui.Font.SIZE_SMALL);
	private final int color;

	private Font(int color) {
		this.color = color;
	}

	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		g.g.setFont(font);
		g.g.setColor(color);
		g.g.drawString(text, x, y, ANCHORS[anchor]);
	}

	/** Draws the text with a one-pixel outline in the outline font's color. */
	public void drawString(Graphics g, String text, int x, int y, int anchor, Font outline) {
		outline.drawString(g, text, x - 1, y, anchor);
		outline.drawString(g, text, x + 1, y, anchor);
		outline.drawString(g, text, x, y - 1, anchor);
		outline.drawString(g, text, x, y + 1, anchor);
		drawString(g, text, x, y, anchor);
	}

	public int getWidth(String text) {
		return font.stringWidth(text);
	}

	/** Breaks the text into lines no wider than width, at spaces where it can. */
	public String[] wrap(String text, int width) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			if (line.length() > 0 && getWidth(line + " " + word) > width) {
				lines.addElement(line);
				line = word;
			} else {
				line = line.length() > 0 ? line + " " + word : word;
			}
			start = end + 1;
		}
		lines.addElement(line);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
