package app.ui;

/**
 * A row of the top list: a ranked character.
 */
public final class PackageInfo {
	public int ownerId;
	/**
	 * The texts start empty, so an unfilled row holds no null text.
	 */
	public String name = "";
	// Its portrait: an index into DialogHelper.iconSets.
	public int iconId;
	public int rank;
	public String title = "";
	public String description = "";
	// The row's right-hand text.
	public String detail = "";
	public int price;
	// What it wears, as World.partSets indexes.
	public int headId;
	public int bodyId;
	public int legId;
}
