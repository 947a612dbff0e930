package app.ui;

import java.util.Vector;

/**
 * The map's own effects (MapEffect), apart from those on characters and monsters: each plays
 * behind the characters (layer below 3) or in front of them, in map coordinates.
 */
public final class EffectLayer {
	public static Vector effects = new Vector();

	public static void add(Effect effect) {
		effects.addElement(effect);
	}

	/** One frame of each effect; an effect that has played out takes itself away. */
	public static void update() {
		// Backwards, so an effect that has played out can remove itself without the next one being
		// skipped.
		for (int i = effects.size() - 1; i >= 0; i--) {
			((Effect) effects.elementAt(i)).advance();
		}
	}

	/** The effects of the front layers, or of the back ones. */
	public static void draw(Graphics g, boolean front) {
		for (int i = 0; i < effects.size(); i++) {
			Effect effect = (Effect) effects.elementAt(i);
			// Layers 0 to 2 draw before the characters, and layer 3 and above after them.
			if (!(effect instanceof MapEffect) || (((MapEffect) effect).layer >= 3) == front) {
				effect.draw(g);
			}
		}
	}
}
