package app.ui;

/**
 * A skill of the player's class: how the skill page describes it, and its levels (levels[n] is
 * level n + 1).
 */
public final class Ability {
	public String name = "";
	public int iconId;
	public String[] lines = new String[0];
	public int maxLevel;
	// The effect's text; "#" stands for a level's value.
	public String valueTemplate = "#";
	// 1: the bonus is a percentage.
	public int valueType;
	/**
	 * levels[n] holds level n + 1; a skill without levels keeps an empty array.
	 */
	public Requirement[] levels = new Requirement[0];
}
