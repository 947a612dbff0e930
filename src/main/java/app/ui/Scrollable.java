/*
 * Contract for an area that reports its bounds and active state and can be reset.
 */
package app.ui;

public interface Scrollable {

	public int getLeft();

	public int getTop();

	public int getWidth();

	public int getHeight();

	public void reset();

	public boolean isActive();
}
