package app.ui;

/**
 * The wait box: a request went to the server and its answer is awaited. While it shows the
 * panels take no input (GameFlags.inputLocked); the answer hides it, or it goes by itself after
 * a few seconds.
 */
public final class ScreenHelper {
	private static final long TIMEOUT_MS = 3000;
	private static long shownAt;

	public static void showWaiting() {
		GameFlags.inputLocked = true;
		// Restarted on every call, so a second request extends the wait.
		shownAt = System.currentTimeMillis();
	}

	public static void hide() {
		GameFlags.inputLocked = false;
	}

	/** Drawn over everything each frame; ends the wait once it has lasted too long. */
	public static void paint(Graphics g) {
		if (!GameFlags.inputLocked) {
			return;
		}
		// Only paint() ends a wait that has gone stale: while paint() is not called, input stays
		// locked past the 3 seconds.
		if (System.currentTimeMillis() - shownAt > TIMEOUT_MS) {
			hide();
			return;
		}
		// Undoes any translation, so the box is placed in screen coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		// At least 100 px wide, else the text's width plus 10 px on each side.
		int width = Math.max(100, Font.normalFont.getWidth(Strings.waitingText) + 20);
		int x = (Game.screenWidth - width) / 2;
		int y = Game.screenHeight / 2 - 30;
		Frames.draw(g, x, y, width, 60, 0xFFFFFF, true);
		Game.drawLoadingIcon(Game.screenWidth / 2, y + 18, g);
		Font.normalFont.drawString(g, Strings.waitingText, Game.screenWidth / 2, y + 36, 2);
	}
}
