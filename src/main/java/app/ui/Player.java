package app.ui;

/**
 * A character on the map. myCharacter() is the player's own: a nameless placeholder until the
 * server sends it, so it is never null.
 */
public final class Player {
	private static Player me = new Player();

	public int charId;
	public String name = "";
	public int x;
	public int y;
	public int width = 16;
	public int height = 32;
	public int hp;
	public int maxHp;
	public int ki;
	public int maxKi;
	public int moveSpeed = 8;
	public long power;
	public int potential;
	public long gold;
	public ItemInfo mySkill = new ItemInfo();
	public Item[] bagItems = new Item[0];
	// What the player has focused: at most one of them is set.
	public Monster focusedMonster;
	public Point focusedNpc;
	public Player focusedPlayer;
	public ImageAtlas focusedItem;
	// The last chat line, shown as a bubble for a few seconds.
	public String chatText;
	public long chatTime;

	public static Player myCharacter() {
		return me;
	}

	public static void logout() {
		me = new Player();
	}
}
