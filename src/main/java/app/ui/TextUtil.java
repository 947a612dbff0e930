package app.ui;

/**
 * Texts the detail box shows.
 */
public final class TextUtil {
	/** A stat change, without its sign (the arrow beside it shows up or down): 1.500. */
	public static String formatDelta(int delta) {
		// -1500 and 1500 give the same text, so the caller's arrow must carry the direction.
		return NumberFormat.format(Math.abs(delta));
	}
}
