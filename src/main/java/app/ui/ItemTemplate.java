package app.ui;

/**
 * A kind of item (or of skill): its id and name.
 */
public final class ItemTemplate {
	public short id;
	public String name;
}
