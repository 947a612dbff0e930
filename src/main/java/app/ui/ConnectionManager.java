package app.ui;

/**
 * Ends the connection to the game server when the player logs out from the panel.
 */
public final class ConnectionManager {
	private static ConnectionManager instance;

	/**
	 * Made on first use. It holds no state of its own, and disconnect() stops ChatManager's
	 * session.
	 */
	public static ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	/** Closes the session: Session.stop() logs the player out and shows the login screen. */
	public void disconnect() {
		ChatManager.getInstance().session.stop();
	}
}
