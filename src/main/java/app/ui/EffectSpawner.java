package app.ui;

/**
 * Plays an effect once at a place of the map, with the effects on characters and monsters.
 */
public final class EffectSpawner {
	/**
	 * Adds a MapEffect to Effect.effects; the arguments after y are always 0, 1 and 1.
	 */
	public static void spawn(int id, int x, int y) {
		Effect.effects.addElement(new MapEffect(id, x, y, 0, 1, 1));
	}
}
