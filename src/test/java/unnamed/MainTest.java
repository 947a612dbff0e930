/*
 * Drives the running program against an in-process GameServer, logged in once for the whole class
 * as account "toolkit". Each test sends chat lines or key presses through Emulator, then polls
 * with Emulator.waitFor until client fields or server queries show the expected result. All tests
 * share one server and one login, so the character's bag, position and gems carry over from one
 * test to the next. Tests that measure a change therefore read a baseline first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.Button;
import app.ui.DialogHelper;
import app.ui.Emulator;
import app.ui.Game;
import app.ui.Player;
import app.ui.ServerList;
import server.GameServer;

/** The second MIDlet with its mod, danghaomain, in the running program. */
public class MainTest {
	private static GameServer server;

	@BeforeClass
	public static void logIn() throws Exception {
		// Runs once, before any test; every test uses this one server and this login.
		server = Emulator.login("unnamed.main", "toolkit");
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	@Test
	public void dhShowsTheVipLineAndTbSetsItsStep() throws Exception {
		Emulator.say("tb5");
		Emulator.say("dh");
		// The starting x is captured so that the condition can wait for the line to move left by
		// more than 20 px from it.
		final int x = DialogHelper.getInstance().vipChatX;
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return DialogHelper.getInstance().vipChatX < x - 20;
			}
		}));
		assertEquals(5, danghaomain.getInstance().vipChatStep);
		assertEquals("[Toolkit] Chỉnh tốc độ thông báo: 5", Player.myCharacter().chatPopup.text);
	}

	@Test
	public void speedCommandsSetTheSpeedTheLoopKeeps() throws Exception {
		Emulator.say("s6");
		Emulator.say("td100");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				// The test expects "td100" to leave danghaomain.speed at 0.
				return Player.myCharacter().moveSpeed == 6 && danghaomain.speed == 0;
			}
		}));
		// The game loop waits this mod's time a frame (none now; the other mod's is 40 ms).
		int start = Game.tick;
		Thread.sleep(1000);
		// At the other mod's 40 ms a frame, one second holds at most 25 ticks, so more than 50
		// ticks shows that this mod's zero wait is in force.
		assertTrue(Game.tick - start > 50);
		Emulator.say("td70");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				// Per the expected values, "td70" gives 30, where "td100" gave 0.
				return danghaomain.speed == 30;
			}
		}));
	}

	@Test
	public void theOtherModsKeyHookNoticesAndConfigStayOff() throws Exception {
		final String notice = "BOSS Cell vừa xuất hiện tại Làng Aru khu vực 1";
		Emulator.press(-7);
		server.notice(notice);
		Emulator.say("van o day");
		// Waiting for this echo gives the key press and the notice sent before it time to take
		// effect before the checks below.
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return "van o day".equals(Player.myCharacter().chatPopup.text);
			}
		}));
		// No player list over the canvas, no ticker line, no config read from its site.
		assertSame(Game.canvas, Display.getDisplay(main.instance).getCurrent());
		assertTrue(!DialogHelper.tickerMessages.contains(notice));
		assertEquals(0, server.configReads());
	}

	@Test
	public void teleportsStepTheServerToTheSpot() throws Exception {
		// The baseline is read first because earlier tests may already have moved the character.
		final int[] at = server.position("toolkit");
		Emulator.say("d");
		Emulator.say("r60");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				int[] now = server.position("toolkit");
				return now[0] == at[0] + 60 && now[1] == at[1] + 96;
			}
		}));
		Emulator.say("xin chao");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				// lastChat holds only lines the server broadcast, so lines over 80 characters
				// never show up here.
				return "xin chao".equals(server.lastChat());
			}
		}));
	}

	@Test
	public void theModPicksUpEveryItemOnTheMap() throws Exception {
		// Nothing triggers the pickup here: the test waits for the mod alone to empty both the
		// client's ground list and zone 0 on the server.
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return DialogHelper.groundItems.size() == 0 && server.groundItemCount(0) == 0
						&& server.bagQuantity("toolkit", "Áo vải") > 0;
			}
		}));
	}

	@Test
	public void theServerListIsReplacedAndStillPointsHere() throws Exception {
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				// The list is parsed again on each poll, so the comparison sees the latest server
				// list text.
				ServerList.parse();
				return danghaomain.ListServerForType2.equals(ServerList.serverListText);
			}
		}));
		for (int i = 0; i < ServerList.hosts.length; i++) {
			assertEquals("127.0.0.1", ServerList.hosts[i]);
		}
		assertEquals(8, ServerList.names.length);
	}

	@Test
	public void theBubbleFilterHidesPhrasesAndTheBeanPhraseUsesABean() throws Exception {
		final Player bot = DialogHelper.findPlayer(100);
		final int beans = server.bagQuantity("toolkit", "Đậu thần");
		server.say(100, "Phục hồi năng lượng 100%");
		server.say(101, "Cám ơn toolkit đã cứu mình");
		server.say(102, "Sư phụ ơi cho con đậu thần");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return "Sư phụ ơi cho con đậu thần".equals(DialogHelper.findPlayer(102).chatPopup.text)
						&& server.bagQuantity("toolkit", "Đậu thần") == beans - 1;
			}
		}));
		// These lines were queued before the line from 102 on the same connection, so they have
		// arrived by now.
		assertNull(bot.chatPopup.text);
		assertNull(DialogHelper.findPlayer(101).chatPopup.text);
	}

	@Test
	public void theItemListBuysTheChosenEntryAndTheBannerShows() throws Exception {
		Emulator.say("shop");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return DialogHelper.getInstance().itemListMenu != null;
			}
		}));
		assertEquals(3, Button.list.size());
		final ItemListMenu list = DialogHelper.getInstance().itemListMenu;
		Emulator.press(-2);
		Thread.sleep(100);
		Emulator.press(-6);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return DialogHelper.getInstance().itemListMenu == null && Notice.active
						&& server.bagQuantity("toolkit", "Quần vải") > 0;
			}
		}));
		// Index 1 is the second entry: template 2, "Quần vải", bought for 5 of the 20 starting
		// gems.
		assertEquals(1, list.selected);
	}
}
