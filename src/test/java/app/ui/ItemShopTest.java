/*
 * Uses the panel's bag, box, shop and market through key presses on a session logged in once for
 * the class, checking each action against the GameServer's bag, box, gold and sale records. It
 * also holds the static helpers the other panel tests import: open a tab, move to a tab or row,
 * pick a popup action by its actionId, close, dismiss a message, and read private panel and popup
 * fields by reflection. Every helper waits or sleeps after each key, because the client handles
 * input on its own thread. Item rows are found by name through bagRow and ownRow, never by a fixed
 * index, so earlier tests that change the bag do not shift them.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

/** The panel's bag, box, shop and market against the stand-in, as a player uses them. */
public class ItemShopTest {
	private static GameServer server;

	@BeforeClass
	public static void logIn() throws Exception {
		server = Emulator.login("app.ui.main.GameMidlet", "hero");
	}

	@Before
	public void panelClosed() throws Exception {
		// Each test starts with the panel shut, so one test that fails with the panel open does
		// not derail the next.
		if (Game.inventoryScreen.active) {
			close();
		}
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	@Test
	public void theBagWearsTakesOffUsesDiscardsAndHides() throws Exception {
		// Tab 1 is the bag; its first 7 rows are the worn slots.
		openPanelTab(1);
		// Rows: the 7 worn slots, then the bag.
		select(bagRow("Áo vải"));
		// Action 2000 wears the item; the wait then needs the server to show the shirt in worn
		// slot 0.
		choose(2000);
		waitFor("worn shirt", new Emulator.Condition() {
			public boolean holds() {
				return "Áo vải".equals(server.worn("hero", 0)) && Player.myCharacter().bagItems[0] != null;
			}
		});
		final int shirts = server.bagQuantity("hero", "Áo vải");
		// Row 0 is the first worn slot, now the shirt; action 2002 takes it off, so the bag count
		// must rise by one.
		select(0);
		choose(2002);
		waitFor("shirt back in the bag", new Emulator.Condition() {
			public boolean holds() {
				return server.worn("hero", 0) == null && server.bagQuantity("hero", "Áo vải") == shirts + 1;
			}
		});
		final int beans = server.bagQuantity("hero", "Đậu thần");
		select(bagRow("Đậu thần"));
		// Action 2001 uses one bean, so the server's count must drop by exactly one.
		choose(2001);
		waitFor("a bean used", new Emulator.Condition() {
			public boolean holds() {
				return server.bagQuantity("hero", "Đậu thần") == beans - 1;
			}
		});
		select(bagRow("Quần vải"));
		choose(5);
		// bagRow adds 7 for the worn rows, so subtracting 7 gives back the equipItems index of the
		// trousers.
		assertTrue(GameHelper.isHidden(Player.myCharacter().equipItems[bagRow("Quần vải") - 7].template.id));
		Emulator.press(-5);
		select(bagRow("Quần vải"));
		choose(2003);
		waitFor("trousers discarded", new Emulator.Condition() {
			public boolean holds() {
				return server.bagQuantity("hero", "Quần vải") == 0;
			}
		});
		close();
	}

	@Test
	public void theBoxTakesAndGivesBack() throws Exception {
		// The "ruongdo" chat command opens the panel with actionType 2, the box.
		Emulator.say("ruongdo");
		waitFor("box open", new Emulator.Condition() {
			public boolean holds() {
				return Game.inventoryScreen.active && Game.inventoryScreen.actionType == 2;
			}
		});
		tab(1);
		select(bagRow("Đậu thần"));
		// Action 1001 moves the bean into the box; the client's quickItems must then hold one
		// entry.
		choose(1001);
		waitFor("bean in the box", new Emulator.Condition() {
			public boolean holds() {
				return server.boxQuantity("hero", "Đậu thần") > 0 && Player.myCharacter().quickItems.length == 1;
			}
		});
		// Tab 0 lists the box, so row 0 is the bean just stored; action 1000 takes it back.
		tab(0);
		select(0);
		choose(1000);
		waitFor("bean back in the bag", new Emulator.Condition() {
			public boolean holds() {
				return server.boxQuantity("hero", "Đậu thần") == 0;
			}
		});
		close();
	}

	@Test
	public void theShopBuysForGoldAndSellsBackWithAConfirm() throws Exception {
		// Gold is read from the server first, so the wait can demand a cost of exactly 100.
		final int gold = server.gold("hero");
		Emulator.say("cuahang");
		waitFor("shop open", new Emulator.Condition() {
			public boolean holds() {
				return Game.inventoryScreen.active && Game.inventoryScreen.actionType == 1;
			}
		});
		final int shirts = server.bagQuantity("hero", "Áo vải");
		select(0);
		choose(3000);
		waitFor("shirt bought", new Emulator.Condition() {
			public boolean holds() {
				return server.gold("hero") == gold - 100 && server.bagQuantity("hero", "Áo vải") == shirts + 1;
			}
		});
		// The last tab of label row 1 is the one whose bag rows offer action 3002, selling back.
		tab(Game.inventoryScreen.allLabels[1].length - 1);
		select(bagRow("Áo vải"));
		choose(3002);
		waitFor("sell asked", new Emulator.Condition() {
			public boolean holds() {
				return Game.popupMenu.visible;
			}
		});
		// Fire accepts the confirmation popup; only then must the count return and some gold come
		// back.
		Emulator.press(-5);
		waitFor("a shirt sold", new Emulator.Condition() {
			public boolean holds() {
				return server.bagQuantity("hero", "Áo vải") == shirts && server.gold("hero") > gold - 100;
			}
		});
		close();
	}

	@Test
	public void theMarketBuysAListingAndMyConsignmentIsListedWithdrawnAndCollected() throws Exception {
		// The main menu's market row.
		openPanelTab(menuTab());
		select(3);
		Emulator.press(-5);
		waitFor("market open", new Emulator.Condition() {
			public boolean holds() {
				ItemMenu panel = Game.inventoryScreen;
				return panel.active && panel.actionType == 1 && Player.myCharacter().tabItems[0].length > 0;
			}
		});
		final Item listing = Player.myCharacter().tabItems[0][0];
		final int before = server.bagQuantity("hero", listing.template.name);
		select(0);
		// The listing's price decides the action: 10016 when goldPrice is positive, otherwise
		// 10017.
		choose(listing.goldPrice > 0 ? 10016 : 10017);
		waitFor("listing bought", new Emulator.Condition() {
			public boolean holds() {
				return server.bagQuantity("hero", listing.template.name) == before + 1;
			}
		});
		close();
		// "kygui" opens the player's own consignments, shown on tab 4.
		Emulator.say("kygui");
		waitFor("own consignments", new Emulator.Condition() {
			public boolean holds() {
				return Game.inventoryScreen.active && Game.inventoryScreen.tabIndex == 4;
			}
		});
		final String name = listing.template.name;
		// State 0 is the item still in the bag; action 10012 asks for a price.
		final int row = ownRow(name, 0);
		select(row);
		choose(10012);
		Thread.sleep(200);
		// The price 700 is typed into the field and the left soft key sends it; the sleeps give
		// each step time to land.
		Emulator.type("700");
		Thread.sleep(300);
		Emulator.press(-6);
		Thread.sleep(300);
		waitFor("listed", new Emulator.Condition() {
			public boolean holds() {
				// The server keeps sales as "name:count", so name + ":1" means one unit on sale.
				return server.ownSales("hero").contains(name + ":1") && hasOwn(name, 1);
			}
		});
		select(ownRow(name, 1));
		choose(10014);
		waitFor("withdrawn", new Emulator.Condition() {
			public boolean holds() {
				return !server.ownSales("hero").contains(name + ":1") && hasOwn(name, 0);
			}
		});
		select(ownRow(name, 0));
		choose(10012);
		Thread.sleep(200);
		Emulator.type("900");
		Thread.sleep(300);
		Emulator.press(-6);
		waitFor("listed again", new Emulator.Condition() {
			public boolean holds() {
				return server.ownSales("hero").contains(name + ":1") && hasOwn(name, 1);
			}
		});
		final int gold = server.gold("hero");
		Item sale = Player.myCharacter().tabItems[4][ownRow(name, 1)];
		// The server marks the listing sold itself, as another buyer would, moving it to state 2.
		server.sellOwnListing("hero", sale.uid);
		waitFor("sold", new Emulator.Condition() {
			public boolean holds() {
				return hasOwn(name, 2);
			}
		});
		select(ownRow(name, 2));
		choose(10015);
		waitFor("money collected", new Emulator.Condition() {
			public boolean holds() {
				// The gain must equal the second price typed, 900, not the withdrawn 700.
				return server.gold("hero") == gold + 900;
			}
		});
		close();
	}

	@Test
	public void theOwnConsignmentsOpenAloneWhenTheServerAsksWithoutTheMarket() throws Exception {
		// "dokygui" opens the own consignments alone (actionType 17), with one row per entry in
		// tabItems[4].
		Emulator.say("dokygui");
		waitFor("own consignments alone", new Emulator.Condition() {
			public boolean holds() {
				ItemMenu panel = Game.inventoryScreen;
				return panel.active && panel.actionType == 17 && panel.itemCount > 0
						&& panel.itemCount == Player.myCharacter().tabItems[4].length;
			}
		});
		closePanel();
	}

	/**
	 * True when ownRow finds a match; its AssertionError is swallowed and turned into false.
	 */
	private static boolean hasOwn(String name, int state) {
		try {
			ownRow(name, state);
			return true;
		} catch (AssertionError e) {
			return false;
		}
	}

	/** The row of my consignments showing that item in that state (0 in the bag, 1 on sale, 2 sold). */
	private static int ownRow(String name, int state) {
		// Returns the first match in tabItems[4]; with two entries of the same name and state, the
		// earlier row wins.
		Item[] own = Player.myCharacter().tabItems[4];
		for (int i = 0; i < own.length; i++) {
			if (own[i].template.name.equals(name) && own[i].consignState == state) {
				return i;
			}
		}
		throw new AssertionError("no " + name + " in state " + state);
	}

	/** The bag row of the item: the 7 worn slots come first. */
	static int bagRow(String name) {
		// A match at equipItems index 2 gives row 9. Null slots are skipped, and a missing item
		// fails the test.
		Item[] bag = Player.myCharacter().equipItems;
		for (int i = 0; i < bag.length; i++) {
			if (bag[i] != null && bag[i].template.name.equals(name)) {
				return 7 + i;
			}
		}
		throw new AssertionError("no " + name + " in the bag");
	}

	/** The main panel's menu tab: the last one (the clan tab comes before it when clans are on). */
	static int menuTab() {
		// With clans on there are five tabs, 0 to 4, so the last is 4; otherwise 3.
		return Game.config.enabled ? 4 : 3;
	}

	/**
	 * Left soft key, a wait until the panel is active, then tab moves to the wanted tab.
	 */
	static void openPanelTab(int tab) throws Exception {
		Emulator.press(-6);
		waitFor("panel open", new Emulator.Condition() {
			public boolean holds() {
				return Game.inventoryScreen.active;
			}
		});
		tab(tab);
	}

	static void tab(final int tab) throws Exception {
		// Right-key presses until tabIndex matches, failing after 20 presses; the first sleep lets
		// a just-opened panel settle.
		Thread.sleep(300);
		for (int i = 0; Game.inventoryScreen.tabIndex != tab; i++) {
			assertTrue("tab " + tab, i < 20);
			Emulator.press(-4);
			Thread.sleep(120);
		}
	}

	static void select(final int row) throws Exception {
		Thread.sleep(150);
		// Down (-2) while the cursor is above the row, up (-1) while below, failing after 60
		// presses.
		for (int i = 0; Game.inventoryScreen.cursorIndex != row; i++) {
			assertTrue("row " + row, i < 60);
			Emulator.press(Game.inventoryScreen.cursorIndex < row ? -2 : -1);
			Thread.sleep(80);
		}
	}

	/** Fire on the row, then the popup's entry with that action. */
	static void choose(int actionId) throws Exception {
		// Fire on the selected row opens the popup, then the private Menu fields items, selected
		// and placed are read by reflection. The loop looks for the first Button whose actionId
		// matches; its index is how many moves to make from entry 0.
		Emulator.press(-5);
		waitFor("popup", new Emulator.Condition() {
			public boolean holds() {
				return Game.popupMenu.visible;
			}
		});
		Field field = Menu.class.getDeclaredField("items");
		field.setAccessible(true);
		ItemList items = (ItemList) field.get(Game.popupMenu);
		int index = 0;
		while (((Button) items.elementAt(index)).actionId != actionId) {
			index++;
		}
		final Field selected = Menu.class.getDeclaredField("selected");
		selected.setAccessible(true);
		Field placed = Menu.class.getDeclaredField("placed");
		placed.setAccessible(true);
		// A popup placed at a row lays its buttons out in a row: right moves to the next.
		int next = placed.getBoolean(Game.popupMenu) ? -4 : -2;
		for (int i = 1; i <= index; i++) {
			Emulator.press(next);
			final int row = i;
			waitFor("popup row " + row, new Emulator.Condition() {
				public boolean holds() {
					try {
						return selected.getInt(Game.popupMenu) == row;
					} catch (IllegalAccessException e) {
						throw new AssertionError(e);
					}
				}
			});
		}
		Emulator.press(-5);
		// The pause lets the chosen action start before the caller's next key.
		Thread.sleep(150);
	}

	static void close() throws Exception {
		Emulator.press(-7);
		waitFor("panel closed", new Emulator.Condition() {
			public boolean holds() {
				return !Game.inventoryScreen.active;
			}
		});
	}

	static void waitFor(String what, Emulator.Condition condition) throws Exception {
		// The label names the condition in the failure message.
		assertTrue(what, Emulator.waitFor(condition));
	}

	/** The right soft key until the panel is closed (some panels go back to the one they came from). */
	static void closePanel() throws Exception {
		// At most 20 right soft-key presses 250 ms apart, so a chain of panels that each step back
		// to the previous one still closes.
		for (int i = 0; i < 20 && Game.inventoryScreen.active; i++) {
			Emulator.press(-7);
			Thread.sleep(250);
		}
		assertFalse("panel closed", Game.inventoryScreen.active);
	}

	/**
	 * Fires up to 10 times while a popup shows; when none shows it just waits 300 ms and returns.
	 */
	static void dismissMessage() throws Exception {
		Thread.sleep(300);
		for (int i = 0; i < 10 && Game.popupMenu.visible; i++) {
			Emulator.press(-5);
			Thread.sleep(150);
		}
	}

	static String popupText() {
		try {
			Field field = Menu.class.getDeclaredField("items");
			field.setAccessible(true);
			ItemList items = (ItemList) field.get(Game.popupMenu);
			// With no popup items the text is "", so indexOf checks on it simply fail.
			return items == null ? "" : items.name;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A private int (or boolean: 1 true) of the main panel. */
	static int intField(String name) {
		try {
			Field field = ItemMenu.class.getDeclaredField(name);
			field.setAccessible(true);
			Object value = field.get(Game.inventoryScreen);
			// A Boolean comes back as 1 or 0; any field that is neither Boolean nor Integer fails
			// the test through the ClassCastException caught below.
			return value instanceof Boolean ? (((Boolean) value).booleanValue() ? 1 : 0) : ((Integer) value).intValue();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Presses # until the character of that name is focused (null: until none is). */
	static void focus(String name) throws Exception {
		// The check runs before each press, so the method returns at once if the wanted focus
		// already holds; null waits until no character is focused. It fails after 30 presses.
		for (int i = 0; i < 30; i++) {
			Player focused = Player.myCharacter().focusedPlayer;
			if (name == null ? focused == null : focused != null && name.equals(focused.name)) {
				return;
			}
			Emulator.press('#');
			Thread.sleep(80);
		}
		throw new AssertionError("could not focus " + name);
	}
}
