package app.ui;

import java.util.Vector;

/**
 * A text style: the system font in one color. Anchor 0 is left, 1 right, 2 centered.
 */
public final class Font {
	/**
	 * Every font is built when the class loads, and each calls getFont and getHeight then.
	 */
	public static Font normalFont = new Font(0xFFFFFF);
	public static Font highlightFont = new Font(0xFFFF00);
	public static Font borderFont = new Font(0x000000);
	public static Font chatFont = new Font(0xFFFFFF);
	public static Font headerFont = new Font(0xFFD54F);
	public static Font selectedFont = new Font(0xFFFF00);
	public static Font titleFont = new Font(0xFFD54F);
	public static Font subtitleFont = new Font(0xFFFFFF);

	// Item panel: light rows take dark text, the dark header area light text
	public static Font labelFont = new Font(0x5C3A1C);
	public static Font regular = new Font(0x202020);
	public static Font secondary = new Font(0x6B4A2B);
	public static Font smallFont = new Font(0x3C3C3C);
	public static Font hintFont = new Font(0x7A6A58);
	public static Font muted = new Font(0x9E9E9E);
	public static Font textFont = new Font(0xFFFFFF);
	public static Font countFont = new Font(0xFFF8E0);
	public static Font boldFont = new Font(0xFFE9A8);
	public static Font largeFont = new Font(0xFFF3C4);
	public static Font heading = new Font(0xFFC107);
	public static Font statFont = new Font(0x1E8C1E);
	public static Font warningFont = new Font(0xD01818);
	public static Font positiveFont = new Font(0x00C853);
	public static Font negativeFont = new Font(0xFF1744);
	public static Font priceFont = new Font(0x1565C0);
	public static Font plain = new Font(0x303030);
	public static Font detail = new Font(0x616161);
	/** The player's own rows in a list of others' rows. */
	public static Font highlight = new Font(0xE65100);
	public static Font accentFont = new Font(0x0D47A1);
	public static Font tierFont = new Font(0x2E7D32);
	/** Finished quest steps. */
	public static Font completeFont = new Font(0x43A047);
	/** Quest reward lines. */
	public static Font footerFont = new Font(0x8E24AA);
	// Item names, stats, warnings and counts as the panel's lists draw them.
	public static Font itemFont = new Font(0x202020);
	/**
	 * Several fonts share a color with another font but are separate objects, so either can be
	 * recolored alone.
	 */
	public static Font mainFont = new Font(0x202020);
	public static Font primary = new Font(0x202020);
	public static Font normal = new Font(0x202020);
	public static Font wrapFont = new Font(0x202020);
	public static Font baseFont = new Font(0x202020);
	public static Font infoFont = new Font(0x1E8C1E);
	public static Font info = new Font(0x1E8C1E);
	public static Font statNegativeFont = new Font(0xD01818);
	public static Font alert = new Font(0xD01818);
	public static Font small = new Font(0x3C3C3C);
	public static Font accent = new Font(0x5C3A1C);
	public static Font caption = new Font(0x1565C0);

	/**
	 * Anchor 0, 1, 2 become TOP|LEFT (0x14), TOP|RIGHT (0x18) and TOP|HCENTER (0x11); any other
	 * anchor throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] ANCHORS = { 0x14, 0x18, 0x11 };
	/**
	 * All fonts use the same system face, style and size and differ only in color, so widths and
	 * heights agree across them.
	 */
	private final javax.microedition.lcdui.Font font = javax.microedition.lcdui.Font.getFont(
			javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN,
			javax.microedition.lcdui.Font.SIZE_SMALL);
	private final int color;
	/** Line height in pixels. */
	public final int height;

	private Font(int color) {
		this.color = color;
		// Read once here; height never follows later changes to the lcdui font.
		this.height = font.getHeight();
	}

	/**
	 * Sets the font and color on the shared lcdui Graphics and leaves them set for whatever draws
	 * next.
	 */
	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		g.g.setFont(font);
		g.g.setColor(color);
		g.g.drawString(text, x, y, ANCHORS[anchor]);
	}

	/** Draws the text with a one-pixel outline in the outline font's color. */
	public void drawString(Graphics g, String text, int x, int y, int anchor, Font outline) {
		// The outline is drawn first, at four one-pixel offsets, so the text drawn last sits on
		// top. Each call draws the text five times.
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
		// Each "\n" starts a new line; each line is cut at spaces to fit the width.
		int paragraph = 0;
		// Uses <= so that text ending in "\n" gives a last empty line: "a\n" gives { "a", "" },
		// and "" gives { "" }.
		while (paragraph <= text.length()) {
			int stop = text.indexOf('\n', paragraph);
			if (stop < 0) {
				stop = text.length();
			}
			String line = "";
			int start = paragraph;
			while (start < stop) {
				int end = text.indexOf(' ', start);
				// The next space lies past this paragraph's newline, so the word ends at the
				// newline instead.
				if (end < 0 || end > stop) {
					end = stop;
				}
				String word = text.substring(start, end);
				// A word wider than width is never split; it gets a line of its own that is wider
				// than width.
				if (line.length() > 0 && getWidth(line + " " + word) > width) {
					lines.addElement(line);
					line = word;
				} else {
					line = line.length() > 0 ? line + " " + word : word;
				}
				// Runs of spaces give empty words and are kept: "a  b" stays "a  b" when it fits.
				start = end + 1;
			}
			lines.addElement(line);
			// Steps past the newline, or just past the end for the last paragraph, which ends the
			// loop.
			paragraph = stop + 1;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
