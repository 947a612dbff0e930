package app.ui;

/**
 * A text style: the system font in one color. Anchor 0 is left, 1 right, 2 centered.
 */
public final class Font {
	public static Font normalFont = new Font(0xFFFFFF);
	public static Font highlightFont = new Font(0xFFFF00);

	private static final int[] ANCHORS = { 0x14, 0x18, 0x11 };
	private final javax.microedition.lcdui.Font font = javax.microedition.lcdui.Font.getFont(
			javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN,
			javax.microedition.lcdui.Font.SIZE_SMALL);
	private final int color;

	private Font(int color) {
		this.color = color;
	}

	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		g.g.setFont(font);
		g.g.setColor(color);
		g.g.drawString(text, x, y, ANCHORS[anchor]);
	}

	public int getWidth(String text) {
		return font.stringWidth(text);
	}
}
