package app.ui;

/**
 * Scrolls a list of rows in a box: offset is how far the rows are moved up, from 0 to
 * maxOffset. On touch screens the rows follow a finger dragged in the box.
 */
public final class ScrollBar {
	public int offset;
	public int maxOffset;
	// A finger pressed in the box is dragging the rows.
	public boolean dragging;
	private int x;
	private int y;
	private int width;
	private int height;
	private int dragStartY;
	private int dragStartOffset;

	/**
	 * Puts offset back to 0 and ends any drag in progress.
	 */
	public void setup(int count, int rowHeight, int x, int y, int width, int height,
			boolean vertical, int step) {
		offset = 0;
		// For example, 10 rows of 20 px in a 150 px box give 50. Rows that all fit give 0.
		maxOffset = Math.max(0, count * rowHeight - height);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		dragging = false;
	}

	/** A vertical list, scrolled a pixel at a time. */
	public void setup(int count, int rowHeight, int x, int y, int width, int height) {
		setup(count, rowHeight, x, y, width, height, true, 1);
	}

	/** Scrolls so that the row is in the box. */
	public void show(int row, int rowHeight, int height) {
		// Scrolls only as far as needed: up to the row's top, or down until its bottom meets the
		// box's bottom.
		if (row * rowHeight < offset) {
			offset = row * rowHeight;
		} else if ((row + 1) * rowHeight > offset + height) {
			offset = (row + 1) * rowHeight - height;
		}
		offset = Math.max(0, Math.min(offset, maxOffset));
	}

	/** One frame: follows a drag in the box, and keeps offset within 0 to maxOffset. */
	public void update() {
		// A drag starts only with a press inside the box. After that it follows the pointer
		// anywhere until release.
		if (!dragging && Game.pointerPressed && Game.isPointerIn(x, y, width, height)) {
			dragging = true;
			dragStartY = Game.pointerY;
			dragStartOffset = offset;
		}
		if (dragging) {
			// Moving the finger up 10 px scrolls the rows 10 px further.
			offset = dragStartOffset + dragStartY - Game.pointerY;
			// The release frame still takes the pointer's last position.
			if (!Game.pointerDown) {
				dragging = false;
			}
		}
		offset = Math.max(0, Math.min(offset, maxOffset));
	}
}
