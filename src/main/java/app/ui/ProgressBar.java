package app.ui;

/**
 * Heights shared by the bars: a line of text, and the soft-key bar at the bottom.
 */
public final class ProgressBar {
	public static int titleHeight = 16;
	/**
	 * SoftkeyBar puts its row this far above the screen's bottom.
	 */
	public static int buttonGap = 24;
}
