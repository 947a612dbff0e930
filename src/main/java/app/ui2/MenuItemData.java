/*
 * Plain mutable record of one menu item's name, type, value and enabled flag.
 */
package app.ui2;

public final class MenuItemData {

    public String name;
    public short type;
    public String value;
    public boolean enabled;
}
