package app.ui;

/**
 * A kind of item option, as the server lists them: its id and its text, in which "#" stands for
 * the option's value. A text starting with "$" marks an on/off switch (the value, 1 or 0, picks
 * the line's colour).
 */
public final class ItemStatKind {
	public int id;
	/**
	 * Starts as "", never null, for a kind the server has not filled in.
	 */
	public String key = "";
}
