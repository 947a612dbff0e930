package app.ui;

/**
 * The lcdui anchors the panels draw images with.
 */
public final class Anchor {
	// HCENTER | VCENTER
	public static final int CENTER = 3;
	// HCENTER | TOP
	public static final int TOP_CENTER = 17;
	// RIGHT | TOP
	public static final int TOP_RIGHT = 24;
	// HCENTER | BOTTOM
	public static final int BOTTOM_CENTER = 33;
}
