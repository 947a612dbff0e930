package app.ui;

/**
 * The first screen: the server (left and right choose it), account and password; up and down
 * move between the rows.
 */
public final class LoginScreen extends Hit implements Callback {
	public MenuItem accountField = new MenuItem();
	public MenuItem passwordField = new MenuItem();
	// Log in with the account and password as they are, as soon as the screen shows.
	public boolean autoLogin;
	private int row;

	public LoginScreen() {
		accountField.title = Strings.accountLabel;
		passwordField.title = Strings.passwordLabel;
		passwordField.hidden = true;
		secondButton = new Button(Strings.loginLabel, this, 0, null);
		accountField.x = passwordField.x = 20;
		accountField.y = 110;
		passwordField.y = 160;
		accountField.width = passwordField.width = Game.screenWidth - 40;
		accountField.height = passwordField.height = 20;
		// The login saved at the last success, unless the panel's log-out cleared it.
		accountField.setText(Settings.loadSetting("acc", ""));
		passwordField.setText(Settings.loadSetting("pass", ""));
		autoLogin = accountField.text.length() > 0 && passwordField.text.length() > 0;
	}

	public void show() {
		row = 0;
		start();
	}

	public void update() {
		ServerList.parse();
		if (autoLogin && ServerList.names != null && accountField.text.length() > 0) {
			autoLogin = false;
			perform(0, null);
		}
		if (Game.keyPressed[2]) {
			row = (row + 2) % 3;
		} else if (Game.keyPressed[8]) {
			row = (row + 1) % 3;
		} else if (row == 0 && Game.keyPressed[4] && ServerList.selected > 0) {
			ServerList.selected--;
		} else if (row == 0 && Game.keyPressed[6]
				&& ServerList.selected < ServerList.names.length - 1) {
			ServerList.selected++;
		}
		accountField.focused = row == 1;
		passwordField.focused = row == 2;
		super.update();
	}

	/** Connects to the chosen server and logs in. */
	public void perform(int actionId, Object param) {
		Game.session.server.name = ServerList.names[ServerList.selected];
		Game.session.account.username = accountField.text;
		ChatManager.getInstance().login(ServerList.hosts[ServerList.selected],
				ServerList.ports[ServerList.selected], accountField.text, passwordField.text);
	}

	public void onKey(int k) {
		if (row == 1) {
			accountField.onKey(k);
		} else if (row == 2) {
			passwordField.onKey(k);
		}
	}

	public void render(Graphics g) {
		g.setColor(0x102040);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		Font.normalFont.drawString(g, Strings.serverLabel, 20, 44, 0);
		if (ServerList.names != null) {
			(row == 0 ? Font.highlightFont : Font.normalFont).drawString(g,
					"< " + ServerList.names[ServerList.selected] + " >", Game.screenWidth / 2, 62, 2);
		}
		accountField.paint(g);
		passwordField.paint(g);
		super.render(g);
	}
}
