package app.ui;

/**
 * An item the player owns (or a shop, a trade partner or a consignment lists).
 */
public final class Item {
	public ItemTemplate template;
	public int quantity;
	// Its options (null: none).
	public ItemStat[] options;
	// Its place in the bag (or the slot the server knows it by).
	public int slot;
	// Its id at the consignment market.
	public int uid;
	// Below 0: worn out (its stats are drawn in the warning colour).
	public int durability;
	// Prices in gold and in gems (0, or -1 at the market: not sold for that currency).
	public int goldPrice;
	public int gemPrice;
	// At the market: 0 in the bag or up for sale (option 87), 1 not sold in time (to withdraw or
	// put up again), 2 sold (the money waits to be collected).
	public int consignState;
	// When a timed shop offer ends, in System.currentTimeMillis() time (0: not timed).
	public long expireTime;
	// Not 0: the market shows it in the highlight colour.
	public int highlight;
	// The icon blinks (a new item).
	public boolean flashing;
	// It is in the combine or trade list.
	public boolean marked;
	// How many of the stack the player chose to sell or trade.
	public int selectedQuantity;
	// Its first stat against the worn item of the same type (ItemMenu.getItemBonus, set with the
	// detail box and shown there with an arrow): -1 no stats, 0 not compared.
	public int statDelta;

	/** Whether one of its options is of that kind (34 to 36: the colour tiers; 87: up for sale). */
	public boolean hasFlag(int kindId) {
		// No options means no flags.
		if (options == null) {
			return false;
		}
		for (int i = 0; i < options.length; i++) {
			// Null entries in options are skipped.
			if (options[i] != null && options[i].kind.id == kindId) {
				return true;
			}
		}
		return false;
	}

	/** Whether the character can wear it: its type is one of the worn slots. */
	public boolean isEquipment() {
		// Counts as equipment when its category indexes the current character's bagItems; a
		// negative category never does.
		return template != null && template.category >= 0
				&& template.category < Player.myCharacter().bagItems.length;
	}
}
