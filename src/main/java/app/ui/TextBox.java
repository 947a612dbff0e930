package app.ui;

/**
 * Draws a text over several lines.
 */
public final class TextBox {
	/** The text wrapped to width, its lines lineHeight apart from (x, y) down, left aligned. */
	public static void drawWrapped(Graphics g, String text, int x, int y, int width, int lineHeight,
			Font font) {
		if (text == null) {
			return;
		}
		// A null text draws nothing. Each wrapped line goes lineHeight lower, so the third line (i
		// = 2) sits at y + 2 * lineHeight.
		String[] lines = font.wrap(text, width);
		for (int i = 0; i < lines.length; i++) {
			font.drawString(g, lines[i], x, y + i * lineHeight, 0);
		}
	}
}
