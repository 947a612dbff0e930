package app.ui;

/**
 * Base of the engine's screens: the game loop updates and draws the one started last, and
 * hands it the keys. Its soft buttons are those of ButtonPanel.
 */
public class Hit extends ButtonPanel {
	public static Hit current;
	// The button the pointer went down on, or -1.
	public static int pressedIndex = -1;
	// The text field that typed keys go to.
	public MenuItem activeInput;
	public int lineHeight = ProgressBar.titleHeight;

	/** A tap that ended on the button. */
	public static boolean isTouched(Button button) {
		// Tested only on release, against a box SoftkeyBar.WIDTH wide and ProgressBar.buttonGap
		// high at the button's position.
		return Game.pointerReleased && Game.isPointerIn(button.x, button.y, SoftkeyBar.WIDTH,
				ProgressBar.buttonGap);
	}

	public void start() {
		// The screen shown before is stopped first; starting the current screen again does not
		// stop it.
		if (current != null && current != this) {
			current.stop();
		}
		current = this;
	}

	public void stop() {
	}

	public void render(Graphics g) {
		draw(g);
	}

	public void onKey(int k) {
	}
}
