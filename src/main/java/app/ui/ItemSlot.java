package app.ui;

/**
 * A member of a clan, as the member list shows it.
 */
public final class ItemSlot {
	/**
	 * Indexed by role: 0 leader, 1 deputy, 2 member.
	 */
	private static final String[] ROLE_NAMES = { "Bang chủ", "Phó bang", "Thành viên" };

	public int memberId;
	public String name = "";
	// Its portrait: an index into DialogHelper.iconSets.
	public int look;
	// 0 leader, 1 deputy, 2 member.
	public int role = 2;
	// The colour of its name (0 to 2).
	public int tier;
	public int level;
	public int score;
	public int rank;
	public int primaryBonus;
	public int secondaryBonus;
	public int cost;
	// What it wears (head, body, legs): indexes of World.partSets.
	public int modelId;
	public int colorId;
	public int variantId;

	/** The name of a clan role. */
	public static String gradeName(int role) {
		// Any role outside 0 to 2 gets the member name: role 5 gives "Thành viên".
		return role >= 0 && role < ROLE_NAMES.length ? ROLE_NAMES[role] : ROLE_NAMES[2];
	}
}
