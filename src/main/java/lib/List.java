package lib;

/**
 * The MIDP list under the name the code imports.
 */
public class List extends javax.microedition.lcdui.List {

	public List(String title, int listType) {
		super(title, listType);
	}
}
