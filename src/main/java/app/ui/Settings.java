package app.ui;

/**
 * Settings of the game client: which kind of server list the mod offers (1 or another).
 */
public final class Settings {
	public static int serverType;
}
