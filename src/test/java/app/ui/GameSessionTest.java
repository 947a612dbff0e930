/*
 * Checks what a player sees and does right after login, on a session that Emulator.login opens
 * once for the class against a GameServer closed afterwards: the map and what is on it, focus
 * cycling with '#', walking, attacking, picking up and chatting. Each action is a simulated key
 * press or chat line; each result is polled with Emulator.waitFor until the client's static state
 * and the server's view agree. The static focus helper presses '#' until something of a wanted
 * class is focused, and GameScreenTest uses it too.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

public class GameSessionTest {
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
	public void loginShowsTheMapWithItsMonstersCharactersAndItems() throws Exception {
		assertEquals("Làng Aru", MapInfo.mapName);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				// Ground items are checked with at least 3, not an exact count, since kills in
				// other tests of the session can add drops.
				return DialogHelper.monsters.size() == 5 && DialogHelper.players.size() == 4
						&& DialogHelper.groundItems.size() >= 3;
			}
		}));
		assertEquals("Khủng long", ((Monster) DialogHelper.monsters.elementAt(0)).getTemplate().name);
		// The login that succeeded is saved for the next start.
		assertEquals("hero", Settings.loadSetting("acc", null));
		// The saved password is empty here, which is the case that GameMidletTest shows keeps the
		// next start from logging in by itself.
		assertEquals("", Settings.loadSetting("pass", null));
	}

	@Test
	public void hashFocusesTheNpcInTurnAndTheModWalksToIt() throws Exception {
		Player me = Player.myCharacter();
		// Up to 30 presses, 80 ms apart, cycling focus until an NPC holds it; the loop stops early
		// once one does.
		for (int i = 0; i < 30 && me.focusedNpc == null; i++) {
			Emulator.press('#');
			Thread.sleep(80);
		}
		assertEquals("Thợ rèn", me.focusedNpc.name);
		assertEquals(null, me.focusedPlayer);
		Emulator.say("g");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				int[] at = server.position("hero");
				// After "g" the server must see the player at 180, 300, the spot the walk to the
				// focused NPC ends on.
				return at[0] == 180 && at[1] == 300;
			}
		}));
	}

	@Test
	public void anArrowKeyMovesMeAndTheServerSeesIt() throws Exception {
		final int x = Player.myCharacter().x;
		Emulator.press(-4);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				// One right-key press must move exactly one step: from x 100 with moveSpeed 6 the
				// server must report 106.
				return server.position("hero")[0] == x + Player.myCharacter().moveSpeed;
			}
		}));
	}

	@Test
	public void attackingTheFocusedMonsterKillsItAndItDropsAnItem() throws Exception {
		final Monster monster = (Monster) focus(Monster.class);
		final int items = DialogHelper.groundItems.size();
		// At most 40 hits 550 ms apart, about 22 seconds, stopping as soon as hp reaches 0.
		for (int i = 0; i < 40 && monster.hp > 0; i++) {
			Emulator.press(-5);
			Thread.sleep(550);
		}
		assertEquals(0, monster.hp);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return DialogHelper.groundItems.size() == items + 1;
			}
		}));
	}

	@Test
	public void pickingUpMovesTheItemFromTheMapToTheBag() throws Exception {
		final ImageAtlas item = (ImageAtlas) focus(ImageAtlas.class);
		Emulator.press(-5);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return !DialogHelper.groundItems.contains(item)
						&& server.bagQuantity("hero", item.template.name) > 0;
			}
		}));
		// The picked item is expected in slot 1 of equipItems, the array ItemShopTest.bagRow reads
		// as the bag.
		assertEquals(item.template.name, Player.myCharacter().equipItems[1].template.name);
	}

	@Test
	public void aChatLineComesBackAsABubble() throws Exception {
		Emulator.say("xin chao");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return "xin chao".equals(Player.myCharacter().chatPopup.text);
			}
		}));
		assertEquals("xin chao", server.lastChat());
	}

	/** Presses # until something of the kind is focused. */
	static Object focus(Class kind) throws InterruptedException {
		// Each round presses '#', then checks monster, player and item focus in that order and
		// returns the first one that is an instance of kind; a null focus never matches. After 20
		// rounds without a match it fails the test.
		for (int i = 0; i < 20; i++) {
			Emulator.press('#');
			Thread.sleep(80);
			Player me = Player.myCharacter();
			Object[] focused = { me.focusedMonster, me.focusedPlayer, me.focusedItem };
			for (int j = 0; j < focused.length; j++) {
				if (kind.isInstance(focused[j])) {
					return focused[j];
				}
			}
		}
		throw new AssertionError("nothing to focus");
	}
}
