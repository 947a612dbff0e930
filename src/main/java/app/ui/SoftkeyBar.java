package app.ui;

/**
 * The bottom bar with the labels of the left soft key, fire and the right soft key. Painting
 * puts each button at its place on the bar, where a tap finds it.
 */
public final class SoftkeyBar {
	public static final int WIDTH = 68;

	/** Starts a new bar: the buttons of the last one lose their places. */
	public void reset() {
		// -1 marks no button as pressed.
		Hit.pressedIndex = -1;
	}

	public void paint(Graphics g, Button first, Button second, Button third) {
		int y = Game.screenHeight - ProgressBar.buttonGap;
		Button[] buttons = { first, second, third };
		for (int i = 0; i < 3; i++) {
			if (buttons[i] != null) {
				// The slots are left, middle and right: on a 240 px screen, x is 0, 86 and 172.
				// Each label is centred WIDTH / 2 in.
				buttons[i].x = i * (Game.screenWidth - WIDTH) / 2;
				buttons[i].y = y;
				Font.normalFont.drawString(g, buttons[i].label, buttons[i].x + WIDTH / 2, y + 4, 2,
						Font.borderFont);
			}
		}
	}
}
