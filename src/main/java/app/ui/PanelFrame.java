package app.ui;

/**
 * The look of the slide-in panels (Game.frame): a filled box the height of the screen with a
 * dark border and a lighter inner line.
 */
public final class PanelFrame {
	public int fillColor = 0xC9B79C;
	public int borderColor = 0x4A3520;
	public int innerColor = 0xF2E6D0;

	/** Draws Game.frame's panel from x, w wide and h high, from the top of the screen. */
	public static void drawFrame(int x, int w, int h, Graphics g) {
		PanelFrame frame = Game.frame;
		// The clip stays set to the panel after return, so callers drawing elsewhere must reset
		// it.
		g.setClip(x, 0, w, h);
		g.setColor(frame.fillColor);
		g.fillRect(x, 0, w, h);
		g.setColor(frame.borderColor);
		g.drawRect(x, 0, w - 1, h - 1);
		g.setColor(frame.innerColor);
		// The inner line is inset one pixel on each side, two pixels narrower and shorter than the
		// border.
		g.drawRect(x + 1, 1, w - 3, h - 3);
	}
}
