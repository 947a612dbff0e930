package unnamed;

import app.ui.Game;
import app.ui.Graphics;
import app.ui.Player;
import app.ui.main.GameMidlet;

/**
 * The suite's second MIDlet: the same game, with danghaomain as its mod.
 */
public class main extends GameMidlet {
	public static Game canvas;

	protected void startMod() {
		// The canvas is kept for danghaomain. The getInstance result is not kept.
		canvas = Game.canvas;
		danghaomain.getInstance();
	}

	public long frameTime() {
		return danghaomain.speed;
	}

	/**
	 * These hooks are empty: this MIDlet's mod does none of GameHelper's work, and every server
	 * message shows (true).
	 */
	public void onLogin() {
	}

	public void onMapKey(int k) {
	}

	public void paintMod(Graphics g) {
	}

	public void onNotice(String text) {
	}

	public boolean onServerMessage(String text) {
		return true;
	}

	public void onChatLine(String text) {
		danghaomain.getInstance().chat(text);
	}

	public void onCharChat(Player player, String text) {
		// Every character's line goes to danghaomain, with no filter.
		danghaomain.getInstance().addCharInfo(text, 0, player, false);
	}
}
