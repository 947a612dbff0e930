package app.ui;

import javax.microedition.lcdui.Image;

/**
 * An item lying on the map. (The class also keeps two images of the panels, loaded by
 * Resources: the arrow over a tab and the blinking marker on the world map; null when no art
 * ships, and then not drawn.)
 */
public final class ImageAtlas {
	/**
	 * Both static, so every item on the map shares them.
	 */
	public static Image arrowImage;
	public static Image marker;
	public int itemId;
	public ItemTemplate template;
	public int x;
	public int y;
}
