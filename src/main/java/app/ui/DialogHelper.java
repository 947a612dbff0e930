package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.ui.main.GameMidlet;
import unnamed.ItemListMenu;
import unnamed.Notice;

/**
 * The game screen: the map with its characters, monsters and ground items, seen through a
 * camera that follows the player. Arrows move, # focuses the next thing, fire attacks the
 * focused monster or character or picks up the focused item, and typing opens the chat bar.
 * On touch screens the arrows are an on-screen pad (or joystick) and a fire button. It also
 * keeps what the slide-in panels show of the game: images, the zone list, the quest route.
 */
public final class DialogHelper extends Hit implements Drawable, Callback {
	/**
	 * Made on first use by getInstance, which every static reader goes through.
	 */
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
	// The NPCs on the map (Item2).
	public static Vector entries = new Vector();
	// The characters' part images by part id (head, body, legs), each frame placing one image.
	// No art ships: until the server sends them, part n draws image n as a plain shape.
	public static FrameSet[] iconSets = placeholderParts(512);
	// By quest index, the map where the quest is handed in (-1: not known).
	public static int[] questMapIds = unknownMaps(128);
	// The quest line's next stop when no quest is taken: its map and the NPC there (index in
	// Item2.entries); -3 while the server gave none.
	public static int routeMapId = -3;
	/**
	 * -3 means the server gave no route; see getItemIndex.
	 */
	public static byte routeNpcIndex = -3;
	// The player's status on this map (index in MapInfo.statusNames; -1 none).
	public static int mapStatus = -1;
	// The panels' buttons (small, and across a row) and the experience bar.
	public static Image buttonNormal;
	public static Image buttonSelected;
	public static Image wideButtonImage;
	public static Image wideButtonSelectedImage;
	public static Image barBackImage;
	public static Image barFillImage;
	// 1: the player's badge shows before the name in the panel.
	public static int badgeMode;
	// Options the server turns on: the "more" menu's bonus row, the hint on the clan tab.
	public static boolean bonusOptionEnabled;
	public static boolean showTabHint;
	// Touch screens: 0 moves with an on-screen pad of arrows, 1 with a joystick.
	public static int analogMode;
	// The server's chat lines run along the top (the "serverchat" setting).
	public static boolean serverChat = true;
	// A clan message came: the screen shows a mark until the clan tab opens (and clears it).
	public static boolean busy;
	// SpriteDrawer's cache is built; cleared with it when memory is freed for a big image, set
	// again once drawing has built it anew.
	public static boolean cacheLoaded = true;
	// A panel closed and freed resources: the screen gets its own back on its next frame.
	public static boolean refreshNeeded;
	// Notices over the screen and the panels.
	public static Overlay messageBox = new Overlay();
	// The zone list, one entry a zone: its id, the number in its box, the box colour (0 free, 1
	// busy, 2 full), players in it and room, and the two best players with their rank (a name
	// of null: none).
	public int[] rows = new int[0];
	public int[] rankValues = new int[0];
	public int[] rankTypes = new int[0];
	public int[] progressCurrent = new int[0];
	public int[] progressMax = new int[0];
	public String[] firstTopName = new String[0];
	public int[] firstTopRank = new int[0];
	public String[] secondTopName = new String[0];
	public int[] secondTopRank = new int[0];
	// The item option kinds by id, from the server.
	public ItemStatKind[] statTypes = new ItemStatKind[0];
	// A question for the player on this screen (revive), pressed with fire or a tap.
	public Button pendingButton;
	// Touch screens: the pad (or joystick) and fire button, placed by applyControls.
	private static int padX;
	private static int padY;
	private static int fireX;
	private static int fireY;
	// The colours of the flags a character can raise (flag 0 is none).
	private static final int[] FLAG_COLORS = { 0x000000, 0xE53935, 0x1E88E5, 0xFDD835, 0x43A047 };
	private static final int PAD_RADIUS = 36;
	private static final int FIRE_RADIUS = 22;
	private static boolean padHeld;
	private static int stickX;
	private static int stickY;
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

	/**
	 * Builds the button and bar images once; loadImages does nothing if they exist.
	 */
	private DialogHelper() {
		loadImages();
	}

	public static DialogHelper getInstance() {
		if (instance == null) {
			instance = new DialogHelper();
		}
		return instance;
	}

	/** Makes sure the game screen exists before its state is read. */
	public static void refresh() {
		getInstance();
	}

	/** Whether a dialog, a wait or a server list is in the way of the map view. */
	public static boolean isBlocked() {
		return GameFlags.inputLocked || (Game.popupMenu != null && Game.popupMenu.visible)
				|| getInstance().itemListMenu != null;
	}

	/** Drops the focus and the detail box, before a skill is shown for choosing. */
	/** Shows what the skill does, line by line, in a box over the game. */
	public static void showCompare(Ability ability) {
		String text = ability.name;
		for (int i = 0; i < ability.lines.length; i++) {
			// The name comes first, then each line of the skill on its own line.
			text += "\n" + ability.lines[i];
		}
		Game.showMessage(text);
	}

	/** The same box on touch screens, where it is closed by a tap on its button. */
	public static void showCompareTouch(Ability ability) {
		showCompare(ability);
	}

	public static void reset() {
		Player me = Player.myCharacter();
		me.focusedMonster = null;
		me.focusedPlayer = null;
		me.focusedItem = null;
		me.focusedNpc = null;
		// With -1, the next # press focuses the first target again.
		getInstance().focusIndex = -1;
		DialogBox.current = null;
	}

	/**
	 * The map the quest leads to: the quest's own map, else the next stop of the quest line;
	 * -1 when that map is not known, -3 when there is no route.
	 */
	public static int getDestinationId() {
		Player me = Player.myCharacter();
		if (me.quest != null) {
			int index = me.quest.index;
			// A quest index beyond the table counts as a map not known (-1).
			return index >= 0 && index < questMapIds.length ? questMapIds[index] : -1;
		}
		return routeMapId;
	}

	/** The NPC of the route's next stop (index in Item2.entries), -3 with no route. */
	public static byte getItemIndex() {
		return routeNpcIndex;
	}

	public static int getStatusIndex() {
		return mapStatus;
	}

	/** Places the touch controls where TouchLayout keeps them, as pad or joystick. */
	public static void applyControls() {
		// The layout is read only once. Later calls reuse TouchLayout's values.
		if (!TouchLayout.loaded) {
			TouchLayout.init();
		}
		padX = TouchLayout.padX;
		padY = TouchLayout.padY;
		fireX = TouchLayout.fireX;
		fireY = TouchLayout.fireY;
		// Moving the controls drops any hold, so arrows held by the old pad are not left down.
		releasePad();
	}

	private static void releasePad() {
		if (padHeld) {
			// Arrow keys are cleared only when the pad was holding them, so keys held on a keypad
			// are not touched.
			Game.keyDown[2] = Game.keyDown[4] = Game.keyDown[6] = Game.keyDown[8] = false;
		}
		padHeld = false;
		stickX = 0;
		stickY = 0;
	}

	/** The pointer on the pad holds the arrows toward it; a tap on fire presses fire. */
	private static void updateTouchControls() {
		int dx = Game.pointerX - padX;
		int dy = Game.pointerY - padY;
		// A hold must start inside the pad's circle. Once held, the pointer may drag outside it
		// and still steer until it is lifted.
		if (Game.pointerDown && (padHeld || dx * dx + dy * dy <= PAD_RADIUS * PAD_RADIUS)) {
			padHeld = true;
			// The joystick has an 8 px dead zone and may hold two arrows (diagonals). The pad
			// holds only the arrow of the longer axis and has no dead zone. Example: dx 10, dy -20
			// holds only up on the pad, but right and up on the joystick.
			int dead = analogMode == 1 ? 8 : 0;
			boolean across = analogMode == 1 || Math.abs(dx) > Math.abs(dy);
			boolean along = analogMode == 1 || !across;
			Game.keyDown[6] = across && dx > dead;
			Game.keyDown[4] = across && dx < -dead;
			Game.keyDown[8] = along && dy > dead;
			Game.keyDown[2] = along && dy < -dead;
			int length = (int) Math.sqrt(dx * dx + dy * dy);
			// The knob stays on the pad's rim: a drag of dx 72, dy 0 gives stickX 36.
			stickX = length > PAD_RADIUS ? dx * PAD_RADIUS / length : dx;
			stickY = length > PAD_RADIUS ? dy * PAD_RADIUS / length : dy;
		} else if (padHeld) {
			releasePad();
		}
		int fx = Game.pointerX - fireX;
		int fy = Game.pointerY - fireY;
		// Fire reacts only to the moment of the press, so holding it does not repeat.
		if (Game.pointerPressed && fx * fx + fy * fy <= FIRE_RADIUS * FIRE_RADIUS) {
			Game.keyPressed[5] = true;
		}
	}

	private static void drawTouchControls(Graphics g) {
		g.setColor(0x404040);
		g.fillArc(padX - PAD_RADIUS, padY - PAD_RADIUS, PAD_RADIUS * 2, PAD_RADIUS * 2, 0, 360);
		if (analogMode == 1) {
			g.setColor(0xC0C0C0);
			g.fillArc(padX + stickX - 12, padY + stickY - 12, 24, 24, 0, 360);
		} else {
			g.setColor(0xC0C0C0);
			for (int i = 0; i < 4; i++) {
				// Arrow boxes 0 to 3 are right, left, down and up, each 24 px from the centre.
				int ax = padX + (i == 0 ? 24 : i == 1 ? -24 : 0);
				int ay = padY + (i == 2 ? 24 : i == 3 ? -24 : 0);
				g.fillRect(ax - 8, ay - 8, 16, 16);
			}
		}
		g.setColor(0xD32F2F);
		g.fillArc(fireX - FIRE_RADIUS, fireY - FIRE_RADIUS, FIRE_RADIUS * 2, FIRE_RADIUS * 2, 0, 360);
	}

	/** No art ships: the panels' buttons and bar are drawn here as plain boxes. */
	private static void loadImages() {
		// Called again after a panel frees resources. Images that already exist are kept.
		if (buttonNormal != null) {
			return;
		}
		try {
			buttonNormal = box(34, 20, 0x8A6D3B, 0xFFE0A0);
			buttonSelected = box(34, 20, 0xE0A030, 0xFFFFFF);
			wideButtonImage = box(150, 22, 0x8A6D3B, 0xFFE0A0);
			wideButtonSelectedImage = box(150, 22, 0xE0A030, 0xFFFFFF);
			barBackImage = box(60, 7, 0x303030, 0x000000);
			barFillImage = box(60, 7, 0xFF9800, 0xFFC107);
		} catch (Throwable e) {
			// No display to draw images on (a test run): the panels draw without them.
		}
	}

	private static Image box(int width, int height, int fill, int border) {
		Image image = Image.createImage(width, height);
		javax.microedition.lcdui.Graphics g = image.getGraphics();
		g.setColor(fill);
		g.fillRect(0, 0, width, height);
		g.setColor(border);
		g.drawRect(0, 0, width - 1, height - 1);
		return image;
	}

	/**
	 * Every frame of set n is one shared Frame with imageId n. Changing a frame's fields changes
	 * all 32 of that set.
	 */
	private static FrameSet[] placeholderParts(int count) {
		FrameSet[] sets = new FrameSet[count];
		for (int i = 0; i < count; i++) {
			Frame frame = new Frame();
			frame.imageId = i;
			sets[i] = new FrameSet();
			sets[i].frames = new Frame[32];
			for (int j = 0; j < sets[i].frames.length; j++) {
				sets[i].frames[j] = frame;
			}
		}
		return sets;
	}

	/**
	 * Every slot starts at -1, the value getDestinationId reports as a map not known.
	 */
	private static int[] unknownMaps(int count) {
		int[] maps = new int[count];
		for (int i = 0; i < count; i++) {
			maps[i] = -1;
		}
		return maps;
	}

	/**
	 * The pending question's answer: 11038 revives the player. A row of the player menu: 11039
	 * asks the character to trade, 11040 opens the talk with it (the private-message window),
	 * 11041 adds it to the friends, 11042 invites it to the party.
	 */
	public void perform(int actionId, Object param) {
		if (actionId == 11038) {
			ChatManager.getInstance().requestRevive();
			// The question goes away once it is answered.
			pendingButton = null;
		} else if (actionId == 11039) {
			ChatManager.getInstance().sendTrade((byte) 0, ((Player) param).charId, (byte) -1, -1);
		} else if (actionId == 11040) {
			ChatState.talkTo(((Player) param).name);
		} else if (actionId == 11041) {
			ChatManager.getInstance().sendShopAction((byte) 1, ((Player) param).charId);
		} else if (actionId == 11042) {
			ChatManager.getInstance().takeBackShopItem(((Player) param).charId);
		}
	}

	/** The rows of the player menu on a character: what the player can do with it. */
	private void fillPlayerMenu(ItemList rows, Player player) {
		// The rows are cleared first, so opening the menu again does not stack them.
		rows.removeAllElements();
		rows.addElement(new Button(Strings.tradeLabel, this, 11039, player));
		rows.addElement(new Button(Strings.messageLabel, this, 11040, player));
		rows.addElement(new Button(Strings.addFriendLabel, this, 11041, player));
		rows.addElement(new Button(Strings.inviteLabel, this, 11042, player));
	}

	/**
	 * Returns null when no character on the map has this id.
	 */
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
		// The line starts at the right edge. render stops drawing it once it has moved wholly past
		// the left edge.
		vipChatX = Game.screenWidth;
	}

	public void start() {
		DetailInfo chat = DetailInfo.getInstance();
		// The input bar sits 8 px above the soft button row.
		chat.input.y = Game.screenHeight - ProgressBar.buttonGap - chat.input.height - 8;
		chat.layout();
		applyControls();
		super.start();
	}

	public void onKey(int k) {
		DetailInfo chat = DetailInfo.getInstance();
		// The mod's key hook sees only the keys the map takes, not the chat bar's or the item list's.
		if (!chat.visible && itemListMenu == null) {
			GameMidlet.instance.onMapKey(k);
		}
		if (chat.visible) {
			chat.handleKey(k);
		} else if (k == '#') {
			focusNext();
		} else {
			chat.open(k, this, "");
		}
	}

	public void submit(String text, String extra) {
		// The bar is hidden before the line is passed on.
		DetailInfo.getInstance().visible = false;
		GameMidlet.instance.onChatLine(text);
	}

	/**
	 * Closing the bar leaves nothing to undo here.
	 */
	public void cancel() {
	}

	public void update() {
		Player me = Player.myCharacter();
		DetailInfo chat = DetailInfo.getInstance();
		if (me.mover != null) {
			// The walk toward a target runs first, so attack's check on mover sees this frame's
			// state.
			me.mover.moveTowardTarget();
		}
		// These loops run backwards so an effect that removes itself does not make the next one be
		// skipped.
		for (int i = Effect.effects.size() - 1; i >= 0; i--) {
			((Effect) Effect.effects.elementAt(i)).advance();
		}
		EffectLayer.update();
		if (refreshNeeded) {
			refreshNeeded = false;
			loadImages();
			applyControls();
		}
		Notice.tick();
		// Only one of the item list, the chat bar, the pending question or the map controls takes
		// input each frame, in that order.
		if (itemListMenu != null) {
			updateItemList();
		} else if (chat.visible) {
			chat.poll();
			firstButton = chat.okButton;
			thirdButton = chat.cancelButton;
			super.update();
		} else if (pendingButton != null && (Game.keyPressed[5] || Hit.isTouched(pendingButton))) {
			Game.keyPressed[5] = false;
			pendingButton.press();
		} else {
			if (Game.touchMode) {
				updateTouchControls();
			}
			// A key pressed and released within one frame still makes one step.
			int dx = (Game.keyDown[6] || Game.keyPressed[6] ? 1 : 0)
					- (Game.keyDown[4] || Game.keyPressed[4] ? 1 : 0);
			int dy = (Game.keyDown[8] || Game.keyPressed[8] ? 1 : 0)
					- (Game.keyDown[2] || Game.keyPressed[2] ? 1 : 0);
			if (dx != 0 || dy != 0) {
				// The player stays within the map. The position is sent on every frame the player
				// moves.
				me.x = clamp(me.x + dx * me.moveSpeed, 0, MapInfo.width);
				me.y = clamp(me.y + dy * me.moveSpeed, 0, MapInfo.height);
				ChatManager.getInstance().sendPosition();
			}
			if (Game.keyPressed[12]) {
				// The left soft key slides in the menu of what to do with the character focused,
				// else the main panel: its tabs, with the clan's when the server turns clans on.
				ItemMenu panel = Game.inventoryScreen;
				if (me.focusedPlayer != null) {
					fillPlayerMenu(panel.playerMenu, me.focusedPlayer);
					panel.openFor(me.focusedPlayer);
				} else {
					panel.itemRows = Game.config.enabled ? Strings.mainTabsWithClan : Strings.mainTabs;
					panel.allLabels[0] = panel.itemRows;
					panel.openTab0();
				}
				Game.inventoryScreen.resetState();
			} else if (Game.keyPressed[5] && me.focusedItem != null) {
				ChatManager.getInstance().pickItem(me.focusedItem.itemId);
			} else if (Game.keyPressed[5] || attackDelay > 0) {
				// The delay is cleared before attacking, so it fires once. If the skill is not
				// ready, attack returns and no retry is kept.
				attackDelay = 0;
				attack();
			}
		}
		// Monsters wander by their kind's speed, every delay frames, within range of their spot.
		for (int i = 0; i < monsters.size(); i++) {
			Monster monster = (Monster) monsters.elementAt(i);
			ItemSlot2 kind = monster.getTemplate();
			// Mode 0 and a delay of 0 stand still; the delay test also avoids a modulo by zero.
			// With delay 3 a monster steps on ticks 0, 3, 6 and so on. It turns back once it is
			// range or more from homeX.
			if (kind.mode != 0 && kind.delay > 0 && Game.tick % kind.delay == 0) {
				monster.x += monster.direction * kind.speed;
				if (Math.abs(monster.x - monster.homeX) >= kind.range) {
					monster.direction = -monster.direction;
				}
			}
		}
		// The ticker moves 3 px a frame. When the first notice is wholly off the left edge it is
		// dropped, and the next one starts at the right edge without highlight.
		if (tickerRunning && (tickerX -= 3) < -tickerWidth) {
			tickerMessages.removeElementAt(0);
			tickerRunning = tickerMessages.size() > 0;
			tickerHighlight = false;
			if (tickerRunning) {
				tickerWidth = Font.chatFont.getWidth((String) tickerMessages.elementAt(0));
				tickerX = Game.screenWidth;
			}
		}
		// The camera follows after every move of this frame. resetKeys comes last so each press is
		// seen in one frame only.
		World.updateCamera();
		Game.resetKeys();
	}

	/** Up and down choose an entry, the left soft key selects it, the right one closes. */
	private void updateItemList() {
		ItemListMenu list = itemListMenu;
		// The list slides in 12 px a frame.
		if (list.scrollX > 0) {
			list.scrollX = Math.max(0, list.scrollX - 12);
		}
		// At most one action runs per frame, and the selection stays within 0 to itemCount - 1.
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
		// There is no attack while walking or before the cooldown has passed since the last use.
		if (me.mover != null || now - me.mySkill.lastTimeUsed < me.mySkill.coolDown) {
			return;
		}
		// A focus out of reach is walked to first, and attacked on arrival.
		Monster monster = me.focusedMonster;
		Player player = me.focusedPlayer;
		// A dead monster is not walked to. A character is walked to only when no monster is
		// focused.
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
		// A dead focused monster falls through to the focused character, if any.
		if (me.focusedMonster != null && me.focusedMonster.hp > 0) {
			mobs.addElement(me.focusedMonster);
		} else if (me.focusedPlayer != null) {
			chars.addElement(me.focusedPlayer);
		}
		// 1 marks an attack on monsters, 2 one on characters.
		GameHelper.sendAttack(mobs, chars, mobs.size() > 0 ? 1 : 2);
	}

	private static boolean far(int x, int y) {
		Player me = Player.myCharacter();
		// Reach is a square: more than 80 px on either axis is too far.
		return Math.abs(me.x - x) > 80 || Math.abs(me.y - y) > 80;
	}

	private void focusNext() {
		Player me = Player.myCharacter();
		// Targets come in this order: live monsters, other characters, ground items, then NPCs.
		// The list is rebuilt on each press, so the index wraps to 0 after the last one.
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
		for (int i = 0; i < entries.size(); i++) {
			targets.addElement(entries.elementAt(i));
		}
		if (targets.size() == 0) {
			return;
		}
		focusIndex = (focusIndex + 1) % targets.size();
		Object target = targets.elementAt(focusIndex);
		me.focusedMonster = target instanceof Monster ? (Monster) target : null;
		me.focusedNpc = target instanceof Item2 ? (Item2) target : null;
		// An NPC is focused only as an NPC, even where it is also a Player.
		me.focusedPlayer = target instanceof Player && me.focusedNpc == null ? (Player) target : null;
		me.focusedItem = target instanceof ImageAtlas ? (ImageAtlas) target : null;
	}

	static int clamp(int value, int min, int max) {
		// When max is below min, min wins: clamp(50, 0, -5) gives 0.
		return value < min ? min : (value > max ? (max < min ? min : max) : value);
	}

	public void render(Graphics g) {
		Player me = Player.myCharacter();
		World.drawBackground(g);
		// Effects draw in map coordinates through translate, while drawThing subtracts the camera
		// itself. Every translate is undone before screen-space drawing.
		g.translate(-cameraX, -cameraY);
		EffectLayer.draw(g, false);
		g.translate(cameraX, cameraY);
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
		// The count starts again each frame, before the effects draw.
		effectDrawCount = 0;
		g.translate(-cameraX, -cameraY);
		for (int i = 0; i < Effect.effects.size(); i++) {
			((Effect) Effect.effects.elementAt(i)).draw(g);
		}
		g.translate(cameraX, cameraY);
		long now = System.currentTimeMillis();
		g.translate(-cameraX, -cameraY);
		for (int i = 0; i < entries.size(); i++) {
			Item2 npc = (Item2) entries.elementAt(i);
			npc.draw(g);
			npc.drawChat(g, npc.x, npc.y - npc.height, npc.direction);
		}
		g.translate(cameraX, cameraY);
		for (int i = 0; i < players.size(); i++) {
			Player player = (Player) players.elementAt(i);
			drawThing(g, player.x, player.y, player.width, player.height,
					player == me ? 0xFF9800 : 0x1E88E5, player.name, me.focusedPlayer == player);
			if (player.flag > 0) {
				// The flag raised: a small pennant of its colour over the head.
				g.setColor(FLAG_COLORS[player.flag % FLAG_COLORS.length]);
				g.fillRect(player.x - cameraX + player.width / 2 - 2, player.y - player.height - cameraY - 10, 8, 6);
			}
			if (player.chatPopup.isShown()) {
				// The chat bubble is 16 px high, with its top 36 px above the head.
				int top = player.y - player.height - cameraY - 36;
				int width = Font.normalFont.getWidth(player.chatPopup.text) + 8;
				Frames.draw(g, player.x - cameraX - width / 2, top, width, 16, 0x000000, false);
				g.setColor(0xFFFFFF);
				g.fillRect(player.x - cameraX - width / 2 + 1, top + 1, width - 1, 15);
				Font.borderFont.drawString(g, player.chatPopup.text, player.x - cameraX, top + 1, 2);
			}
		}
		g.translate(-cameraX, -cameraY);
		EffectLayer.draw(g, true);
		g.translate(cameraX, cameraY);
		GameMidlet.instance.paintMod(g);
		Font.normalFont.drawString(g, MapInfo.mapName + " - " + Strings.zoneLabel + " "
				+ MapInfo.zoneId, 2, 2, 0, Font.borderFont);
		Font.normalFont.drawString(g, "HP " + me.hp + "/" + me.maxHp + "  KI " + me.ki + "/"
				+ me.maxKi, Game.screenWidth - 2, 2, 1, Font.borderFont);
		// The mark blinks: it shows on 14 of every 20 ticks.
		if (busy && Game.tick % 20 < 14) {
			Frames.draw(g, Game.screenWidth - 16, 16, 12, 14, 0xFFFF00, true);
			Font.highlightFont.drawString(g, "!", Game.screenWidth - 10, 16, 2);
		}
		if (vipChat != null && vipChatX > -Font.highlightFont.getWidth(vipChat)) {
			Font.highlightFont.drawString(g, vipChat, vipChatX, 34, 0, Font.borderFont);
		}
		// With serverChat off, the ticker still scrolls and drops notices; it is only not drawn.
		if (tickerRunning && serverChat) {
			(tickerHighlight ? Font.highlightFont : Font.chatFont).drawString(g,
					(String) tickerMessages.elementAt(0), tickerX, 18, 0, Font.borderFont);
		}
		// The touch controls are hidden while the chat bar is open.
		if (Game.touchMode && !DetailInfo.getInstance().visible) {
			drawTouchControls(g);
		}
		if (pendingButton != null) {
			Game.softkeyBar.paint(g, null, pendingButton, null);
		}
		// These draw in order, so the notices and the overlay come out on top.
		if (DialogBox.current != null) {
			DialogBox.current.draw(g);
		}
		DetailInfo.getInstance().paint(g);
		if (itemListMenu != null) {
			itemListMenu.paint(g);
			// The item list may leave a translation. It is reset to 0, 0 so the notices draw in
			// screen coordinates.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
		}
		Notice.draw(g);
		Overlay.draw(g);
		// Set from whether the cache exists after this frame's drawing.
		cacheLoaded = SpriteDrawer.cache != null;
	}

	private static void drawThing(Graphics g, int x, int y, int width, int height, int color,
			String name, boolean focused) {
		// Things are anchored at their bottom centre (x in the middle, y at the feet), with the
		// name just under them.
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
		// The fill is proportional: hp 50 of 200 gives 30 * 50 / 200 = 7 px. A max of 0 draws an
		// empty bar.
		g.fillRect(x - cameraX - 15, y - cameraY, max > 0 ? 30 * value / max : 0, 3);
	}
}
