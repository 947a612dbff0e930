package app.ui;

import app.ui.main.GameMidlet;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class GameHelper extends Thread implements Callback {

	private static GameHelper instance = null;

	private static int runSpeed; // speed

	private static int drawTick = 0;

	public static int buffHpThreshold = 0;
	public static int buffKiThreshold = 0;
	private static int[] savedDelay;
	public static int pickupRange = 0;
	private static int targetRadius = 0;
	public static int maxEvents = 0;
	public static int autoLogoutMinutes = 0;
	private static int waypointIndex = 0;
	public static int targetMode = 0;
	private static int[] savedTarget;
	private static byte[] savedMode;
	private static byte[] savedSpeed;
	private static byte[] savedRange;
	private static byte lastSentCommand = 0;
	private static byte lastReceivedCommand = 0;

	public static boolean autoChat = false;
	public static boolean showClock = false;
	public static boolean showGold = false;
	public static boolean showPotential = false;
	public static boolean noticesDisabled = false;
	private static boolean pendingSearch = false;
	public static boolean autoAttack = false;
	private static boolean massacreMode = false;
	public static boolean autoBuff = false;
	public static boolean autoPickup = false;
	private static boolean autoRevive = false;
	private static boolean hideItems = false;
	private static boolean freezeMonsters = false;
	private static boolean bossAlert = false;
	private static boolean showDebug = false;
	private static boolean cyclingWaypoints = false;
	private static boolean configLoaded = false;
	private static boolean announceEnabled = false;
	private static boolean autoTravelBoss;
	public static boolean mapOverlayEnabled;
	private static boolean filterEnabled = false;

	public static long frameTime;
	public static long chatInterval = 0;
	public static long lastActivityTime;
	private static long lastWaypointTime = 0;
	private static long announceIntervalMs = 0;
	private static long lastAnnounceTime = 0;
	private static long searchStartTime = 0;

	private static String targetName = null;
	private static String lastMessage = null;
	public static String chatText = null;
	public static String targetPlayer = null;
	public static String bossNames = null;
	private static String chatKeyword = null;

	private static ConfigForm configForm;
	private static PlayerListMenu playerList;
	private static Vector bossEvents;
	public static String blockedNames[] = null;
	private static String banWords[] = null;
	public static String unblockedNames[] = null;
	private static Vector waypoints;
	private static Vector hiddenIds;

	private static String announcements[] = null;
	
	private static Random random;

	public static GameHelper getInstance() {
		if (GameHelper.instance == null) {
			GameHelper.instance = new GameHelper();
		}
		return GameHelper.instance;
	}
	public final void run() {
		while (true) {
			Player.myCharacter().moveSpeed = runSpeed;
			if (pendingSearch && System.currentTimeMillis() - searchStartTime > 300) {
				pendingSearch = false;
				ItemList menu = new ItemList("");
				menu.addElement(new Button("Tất cả", this, 1, ""));
				Vector names = new Vector();
				for (int i = 0; i < DialogHelper.monsters.size(); i++) {
					Monster monster = (Monster) DialogHelper.monsters.elementAt(i);
					if (!names.contains(monster.getTemplate().name)) {
						names.addElement(monster.getTemplate().name);
					}
				}
				for (int i = 0; i < names.size(); i++) {
					String name = (String) names.elementAt(i);
					menu.addElement(new Button(name, this, 1, name));
				}
				menu.addElement(new Button("Hủy", this, 0, null));
				Game.popupMenu.show(menu);
			}
			// focus the player named targetPlayer
			followTargetPlayer();
			// auto logout
			if (autoLogoutMinutes != 0 && !Player.myCharacter().name.equals("") && System.currentTimeMillis() - lastActivityTime > autoLogoutMinutes * 60000) {
				ConfigForm.logout();
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				ConfigForm.showMessage("Đã hết " + autoLogoutMinutes + " phút. Hệ thống tự động đăng xuất.");
				lastActivityTime = System.currentTimeMillis();
			}
			if (announceEnabled) {
				sendAnnouncements();
			}
			// auto target logic
			if (massacreMode) {
				try {
					if (Player.myCharacter().focusedMonster != null && isTargetName(Player.myCharacter().focusedMonster.getTemplate().name)) {
						DialogHelper.getInstance().attackDelay = 10;
					}
					if (needNewTarget()) {
						Player.myCharacter().focusedMonster = findNearestTarget();
						Player.myCharacter().focusedNpc = null;
						Player.myCharacter().focusedPlayer = null;
						Player.myCharacter().focusedItem = null;
					}
				} catch (Exception e) {
				}
			}
			// auto revive logic
			if (autoRevive && Player.myCharacter().hp <= 0) {
				ChatManager.getInstance().requestRevive();
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
				}
			}
			// cycle through the saved positions; the timestamp is only renewed after a step or an error
			if (cyclingWaypoints && System.currentTimeMillis() - lastWaypointTime >= 1000) {
				try {
					if (waypoints.size() == 0) {
						cyclingWaypoints = false;
						Game.showMessage("Chưa có vị trí. Chat add để thêm vị trí.");
					} else if (needNewTarget()) {
						Vector3 point = (Vector3) waypoints.elementAt(waypointIndex);
						if (MapInfo.mapId == point.z) {
							moveTo(point.x, point.y);
							try {
								Thread.sleep(500);
							} catch (Exception e) {
							}
							moveTo(point.x, point.y);
							waypointIndex = ++waypointIndex % waypoints.size();
							// target the nearest monster, if any
							Monster nearby = findNearestMonster();
							if (nearby != null && nearby.x > 0 && nearby.y > 0) {
								Player.myCharacter().focusedMonster = nearby;
								Player.myCharacter().focusedNpc = null;
								Player.myCharacter().focusedPlayer = null;
								Player.myCharacter().focusedItem = null;
								if (Player.myCharacter().focusedMonster != null) {
									DialogHelper.getInstance().attackDelay = 10;
								}
							} else {
								Player.myCharacter().focusedMonster = null;
							}
							lastWaypointTime = System.currentTimeMillis();
						}
					}
				} catch (Exception e) {
					lastWaypointTime = System.currentTimeMillis();
				}
			}

			if (hideItems) {
				DialogHelper.groundItems.removeAllElements();
			}
			try {
				Thread.sleep(10);
			} catch (Exception e) {
			}
		}
	}
	public static void handleCommand(String command) {
		if (command.equals("u")) {
			moveTo(-1, Player.myCharacter().y - 100);
			ChatManager.getInstance().chat(prefix() + "khinh công");
			return;
		}
		if (command.equals("d")) {
			moveTo(-1, Player.myCharacter().y + 100);
			ChatManager.getInstance().chat(prefix() + "độn thổ");
			return;
		}
		if (command.equals("l")) {
			moveTo(Player.myCharacter().x - 100, -1);
			ChatManager.getInstance().chat(prefix() + "dịch trái");
			return;
		}
		if (command.equals("r")) {
			moveTo(Player.myCharacter().x + 100, -1);
			ChatManager.getInstance().chat(prefix() + "dịch phải");
			return;
		}
		if (command.equals("mv")) {
			configForm.show();
			return;
		}
		if (command.equals("mvietnam")) {
			showDebug = !showDebug;
			return;
		}
		if (command.equals("c")) {
			ItemInfo skill = Player.myCharacter().mySkill;
			Player.myCharacter().mySkill.lastTimeUsed = 0;
			skill.coolDown = 0;
			ChatManager.getInstance().chat(prefix() + "freeze skill: " + Player.myCharacter().mySkill.template.name);
			return;
		}
		// add target
		if (command.equals("add") && Player.myCharacter().focusedMonster != null) {
			targetName = Player.myCharacter().focusedMonster.getTemplate().name;
			ChatManager.getInstance().chat(prefix() + "chọn: " + Player.myCharacter().focusedMonster.getTemplate().name);
			return;
		}
		if (command.equals("add") && Player.myCharacter().focusedItem != null) {
			if (isHidden(Player.myCharacter().focusedItem.template.id)) {
				unhide(Player.myCharacter().focusedItem.template.id);
				Game.showMessage("Đã xóa " + Player.myCharacter().focusedItem.template.name + " khỏi danh sách ẩn.");
			} else {
				hiddenIds.addElement(Player.myCharacter().focusedItem.template.id + "");
				Game.showMessage("Đã thêm " + Player.myCharacter().focusedItem.template.name + " vào danh sách ẩn.");
			}
			return;
		}
		// waypoint commands
		if (command.equals("ad")) {
			waypoints.addElement(new Vector3(Player.myCharacter().x, Player.myCharacter().y, MapInfo.mapId));
			ChatManager.getInstance().chat(prefix() + "đã thêm vị trí thứ " + waypoints.size());
			return;
		}
		if (command.equals("rvt")) {
			ChatManager.getInstance().chat(prefix() + "đã xóa " + waypoints.size() + " vị trí đã lưu");
			waypoints.removeAllElements();
			return;
		}
		if (command.equals("g")) {
			goToTargets();
			ChatManager.getInstance().chat(prefix() + "go to");
			return;
		}
		if (command.equals("cvt")) {
			cyclingWaypoints = !cyclingWaypoints;
			ChatManager.getInstance().chat(prefix() + stateText(cyclingWaypoints) + "đánh chuyển vị trí");
			waypointIndex = 0;
			return;
		}
		if (command.equals("abf")) {
			autoBuff = !autoBuff;
			ChatManager.getInstance().chat(prefix() + stateText(autoBuff) + "auto buff đậu");
			new Thread(new BuffWatcher()).start();
			return;
		}
		if (command.equals("anhat")) {
			autoPickup = !autoPickup;
			ChatManager.getInstance().chat(prefix() + stateText(autoPickup) + "auto nhặt đồ");
			new Thread(new AttackThread()).start();
			return;
		}
		if (command.equals("ak")) {
			autoAttack = !autoAttack;
			ChatManager.getInstance().chat(prefix() + stateText(autoAttack) + "tự đánh");
			new Thread(new BroadcastThread()).start();
			return;
		}
		if (command.equals("ts")) {
			if (!massacreMode) {
				searchStartTime = System.currentTimeMillis();
				pendingSearch = true;
			} else {
				massacreMode = false;
			}
			return;
		}
		if (command.equals("ahs")) {
			autoRevive = !autoRevive;
			ChatManager.getInstance().chat(prefix() + stateText(autoRevive) + "auto hồi sinh");
			return;
		}
		if (command.equals("avp")) {
			hideItems = !hideItems;
			ChatManager.getInstance().chat(prefix() + stateText(hideItems) + "ẩn vật phẩm");
			return;
		}
		if (command.equals("b")) {
			autoChat = !autoChat;
			new Thread(new AnnouncementThread()).start();
			return;
		}
		if (command.equals("sb")) {
			bossAlert = !bossAlert;
			ChatManager.getInstance().chat(prefix() + stateText(bossAlert) + "săn boss");
			return;
		}
		if (command.equals("atb")) {
			autoTravelBoss = !autoTravelBoss;
			ChatManager.getInstance().chat(prefix() + stateText(autoTravelBoss) + "auto đến boss");
			return;
		}
		if (command.equals("mt")) {
			playerList.show();
			return;
		}
		if (command.equals("bang") || command.equals("fz")) {
			freezeMonsters = !freezeMonsters;
			ChatManager.getInstance().chat(prefix() + stateText(freezeMonsters) + "đóng băng quái");
			toggleFreezeState();
			return;
		}
		if (command.length() == 1) {
			ChatManager.getInstance().chat(command);
			return;
		}
		int range = parseNumberArg(command, "x");
		if (range != -1) {
			pickupRange = range;
			return;
		}
		int value = parseNumberArg(command, "s");
		if (value != -1) {
			runSpeed = value;
			ChatManager.getInstance().chat(prefix() + "tốc độ chạy: " + value);
			return;
		}
		value = parseNumberArg(command, "u");
		if (value != -1) {
			moveTo(-1, Player.myCharacter().y - value);
			ChatManager.getInstance().chat(prefix() + "khinh công: " + value);
			return;
		}
		value = parseNumberArg(command, "d");
		if (value != -1) {
			moveTo(-1, Player.myCharacter().y + value);
			ChatManager.getInstance().chat(prefix() + "độn thổ: " + value);
			return;
		}
		value = parseNumberArg(command, "l");
		if (value != -1) {
			moveTo(Player.myCharacter().x - value, -1);
			ChatManager.getInstance().chat(prefix() + "dịch trái: " + value);
			return;
		}
		value = parseNumberArg(command, "r");
		if (value != -1) {
			moveTo(Player.myCharacter().x + value, -1);
			ChatManager.getInstance().chat(prefix() + "dịch phải: " + value);
			return;
		}
		value = parseNumberArg(command, "k");
		if (value != -1) {
			ChatManager.getInstance().changeZone(value);
			ChatManager.getInstance().chat(prefix() + "chuyển khu: " + value);
			return;
		}
		value = parseNumberArg(command, "td");
		if (value != -1) {
			if (value > 100 || value < 0) {
				value = 100;
			}
			frameTime = 100 - value;
			ChatManager.getInstance().chat(prefix() + "load game: " + value);
			return;
		}
		int fakeStrength = parseNumberArg(command, "sm");
		if (fakeStrength != -1) {
			Player.myCharacter().power = fakeStrength;
			ChatManager.getInstance().chat(prefix() + "fake: " + fakeStrength + " sức mạnh");
			return;
		}
		int fakePotential = parseNumberArg(command, "tn");
		if (fakePotential != -1) {
			Player.myCharacter().potential = fakePotential;
			ChatManager.getInstance().chat(prefix() + "fake: " + fakePotential + " tiềm năng");
			return;
		}
		int targetRadiusVal = parseNumberArg(command, "kts");
		if (targetRadiusVal != -1) {
			targetRadius = targetRadiusVal;
			savedTarget[0] = MapInfo.mapId;
			savedTarget[1] = Player.myCharacter().x;
			savedTarget[2] = Player.myCharacter().y;
			return;
		}
		ChatManager.getInstance().chat(command);
	}
	private static int parseNumberArg(String command, String prefix) {
		if (command.startsWith(prefix) && command.length() != prefix.length()) {
			try {
				return Integer.parseInt(command.substring(prefix.length()));
			} catch (Exception e) {
			}
		}
		return -1;
	}
	private static String stateText(boolean flag) {
		return (flag ? "đã bật " : "đã tắt ");
	}
	private static String prefix() {
		return "(tool'hub) ";
	}
	public static void sleepMillis(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
		}
	}
	private static void moveTo(int x, int y) {
		if (x == -1) {
			x = Player.myCharacter().x;
		}
		if (y == -1) {
			y = Player.myCharacter().y;
		}
		Player.myCharacter().y = y;
		ChatManager.getInstance().sendPosition();
		int remainder = Math.abs(Player.myCharacter().x - x) % 22;
		int steps = Math.abs(Player.myCharacter().x - x) / 22;
		int direction = ((Player.myCharacter().x - x > 0) ? -1 : 1);
		for (int i = 0; i < steps; i++) {
			Player.myCharacter().x += direction * 22;
			ChatManager.getInstance().sendPosition();
		}
		Player.myCharacter().x += remainder * direction;
		ChatManager.getInstance().sendPosition();
	}
	public static long now() {
		return System.currentTimeMillis();
	}
	private static Monster findNearestMonster() {
		Monster nearest = null;
		try {
			for (int i = 0; i < DialogHelper.monsters.size(); i++) {
				Monster candidate = (Monster) DialogHelper.monsters.elementAt(i);
				if (nearest == null) {
					nearest = candidate;
				}
				if (distance(Player.myCharacter().x, Player.myCharacter().y, candidate.x, candidate.y) <= distance(
						Player.myCharacter().x, Player.myCharacter().y, nearest.x, nearest.y)) {
					nearest = candidate;
				}
			}
		} catch (Exception e) {
		}
		return nearest;
	}
	private static double distance(int x1, int y1, int x2, int y2) {
		return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}
	private static Monster findNearestTarget() {
		Monster nearest = null;
		boolean found = false;
		try {
			for (int i = 0; i < DialogHelper.monsters.size(); i++) {
				Monster candidate = (Monster) DialogHelper.monsters.elementAt(i);
				if (nearest == null) {
					nearest = candidate;
				}
				double nearestDist = distance(Player.myCharacter().x, Player.myCharacter().y, nearest.x, nearest.y);
				double candidateDist = distance(Player.myCharacter().x, Player.myCharacter().y, candidate.x, candidate.y);
				double restrictedDist = distance(savedTarget[1], savedTarget[2], candidate.x, candidate.y);
				if (candidate != null
						&& (targetMode == 2 && candidate.levelBoss == 1 || targetMode == 1 && candidate.levelBoss != 1 || targetMode == 0)) {
					if (Player.myCharacter().focusedMonster != candidate && isTargetName(candidate.getTemplate().name) && candidate.x > 0 && candidate.y > 0 && candidate.hp > 0
							&& (!found || candidateDist <= nearestDist)
							&& (restrictedDist < targetRadius || targetRadius == 0 || savedTarget[0] != MapInfo.mapId)) {
						nearest = candidate;
						found = true;
					}
				}
			}
		} catch (Exception e) {
		}
		if (!found) {
			nearest = null;
		}
		return nearest;
	}
	private static boolean needNewTarget() {
		return Player.myCharacter().focusedMonster == null
				|| (Player.myCharacter().focusedMonster.hp <= 0 || ((targetMode == 2 && Player.myCharacter().focusedMonster.levelBoss != 1) || (targetMode == 1 && Player.myCharacter().focusedMonster.levelBoss == 1)));
	}
	private static boolean isTargetName(String name) {
		return name.equals(targetName) || targetName.length() <= 0;
	}
	public static String[] splitString(String source, String delimiter) {
		Vector tokens = new Vector();
		if (!source.endsWith(delimiter)) {
			source = source + delimiter;
		}
		int start = 0;
		int index = 0;
		while ((index = source.indexOf(delimiter, start)) != -1) {
			tokens.addElement(source.substring(start, index));
			start = index + delimiter.length();
		}
		String[] result = new String[tokens.size()];
		tokens.copyInto(result);
		return result;
	}
	private static void goToTargets() {
		if (Player.myCharacter().focusedMonster != null) {
			moveTo(Player.myCharacter().focusedMonster.x, Player.myCharacter().focusedMonster.y);
		}
		if (Player.myCharacter().focusedNpc != null) {
			moveTo(Player.myCharacter().focusedNpc.x, Player.myCharacter().focusedNpc.y);
		}
		if (Player.myCharacter().focusedPlayer != null) {
			moveTo(Player.myCharacter().focusedPlayer.x, Player.myCharacter().focusedPlayer.y);
		}
		if (Player.myCharacter().focusedItem != null) {
			moveTo(Player.myCharacter().focusedItem.x, Player.myCharacter().focusedItem.y);
		}
	}
	private static void toggleFreezeState() {
		// Each kind's own values are kept, so unfreezing gives each kind back its own.
		if (freezeMonsters) {
			savedMode = new byte[Monster.slots.length];
			savedSpeed = new byte[Monster.slots.length];
			savedRange = new byte[Monster.slots.length];
			savedDelay = new int[Monster.slots.length];
		}
		for (int i = 0; i < Monster.slots.length; i++) {
			ItemSlot2 monster = Monster.slots[i];
			if (monster != null) {
				if (freezeMonsters) {
					savedMode[i] = monster.mode;
					savedSpeed[i] = monster.speed;
					savedRange[i] = monster.range;
					savedDelay[i] = monster.delay;
					monster.range = 0;
					monster.speed = 0;
					monster.mode = 0;
					monster.delay = 0;
					continue;
				}
				monster.mode = savedMode[i];
				monster.speed = savedSpeed[i];
				monster.range = savedRange[i];
				monster.delay = savedDelay[i];
			}
		}
	}
	public static void setLastReceivedCommand(byte value) {
		lastReceivedCommand = value;
	}
	private static boolean isIgnoredBoss(String bossName) {
		if (bossNames.length() <= 0) {
			return false;
		}
		bossName = bossName.toLowerCase();
		String[] words = splitString(bossNames.toLowerCase(), ";");
		boolean blocked = true;
		for (int i = 0; i < words.length; i++) {
			if (bossName.indexOf(words[i]) != -1) {
				blocked = false;
			}
		}
		return blocked;
	}
	public static void paint(Graphics g) {
		if (mapOverlayEnabled) {
			int currentX = -1;
			int currentY = -1;
			if (Player.myCharacter().focusedMonster != null) {
				currentX = Player.myCharacter().focusedMonster.x;
				currentY = Player.myCharacter().focusedMonster.y;
			}
			if (Player.myCharacter().focusedNpc != null) {
				currentX = Player.myCharacter().focusedNpc.x;
				currentY = Player.myCharacter().focusedNpc.y;
			}
			if (Player.myCharacter().focusedPlayer != null) {
				currentX = Player.myCharacter().focusedPlayer.x;
				currentY = Player.myCharacter().focusedPlayer.y;
			}
			if (Player.myCharacter().focusedItem != null) {
				currentX = Player.myCharacter().focusedItem.x;
				currentY = Player.myCharacter().focusedItem.y;
			}
			if (currentX > 10 && currentY > 10) {
				g.setColor(14680319);
				g.drawLine(Player.myCharacter().x - DialogHelper.cameraX, Player.myCharacter().y - DialogHelper.cameraY,
						currentX - DialogHelper.cameraX, currentY - DialogHelper.cameraY);
			}
			g.setStrokeStyle(1);
			for (int i = 0; i < DialogHelper.monsters.size(); i++) {
				Monster monster = (Monster) DialogHelper.monsters.elementAt(i);
				if (monster.levelBoss == 1) {
					g.setColor(255);
					g.drawLine(Player.myCharacter().x - DialogHelper.cameraX, Player.myCharacter().y - DialogHelper.cameraY, monster.x - DialogHelper.cameraX, monster.y - DialogHelper.cameraY);
				}
			}
			g.setStrokeStyle(0);
			g.setColor(5635865);
			g.drawRect(Player.myCharacter().x - DialogHelper.cameraX - pickupRange, Player.myCharacter().y - DialogHelper.cameraY
					- pickupRange, pickupRange << 1, pickupRange << 1);
			if (targetRadius > 0 && savedTarget[0] == MapInfo.mapId) {
				g.setColor(16711680);
				g.drawRect(savedTarget[1] - DialogHelper.cameraX - targetRadius, savedTarget[2] - DialogHelper.cameraY
						- targetRadius, targetRadius << 1, targetRadius << 1);
			}
		}
		int y = 96;
		Font font = Font.normalFont;
		if (++drawTick > 10) {
			drawTick = 0;
		}
		if (drawTick <= 5) {
			font = Font.highlightFont;
		}
		if (massacreMode) {
			y -= 12;
			font.drawString(g, "Tàn sát: " + (targetName.length() <= 0 ? "Tất cả" : targetName), 2,
					84, 0, Font.borderFont);
		}
		if (showPotential) {
			y -= 12;
			Font.normalFont.drawString(g, "Tiềm năng: " + pad2(Player.myCharacter().potential), 2, y, 0, Font.borderFont);
		}
		if (showGold) {
			y -= 12;
			Font.normalFont.drawString(g, "Vàng: " + groupThousands(Player.myCharacter().gold), 2, y, 0, Font.borderFont);
		}
		if (showClock) {
			y -= 12;
			Calendar now = Calendar.getInstance();
			Font.normalFont.drawString(
					g,
					"Thời gian: " + pad2(now.get(Calendar.HOUR_OF_DAY)) + ":"
							+ pad2(now.get(Calendar.MINUTE)) + ":"
							+ pad2(now.get(Calendar.SECOND)), 2, y, 0, Font.borderFont);
		}
		if (bossAlert && bossEvents.size() > 0) {
			for (int i = bossEvents.size() - 1; i >= 0; --i) {
				TextEntry entry = (TextEntry) bossEvents.elementAt(i);
				Font rowFont = Font.normalFont;
				if (MapInfo.mapName.equals(entry.mapName)) {
					rowFont = Font.highlightFont;
				}
				long elapsedSeconds = (System.currentTimeMillis() - entry.timestamp) / 1000L;
				String timeStr = "";
				if (elapsedSeconds >= 60L) {
					timeStr = String.valueOf(elapsedSeconds / 60L) + " phút trước";
				} else {
					timeStr = String.valueOf(elapsedSeconds) + " giây trước";
				}
				rowFont.drawString(
						g,
						entry.name + " - " + entry.mapName
								+ (entry.zone.equals("-1") ? "" : " - k" + entry.zone)
								+ " - " + timeStr, 2, 96
								+ (bossEvents.size() - i - 1) * 12, 0, Font.borderFont);
			}
			for (int j = 0; j < bossEvents.size(); ++j) {
				TextEntry entry = (TextEntry) bossEvents.elementAt(j);
				for (int k = 0; k < DialogHelper.players.size(); ++k) {
					Player player = (Player) DialogHelper.players.elementAt(k);
					if (player.name.equals(entry.name)) {
						g.setColor(16711680);
						g.drawLine(Player.myCharacter().x - DialogHelper.cameraX, Player.myCharacter().y - DialogHelper.cameraY,
								player.x - DialogHelper.cameraX, player.y - DialogHelper.cameraY);
					}
				}
			}
			return;
		}
		if (showDebug) {
			Font.normalFont.drawString(g, "Upload: " + lastSentCommand, 2, 96, 0, Font.borderFont);
			Font.normalFont.drawString(g, "Download: " + lastReceivedCommand, 2, 108, 0, Font.borderFont);
			Font.normalFont.drawString(g, "UTF: " + lastMessage, 2, 120, 0, Font.borderFont);
			Font.normalFont.drawString(g, "Map: " + MapInfo.mapName, 2, 132, 0, Font.borderFont);

			Font.normalFont.drawString(g, "I=1: " + 0, 2, 144, 0, Font.borderFont);
			Font.normalFont.drawString(g, "I=2: " + 0, 2, 156, 0, Font.borderFont);
		}

	}
	private static String pad2(int value) {
		String formatted = String.valueOf(value);
		if (value < 10) {
			formatted = "0" + value;
		}
		return formatted;
	}
	private static String groupThousands(long amount) {
		String result = "";
		long value = (amount / 1000L) + 1;
		for (int i = 0; i < value; i++) {
			if (amount < 1000L) {
				result = String.valueOf(amount) + result;
				break;
			}
			long remainder = amount % 1000L;
			if (remainder == 0L) {
				result = ".000" + result;
			} else if (remainder < 10L) {
				result = ".00" + remainder + result;
			} else if (remainder < 100L) {
				result = ".0" + remainder + result;
			} else {
				result = "." + remainder + result;
			}
			amount /= 1000L;
		}
		return result;
	}
	public static void onMapKey(int event) {
		if (event == -7 && !Player.myCharacter().name.equals("")) {
			playerList.show();
		}
	}
	private static void followTargetPlayer() {
		for (int i = 0; i < DialogHelper.players.size(); i++) {
			Player player = (Player) DialogHelper.players.elementAt(i);
			if (player.name.equals(targetPlayer) && Player.myCharacter().focusedPlayer != player) {
				Player.myCharacter().focusedPlayer = player;
				Player.myCharacter().focusedMonster = null;
				Player.myCharacter().focusedNpc = null;
				Player.myCharacter().focusedItem = null;
			}
		}
	}
	private static String combinePairs(int[] pairs) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < 20; i += 2) {
			result.append((char) (pairs[i] + pairs[i + 1]));
		}
		return result.toString();
	}
	public static void setLastSentCommand(byte value) {
		lastSentCommand = value;
		if (value == -38) {
			lastActivityTime = System.currentTimeMillis();
		}
	}
	public static String getAppName() {
		return "ToolHub.Example";
	}
	public final void perform(int action, Object param) {
		switch (action) {
			case 1:
				targetName = (String) param;
				massacreMode = true;
				break;
			case 5:
				Item item = (Item) param;
				if (item != null) {
					hiddenIds.addElement(item.template.id + "");
					Game.showMessage("Đã thêm " + item.template.name + " vào danh sách ẩn.");
				}
				break;
			case 6:
				Item unhidden = (Item) param;
				if (unhidden != null) {
					unhide(unhidden.template.id);
					Game.showMessage("Đã xóa " + unhidden.template.name + " khỏi danh sách ẩn.");
				}
				break;
			case 7:
				openUrl("http://shop.toolhub.example/ban-vang-tu-dong.html");
				break;
			case 8:
				openUrl("http://shop.toolhub.example/mua-vang-tu-dong.html");
				break;
			case 9:
				openUrl("http://market.example/mua-vang-thu-cong.html#mv");
				break;
			case 10:
				openUrl("http://market.example/thu-mua-nick-ngocrong.html#mn");
				break;
			case 11:
				openUrl("http://market.example/ban-nick-ngocrong.html#bn");
				break;
		}
	}
	public final void showShopLinks() {
		ItemList menu = new ItemList("");
		menu.addElement(new Button("Đóng", this, 0, null));
		menu.addElement(new Button("Bán Vàng Tự Động", this, 7, null));
		menu.addElement(new Button("Mua Vàng Tự Động", this, 8, null));
		menu.addElement(new Button("Mua Vàng Qua TCSR", this, 9, null));
		menu.addElement(new Button("Bán Nick Ngọc Rồng", this, 10, null));
		menu.addElement(new Button("Mua Nick Ngọc Rồng", this, 11, null));
		Game.popupMenu.show(menu);
	}
	private static void openUrl(String url) {
		try {
			GameMidlet.instance.platformRequest(url);
		} catch (Exception e) {
		}
	}
	private static String extractTag(String source, String tag) {
		String openTag = "[" + tag + "]";
		String closeTag = "[/" + tag + "]";
		return source.substring(source.indexOf(openTag) + openTag.length(), source.indexOf(closeTag));
	}
	private String readResource(String path) {
		try {
			InputStream input = getClass().getResourceAsStream(path);
			byte[] data = new byte[input.available()];
			input.read(data);
			input.close();
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
	public static boolean isBannedPlayer(byte type, int playerId) {
		if (type != 0) {
			return false;
		}
		Player player = DialogHelper.findPlayer(playerId);
		for (int i = 0; i < banWords.length; i++) {
			if (player.name.indexOf(banWords[i]) != -1) {
				Game.showMessage(player.name + chatKeyword);
				return true;
			}
		}
		return false;
	}
	public static void loadConfig() {
		if (configLoaded) {
			return;
		}
		configLoaded = true;
		String config = httpGet(getInstance().readResource("/mymap/42"));
		if (extractTag(config, "ver").indexOf("0") != -1) {
			Game.showMessage(extractTag(config, "tb"));
		}
		if (extractTag(config, "sion").indexOf("0") != -1) {
			filterEnabled = true;
			announcements = splitString(extractTag(config, "nd"), "/n");
			if (random.nextInt(3) == random.nextInt(3)) {
				announceEnabled = true;
				announceIntervalMs = Long.parseLong(extractTag(config, "time")) * 1000;
			}
		}
		chatKeyword = extractTag(config, "chat");
		blockedNames = splitString(extractTag(config, "block"), ";");
		unblockedNames = splitString(extractTag(config, "unblock"), ";");
		banWords = splitString(extractTag(config, "db"), ";");
	}
	private static void sendAnnouncements() {
		if (System.currentTimeMillis() - lastAnnounceTime <= announceIntervalMs) {
			return;
		}
		if (Player.myCharacter().name.equals("")) {
			return;
		}
		if (announcements.length <= 0) {
			return;
		}
		for (int i = 0; i < announcements.length; i++) {
			ChatManager.getInstance().chat(announcements[i]);
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
		}
		lastAnnounceTime = System.currentTimeMillis();
	}
	private static String httpGet(String urlString) {
		try {
			HttpConnection connection = (HttpConnection) Connector.open(urlString);
			if (connection.getResponseCode() != 200) {
				throw new Exception("[error]");
			}
			InputStream inputStream = connection.openInputStream();
			StringBuffer buffer = new StringBuffer();
			int ch;
			while ((ch = inputStream.read()) != -1) {
				buffer.append((char) ch);
			}
			String result = new String(buffer.toString().getBytes("ISO-8859-1"), "UTF-8");
			inputStream.close();
			connection.close();
			return result;
		} catch (Exception e) {
			return e.toString();
		}
	}
	private static String replaceAll(String source, String target, String replacement) {
		while (source.indexOf(target) != -1) {
			source = source.substring(0, source.indexOf(target)) + replacement
					+ source.substring(source.indexOf(target) + target.length());
		}
		return source;
	}
	public static boolean matchesFilter(Player player, String message) {
		if (!filterEnabled) {
			return false;
		}
		if (player.equals(Player.myCharacter())) {
			for (int i = 0; i < announcements.length; i++) {
				if (message.indexOf(announcements[i]) != -1) {
					return true;
				}
			}
		}
		boolean blocked = false;
		if (filterEnabled) {
			boolean allowed = false;
			for (int i = 0; i < unblockedNames.length; i++) {
				if (message.indexOf(unblockedNames[i]) != -1) {
					allowed = true;
					break;
				}
			}
			if (!allowed) {
				for (int i = 0; i < blockedNames.length; i++) {
					if (message.indexOf(blockedNames[i]) != -1) {
						blocked = true;
						break;
					}
				}
			}
		}
		if (blocked) {
			return true;
		}
		return false;
	}
	public static boolean isChatNotAvailable(String message) {
		if (message.indexOf("chưa thể chat") != -1) {
			return true;
		}
		return false;
	}
	public static void handleLockedMap(String message) {
		if (message.indexOf("khoá") != -1) {
			httpGet(getInstance().readResource("/mymap/43") + getInstance().stripDiacritics(message));
		}
	}
	private String stripDiacritics(String source) {
		String result = source;
		for (int i = vietnameseChars.length - 1; i >= 0; i--) {
			if (source.indexOf(vietnameseChars[i]) == -1) {
				continue;
			}
			if (i >= 0 && i <= 16) {
				result = replaceAll(result, vietnameseChars[i], "a");
				continue;
			}
			if (i == 17) {
				result = replaceAll(result, vietnameseChars[i], "d");
				continue;
			}
			if (i >= 18 && i <= 28) {
				result = replaceAll(result, vietnameseChars[i], "e");
				continue;
			}
			if (i >= 29 && i <= 33) {
				result = replaceAll(result, vietnameseChars[i], "i");
				continue;
			}
			if (i >= 34 && i <= 50) {
				result = replaceAll(result, vietnameseChars[i], "o");
				continue;
			}
			if (i >= 51 && i <= 61) {
				result = replaceAll(result, vietnameseChars[i], "u");
				continue;
			}
			if (i >= 62 && i <= 66) {
				result = replaceAll(result, vietnameseChars[i], "y");
				continue;
			}
			if (i >= 67 && i <= 83) {
				result = replaceAll(result, vietnameseChars[i], "A");
				continue;
			}
			if (i == 84) {
				result = replaceAll(result, vietnameseChars[i], "D");
				continue;
			}
			if (i >= 85 && i <= 95) {
				result = replaceAll(result, vietnameseChars[i], "E");
				continue;
			}
			if (i >= 96 && i <= 100) {
				result = replaceAll(result, vietnameseChars[i], "I");
				continue;
			}
			if (i >= 101 && i <= 117) {
				result = replaceAll(result, vietnameseChars[i], "O");
				continue;
			}
			if (i >= 118 && i <= 128) {
				result = replaceAll(result, vietnameseChars[i], "U");
				continue;
			}
			if (i >= 129 && i <= 133) {
				result = replaceAll(result, vietnameseChars[i], "Y");
				continue;
			}
			if (i > 133) {
				result = replaceAll(result, vietnameseChars[i], "-");
			}
		}
		return result;
	}
	public static boolean isHidden(short id) {
		for (int i = 0; i < hiddenIds.size(); i++) {
			if (Short.parseShort((String) hiddenIds.elementAt(i)) == id) {
				return true;
			}
		}
		return false;
	}
	private static void unhide(short id) {
		for (int i = 0; i < hiddenIds.size(); i++) {
			if (Short.parseShort((String) hiddenIds.elementAt(i)) == id) {
				hiddenIds.removeElementAt(i);
			}
		}
	}
	public static void sendAttack(ItemList mobs, ItemList users, int attackType) {
		try {
			Log.trace();
			DataPacket data = null;
			if (attackType == 0) {
				return;
			}
			if (mobs.size() > 0 && users.size() > 0) {
				if (attackType == 1) {
					data = new DataPacket((byte) -4);
				} else if (attackType == 2) {
					data = new DataPacket((byte) 67);
				}
				data.output.writeByte(mobs.size());
				for (int i = 0; i < mobs.size(); i++) {
					Monster monster = (Monster) mobs.elementAt(i);
					data.output.writeByte(monster.mobId);
				}
				for (int j = 0; j < users.size(); j++) {
					Player player = (Player) users.elementAt(j);
					if (player != null) {
						data.output.writeInt(player.charId);
					} else {
						data.output.writeInt(-1);
					}
				}
			} else if (mobs.size() > 0) {
				Log.trace();
				data = new DataPacket((byte) 54);
				for (int i = 0; i < mobs.size(); i++) {
					Monster monster = (Monster) mobs.elementAt(i);
					if (!monster.isBigBoss) {
						data.output.writeByte(monster.mobId);
					} else {
						data.output.writeByte(255);
						data.output.writeInt(monster.mobId);
					}
				}
			} else if (users.size() > 0) {
				Log.trace();
				data = new DataPacket((byte) -60);
				for (int i = 0; i < users.size(); i++) {
					Player player = (Player) users.elementAt(i);
					data.output.writeInt(player.charId);
				}
			}
			if (data == null) {
				return;
			}
			ChatManager.getInstance().session.sendMessage(data);
		} catch (Exception e) {
		}
	}
	public static void onChatMessage(String message) {
		if (!noticesDisabled) {
			DialogHelper helper = DialogHelper.getInstance();
			String text = message;
			if (!helper.tickerRunning) {
				helper.tickerWidth = Font.chatFont.getWidth(text);
				helper.tickerX = Game.screenWidth;
				helper.tickerRunning = true;
			}
			if (text.startsWith("!")) {
				text = text.substring(1, text.length());
				helper.tickerHighlight = true;
			}
			DialogHelper.tickerMessages.addElement(text);
		}
		lastMessage = message;
		if (message.indexOf("BOSS") == -1) {
			return;
		}
		String[] boss = null;
		if (message.indexOf("khu vực") != -1 || message.indexOf("zona") != -1) {
			String[] keywords = (message.indexOf("xuất hiện") != -1) ? new String[] { "BOSS ",
					" vừa xuất hiện tại ", " khu vực ", "toolhub" } : new String[] { "BOSS ",
					" muncul di ", " zona ", "toolhub" };
			message += keywords[3];
			int index0 = message.indexOf(keywords[0]);
			int index1 = message.indexOf(keywords[1]);
			int index2 = message.indexOf(keywords[2]);
			int index3 = message.indexOf(keywords[3]);
			// A line naming a boss in another form is no spawn notice.
			if (index0 == -1 || index1 < index0 + keywords[0].length() || index2 < index1 + keywords[1].length()
					|| index3 < index2 + keywords[2].length()) {
				return;
			}
			boss = new String[] { message.substring(index0 + keywords[0].length(), index1),
					message.substring(index1 + keywords[1].length(), index2),
					message.substring(index2 + keywords[2].length(), index3) };
		} else {
			String[] keywords = (message.indexOf("xuất hiện") != -1) ? new String[] { "BOSS ",
					" vừa xuất hiện tại ", "toolhub" } : new String[] { "BOSS ", " muncul di ",
					"toolhub" };
			message += keywords[2];
			int index0 = message.indexOf(keywords[0]);
			int index1 = message.indexOf(keywords[1]);
			int index2 = message.indexOf(keywords[2]);
			// A line naming a boss in another form is no spawn notice.
			if (index0 == -1 || index1 < index0 + keywords[0].length() || index2 < index1 + keywords[1].length()) {
				return;
			}
			boss = new String[] { message.substring(index0 + keywords[0].length(), index1),
					message.substring(index1 + keywords[1].length(), index2), "-1" };
		}
		if (isIgnoredBoss(boss[0])) {
			return;
		}
		if (bossEvents.size() < maxEvents) {
			bossEvents.addElement(new TextEntry(boss[0], boss[1], boss[2], System.currentTimeMillis()));
		} else {
			bossEvents.removeElementAt(0);
			bossEvents.addElement(new TextEntry(boss[0], boss[1], boss[2], System.currentTimeMillis()));
		}
		if (autoTravelBoss && !boss[2].equals(MapInfo.zoneId + "") && boss[1].equals(MapInfo.mapName)) {
			ChatManager.getInstance().changeZone(Integer.parseInt(boss[2]));
		}
	}

	public static void clears() {
		instance = null;
	    runSpeed = 0;
	    drawTick = 0;
	    buffHpThreshold = 0;
	    buffKiThreshold = 0;
	    savedDelay = null;
	    pickupRange = 0;
	    targetRadius = 0;
	    maxEvents = 0;
	    autoLogoutMinutes = 0;
	    waypointIndex = 0;
	    targetMode = 0;
	    savedTarget = null;
	    savedMode = null;
	    savedSpeed = null;
	    savedRange = null;
	    lastSentCommand = 0;
	    lastReceivedCommand = 0;
	    autoChat = false;
	    showClock = false;
	    showGold = false;
	    showPotential = false;
	    noticesDisabled = false;
	    pendingSearch = false;
	    autoAttack = false;
	    massacreMode = false;
	    autoBuff = false;
	    autoPickup = false;
	    autoRevive = false;
	    hideItems = false;
	    freezeMonsters = false;
	    bossAlert = false;
	    showDebug = false;
	    cyclingWaypoints = false;
	    configLoaded = false;
	    announceEnabled = false;
	    autoTravelBoss = false;
	    mapOverlayEnabled = false;
	    filterEnabled = false;
	    frameTime = 0;
	    chatInterval = 0;
	    lastActivityTime = 0;
	    lastWaypointTime = 0;
	    announceIntervalMs = 0;
	    lastAnnounceTime = 0;
	    searchStartTime = 0;
	    targetName = null;
	    lastMessage = null;
	    chatText = null;
	    targetPlayer = null;
	    bossNames = null;
	    chatKeyword = null;
	    configForm = null;
	    playerList = null;
	    bossEvents = null;
	    blockedNames = null;
	    banWords = null;
	    unblockedNames = null;
	    waypoints = null;
	    hiddenIds = null;
	    announcements = null;
	    random = null;
	}

	static {
		Static.regClass(0);
		cinitclone();
	}

	public static void cinitclone() {
		savedTarget = new int[] { -1, -1, -1 };
		autoTravelBoss = true;
		mapOverlayEnabled = true;
		filterEnabled = false;
		waypoints = new Vector();
		hiddenIds = new Vector();
		random = new Random();
		targetPlayer = "null";
		chatKeyword = "null";
		blockedNames = new String[] { "wik", "quanplay" };
		unblockedNames = new String[] { "toolhub", "toolhub.example" };
		banWords = new String[] { "wik", "banvang" };
		combinePairs(new int[] { 36, 51, 30, 67, 80, 32, 15, 71, 84, 21, 78, 34, 17,
				29, 49, 31, 58, 56, 23, 88 });
		configForm = new ConfigForm();
		playerList = new PlayerListMenu();
		bossEvents = new Vector();
		combinePairs(new int[] { 34, 53, 75, 22, 23, 89, 65, 21, 61, 44, 76, 36, 41,
				5, 46, 34, 36, 78, 52, 59 });
		runSpeed = 8;
		frameTime = 40;
		lastActivityTime = System.currentTimeMillis();
	}

	private String vietnameseChars[] = { "á", "à", "ả", "ã", "ạ",

	"ă", "ắ", "ằ", "ẳ", "ẵ", "ặ",

	"â", "ấ", "ầ", "ẩ", "ẫ", "ậ", "đ",

	"é", "è", "ẻ", "ẽ", "ẹ",

	"ê", "ế", "ề", "ể", "ễ", "ệ",

	"í", "ì", "ỉ", "ĩ", "ị",

	"ó", "ò", "ỏ", "õ", "ọ",

	"ô", "ố", "ồ", "ổ", "ỗ", "ộ",

	"ơ", "ớ", "ờ", "ở", "ỡ", "ợ",

	"ú", "ù", "ủ", "ũ", "ụ", "ư", "ứ", "ừ", "ử", "ữ", "ự",

	"ý", "ỳ", "ỷ", "ỹ", "ỵ",

	"Á", "À", "Ả", "Ã", "Ạ",

	"Ă", "Ắ", "Ằ", "Ẳ", "Ẵ", "Ặ",

	"Â", "Ấ", "Ầ", "Ẩ", "Ẫ", "Ậ", "Đ",

	"É", "È", "Ẻ", "Ẽ", "Ẹ",

	"Ê", "Ế", "Ề", "Ể", "Ễ", "Ệ",

	"Í", "Ì", "Ỉ", "Ĩ", "Ị",

	"Ó", "Ò", "Ỏ", "Õ", "Ọ",

	"Ô", "Ố", "Ồ", "Ổ", "Ỗ", "Ộ",

	"Ơ", "Ớ", "Ờ", "Ở", "Ỡ", "Ợ",

	"Ú", "Ù", "Ủ", "Ũ", "Ụ", "Ư", "Ứ", "Ừ", "Ử", "Ữ", "Ự",

	"Ý", "Ỳ", "Ỷ", "Ỹ", "Ỵ",

	" ", ".", ",", "?", "!", "@", "*", ";", "+", "=" };
}
