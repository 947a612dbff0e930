package app.ui2;

public final class BuffWatchThread extends Thread
{
    @Override
    public final void run() {
        while (BotController.autoBuff) {
            BotController.sleepMs(100L);
            if ((SettingsForm.buffDuration == 0L && GameState.getPlayer().hp < BotController.unusedCounterA) || GameState.getPlayer().ki < BotController.unusedCounterB) {
                Game.getInstance().usePotion();
                BotController.sleepMs(500L);
            }
            else {
                if (SettingsForm.buffDuration <= 0L || GameState.getPlayer().hp <= 0) {
                    continue;
                }
                Game.getInstance().usePotion();
                BotController.sleepMs(SettingsForm.buffDuration);
            }
        }
    }
}
