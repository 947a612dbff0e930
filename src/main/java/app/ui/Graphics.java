package app.ui;

import javax.microedition.lcdui.Image;

/**
 * What the engine draws with: the canvas's lcdui graphics for one frame.
 */
public final class Graphics {
	// 1: low graphics, at most ten effects a frame.
	public static int mode;
	// The folder of the images for this screen size: /x<rDir>/...
	public static String rDir = "1";
	/**
	 * Package-private so that Font can set the lcdui font directly.
	 */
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

	/** Draws the image at (x, y) by the lcdui anchor (0: top left); no image draws nothing. */
	public void drawImage(Image image, int x, int y, int anchor) {
		if (image != null) {
			// Anchor 0 becomes 20 (TOP | LEFT); other anchors are passed on unchanged.
			g.drawImage(image, x, y, anchor == 0 ? 20 : anchor);
		}
	}

	/**
	 * Draws the part of the image at (sx, sy), w wide and h high, turned by transform (a lcdui
	 * Sprite transform), at (x, y) by the anchor; no image, or a part outside it, draws nothing.
	 */
	public void drawRegion(Image image, int sx, int sy, int w, int h, int transform, int x, int y,
			int anchor) {
		// A region outside the image is skipped, since lcdui's drawRegion throws
		// IllegalArgumentException for one.
		if (image != null && w > 0 && h > 0 && sx >= 0 && sy >= 0 && sx + w <= image.getWidth()
				&& sy + h <= image.getHeight()) {
			g.drawRegion(image, sx, sy, w, h, transform, x, y, anchor == 0 ? 20 : anchor);
		}
	}

	/** The image's width, 0 for no image. */
	public static int imageWidth(Image image) {
		return image == null ? 0 : image.getWidth();
	}
}
