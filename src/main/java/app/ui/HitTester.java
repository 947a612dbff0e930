package app.ui;

/**
 * Drops input that is still pending, so it does not reach the next screen.
 */
public final class HitTester {
	public static void clear() {
		Game.resetKeys();
	}
}
