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
	// Walking to the focused monster or character (auto-walk), then attacking it.
	public Mover mover;
	public boolean autoMoving;
	// The last chat line, shown as a bubble for a few seconds.
	public String chatText;
	public long chatTime;

	public static Player myCharacter() {
		return me;
	}

	/** The walk is over: the server learns where it ended. */
	public void stopMoving() {
		if (this == me) {
			ChatManager.getInstance().sendPosition();
		}
	}

	/** An auto-walk reached its target: attack it. */
	public static void onAutoMoveDone() {
		me.autoMoving = false;
		DialogHelper.getInstance().attackDelay = 1;
	}

	public static void logout() {
		me = new Player();
	}
}
