package app.ui;

/**
 * What the engine draws with: the canvas's lcdui graphics for one frame.
 */
public final class Graphics {
	// 1: low graphics, at most ten effects a frame.
	public static int mode;
	// The folder of the images for this screen size: /x<rDir>/...
	public static String rDir = "1";
	final javax.microedition.lcdui.Graphics g;

	public Graphics(javax.microedition.lcdui.Graphics g) {
		this.g = g;
	}

	public void setColor(int color) {
		g.setColor(color);
	}

	public void setStrokeStyle(int style) {
		g.setStrokeStyle(style);
	}

	public void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public void fillArc(int x, int y, int w, int h, int start, int arc) {
		g.fillArc(x, y, w, h, start, arc);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	public void translate(int x, int y) {
		g.translate(x, y);
	}

	public int getTranslateX() {
		return g.getTranslateX();
	}

	public int getTranslateY() {
		return g.getTranslateY();
	}

	public void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}
}
