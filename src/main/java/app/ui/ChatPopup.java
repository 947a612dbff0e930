package app.ui;

/**
 * A character's chat bubble: the last line said, shown over the character for a few seconds.
 */
public final class ChatPopup {
	public String text;
	public long time;

	/** Shows the line; to and extra (whom it was said to) do not change the bubble. */
	public void addMessage(String text, int to, Object extra, boolean flag) {
		this.text = text;
		time = System.currentTimeMillis();
	}

	public boolean isShown() {
		// Shown for 4000 ms after the last addMessage; before any, text is null and nothing shows.
		return text != null && System.currentTimeMillis() - time < 4000;
	}
}
