package app.ui;

import javax.microedition.lcdui.Image;

/**
 * A detail box: lines of text in a frame, at x, y, width by height. A line may start with
 * "|c|" or "|c|b|" (colour c, b 1 for bold) and a line "--" is a separator. Up to
 * extraStarSlot stars show under the text, starSlot of them lit.
 */
public final class DialogBox {
	// The detail box over the game screen, if any.
	public static DialogBox current;
	/**
	 * Every line takes 12 px. Scrolling and the star row are placed in steps of this height.
	 */
	private static final int LINE_HEIGHT = 12;
	// The text's colours by index, on the box's dark ground.
	private static final Font[] FONTS = { Font.titleFont, Font.positiveFont, Font.chatFont,
			Font.negativeFont, Font.positiveFont, Font.highlightFont, Font.normalFont, Font.heading };
	public int x;
	public int y;
	public int width;
	public int height;
	public String[] lines;
	// Space from the frame to the text.
	public int padding;
	// Least space between the box and the screen's edges.
	public int margin;
	// How long it shows, in ms (0: until it is replaced).
	public int duration;
	// An icon at the top left, if any.
	public Image image;
	// How far the text is moved up, for a box with more lines than room.
	public int scrollOffset;
	public byte starSlot;
	public byte extraStarSlot;
	private long shownAt;

	public void draw(Graphics g) {
		if (lines == null) {
			return;
		}
		long now = System.currentTimeMillis();
		// The clock starts on the first draw, not when the box is made, so a box set up early
		// still shows for its full duration.
		if (shownAt == 0) {
			shownAt = now;
		} else if (duration > 0 && now - shownAt > duration) {
			return;
		}
		// This keeps the box within margin of the side edges. If the box is wider than the screen,
		// max wins and it sits at margin.
		x = Math.max(margin, Math.min(x, Game.screenWidth - margin - width));
		// Only the bottom edge keeps the margin; the top may go up to 0.
		y = Math.max(0, Math.min(y, Game.screenHeight - margin - height));
		Frames.draw(g, x, y, width, height, 0xFFFFFF, true);
		if (image != null) {
			g.drawImage(image, x + 3, y + 3, 20);
		}
		int textTop = y + padding + 1;
		int textBottom = y + height - padding;
		// The clip keeps scrolled lines inside the frame. It is reset to the whole screen at the
		// end.
		g.setClip(x + 1, y + 1, width - 1, height - 1);
		for (int i = 0; i < lines.length; i++) {
			int top = textTop + i * LINE_HEIGHT - scrollOffset;
			// A line lying wholly above or below the text area is skipped.
			if (top + LINE_HEIGHT < textTop || top > textBottom) {
				continue;
			}
			drawLine(g, lines[i], top);
		}
		if (extraStarSlot > 0) {
			int size = 8;
			// The star row is centred: with 3 stars it starts 3 * 10 / 2 = 15 px left of the
			// middle.
			int left = x + width / 2 - extraStarSlot * (size + 2) / 2;
			// The stars sit over the place of the last two lines, so the text keeps those lines
			// blank for them.
			int top = textTop + lines.length * LINE_HEIGHT - scrollOffset - 2 * LINE_HEIGHT + 4;
			for (int i = 0; i < extraStarSlot; i++) {
				g.setColor(i < starSlot ? 0xFFD700 : 0x606060);
				g.fillArc(left + i * (size + 2), top, size, size, 0, 360);
			}
		}
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}

	private void drawLine(Graphics g, String line, int top) {
		if (line.equals("--")) {
			g.setColor(0x808080);
			g.fillRect(x + padding, top + LINE_HEIGHT / 2, width - 2 * padding, 1);
			return;
		}
		int color = 6;
		boolean bold = false;
		if (line.startsWith("|")) {
			int end = line.indexOf('|', 1);
			// There must be at least one character between the bars. A line starting "||" is drawn
			// unchanged, and a colour that is not a number keeps 6.
			if (end > 1) {
				color = parse(line.substring(1, end), color);
				line = line.substring(end + 1);
				if (line.length() >= 2 && line.charAt(1) == '|'
						&& (line.charAt(0) == '0' || line.charAt(0) == '1')) {
					bold = line.charAt(0) == '1';
					line = line.substring(2);
				}
			}
		}
		// A colour index outside the table falls back to 6.
		Font font = FONTS[color >= 0 && color < FONTS.length ? color : 6];
		if (bold) {
			font.drawString(g, line, x + width / 2, top, 2, Font.borderFont);
		} else {
			font.drawString(g, line, x + width / 2, top, 2);
		}
	}

	private static int parse(String digits, int fallback) {
		try {
			return Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
