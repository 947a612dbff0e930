package app.ui;

public final class Frame {
    public int offsetX;
    public int offsetY;
    public int imageId;
}
