package app.ui;

import javax.microedition.lcdui.Canvas;

/**
 * The game canvas and the engine's shared state: screen size, keys and the game loop, which
 * updates and then draws the screen started last.
 */
public final class Game extends Canvas implements Runnable {
	public static Game canvas;
	public static LoginScreen loginScreen;
	public static Menu popupMenu = new Menu();
	public static SoftkeyBar softkeyBar = new SoftkeyBar();
	// The game server session; stop() logs out.
	public static Session bot;
	public static boolean touchMode;
	public static int screenWidth;
	public static int screenHeight;
	public static int halfWidth;
	public static int tick;
	// Effects on a character or monster are raised this far above its feet.
	public static int offsetY = -16;
	public static boolean pointerPressed;
	public static boolean pointerReleased;
	public static int pointerX;
	public static int pointerY;
	// Held and newly pressed keys by index: 2 up, 4 left, 5 fire, 6 right, 8 down, 12 and 13
	// the left and right soft keys.
	public static boolean[] keyDown = new boolean[14];
	public static boolean[] keyPressed = new boolean[14];

	public Game() {
		canvas = this;
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		halfWidth = screenWidth / 2;
		loginScreen = new LoginScreen();
	}

	public void run() {
		// A frame lasts the mod's load setting in ms (td<N> sets it), whatever it took.
		while (true) {
			long start = System.currentTimeMillis();
			tick++;
			if (bot != null) {
				bot.dispatch();
			}
			if (popupMenu.visible) {
				popupMenu.update();
			} else if (Hit.current != null) {
				Hit.current.update();
			}
			repaint();
			serviceRepaints();
			long wait = GameHelper.loadPercent - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 5 ? wait : 5);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected void paint(javax.microedition.lcdui.Graphics g) {
		if (Hit.current != null) {
			Hit.current.render(new Graphics(g));
		}
		if (popupMenu.visible) {
			popupMenu.paint(new Graphics(g));
		}
	}

	protected void sizeChanged(int w, int h) {
		screenWidth = w;
		screenHeight = h;
		halfWidth = w / 2;
	}

	/** The game's icon: a small orange disc. */
	public void paintIcon(int x, int y, Graphics g) {
		g.setColor(0xFF9800);
		g.fillArc(x - 6, y - 6, 12, 12, 0, 360);
	}

	protected void keyPressed(int keyCode) {
		if (popupMenu.visible) {
			popupMenu.handleKey(keyCode);
		} else if (Hit.current != null) {
			Hit.current.handleKey(keyCode);
			Hit.current.onKey(keyCode);
		}
	}

	protected void keyReleased(int keyCode) {
		for (int i = 0; i < keyDown.length; i++) {
			keyDown[i] = false;
		}
	}

	protected void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerPressed = true;
	}

	protected void pointerReleased(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerReleased = true;
	}

	public static boolean isPointerIn(int x, int y, int w, int h) {
		return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
	}

	/** Whether a point of the map is on the screen. */
	public static boolean isVisible(int x, int y) {
		return x >= DialogHelper.cameraX - 20 && x <= DialogHelper.cameraX + screenWidth + 20
				&& y >= DialogHelper.cameraY - 20 && y <= DialogHelper.cameraY + screenHeight + 20;
	}

	public static void resetPointer() {
		pointerPressed = false;
		pointerReleased = false;
	}

	/** A box with the text and an OK button over the current screen. */
	public static void showMessage(String text) {
		ItemList box = new ItemList(text);
		box.addElement(new Button(Strings.okLabel, null, 0, null));
		popupMenu.show(box);
	}

	public static void resetKeys() {
		for (int i = 0; i < keyPressed.length; i++) {
			keyPressed[i] = false;
		}
	}
}
