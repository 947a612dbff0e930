package app.ui;

import javax.microedition.lcdui.Image;

/**
 * Sheets of small pictures the panels cut parts from: the scroll arrow (9 x 6, pointing down;
 * turned for the other directions). Loaded by Resources; null when no art ships, and then not
 * drawn.
 */
public final class Sprites {
	/**
	 * Set by Resources.load() and nulled by Resources.clear().
	 */
	public static Image arrowSheet;
}
