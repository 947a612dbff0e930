package app.ui;

/**
 * An item lying on the map.
 */
public final class ImageAtlas {
	public int itemId;
	public ItemTemplate template;
	public int x;
	public int y;
}
