package app.ui;

/**
 * Draws the boxes of dialogs and popups.
 */
public final class Frames {
	public static void draw(Graphics g, int x, int y, int w, int h, int color, boolean filled) {
		if (filled) {
			g.setColor(0x202840);
			g.fillRect(x, y, w, h);
		}
		g.setColor(color);
		g.drawRect(x, y, w, h);
	}
}
