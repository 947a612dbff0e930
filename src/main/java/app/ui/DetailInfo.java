package app.ui;

public final class DetailInfo implements Callback {
	private static DetailInfo instance;
	private long lastClickTime = 0;
	public MenuItem input;
	public boolean visible = false;// the bar is open
	public Drawable listener;
	public Button okButton;
	public Button cancelButton;
	private int dialogX, dialogY, dialogW, dialogH;
	public String text;
	public String prefix = Strings.promptPrefix + " ";
	// The field's length limit; a prompt may set a shorter one, which lasts until the bar closes.
	private static final int MAX_LENGTH = 80;

	static {
		Static.regClass(52);
		cinitclone();
	}

	public DetailInfo() {
		input = new MenuItem();
		input.title = Strings.promptPrefix;
		// Input width leaves a 16 px margin on each side, capped at 250, and is centred; a 240 px
		// screen gives w 208 and x 16.
		input.width = Game.screenWidth - 32;
		if (input.width > 250) {
			input.width = 250;
		}
		input.height = ProgressBar.titleHeight + 2;
		input.x = Game.screenWidth / 2 - input.width / 2;
		input.centered = true;
		input.maxLength = MAX_LENGTH;
	}

	/** Once the bar is closed, the next prompt starts from the usual length limit. */
	private void restoreLimit() {
		if (!visible) {
			input.setMaxLength(MAX_LENGTH);
		}
	}

	/**
	 * cancelButton is created only in layout(), so layout() must run before open, openText, poll or
	 * handleKey.
	 */
	public final void open(int keyCode, Drawable listener, String text) {
		cancelButton.label = Strings.emptyLabel;

		this.text = text;

		// The key is forwarded first, and the dialog activates only if it produced text and no
		// other dialog is showing.
		this.input.onKey(keyCode);

		if (!this.input.text.equals("") && !Game.popupMenu.visible) {
			this.listener = listener;
			visible = true;
		}
	}

	public final void openText(String text) {
		cancelButton.label = Strings.emptyLabel;

		this.text = text;

		if (!Game.popupMenu.visible) {
			visible = true;
			if (Game.touchMode)
				input.reset();
		}
	}

	public final void poll() {
		if (!visible)
			return;

		input.update();

		// The flag is cleared before the listener runs, so each submission is delivered once.
		if (input.submitted) {
			input.submitted = false;
			listener.submit(input.text, text);
			input.setText("");
			cancelButton.label = Strings.emptyLabel;
			restoreLimit();
		}
	}

	/** Draws the bar alone. */
	public final void paint(Graphics g) {
		if (!visible)
			return;
		Frames.draw(g, dialogX, dialogY,
				dialogW, dialogH, 0xffffffff, true);
		Font.normalFont.drawString(g,  prefix + text, input.x, input.y - (Game.touchMode ? 17 : 12), 0);
		// The soft keys: okButton, none, cancelButton
		Game.softkeyBar.paint(g, okButton, null,
				cancelButton);
		// The text field
		input.paint(g);
	}

	public final void layout() {
		okButton = new Button(Strings.okLabel, this, 8000,
				1, Game.screenHeight - ProgressBar.buttonGap + 1);
		cancelButton = new Button(Strings.cancelLabel, this, 8001,
				Game.screenWidth - 70, Game.screenHeight - ProgressBar.buttonGap
						+ 1);

		dialogW = input.width + 28;
		dialogH = input.height + 26;
		dialogX = Game.screenWidth / 2 - dialogW / 2;
		dialogY = input.y - 18;

		if (dialogW > 320) {
			dialogW = 320;
		}
		okButton.x = dialogX;
		cancelButton.x = dialogX + dialogW - 68;

		if (Game.touchMode) {
			input.y -= 5;
			dialogY -= 20;
			dialogH += 30;

			// On touch screens the 68 px buttons sit either side of centre with a 10 px gap; a 240
			// px screen gives okButton.x 47 and cancelButton.x 125.
			okButton.x = Game.screenWidth / 2 - 68 - 5;
			cancelButton.x = Game.screenWidth / 2 + 5;

			okButton.y = Game.screenHeight - 30;
			cancelButton.y = Game.screenHeight - 30;
		}
	}

	public static DetailInfo getInstance() {
		if (instance == null) {
			instance = new DetailInfo();
			return instance;
		}
		return instance;
	}

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}

	@Override
	public final void perform(int code, Object data) {
		switch (code) {
		
		case 8001: // Cancel
		{
			HitTester.clear();
			// Cancel closes the dialog and notifies the listener only when the input is empty;
			// otherwise it just clears the text.
			if (input.text.equals("")) {
				this.visible = false;
				this.listener.cancel();

			}
			this.input.clear();
			restoreLimit();
		}
			break;
		case 8000: // OK
		{
			HitTester.clear();
			if (this.listener != null) {
				// No second submission within one second
				long now;

				// OK presses within 1000 ms of the last accepted one are ignored; lastClickTime
				// starts at 0, so the first press passes.
				if ((now = System.currentTimeMillis())
							- lastClickTime < 1000)
						return;
					lastClickTime = now;
				this.listener.submit(this.input.text, this.text);
				this.input.setText("");
				this.cancelButton.label = Strings.emptyLabel;
				restoreLimit();
				return;
			}
		}
			break;
		}
	}

	public final void handleKey(int key) {
		if (this.visible) {
			this.input.onKey(key);
		}
		// The cancel label shows only while the input holds text.
		if (this.input.text.equals(""))
		{
			cancelButton.label = Strings.emptyLabel;

		} else {
			cancelButton.label = Strings.cancelLabel;
		}
	}
}
