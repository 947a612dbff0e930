package app.ui;

/**
 * A quest as the main panel's first tab shows it: its title, its steps with the count each asks
 * for (-1: not counted), how far the current step is, and the rewards.
 */
public final class Quest {
	// Which quest: indexes DialogHelper.questMapIds.
	public int index;
	public int type;
	public int status;
	public String[] titleLines = new String[0];
	public String[] steps = new String[0];
	/**
	 * Parallel to steps: one count per step, -1 when the step is not counted.
	 */
	public int[] requiredCounts = new int[0];
	/**
	 * An index into steps.
	 */
	public int currentStep;
	// Done of the current step's count.
	public int progress;
	public String[] rewardLines = new String[0];
}
