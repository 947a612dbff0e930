package app.ui2;

public final class ChatBroadcastThread extends Thread
{
    @Override
    public final void run() {
        while (BotController.autoAttack) {
            if (GameState.getPlayer().focusedMob != null) {
                final ItemList mobTargets = new ItemList("vMob");
                mobTargets.addElement(GameState.getPlayer().focusedMob);
                ChatManager.getInstance();
                ChatManager.sendAttack(mobTargets, new ItemList("null"), 1);
            }
            if (GameState.getPlayer().focusedChar != null) {
                final ItemList charTargets = new ItemList("vChar");
                charTargets.addElement(GameState.getPlayer().focusedChar);
                ChatManager.getInstance();
                ChatManager.sendAttack(new ItemList("null"), charTargets, 2);
            }
            try {
                Thread.sleep(SettingsForm.attackInterval);
            }
            catch (Exception ex) {}
        }
    }
}
