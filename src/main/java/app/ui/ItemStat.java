package app.ui;

/**
 * One option of an item: its kind and its value, e.g. kind "Sức đánh +#%" with value 5.
 */
public final class ItemStat {
	public ItemStatKind kind = new ItemStatKind();
	public int value;

	/** The option's line: the kind's text with the value in place of "#". */
	public String describe() {
		// With the key "Sức đánh +#%" and the value 5, this gives "Sức đánh +5%".
		return NumberFormat.replace(kind.key, "#", String.valueOf(value));
	}

	/** The line of a switch option: its text without the leading "$". */
	public String describeState() {
		String text = describe();
		// Only one leading "$" is removed: "$Khóa" gives "Khóa"; text without it is returned
		// unchanged.
		return text.startsWith("$") ? text.substring(1) : text;
	}
}
