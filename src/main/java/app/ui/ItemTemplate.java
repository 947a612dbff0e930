package app.ui;

/**
 * A kind of item (or of skill): its id, name and icon, and for items what the panels show about
 * them.
 */
public final class ItemTemplate {
	public short id;
	public String name = "";
	/**
	 * Both id and iconId are shorts, so values above 32767 do not fit.
	 */
	public short iconId;
	// The item's type: the worn slot it goes in (0 up to the number of worn slots), a higher
	// number for items that are not worn.
	public int category;
	public String description = "";
	// The price in gold at the shop that sells it.
	public int price;
	// The class that can use it (0, 1 or 2; -1 any class).
	public int requiredClass = -1;
	public int requiredLevel;
}
