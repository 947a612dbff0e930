package app.ui;

import java.util.Vector;

/**
 * Registry of the ids of the classes that keep static state (each has cinitclone and clears).
 */
public final class Static {
	public static final Vector ids = new Vector();

	public static void regClass(int id) {
		// Ids are appended in call order; registering an id twice keeps two entries.
		ids.addElement(new Integer(id));
	}
}
