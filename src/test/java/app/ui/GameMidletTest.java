package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.ui.main.GameMidlet;

public class GameMidletTest {

	@Test
	public void startsOnTheLoginScreenWithTheDefaultServers() throws Exception {
		assertTrue(Emulator.start("app.ui.main.GameMidlet") instanceof GameMidlet);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return Game.canvas != null && Game.canvas.isShown() && ServerList.names != null;
			}
		}));
		assertSame(Game.loginScreen, Hit.current);
		assertEquals("Vũ trụ 1", ServerList.names[ServerList.selected]);
		assertEquals("127.0.0.1", ServerList.hosts[ServerList.selected]);
		assertEquals(240, Game.screenWidth);
		assertFalse(Game.loginScreen.autoLogin);
		// What the settings panel and the last login saved holds at the next start (a new canvas).
		Settings.saveSetting("lowGraphic", 1);
		Settings.saveSetting("serverchat", 1);
		Settings.saveSetting("analog", 1);
		Settings.saveSetting("acc", "hero");
		Settings.saveSetting("pass", "123");
		new Game();
		assertEquals(1, Graphics.mode);
		assertFalse(DialogHelper.serverChat);
		assertEquals(1, DialogHelper.analogMode);
		assertEquals("hero", Game.loginScreen.accountField.text);
		assertEquals("123", Game.loginScreen.passwordField.text);
		assertTrue(Game.loginScreen.autoLogin);
		// An account without its password is filled in, but not logged in with.
		Settings.saveSetting("pass", "");
		assertFalse(new LoginScreen().autoLogin);
	}
}
