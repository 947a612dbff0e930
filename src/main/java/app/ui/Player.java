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
	// The bag (equipItems) and what is worn (bagItems).
	public Item[] equipItems = new Item[0];
	public Item[] bagItems = new Item[0];
	// What the player has focused: at most one of them is set.
	public Monster focusedMonster;
	public Point focusedNpc;
	public Player focusedPlayer;
	public ImageAtlas focusedItem;
	// Walking to the focused monster or character (auto-walk), then attacking it.
	public Mover mover;
	public boolean autoMoving;
	public ChatPopup chatPopup = new ChatPopup();
	// The parts worn (head, body, legs), by image id.
	public short[] parts = { 1, 2, 3 };
	// The quest detail being answered, if any.
	public NumberFormat numberFormat;

	/** Draws the parts at (x, y), the feet's middle: legs, body, head from the bottom up. */
	public void paintParts(Graphics g, short[] parts, int x, int y, int direction, boolean flip) {
		for (int i = 0; i < parts.length && i < 3; i++) {
			g.setColor(0x404040 + parts[i] * 0x1F3A51 % 0xBFBFBF);
			g.fillRect(x - width / 2, y - (3 - i) * height / 3, width, height / 3);
		}
	}

	/** Draws the character's outline around the parts at (x, y), and its name under it. */
	public void paintPreview(Graphics g, int x, int y, int direction, short[] parts, boolean flip) {
		g.setColor(0xFFFFFF);
		g.drawRect(x - width / 2 - 1, y - height - 1, width + 1, height + 1);
		Font.normalFont.drawString(g, name, x, y + 2, 2);
	}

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
