package lib;

/**
 * The MIDP form under the name the code imports.
 */
public class Form extends javax.microedition.lcdui.Form {

	public Form(String title) {
		super(title);
	}
}
