package app.ui;

/**
 * Scrolls a list of rows in a box: offset is how far the rows are moved up.
 */
public final class ScrollBar {
	public int offset;
	private int maxOffset;

	public void setup(int count, int rowHeight, int x, int y, int width, int height,
			boolean vertical, int step) {
		offset = 0;
		maxOffset = Math.max(0, count * rowHeight - height);
	}

	/** Scrolls so that the row is in the box. */
	public void show(int row, int rowHeight, int height) {
		if (row * rowHeight < offset) {
			offset = row * rowHeight;
		} else if ((row + 1) * rowHeight > offset + height) {
			offset = (row + 1) * rowHeight - height;
		}
		offset = Math.max(0, Math.min(offset, maxOffset));
	}
}
