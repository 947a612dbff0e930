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
				ImageAtlas obj = (ImageAtlas) DialogHelper.groundItems.elementAt(idx);
				// Drop items whose owner is hidden
				if (obj != null && GameHelper.isHidden(obj.template.id)) {
					DialogHelper.groundItems.removeElementAt(idx);
					continue;
				}
				if (obj != null) {
					int myX = Player.myCharacter().x;
					int myY = Player.myCharacter().y;
					//Check if object is within range
					if (Math.sqrt((myX - obj.x) * (myX - obj.x)
							+ (myY - obj.y) * (myY - obj.y)) <= GameHelper.pickupRange) {
						// Collect the item
						ChatManager.getInstance().pickItem(obj.itemId);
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
