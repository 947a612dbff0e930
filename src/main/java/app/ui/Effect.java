package app.ui;

import java.util.Vector;

/**
 * An animation on the map; the game screen draws and advances every one in effects each frame.
 */
public abstract class Effect {
	public static Vector effects = new Vector();

	/**
	 * The game screen calls this with the graphics translated to map coordinates.
	 */
	public abstract void draw(Graphics g);

	/**
	 * Called once a frame. Callers loop backwards, so an effect may remove itself here.
	 */
	public abstract void advance();
}
