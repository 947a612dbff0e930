package app.ui;

import java.util.Vector;

/**
 * Debug tracing (off in this build), and small helpers the panels share: sine and cosine in
 * 1024ths for whole degrees, splitting a text, and showing a time.
 */
public final class Log {
	// sin(d) * 1024 for d = 0 to 90 degrees.
	private static final int[] SINES = new int[91];

	static {
		for (int d = 0; d <= 90; d++) {
			SINES[d] = (int) (Math.sin(Math.toRadians(d)) * 1024 + 0.5);
		}
	}

	public static void trace() {
	}

	/** sin of the angle in degrees, times 1024: sin(30) is 512. */
	public static int sin(int degrees) {
		degrees %= 360;
		if (degrees < 0) {
			degrees += 360;
		}
		if (degrees <= 90) {
			return SINES[degrees];
		}
		if (degrees <= 180) {
			return SINES[180 - degrees];
		}
		if (degrees <= 270) {
			return -SINES[degrees - 180];
		}
		return -SINES[360 - degrees];
	}

	/** cos of the angle in degrees, times 1024: cos(60) is 512. */
	public static int cos(int degrees) {
		return sin(degrees + 90);
	}

	/** The pieces of the text from index start on, between the separators (empty ones kept). */
	public static String[] split(String text, String separator, int start) {
		Vector pieces = new Vector();
		int found;
		while (separator.length() > 0 && (found = text.indexOf(separator, start)) >= 0) {
			pieces.addElement(text.substring(start, found));
			start = found + separator.length();
		}
		pieces.addElement(text.substring(start));
		String[] result = new String[pieces.size()];
		pieces.copyInto(result);
		return result;
	}

	/**
	 * The time left until the given time (System.currentTimeMillis() time): "2 ngày 5 giờ",
	 * "3 giờ 20 phút", "45 phút" or "30 giây".
	 */
	public static String formatTime(long time) {
		long seconds = (time - System.currentTimeMillis()) / 1000;
		if (seconds < 0) {
			seconds = 0;
		}
		long minutes = seconds / 60;
		long hours = minutes / 60;
		long days = hours / 24;
		if (days > 0) {
			return days + " ngày " + hours % 24 + " giờ";
		}
		if (hours > 0) {
			return hours + " giờ " + minutes % 60 + " phút";
		}
		if (minutes > 0) {
			return minutes + " phút";
		}
		return seconds + " giây";
	}
}
