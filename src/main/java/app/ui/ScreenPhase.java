package app.ui;

/**
 * The kind of device: 3 and 5 edit a single field with the phone's own input. A keypad phone
 * (0) here.
 */
public final class ScreenPhase {
	/**
	 * Starts at 0, the keypad kind; nothing in this class changes it.
	 */
	public static int current;
}
