package app.ui;

/**
 * The bottom bar with the labels of the left soft key, fire and the right soft key.
 */
public final class SoftkeyBar {
	public void paint(Graphics g, Button first, Button second, Button third) {
		int y = Game.screenHeight - ProgressBar.buttonGap + 4;
		if (first != null) {
			Font.normalFont.drawString(g, first.label, 4, y, 0, Font.borderFont);
		}
		if (second != null) {
			Font.normalFont.drawString(g, second.label, Game.screenWidth / 2, y, 2, Font.borderFont);
		}
		if (third != null) {
			Font.normalFont.drawString(g, third.label, Game.screenWidth - 4, y, 1, Font.borderFont);
		}
	}
}
