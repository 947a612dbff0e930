/*
 * Drives the running game with key presses, taps and chat commands against one GameServer that
 * Emulator.login starts before the class and that is closed after it. Each test sends input, then
 * polls with Emulator.waitFor until the client's static state (Hit.current, Effect.effects, the
 * player's mover, a monster's hp) and the server's records agree on the outcome. All tests share
 * the one logged-in session, so anything a test leaves in those static fields is what the next
 * test starts from.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

/** The input dialog, the effects and the walk to a target, in the running program. */
public class GameScreenTest {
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
	public void theServersQuestionRefusesAnEmptyFieldAndSendsTheAnswer() throws Exception {
		// Read before the question is answered, so the final wait can demand exactly 1000 more
		// gold and not just some change.
		final long gold = Player.myCharacter().gold;
		Emulator.say("giftcode");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return Hit.current instanceof MessageScreen;
			}
		}));
		final MessageScreen dialog = (MessageScreen) Hit.current;
		assertEquals("Mã quà tặng", dialog.items[0].caption);
		// The right soft key with the field still empty brings up the popup, yet the dialog stays
		// current: that pair of checks is the refusal.
		Emulator.press(-7);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return Game.popupMenu.visible;
			}
		}));
		assertTrue(Hit.current == dialog);
		Emulator.press(-5);
		// The pause gives the client time to act on fire before the typed characters arrive.
		Thread.sleep(100);
		Emulator.type("TANTHU");
		Emulator.press(-7);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return Hit.current == DialogHelper.getInstance() && Player.myCharacter().gold == gold + 1000;
			}
		}));
		// The server keeps what the client sent, so this proves the typed code went over the wire
		// and not only into the field.
		assertEquals("TANTHU", server.lastAnswers("hero").get(0));
		Emulator.press(-5);
	}

	@Test
	public void aHitShowsAnEffectThatEndsWithItsLoops() throws Exception {
		GameSessionTest.focus(Monster.class);
		Emulator.say("g");
		Emulator.press(-5);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return Effect.effects.size() > 0;
			}
		}));
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return Effect.effects.size() == 0;
			}
		}));
	}

	@Test
	public void fireOnAFarTargetWalksToItThenAttacks() throws Exception {
		// The mod's freeze keeps the target where it is.
		Emulator.say("bang");
		// The finally sends "bang" again, so the freeze turned on above is turned back off for
		// later tests even when an assertion fails.
		try {
			Emulator.say("l400");
			final Monster monster = (Monster) GameSessionTest.focus(Monster.class);
			final Player me = Player.myCharacter();
			Thread.sleep(600);
			Emulator.press(-5);
			// A non-null mover means the walk began; the next wait needs it cleared and the
			// monster damaged, so the attack came only after the walk ended.
			assertTrue(Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					return me.mover != null;
				}
			}));
			assertTrue(Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					return me.mover == null && monster.hp < monster.maxHp;
				}
			}));
			// Arrival sends the last step's place: in the box around the target that ends the walk.
			int[] at = server.position("hero");
			assertEquals(me.x, at[0]);
			assertEquals(me.y, at[1]);
			// With a monster 40 wide the x tolerance is 10, so a player at monster.x + 12 would
			// fail.
			assertTrue(Math.abs(at[0] - monster.x) <= monster.width / 4);
			assertTrue(Math.abs(at[1] - (monster.y - monster.height / 4)) <= monster.height / 4);
		} finally {
			Emulator.say("bang");
		}
	}
}
