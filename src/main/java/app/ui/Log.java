package app.ui;

/**
 * Debug tracing, off in this build.
 */
public final class Log {
	public static void trace() {
	}
}
