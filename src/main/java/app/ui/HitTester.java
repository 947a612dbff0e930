package app.ui;

/**
 * Input helpers: drops input that is still pending, so it does not reach the next screen, and
 * tests points against boxes. Also the short forms of amounts for narrow columns.
 */
public final class HitTester {
	/**
	 * Only newly pressed keys are dropped; held keys and the pointer stay.
	 */
	public static void clear() {
		Game.resetKeys();
	}

	/** A request is going out: the press that made it is dropped, so it cannot send it again. */
	public static void markBusy() {
		Game.resetKeys();
		Game.resetPointer();
	}

	/** Whether the point (px, py) is in the box at (x, y), w wide and h high. */
	public static boolean contains(int x, int y, int w, int h, int px, int py) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	/** The amount in a few characters: 950, 12,5k, 3tr, 1,2tỷ. */
	public static String formatShort(long value) {
		if (value < 0) {
			// -1500 gives "-1,5k".
			return "-" + formatShort(-value);
		}
		if (value < 1000) {
			return String.valueOf(value);
		}
		if (value < 1000000) {
			return scaled(value, 1000) + "k";
		}
		if (value < 1000000000) {
			return scaled(value, 1000000) + "tr";
		}
		// From 1000000000 up, in billions: 1200000000 gives "1,2tỷ".
		return scaled(value, 1000000000) + "tỷ";
	}

	// value / unit with one decimal (after a comma) when it is below 100 and not whole.
	private static String scaled(long value, long unit) {
		long whole = value / unit;
		// The tenth is cut off, not rounded: 12500 gives 12 and 5 ("12,5k"), 12050 gives "12k",
		// and 999999 gives "999k".
		long tenth = value % unit * 10 / unit;
		// From 100 units up, no decimal is shown: 150000 gives "150k".
		if (whole >= 100 || tenth == 0) {
			return String.valueOf(whole);
		}
		return whole + "," + tenth;
	}
}
