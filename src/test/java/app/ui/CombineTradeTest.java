package app.ui;

import static app.ui.ItemShopTest.bagRow;
import static app.ui.ItemShopTest.choose;
import static app.ui.ItemShopTest.close;
import static app.ui.ItemShopTest.focus;
import static app.ui.ItemShopTest.openPanelTab;
import static app.ui.ItemShopTest.select;
import static app.ui.ItemShopTest.tab;
import static app.ui.ItemShopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

/** The NPC's combine panel and a trade with a bot against the stand-in, as a player uses them. */
public class CombineTradeTest {
	private static GameServer server;

	@BeforeClass
	public static void logIn() throws Exception {
		// There is one login for the whole class. The tests share the character and the server's
		// bags, so each test reads its counts before it acts.
		server = Emulator.login("app.ui.main.GameMidlet", "hero");
	}

	@Before
	public void panelClosedAndNoCharacterFocused() throws Exception {
		// Each test starts on the game screen with no panel open and no character focused.
		if (Game.inventoryScreen.active) {
			close();
		}
		focus(null);
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	@Test
	public void twoItemsPutIntoTheCombinePanelBecomeTheStandInsResult() throws Exception {
		Emulator.say("ghepdo");
		final ItemMenu panel = Game.inventoryScreen;
		waitFor("combine panel", new Emulator.Condition() {
			public boolean holds() {
				// The wait is for the three hint lines, not only for actionType 12.
				return panel.active && panel.actionType == 12 && panel.hintLines.length == 3;
			}
		});
		tab(1);
		select(bagRow("Áo vải"));
		choose(6000);
		select(bagRow("Quần vải"));
		choose(6000);
		assertEquals(2, panel.combineItems.size());
		tab(0);
		// The row after the items sends them.
		select(2);
		// -5 is fire, as in the login.
		Emulator.press(-5);
		waitFor("combined at the stand-in", new Emulator.Condition() {
			public boolean holds() {
				return server.bagQuantity("hero", "Áo giáp") == 1 && server.bagQuantity("hero", "Áo vải") == 0
						&& server.bagQuantity("hero", "Quần vải") == 0;
			}
		});
		// The combining NPC is the first entry in the list.
		final Item2 npc = (Item2) DialogHelper.entries.elementAt(0);
		waitFor("the NPC hands the result over", new Emulator.Condition() {
			public boolean holds() {
				return Strings.dropNotice.equals(npc.chatPopup.text);
			}
		});
		waitFor("the animation's end", new Emulator.Condition() {
			public boolean holds() {
				// The items are emptied only once the animation has ended. This is checked below.
				return panel.pageFlag == -1 && panel.orbitDone;
			}
		});
		assertEquals(0, panel.combineItems.size());
		tab(1);
		select(bagRow("Áo giáp"));
		close();
	}

	@Test
	public void aFullTradeMovesItemsAndGoldBothWays() throws Exception {
		// The counts are read first because earlier tests changed the bags.
		final int gold = server.gold("hero");
		final int gokuGold = server.gold("Goku");
		final int beans = server.bagQuantity("hero", "Đậu thần");
		final int gokuBeans = server.bagQuantity("Goku", "Đậu thần");
		final int balls = server.bagQuantity("hero", "Ngọc rồng 4 sao");
		final int gokuBalls = server.bagQuantity("Goku", "Ngọc rồng 4 sao");
		final ItemMenu panel = openTradeWithGoku();
		offerBeansAndGold("2", "1000");
		// The own offer's rows: the beans, the gold, the lock, the accept.
		select(2);
		Emulator.press(-5);
		waitFor("Goku locks too", new Emulator.Condition() {
			public boolean holds() {
				return panel.partnerReady;
			}
		});
		select(3);
		Emulator.press(-5);
		waitFor("asked to accept", new Emulator.Condition() {
			public boolean holds() {
				return Game.popupMenu.visible;
			}
		});
		Emulator.press(-5);
		waitFor("items and gold moved both ways", new Emulator.Condition() {
			public boolean holds() {
				// The hero pays 1000 and gets Goku's 300, so 5000 before becomes 4300 after. The
				// client's gold must match the server's.
				return !server.trading("hero") && !panel.active
						&& server.gold("hero") == gold - 1000 + 300 && server.gold("Goku") == gokuGold + 1000 - 300
						&& server.bagQuantity("hero", "Đậu thần") == beans - 2 && server.bagQuantity("Goku", "Đậu thần") == gokuBeans + 2
						&& server.bagQuantity("hero", "Ngọc rồng 4 sao") == balls + 1
						&& server.bagQuantity("Goku", "Ngọc rồng 4 sao") == gokuBalls - 1
						&& Player.myCharacter().gold == gold - 1000 + 300;
			}
		});
		// The dragon ball is rare: discarding it asks first (29: confirmCombine), yes discards it.
		focus(null);
		openPanelTab(1);
		select(bagRow("Ngọc rồng 4 sao"));
		choose(2003);
		waitFor("discard asked", new Emulator.Condition() {
			public boolean holds() {
				return Game.popupMenu.visible;
			}
		});
		Emulator.press(-5);
		waitFor("dragon ball discarded", new Emulator.Condition() {
			public boolean holds() {
				return server.bagQuantity("hero", "Ngọc rồng 4 sao") == 0;
			}
		});
		close();
	}

	@Test
	public void leavingATradeMovesNothing() throws Exception {
		final int gold = server.gold("hero");
		final int gokuGold = server.gold("Goku");
		final int beans = server.bagQuantity("hero", "Đậu thần");
		final int gokuBeans = server.bagQuantity("Goku", "Đậu thần");
		final int gokuBalls = server.bagQuantity("Goku", "Ngọc rồng 4 sao");
		final ItemMenu panel = openTradeWithGoku();
		offerBeansAndGold("1", "500");
		// A single piece is offered at once, with its count.
		Item[] bag = Player.myCharacter().equipItems;
		int single = 0;
		// This finds the first bag slot holding exactly one piece. The bag must have one.
		while (bag[single] == null || bag[single].quantity != 1) {
			single++;
		}
		tab(0);
		// Bag rows start at 7 on this tab, as bagRow(...) - 7 below turns a row back into a slot.
		select(7 + single);
		choose(7000);
		waitFor("single piece offered", new Emulator.Condition() {
			public boolean holds() {
				return panel.equipList.size() == 2;
			}
		});
		// A single piece goes straight into the offer with a count of 1, and no count is asked.
		assertEquals(1, ((Item) panel.equipList.elementAt(1)).quantity);
		tab(1);
		select(3);
		Emulator.press(-5);
		waitFor("both locked", new Emulator.Condition() {
			public boolean holds() {
				return panel.partnerReady;
			}
		});
		close();
		// Leaving the panel cancels the trade. The beans lose their mark once the bag is sent
		// again.
		waitFor("trade cancelled, the bag sent again", new Emulator.Condition() {
			public boolean holds() {
				Item[] bag = Player.myCharacter().equipItems;
				return !server.trading("hero") && !bag[bagRow("Đậu thần") - 7].marked;
			}
		});
		assertEquals(gold, server.gold("hero"));
		assertEquals(gokuGold, server.gold("Goku"));
		assertEquals(beans, server.bagQuantity("hero", "Đậu thần"));
		assertEquals(gokuBeans, server.bagQuantity("Goku", "Đậu thần"));
		assertEquals(gokuBalls, server.bagQuantity("Goku", "Ngọc rồng 4 sao"));
		assertEquals(gold, Player.myCharacter().gold);
		assertFalse(panel.active);
	}

	/**
	 * Focuses Goku with #, asks him from the player menu (left soft key) and waits for the trade
	 * panel with his offer: 300 gold and a dragon ball.
	 */
	private static ItemMenu openTradeWithGoku() throws Exception {
		focus("Goku");
		// -6 is the left soft key.
		Emulator.press(-6);
		final ItemMenu panel = Game.inventoryScreen;
		waitFor("player menu", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 10 && panel.playerMenu.size() > 0;
			}
		});
		// The player menu's first row is the trade.
		assertEquals(Strings.tradeLabel, ((Button) panel.playerMenu.elementAt(0)).label);
		// A panel just opened ignores leaving for its first frames.
		Thread.sleep(1000);
		Emulator.press(-5);
		waitFor("trade panel with Goku's offer", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 13 && panel.bagList.size() == 1 && panel.partnerGold == 300;
			}
		});
		assertEquals("Ngọc rồng 4 sao", ((Item) panel.bagList.elementAt(0)).template.name);
		return panel;
	}

	/** Offers beans from the bag tab (the stack asks how many) and gold on the own offer's tab. */
	private static void offerBeansAndGold(String count, String gold) throws Exception {
		tab(0);
		select(bagRow("Đậu thần"));
		choose(7000);
		// The sleeps give the count dialog time to open and take the text, since no condition is
		// polled here.
		Thread.sleep(200);
		Emulator.type(count);
		Thread.sleep(300);
		Emulator.press(-6);
		waitFor("beans offered", new Emulator.Condition() {
			public boolean holds() {
				return Game.inventoryScreen.equipList.size() == 1;
			}
		});
		tab(1);
		// Row 1 of the own offer's tab is the gold.
		select(1);
		Emulator.press(-5);
		Thread.sleep(300);
		Emulator.type(gold);
		Thread.sleep(300);
		Emulator.press(-6);
		Thread.sleep(300);
	}
}
