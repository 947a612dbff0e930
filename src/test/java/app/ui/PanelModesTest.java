/*
 * Drives the panel's other modes through key presses, taps, a drag and chat commands on one
 * session logged in for the class, checking the panel's actionType, tab and row count and the
 * GameServer's records. A @Before hook clears any popup and closes the panel, so each test starts
 * from the game screen. Most tests reach their mode through menuRow, which opens menuTab's tab and
 * fires on a row; the "more" menu, the layout switch and the message-closing helpers build on it,
 * together with the static helpers imported from ItemShopTest. Several tests sleep after a panel
 * opens, since a panel just opened ignores leaving for its first frames.
 */
package app.ui;

import static app.ui.ItemShopTest.closePanel;
import static app.ui.ItemShopTest.dismissMessage;
import static app.ui.ItemShopTest.intField;
import static app.ui.ItemShopTest.menuTab;
import static app.ui.ItemShopTest.openPanelTab;
import static app.ui.ItemShopTest.popupText;
import static app.ui.ItemShopTest.select;
import static app.ui.ItemShopTest.tab;
import static app.ui.ItemShopTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

/**
 * The panel's other modes against the stand-in, as a player uses them: the quest and potential
 * tabs, the main menu's rows, the zone, server and reward lists, settings, the "more" menu, the
 * news, the info pages and the pet.
 */
public class PanelModesTest {
	private static GameServer server;

	@BeforeClass
	public static void logIn() throws Exception {
		server = Emulator.login("app.ui.main.GameMidlet", "hero");
	}

	@Before
	public void nothingOpen() throws Exception {
		// The right soft key closes any popup first; closePanel then closes whatever panel is
		// left.
		for (int i = 0; i < 10 && Game.popupMenu.visible; i++) {
			Emulator.press(-7);
			Thread.sleep(100);
		}
		closePanel();
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	@Test
	public void theFirstMenuRowListsTheZonesAndTheRowChosenChangesZone() throws Exception {
		// Menu row 0 opens the zone list (actionType 3), with one row per zone: three here.
		final ItemMenu panel = menuRow(0);
		waitFor("zone list", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 3 && panel.itemCount == 3;
			}
		});
		final DialogHelper zones = DialogHelper.getInstance();
		final int zone = server.zone("hero");
		assertEquals(zone, MapInfo.zoneId);
		// The player is counted in the own zone.
		assertTrue(zones.progressCurrent[zone] >= 1);
		assertEquals(10, zones.progressMax[zone]);
		// The next zone, wrapping: from zone 2 the target is 0.
		final int target = (zone + 1) % 3;
		// A panel just opened ignores leaving for its first frames.
		Thread.sleep(1000);
		select(target);
		Emulator.press(-5);
		waitFor("zone changed", new Emulator.Condition() {
			public boolean holds() {
				return server.zone("hero") == target && MapInfo.zoneId == target && !panel.active;
			}
		});
	}

	@Test
	public void theRewardListClaimsAClaimableRowOnce() throws Exception {
		final int gold = server.gold("hero");
		// Menu row 2 opens the reward list, actionType 9, with three rows.
		final ItemMenu panel = menuRow(2);
		waitFor("reward list", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 9 && panel.itemCount == 3;
			}
		});
		OptionInfo[] rewards = Player.myCharacter().rewardSlots;
		// Row 1 can be claimed and row 2 cannot; the test uses one of each.
		assertTrue(rewards[1].enabled);
		assertFalse(rewards[2].enabled);
		select(1);
		Emulator.press(-5);
		waitFor("reward claimed", new Emulator.Condition() {
			public boolean holds() {
				return server.rewardClaimed("hero", 1) && server.gold("hero") == gold + 1000
						&& Player.myCharacter().rewardSlots[1].visible;
			}
		});
		// The message that follows a claim is dismissed before moving on.
		dismissMessage();
		// Not claimable (level 20): nothing is sent (a chat line sent after it arrives first).
		select(2);
		Emulator.press(-5);
		closePanel();
		Emulator.say("xin chao");
		waitFor("a later line", new Emulator.Condition() {
			public boolean holds() {
				return "xin chao".equals(server.lastChat());
			}
		});
		// Once the later chat line has arrived, the server must show reward 2 unclaimed and gold
		// still just 1000 up.
		assertFalse(server.rewardClaimed("hero", 2));
		assertEquals(gold + 1000, server.gold("hero"));
	}

	@Test
	public void maychuListsTheServersAndSendsThePick() throws Exception {
		// "maychu" opens the server list, actionType 14, with three rows.
		Emulator.say("maychu");
		final ItemMenu panel = Game.inventoryScreen;
		try {
			waitFor("server list", new Emulator.Condition() {
				public boolean holds() {
					return panel.active && panel.actionType == 14 && panel.itemCount == 3;
				}
			});
			assertEquals("Vũ trụ 1", panel.rowLabels[0]);
			Thread.sleep(1000);
			select(2);
			Emulator.press(-5);
			waitFor("server picked", new Emulator.Condition() {
				public boolean holds() {
					// The server records the picked row, 2, and the panel must close.
					return server.serverPick("hero") == 2 && !panel.active;
				}
			});
			dismissMessage();
		} finally {
			// The finally sets the basic layout and waits until the client reports it, so later
			// tests index the basic menu's rows.
			menuLayout(false);
		}
	}

	@Test
	public void theExtendedMenusRowsRunWhatTheirLabelsName() throws Exception {
		// With the extended layout, row 2 is the pet and row 7 the settings, as the labels read
		// below confirm.
		menuLayout(true);
		try {
			final ItemMenu panel = menuRow(2);
			Field field = ItemMenu.class.getDeclaredField("menuLabels");
			field.setAccessible(true);
			// menuLabels is a private static field, so it is read with a null target.
			String[] labels = (String[]) field.get(null);
			assertEquals(Strings.menuPet, labels[2]);
			assertEquals(Strings.menuSettings, labels[7]);
			waitFor("pet panel", new Emulator.Condition() {
				public boolean holds() {
					return panel.active && panel.actionType == 21;
				}
			});
			// The pet panel opening must also clear GameFlags.inputLocked.
			assertFalse("the wait box is gone", GameFlags.inputLocked);
			closePanel();
			menuRow(7);
			waitFor("settings", new Emulator.Condition() {
				public boolean holds() {
					return panel.active && panel.actionType == 19;
				}
			});
		} finally {
			menuLayout(false);
		}
	}

	/** The main menu's layout the stand-in sends (46), once the client has it. */
	private static void menuLayout(final boolean extended) throws Exception {
		// The server sends the layout; the wait holds until the client's extendedMenu flag matches
		// the one asked for.
		server.extendedMenu("hero", extended);
		waitFor(extended ? "extended layout" : "basic layout", new Emulator.Condition() {
			public boolean holds() {
				return Player.myCharacter().extendedMenu == extended;
			}
		});
	}

	@Test
	public void thePotentialTabSpendsPointsOnTheRowsAndResetsThem() throws Exception {
		final Player me = Player.myCharacter();
		// The first row's level is read from the server and must match the client before anything
		// is spent.
		final int start = server.upgrades("hero")[0];
		assertEquals(start, me.firstUpgradeLevel);
		server.givePotential("hero", 50000);
		// The target is taken from the client's potential before the 50000 grant arrives, so it is
		// the expected total after the grant.
		final int potential = me.potential + 50000;
		waitFor("potential", new Emulator.Condition() {
			public boolean holds() {
				return me.potential >= 50000;
			}
		});
		openPanelTab(2);
		// Row 0, 10 points: each point costs its level + 1000 and adds 20 (100 .. 280: 11900).
		select(0);
		// Action 9006 puts 10 points on row 0, so both sides must show start + 200 and a count of
		// 10.
		ItemShopTest.choose(9006);
		waitFor("10 points on row 0", new Emulator.Condition() {
			public boolean holds() {
				return server.upgrades("hero")[0] == start + 200 && me.firstUpgradeLevel == start + 200
						&& me.firstUpgradeCount == 10;
			}
		});
		final int second = me.secondUpgradeLevel;
		select(1);
		// Action 9000 puts one point on row 1, so its level rises by 20.
		ItemShopTest.choose(9000);
		waitFor("1 point on row 1", new Emulator.Condition() {
			public boolean holds() {
				return me.secondUpgradeLevel == second + 20 && server.upgrades("hero")[1] == second + 20;
			}
		});
		assertTrue(me.potential < 50000);
		// Row 5: the reset gives the points back.
		select(5);
		Emulator.press(-5);
		waitFor("reset", new Emulator.Condition() {
			public boolean holds() {
				return me.firstUpgradeLevel == start && me.secondUpgradeLevel == second && me.potential >= 50000
						&& server.upgrades("hero")[0] == start;
			}
		});
		dismissMessage();
		// After the reset and message, potential may fall short of the target by at most 1000.
		assertTrue(me.potential >= potential - 1000);
		// The class skills follow: the learned one offers its info (the compare box), the others the learn message.
		assertEquals(3, me.skills.length);
		assertEquals(1, me.itemInfos.length);
		// Row 6 holds the learned skill, and action 9003 shows its info; row 7 holds one not yet
		// learned, and action 9004 shows the learn message.
		select(6);
		ItemShopTest.choose(9003);
		waitFor("skill info", new Emulator.Condition() {
			public boolean holds() {
				return Game.popupMenu.visible && popupText().indexOf("Đấm một mục tiêu") >= 0;
			}
		});
		dismissMessage();
		select(7);
		ItemShopTest.choose(9004);
		waitFor("learn message", new Emulator.Condition() {
			public boolean holds() {
				return Game.popupMenu.visible && popupText().indexOf("Kamejoko") >= 0;
			}
		});
		dismissMessage();
	}

	@Test
	public void theQuestTabShowsTheQuestAndItsMapButtonOpensTheRegionMapAtTheTarget() throws Exception {
		final Player me = Player.myCharacter();
		assertNotNull(me.quest);
		assertEquals("Nhiệm vụ tập luyện", me.quest.titleLines[0]);
		assertEquals(3, me.quest.steps.length);
		assertEquals(3, me.quest.requiredCounts[1]);
		assertEquals(2, me.quest.rewardLines.length);
		assertEquals(server.quest("hero")[0], me.quest.currentStep);
		// The quest leads to map 1: the route the map marks.
		assertEquals(1, DialogHelper.getDestinationId());
		// The left soft key opens the main panel for the quest tab.
		Emulator.press(-6);
		final ItemMenu panel = Game.inventoryScreen;
		waitFor("panel open", new Emulator.Condition() {
			public boolean holds() {
				return panel.active;
			}
		});
		Thread.sleep(500);
		// A tap on the first tab.
		for (int i = 0; panel.tabIndex != 0; i++) {
			assertTrue("tab 0, at " + panel.tabIndex, i < 10);
			// The tap lands at y 60, half a column into the tab row, and repeats up to 10 times
			// until tab 0 holds.
			Emulator.tap(panel.contentX + intField("colWidth") / 2, 60);
			Thread.sleep(200);
		}
		Thread.sleep(1000);
		// The map button under the quest text takes a tap.
		Emulator.tap(panel.panelX + panel.panelWidth / 2, panel.panelY + panel.viewHeight - (Game.screenHeight > 300 ? 20 : 15));
		waitFor("region map", new Emulator.Condition() {
			public boolean holds() {
				// actionType 4 is the region map.
				return panel.active && panel.actionType == 4;
			}
		});
		// The cursor starts on the current map (map 0, in region 0); keys move it.
		final int startX = intField("mapTargetX");
		// Right-key presses, at most 5, until the private mapTargetX changes.
		for (int i = 0; i < 5 && intField("mapTargetX") == startX; i++) {
			Emulator.press(-4);
			Thread.sleep(150);
		}
		assertTrue("the cursor moves right", intField("mapTargetX") > startX);
		// A drag moves the map with the finger (clamped to the image's edges).
		drag(panel.panelX + 100, panel.panelY + 100, panel.panelX + 60, panel.panelY + 60);
		waitFor("dragged", new Emulator.Condition() {
			public boolean holds() {
				// dragActive, read as 1 or 0 through intField, must be set once the drag went
				// through.
				return intField("dragActive") != 0;
			}
		});
		// Back: the main panel again.
		Thread.sleep(300);
		Emulator.press(-7);
		// This wait's result is not checked; the assertTrue below gives the failure its message.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 0;
			}
		});
		assertTrue("main panel", panel.active && panel.actionType == 0);
	}

	@Test
	public void theSettingsSaveLowGraphicsAndServerChat() throws Exception {
		// Menu row 6 opens the settings, actionType 19, with four rows.
		final ItemMenu panel = menuRow(6);
		waitFor("settings", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 19 && panel.itemCount == 4;
			}
		});
		Thread.sleep(1000);
		select(1);
		Emulator.press(-5);
		waitFor("low graphics saved, restart asked", new Emulator.Condition() {
			public boolean holds() {
				// Row 1 saves lowGraphic as 1 and shows the restart notice; row 0 then saves 0.
				return Settings.loadSetting("lowGraphic", -1) == 1 && Game.popupMenu.visible
						&& popupText().indexOf(Strings.restartNotice) >= 0;
			}
		});
		// Its OK ends the game (to start anew): not now.
		later();
		select(0);
		Emulator.press(-5);
		waitFor("high graphics saved", new Emulator.Condition() {
			public boolean holds() {
				return Settings.loadSetting("lowGraphic", -1) == 0 && Game.popupMenu.visible;
			}
		});
		later();
		select(3);
		Emulator.press(-5);
		waitFor("server chat off, back on the main panel", new Emulator.Condition() {
			public boolean holds() {
				// Row 3 saves serverchat as 1, which turns DialogHelper.serverChat off and returns
				// to the main panel.
				return Settings.loadSetting("serverchat", -1) == 1 && !DialogHelper.serverChat && panel.actionType == 0;
			}
		});
		closePanel();
		menuRow(6);
		waitFor("settings again", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 19;
			}
		});
		// The starred label on row 3 marks the setting now in force.
		assertTrue(ItemMenu.commandLabels[3].endsWith("*"));
		Thread.sleep(1000);
		select(2);
		Emulator.press(-5);
		waitFor("server chat on", new Emulator.Condition() {
			public boolean holds() {
				// Row 2 saves serverchat as 0 and turns server chat back on.
				return Settings.loadSetting("serverchat", -1) == 0 && DialogHelper.serverChat;
			}
		});
	}

	@Test
	public void theMoreMenuTakesACodeAndShowsTheTools() throws Exception {
		// The "more" menu's gold is read first, so the code must add exactly 1000.
		final ItemMenu panel = moreMenu();
		final int gold = server.gold("hero");
		// Row 0: the code input; the code goes as -71.
		select(0);
		Emulator.press(-5);
		waitFor("code input", new Emulator.Condition() {
			public boolean holds() {
				// The code field is known by its panel text, Strings.textInputTitle.
				return panel.chatPanel != null && panel.chatPanel.visible && Strings.textInputTitle.equals(panel.chatPanel.text);
			}
		});
		// The long pause lets the input box settle before "888888" is typed and sent with the left
		// soft key.
		Thread.sleep(1200);
		Emulator.type("888888");
		Thread.sleep(300);
		Emulator.press(-6);
		waitFor("code taken", new Emulator.Condition() {
			public boolean holds() {
				return server.gold("hero") == gold + 1000;
			}
		});
		dismissMessage();
		closePanel();
		// The server's options turn the tools row on (the sixth).
		moreMenu();
		// Six rows, so row 5 is the tools row, which opens actionType 22.
		assertEquals(6, panel.itemCount);
		select(5);
		Emulator.press(-5);
		waitFor("tools", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 22;
			}
		});
	}

	@Test
	public void theNewsOpenAndTheReadMarkIsSaved() throws Exception {
		// Menu row 1 opens the news, actionType 23, with two rows.
		final ItemMenu panel = menuRow(1);
		waitFor("news", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 23 && panel.itemCount == 2;
			}
		});
		// Row 1's record from ItemMenu.chatHistory is kept to check its read mark later.
		final RecordInfo news = (RecordInfo) ItemMenu.chatHistory.elementAt(1);
		assertEquals("Bảo trì", news.title);
		Thread.sleep(1000);
		select(1);
		Emulator.press(-5);
		waitFor("news text", new Emulator.Condition() {
			public boolean holds() {
				// Opening it shows the text (actionType 24) and saves 1 under the key
				// String.valueOf(news.level).
				return panel.actionType == 24 && panel.itemCount >= 1 && news.enabled
						&& Settings.loadSetting(String.valueOf(news.level), 0) == 1;
			}
		});
		Thread.sleep(1000);
		// The right soft key returns to the news list, not to the game.
		Emulator.press(-7);
		waitFor("back to the news", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 23;
			}
		});
	}

	@Test
	public void theInfoPagesOpen() throws Exception {
		// "huongdan" opens the info pages, actionType 25, with two tabs whose labels are checked
		// next.
		Emulator.say("huongdan");
		final ItemMenu panel = Game.inventoryScreen;
		waitFor("info pages", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 25 && panel.itemCount == 2;
			}
		});
		// The second page has one row; the first has two.
		assertArrayEquals(new String[][] { { "Hướng dẫn", "" }, { "Mẹo", "" } }, panel.allLabels[25]);
		tab(1);
		waitFor("second page", new Emulator.Condition() {
			public boolean holds() {
				return panel.itemCount == 1;
			}
		});
		// Opened again, the pages start on the first one, with its rows.
		closePanel();
		Emulator.say("huongdan");
		waitFor("first page again", new Emulator.Condition() {
			public boolean holds() {
				// Reopened, the panel must be back on tab 0 with two rows.
				return panel.active && panel.actionType == 25 && panel.tabIndex == 0 && panel.itemCount == 2;
			}
		});
	}

	@Test
	public void thePetTakesCommandsAndGivesBackItsEquipment() throws Exception {
		final ItemMenu panel = Game.inventoryScreen;
		// After a panel on the right (the own consignments), the pet's opens on the left again.
		Emulator.say("dokygui");
		waitFor("own consignments", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 17;
			}
		});
		closePanel();
		Emulator.say("detu");
		// The companion is fetched once and its fields are polled until the server's data fills
		// its four bag slots.
		final Player pet = Player.getCompanion();
		waitFor("pet", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 21 && pet.bagItems.length == 4 && pet.bagItems[0] != null;
			}
		});
		// panelX 2 is the left-hand placement.
		assertEquals(2, panel.panelX);
		assertEquals("Đệ tử", pet.name);
		assertEquals(2, pet.itemInfos.length);
		// Tab 1, row 2 sets the pet to state 2 on both the server and the client.
		tab(1);
		select(2);
		Emulator.press(-5);
		waitFor("pet attacks", new Emulator.Condition() {
			public boolean holds() {
				return server.petState("hero") == 2 && pet.state == 2;
			}
		});
		dismissMessage();
		tab(0);
		final int shirts = server.bagQuantity("hero", "Áo vải");
		select(0);
		// Action 2006 on the pet's row 0 sends its shirt to the player's bag and empties the pet's
		// slot.
		ItemShopTest.choose(2006);
		waitFor("pet's shirt in the bag", new Emulator.Condition() {
			public boolean holds() {
				return server.bagQuantity("hero", "Áo vải") == shirts + 1 && pet.bagItems[0] == null;
			}
		});
	}

	@Test
	public void theMenusWorldChatLineReachesTheChatLogEvenWithBoss() throws Exception {
		// Menu row 4 opens the world-chat input.
		final ItemMenu panel = menuRow(4);
		waitFor("world chat input", new Emulator.Condition() {
			public boolean holds() {
				return panel.chatPanel != null && panel.chatPanel.visible && Strings.worldChatTitle.equals(panel.chatPanel.text);
			}
		});
		Thread.sleep(1200);
		// Not a boss notice, though it names one: the mod does not take it, the log does.
		Emulator.type("BOSS o dau");
		Thread.sleep(300);
		Emulator.press(-6);
		waitFor("world chat sent and logged", new Emulator.Condition() {
			public boolean holds() {
				// The server prefixes the sender's name, and SocialTest.logRow must find the line
				// in the chat log.
				return "hero: BOSS o dau".equals(server.lastWorldChat()) && SocialTest.logRow("hero", "BOSS o dau") > 0;
			}
		});
	}

	@Test
	public void aKilledDinosaurCountsOnTheQuestStepAndItsPowerOpensTheTopUp() throws Exception {
		final Player me = Player.myCharacter();
		// The "more" menu's payment row: at level 10 and below a message says it is not open yet.
		topUpRow();
		waitFor("top-up refused", new Emulator.Condition() {
			public boolean holds() {
				return Game.popupMenu.visible && popupText().indexOf(Strings.levelTooLowText) >= 0;
			}
		});
		dismissMessage();
		closePanel();
		// The quest must be on step 1, whose progress counts the kills.
		assertEquals(1, me.quest.currentStep);
		final int progress = me.quest.progress;
		Monster dinosaur = null;
		// Up to 30 presses of '#' until a live dinosaur is focused.
		for (int i = 0; i < 30 && dinosaur == null; i++) {
			Emulator.press('#');
			Thread.sleep(80);
			if (me.focusedMonster != null && me.focusedMonster.hp > 0 && "Khủng long".equals(me.focusedMonster.getTemplate().name)) {
				dinosaur = me.focusedMonster;
			}
		}
		assertNotNull("a dinosaur to focus", dinosaur);
		// Up to 40 hits 550 ms apart, stopping once the dinosaur's hp reaches 0.
		for (int i = 0; i < 40 && dinosaur.hp > 0; i++) {
			Emulator.press(-5);
			Thread.sleep(550);
		}
		waitFor("the kill counted, the level rose", new Emulator.Condition() {
			public boolean holds() {
				// One kill must add exactly one to the step's progress on both sides and lift the
				// level above 10.
				return me.quest.progress == progress + 1 && server.quest("hero")[1] == progress + 1 && me.level > 10;
			}
		});
		// Above level 10 the top-up list; the billing stand-in answers unpaid and nothing is added.
		final int gold = server.gold("hero");
		topUpRow();
		waitFor("top-up list", new Emulator.Condition() {
			public boolean holds() {
				return Game.popupMenu.visible && "Nạp tiền".equals(popupText());
			}
		});
		// Fire on the top-up list's first entry; the answer must say the payment failed.
		Emulator.press(-5);
		waitFor("unpaid", new Emulator.Condition() {
			public boolean holds() {
				return Game.popupMenu.visible && popupText().indexOf("không thành công") >= 0;
			}
		});
		assertEquals(gold, server.gold("hero"));
		dismissMessage();
	}

	private static void topUpRow() throws Exception {
		// Row 4 of the "more" menu is the top-up.
		moreMenu();
		select(4);
		Emulator.press(-5);
	}

	// ---------------------------------------------------------------- driving the panel

	/** The main menu (the panel's last tab), then fire on its row. */
	static ItemMenu menuRow(int row) throws Exception {
		// menuTab gives the last tab, 4 or 3 depending on clans, so callers pass only the row.
		openPanelTab(menuTab());
		select(row);
		Emulator.press(-5);
		return Game.inventoryScreen;
	}

	/** The main menu's "more" row (a panel just opened ignores leaving for its first frames). */
	static ItemMenu moreMenu() throws Exception {
		// Menu row 5 is the "more" menu, actionType 20; the one-second pause follows the wait.
		final ItemMenu panel = menuRow(5);
		waitFor("more menu", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 20;
			}
		});
		Thread.sleep(1000);
		return panel;
	}

	/** Closes the message box without its OK. */
	static void later() throws Exception {
		// Up to 10 right soft-key presses close the message without its OK, so a restart notice is
		// not acted on.
		for (int i = 0; i < 10 && Game.popupMenu.visible; i++) {
			Emulator.press(-7);
			Thread.sleep(150);
		}
		assertFalse(Game.popupMenu.visible);
	}

	static void drag(int x0, int y0, int x1, int y1) throws Exception {
		// Press, four evenly spaced drags and a release: from (100, 100) to (60, 60) the moves go
		// to 90, 80, 70 and 60 on each axis.
		org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(x0, y0);
		Thread.sleep(150);
		for (int i = 1; i <= 4; i++) {
			org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().pointerDragged(x0 + (x1 - x0) * i / 4,
					y0 + (y1 - y0) * i / 4);
			Thread.sleep(80);
		}
		org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().pointerReleased(x1, y1);
		Thread.sleep(100);
	}
}
