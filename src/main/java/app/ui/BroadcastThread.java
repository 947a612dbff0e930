package app.ui;

/*
 * Auto attack thread - sends attacks on the current target
 */
public final class BroadcastThread extends Thread {
	public final void run() {
		while (GameHelper.autoAttack) {
			if (Player.getMyChar().targetMonster != null) {
				ItemList monsters = new ItemList("vMob");
				monsters.addElement(Player.getMyChar().targetMonster);
				Network.getInstance();
				Network.sendAttack(monsters, new ItemList("null"), 1);
			}
			if (Player.getMyChar().targetChar != null) {
				ItemList chars = new ItemList("vChar");
				chars.addElement(Player.getMyChar().targetChar);
				Network.getInstance();
				Network.sendAttack(new ItemList("null"), chars, 2);
			}
			try {
				// Attack interval
				Thread.sleep(ConfigForm.attackDelay);
			} catch (Exception e) {
			}
		}
	}
}
