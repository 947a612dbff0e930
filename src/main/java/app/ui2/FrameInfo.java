package app.ui2;

public final class FrameInfo {
    public int offsetX;
    public int offsetY;
    public int imageId;
}
