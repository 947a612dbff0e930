package app.ui;

/**
 * A quest's detail, as the panels show it: the amount asked for.
 */
public final class NumberFormat {
	public int amount;
}
