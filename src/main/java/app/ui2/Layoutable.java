/*
 * Contract for elements that report bounds and visibility and can be reset.
 */
package app.ui2;

public interface Layoutable {

    public int getWidth();

    public int getHeight();

    public int getX();

    public int getY();

    public void reset();

    public boolean isVisible();
}
