package app.ui;

/**
 * An item the player owns.
 */
public final class Item {
	public ItemTemplate template;
	public int quantity;
}
