package app.ui.main;

import javax.microedition.midlet.MIDlet;

import app.ui.Game;
import app.ui.GameHelper;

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
			GameHelper.getInstance().start();
			new Thread(Game.canvas).start();
		}
		Display.getDisplay(this).setCurrent(Game.canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
