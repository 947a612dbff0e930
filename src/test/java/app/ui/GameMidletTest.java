package app.ui;

import static org.junit.Assert.assertEquals;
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
	}
}
