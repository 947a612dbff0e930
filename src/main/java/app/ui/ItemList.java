package app.ui;

import java.util.Vector;

/**
 * A named list: the entries of a menu, or the targets of an attack.
 */
public final class ItemList extends Vector {
	public String name;

	public ItemList(String name) {
		// In Game's dialogs, the name is the box's text and the elements are its buttons.
		this.name = name;
	}
}
