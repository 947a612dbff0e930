/*
 * Opens the main slide-in panel with the left soft key on a session logged in once for the class,
 * then walks its tabs with the right key and its rows with the down key, and closes it with the
 * right soft key. Each step is confirmed by polling the panel's public fields through
 * Emulator.waitFor, and the last checks make sure the game screen is current again with no popup
 * left.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

/** The slide-in panel, opened from the game screen as a player does. */
public class ItemMenuTest {
	private static GameServer server;

	@BeforeClass
	public static void logIn() throws Exception {
		server = Emulator.login("app.ui.main.GameMidlet", "hero");
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	@Test
	public void theLeftSoftKeyOpensTheMainTabsWhichSwitchScrollAndClose() throws Exception {
		final ItemMenu panel = Game.inventoryScreen;
		Emulator.press(-6);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 0;
			}
		}));
		// The stand-in turns clans on: the clan tab comes before the menu tab.
		assertTrue(Game.config.enabled);
		// Five labels on tab row 0 is the count with clans on, as Game.config.enabled confirms
		// just above.
		assertEquals(5, panel.allLabels[0].length);
		// The pause lets the freshly opened panel settle before the first tab change.
		Thread.sleep(600);
		Emulator.press(-4);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return panel.tabIndex == 1;
			}
		}));
		// The menu tab lists its rows; down moves the selection.
		Emulator.press(-4);
		Thread.sleep(150);
		Emulator.press(-4);
		Thread.sleep(150);
		Emulator.press(-4);

		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return panel.tabIndex == 4 && panel.itemCount > 1;
			}
		}));
		final int row = panel.cursorIndex;
		Emulator.press(-2);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				// One press of down must move the cursor exactly one row, for example from 0 to 1.
				return panel.cursorIndex == row + 1;
			}
		}));
		Emulator.press(-7);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return !panel.active;
			}
		}));
		assertFalse(Game.popupMenu.visible);
		assertTrue(Hit.current == DialogHelper.getInstance());
	}
}
