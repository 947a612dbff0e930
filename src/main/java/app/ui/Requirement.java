package app.ui;

/**
 * A level of a skill: what it gives and what it takes. A character's learned skills are such
 * levels too; a pet's skill slot not open yet has no ability, only a label.
 */
public final class Requirement {
	/**
	 * Null for a pet's skill slot not open yet; label is then all the slot has.
	 */
	public Ability ability;
	public int level;
	public int value;
	public int bonus;
	public int cost;
	public int requiredLevel;
	public String label = "";
}
