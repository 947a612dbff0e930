package app.ui;

/**
 * What the text-input bar hands its line to.
 */
public interface Drawable {
	/**
	 * Called with the line the player entered.
	 */
	public void submit(String text, String extra);

	/**
	 * Called when the bar closes without a line.
	 */
	public void cancel();
}
