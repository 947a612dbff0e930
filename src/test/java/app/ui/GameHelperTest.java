package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.main.GameMidlet;
import server.GameServer;

/** The mod's jobs, each through the chat bar and keys of the running program. */
public class GameHelperTest {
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
	public void teleportCommandsMoveMeAndTheServerSeesIt() throws Exception {
		final int y = Player.myCharacter().y;
		Emulator.say("u");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return server.position("hero")[1] == y - 100;
			}
		}));
		final int x = Player.myCharacter().x;
		Emulator.say("r50");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return server.position("hero")[0] == x + 50;
			}
		}));
		assertEquals("(tool'hub) dịch phải: 50", server.lastChat());
	}

	@Test
	public void speedCommandSetsMySpeed() throws Exception {
		Emulator.say("s12");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return Player.myCharacter().moveSpeed == 12;
			}
		}));
		Emulator.say("s8");
	}

	@Test
	public void aLockedZoneIsReportedToTheConfigSite() throws Exception {
		Emulator.say("k7");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return server.reports().contains("Khu-vuc-7-da-khoa") && Game.menu.visible;
			}
		}));
		Emulator.press(-5);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return !Game.menu.visible;
			}
		}));
	}

	@Test
	public void autoAttackKillsTheFocusedMonster() throws Exception {
		final Monster monster = (Monster) GameSessionTest.focus(Monster.class);
		Emulator.say("ak");
		try {
			assertTrue(Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					return monster.hp == 0;
				}
			}));
		} finally {
			Emulator.say("ak");
		}
	}

	@Test
	public void autoPickupPicksUpTheItemsInRange() throws Exception {
		final ImageAtlas item = (ImageAtlas) GameSessionTest.focus(ImageAtlas.class);
		Emulator.say("g");
		Emulator.say("anhat");
		try {
			assertTrue(Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					return !DialogHelper.groundItems.contains(item)
							&& server.bagQuantity("hero", item.template.name) > 0;
				}
			}));
		} finally {
			Emulator.say("anhat");
		}
	}

	@Test
	public void massacreModeChosenFromTheMenuKillsMonsters() throws Exception {
		Emulator.say("ts");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return Game.menu.visible;
			}
		}));
		Emulator.press(-5);
		try {
			assertTrue(Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					Monster focused = Player.myCharacter().focusedMonster;
					return focused != null && focused.hp < focused.maxHp;
				}
			}));
		} finally {
			Emulator.say("ts");
		}
	}

	@Test
	public void chatWithABlockedWordIsHiddenOnceTheConfigIsLoaded() throws Exception {
		final Player bot = DialogHelper.findPlayer(101);
		server.say(101, "bán vàng giá rẻ tại wik");
		server.say(101, "chào cả nhà");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return "chào cả nhà".equals(bot.chatText);
			}
		}));
		server.say(102, "wik");
		Thread.sleep(300);
		assertNull(DialogHelper.findPlayer(102).chatText);
	}

	@Test
	public void aBossNoticeRunsOnTheTickerAndTakesMeToItsZone() throws Exception {
		final int zone = (MapInfo.zoneId + 1) % 3;
		server.spawnBoss("Broly", zone);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return MapInfo.zoneId == zone;
			}
		}));
		assertTrue(DialogHelper.tickerMessages.contains("BOSS Broly vừa xuất hiện tại Làng Aru khu vực "
				+ zone));
		Emulator.say("k0");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return MapInfo.zoneId == 0 && DialogHelper.players.size() > 1;
			}
		}));
	}

	@Test
	public void theRightSoftKeyListsTheOtherPlayers() throws Exception {
		Emulator.press(-7);
		final Display display = Display.getDisplay(GameMidlet.instance);
		try {
			assertTrue(Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					return display.getCurrent() instanceof lib.List;
				}
			}));
			lib.List list = (lib.List) display.getCurrent();
			assertEquals(DialogHelper.players.size() - 1, list.size());
		} finally {
			display.setCurrent(Game.canvas);
		}
	}
}
