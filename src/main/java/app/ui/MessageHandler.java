package app.ui;

import java.io.DataInputStream;
import java.io.IOException;

import app.ui.main.GameMidlet;
import unnamed.ItemListMenu;
import unnamed.Notice;

/**
 * Keeps the world as the server tells it: each incoming message, by its command byte.
 */
public final class MessageHandler {

	public static void handle(DataPacket message) {
		DataInputStream in = message.getInput();
		Player me = Player.myCharacter();
		try {
			switch (message.type) {
			case 3: // login result: ok, message
				if (in.readBoolean()) {
					// The next start logs in with these (the panel's log-out clears them).
					Settings.saveSetting("acc", Game.loginScreen.accountField.text);
					Settings.saveSetting("pass", Game.loginScreen.passwordField.text);
					// The chat log's "view chat" row: other characters' lines show over them.
					Game.inventoryScreen.dialogOpen = Settings.loadSetting("viewchat", 1) == 1;
					DialogHelper.getInstance().start();
					GameMidlet.instance.onLogin();
				} else {
					Game.showMessage(in.readUTF());
				}
				break;
			case 4: // my character
				me.charId = in.readInt();
				me.name = in.readUTF();
				me.x = in.readInt();
				me.y = in.readInt();
				me.hp = in.readInt();
				me.maxHp = in.readInt();
				me.ki = in.readInt();
				me.maxKi = in.readInt();
				me.power = in.readLong();
				me.potential = in.readInt();
				me.gold = in.readLong();
				me.mySkill.template.name = in.readUTF();
				me.mySkill.coolDown = in.readInt();
				me.level = in.readByte();
				break;
			case 5: // map and zone: the lists that follow replace the old ones
				MapInfo.mapId = in.readInt();
				MapInfo.mapName = in.readUTF();
				MapInfo.zoneId = in.readByte();
				MapInfo.zoneCount = in.readByte();
				MapInfo.width = in.readShort();
				MapInfo.height = in.readShort();
				DialogHelper.monsters.removeAllElements();
				DialogHelper.groundItems.removeAllElements();
				DialogHelper.players.removeAllElements();
				DialogHelper.entries.removeAllElements();
				DialogHelper.players.addElement(me);
				me.focusedMonster = null;
				me.focusedPlayer = null;
				me.focusedItem = null;
				break;
			case 6: // a monster
				Monster monster = new Monster();
				monster.mobId = in.readInt();
				monster.templateId = in.readByte();
				ItemSlot2 kind = new ItemSlot2();
				kind.name = in.readUTF();
				monster.x = monster.homeX = in.readInt();
				monster.y = in.readInt();
				monster.hp = in.readInt();
				monster.maxHp = in.readInt();
				monster.levelBoss = in.readByte();
				monster.isBigBoss = in.readBoolean();
				kind.mode = in.readByte();
				kind.speed = in.readByte();
				kind.range = in.readByte();
				kind.delay = in.readInt();
				addTemplate(monster.templateId, kind);
				DialogHelper.monsters.addElement(monster);
				break;
			case 7: // a character arrives
				Player player = new Player();
				player.charId = in.readInt();
				player.name = in.readUTF();
				player.x = in.readInt();
				player.y = in.readInt();
				player.hp = in.readInt();
				player.maxHp = in.readInt();
				DialogHelper.players.addElement(player);
				break;
			case 8: // a character leaves
				player = DialogHelper.findPlayer(in.readInt());
				DialogHelper.players.removeElement(player);
				if (me.focusedPlayer == player) {
					me.focusedPlayer = null;
				}
				break;
			case 9: // a character moves
				player = DialogHelper.findPlayer(in.readInt());
				if (player != null) {
					player.x = in.readInt();
					player.y = in.readInt();
				}
				break;
			case 10: // an item on the ground
				ImageAtlas item = new ImageAtlas();
				item.itemId = in.readInt();
				item.template = new ItemTemplate();
				item.template.id = in.readShort();
				item.template.name = in.readUTF();
				item.x = in.readInt();
				item.y = in.readInt();
				DialogHelper.groundItems.addElement(item);
				break;
			case 11: // an item is picked up
				item = findItem(in.readInt());
				DialogHelper.groundItems.removeElement(item);
				if (me.focusedItem == item) {
					me.focusedItem = null;
				}
				break;
			case 12: // monster hp
				monster = findMonster(in.readInt());
				if (monster != null) {
					monster.hp = in.readInt();
				}
				break;
			case 13: // monster dies
				monster = findMonster(in.readInt());
				if (monster != null) {
					monster.hp = 0;
				}
				break;
			case 14: // monster respawns
				monster = findMonster(in.readInt());
				if (monster != null) {
					monster.x = monster.homeX = in.readInt();
					monster.y = in.readInt();
					monster.hp = in.readInt();
				}
				break;
			case 15: // character hp
				player = DialogHelper.findPlayer(in.readInt());
				if (player != null) {
					player.hp = in.readInt();
				}
				break;
			case 16: // my hp, ki, power, potential and gold
				me.hp = in.readInt();
				me.ki = in.readInt();
				me.power = in.readLong();
				me.potential = in.readInt();
				me.gold = in.readLong();
				me.gems = in.readInt();
				break;
			case 18: // my bag
				Item[] bag = new Item[in.readByte()];
				for (int i = 0; i < bag.length; i++) {
					bag[i] = new Item();
					bag[i].template = new ItemTemplate();
					bag[i].template.id = in.readShort();
					bag[i].template.name = in.readUTF();
					bag[i].quantity = in.readInt();
				}
				me.equipItems = bag;
				break;
			case 20: // the server asks for input: a message and a caption for each field
				int count = in.readByte();
				MessageScreen screen = MessageScreen.getInstance();
				screen.init(count, in.readUTF());
				for (int i = 0; i < count; i++) {
					screen.items[i].caption = in.readUTF();
				}
				break;
			case 21: // the effects' animations: per frame its offset and image
				DialogHelper.effectFrameSets = new FrameSet[in.readByte()];
				for (int i = 0; i < DialogHelper.effectFrameSets.length; i++) {
					FrameSet set = DialogHelper.effectFrameSets[i] = new FrameSet();
					set.frames = new Frame[in.readByte()];
					for (int j = 0; j < set.frames.length; j++) {
						set.frames[j] = new Frame();
						set.frames[j].offsetX = in.readShort();
						set.frames[j].offsetY = in.readShort();
						set.frames[j].imageId = in.readShort();
					}
				}
				break;
			case 22: // an effect: at a place, timed, on a monster or on a character
				int effectKind = in.readByte();
				int effectId = in.readByte();
				if (effectKind == 0) {
					SkillEffect.spawnAt(effectId, in.readInt(), in.readInt(), in.readByte());
				} else if (effectKind == 1) {
					SkillEffect.spawnTimed(effectId, in.readInt(), in.readInt(), in.readInt());
				} else if (effectKind == 2 && (monster = findMonster(in.readInt())) != null) {
					SkillEffect.spawnFollowing(effectId, monster);
				} else if (effectKind == 3 && (player = DialogHelper.findPlayer(in.readInt())) != null) {
					SkillEffect.spawnOnChar(effectId, player, in.readByte());
				}
				break;
			case 23: // an item list: id, name, parts, price in gold and in gems per entry
				Button.list.removeAllElements();
				count = in.readByte();
				for (int i = 0; i < count; i++) {
					Button entry = new Button(null, null, 0, null);
					entry.id = in.readByte();
					entry.label = in.readUTF();
					int parts = in.readByte();
					entry.parts = parts > 0 ? new short[parts] : null;
					for (int j = 0; j < parts; j++) {
						entry.parts[j] = in.readShort();
					}
					entry.firstAmount = in.readInt();
					entry.secondAmount = in.readInt();
					Button.list.addElement(entry);
				}
				DialogHelper.getInstance().itemListMenu = new ItemListMenu();
				DialogHelper.getInstance().itemListMenu.layout(false);
				break;
			case 24: // a banner: title, subtitle, how many frames, compact
				String title = in.readUTF();
				String subtitle = in.readUTF();
				int ticks = in.readInt();
				if (in.readBoolean()) {
					Notice.showCompact();
				} else {
					Notice.show(title, subtitle.length() > 0 ? subtitle : null, ticks);
				}
				break;
			case 25: // an item list (0 worn, 1 bag, 2 box): per slot present and the item
				int list = in.readByte();
				Item[] items = new Item[in.readByte()];
				for (int i = 0; i < items.length; i++) {
					if (in.readBoolean()) {
						items[i] = readItem(in, i);
					}
				}
				if (list == 0) {
					me.bagItems = items;
				} else if (list == 1) {
					me.equipItems = items;
				} else if (list == 2) {
					me.quickItems = items;
				}
				rebuildItems(Game.inventoryScreen, list);
				rebuildItems(Game.secondaryMenu, list);
				break;
			case 26: // a shop (0 NPC, 2 market): per tab its labels, pages and items with prices
				int shopMode = in.readByte();
				int tabCount = in.readByte();
				// The NPC shop gets a last tab for the player's own bag unless a side panel shows it;
				// the market's fifth tab is the player's own consignments (tabItems[4]).
				int labelCount = (shopMode != 2 && Game.secondaryMenu == null)
						|| (shopMode == 2 && tabCount == 4) ? tabCount + 1 : tabCount;
				String[][] labels = new String[labelCount][];
				// tabItems[4] (the player's own consignments) stays unless the shop sends five tabs.
				Item[][] tabs = new Item[tabCount > 5 ? tabCount : 5][];
				for (int i = tabCount; i < tabs.length; i++) {
					tabs[i] = i == 4 && me.tabItems.length > 4 ? me.tabItems[4] : new Item[0];
				}
				int[] pageCounts = new int[labelCount > 5 ? labelCount : 5];
				int[] currentPages = new int[pageCounts.length];
				for (int i = 0; i < tabCount; i++) {
					labels[i] = new String[] { in.readUTF(), in.readUTF() };
					pageCounts[i] = in.readByte();
					currentPages[i] = in.readByte();
					items = new Item[in.readShort()];
					for (int j = 0; j < items.length; j++) {
						items[j] = readItem(in, j);
						items[j].goldPrice = in.readInt();
						items[j].gemPrice = in.readInt();
						items[j].expireTime = in.readLong();
						items[j].consignState = in.readByte();
						items[j].template.price = items[j].goldPrice > 0 ? items[j].goldPrice : 0;
					}
					tabs[i] = items;
				}
				if (labelCount > tabCount) {
					labels[tabCount] = shopMode == 2 ? new String[] { Strings.consignLabel, "" } : Lang.sideTabs;
				}
				me.tabItems = tabs;
				ItemMenu panel = Game.inventoryScreen;
				boolean shown = panel.active && panel.actionType == 1
						&& panel.allLabels[1] != null && panel.allLabels[1].length == labelCount;
				panel.allLabels[1] = labels;
				panel.pageCounts = pageCounts;
				panel.currentPages = currentPages;
				ScreenHelper.hide();
				if (shown) {
					panel.initItemScroll();
				} else {
					panel.openTab1(shopMode);
					panel.resetState();
				}
				break;
			case 27: // my consignments: items with prices and state, then whether to show them
				items = new Item[in.readShort()];
				for (int i = 0; i < items.length; i++) {
					items[i] = readItem(in, i);
					items[i].goldPrice = in.readInt();
					items[i].gemPrice = in.readInt();
					items[i].consignState = in.readByte();
				}
				if (me.tabItems.length < 5) {
					Item[][] grown = new Item[5][];
					for (int i = 0; i < grown.length; i++) {
						grown[i] = i < me.tabItems.length ? me.tabItems[i] : new Item[0];
					}
					me.tabItems = grown;
				}
				me.tabItems[4] = items;
				panel = Game.inventoryScreen;
				// The panel pages by these in its paged mode, which the own list uses too.
				if (panel.pageCounts == null) {
					panel.pageCounts = new int[5];
					panel.currentPages = new int[5];
				}
				boolean show = in.readBoolean();
				if (show && panel.active && panel.actionType == 1 && panel.allLabels[1].length == 5) {
					// The market shown: its fifth tab is the player's own consignments.
					panel.tabIndex = 4;
					panel.initItemScroll();
				} else if (show) {
					// The list opens as a side panel (1); with no room for one beside it, it is the
					// only panel, and slides in and out as one on the left (0).
					panel.openSkillList();
					panel.side = 0;
					panel.resetState();
				} else if (panel.active && panel.actionType == 17) {
					panel.setupEquipList();
				} else if (panel.active && panel.actionType == 1 && panel.tabIndex == 4) {
					panel.initItemScroll();
				}
				break;
			case 28: // the box: its items came just before as list 2
				Game.inventoryScreen.openTab2();
				Game.inventoryScreen.resetState();
				break;
			case 29: // a yes/no: 0 confirmCombine (mode, text, slot, value), 1 confirmSummon (mode, text, id)
				int confirmKind = in.readByte();
				byte confirmMode = in.readByte();
				String text = in.readUTF();
				byte slot = in.readByte();
				short value = in.readShort();
				if (confirmKind == 0) {
					Game.inventoryScreen.confirmCombine(confirmMode, text, slot, (byte) value);
				} else if (confirmKind == 1) {
					Game.inventoryScreen.confirmSummon(confirmMode, text, value);
				}
				break;
			case 36: // an NPC of the map: its id, name and place
				ItemTemplate npcKind = new ItemTemplate();
				npcKind.id = in.readByte();
				npcKind.name = in.readUTF();
				Item2 npc = new Item2(npcKind);
				npc.x = in.readInt();
				npc.y = in.readInt();
				DialogHelper.entries.addElement(npc);
				break;
			case 37: // an NPC's combine panel: the NPC's id and the hint lines
				panel = Game.inventoryScreen;
				panel.entryId = in.readByte();
				panel.hintLines = new String[in.readByte()];
				for (int i = 0; i < panel.hintLines.length; i++) {
					panel.hintLines[i] = in.readUTF();
				}
				panel.openTab12();
				panel.resetState();
				break;
			case 38: // a combination's outcome (the bag came just before): the animation's kind,
				// 0 done (the result's icon shows) or 1 failed (the items fly away), the result's icon
				int combineKind = in.readByte();
				panel = Game.inventoryScreen;
				panel.pageFlag = in.readByte();
				panel.idleIcon = in.readShort();
				ScreenHelper.hide();
				npc = findNpc(panel.entryId);
				if (panel.active && panel.actionType == 12 && npc != null) {
					// The items circle over the NPC's head; the panel shows the map meanwhile.
					panel.centerX = npc.x;
					panel.centerY = npc.y - npc.height - 30;
					panel.setMode(combineKind);
				} else {
					panel.pageFlag = -1;
				}
				// The items put in are used up: the list empties.
				for (int i = 0; i < panel.combineItems.size(); i++) {
					((Item) panel.combineItems.elementAt(i)).marked = false;
				}
				panel.combineItems.removeAllElements();
				if (panel.active && panel.actionType == 12 && panel.tabIndex == 0) {
					panel.setupMyList();
				}
				break;
			case 39: // a trade: the partner said yes
				player = DialogHelper.findPlayer(in.readInt());
				if (player != null) {
					Game.inventoryScreen.openTrade(player);
					Game.inventoryScreen.resetState();
				} else {
					ChatManager.getInstance().sendTrade((byte) 3, -1, (byte) -1, -1);
				}
				break;
			case 40: // the trade partner's offer: gold, items, whether it is locked
				int partnerGold = in.readInt();
				items = new Item[in.readByte()];
				for (int i = 0; i < items.length; i++) {
					items[i] = readItem(in, i);
				}
				boolean partnerLocked = in.readBoolean();
				showOffer(Game.inventoryScreen, partnerGold, items, partnerLocked);
				showOffer(Game.secondaryMenu, partnerGold, items, partnerLocked);
				break;
			case 41: // the trade is over (done, or cancelled and nothing moved): the panel closes
				ScreenHelper.hide();
				in.readBoolean();
				DialogHelper.messageBox.show(in.readUTF(), 0);
				panel = Game.inventoryScreen;
				if (panel.active && panel.actionType == 13) {
					panel.leaveScreen();
				}
				break;
			case 44: // chat: into the chat log, and shown as a bubble over the speaker (others'
				// only while the chat log's "view chat" is on)
				int charId = in.readInt();
				player = DialogHelper.findPlayer(charId);
				text = in.readUTF();
				if (player != null) {
					logChat(player, 0, text);
					if (player == me || Game.inventoryScreen.dialogOpen) {
						GameMidlet.instance.onCharChat(player, text);
					}
				}
				break;
			case 46: // the server's options: whether clans are on (the main panel's clan tab), the menu's layout
				Game.config.enabled = in.readBoolean();
				// The main menu's extended layout: the server list at row 2.
				me.extendedMenu = in.available() > 0 && in.readBoolean();
				// The "more" menu's tools row.
				DialogHelper.bonusOptionEnabled = in.available() > 0 && in.readBoolean();
				break;
			case 47: // the friend list (0) or the enemy list (1), opened or brought up to date
				int listKind = in.readByte();
				boolean open = in.readBoolean();
				panel = Game.inventoryScreen;
				ItemList rows = listKind == 0 ? panel.inventoryList : panel.rankList;
				rows.removeAllElements();
				count = in.readByte();
				for (int i = 0; i < count; i++) {
					ShopEntry entry = new ShopEntry();
					entry.player = new Player();
					entry.player.charId = in.readInt();
					entry.player.name = in.readUTF();
					entry.player.look = in.readShort();
					entry.online = in.readBoolean();
					entry.text = in.readUTF();
					rows.addElement(entry);
				}
				ScreenHelper.hide();
				if (open) {
					if (listKind == 0) {
						panel.openTab11();
					} else {
						panel.setupEnemyList();
					}
					panel.resetState();
				} else if (panel.active && panel.actionType == 11 && listKind == 0) {
					panel.setupFriendList();
				} else if (panel.active && panel.actionType == 16 && listKind == 1) {
					panel.setupEnemyList();
				}
				break;
			case 48: // a line of the world chat: the ticker and the chat log
				charId = in.readInt();
				String name = in.readUTF();
				text = in.readUTF();
				logChat(someone(charId, name), 1, text);
				GameMidlet.instance.onNotice(name + ": " + text);
				break;
			case 49: // a private message: the other one, whether the line is the player's own
				// (passed back), the line
				charId = in.readInt();
				name = in.readUTF();
				boolean mine = in.readBoolean();
				text = in.readUTF();
				ChatState.receive(name, text, mine);
				if (!mine) {
					logChat(someone(charId, name), 2, text);
				}
				panel = Game.inventoryScreen;
				// The window slides up on the talk for the player's own line, or for an answer
				// while the panel shows the chat log or the friends.
				if (panel.active && (mine || panel.actionType == 8 || panel.actionType == 11)
						&& (mine || panel.chatState == null || !panel.chatState.visible)) {
					ChatState.show(panel, name);
				}
				break;
			case 50: // the server asks for a line in the panel's text input (kind: see PROMPTS)
				prompt(in.readByte());
				break;
			case 51: // the player's clan (none, or its record and the player's role in it)
				boolean wasMember = me.clan != null;
				int oldClanId = wasMember ? me.clan.id : -1;
				if (in.readBoolean()) {
					me.clan = readClan(in);
					me.clanRole = in.readByte();
				} else {
					me.clan = null;
					me.clanRole = 2;
					me.guild = null;
				}
				panel = Game.inventoryScreen;
				if (panel.entries == null) {
					panel.entries = new ItemList("vMember");
				}
				if (!showsClanTab(panel)) {
					break;
				}
				if (wasMember != (me.clan != null) || me.clan != null && me.clan.id != oldClanId) {
					// Joined, made or left a clan: the tab starts again on its new state.
					panel.memberList = null;
					panel.enterMenu2();
				} else {
					panel.refreshMenu();
				}
				break;
			case 52: // a clan's members: the player's own clan, or the one the player views
				int clanId = in.readInt();
				ItemList members = new ItemList("vMember");
				count = in.readByte();
				for (int i = 0; i < count; i++) {
					ItemSlot member = new ItemSlot();
					member.memberId = in.readInt();
					member.name = in.readUTF();
					member.role = in.readByte();
					member.tier = member.role;
					member.level = in.readShort();
					member.score = in.readInt();
					member.rank = in.readShort();
					member.look = in.readShort();
					member.modelId = 1;
					member.colorId = 2;
					member.variantId = 3;
					members.addElement(member);
					if (member.memberId == me.charId) {
						me.guild = member;
					}
				}
				ScreenHelper.hide();
				panel = Game.inventoryScreen;
				if (me.clan != null && clanId == me.clan.id) {
					panel.entries = members;
					if (showsClanTab(panel)) {
						panel.refreshMenu();
					}
				} else if (showsClanTab(panel)) {
					// Another clan's members, viewed from its row.
					panel.memberList = members;
					panel.canBuy = false;
					panel.canSelect = true;
					panel.showDetail = false;
					panel.refreshMenu();
				}
				break;
			case 53: // the clan's messages
				int before = ActionEvent.events.size();
				ActionEvent.events.removeAllElements();
				count = in.readByte();
				for (int i = 0; i < count; i++) {
					ActionEvent event = new ActionEvent();
					event.id = in.readInt();
					event.type = in.readByte();
					event.ownerId = in.readInt();
					event.title = in.readUTF();
					event.grade = in.readByte();
					event.lines = new String[in.readByte()];
					for (int j = 0; j < event.lines.length; j++) {
						event.lines[j] = in.readUTF();
					}
					event.count = in.readShort();
					event.countMax = in.readShort();
					// A question not answered yet keeps its subject.
					event.extra = in.readBoolean() ? event.title : null;
					int buttons = in.readByte();
					event.buttons = buttons > 0 ? new String[buttons] : null;
					for (int j = 0; j < buttons; j++) {
						event.buttons[j] = in.readUTF();
					}
					ActionEvent.events.addElement(event);
				}
				panel = Game.inventoryScreen;
				if (showsClanTab(panel)) {
					if (panel.showDetail) {
						panel.refreshMenu();
					}
				} else if (ActionEvent.events.size() > before) {
					DialogHelper.busy = true;
				}
				break;
			case 54: // clans found by the clan search
				Clan[] clans = new Clan[in.readByte()];
				for (int i = 0; i < clans.length; i++) {
					clans[i] = readClan(in);
				}
				ScreenHelper.hide();
				panel = Game.inventoryScreen;
				panel.itemSlots = clans;
				if (showsClanTab(panel) && me.clan == null) {
					panel.memberList = null;
					panel.canBuy = true;
					panel.canSelect = false;
					panel.showDetail = false;
					panel.statusText = clans.length == 0 ? Strings.noClanText : "";
					panel.refreshMenu();
				}
				break;
			case 55: // the top list (flag 0) or a list to pick from (flag 1): its title and rows
				int flag = in.readByte();
				panel = Game.inventoryScreen;
				panel.title = in.readUTF();
				panel.topList.removeAllElements();
				count = in.readByte();
				for (int i = 0; i < count; i++) {
					PackageInfo row = new PackageInfo();
					row.ownerId = in.readInt();
					row.name = in.readUTF();
					row.rank = in.readShort();
					row.title = in.readUTF();
					row.description = in.readUTF();
					row.detail = in.readUTF();
					row.price = in.readInt();
					row.headId = in.readShort();
					row.bodyId = in.readShort();
					row.legId = in.readShort();
					row.iconId = in.readShort();
					panel.topList.addElement(row);
				}
				ScreenHelper.hide();
				panel.openTopList((byte) flag);
				panel.resetState();
				break;
			case 56: // the details of a top list entry
				charId = in.readInt();
				text = in.readUTF();
				panel = Game.inventoryScreen;
				for (int i = 0; i < panel.topList.size(); i++) {
					PackageInfo row = (PackageInfo) panel.topList.elementAt(i);
					if (row.ownerId == charId) {
						text = row.name + "\n" + text;
					}
				}
				ScreenHelper.hide();
				Game.showMessage(text);
				break;
			case 57: // the flags to choose from
				panel = Game.inventoryScreen;
				panel.flagList.removeAllElements();
				count = in.readByte();
				for (int i = 0; i < count; i++) {
					panel.flagList.addElement(readItem(in, i));
				}
				ScreenHelper.hide();
				panel.setupFlagList();
				panel.resetState();
				break;
			case 58: // a character raised a flag
				charId = in.readInt();
				player = charId == me.charId ? me : DialogHelper.findPlayer(charId);
				flag = in.readByte();
				if (player != null) {
					player.flag = flag;
				}
				break;
			case 59: // an item type's icon frames (asked with 40)
				ItemDb type = ItemDb.get(in.readByte());
				short[] frames = new short[in.readByte()];
				for (int i = 0; i < frames.length; i++) {
					frames[i] = in.readShort();
				}
				type.frames = frames.length > 0 ? frames : new short[] { -1 };
				break;
			case 60: { // the zone list: per zone its load, players and room, the two strongest
				DialogHelper zones = DialogHelper.getInstance();
				int n = in.readByte();
				int[] ids = new int[n];
				int[] loads = new int[n];
				int[] players = new int[n];
				int[] rooms = new int[n];
				String[] firstNames = new String[n];
				int[] firstRanks = new int[n];
				String[] secondNames = new String[n];
				int[] secondRanks = new int[n];
				for (int i = 0; i < n; i++) {
					ids[i] = in.readByte();
					loads[i] = in.readByte();
					players[i] = in.readByte();
					rooms[i] = in.readByte();
					firstNames[i] = in.readUTF();
					firstRanks[i] = in.readShort();
					secondNames[i] = in.readUTF();
					secondRanks[i] = in.readShort();
					if (firstNames[i].length() == 0) {
						firstNames[i] = null;
					}
				}
				zones.rows = ids;
				zones.rankValues = ids;
				zones.rankTypes = loads;
				zones.progressCurrent = players;
				zones.progressMax = rooms;
				zones.firstTopName = firstNames;
				zones.firstTopRank = firstRanks;
				zones.secondTopName = secondNames;
				zones.secondTopRank = secondRanks;
				ScreenHelper.hide();
				ItemMenu zonePanel = Game.inventoryScreen;
				zonePanel.actionType = 3;
				zonePanel.open(0);
				zonePanel.initSkillScroll();
				zonePanel.resetState();
				break;
			}
			case 61: { // the reward list: opened, or brought up to date after a claim
				boolean openRewards = in.readBoolean();
				OptionInfo[] rewards = new OptionInfo[in.readByte()];
				for (int i = 0; i < rewards.length; i++) {
					rewards[i] = new OptionInfo();
					rewards[i].name = in.readUTF();
					rewards[i].description = in.readUTF();
					rewards[i].level = in.readByte();
					rewards[i].enabled = in.readBoolean();
					rewards[i].visible = in.readBoolean();
				}
				me.rewardSlots = rewards;
				ScreenHelper.hide();
				ItemMenu rewardPanel = Game.inventoryScreen;
				if (openRewards) {
					// The list opens with the panel's type already set: open() picks its tabs by it.
					rewardPanel.actionType = 9;
					rewardPanel.setupScrollList();
					rewardPanel.resetState();
				}
				break;
			}
			case 62: { // a list to choose from (the servers): the row goes back as -91
				int n = in.readByte();
				String[] choiceLabels = new String[n];
				String[] lines = new String[n];
				for (int i = 0; i < n; i++) {
					choiceLabels[i] = in.readUTF();
					lines[i] = in.readUTF();
				}
				ScreenHelper.hide();
				ItemMenu choicePanel = Game.inventoryScreen;
				choicePanel.rowLabels = choiceLabels;
				choicePanel.optionLabels = lines;
				choicePanel.openMainTab();
				choicePanel.resetState();
				break;
			}
			case 63: { // the potential tab: the five upgrade rows, then the class skills
				int[] levels = new int[5];
				int[] counts = new int[5];
				int[] gains = new int[5];
				for (int i = 0; i < 5; i++) {
					levels[i] = in.readInt();
					counts[i] = in.readInt();
					gains[i] = in.readInt();
				}
				me.firstUpgradeLevel = levels[0];
				me.secondUpgradeLevel = levels[1];
				me.thirdUpgradeLevel = levels[2];
				me.fourthUpgradeLevel = levels[3];
				me.fifthUpgradeLevel = levels[4];
				me.firstUpgradeCount = counts[0];
				me.secondUpgradeCount = counts[1];
				me.thirdUpgradeCount = counts[2];
				me.fourthUpgradeCount = counts[3];
				me.fifthUpgradeCount = counts[4];
				me.goldReward = gains[0];
				me.healthReward = gains[1];
				me.manaReward = gains[2];
				me.cultivationReward = gains[3];
				me.tpReward = gains[4];
				me.manaCost = in.readInt();
				Ability[] skills = new Ability[in.readByte()];
				Requirement[] learned = new Requirement[skills.length];
				int learnedCount = 0;
				for (int i = 0; i < skills.length; i++) {
					Ability skill = new Ability();
					skill.name = in.readUTF();
					skill.lines = new String[] { in.readUTF() };
					skill.maxLevel = in.readByte();
					skill.levels = new Requirement[skill.maxLevel];
					for (int l = 0; l < skill.maxLevel; l++) {
						Requirement level = new Requirement();
						level.ability = skill;
						level.level = l + 1;
						level.value = in.readInt();
						level.requiredLevel = in.readShort();
						skill.levels[l] = level;
					}
					int learnedLevel = in.readByte();
					if (learnedLevel > 0 && learnedLevel <= skill.maxLevel) {
						learned[learnedCount++] = skill.levels[learnedLevel - 1];
					}
					skills[i] = skill;
				}
				Requirement[] known = new Requirement[learnedCount];
				System.arraycopy(learned, 0, known, 0, learnedCount);
				me.skills = skills;
				me.itemInfos = known;
				ScreenHelper.hide();
				break;
			}
			case 64: { // the quest: where it leads, its title, steps with counts, progress and rewards
				Quest quest = new Quest();
				quest.index = in.readByte();
				quest.status = in.readByte();
				int questMap = in.readInt();
				if (quest.index >= 0 && quest.index < DialogHelper.questMapIds.length) {
					DialogHelper.questMapIds[quest.index] = questMap;
				}
				quest.titleLines = new String[in.readByte()];
				for (int i = 0; i < quest.titleLines.length; i++) {
					quest.titleLines[i] = in.readUTF();
				}
				int n = in.readByte();
				quest.steps = new String[n];
				quest.requiredCounts = new int[n];
				for (int i = 0; i < n; i++) {
					quest.steps[i] = in.readUTF();
					quest.requiredCounts[i] = in.readShort();
				}
				quest.currentStep = in.readByte();
				quest.progress = in.readShort();
				quest.rewardLines = new String[in.readByte()];
				for (int i = 0; i < quest.rewardLines.length; i++) {
					quest.rewardLines[i] = in.readUTF();
				}
				me.quest = quest;
				break;
			}
			case 65: { // the pet: its state, worn items and skills (open: the pet panel opens, the answer to -107)
				boolean openPet = in.readBoolean();
				Player pet = Player.getCompanion();
				pet.name = in.readUTF();
				pet.state = in.readByte();
				pet.level = in.readByte();
				pet.hp = pet.maxHp = in.readInt();
				pet.power = in.readLong();
				Item[] petWorn = new Item[in.readByte()];
				for (int i = 0; i < petWorn.length; i++) {
					if (in.readBoolean()) {
						petWorn[i] = readItem(in, i);
					}
				}
				Requirement[] petSkills = new Requirement[in.readByte()];
				for (int i = 0; i < petSkills.length; i++) {
					petSkills[i] = new Requirement();
					petSkills[i].label = in.readUTF();
				}
				pet.bagItems = petWorn;
				pet.itemInfos = petSkills;
				ItemMenu petPanel = Game.inventoryScreen;
				if (openPet) {
					ScreenHelper.hide();
					petPanel.openTab21();
					petPanel.resetState();
				} else if (petPanel.active && petPanel.actionType == 21) {
					petPanel.openTab21();
				}
				break;
			}
			case 66: { // the news: the read marks are kept as settings, by id
				if (ItemMenu.chatHistory == null) {
					ItemMenu.chatHistory = new ItemList("");
				}
				ItemMenu.chatHistory.removeAllElements();
				int n = in.readByte();
				for (int i = 0; i < n; i++) {
					RecordInfo news = new RecordInfo();
					news.level = in.readByte();
					news.title = in.readUTF();
					news.text = in.readUTF();
					news.enabled = Settings.loadSetting(String.valueOf(news.level), 0) == 1;
					ItemMenu.chatHistory.addElement(news);
				}
				break;
			}
			case 68: { // the info pages: per page its tab label (two lines), then its lines, each with an icon
				int pageCount = in.readByte();
				int[][] icons = new int[pageCount][];
				String[][] texts = new String[pageCount][];
				labels = new String[pageCount][];
				for (int p = 0; p < pageCount; p++) {
					labels[p] = new String[] { in.readUTF(), in.readUTF() };
					int n = in.readByte();
					icons[p] = new int[n];
					texts[p] = new String[n];
					for (int i = 0; i < n; i++) {
						icons[p][i] = in.readShort();
						texts[p][i] = in.readUTF();
					}
				}
				me.pageIcons = icons;
				me.pageTexts = texts;
				Game.inventoryScreen.allLabels[25] = labels;
				break;
			}
			case 69: // the info pages open
				Game.inventoryScreen.enterMenu();
				Game.inventoryScreen.resetState();
				break;
			case 92: // a notice for the ticker
				GameMidlet.instance.onNotice(in.readUTF());
				break;
			case 93: // a message from the server (the answer to a request the wait box shows)
				ScreenHelper.hide();
				text = in.readUTF();
				if (GameMidlet.instance.onServerMessage(text)) {
					Game.showMessage(text);
				}
				break;
			}
		} catch (Exception e) {
		}
		message.close();
	}

	/** The panel's text input titles that message 50 opens, by kind. */
	private static final String[] PROMPTS = { Strings.chatTitle, Strings.worldChatTitle,
			Strings.privateChatTitle, Strings.lockCodeTitle, Strings.textInputTitle };

	/**
	 * The main panel's text input, opened as a panel's rows open it, for the prompt of that kind:
	 * its line goes to the panel's submit. A closed panel opens on the chat log first.
	 */
	private static void prompt(int kind) {
		if (kind < 0 || kind >= PROMPTS.length) {
			return;
		}
		ItemMenu panel = Game.inventoryScreen;
		if (!panel.active) {
			panel.openTab8();
			panel.resetState();
		}
		if (panel.chatPanel == null) {
			panel.chatPanel = new DetailInfo();
			panel.chatPanel.input.y = Game.screenHeight - 35 - DetailInfo.getInstance().input.height;
			panel.chatPanel.layout();
		}
		DetailInfo bar = panel.chatPanel;
		bar.listener = panel;
		bar.text = PROMPTS[kind];
		bar.input.title = kind == 2 ? Strings.nameLabel
				: kind == 3 ? Strings.lockCodePrompt : kind == 4 ? Strings.codePrompt : Strings.inputLabel;
		bar.input.setText("");
		bar.input.setInputMode(kind == 3 ? 1 : 0);
		bar.input.setMaxLength(kind == 3 ? 6 : 80);
		bar.prefix = "";
		bar.visible = true;
		if (Game.touchMode) {
			bar.input.openKeyboard();
		}
	}

	/** A line the player saw (0 chat, 1 world chat, 2 private): it goes at the chat log's end. */
	private static void logChat(Player speaker, int kind, String text) {
		ItemMenu panel = Game.inventoryScreen;
		ShopEntry entry = new ShopEntry();
		entry.player = speaker;
		// The log keeps "sender|kind|text"; the panel shows the third field.
		entry.text = speaker.name + "|" + kind + "|" + text.replace('|', '/');
		panel.chatList.addElement(entry);
		if (panel.chatList.size() > CHAT_LOG_SIZE) {
			panel.chatList.removeElementAt(0);
		}
		if (panel.active && panel.actionType == 8) {
			panel.initListScroll();
		}
	}

	private static final int CHAT_LOG_SIZE = 50;

	/** The character on the map with that id, else one made of the id and name. */
	private static Player someone(int charId, String name) {
		Player player = charId == Player.myCharacter().charId ? Player.myCharacter()
				: DialogHelper.findPlayer(charId);
		if (player == null) {
			player = new Player();
			player.charId = charId;
			player.name = name;
		}
		return player;
	}

	/** Whether the main panel shows its clan tab. */
	private static boolean showsClanTab(ItemMenu panel) {
		return panel.active && panel.actionType == 0 && panel.tabIndex == 3
				&& panel.itemRows != null && panel.itemRows.length == 5;
	}

	/**
	 * A clan as the server sends it: id, flag (an item type), name, leader, description, members
	 * and room, level.
	 */
	private static Clan readClan(DataInputStream in) throws IOException {
		Clan clan = new Clan();
		clan.id = in.readInt();
		clan.iconId = in.readShort();
		clan.name = in.readUTF();
		clan.founder = in.readUTF();
		clan.description = in.readUTF();
		clan.memberCount = in.readShort();
		clan.maxMembers = in.readShort();
		clan.points = in.readShort();
		return clan;
	}

	/**
	 * An item as the server sends it: template (id, name, icon, category, description),
	 * quantity, uid and options (kind id, text with '#' for the value, value); slot is its index.
	 */
	private static Item readItem(DataInputStream in, int slot) throws IOException {
		Item item = new Item();
		item.template = new ItemTemplate();
		item.template.id = in.readShort();
		item.template.name = in.readUTF();
		item.template.iconId = in.readShort();
		item.template.category = in.readByte();
		item.template.description = in.readUTF();
		item.quantity = in.readInt();
		item.uid = in.readInt();
		int count = in.readByte();
		item.options = count > 0 ? new ItemStat[count] : null;
		for (int i = 0; i < count; i++) {
			item.options[i] = new ItemStat();
			item.options[i].kind.id = in.readShort();
			item.options[i].kind.key = in.readUTF();
			item.options[i].value = in.readInt();
		}
		item.slot = slot;
		return item;
	}

	/**
	 * A list of the player's items changed (0 worn, 1 bag, 2 box): a panel showing a list made
	 * from it sets that list up again, as it does when its tab is picked.
	 */
	private static void rebuildItems(ItemMenu panel, int list) {
		if (panel == null || !panel.active) {
			return;
		}
		int type = panel.actionType;
		int tab = panel.tabIndex;
		if (list == 2) {
			if (type == 2 && tab == 0) {
				panel.initMenuScroll();
			}
		} else if (type == 7 || (type == 0 || type == 2 || type == 12) && tab == 1
				|| type == 21 && tab == 2 || type == 13 && tab == 0 && panel == Game.inventoryScreen) {
			panel.initBagScroll();
		} else if (type == 1 && panel.allLabels[1] != null && tab == panel.allLabels[1].length - 1) {
			panel.initItemScroll();
		}
	}

	/**
	 * The trade partner's offer, in the list of the trade panel (or of the second panel beside it)
	 * that shows it, with the partner's gold and lock.
	 */
	private static void showOffer(ItemMenu panel, int gold, Item[] items, boolean locked) {
		if (panel == null || panel.actionType != 13) {
			return;
		}
		panel.bagList.removeAllElements();
		for (int i = 0; i < items.length; i++) {
			panel.bagList.addElement(items[i]);
		}
		panel.partnerGold = gold;
		panel.partnerReady = locked;
		if (panel.active && panel.tabIndex == (panel == Game.inventoryScreen ? 2 : 0)) {
			panel.resetLayout(false);
		}
	}

	private static Item2 findNpc(int id) {
		for (int i = 0; i < DialogHelper.entries.size(); i++) {
			Item2 npc = (Item2) DialogHelper.entries.elementAt(i);
			if (npc.info.id == id) {
				return npc;
			}
		}
		return null;
	}

	/** Keeps the first description of each kind of monster. */
	private static void addTemplate(int templateId, ItemSlot2 kind) {
		if (templateId >= Monster.slots.length) {
			ItemSlot2[] slots = new ItemSlot2[templateId + 1];
			System.arraycopy(Monster.slots, 0, slots, 0, Monster.slots.length);
			Monster.slots = slots;
		}
		if (Monster.slots[templateId] == null) {
			Monster.slots[templateId] = kind;
		}
	}

	private static Monster findMonster(int mobId) {
		for (int i = 0; i < DialogHelper.monsters.size(); i++) {
			Monster monster = (Monster) DialogHelper.monsters.elementAt(i);
			if (monster.mobId == mobId) {
				return monster;
			}
		}
		return null;
	}

	private static ImageAtlas findItem(int itemId) {
		for (int i = 0; i < DialogHelper.groundItems.size(); i++) {
			ImageAtlas item = (ImageAtlas) DialogHelper.groundItems.elementAt(i);
			if (item.itemId == itemId) {
				return item;
			}
		}
		return null;
	}
}
