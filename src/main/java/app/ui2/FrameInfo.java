package app.ui2;

public final class FrameInfo {
    public int frameId;
    public int dx;
    public int dy;
}
