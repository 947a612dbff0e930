package app.ui;

/**
 * Number and text formatting for the panels. (An instance is the quest detail being answered,
 * Player.numberFormat, which is only tested for null.)
 */
public final class NumberFormat {
	// The map notice of the first quest step was shown and is waiting to be read.
	public static boolean pending;

	/** The number with a dot between thousands: 1234567 gives "1.234.567". */
	public static String format(long value) {
		String digits = String.valueOf(value);
		// A leading minus is copied before grouping so no dot follows it: -1234 gives "-1.234".
		int start = value < 0 ? 1 : 0;
		StringBuffer result = new StringBuffer(digits.substring(0, start));
		for (int i = start; i < digits.length(); i++) {
			result.append(digits.charAt(i));
			// left is the count of digits still to come. A dot follows a digit when a multiple of
			// three remain, never after the last.
			int left = digits.length() - 1 - i;
			if (left > 0 && left % 3 == 0) {
				result.append('.');
			}
		}
		return result.toString();
	}

	/** The text with each "what" in it replaced by "with". */
	public static String replace(String text, String what, String with) {
		if (text == null) {
			return "";
		}
		StringBuffer result = new StringBuffer();
		int start = 0;
		int found;
		// An empty "what" would match at the same place forever, so it leaves the text unchanged.
		while (what.length() > 0 && (found = text.indexOf(what, start)) >= 0) {
			result.append(text.substring(start, found)).append(with);
			start = found + what.length();
		}
		return result.append(text.substring(start)).toString();
	}
}
