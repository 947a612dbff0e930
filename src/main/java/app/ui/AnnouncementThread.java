package app.ui;

/*
 * Auto chat thread - sends the chat lines in turn
 */
public final class AnnouncementThread extends Thread {
	// The first pass advances before sending, so it starts from line 0.
	private int index = -1;

	@Override
	public final void run() {
		String[] messages = GameHelper.splitString(GameHelper.chatText, "/n");
		while (GameHelper.autoChat) {
			index++;
			index = index % messages.length;
			ChatManager.getInstance().chat(messages[index]);
			try {
				// Message interval
				Thread.sleep(GameHelper.chatInterval);
			} catch (Exception e) {
			}
		}
	}
}
