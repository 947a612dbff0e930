package app.ui;

/*
 * Auto attack thread - sends attacks on the current target
 */
public final class BroadcastThread extends Thread {
	public final void run() {
		while (GameHelper.autoAttack) {
			if (Player.myCharacter().focusedMonster != null) {
				ItemList monsters = new ItemList("vMob");
				monsters.addElement(Player.myCharacter().focusedMonster);
				GameHelper.sendAttack(monsters, new ItemList("null"), 1);
			}
			if (Player.myCharacter().focusedPlayer != null) {
				ItemList chars = new ItemList("vChar");
				chars.addElement(Player.myCharacter().focusedPlayer);
				GameHelper.sendAttack(new ItemList("null"), chars, 2);
			}
			try {
				// Attack interval
				Thread.sleep(ConfigForm.attackDelay);
			} catch (Exception e) {
			}
		}
	}
}
