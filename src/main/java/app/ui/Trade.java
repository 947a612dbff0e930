package app.ui;

/**
 * The trade between the player and another character, shown by the slide-in panels (type 13).
 */
public final class Trade {
	/**
	 * Ends a trade still open before the panel goes on to something else: the server hears
	 * that it is cancelled, and the partner's side panel closes.
	 */
	public static void close() {
		ItemMenu main = Game.inventoryScreen;
		ItemMenu side = Game.secondaryMenu;
		boolean open = (main != null && main.active && main.actionType == 13)
				|| (side != null && side.active && side.actionType == 13);
		// Nothing is sent when neither panel holds a trade, so this may be called on every panel
		// change.
		if (!open) {
			return;
		}
		// Action 3 is the cancel, and -1 fills the other arguments.
		ChatManager.getInstance().sendTrade((byte) 3, -1, (byte) -1, -1);
		// Only the partner's side panel is dropped here. The main panel stays for the caller to
		// move on.
		if (side != null && side.actionType == 13) {
			Game.secondaryMenu = null;
		}
	}
}
