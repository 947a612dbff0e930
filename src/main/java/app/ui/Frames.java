package app.ui;

/**
 * Draws the boxes of dialogs and popups, and the panels' tabs.
 */
public final class Frames {
	/**
	 * The fill uses a fixed dark color before the edge color is set. lcdui's drawRect covers w + 1
	 * by h + 1 pixels.
	 */
	public static void draw(Graphics g, int x, int y, int w, int h, int color, boolean filled) {
		if (filled) {
			g.setColor(0x202840);
			g.fillRect(x, y, w, h);
		}
		g.setColor(color);
		g.drawRect(x, y, w, h);
	}

	/**
	 * A tab: filled (when filled) with the color set before, then edged; style 1 is the chosen
	 * tab, open at the bottom onto the panel and lit along the top, style 0 a tab behind it.
	 */
	public static void drawFrame(Graphics g, int x, int y, int w, int h, int style, boolean filled) {
		if (filled) {
			g.fillRect(x, y, w, h);
		}
		// These edges stay inside the w by h box, with the last pixel at x + w - 1, unlike draw.
		g.setColor(0x6B4423);
		g.drawLine(x, y, x + w - 1, y);
		g.drawLine(x, y, x, y + h - 1);
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
		// Any style other than 1 is drawn closed at the bottom.
		if (style == 1) {
			g.setColor(0xFFFFFF);
			g.drawLine(x + 1, y + 1, x + w - 2, y + 1);
		} else {
			g.setColor(0x6B4423);
			g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
		}
	}
}
