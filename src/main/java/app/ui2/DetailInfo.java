package app.ui2;

public final class DetailInfo implements Drawable {
	private static DetailInfo instance;
	private long lastClickTime = 0;
	public MenuItem input;
	public boolean active = false;// 窗口激活
	public Drawable listener;
	public Button okb;
	public Button cb;
	private int dialogX, dialogY, dialogW, dialogH;
	public String text;
	public String prefix = Game.promptPrefix + " ";

	static {
		Static.regClass(52);
		cinitclone();
	}

	public DetailInfo() {
		input = new MenuItem();
		input.title = Game.promptPrefix;
		// Input width leaves a 16 px margin on each side, capped at 250, and is centred; a 240 px
		// screen gives w 208 and x 16.
		input.w = TROUtil.screenWidth - 32;
		if (input.w > 250) {
			input.w = 250;
		}
		input.h = ProgressBar.titleHeight + 2;
		input.x = TROUtil.screenWidth / 2 - input.w / 2;
		input.centered = true;
		input.maxLength = 80;
	}

	/**
	 * cb is created only in layout(), so layout() must run before open, openText, poll or
	 * handleKey.
	 */
	public final void open(int keyCode, Drawable listener, String text) {
		cb.label = Game.emptyLabel;

		this.text = text;

		// The key is forwarded first, and the dialog activates only if it produced text and no
		// other dialog is showing.
		this.input.keyPressed(keyCode);

		if (!this.input.text.equals("") && TROUtil.activeDialog == null) {
			this.listener = listener;
			active = true;
		}
	}

	public final void openText(String text) {
		cb.label = Game.emptyLabel;

		this.text = text;

		if (TROUtil.activeDialog == null) {
			active = true;
			if (TROUtil.touch)
				input.reset();
		}
	}

	public final void poll() {
		if (!active)
			return;

		input.update();

		// The flag is cleared before the listener runs, so each submission is delivered once.
		if (input.submitted) {
			input.submitted = false;
			listener.submit(input.text, text);
			input.setText("");
			cb.label = Game.emptyLabel;
		}
	}

	/** 只绘制窗口 * */
	public final void paint(Candidate candidate) {
		if (!active)
			return;
		Renderer.drawPanel(candidate, dialogX, dialogY,
				dialogW, dialogH, 0xffffffff, true);
		TextRenderer.font.drawString(candidate,  prefix + text, input.x, input.y - (TROUtil.touch ? 17 : 12), 0);
		// 绘制按钮  okb, null, cb
		ButtonBar.drawButtons(candidate, okb, null,
				cb);
		// 绘制输入框
		input.paint(candidate);
	}

	public final void layout() {
		okb = new Button(Game.okLabel, this, 8000,
				1, TROUtil.screenHeight - ProgressBar.buttonGap + 1);
		cb = new Button(Game.cancelLabel, this, 8001,
				TROUtil.screenWidth - 70, TROUtil.screenHeight - ProgressBar.buttonGap
						+ 1);

		dialogW = input.w + 28;
		dialogH = input.h + 26;
		dialogX = TROUtil.screenWidth / 2 - dialogW / 2;
		dialogY = input.y - 18;

		if (dialogW > 320) {
			dialogW = 320;
		}
		okb.x = dialogX;
		cb.x = dialogX + dialogW - 68;

		if (TROUtil.touch) {
			input.y -= 5;
			dialogY -= 20;
			dialogH += 30;

			// On touch screens the 68 px buttons sit either side of centre with a 10 px gap; a 240
			// px screen gives okb.x 47 and cb.x 125.
			okb.x = TROUtil.screenWidth / 2 - 68 - 5;
			cb.x = TROUtil.screenWidth / 2 + 5;

			okb.y = TROUtil.screenHeight - 30;
			cb.y = TROUtil.screenHeight - 30;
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
	public final void handleEvent(int code, Object data) {
		switch (code) {
		
		case 8001: // 取消
		{
			EventPump.flush();
			// Cancel closes the dialog and notifies the listener only when the input is empty;
			// otherwise it just clears the text.
			if (input.text.equals("")) {
				this.active = false;
				this.listener.cancel();

			}
			this.input.clear();
		}
			break;
		case 8000: // OK
		{
			EventPump.flush();
			if (this.listener != null) {
				// 1秒内不重复提交
				long now;

				// OK presses within 1000 ms of the last accepted one are ignored; lastClickTime
				// starts at 0, so the first press passes.
				if ((now = System.currentTimeMillis())
							- lastClickTime < 1000)
						return;
					lastClickTime = now;
				this.listener.submit(this.input.text, this.text);
				this.input.setText("");
				this.cb.label = Game.emptyLabel;
				return;
			}
		}
			break;
		}
	}

	public final void handleKey(int key) {
		if (this.active) {
			this.input.keyPressed(key);
		}
		// The cancel label shows only while the input holds text.
		if (this.input.text.equals(""))
		{
			cb.label = Game.emptyLabel;

		} else {
			cb.label = Game.cancelLabel;
		}
	}
}
