/*
 * Holds up to three soft buttons, paints them through the shared softkey bar and turns raw key
 * codes or touches into button presses. handleKey only marks slots in Game's key arrays. update
 * then consumes slots 5, 12 and 13 for the second, first and third button, and resets key and
 * pointer state at the end of every call.
 */
package app.ui;

public abstract class ButtonPanel {
	public Button firstButton;
	public Button secondButton;
	public Button thirdButton;

	public void draw(Graphics g) {
		// Undoes any translation left by earlier painting, so the bar is drawn in screen
		// coordinates under a full-screen clip.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		Game.softkeyBar.reset();
		Game.softkeyBar.paint(g, firstButton, secondButton, thirdButton);
	}

	public void handleKey(int keyCode) {
		// Each case maps two raw codes to one slot and sets both its down and pressed flags; any
		// other code is ignored.
		switch (keyCode) {
		case 10:
		case -5:
			Game.keyDown[5] = true;
			Game.keyPressed[5] = true;
			break;
		case -7:
		case -22:
			Game.keyDown[13] = true;
			Game.keyPressed[13] = true;
			break;
		case -6:
		case -21:
			Game.keyDown[12] = true;
			Game.keyPressed[12] = true;
			break;
		case -38:
		case -1:
			Game.keyDown[2] = true;
			Game.keyPressed[2] = true;
			break;
		case -2:
		case -39:
			Game.keyDown[8] = true;
			Game.keyPressed[8] = true;
			break;
		}
	}

	public void update() {
		// The consumed key slot and the pointer flags are cleared before the button's press runs.
		if (secondButton != null && (Game.keyPressed[5] || Hit.isTouched(secondButton))) {
			Game.keyPressed[5] = false;
			Game.pointerReleased = false;
			Hit.pressedIndex = -1;
			Game.pointerPressed = false;
			if (secondButton != null) {
				secondButton.press();
			}
			Hit.pressedIndex = -1;
		}
		if (firstButton != null && (Game.keyPressed[12] || Hit.isTouched(firstButton))) {
			Game.keyPressed[12] = false;
			Game.pointerReleased = false;
			Hit.pressedIndex = -1;
			Game.pointerPressed = false;
			if (firstButton != null) {
				firstButton.press();
			}
			Hit.pressedIndex = -1;
		}
		if (thirdButton != null && (Game.keyPressed[13] || Hit.isTouched(thirdButton))) {
			Game.keyPressed[13] = false;
			Game.pointerReleased = false;
			Game.pointerPressed = false;
			Hit.pressedIndex = -1;
			if (thirdButton != null) {
				thirdButton.press();
			}
			Hit.pressedIndex = -1;
		}
		// This reset runs whether or not a button fired, so unconsumed presses do not reach the
		// next update.
		Game.resetKeys();
		Game.resetPointer();
	}
}
