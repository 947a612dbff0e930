package app.ui;

/**
 * A one-line text field: typed characters go in, clear (-8) or backspace takes the last one
 * out, fire submits.
 */
public final class MenuItem {
	public String title;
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
		} else if (k >= 32 && text.length() < maxLength) {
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
		String shown = text;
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
