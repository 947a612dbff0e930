package app.ui;

public final class Point {
    public int id, x, y;
    
    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
