package app.ui2;

public final class FrameSet {
    public FrameInfo[] frames;
}
