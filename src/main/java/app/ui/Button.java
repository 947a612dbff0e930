package app.ui;

import java.util.Vector;

/**
 * A labelled button: pressing it calls target.perform(actionId, param).
 */
public final class Button {
	// The entries of the item list the server sent last (ItemListMenu shows them).
	public static Vector list = new Vector();
	public String label;
	public Callback target;
	public int actionId;
	public Object param;
	public int x;
	public int y;
	// As an item list entry: its id, the parts it shows on the character, its price in gold or
	// else in gems.
	public int id;
	public short[] parts;
	public int firstAmount;
	public int secondAmount;

	public Button(String label, Callback target, int actionId, Object param) {
		this.label = label;
		this.target = target;
		this.actionId = actionId;
		this.param = param;
	}

	public Button(String label, Callback target, int actionId, int x, int y) {
		this(label, target, actionId, null);
		this.x = x;
		this.y = y;
	}

	public void press() {
		if (target != null) {
			target.perform(actionId, param);
		}
	}
}
