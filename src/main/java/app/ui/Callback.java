package app.ui;

/**
 * What a button calls when it is pressed: its action id and parameter.
 */
public interface Callback {
	/**
	 * param is the button's param; three of Button's constructors leave it null.
	 */
	public void perform(int actionId, Object param);
}
