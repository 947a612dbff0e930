package app.ui;

/*
 * Auto pickup thread - picks up nearby ground items
 */
public final class AttackThread extends Thread {
	@Override
	public final void run() {

		while (GameHelper.autoPickup) {
			int idx = 0;
			while (idx < DialogHelper.groundItems.size()) {
				ImageAtlas item = (ImageAtlas) DialogHelper.groundItems.elementAt(idx);
				// Drop items of a hidden kind
				if (item != null && GameHelper.isHidden(item.template.id)) {
					DialogHelper.groundItems.removeElementAt(idx);
					continue;
				}
				if (item != null) {
					int myX = Player.myCharacter().x;
					int myY = Player.myCharacter().y;
					//Check if object is within range
					if (Math.sqrt((myX - item.x) * (myX - item.x)
							+ (myY - item.y) * (myY - item.y)) <= GameHelper.pickupRange) {
						// Collect the item
						ChatManager.getInstance().pickItem(item.itemId);
						// Collect delay
						if (DialogHelper.groundItems.size() < 10) {
							GameHelper.sleepMillis(100L);
						} else {
							GameHelper.sleepMillis(1000L);
						}
					}
				}
				idx++;
			}
			// Poll interval
			GameHelper.sleepMillis(100L);
		}
	}
}
