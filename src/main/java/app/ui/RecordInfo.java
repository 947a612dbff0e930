/*
 * Plain data holder for an enabled flag, text, title and short level.
 */
package app.ui;

public final class RecordInfo {

	public boolean enabled;
	public String text;
	public short level;
	public String title;
}
