/*
 * A Hashtable that prints its name to standard output on every put made while it already holds
 * more than 1000 entries; clear, put and remove are overridden as synchronized.
 */
package app.ui2;

import java.util.Hashtable;

// Hashtable with synchronized methods and a name

public final class NamedTable extends Hashtable {
    private String name;

    public NamedTable(String name) {
	this.name = name;
    }

    public final synchronized void clear() {
	super.clear();
    }

    public final synchronized Object put(Object key, Object value) {
	if (size() > 1000)
	{
		System.out.println(new StringBuffer().append("HASSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS name= ").append(name).toString());
	}
	return super.put(key, value);
    }
    
    public final synchronized Object remove(Object key) {
	return super.remove(key);
    }
}
