package app.ui;

/**
 * The top-up screen (the "more" menu's payment row). A stand-in for the billing service: it
 * lists the top-up amounts, but no payment ever goes through, so choosing one grants nothing
 * and tells the player the payment did not go through.
 */
public final class PaymentMenu implements Callback {
	// The top-up amounts offered, in đồng.
	private static final int[] AMOUNTS = { 10000, 20000, 50000, 100000, 200000, 500000 };
	private static final String TITLE = "Nạp tiền";
	private static final String CURRENCY = " VNĐ";
	private static final String UNPAID_START = "Nạp ";
	private static final String UNPAID_END = " không thành công: giao dịch chưa được thanh toán, tài khoản không được cộng gì.";
	/**
	 * Lies outside 0 to AMOUNTS.length - 1, so it never matches an amount's index.
	 */
	private static final int CLOSE = -1;
	private static PaymentMenu instance;

	/**
	 * Made on first use and kept, so every menu shown calls back into the same instance.
	 */
	public static PaymentMenu getInstance() {
		if (instance == null) {
			instance = new PaymentMenu();
		}
		return instance;
	}

	/** Shows the amounts over the current screen, and a close button. */
	public void show() {
		ItemList list = new ItemList(TITLE);
		for (int i = 0; i < AMOUNTS.length; i++) {
			// The button's action id is the amount's index in AMOUNTS, which perform() reads back
			// to name the amount.
			list.addElement(new Button(NumberFormat.format(AMOUNTS[i]) + CURRENCY, this, i, null));
		}
		list.addElement(new Button(Strings.closeCommand, this, CLOSE, null));
		Game.popupMenu.show(list);
	}

	public void perform(int actionId, Object param) {
		if (actionId == CLOSE) {
			// The popup has already closed itself: there is nothing else to undo.
			return;
		}
		// The billing stand-in answers every payment as not paid: nothing is added.
		Game.showMessage(UNPAID_START + NumberFormat.format(AMOUNTS[actionId]) + CURRENCY + UNPAID_END);
	}
}
