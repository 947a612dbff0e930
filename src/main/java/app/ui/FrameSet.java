package app.ui;

// FrameSet for animation
public final class FrameSet {
    public Frame[] frames;
}
