package app.ui;

/**
 * A clan, as the clan tab lists it (search results) and heads its page.
 */
public final class Clan {
	public int id;
	// Its flag: an item type id (ItemDb).
	public int iconId;
	/**
	 * The text fields start as "" rather than null.
	 */
	public String name = "";
	public String founder = "";
	public String description = "";
	public int memberCount;
	public int maxMembers;
	// Its level.
	public int points;
	public int reward;
	public long amount;
}
