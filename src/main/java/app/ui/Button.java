package app.ui;

/**
 * A labelled button: pressing it calls target.perform(actionId, param).
 */
public final class Button {
	public String label;
	public Callback target;
	public int actionId;
	public Object param;
	public int x;
	public int y;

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
