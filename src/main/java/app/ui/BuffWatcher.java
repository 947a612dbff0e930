package app.ui;

/*
 * Auto buff thread - monitors HP/KI and re-applies buffs when needed
 */
public final class BuffWatcher extends Thread {
	public final void run() {
		while (GameHelper.autoBuff) {
			GameHelper.sleepMillis(100L);
			// Buff when HP (only without a timed buff) or KI is below its threshold
			if ((ConfigForm.buffDuration == 0 && Player.myCharacter().hp < GameHelper.buffHpThreshold)
					|| Player.myCharacter().ki < GameHelper.buffKiThreshold) {
				// Trigger auto buff
				DialogHelper.getInstance().useBean();
				// Interval
				GameHelper.sleepMillis(500L);
			} else if (ConfigForm.buffDuration > 0 && Player.myCharacter().hp > 0) {
				// Re-buff periodically based on duration setting
				DialogHelper.getInstance().useBean();
				GameHelper.sleepMillis(ConfigForm.buffDuration);
			}
		}
	}
}
