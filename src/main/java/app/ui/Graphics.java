package app.ui;

/**
 * What the engine draws with: the canvas's lcdui graphics for one frame.
 */
public final class Graphics {
	final javax.microedition.lcdui.Graphics g;

	public Graphics(javax.microedition.lcdui.Graphics g) {
		this.g = g;
	}

	public void setColor(int color) {
		g.setColor(color);
	}

	public void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}
}
