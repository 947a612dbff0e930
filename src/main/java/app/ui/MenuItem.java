package app.ui;

/**
 * A one-line text field: typed characters go in, clear (-8) or backspace takes the last one
 * out, fire submits.
 */
public final class MenuItem {
	public String title;
	// Shown in the field while it is empty.
	public String caption;
	// Where typed keys go while this field is active: the field itself.
	public MenuItem inputTarget = this;
	// 0 any text, 1 digits only.
	public int inputMode;
	public String text = "";
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean focused;
	// Drawn as stars, for a password.
	public boolean hidden;
	public boolean centered;
	public int maxLength = 100;
	public boolean submitted;

	public void setText(String text) {
		this.text = text;
	}

	public void setInputMode(int mode) {
		inputMode = mode;
	}

	/** The field is no longer edited. */
	public void close() {
		focused = false;
	}

	/** Touch screens: the active field is edited in the phone's own text box. */
	public static void showInput() {
		Hit.current.activeInput.openKeyboard();
	}

	/** The field is edited in the phone's own text box; OK puts the text in the field. */
	public void openKeyboard() {
		final MenuItem field = this;
		if (text == null) {
			text = "";
		}
		String shown = text.length() > maxLength ? text.substring(0, maxLength) : text;
		if (inputMode == 1) {
			for (int i = 0; i < shown.length(); i++) {
				if (shown.charAt(i) < '0' || shown.charAt(i) > '9') {
					shown = "";
					break;
				}
			}
		}
		final javax.microedition.lcdui.TextBox box = new javax.microedition.lcdui.TextBox(
				title, shown, maxLength, inputMode == 1
						? javax.microedition.lcdui.TextField.NUMERIC : javax.microedition.lcdui.TextField.ANY);
		final javax.microedition.lcdui.Command ok = new javax.microedition.lcdui.Command(
				Strings.okLabel, javax.microedition.lcdui.Command.OK, 1);
		box.addCommand(ok);
		box.addCommand(new javax.microedition.lcdui.Command(Strings.cancelLabel,
				javax.microedition.lcdui.Command.CANCEL, 2));
		box.setCommandListener(new javax.microedition.lcdui.CommandListener() {
			public void commandAction(javax.microedition.lcdui.Command c,
					javax.microedition.lcdui.Displayable d) {
				if (c == ok) {
					field.setText(box.getString());
				}
				javax.microedition.lcdui.Display.getDisplay(app.ui.main.GameMidlet.instance).setCurrent(Game.canvas);
			}
		});
		javax.microedition.lcdui.Display.getDisplay(app.ui.main.GameMidlet.instance).setCurrent(box);
	}

	/** At most that many characters; a longer text is cut. */
	public void setMaxLength(int length) {
		maxLength = length;
		if (text != null && text.length() > length) {
			text = text.substring(0, length);
		}
	}

	public void clear() {
		text = "";
	}

	public void reset() {
		text = "";
		submitted = false;
	}

	public void onKey(int k) {
		if (k == -8 || k == 8) {
			if (text.length() > 0) {
				text = text.substring(0, text.length() - 1);
			}
		} else if (k >= 32 && text.length() < maxLength && (inputMode == 0 || (k >= '0' && k <= '9'))) {
			text += (char) k;
		}
	}

	public void update() {
		if (Game.keyPressed[5]) {
			Game.keyPressed[5] = false;
			submitted = true;
		}
	}

	public void paint(Graphics g) {
		if (title != null && !centered) {
			Font.normalFont.drawString(g, title, x, y - 16, 0);
		}
		g.setColor(0x000000);
		g.fillRect(x, y, width, height);
		g.setColor(focused || centered ? 0xFFFF00 : 0x808080);
		g.drawRect(x, y, width, height);
		String shown = text.length() == 0 && caption != null ? caption : text;
		if (hidden) {
			shown = "";
			for (int i = 0; i < text.length(); i++) {
				shown += "*";
			}
		}
		if (centered) {
			Font.normalFont.drawString(g, shown, x + width / 2, y + 3, 2);
		} else {
			Font.normalFont.drawString(g, shown, x + 4, y + 3, 0);
		}
	}
}
