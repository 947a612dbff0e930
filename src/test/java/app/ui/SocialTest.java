/*
 * Drives the emulated game client through its social panels against one GameServer that is started
 * for the whole class, and checks both the client's fields and the server's records after each
 * step. Tests open a panel with openMoreRow, openPlayerMenu, openPanelTab or a line passed to
 * Emulator.say. They then act on rows with select, choose, key presses or taps, and clear each
 * confirmation with okMessage. Reading helpers turn list contents into panel row numbers by adding
 * the panel's header rows, and two of them read private fields by reflection. Client and server
 * are shared by all tests, so the @Before hook clears popups, the private-message window and the
 * panel, and lastOk spaces text-input OKs across tests.
 */
package app.ui;

import static app.ui.ItemShopTest.choose;
import static app.ui.ItemShopTest.closePanel;
import static app.ui.ItemShopTest.dismissMessage;
import static app.ui.ItemShopTest.focus;
import static app.ui.ItemShopTest.intField;
import static app.ui.ItemShopTest.menuTab;
import static app.ui.ItemShopTest.openPanelTab;
import static app.ui.ItemShopTest.popupText;
import static app.ui.ItemShopTest.select;
import static app.ui.ItemShopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

/**
 * The social panels against the stand-in, as a player uses them: the chat log, private messages,
 * friends and enemies, the player menu, the top list and flags, the clan tab, and the panel's
 * text inputs.
 */
public class SocialTest {
	/**
	 * Started once in logIn and closed in stopServer, so friends, party, clans and gold changed by
	 * one test remain for the next.
	 */
	private static GameServer server;
	// The stand-in's bots.
	private static final int GOKU = 100, VEGETA = 101;
	// The panel's text input takes one OK a second.
	private static long lastOk;

	@BeforeClass
	public static void logIn() throws Exception {
		// Emulator.login starts the midlet named and logs in as "hero", the name every server
		// query below uses.
		server = Emulator.login("app.ui.main.GameMidlet", "hero");
	}

	@Before
	public void nothingOpen() throws Exception {
		// Up to ten presses, 100 ms apart, clear stacked popups; the cap stops a popup that will
		// not close from hanging setup.
		for (int i = 0; i < 10 && Game.popupMenu.visible; i++) {
			Emulator.press(-7);
			Thread.sleep(100);
		}
		// The null check is needed because closeWindow's wait reads chatState.visible.
		if (Game.inventoryScreen.chatState != null && Game.inventoryScreen.chatState.visible) {
			closeWindow(Game.inventoryScreen);
		}
		closePanel();
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	@Test
	public void theChatLogKeepsTheLinesSeenTogglesViewChatAndMessagesOrBefriendsFromALine() throws Exception {
		server.say(VEGETA, "Chào cả nhà");
		// logRow returns -1 when the line is missing, and row 0 is the toggle, so only a result
		// above 0 is a real line.
		waitFor("Vegeta's line in the chat log", new Emulator.Condition() {
			public boolean holds() {
				return logRow("Vegeta", "Chào cả nhà") > 0;
			}
		});
		final ItemMenu panel = openMoreRow(3);
		waitFor("chat log", new Emulator.Condition() {
			public boolean holds() {
				// itemCount is one more than chatList because row 0 of the log is the "view chat"
				// toggle.
				return panel.active && panel.actionType == 8 && panel.itemCount == panel.chatList.size() + 1;
			}
		});
		// Row 0: "view chat", saved as a setting; off, the others' lines only go into the log.
		assertTrue(panel.dialogOpen);
		select(0);
		Emulator.press(-5);
		waitFor("view chat off", new Emulator.Condition() {
			public boolean holds() {
				// Turning view chat off closes the dialog and stores 0 under "viewchat"; turning
				// it on again stores 1.
				return !panel.dialogOpen && Settings.loadSetting("viewchat", -1) == 0;
			}
		});
		server.say(GOKU, "Không ai thấy");
		waitFor("Goku's line logged", new Emulator.Condition() {
			public boolean holds() {
				return logRow("Goku", "Không ai thấy") > 0 && panel.itemCount == panel.chatList.size() + 1;
			}
		});
		// With view chat off, Goku's line reaches the log but not his chat popup.
		assertFalse("Không ai thấy".equals(DialogHelper.findPlayer(GOKU).chatPopup.text));
		select(0);
		Emulator.press(-5);
		waitFor("view chat on", new Emulator.Condition() {
			public boolean holds() {
				return panel.dialogOpen && Settings.loadSetting("viewchat", -1) == 1;
			}
		});
		// A private message to Vegeta from his line: the stand-in passes it on and Vegeta answers.
		select(logRow("Vegeta", "Chào cả nhà"));
		choose(8001);
		waitFor("message prompt", new Emulator.Condition() {
			public boolean holds() {
				return panel.chatPanel.visible && Strings.priceTitle.equals(panel.chatPanel.text);
			}
		});
		// sendLine waits out the one-second spacing between OKs before sending.
		sendLine("XinChao");
		waitFor("passed on and answered", new Emulator.Condition() {
			public boolean holds() {
				// The server records private messages as "sender>recipient: text"; talk("Vegeta")
				// holding 2 lines means the sent line and the reply.
				return server.privateMessages().contains("hero>Vegeta: XinChao") && talk("Vegeta").size() == 2
						&& panel.chatState != null && panel.chatState.visible;
			}
		});
		assertEquals("hero: XinChao", talk("Vegeta").elementAt(0));
		// Only the reply's start is checked, since the reply goes on past this prefix.
		assertTrue(((String) talk("Vegeta").elementAt(1)).startsWith("Vegeta: Chào hero!"));
		// The private-message window is closed first so the log row can be selected again.
		closeWindow(panel);
		select(logRow("Vegeta", "Chào cả nhà"));
		choose(8003);
		okMessage("Đã kết bạn với Vegeta");
		assertTrue(server.friends("hero").contains("Vegeta"));
		closePanel();
	}

	@Test
	public void theFriendAndEnemyListsComeFromTheStandInWithTheirActions() throws Exception {
		// Goku is made a friend on the server before the list opens, and his later line becomes
		// that entry's text.
		server.addFriend("hero", "Goku");
		server.say(GOKU, "Đi săn thôi");
		final ItemMenu panel = openMoreRow(2);
		waitFor("friend list", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 11 && entryRow(panel.inventoryList, "Goku") >= 0;
			}
		});
		ShopEntry goku = (ShopEntry) panel.inventoryList.elementAt(entryRow(panel.inventoryList, "Goku"));
		assertTrue(goku.online);
		assertEquals("Đi săn thôi", goku.text);
		// The info box, and the party invite (a bot says yes).
		select(entryRow(panel.inventoryList, "Goku"));
		choose(8004);
		// The box's lines are the failure message so a mismatch shows what was drawn.
		assertTrue(java.util.Arrays.asList(panel.box.lines).toString(), boxHas(panel, "Goku") && boxHas(panel, Strings.online));
		okMessage("Goku đã vào đội của bạn");
		assertTrue(server.party("hero").contains("Goku"));
		select(entryRow(panel.inventoryList, "Goku"));
		choose(8002);
		waitFor("friend deleted", new Emulator.Condition() {
			public boolean holds() {
				return entryRow(panel.inventoryList, "Goku") < 0 && !server.friends("hero").contains("Goku")
						&& panel.actionType == 11 && panel.itemCount == panel.inventoryList.size();
			}
		});
		closePanel();
		// The enemy list: Vegeta, where he is, then off the list.
		Emulator.say("kethu");
		waitFor("enemy list", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 16 && entryRow(panel.rankList, "Vegeta") >= 0;
			}
		});
		assertTrue(((ShopEntry) panel.rankList.elementAt(entryRow(panel.rankList, "Vegeta"))).online);
		select(entryRow(panel.rankList, "Vegeta"));
		choose(10000);
		okMessage("Vegeta đang ở Làng Aru khu vực 0");
		select(entryRow(panel.rankList, "Vegeta"));
		choose(10001);
		waitFor("enemy deleted", new Emulator.Condition() {
			public boolean holds() {
				return entryRow(panel.rankList, "Vegeta") < 0 && !server.enemies("hero").contains("Vegeta")
						&& panel.active && panel.actionType == 16;
			}
		});
		closePanel();
	}

	@Test
	public void thePlayerMenuOnAnotherCharacterRunsEachRow() throws Exception {
		// Every action below first reopens the player menu with openPlayerMenu.
		final ItemMenu panel = Game.inventoryScreen;
		// Add friend.
		openPlayerMenu("Krillin");
		// The four rows in order are trade, message, add friend and invite; rows 2, 3 and 1 are
		// exercised, and trade is not.
		assertEquals(4, panel.playerMenu.size());
		assertEquals(Strings.tradeLabel, ((Button) panel.playerMenu.elementAt(0)).label);
		assertEquals(Strings.messageLabel, ((Button) panel.playerMenu.elementAt(1)).label);
		assertEquals(Strings.addFriendLabel, ((Button) panel.playerMenu.elementAt(2)).label);
		assertEquals(Strings.inviteLabel, ((Button) panel.playerMenu.elementAt(3)).label);
		select(2);
		Emulator.press(-5);
		okMessage("Đã kết bạn với Krillin");
		assertTrue(server.friends("hero").contains("Krillin"));
		// Invite to the party.
		openPlayerMenu("Krillin");
		select(3);
		Emulator.press(-5);
		okMessage("Krillin đã vào đội của bạn");
		assertTrue(server.party("hero").contains("Krillin"));
		// A private message: the chat log opens with the private-message window on Krillin.
		openPlayerMenu("Krillin");
		select(1);
		Emulator.press(-5);
		waitFor("private-message window", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 8 && panel.chatState != null && panel.chatState.visible
						&& "Krillin".equals(panel.chatState.recipient);
			}
		});
		// talkInWindow opens the window's own text input before sending.
		talkInWindow(panel, "HelloKrillin");
		waitFor("Krillin answers", new Emulator.Condition() {
			public boolean holds() {
				return server.privateMessages().contains("hero>Krillin: HelloKrillin") && talk("Krillin").size() == 2;
			}
		});
		closeWindow(panel);
		closePanel();
		// Clears the focus that openPlayerMenu set on Krillin.
		focus(null);
	}

	@Test
	public void theTopListShowsTheRankingAnEntrysDetailAndThePickListAndFlagsReachTheStandIn() throws Exception {
		final ItemMenu panel = openMoreRow(1);
		waitFor("top list", new Emulator.Condition() {
			public boolean holds() {
				// The top list and the pick list below share actionType 15 and are told apart by
				// title.
				return panel.active && panel.actionType == 15 && panel.topList.size() == 4;
			}
		});
		assertEquals("Top sức mạnh", panel.title);
		PackageInfo first = (PackageInfo) panel.topList.elementAt(0);
		assertEquals("Goku", first.name);
		assertEquals(1, first.rank);
		select(0);
		// choose(9999) first shows the entry's preview box and then a message with the details
		// from the server.
		choose(9999);
		// The entry's preview box, and its details from the stand-in.
		assertTrue(boxHas(panel, "Goku") && boxHas(panel, "Top 1"));
		okMessage("Sức mạnh: 50000");
		closePanel();
		// A list to pick from: the event's gift.
		final int gold = server.gold("hero");
		Emulator.say("sukien");
		waitFor("pick list", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 15 && "Quà sự kiện".equals(panel.title);
			}
		});
		select(0);
		Emulator.press(-5);
		okMessage("Bạn nhận được 1000 vàng");
		assertEquals(gold + 1000, server.gold("hero"));
		closePanel();
		// The flags: the red one raised.
		Emulator.say("doico");
		waitFor("flag list", new Emulator.Condition() {
			public boolean holds() {
				// The flag list uses actionType 18 and holds four items.
				return panel.active && panel.actionType == 18 && panel.flagList.size() == 4;
			}
		});
		assertEquals("Cờ đỏ", ((Item) panel.flagList.elementAt(1)).template.name);
		// A panel just opened ignores leaving (choosing closes it) for its first frames.
		Thread.sleep(1000);
		select(1);
		choose(10030);
		okMessage("Bạn đã chọn Cờ đỏ");
		waitFor("flag raised", new Emulator.Condition() {
			public boolean holds() {
				// Row 1 was chosen and both the server and the local character end with flag 1;
				// the panel must also have closed after the choice.
				return server.flag("hero") == 1 && Player.myCharacter().flag == 1 && !panel.active;
			}
		});
	}

	@Test
	public void theClanTabMakesSearchesJoinsAndLeavesClansActsOnMembersAndMessages() throws Exception {
		final ItemMenu panel = Game.inventoryScreen;
		final Player me = Player.myCharacter();
		assertTrue(Game.config.enabled);
		// With no clan, tab 3 lists two clans in itemSlots and shows 4 rows, the two clans after
		// two header rows, the same offset eventRow and memberRow add.
		openPanelTab(3);
		waitFor("the clans listed", new Emulator.Condition() {
			public boolean holds() {
				return panel.canBuy && panel.itemSlots != null && panel.itemSlots.length == 2 && panel.itemCount == 4;
			}
		});
		// Make a clan: row 0's first button asks for the name.
		select(0);
		// animStep is the highlighted button on row 0; it must be 0, the first button, before the
		// press.
		assertEquals(0, animStep());
		Emulator.press(-5);
		waitFor("clan name prompt", new Emulator.Condition() {
			public boolean holds() {
				return panel.chatPanel.visible && Strings.clanCreateText.equals(panel.chatPanel.text);
			}
		});
		sendLine("RongVang");
		okMessage("Đã lập bang RongVang");
		waitFor("the clan made", new Emulator.Condition() {
			public boolean holds() {
				return "RongVang".equals(server.clanOf("hero")) && me.clan != null && "RongVang".equals(me.clan.name)
						&& me.clanRole == 0 && panel.showDetail;
			}
		});
		// Krillin asks to join: yes.
		waitFor("Krillin asks", new Emulator.Condition() {
			public boolean holds() {
				// eventRow(2, ...) only matches type-2 events whose extra is set.
				return eventRow(2, "Krillin") > 0;
			}
		});
		select(eventRow(2, "Krillin"));
		Emulator.press(-5);
		okMessage("Krillin đã vào bang");
		waitFor("Krillin a member", new Emulator.Condition() {
			public boolean holds() {
				// The server lists members as "name:role"; Krillin joins with role 2, and entries
				// then holds hero and Krillin.
				return server.clanMembers("RongVang").contains("Krillin:2") && panel.entries.size() == 2;
			}
		});
		// The members: promote, demote and report Krillin.
		showMembers(panel);
		select(memberRow(panel, "Krillin"));
		choose(5002);
		okMessage("Krillin đã được phong Phó bang");
		waitFor("deputy", new Emulator.Condition() {
			public boolean holds() {
				return server.clanMembers("RongVang").contains("Krillin:1")
						&& ((ItemSlot) panel.entries.elementAt(memberRow(panel, "Krillin") - 2)).role == 1;
			}
		});
		select(memberRow(panel, "Krillin"));
		choose(5003);
		okMessage("Krillin đã bị giáng chức");
		assertTrue(server.clanMembers("RongVang").contains("Krillin:2"));
		select(memberRow(panel, "Krillin"));
		choose(5004);
		okMessage("Đã tố cáo Krillin");
		assertTrue(server.clanReports("RongVang").contains("Krillin"));
		// The leader's third button: the clan's description.
		tapClanButton(panel, 2);
		waitFor("description prompt", new Emulator.Condition() {
			public boolean holds() {
				return panel.chatPanel.visible && Strings.confirmPrompt.equals(panel.chatPanel.text);
			}
		});
		sendLine("BangManh");
		waitFor("described", new Emulator.Condition() {
			public boolean holds() {
				return "BangManh".equals(server.clanDescription("RongVang")) && "BangManh".equals(me.clan.description);
			}
		});
		// Back to the messages: a line to the clan, then a call for help.
		select(1);
		select(0);
		Emulator.press(-5);
		waitFor("the messages", new Emulator.Condition() {
			public boolean holds() {
				// The messages view has showDetail set and canSelect clear; the members view is
				// the reverse.
				return panel.showDetail && !panel.canSelect;
			}
		});
		select(1);
		select(0);
		Emulator.press(-5);
		waitFor("clan message prompt", new Emulator.Condition() {
			public boolean holds() {
				return panel.chatPanel.visible && Strings.giftTitle.equals(panel.chatPanel.text);
			}
		});
		sendLine("XinChaoBang");
		waitFor("the line on the clan's page", new Emulator.Condition() {
			public boolean holds() {
				// Clan notes are recorded as "type:sender:text", and the line also appears as a
				// type-0 event from hero.
				return server.clanNotes("RongVang").contains("0:hero:XinChaoBang") && eventRow(0, "hero") > 0;
			}
		});
		select(1);
		select(0);
		Emulator.press(-4);
		waitFor("second button", new Emulator.Condition() {
			public boolean holds() {
				// Waiting for animStep 1 keeps the confirm press from landing on the first button.
				return animStep() == 1;
			}
		});
		Emulator.press(-5);
		waitFor("help asked", new Emulator.Condition() {
			public boolean holds() {
				return server.clanNotes("RongVang").contains("1:hero:Cần Đậu thần để luyện tập:0") && eventRow(1, "hero") > 0;
			}
		});
		// Expel Krillin, then leave: the members' last button (the last one out ends the clan).
		showMembers(panel);
		select(memberRow(panel, "Krillin"));
		choose(5001);
		okMessage("Đã đuổi Krillin khỏi bang");
		waitFor("Krillin out", new Emulator.Condition() {
			public boolean holds() {
				return !server.clanMembers("RongVang").contains("Krillin:2") && panel.entries.size() == 1
						&& server.clanOf("Krillin") == null;
			}
		});
		// The last button on row 0 leaves the clan; hero is then the last member, so the server's
		// member list ends empty.
		tapClanButton(panel, labelCount() - 1);
		okMessage("Bạn đã rời bang RongVang");
		waitFor("out of the clan", new Emulator.Condition() {
			public boolean holds() {
				return server.clanOf("hero") == null && me.clan == null && panel.canBuy && panel.itemSlots.length == 2;
			}
		});
		assertTrue(server.clanMembers("RongVang").isEmpty());
		// Search: row 0's second button asks for a name.
		select(1);
		select(0);
		// One -4 press with a short pause, and no wait on animStep, precedes the confirm that
		// opens the search prompt.
		Emulator.press(-4);
		Thread.sleep(150);
		Emulator.press(-5);
		waitFor("search prompt", new Emulator.Condition() {
			public boolean holds() {
				return panel.chatPanel.visible && Strings.clanJoinText.equals(panel.chatPanel.text);
			}
		});
		sendLine("Sai");
		waitFor("Saiyan found", new Emulator.Condition() {
			public boolean holds() {
				// The search "Sai" finds only Saiyan; itemCount 3 is that one clan plus the two
				// header rows.
				return panel.itemSlots.length == 1 && "Saiyan".equals(panel.itemSlots[0].name) && panel.itemCount == 3;
			}
		});
		// Its members, then asking to join from there (its leader says yes).
		select(2);
		choose(4001);
		waitFor("Saiyan's members", new Emulator.Condition() {
			public boolean holds() {
				return panel.canSelect && panel.memberList != null && panel.memberList.size() == 1
						&& "Goku".equals(((ItemSlot) panel.memberList.elementAt(0)).name);
			}
		});
		select(1);
		Emulator.press(-5);
		waitFor("asked to confirm", new Emulator.Condition() {
			public boolean holds() {
				// Asking to join brings up a confirmation popup naming the clan before the request
				// is sent.
				return Game.popupMenu.visible && popupText().indexOf("Saiyan") >= 0;
			}
		});
		Emulator.press(-5);
		okMessage("Bạn đã gia nhập bang Saiyan");
		waitFor("a member of Saiyan", new Emulator.Condition() {
			public boolean holds() {
				// clanRole 2 matches the ":2" role the server gives new members.
				return "Saiyan".equals(server.clanOf("hero")) && me.clan != null && "Saiyan".equals(me.clan.name)
						&& me.clanRole == 2 && panel.showDetail && eventRow(1, "Goku") > 0;
			}
		});
		// Goku asks for beans: give one.
		final int beans = server.bagQuantity("hero", "Đậu thần");
		select(eventRow(1, "Goku"));
		Emulator.press(-5);
		okMessage("Đã cho Goku 1 Đậu thần");
		waitFor("a bean given", new Emulator.Condition() {
			public boolean holds() {
				// Giving the bean changes the note's trailing number from 0 to 2.
				return server.clanNotes("Saiyan").contains("1:Goku:Cần Đậu thần để luyện tập:2")
						&& server.bagQuantity("hero", "Đậu thần") == beans - 1;
			}
		});
		closePanel();
	}

	@Test
	public void theTextInputsReachTheStandInAndAreAnswered() throws Exception {
		final ItemMenu panel = Game.inventoryScreen;
		// Private chat: the stand-in asks for a name, the window opens on it.
		Emulator.say("chatrieng");
		waitFor("private chat prompt", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.chatPanel != null && panel.chatPanel.visible
						&& Strings.privateChatTitle.equals(panel.chatPanel.text);
			}
		});
		sendLine("Goku");
		waitFor("window on Goku", new Emulator.Condition() {
			public boolean holds() {
				return panel.chatState != null && panel.chatState.visible && "Goku".equals(panel.chatState.recipient);
			}
		});
		talkInWindow(panel, "HiGoku");
		waitFor("Goku answers", new Emulator.Condition() {
			public boolean holds() {
				Vector lines = talk("Goku");
				// contains and lastElement are used rather than fixed indices, so earlier lines in
				// the talk with Goku do not break the check.
				return server.privateMessages().contains("hero>Goku: HiGoku") && lines.contains("hero: HiGoku")
						&& ((String) lines.lastElement()).startsWith("Goku: Chào hero!");
			}
		});
		closeWindow(panel);
		closePanel();
		// The bag's lock code (-104).
		Emulator.say("khoa");
		waitFor("lock code prompt", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.chatPanel.visible && Strings.lockCodeTitle.equals(panel.chatPanel.text);
			}
		});
		sendLine("123456");
		okMessage("Đã đặt mã khóa hành trang");
		// The digits typed are stored by the server as the int 123456.
		assertEquals(123456, server.lockCode("hero"));
		closePanel();
	}

	// ---------------------------------------------------------------- driving the panel

	/** The main menu's "more" row, then its row. */
	private static ItemMenu openMoreRow(int row) throws Exception {
		// Row 5 of the menu tab opens the "more" menu (actionType 20) before the given row is
		// chosen. The panel comes back without waiting, so callers wait for their own actionType.
		final ItemMenu panel = Game.inventoryScreen;
		openPanelTab(menuTab());
		select(5);
		Emulator.press(-5);
		waitFor("more menu", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 20;
			}
		});
		select(row);
		Emulator.press(-5);
		return panel;
	}

	/** Focuses the character and opens the player menu on it (left soft key). */
	private static void openPlayerMenu(String name) throws Exception {
		// After focusing, -6 opens the player menu, which shows actionType 10 with four rows.
		focus(name);
		Emulator.press(-6);
		final ItemMenu panel = Game.inventoryScreen;
		waitFor("player menu", new Emulator.Condition() {
			public boolean holds() {
				return panel.active && panel.actionType == 10 && panel.playerMenu.size() == 4;
			}
		});
		// A panel just opened ignores leaving for its first frames.
		Thread.sleep(1000);
	}

	/** From the clan's messages (or its members), to its members: row 0's last button. */
	private static void showMembers(final ItemMenu panel) throws Exception {
		// Steps only when the members view is not already shown: row 0 is reselected, and -4
		// presses advance animStep to the last button, failing after 10 presses.
		if (!panel.canSelect) {
			select(1);
			select(0);
			for (int i = 0; animStep() != labelCount() - 1; i++) {
				assertTrue("the members' button", i < 10);
				Emulator.press(-4);
				Thread.sleep(100);
			}
			Emulator.press(-5);
		}
		waitFor("members", new Emulator.Condition() {
			public boolean holds() {
				// A null memberList separates our own clan's members from a searched clan's
				// members, which fill memberList.
				return panel.canSelect && !panel.showDetail && panel.memberList == null;
			}
		});
	}

	/** A tap on a button of the clan tab's row 0, as on a touch screen. */
	private static void tapClanButton(ItemMenu panel, int button) throws Exception {
		// Buttons are colWidth wide and centred in the panel; with panelX 0, width 240, 3 labels
		// and colWidth 60, left is 30 and button 2's centre is 30+120+30=180. The y value of
		// panelY+12 falls on row 0.
		int colWidth = intField("colWidth");
		int left = panel.panelX + panel.panelWidth / 2 - labelCount() * colWidth / 2;
		Emulator.tap(left + button * colWidth + colWidth / 2, panel.panelY + 12);
	}

	/** The window's OK opens the text input for a line to the one shown; the line is sent. */
	private static void talkInWindow(final ItemMenu panel, String line) throws Exception {
		Thread.sleep(300);
		Emulator.press(-6);
		waitFor("line input", new Emulator.Condition() {
			public boolean holds() {
				// The listener check ensures the input belongs to the private-message window and
				// not to another prompt.
				return panel.chatPanel != null && panel.chatPanel.visible && panel.chatPanel.listener == panel.chatState;
			}
		});
		sendLine(line);
	}

	private static void closeWindow(final ItemMenu panel) throws Exception {
		// -7 closes the window; chatState must be non-null because the wait reads it.
		Emulator.press(-7);
		waitFor("window closed", new Emulator.Condition() {
			public boolean holds() {
				return !panel.chatState.visible;
			}
		});
	}

	/** Types the line into the shown text input and sends it (left soft key). */
	private static void sendLine(String line) throws Exception {
		Thread.sleep(200);
		Emulator.type(line);
		Thread.sleep(300);
		// Spaces OKs by 1100 ms, a margin over the one-second limit: with the last OK at 10000 and
		// now at 10500, the wait is 600 ms. On the first call lastOk is 0, so no wait is made.
		long wait = lastOk + 1100 - System.currentTimeMillis();
		if (wait > 0) {
			Thread.sleep(wait);
		}
		Emulator.press(-6);
		// The time is taken after the press, so the next call measures from this OK.
		lastOk = System.currentTimeMillis();
		Thread.sleep(200);
	}

	/** Waits for a message box holding the text, then OK. */
	private static void okMessage(final String text) throws Exception {
		waitFor("message: " + text, new Emulator.Condition() {
			public boolean holds() {
				return Game.popupMenu.visible && popupText().indexOf(text) >= 0;
			}
		});
		// Waiting until the popup is gone keeps the next key press from reaching it.
		Emulator.press(-5);
		waitFor("message closed", new Emulator.Condition() {
			public boolean holds() {
				return !Game.popupMenu.visible;
			}
		});
	}

	// ---------------------------------------------------------------- reading the panel

	/** The chat log's row (1 + entry) with the speaker's line, or -1. */
	static int logRow(String name, String text) {
		ItemList log = Game.inventoryScreen.chatList;
		// Scanning newest first returns the latest of repeated lines; entry text is matched after
		// its last "|" by endsWith, and i+1 skips the toggle row.
		for (int i = log.size() - 1; i >= 0; i--) {
			ShopEntry entry = (ShopEntry) log.elementAt(i);
			if (entry.player.name.equals(name) && entry.text.endsWith("|" + text)) {
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * Friend and enemy rows start at 0 with no header; -1 lets callers detect a deleted entry.
	 */
	private static int entryRow(ItemList rows, String name) {
		for (int i = 0; i < rows.size(); i++) {
			if (((ShopEntry) rows.elementAt(i)).player.name.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** The clan tab's row (2 + message) of the newest message of that type from that one, or -1. */
	private static int eventRow(int type, String owner) {
		// Scans newest first. Type 2 also needs extra set, and the result adds the tab's two
		// header rows.
		for (int i = ActionEvent.events.size() - 1; i >= 0; i--) {
			ActionEvent event = (ActionEvent) ActionEvent.events.elementAt(i);
			if (event.type == type && event.title.equals(owner) && (type != 2 || event.extra != null)) {
				return i + 2;
			}
		}
		return -1;
	}

	/**
	 * Throws instead of returning -1, so a missing member fails at once; the tests check absence
	 * through the server instead.
	 */
	private static int memberRow(ItemMenu panel, String name) {
		for (int i = 0; i < panel.entries.size(); i++) {
			if (((ItemSlot) panel.entries.elementAt(i)).name.equals(name)) {
				return i + 2;
			}
		}
		throw new AssertionError("no member " + name);
	}

	private static boolean boxHas(ItemMenu panel, String text) {
		// Fails fast when no box is shown, instead of throwing a NullPointerException on lines.
		assertNotNull(panel.box);
		for (int i = 0; i < panel.box.lines.length; i++) {
			if (panel.box.lines[i].indexOf(text) >= 0) {
				return true;
			}
		}
		return false;
	}

	/** The lines of the private-message window's talk with name. */
	private static Vector talk(String name) {
		try {
			// Reads ChatState's static talks Hashtable, keyed by the other player's name, by
			// reflection; an empty Vector stands for no talk yet so size checks still work.
			Field field = ChatState.class.getDeclaredField("talks");
			field.setAccessible(true);
			Vector lines = (Vector) ((Hashtable) field.get(null)).get(name);
			return lines == null ? new Vector() : lines;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static int animStep() {
		// Read through ItemShopTest.intField, like colWidth.
		return intField("animStep");
	}

	/** The buttons on the clan tab's row 0. */
	private static int labelCount() {
		try {
			// The length of labelGrid on inventoryScreen is the number of buttons on row 0;
			// reflection failures become AssertionError.
			Field field = ItemMenu.class.getDeclaredField("labelGrid");
			field.setAccessible(true);
			return ((String[][]) field.get(Game.inventoryScreen)).length;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
