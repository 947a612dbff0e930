package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A labelled button: pressing it calls target.perform(actionId, param). A button without a
 * target only carries its action, for the screen that holds it to run. Drawn as a labelled box,
 * or as its image (an image-only button with no image is a small box with an X). A tap on a
 * drawn button shows it pressed for a few frames, then presses it.
 */
public final class Button {
	// The entries of the item list the server sent last (ItemListMenu shows them).
	public static Vector list = new Vector();
	// Frames a tapped button shows pressed before it acts.
	private static final int PRESS_FRAMES = 3;
	// An image-only button without its image.
	private static final int ICON_SIZE = 16;
	public String label;
	// A second line under the label ("" none).
	public String subLabel = "";
	public Callback target;
	public int actionId;
	public Object param;
	public int x;
	public int y;
	public Image image;
	// Drawn as its image alone, without a box and label.
	public boolean imageOnly;
	// Shown pressed (a tap is on it).
	public boolean pressed;
	private int pressFrames;
	// As an item list entry: its id, the parts it shows on the character, its price in gold or
	// else in gems.
	public int id;
	public short[] parts;
	public int firstAmount;
	public int secondAmount;

	public Button(String label, Callback target, int actionId, Object param) {
		this.label = label;
		this.target = target;
		this.actionId = actionId;
		this.param = param;
	}

	public Button(String label, Callback target, int actionId, int x, int y) {
		this(label, target, actionId, null);
		this.x = x;
		this.y = y;
	}

	public Button(String label, int actionId) {
		this(label, null, actionId, null);
	}

	public Button(String label, int actionId, Callback target) {
		this(label, target, actionId, null);
	}

	public void press() {
		// A button without a target does nothing here; the screen holding it acts on actionId
		// instead.
		if (target != null) {
			target.perform(actionId, param);
		}
	}

	private int width() {
		if (imageOnly) {
			return image != null ? image.getWidth() : ICON_SIZE;
		}
		// Every labelled button is SoftkeyBar.WIDTH by ProgressBar.buttonGap, whatever the length
		// of its label.
		return SoftkeyBar.WIDTH;
	}

	private int height() {
		if (imageOnly) {
			return image != null ? image.getHeight() : ICON_SIZE;
		}
		return ProgressBar.buttonGap;
	}

	/** Whether it is playing its press; a tap on it now starts one (and is used up). */
	public boolean isAnimating() {
		// pressFrames == 0 keeps a tap from restarting a press that is already playing. Clearing
		// Game.pointerPressed uses the tap up, so code that checks it later in this frame does not
		// see it.
		if (pressFrames == 0 && Game.pointerPressed && Game.isPointerIn(x, y, width(), height())) {
			Game.pointerPressed = false;
			pressed = true;
			pressFrames = PRESS_FRAMES;
		}
		return pressFrames > 0;
	}

	/** One frame of the press: at its end the button comes up and is pressed. */
	public void animate() {
		// With PRESS_FRAMES 3, the action runs on the third animate() after the tap; at 0 nothing
		// happens.
		if (pressFrames > 0 && --pressFrames == 0) {
			pressed = false;
			press();
		}
	}

	public void draw(Graphics g) {
		int shift = pressed ? 1 : 0;
		if (imageOnly && image != null) {
			g.drawImage(image, x + shift, y + shift, 0);
			return;
		}
		int w = width();
		int h = height();
		g.setColor(pressed ? 0x806020 : 0xC08A30);
		g.fillRect(x + shift, y + shift, w, h);
		g.setColor(0x402810);
		// drawRect covers one pixel more than its width and height, hence w - 1 and h - 1.
		g.drawRect(x + shift, y + shift, w - 1, h - 1);
		if (imageOnly) {
			g.setColor(0xFFFFFF);
			g.drawLine(x + shift + 4, y + shift + 4, x + shift + w - 5, y + shift + h - 5);
			g.drawLine(x + shift + w - 5, y + shift + 4, x + shift + 4, y + shift + h - 5);
		} else if (label != null) {
			Font.normalFont.drawString(g, label, x + shift + w / 2, y + shift + 4, 2, Font.borderFont);
		}
	}
}
