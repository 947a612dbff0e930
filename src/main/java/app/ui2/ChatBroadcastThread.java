package app.ui2;

public final class ChatBroadcastThread extends Thread
{
    @Override
    public final void run() {
        while (BotController.autoAttack) {
            if (GameState.getPlayer().focusedMob != null) {
                final ItemList itemList = new ItemList("vMob");
                itemList.addElement(GameState.getPlayer().focusedMob);
                ChatManager.getInstance();
                ChatManager.sendAttack(itemList, new ItemList("null"), 1);
            }
            if (GameState.getPlayer().focusedChar != null) {
                final ItemList itemList2 = new ItemList("vChar");
                itemList2.addElement(GameState.getPlayer().focusedChar);
                ChatManager.getInstance();
                ChatManager.sendAttack(new ItemList("null"), itemList2, 2);
            }
            try {
                Thread.sleep(SettingsForm.attackInterval);
            }
            catch (Exception ex) {}
        }
    }
}
