package app.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Draws images by id (icons, parts of characters, effects). The image of id n is the resource
 * /icon/n.png, loaded once and kept in the cache; no art ships, so an id with no image is a
 * plain disc in a color of its own, its size by the id. A negative id draws nothing.
 */
public final class SpriteDrawer {
	// Image id (Integer) to its Image, or to NONE when it has none. Null after memory was freed:
	// it is made again on the next draw.
	public static Hashtable cache;
	/**
	 * Marks an id that has no image, since a Hashtable cannot hold null. This way the file is
	 * looked up only once.
	 */
	private static final Object NONE = new Object();

	/** The list's images changed: the screen is drawn again. */
	public static void refresh() {
		Game.canvas.repaint();
	}

	/** Drops the loaded images, so their memory can be reclaimed; they load again when drawn. */
	public static void clear() {
		cache = null;
	}

	/** Draws image imageId at (x, y), turned by transform (a lcdui Sprite transform). */
	public static void draw(Graphics g, int imageId, int x, int y, int transform, int anchor) {
		if (imageId < 0) {
			return;
		}
		if (cache == null) {
			cache = new Hashtable();
		}
		Integer key = new Integer(imageId);
		Object image = cache.get(key);
		if (image == null) {
			image = ImageLoader.loadImage("/icon/" + imageId + ".png");
			if (image == null) {
				image = NONE;
			}
			cache.put(key, image);
		}
		if (image != NONE) {
			Image img = (Image) image;
			// transform & 7 keeps one of the eight Sprite transforms. An anchor of 0 becomes 20,
			// TOP | LEFT.
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform & 7, x, y,
					anchor == 0 ? 20 : anchor);
			return;
		}
		// For id 7: radius 5, colour 0xFF0000 + 0x12670 % 0xFFFF = 0xFF2671. The remainder stays
		// under 0x10000, so red is always full here.
		int radius = 4 + imageId % 6;
		g.setColor(0xFF0000 + (imageId * 0x2A10) % 0xFFFF);
		g.fillArc(x - radius, y - radius, radius * 2, radius * 2, 0, 360);
	}
}
