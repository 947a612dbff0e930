package app.ui;

/**
 * A character on the map. myCharacter() is the player's own: a nameless placeholder until the
 * server sends it, so it is never null. getCompanion() is the player's pet, kept the same way.
 * Item2 (an NPC) is a Player too.
 */
public class Player {
	// The parts of each pose: per part (head, body, legs) its frame, x offset and y offset (up).
	public static int[][][] frameTable = { { { 0, 0, 22 }, { 0, 0, 11 }, { 0, 0, 0 } } };

	/**
	 * Made together with its pet, so myCharacter().pet is set from the start. logout() makes both
	 * afresh, so a reference kept from before still points at the old character.
	 */
	private static Player me = newCharacter();
	private static Player companion = new Player();

	public int charId;
	public String name = "";
	public int x;
	public int y;
	public int width = 16;
	public int height = 32;
	// Which way it faces: 1 right, -1 left.
	public int direction = 1;
	public int hp;
	public int maxHp;
	public int ki;
	public int maxKi;
	public int moveSpeed = 8;
	public long power;
	public int defense;
	// Critical chance, in percent.
	public int chance;
	public int potential;
	public long gold;
	public long gems;
	public int level;
	public int exp;
	public int maxExp;
	public ItemInfo mySkill = new ItemInfo();
	// The bag (equipItems) and what is worn (bagItems).
	public Item[] equipItems = new Item[0];
	public Item[] bagItems = new Item[0];
	// The storage box: a slot is null while it is empty.
	public Item[] quickItems = new Item[0];
	// The shop's item groups, one per tab; group 4 is the player's own consignments.
	public Item[][] tabItems = new Item[5][0];
	// The rewards to claim (enabled: earned, visible: claimed already).
	public OptionInfo[] rewardSlots = new OptionInfo[0];
	// The class's skills, and the levels learned of them (Requirement.ability says which).
	public Ability[] skills = new Ability[0];
	public Requirement[] itemInfos = new Requirement[0];
	// The info pages: per tab, each row's icon and text.
	public int[][] pageIcons = new int[0][];
	public String[][] pageTexts = new String[0][];
	// What the player has focused: at most one of them is set.
	public Monster focusedMonster;
	public Item2 focusedNpc;
	public Player focusedPlayer;
	public ImageAtlas focusedItem;
	// Walking to the focused monster or character (auto-walk), then attacking it.
	public Mover mover;
	public boolean autoMoving;
	public ChatPopup chatPopup = new ChatPopup();
	// The parts worn (head, body, legs), by image id.
	public short[] parts = { 1, 2, 3 };
	// Its look: the index of its portrait in DialogHelper.iconSets.
	public int look;
	// A face the server gives it (an NPC's); -1: the head's image is its face.
	public int iconId = -1;
	// The quest detail being answered, if any.
	public NumberFormat numberFormat;
	// The quest under way (null: none, the route hint is shown instead) and the story task.
	public Quest quest;
	public Quest task = new Quest();
	// The flag it raised (0 none; DialogHelper draws the others' colours).
	public int flag;
	// The clan (null: none), the player's role in it (0 leader, 1 deputy, 2 member).
	public Clan clan;
	public int clanRole = 2;
	// The player's own membership record; rank 2 and up adds the last main-menu row.
	public ItemSlot guild;
	// The character the player deals with (the shop's keeper): its face heads the shop.
	public Player pet;
	// The line under the name: the owner's name for a character that belongs to one (a pet),
	// else the state the server words.
	public boolean hasOwner;
	public String ownerName = "";
	public String stateText = "";
	// The pet's behaviour, as an index into the panel's pet commands.
	public int classIndex;
	public int state;
	public int mode;
	public int zoneType;
	public int accountType;
	public int playerClass;
	public boolean extendedMenu;
	// The top list: place, score and points.
	public int rank;
	public long rankScore;
	public long points;
	// A prompt waits to be shown once counter runs out.
	public int counter;
	public boolean promptPending;
	// Potential upgrades (rows 0 to 4): level reached, points owned, gain of one step.
	public int firstUpgradeLevel;
	public int secondUpgradeLevel;
	public int thirdUpgradeLevel;
	public int fourthUpgradeLevel;
	public int fifthUpgradeLevel;
	public int firstUpgradeCount;
	public int secondUpgradeCount;
	public int thirdUpgradeCount;
	public int fourthUpgradeCount;
	public int fifthUpgradeCount;
	public int goldReward;
	public int healthReward;
	public int manaReward;
	public int cultivationReward;
	public int tpReward;
	// Row 2 costs its level times this; the panel shows it as level * 100.
	public int manaCost = 100;

	private static Player newCharacter() {
		Player player = new Player();
		player.pet = new Player();
		return player;
	}

	/** Draws the parts at (x, y), the feet's middle: legs, body, head from the bottom up. */
	public void paintParts(Graphics g, short[] parts, int x, int y, int direction, boolean flip) {
		// At most three parts are drawn, however long the array is.
		for (int i = 0; i < parts.length && i < 3; i++) {
			// Multiply and remainder bind before the add: part 1 gives 0x404040 + 0x1F3A51 =
			// 0x5F7A91. For a part of 0 or more the colour stays between 0x404040 and 0xFFFFFE.
			g.setColor(0x404040 + parts[i] * 0x1F3A51 % 0xBFBFBF);
			// Row i's top is y - (3 - i) * height / 3, multiplied before divided. With height 32
			// the tops are y-32, y-21 and y-10, each row 10 high, so part 0 is on top.
			g.fillRect(x - width / 2, y - (3 - i) * height / 3, width, height / 3);
		}
	}

	/** Draws the character's outline around the parts at (x, y), and its name under it. */
	public void paintPreview(Graphics g, int x, int y, int direction, short[] parts, boolean flip) {
		g.setColor(0xFFFFFF);
		// drawRect covers w + 1 pixels, so width + 1 leaves one pixel of margin on each side of
		// the parts.
		g.drawRect(x - width / 2 - 1, y - height - 1, width + 1, height + 1);
		Font.normalFont.drawString(g, name, x, y + 2, 2);
	}

	/**
	 * Draws the parts worn at (x, y), the feet's middle, placed as pose frame of frameTable says;
	 * flip mirrors the offsets, and a dot on the head shows the side it faces.
	 */
	public void drawAvatar(Graphics g, int x, int y, int direction, int frame, boolean flip) {
		// A frame outside frameTable falls back to pose 0 rather than throwing.
		int[][] pose = frameTable[frame >= 0 && frame < frameTable.length ? frame : 0];
		int partHeight = height / 3;
		// Draws only as many parts as both the pose and parts have.
		for (int i = 0; i < pose.length && i < parts.length; i++) {
			// flip mirrors only the x offset. The y offsets count up from the feet.
			int dx = flip ? -pose[i][1] : pose[i][1];
			g.setColor(0x404040 + parts[i] * 0x1F3A51 % 0xBFBFBF);
			// Each part's bottom sits pose[i][2] above y. With the default pose and height 32, the
			// tops are y-32 (head), y-21 (body) and y-10 (legs).
			g.fillRect(x + dx - width / 2, y - pose[i][2] - partHeight, width, partHeight);
		}
		// Part 0 is taken as the head, so the pose must have at least one row.
		int headTop = y - pose[0][2] - partHeight;
		int headX = x + (flip ? -pose[0][1] : pose[0][1]);
		g.setColor(0x000000);
		// A 2 x 2 dot 3 px below the head's top. It sits 2 px in from the left edge when facing
		// left, and 2 px short of the right edge otherwise.
		g.fillRect(direction < 0 ? headX - width / 2 + 2 : headX + width / 2 - 4, headTop + 3, 2, 2);
	}

	/** Draws the character where it stands, its name under its feet. */
	public void draw(Graphics g) {
		// Facing left draws the default pose mirrored.
		drawAvatar(g, x, y, direction, 0, direction < 0);
		Font.normalFont.drawString(g, name, x, y + 2, 2);
	}

	/** Draws what it said last in a bubble whose tip is at (x, y), leaning the way it faces. */
	public void drawChat(Graphics g, int x, int y, int direction) {
		if (!chatPopup.isShown()) {
			return;
		}
		// Lines wrap at 100 px in a 108 px box, leaving 4 px on each side.
		String[] lines = Font.normalFont.wrap(chatPopup.text, 100);
		int w = 108;
		// 12 px a line plus 4: three lines make a 40 px box.
		int h = lines.length * 12 + 4;
		// The box shifts 10 px toward where it faces, while the tip stays at x.
		int left = x - w / 2 + (direction < 0 ? -10 : 10);
		int top = y - 4 - h;
		g.setColor(0xFFFFFF);
		g.fillRect(left, top, w, h);
		// A 4 x 4 square just under the box stands for the tip.
		g.fillRect(x - 2, y - 4, 4, 4);
		g.setColor(0x000000);
		g.drawRect(left, top, w, h);
		for (int i = 0; i < lines.length; i++) {
			Font.borderFont.drawString(g, lines[i], left + w / 2, top + 2 + i * 12, 2);
		}
	}

	/** Says the text over its head for a few seconds. */
	public void showMessage(String text) {
		chatPopup.addMessage(text, 0, null, false);
	}

	/** The image id of its face: the one the server gave, else its head's. */
	public int getIconId() {
		// Any negative iconId, -1 by default, uses parts[0], the head.
		return iconId >= 0 ? iconId : parts[0];
	}

	/** The name of whom it belongs to, shown under its own when hasOwner is set. */
	public String getOwnerName() {
		return ownerName;
	}

	/** The learned level of the skill, or null when it is not learned. */
	public Requirement findSkill(Ability ability) {
		for (int i = 0; i < itemInfos.length; i++) {
			// Compared by identity. Null slots are skipped and the first match wins.
			if (itemInfos[i] != null && itemInfos[i].ability == ability) {
				return itemInfos[i];
			}
		}
		return null;
	}

	public static Player myCharacter() {
		return me;
	}

	/** The player's pet. */
	public static Player getCompanion() {
		return companion;
	}

	/** The walk is over: the server learns where it ended. */
	public void stopMoving() {
		// Only the player's own character reports its position.
		if (this == me) {
			ChatManager.getInstance().sendPosition();
		}
	}

	/** An auto-walk reached its target: attack it. */
	public static void onAutoMoveDone() {
		me.autoMoving = false;
		// The attack itself is left to DialogHelper, through attackDelay.
		DialogHelper.getInstance().attackDelay = 1;
	}

	public static void logout() {
		// Fresh objects rather than cleared ones, so nothing of the old session carries over to
		// the next.
		me = newCharacter();
		companion = new Player();
	}
}
