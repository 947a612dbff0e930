package app.ui2;

public final class MessageScrollThread extends Thread
{
    private int index;

    public MessageScrollThread() {
        // The first pass advances before sending, so it starts from line 0.
        this.index = -1;
    }

    @Override
    public final void run() {
        final String[] lines = BotController.splitString(BotController.pendingText, "/n");
        while (BotController.botMode) {
            this.index = (this.index + 1) % lines.length;
            ChatManager.getInstance().sendChat(lines[this.index]);
            try {
                Thread.sleep(BotController.unusedTime);
            }
            catch (Exception ex) {}
        }
    }
}
