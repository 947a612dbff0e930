package app.ui;

/**
 * A skill: the player may use it again coolDown ms after lastTimeUsed.
 */
public final class ItemInfo {
	public ItemTemplate template = new ItemTemplate();
	public long lastTimeUsed;
	/**
	 * Both in ms: used at 10000 with a coolDown of 3000, it is ready again at 13000.
	 */
	public long coolDown;
}
