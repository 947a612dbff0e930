package app.ui.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import app.ui.Game;
import app.ui.GameHelper;
import app.ui.Graphics;
import app.ui.Player;

/**
 * The program's start: creates the game canvas, shows the login screen and runs the game loop.
 */
public class GameMidlet extends MIDlet {

	public static GameMidlet instance;

	public GameMidlet() {
		instance = this;
	}

	protected void startApp() {
		// startApp runs again on every resume. Only the first call builds the game, starts the mod
		// and starts the loop thread.
		if (Game.canvas == null) {
			new Game();
			// The login screen is shown before the mod starts and before the loop thread runs.
			Game.loginScreen.show();
			startMod();
			new Thread(Game.canvas).start();
		}
		// The canvas is made current on every start, resume included.
		Display.getDisplay(this).setCurrent(Game.canvas);
	}

	/** The mod of this MIDlet: GameHelper. */
	protected void startMod() {
		GameHelper.getInstance().start();
	}

	/** A frame's time in ms: the mod's load setting (td<N>). */
	public long frameTime() {
		return GameHelper.frameTime;
	}

	/** Logged in: the mod reads its remote config. */
	public void onLogin() {
		// The config loads on its own thread so login is not held up. Any failure is dropped, and
		// the mod runs without the config.
		new Thread() {
			public void run() {
				try {
					GameHelper.loadConfig();
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/** A key the map takes: the mod's key hook. */
	public void onMapKey(int k) {
		GameHelper.onMapKey(k);
	}

	/** Over the map: the mod's overlay. */
	public void paintMod(Graphics g) {
		GameHelper.paint(g);
	}

	/** A world chat line or a notice: the mod's ticker and boss watch. */
	public void onNotice(String text) {
		GameHelper.onChatMessage(text);
	}

	/** A server message: the mod's locked-map check; whether the message box shows it. */
	public boolean onServerMessage(String text) {
		GameHelper.handleLockedMap(text);
		// true shows the message. A text the mod reports as chat not available is hidden.
		return !GameHelper.isChatNotAvailable(text);
	}

	/** The line the player typed: the mod's command, or chat. */
	public void onChatLine(String text) {
		GameHelper.handleCommand(text);
	}

	/** Another character's chat line: shown in its bubble unless the mod filters it. */
	public void onCharChat(Player player, String text) {
		// Lines from filtered or banned characters are dropped. (byte) 0 is passed as it stands.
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
