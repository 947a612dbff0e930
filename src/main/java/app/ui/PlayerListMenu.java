package app.ui;

import app.ui.main.GameMidlet;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class PlayerListMenu implements CommandListener {

	private List playerList;
	private Form emptyForm;
	private Command selectCmd = new Command("Chọn", Command.OK, 1);
	private Command backCmd = new Command("Quay lại", Command.EXIT, 1);
	private Image avatarImage;

	// Show player list
	public final void show() {
		if (DialogHelper.players.size() > 1) {
			try {
				avatarImage = Image.createImage("/x1/imgChar.png");
			} catch (Exception e) {
			}
			playerList = new List("Người chơi khác", Choice.IMPLICIT);
			int index = -1;
			for (int idx = 0; idx < DialogHelper.players.size(); idx++) {
				Player player = (Player) DialogHelper.players.elementAt(idx);
				if (!player.name.equals(Player.myCharacter().name)) {
					playerList.append(player.name, avatarImage);
					index++;
				}
				// Select current target if in list
				if (player.name.equals(GameHelper.targetPlayer)) {
					playerList.setSelectedIndex(index, true);
				}
			}
			playerList.addCommand(selectCmd);
			playerList.addCommand(backCmd);
			playerList.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(playerList);
		} else {
			emptyForm = new Form("Người chơi khác");
			emptyForm.append("Không có người chơi khác!");
			emptyForm.addCommand(backCmd);
			emptyForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(emptyForm);
		}
	}

	public final void commandAction(Command cmd, Displayable displayable) {
		if (cmd == backCmd) {
			Display.getDisplay(GameMidlet.instance).setCurrent(Game.canvas);
		} else {
			int selected = playerList.getSelectedIndex();
			String playerName = playerList.getString(selected);
			// Toggle target player
			if (playerName.equals(GameHelper.targetPlayer)) {
				GameHelper.targetPlayer = "null";
			} else {
				GameHelper.targetPlayer = playerName;
			}
			Display.getDisplay(GameMidlet.instance).setCurrent(Game.canvas);
		}
	}
}
