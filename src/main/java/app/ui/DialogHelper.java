package app.ui;

import java.util.Vector;

import app.ui.main.GameMidlet;
import unnamed.ItemListMenu;
import unnamed.Notice;

/**
 * The game screen: the map with its characters, monsters and ground items, seen through a
 * camera that follows the player. Arrows move, # focuses the next thing, fire attacks the
 * focused monster or character or picks up the focused item, and typing opens the chat bar.
 */
public final class DialogHelper extends Hit implements Drawable {
	private static DialogHelper instance;
	public static Vector monsters = new Vector();
	// Every character on the map, the player's own included.
	public static Vector players = new Vector();
	public static Vector groundItems = new Vector();
	// The effects' animations, from the server; an effect with id n uses effectFrameSets[n - 1].
	public static FrameSet[] effectFrameSets = new FrameSet[0];
	// Effects drawn this frame (low graphics draws at most ten).
	public static int effectDrawCount;
	// The notices scrolling along the top, the first one showing.
	public static Vector tickerMessages = new Vector();
	public static int cameraX;
	public static int cameraY;
	// Above 0: attack the focus on the next frame (when the skill is ready).
	public int attackDelay;
	public boolean tickerRunning;
	public boolean tickerHighlight;
	public int tickerWidth;
	public int tickerX;
	private int focusIndex = -1;
	// The VIP line, scrolled left by the mod.
	public int vipChatX;
	private String vipChat;
	// The item list popup the server opened, if any.
	public ItemListMenu itemListMenu;

	public static DialogHelper getInstance() {
		if (instance == null) {
			instance = new DialogHelper();
		}
		return instance;
	}

	public static Player findPlayer(int charId) {
		for (int i = 0; i < players.size(); i++) {
			Player player = (Player) players.elementAt(i);
			if (player.charId == charId) {
				return player;
			}
		}
		return null;
	}

	public void useBean() {
		ChatManager.getInstance().session.sendMessage(new DataPacket((byte) 33));
	}

	public void addVipChat(String text) {
		vipChat = text;
		vipChatX = Game.screenWidth;
	}

	public void start() {
		DetailInfo chat = DetailInfo.getInstance();
		chat.input.y = Game.screenHeight - ProgressBar.buttonGap - chat.input.height - 8;
		chat.layout();
		super.start();
	}

	public void onKey(int k) {
		GameHelper.onSessionEvent(k);
		DetailInfo chat = DetailInfo.getInstance();
		if (chat.visible) {
			chat.handleKey(k);
		} else if (k == '#') {
			focusNext();
		} else {
			chat.open(k, this, "");
		}
	}

	public void submit(String text, String extra) {
		DetailInfo.getInstance().visible = false;
		GameMidlet.instance.onChatLine(text);
	}

	public void cancel() {
	}

	public void update() {
		Player me = Player.myCharacter();
		DetailInfo chat = DetailInfo.getInstance();
		if (me.mover != null) {
			me.x = me.mover.x;
			me.y = me.mover.y;
			me.mover.moveTowardTarget();
		}
		for (int i = Effect.effects.size() - 1; i >= 0; i--) {
			((Effect) Effect.effects.elementAt(i)).advance();
		}
		Notice.tick();
		if (itemListMenu != null) {
			updateItemList();
		} else if (chat.visible) {
			chat.poll();
			firstButton = chat.okb;
			thirdButton = chat.cb;
			super.update();
		} else {
			// A key pressed and released within one frame still makes one step.
			int dx = (Game.keyDown[6] || Game.keyPressed[6] ? 1 : 0)
					- (Game.keyDown[4] || Game.keyPressed[4] ? 1 : 0);
			int dy = (Game.keyDown[8] || Game.keyPressed[8] ? 1 : 0)
					- (Game.keyDown[2] || Game.keyPressed[2] ? 1 : 0);
			if (dx != 0 || dy != 0) {
				me.x = clamp(me.x + dx * me.moveSpeed, 0, MapInfo.width);
				me.y = clamp(me.y + dy * me.moveSpeed, 0, MapInfo.height);
				ChatManager.getInstance().sendPosition();
			}
			if (Game.keyPressed[5] && me.focusedItem != null) {
				ChatManager.getInstance().pickItem(me.focusedItem.itemId);
			} else if (Game.keyPressed[5] || attackDelay > 0) {
				attackDelay = 0;
				attack();
			}
		}
		// Monsters wander by their kind's speed, every delay frames, within range of their spot.
		for (int i = 0; i < monsters.size(); i++) {
			Monster monster = (Monster) monsters.elementAt(i);
			ItemSlot2 kind = monster.getTemplate();
			if (kind.mode != 0 && kind.delay > 0 && Game.tick % kind.delay == 0) {
				monster.x += monster.direction * kind.speed;
				if (Math.abs(monster.x - monster.homeX) >= kind.range) {
					monster.direction = -monster.direction;
				}
			}
		}
		if (tickerRunning && (tickerX -= 3) < -tickerWidth) {
			tickerMessages.removeElementAt(0);
			tickerRunning = tickerMessages.size() > 0;
			tickerHighlight = false;
			if (tickerRunning) {
				tickerWidth = Font.chatFont.getWidth((String) tickerMessages.elementAt(0));
				tickerX = Game.screenWidth;
			}
		}
		cameraX = clamp(me.x - Game.screenWidth / 2, 0, MapInfo.width - Game.screenWidth);
		cameraY = clamp(me.y - Game.screenHeight / 2, 0, MapInfo.height - Game.screenHeight);
		Game.resetKeys();
	}

	/** Up and down choose an entry, the left soft key selects it, the right one closes. */
	private void updateItemList() {
		ItemListMenu list = itemListMenu;
		if (list.scrollX > 0) {
			list.scrollX = Math.max(0, list.scrollX - 12);
		}
		if (Game.keyPressed[2] && list.selected > 0) {
			list.selected--;
		} else if (Game.keyPressed[8] && list.selected < list.itemCount - 1) {
			list.selected++;
		} else if (Game.keyPressed[12] || Game.keyPressed[5]) {
			list.perform(1, null);
		} else if (Game.keyPressed[13]) {
			list.perform(2, null);
		}
		ItemListMenu.scroller.show(list.selected, 24, 120);
		if (list.rightEdge != 0) {
			itemListMenu = null;
		}
		Game.resetKeys();
	}

	/** Uses the current skill on the focused monster or character, once it is ready again. */
	private void attack() {
		Player me = Player.myCharacter();
		long now = System.currentTimeMillis();
		if (me.mover != null || now - me.mySkill.lastTimeUsed < me.mySkill.coolDown) {
			return;
		}
		// A focus out of reach is walked to first, and attacked on arrival.
		Monster monster = me.focusedMonster;
		Player player = me.focusedPlayer;
		if ((monster != null && monster.hp > 0 && far(monster.x, monster.y))
				|| (monster == null && player != null && far(player.x, player.y))) {
			me.mover = new Mover(me, null);
			me.mover.x = me.x;
			me.mover.y = me.y;
			me.mover.pauseTicks = 60;
			me.autoMoving = true;
			return;
		}
		me.mySkill.lastTimeUsed = now;
		ItemList mobs = new ItemList("vMob");
		ItemList chars = new ItemList("vChar");
		if (me.focusedMonster != null && me.focusedMonster.hp > 0) {
			mobs.addElement(me.focusedMonster);
		} else if (me.focusedPlayer != null) {
			chars.addElement(me.focusedPlayer);
		}
		GameHelper.sendAttack(mobs, chars, mobs.size() > 0 ? 1 : 2);
	}

	private static boolean far(int x, int y) {
		Player me = Player.myCharacter();
		return Math.abs(me.x - x) > 80 || Math.abs(me.y - y) > 80;
	}

	private void focusNext() {
		Player me = Player.myCharacter();
		Vector targets = new Vector();
		for (int i = 0; i < monsters.size(); i++) {
			if (((Monster) monsters.elementAt(i)).hp > 0) {
				targets.addElement(monsters.elementAt(i));
			}
		}
		for (int i = 0; i < players.size(); i++) {
			if (players.elementAt(i) != me) {
				targets.addElement(players.elementAt(i));
			}
		}
		for (int i = 0; i < groundItems.size(); i++) {
			targets.addElement(groundItems.elementAt(i));
		}
		if (targets.size() == 0) {
			return;
		}
		focusIndex = (focusIndex + 1) % targets.size();
		Object target = targets.elementAt(focusIndex);
		me.focusedMonster = target instanceof Monster ? (Monster) target : null;
		me.focusedPlayer = target instanceof Player ? (Player) target : null;
		me.focusedItem = target instanceof ImageAtlas ? (ImageAtlas) target : null;
		me.focusedNpc = null;
	}

	private static int clamp(int value, int min, int max) {
		return value < min ? min : (value > max ? (max < min ? min : max) : value);
	}

	public void render(Graphics g) {
		Player me = Player.myCharacter();
		g.setColor(0x000000);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		g.setColor(0x3A6B35);
		g.fillRect(-cameraX, -cameraY, MapInfo.width, MapInfo.height);
		for (int i = 0; i < groundItems.size(); i++) {
			ImageAtlas item = (ImageAtlas) groundItems.elementAt(i);
			drawThing(g, item.x, item.y, 8, 8, 0xFFD700, item.template.name, me.focusedItem == item);
		}
		for (int i = 0; i < monsters.size(); i++) {
			Monster monster = (Monster) monsters.elementAt(i);
			if (monster.hp > 0) {
				drawThing(g, monster.x, monster.y, monster.width, monster.height,
						monster.levelBoss == 1 ? 0x9C27B0 : 0xD32F2F, monster.getTemplate().name,
						me.focusedMonster == monster);
				drawBar(g, monster.x, monster.y - monster.height - 4, monster.hp, monster.maxHp);
			}
		}
		effectDrawCount = 0;
		g.translate(-cameraX, -cameraY);
		for (int i = 0; i < Effect.effects.size(); i++) {
			((Effect) Effect.effects.elementAt(i)).draw(g);
		}
		g.translate(cameraX, cameraY);
		long now = System.currentTimeMillis();
		for (int i = 0; i < players.size(); i++) {
			Player player = (Player) players.elementAt(i);
			drawThing(g, player.x, player.y, player.width, player.height,
					player == me ? 0xFF9800 : 0x1E88E5, player.name, me.focusedPlayer == player);
			if (player.chatPopup.isShown()) {
				int top = player.y - player.height - cameraY - 36;
				int width = Font.normalFont.getWidth(player.chatPopup.text) + 8;
				Frames.draw(g, player.x - cameraX - width / 2, top, width, 16, 0x000000, false);
				g.setColor(0xFFFFFF);
				g.fillRect(player.x - cameraX - width / 2 + 1, top + 1, width - 1, 15);
				Font.borderFont.drawString(g, player.chatPopup.text, player.x - cameraX, top + 1, 2);
			}
		}
		GameHelper.paint(g);
		Font.normalFont.drawString(g, MapInfo.mapName + " - " + Strings.zoneLabel + " "
				+ MapInfo.zoneId, 2, 2, 0, Font.borderFont);
		Font.normalFont.drawString(g, "HP " + me.hp + "/" + me.maxHp + "  KI " + me.ki + "/"
				+ me.maxKi, Game.screenWidth - 2, 2, 1, Font.borderFont);
		if (vipChat != null && vipChatX > -Font.highlightFont.getWidth(vipChat)) {
			Font.highlightFont.drawString(g, vipChat, vipChatX, 34, 0, Font.borderFont);
		}
		if (tickerRunning) {
			(tickerHighlight ? Font.highlightFont : Font.chatFont).drawString(g,
					(String) tickerMessages.elementAt(0), tickerX, 18, 0, Font.borderFont);
		}
		DetailInfo.getInstance().paint(g);
		if (itemListMenu != null) {
			itemListMenu.paint(g);
			g.translate(-g.getTranslateX(), -g.getTranslateY());
		}
		Notice.draw(g);
	}

	private static void drawThing(Graphics g, int x, int y, int width, int height, int color,
			String name, boolean focused) {
		int left = x - cameraX - width / 2;
		int top = y - cameraY - height;
		g.setColor(color);
		g.fillRect(left, top, width, height);
		if (focused) {
			g.setColor(0xFFFFFF);
			g.drawRect(left - 2, top - 2, width + 3, height + 3);
		}
		Font.normalFont.drawString(g, name, x - cameraX, y - cameraY + 1, 2, Font.borderFont);
	}

	private static void drawBar(Graphics g, int x, int y, int value, int max) {
		g.setColor(0x000000);
		g.fillRect(x - cameraX - 15, y - cameraY, 30, 3);
		g.setColor(0x4CAF50);
		g.fillRect(x - cameraX - 15, y - cameraY, max > 0 ? 30 * value / max : 0, 3);
	}
}
