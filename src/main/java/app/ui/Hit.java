package app.ui;

/**
 * Base of the engine's screens: the game loop updates and draws the one started last, and
 * hands it the keys.
 */
public class Hit {
	public static Hit current;

	public void start() {
		current = this;
	}

	public void stop() {
	}

	public void render(Graphics g) {
	}

	public void onKey(int k) {
	}

	public void update() {
	}
}
