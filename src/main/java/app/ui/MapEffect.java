package app.ui;

/**
 * An effect at a place of the map: the animation the server sent for its id
 * (DialogHelper.effectFrameSets[id - 1]), or, with none, a ring that grows. It plays loops
 * times, each frame lasting frameTicks frames of the game, then takes itself away.
 */
public final class MapEffect extends Effect {
	// Frames of the ring drawn when the server sent no animation for the id.
	private static final int RING_FRAMES = 6;
	public final int id;
	public final int x;
	public final int y;
	// 3 and up: in front of the characters; below 3: behind them.
	public final int layer;
	private final int frameTicks;
	private int loops;
	private int frame;
	private int ticks;

	public MapEffect(int id, int x, int y, int layer, int loops, int frameTicks) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.layer = layer;
		this.loops = loops;
		this.frameTicks = Math.max(1, frameTicks);
	}

	private FrameSet frames() {
		if (id >= 1 && id <= DialogHelper.effectFrameSets.length) {
			FrameSet set = DialogHelper.effectFrameSets[id - 1];
			if (set != null && set.frames != null && set.frames.length > 0) {
				return set;
			}
		}
		return null;
	}

	public void draw(Graphics g) {
		FrameSet set = frames();
		if (set != null) {
			Frame f = set.frames[frame % set.frames.length];
			SpriteDrawer.draw(g, f.imageId, x + f.offsetX, y + f.offsetY, 0, Anchor.CENTER);
			return;
		}
		int radius = 4 + frame * 3;
		g.setColor(0xFFFFFF - (id * 0x2A1F) % 0x7F7F7F);
		g.fillArc(x - radius, y - radius, radius * 2, radius * 2, 0, 360);
	}

	public void advance() {
		if (++ticks < frameTicks) {
			return;
		}
		ticks = 0;
		FrameSet set = frames();
		int count = set != null ? set.frames.length : RING_FRAMES;
		if (++frame >= count) {
			frame = 0;
			if (--loops <= 0) {
				EffectLayer.effects.removeElement(this);
				Effect.effects.removeElement(this);
			}
		}
	}
}
