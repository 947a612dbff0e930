package app.ui;

/**
 * Draws an effect's image. No art ships, so each image is a plain disc in a color of its own,
 * its size by the image id.
 */
public final class SpriteDrawer {
	/** The list's images changed: the screen is drawn again. */
	public static void refresh() {
		Game.canvas.repaint();
	}

	public static void draw(Graphics g, int imageId, int x, int y, int value, int anchor) {
		int radius = 4 + imageId % 6;
		g.setColor(0xFF0000 + (imageId * 0x2A10) % 0xFFFF);
		g.fillArc(x - radius, y - radius, radius * 2, radius * 2, 0, 360);
	}
}
