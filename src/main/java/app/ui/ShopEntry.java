package app.ui;

/**
 * A row of the chat log, the friend list or the enemy list: a character and its line.
 */
public final class ShopEntry {
	/**
	 * The character the row is about; its line is kept in text.
	 */
	public Player player;
	// In the chat log the raw line, "sender|kind|text".
	public String text = "";
	public boolean online;
	// A chat line that could not be sent.
	public boolean failed;
}
