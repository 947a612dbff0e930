package app.ui;

/**
 * A kind of monster: its name and how it behaves.
 */
public final class ItemSlot2 {
	public String name;
	/**
	 * Stored as bytes, so mode, speed and range each fit only -128 to 127.
	 */
	public byte mode;
	public byte speed;
	public byte range;
	public int delay;
}
