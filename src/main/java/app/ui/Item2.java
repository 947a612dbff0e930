package app.ui;

/**
 * An NPC: a character the server places on the map, of a kind (info) from entries.
 */
public final class Item2 extends Player {
	// The kinds of NPC, by id.
	public static ItemTemplate[] entries = new ItemTemplate[0];

	public ItemTemplate info;

	public Item2(ItemTemplate info) {
		this.info = info;
		// The name is copied once, so a later change to info leaves it as it was.
		name = info.name;
	}
}
