package app.ui2;

import app.ui2.main.GameMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class PlayerListForm implements CommandListener
{
    private Command selectCommand;
    private Command backCommand;
    private List playerList;
    private Form emptyForm;
    private Image playerIcon;
    
    public PlayerListForm() {
        this.selectCommand = new Command("Chọn", 4, 1);
        this.backCommand = new Command("Quay lại", 7, 1);
    }
    
    public final void showPlayerList() {
        if (Game.chars.size() > 1) {
            try {
                this.playerIcon = Image.createImage("/x1/imgChar.png");
            }
            catch (Exception ex) {}
            this.playerList = new List("Người chơi khác", 3);
            int listIndex = -1;
            for (int i = 0; i < Game.chars.size(); ++i) {
                final GameState character;
                if (!(character = (GameState)Game.chars.elementAt(i)).name.equals(GameState.getPlayer().name)) {
                    this.playerList.append(character.name, this.playerIcon);
                    ++listIndex;
                }
                if (character.name.equals(BotController.targetPlayerName)) {
                    this.playerList.setSelectedIndex(listIndex, true);
                }
            }
            this.playerList.addCommand(this.selectCommand);
            this.playerList.addCommand(this.backCommand);
            this.playerList.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.playerList);
        }
        else {
            this.emptyForm = new Form("Người chơi khác");
            this.emptyForm.append("Không có người chơi khác!");
            this.emptyForm.addCommand(this.backCommand);
            this.emptyForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.emptyForm);
        }
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(DialogManager.canvas);
        }
        else {
            final int selectedIndex = this.playerList.getSelectedIndex();
            final String chosenName;
            // choosing the current target again clears it
            if ((chosenName = this.playerList.getString(selectedIndex)).equals(BotController.targetPlayerName)) {
                BotController.targetPlayerName = "null";
            }
            else {
                BotController.targetPlayerName = chosenName;
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(DialogManager.canvas);
        }
    }
}
