package app.ui;

/**
 * A popup over the current screen: the list's name as text, then its buttons. Up and down
 * choose, fire or the left soft key presses the chosen one, the right soft key closes.
 */
public final class Menu extends ButtonPanel {
	public boolean visible;
	private ItemList items;
	private String[] lines;
	private int selected;

	public void show(ItemList items) {
		this.items = items;
		lines = items.name.length() > 0 ? Font.normalFont.wrap(items.name, Game.screenWidth - 40)
				: new String[0];
		selected = 0;
		Game.resetKeys();
		visible = true;
	}

	public void update() {
		if (Game.keyPressed[2]) {
			selected = (selected + items.size() - 1) % items.size();
		} else if (Game.keyPressed[8]) {
			selected = (selected + 1) % items.size();
		} else if (Game.keyPressed[5] || Game.keyPressed[12]) {
			visible = false;
			Game.resetKeys();
			((Button) items.elementAt(selected)).press();
		} else if (Game.keyPressed[13]) {
			visible = false;
		}
		Game.resetKeys();
	}

	public void paint(Graphics g) {
		int height = (lines.length + items.size()) * 18 + 12;
		int y = (Game.screenHeight - height) / 2;
		Frames.draw(g, 10, y, Game.screenWidth - 20, height, 0xFFFFFF, true);
		y += 6;
		for (int i = 0; i < lines.length; i++, y += 18) {
			Font.normalFont.drawString(g, lines[i], Game.screenWidth / 2, y, 2);
		}
		for (int i = 0; i < items.size(); i++, y += 18) {
			Button button = (Button) items.elementAt(i);
			(i == selected ? Font.highlightFont : Font.normalFont).drawString(g, button.label,
					Game.screenWidth / 2, y, 2);
		}
	}
}
