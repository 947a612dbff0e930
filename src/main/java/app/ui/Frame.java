package app.ui;

public final class Frame {
    public int spriteId;
    public int offsetX;
    public int offsetY;
}
