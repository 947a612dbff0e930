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
				if (obj != null && GameHelper.isHidden(obj.owner.id)) {
					DialogHelper.groundItems.removeElementAt(idx);
					continue;
				}
				if (obj != null) {
					int myX = Player.getMyChar().posX;
					int myY = Player.getMyChar().posY;
					//Check if object is within range
					if (Math.sqrt((myX - obj.x) * (myX - obj.x)
							+ (myY - obj.y) * (myY - obj.y)) <= GameHelper.attackRange) {
						// Collect the item
						Network.getInstance().pickItem(obj.itemId);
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
