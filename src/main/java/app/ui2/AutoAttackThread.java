package app.ui2;

public final class AutoAttackThread extends Thread
{
    @Override
    public final void run() {
        while (BotController.autoEquip) {
            int i = 0;
            while (i < Game.mapItems.size()) {
                final ImageAtlas item;
                if ((item = (ImageAtlas)Game.mapItems.elementAt(i)) != null && BotController.isHidden(item.info.templateId)) {
                    // the next item moves into this slot, so the index stays
                    Game.mapItems.removeElementAt(i);
                    continue;
                }
                if (item != null) {
                    final int playerX = GameState.getPlayer().posX;
                    final int playerY = GameState.getPlayer().posY;
                    final int itemX = item.posX;
                    final int itemY = item.posY;
                    final int dx = playerX - itemX;
                    final int dy = playerY - itemY;
                    if (Math.sqrt(dx * dx + dy * dy) <= BotController.attackRange) {
                        ChatManager.getInstance().pickItem(item.id);
                        if (Game.mapItems.size() < 10) {
                            BotController.sleepMs(100L);
                        }
                        else {
                            BotController.sleepMs(1000L);
                        }
                    }
                }
                ++i;
            }
            BotController.sleepMs(100L);
        }
    }
}
