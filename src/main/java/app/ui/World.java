package app.ui;

/**
 * The map as the game screen shows it: the camera that follows the player, the ground under
 * everything, and the layer over the map and the panels (the notices). The combine animation
 * of the slide-in panel draws the map through it too.
 */
public final class World {
	/** Centres the camera on the player, kept inside the map. */
	public static void updateCamera() {
		Player me = Player.myCharacter();
		// The camera is held between 0 and the map size minus the screen. With a 240-wide screen
		// and a 1000-wide map, x runs from 0 to 760.
		DialogHelper.cameraX = DialogHelper.clamp(me.x - Game.screenWidth / 2, 0,
				MapInfo.width - Game.screenWidth);
		DialogHelper.cameraY = DialogHelper.clamp(me.y - Game.screenHeight / 2, 0,
				MapInfo.height - Game.screenHeight);
	}

	/** The screen cleared, then the map's ground as the camera sees it (no art: one colour). */
	public static void drawBackground(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		g.setColor(0x3A6B35);
		// The ground is offset by the camera, so it moves against the player, and black stays
		// wherever the map ends.
		g.fillRect(-DialogHelper.cameraX, -DialogHelper.cameraY, MapInfo.width, MapInfo.height);
	}

	/**
	 * Back to screen coordinates over the whole screen, whatever a list left in place, then
	 * the notices on top.
	 */
	public static void drawForeground(Graphics g) {
		// Translating by minus the current offset undoes any translate a list left. The clip is
		// reset so the notices are not cut off.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		Overlay.draw(g);
	}
}
