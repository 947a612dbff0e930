package app.ui2;

public final class Position {
    public int x;
    public int y;
    public int id;
    public Position(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
}
