package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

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
	public void aLockedZoneIsReportedToTheConfigSite() throws Exception {
		Emulator.say("k7");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return server.reports().contains("Khu-vuc-7-da-khoa") && Game.popupMenu.visible;
			}
		}));
		Emulator.press(-5);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return !Game.popupMenu.visible;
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
				return Game.popupMenu.visible;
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
				return "chào cả nhà".equals(bot.chatPopup.text);
			}
		}));
		server.say(102, "wik");
		// A line said after it shows: the blocked one was taken first.
		server.say(100, "hẹn gặp lại");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return "hẹn gặp lại".equals(DialogHelper.findPlayer(100).chatPopup.text);
			}
		}));
		assertNull(DialogHelper.findPlayer(102).chatPopup.text);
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
					return display.getCurrent() instanceof List;
				}
			}));
			List list = (List) display.getCurrent();
			assertEquals(DialogHelper.players.size() - 1, list.size());
		} finally {
			display.setCurrent(Game.canvas);
		}
	}

	@Test
	public void theRightSoftKeyInTheChatBarOnlyClearsAndClosesIt() throws Exception {
		final DetailInfo chat = DetailInfo.getInstance();
		Emulator.type("abc");
		Emulator.press(-7);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return chat.visible && chat.input.text.equals("");
			}
		}));
		Emulator.press(-7);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return !chat.visible;
			}
		}));
		// The canvas still takes the keys: no player list came up.
		Emulator.say("chao ban");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return "chao ban".equals(server.lastChat());
			}
		}));
		assertSame(Game.canvas, Display.getDisplay(GameMidlet.instance).getCurrent());
	}

	@Test
	public void commandsWithANumberSetTheirValues() throws Exception {
		Emulator.say("s12");
		Emulator.say("x50");
		Emulator.say("td100");
		Emulator.say("sm999");
		Emulator.say("tn5");
		Emulator.say("c");
		try {
			assertTrue(Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					Player me = Player.myCharacter();
					return me.moveSpeed == 12 && GameHelper.pickupRange == 50 && GameHelper.frameTime == 0
							&& me.power == 999 && me.potential == 5 && me.mySkill.coolDown == 0;
				}
			}));
			assertEquals("(tool'hub) freeze skill: Đấm Dragon", server.lastChat());
		} finally {
			Emulator.say("s8");
			Emulator.say("x100");
			Emulator.say("td60");
		}
	}

	@Test
	public void theWaypointCycleTakesMeBackToTheSavedSpot() throws Exception {
		final int[] spot = server.position("hero");
		Emulator.say("ad");
		Emulator.say("r200");
		Emulator.say("cvt");
		try {
			assertTrue(Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					int[] now = server.position("hero");
					return now[0] == spot[0] && now[1] == spot[1];
				}
			}));
		} finally {
			Emulator.say("cvt");
			Emulator.say("rvt");
		}
	}

	@Test
	public void hidingGroundItemsEmptiesTheList() throws Exception {
		Emulator.say("avp");
		try {
			assertTrue(Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					return DialogHelper.groundItems.size() == 0;
				}
			}));
		} finally {
			Emulator.say("avp");
			Emulator.say("k1");
			Emulator.say("k0");
			assertTrue(Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					return MapInfo.zoneId == 0 && DialogHelper.groundItems.size() > 0;
				}
			}));
		}
	}

	@Test
	public void freezingStopsTheMonstersAndThawingGivesEachKindItsOwnPace() throws Exception {
		Emulator.say("bang");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return Monster.slots[0].delay == 0 && Monster.slots[2].speed == 0;
			}
		}));
		Monster monster = (Monster) DialogHelper.monsters.elementAt(0);
		int x = monster.x;
		Thread.sleep(300);
		assertEquals(x, monster.x);
		Emulator.say("bang");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return Monster.slots[0].speed == 2 && Monster.slots[2].speed == 1;
			}
		}));
	}

	@Test
	public void autoChatSendsTheFormsTextInTurn() throws Exception {
		final String[] lines = GameHelper.splitString(GameHelper.chatText, "/n");
		Emulator.say("b");
		try {
			assertTrue(Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					return lines[1].equals(server.lastChat());
				}
			}));
		} finally {
			Emulator.say("b");
		}
	}

	@Test
	public void autoReviveBringsMeBackAfterIDie() throws Exception {
		Emulator.say("ahs");
		// A second client of the game's own session, which stays logged in.
		Session enemy = new Session();
		enemy.connect("127.0.0.1", 14445);
		try {
			DataPacket login = new DataPacket((byte) 2);
			login.output.writeUTF("enemy");
			login.output.writeUTF("");
			enemy.sendMessage(login);
			Thread.sleep(200);
			// Hits until the player is dead, or already revived (a hit after the revive would wound again).
			int last = server.hp("hero");
			for (int i = 0; i < 12; i++) {
				DataPacket hit = new DataPacket((byte) -60);
				hit.output.writeInt(Player.myCharacter().charId);
				enemy.sendMessage(hit);
				Thread.sleep(30);
				int now = server.hp("hero");
				if (now == 0 || now > last) {
					break;
				}
				last = now;
			}
			assertTrue(Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					return server.hp("hero") == 1000 && Player.myCharacter().hp == 1000;
				}
			}));
		} finally {
			Emulator.say("ahs");
		}
	}

	@Test
	public void theFormSavesToTheRecordStoreAndTheBeanThreadUsesItsThreshold() throws Exception {
		Emulator.say("mv");
		final Display display = Display.getDisplay(GameMidlet.instance);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return display.getCurrent() instanceof Form;
			}
		}));
		Form form = (Form) display.getCurrent();
		// A cleared number keeps the form open, and nothing of it is taken.
		setField(form, "Buff đậu khi HP dưới:", "2000");
		setField(form, "Khoảng cách nhặt:", "");
		Emulator.command("Lưu");
		assertSame(form, display.getCurrent());
		assertTrue(GameHelper.buffHpThreshold != 2000);
		setField(form, "Khoảng cách nhặt:", "120");
		Emulator.command("Lưu");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return display.getCurrent() == Game.canvas && Game.popupMenu.visible;
			}
		}));
		assertEquals(2000, GameHelper.buffHpThreshold);
		// The next start reads the record back.
		GameHelper.buffHpThreshold = 0;
		GameHelper.pickupRange = 0;
		ConfigForm.cinitclone();
		assertEquals(2000, GameHelper.buffHpThreshold);
		assertEquals(120, GameHelper.pickupRange);
		// The shop-links menu: its third row opens a page.
		for (int i = 0; i < 2; i++) {
			Emulator.press(-2);
			Thread.sleep(100);
		}
		Emulator.press(-5);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return Emulator.requests.contains("http://shop.toolhub.example/mua-vang-tu-dong.html");
			}
		}));
		final int beans = server.bagQuantity("hero", "Đậu thần");
		Emulator.say("abf");
		try {
			assertTrue(Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					return server.bagQuantity("hero", "Đậu thần") < beans;
				}
			}));
		} finally {
			Emulator.say("abf");
			GameHelper.buffHpThreshold = 100;
		}
	}

	@Test
	public void choosingAPlayerFromTheListMakesTheLoopFollowIt() throws Exception {
		Emulator.say("mt");
		final Display display = Display.getDisplay(GameMidlet.instance);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return display.getCurrent() instanceof List;
			}
		}));
		final String name = ((List) display.getCurrent()).getString(0);
		Emulator.command("Chọn");
		try {
			assertTrue(Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					Player followed = Player.myCharacter().focusedPlayer;
					return followed != null && followed.name.equals(name);
				}
			}));
		} finally {
			GameHelper.targetPlayer = "null";
			display.setCurrent(Game.canvas);
		}
	}

	@Test
	public void onlyBossesInTheFormsListOnThisMapMoveMe() throws Exception {
		int zone = MapInfo.zoneId;
		server.notice("BOSS Cell vừa xuất hiện tại Làng Aru khu vực " + (zone + 1) % 3);
		final String broly = "BOSS Broly vừa xuất hiện tại Đảo Kame khu vực " + (zone + 1) % 3;
		server.notice(broly);
		// A chat line sent after both notices were taken reaches the server after any zone change.
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return DialogHelper.tickerMessages.contains(broly);
			}
		}));
		Emulator.say("van o day");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return "van o day".equals(server.lastChat());
			}
		}));
		assertEquals(zone, server.zone("hero"));
	}

	@Test
	public void aWhitelistedWordLetsABlockedLineThrough() throws Exception {
		final Player bot = DialogHelper.findPlayer(100);
		server.say(100, "wik toolhub");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return "wik toolhub".equals(bot.chatPopup.text);
			}
		}));
	}

	private static void setField(Form form, String label, String text) {
		for (int i = 0; i < form.size(); i++) {
			if (form.get(i) instanceof TextField && ((TextField) form.get(i)).getLabel().equals(label)) {
				((TextField) form.get(i)).setString(text);
			}
		}
	}
}
