package app.ui;

/**
 * The numbers a confirm button carries to the request it sends once pressed: a mode, a value
 * and a slot (ItemMenu's combine and summon confirms).
 */
public final class PacketParams {
	/**
	 * All three are zero until the confirm sets them.
	 */
	public int mode;
	public int value;
	public int slot;
}
