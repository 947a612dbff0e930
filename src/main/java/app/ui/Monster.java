package app.ui;

/**
 * A monster on the map; its kind is slots[templateId].
 */
public final class Monster {
	public static ItemSlot2[] slots = new ItemSlot2[0];

	public int mobId;
	public int templateId;
	public int x;
	public int y;
	public int width = 24;
	public int height = 24;
	public int hp;
	public int maxHp;
	public byte levelBoss;
	public boolean isBigBoss;
	// Where it stands, and which way it wanders from there (1 right, -1 left).
	public int homeX;
	public int direction = 1;

	/**
	 * Throws ArrayIndexOutOfBoundsException unless slots has an entry at templateId, and slots
	 * starts empty.
	 */
	public ItemSlot2 getTemplate() {
		return slots[templateId];
	}
}
