/*
 * Shows a single shared dialog with a wrapped message, a column of MenuItem fields and cancel and
 * confirm buttons. init sizes and places everything, then calls start. In phase 3 or 5 with
 * exactly one field, start opens a DetailInfo input bar instead of focusing the fields. perform
 * handles the buttons: action 1 restarts DialogHelper and drops the singleton, and action 2 checks
 * that the fields have text, submits them to ChatManager and restarts DialogHelper.
 */
package app.ui;

public final class MessageScreen extends Hit implements Callback {
	public MenuItem[] items;
	private int x;
	private int y;
	private int width;
	private int height;
	private String[] lines;
	private String message;
	private DetailInfo inputBar;
	private int selected;
	private int itemCount;

	private static MessageScreen instance;

	/**
	 * Created on first use. clears and the cancel action set it back to null, so the next call
	 * builds a fresh dialog.
	 */
	public static MessageScreen getInstance() {
		if (instance == null) {
			instance = new MessageScreen();
		}
		return instance;
	}

	public final void start() {
		// A single field in these phases is edited through a separate input
		if ((ScreenPhase.current == 5 && items.length == 1)
				|| (ScreenPhase.current == 3 && items.length == 1)) {
			// The input bar uses the message as its prefix and the field caption as its title, and
			// starts with empty text.
			inputBar = new DetailInfo();
			inputBar.prefix = message;
			inputBar.input.title = items[0].caption;
			inputBar.text = "";
			inputBar.visible = true;
			inputBar.input.setInputMode(0);
			if (Game.touchMode)
				MenuItem.showInput();
		} else {
			// Otherwise the selection returns to the first field before the base class starts.
			selected = 0;
			super.start();
		}
	}

	public final void init(int itemCount, String message) {
		this.itemCount = itemCount;
		this.message = message;
		// Width is the screen width minus 20, capped at 320. For example, a 240 screen gives 220,
		// x = 10, and text wrapping at 200.
		width = Game.screenWidth - 20;
		if (width > 320) {
			width = 320;
		}

		HitTester.clear();
		lines = Font.normalFont.wrap(message, width - 20);
		x = (Game.screenWidth - width) / 2;
		items = new MenuItem[this.itemCount];
		// Each field takes 35 pixels and each wrapped line after the first adds 20. With 2 fields
		// and 3 lines: 70 + 40 + 40 = 150.
		height = items.length * 35 + (lines.length - 1) * 20 + 40;
		// For a 320-high screen in that example, y = 320 − 150 − 40 − 40 = 90.
		y = (Game.screenHeight - height - 40) - (lines.length - 1) * 20;
		for (int i = 0; i < items.length; i++) {
			items[i] = new MenuItem();
			items[i].title = "";
			items[i].x = x + 10;
			// Fields start below the text block and are spaced 35 pixels apart.
			items[i].y = y + 35 + (lines.length - 1) * 20 + i * 35;
			items[i].width = width - 20;
			items[i].height = lineHeight + 2;
			if (Game.touchMode) {
				items[0].focused = false;
			} else {
				items[0].focused = true;
			}

			if (!Game.touchMode) {
				activeInput = items[0].inputTarget;
			}

		}
		firstButton = new Button(Strings.cancelLabel, this, 1, null);
		thirdButton = new Button(Strings.confirmLabel, this, 2, null);

		// In touch mode both buttons sit centered below the box
		if (Game.touchMode) {
			thirdButton.x = (Game.screenWidth / 2) + 18;
			firstButton.x = (Game.screenWidth / 2) - 85;
			// Both buttons share one row, 5 pixels under the box.
			thirdButton.y = (firstButton.y = y + height + 5);
		}

		start();
	}

	public final void render(Graphics g) {
		DialogHelper.getInstance().render(g);
		Frames.draw(g, x, y, width, height, 0xFFFFFFFF, true);
		for (int i = 0; i < lines.length; i++) {
			// Lines are 20 pixels apart and are passed the screen's horizontal centre.
			Font.normalFont.drawString(g, lines[i], Game.screenWidth / 2, y + 15 + (i * 20), 2);
		}
		for (int i = 0; i < items.length; i++) {
			items[i].paint(g);
		}
		super.render(g);
	}

	public final void stop() {
		DialogHelper.getInstance().stop();
		for (int i = 0; i < items.length; i++) {
			items[i].close();
		}
	}

	public final void onKey(int keyCode) {
		// Only the first focused field receives the key, then the base class handles it.
		for (int i = 0; i < items.length; i++) {
			if (items[i].focused) {
				items[i].onKey(keyCode);
				break;
			}
		}
		super.onKey(keyCode);
	}

	public final void update() {
		// Slot 2 moves the selection back and slot 8 moves it forward, wrapping at both ends; with
		// 3 fields, going back from 0 lands on 2.
		if (Game.keyPressed[2]) {
			selected--;
			if (selected < 0) {
				selected = items.length - 1;
			}
		} else if (Game.keyPressed[8]) {
			selected++;
			if (selected > items.length - 1) {
				selected = 0;
			}
		}
		if (Game.keyPressed[2] || Game.keyPressed[8]) {
			Game.resetKeys();
			for (int i = 0; i < items.length; i++) {
				if (selected == i) {
					items[i].focused = true;
					if (!Game.touchMode) {
						activeInput = items[i].inputTarget;
					}
				} else {
					items[i].focused = false;
				}
				// A pointer press over a field makes it the selection and ends the loop, so later
				// fields keep their focus for this pass.
				if (Game.pointerPressed) {
					if (Game.isPointerIn(items[i].x, items[i].y, items[i].width,
							items[i].height)) {
						selected = i;
						break;
					}
				}
			}
		}
		super.update();
		Game.resetKeys();
	}

	public final void perform(int action, Object param) {
		// Cancel restarts the dialog helper and clears the singleton.
		if (action == 1) {
			DialogHelper.getInstance().start();
			instance = null;
		}
		if (action == 2) {

			if ((ScreenPhase.current == 5 && items.length == 1)
					|| (ScreenPhase.current == 3 && items.length == 1)) {
				// The single-field case takes its text from the input bar; null or empty text
				// shows a message and keeps the dialog open.
				if (inputBar.input.text != null
						&& !inputBar.input.text.equals("")) {
					items[0].setText(inputBar.input.text);
					ChatManager.getInstance().submit(items);
					DialogHelper.getInstance().start();
					return;
				} else {
					Game.showMessage(Strings.emptyFieldMessage);
					return;
				}
			} else {
				// Otherwise every field needs text, and the first empty one stops submission.
				for (int i = 0; i < items.length; i++) {
					if (items[i].text == null || items[i].text.equals("")) {
						Game.showMessage(Strings.emptyFieldMessage);
						return;
					}
				}
			}
			ChatManager.getInstance().submit(items);
			DialogHelper.getInstance().start();
			return;
		}
	}

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}

	static {
		Static.regClass(29);
		cinitclone();
	}
}
