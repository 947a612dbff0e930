package app.ui;

/**
 * Flags shared by the screens.
 */
public final class GameFlags {
	// The wait box of ScreenHelper is up: the panels take no input until the answer comes.
	public static boolean inputLocked;
}
