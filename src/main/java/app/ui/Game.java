package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import app.ui.main.GameMidlet;

/**
 * The game canvas and the engine's shared state: screen size, keys and the game loop, which
 * updates and then draws the screen started last.
 */
public final class Game extends Canvas implements Runnable, Callback {
	/**
	 * Set by the constructor, so it is null until a Game is made.
	 */
	public static Game canvas;
	public static LoginScreen loginScreen;
	public static Menu popupMenu = new Menu();
	public static SoftkeyBar softkeyBar = new SoftkeyBar();
	// The game server session; stop() logs out.
	public static Session connection;
	// The server and the account of the login in use (the server's name is "" before a login).
	public static Login session = new Login();
	// Server options: enabled lets a clan officer reach the clan row of the main menu.
	public static Config config = new Config();
	// The look of the slide-in panels.
	public static PanelFrame frame = new PanelFrame();
	// The slide-in panel, and the second one beside it on screens wider than two panels.
	public static ItemMenu inventoryScreen;
	public static ItemMenu secondaryMenu;
	public static boolean touchMode;
	// Small screens: the panel's close button sits in its top row.
	public static boolean compactLayout;
	// The paged lists show "pull for more" hints and a loading icon past their ends.
	public static boolean showScrollHints = true;
	public static int screenWidth;
	public static int screenHeight;
	public static int halfWidth;
	public static int halfHeight;
	public static int tick;
	// Effects on a character or monster are raised this far above its feet.
	public static int offsetY = -16;
	public static boolean pointerPressed;
	public static boolean pointerReleased;
	// The pointer moved while held (this frame), and it is held.
	public static boolean pointerDragged;
	public static boolean pointerDown;
	public static int pointerX;
	public static int pointerY;
	// Where the pointer went down; the panels move it along as they follow a drag.
	public static int dragStartX;
	public static int dragStartY;
	// Where the last popup menu was opened: a detail box sits just above it.
	public static Point pointer = new Point(0, 0);
	// The raw code of the key pressed last, for a text field that takes typed keys (0: none).
	public static int pendingKey;
	// Held and newly pressed keys by index: 2 up, 4 left, 5 fire, 6 right, 8 down, 12 and 13
	// the left and right soft keys.
	public static boolean[] keyDown = new boolean[14];
	// Presses (their codes) and releases, in the order they came.
	private static final Vector keys = new Vector();
	/**
	 * A marker compared by identity, so it can never match an Integer key code in keys.
	 */
	private static final Object RELEASED = new Object();
	public static boolean[] keyPressed = new boolean[14];
	// The dialog that showConfirm, showNotice or showMessage put up last.
	private static ItemList dialog;
	// The menu's developer rows work (the application property Developer-Mode: true).
	public boolean developerMode;

	/** The server and the account a session logged in with. */
	public static final class Login {
		public final Server server = new Server();
		public final Account account = new Account();
	}

	public static final class Server {
		public String name = "";
	}

	public static final class Account {
		String username = "";

		public String getUsername() {
			return username;
		}
	}

	public static final class Config {
		public boolean enabled;
	}

	public Game() {
		canvas = this;
		setFullScreenMode(true);
		// Sets the screen size fields before the screens below are built, which may read them.
		sizeChanged(getWidth(), getHeight());
		// Without a MIDlet instance, developer mode stays off.
		developerMode = GameMidlet.instance != null
				&& "true".equals(GameMidlet.instance.getAppProperty("Developer-Mode"));
		// The panel's settings, as saved before the last restart.
		Graphics.mode = Settings.loadSetting("lowGraphic", 0);
		// Server chat is on when the saved value is 0, which is also the default.
		DialogHelper.serverChat = Settings.loadSetting("serverchat", 0) == 0;
		DialogHelper.analogMode = Settings.loadSetting("analog", 0);
		loginScreen = new LoginScreen();
		inventoryScreen = new ItemMenu();
		// allLabels[0] holds the same array as itemRows, not a copy.
		inventoryScreen.itemRows = Strings.mainTabs;
		inventoryScreen.allLabels[0] = inventoryScreen.itemRows;
	}

	public void run() {
		// A frame lasts the mod's time in ms (td<N> sets it), whatever it took.
		while (true) {
			long start = System.currentTimeMillis();
			tick++;
			try {
				frame();
			} catch (RuntimeException e) {
				// One bad frame is dropped; the game goes on.
				e.printStackTrace();
			}
			repaint();
			serviceRepaints();
			// With a 50 ms frame time, a 30 ms frame sleeps 20 ms; a 48 ms frame still sleeps the
			// 5 ms floor.
			long wait = GameMidlet.instance.frameTime() - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 5 ? wait : 5);
			} catch (InterruptedException e) {
				// An interrupt ends the loop, and with it the thread running the game.
				return;
			}
		}
	}

	/** One frame's work: the messages received, then the input of what is shown on top. */
	private void frame() {
		// Messages come first, so this frame's input and update see their effects.
		if (connection != null) {
			connection.dispatch();
		}
		// One press a frame (the panel's text input reads one pending key a frame).
		while (keys.size() > 0) {
			// Releases ahead of the first press are all used up here; later presses stay queued
			// for the next frames.
			Object key = keys.elementAt(0);
			keys.removeElementAt(0);
			if (key == RELEASED) {
				// The release carries no code, so every held key is cleared.
				for (int i = 0; i < keyDown.length; i++) {
					keyDown[i] = false;
				}
			} else {
				handleKey(((Integer) key).intValue());
				break;
			}
		}
		// Only one of these takes input in a frame: the popup menu, else the panel, else the
		// current screen.
		if (popupMenu.visible) {
			popupMenu.update();
		} else if (inventoryScreen.active) {
			// The slid-in panel takes the input (its text input first); the screen under it waits.
			inventoryScreen.handleInput();
			inventoryScreen.updateInput();
			inventoryScreen.update();
		} else if (Hit.current != null) {
			Hit.current.update();
		}
		// The second panel updates every frame, even while something else takes the input.
		if (secondaryMenu != null && secondaryMenu.active) {
			secondaryMenu.update();
		}
	}

	protected void paint(javax.microedition.lcdui.Graphics g) {
		Graphics graphics = new Graphics(g);
		// Drawn back to front: the screen, the panels, their text inputs, the popup, then
		// ScreenHelper on top.
		if (Hit.current != null) {
			Hit.current.render(graphics);
		}
		if (inventoryScreen.active) {
			inventoryScreen.paint(graphics);
		}
		if (secondaryMenu != null && secondaryMenu.active) {
			secondaryMenu.paint(graphics);
		}
		// A panel's text input over the panels (and over the private-message window).
		paintInput(graphics, inventoryScreen);
		paintInput(graphics, secondaryMenu);
		if (popupMenu.visible) {
			popupMenu.paint(graphics);
		}
		ScreenHelper.paint(graphics);
	}

	private static void paintInput(Graphics graphics, ItemMenu panel) {
		if (panel != null && panel.active && panel.chatPanel != null && panel.chatPanel.visible) {
			// Undoes any translation and clip a panel's paint left, so the input is placed in
			// screen coordinates.
			graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
			graphics.setClip(0, 0, screenWidth, screenHeight);
			panel.chatPanel.paint(graphics);
		}
	}

	protected void sizeChanged(int w, int h) {
		screenWidth = w;
		screenHeight = h;
		halfWidth = w / 2;
		halfHeight = h / 2;
		// Screens under 320 pixels high count as compact.
		compactLayout = h < 320;
	}

	/** The game's icon: a small orange disc. */
	public void paintIcon(int x, int y, Graphics g) {
		g.setColor(0xFF9800);
		g.fillArc(x - 6, y - 6, 12, 12, 0, 360);
	}

	/** Leaves the game: logs out, then ends the MIDlet. */
	public void exit() {
		if (connection != null) {
			connection.stop();
		}
		if (GameMidlet.instance != null) {
			GameMidlet.instance.notifyDestroyed();
		}
	}

	/** Keys arrive on the event thread; the game loop takes them at the start of its frame. */
	protected void keyPressed(int keyCode) {
		// Vector's methods are synchronized; the game loop is the only place that takes keys out.
		keys.addElement(new Integer(keyCode));
	}

	private static void handleKey(int keyCode) {
		// Kept for every press, even one no screen acts on, until resetInput clears it.
		pendingKey = keyCode;
		// Left and right, which the soft-button screens do not map, for moving and choosing.
		if (keyCode == -3 || keyCode == -4) {
			// keyPressed stays set until resetKeys; keyDown stays set until the next release is
			// taken.
			keyDown[keyCode == -3 ? 4 : 6] = true;
			keyPressed[keyCode == -3 ? 4 : 6] = true;
		}
		if (popupMenu.visible) {
			popupMenu.handleKey(keyCode);
		} else if (Hit.current != null) {
			Hit.current.handleKey(keyCode);
			// handleKey always reaches the screen, but onKey only when no panel is slid in.
			if (!inventoryScreen.active) {
				Hit.current.onKey(keyCode);
			}
		}
	}

	protected void keyReleased(int keyCode) {
		// The released key's code is not kept; frame() clears every held key when it takes this
		// marker.
		keys.addElement(RELEASED);
	}

	protected void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		dragStartX = x;
		dragStartY = y;
		// These flags stay set across frames until resetPointer clears them.
		pointerPressed = true;
		pointerDown = true;
		pointerDragged = false;
	}

	protected void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerDragged = true;
	}

	protected void pointerReleased(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerReleased = true;
		pointerDown = false;
	}

	public static boolean isPointerIn(int x, int y, int w, int h) {
		// The right and bottom edges are outside: x + w itself does not count.
		return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
	}

	/** Whether a point of the map is on the screen. */
	public static boolean isVisible(int x, int y) {
		// Map points up to 20 pixels off any edge still count as visible, and the edges are
		// inclusive.
		return x >= DialogHelper.cameraX - 20 && x <= DialogHelper.cameraX + screenWidth + 20
				&& y >= DialogHelper.cameraY - 20 && y <= DialogHelper.cameraY + screenHeight + 20;
	}

	public static void resetPointer() {
		pointerPressed = false;
		pointerReleased = false;
		pointerDragged = false;
	}

	/** Drops every key and pointer event not handled yet, so none acts twice. */
	public static void resetInput() {
		resetKeys();
		resetPointer();
		pendingKey = 0;
	}

	/** A box with the text and an OK button over the current screen. */
	public static void showMessage(String text) {
		ItemList box = new ItemList(text);
		box.addElement(new Button(Strings.okLabel, null, 0, null));
		showDialog(box);
	}

	/** Like showMessage; OK also hands the action to the game (8885: settings need a restart). */
	public static void showNotice(String text, int action) {
		ItemList box = new ItemList(text);
		box.addElement(new Button(Strings.okLabel, canvas, action, null));
		showDialog(box);
	}

	/** A question over the current screen with its two answers. */
	public static void showConfirm(String text, Button yes, Button no) {
		ItemList box = new ItemList(text);
		box.addElement(yes);
		box.addElement(no);
		showDialog(box);
	}

	private static void showDialog(ItemList box) {
		// Only the latest dialog is remembered, so hideDialog can close just that one.
		dialog = box;
		popupMenu.show(box);
	}

	/** Closes the dialog of showConfirm, showNotice or showMessage if it is still up. */
	public static void hideDialog() {
		// Checks the popup still shows this dialog, so a popup opened since is left open.
		if (dialog != null && popupMenu.isShowing(dialog)) {
			popupMenu.close();
		}
		dialog = null;
	}

	/** The notice's OK: 8885 (graphics changed) ends the game so that it starts anew. */
	public void perform(int actionId, Object param) {
		// Any other action id does nothing.
		if (actionId == 8885) {
			exit();
		}
	}

	/** A turning loading mark: eight dots around (x, y), the brightest one moving each frame. */
	public static void drawLoadingIcon(int x, int y, Graphics g) {
		for (int i = 0; i < 8; i++) {
			// The shade runs from 0x30 to 0xF4 in steps of 0x1C. At tick 0, dot 7 is brightest;
			// each tick the brightest dot moves one index lower.
			int shade = 0x30 + ((i + tick) % 8) * 0x1C;
			g.setColor((shade << 16) | (shade << 8) | shade);
			// A 5 by 5 dot centered on the point, in a gray with equal red, green and blue.
			g.fillArc(x + DOT_X[i] - 2, y + DOT_Y[i] - 2, 5, 5, 0, 360);
		}
	}

	/**
	 * Clockwise from the top, about 8 pixels from the center.
	 */
	private static final int[] DOT_X = { 0, 6, 8, 6, 0, -6, -8, -6 };
	private static final int[] DOT_Y = { -8, -6, 0, 6, 8, 6, 0, -6 };

	/** The map's layered effects (EffectLayer), in map coordinates. */
	public static void drawMapEffects(Graphics g) {
		// The size is read on each pass, so an effect added while drawing is drawn too.
		for (int i = 0; i < EffectLayer.effects.size(); i++) {
			((Effect) EffectLayer.effects.elementAt(i)).draw(g);
		}
	}

	public static void resetKeys() {
		for (int i = 0; i < keyPressed.length; i++) {
			// Only keyPressed is cleared; keyDown is left as it is.
			keyPressed[i] = false;
		}
	}
}
