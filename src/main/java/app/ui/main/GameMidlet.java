package app.ui.main;

import javax.microedition.midlet.MIDlet;

import app.ui.Game;
import app.ui.GameHelper;
import app.ui.Player;

import lib.Display;

/**
 * The program's start: creates the game canvas, shows the login screen and runs the game loop.
 */
public class GameMidlet extends MIDlet {

	public static GameMidlet instance;

	public GameMidlet() {
		instance = this;
	}

	protected void startApp() {
		if (Game.canvas == null) {
			new Game();
			Game.loginScreen.show();
			startMod();
			new Thread(Game.canvas).start();
		}
		Display.getDisplay(this).setCurrent(Game.canvas);
	}

	/** The mod of this MIDlet: GameHelper. */
	protected void startMod() {
		GameHelper.getInstance().start();
	}

	/** The line the player typed: the mod's command, or chat. */
	public void onChatLine(String text) {
		GameHelper.handleCommand(text);
	}

	/** Another character's chat line: shown in its bubble unless the mod filters it. */
	public void onCharChat(Player player, String text) {
		if (!GameHelper.matchesFilter(player, text)
				&& !GameHelper.isBannedPlayer((byte) 0, player.charId)) {
			player.chatPopup.addMessage(text, 0, null, false);
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
