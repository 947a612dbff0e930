package unnamed;

import app.ui.*;

public class danghaomain implements Runnable {
	private static danghaomain instance;
	public static long speed;
	public static String PhucHoiNangLuong;
	public static String XinDau;
	public static String ListServerForType1;
	public static String ListServerForType2;
	public static String[] HoiSinh;
	
	// Sets the static defaults.
	public static void cinitclone() {
		speed = 40;
		PhucHoiNangLuong = "Phục hồi năng lượng";
		XinDau  = "Sư phụ ơi cho con đậu thần";
		ListServerForType1  = "Vũ trụ 1:203.0.113.1:14445:0,Vũ trụ 2:203.0.113.2:14445:0,Vũ trụ 3:203.0.113.3:14445:0,Vũ trụ 4:203.0.113.4:14445:0,Vũ trụ 5:203.0.113.5:14445:0,Vũ trụ 6:203.0.113.6:14445:0,Võ đài liên vũ trụ:203.0.113.6:20000:0,Universe 1:203.0.113.7:14445:0,0,4";
		ListServerForType2  = "Vũ trụ 1:server1.game.example:14445:0,Vũ trụ 2:server2.game.example:14445:0,Vũ trụ 3:server3.game.example:14445:0,Vũ trụ 4:server4.game.example:14445:0,Vũ trụ 5:server5.game.example:14445:0,Vũ trụ 6:server6.game.example:14445:0,Võ đài liên vũ trụ:arena.game.example:20000:0,Universe 1:global.game.example:14445:0,0,4";
		HoiSinh = new String[]{"Cám ơn "," đã cứu mình"};
	}
	
	public static void clears() {
		instance = null;
		speed = 0;
		PhucHoiNangLuong = null;
		XinDau  = null;
		ListServerForType1  = null;
		ListServerForType2  = null;
		HoiSinh = null;
	}

    public int runSpeed = 4;
	public int vipChatStep = 2;
	public byte serverListTicks = 0;

	static {
		Static.regClass(65);
		cinitclone();
	}
	
	public void run() {
		while (true) {
			Player.myCharacter().moveSpeed = runSpeed;
			
			if (serverListTicks == 10) {
				if (Settings.serverType == 1) {
					ServerList.serverListText = ListServerForType1;
				} else {
					ServerList.serverListText = ListServerForType2;
				}
			} else {
				serverListTicks++;
			}
			
			if (Player.myCharacter().focusedItem != null) {
				ChatManager.getInstance().pickItem(Player.myCharacter().focusedItem.itemId);
			} else {
				if (DialogHelper.groundItems != null && DialogHelper.groundItems.size() != 0) {
					ChatManager.getInstance().pickItem(nearestItem().itemId);
				}
			}
			sleep(100);
		}
	}
	
	public long time() {
		return System.currentTimeMillis();
	}
	
	public void sleep(long millis){
		try {
			Thread.sleep(millis);
		} catch (Exception e){}
	}

	public ImageAtlas nearestItem() {
		ImageAtlas nearest = (ImageAtlas)DialogHelper.groundItems.elementAt(0);
		int minDistance = distance(Player.myCharacter().x, Player.myCharacter().y, nearest.x, nearest.y);
		for(int i = 0 ; i < DialogHelper.groundItems.size(); i++) {
			ImageAtlas item = (ImageAtlas)DialogHelper.groundItems.elementAt(i);
			int itemDistance = distance(Player.myCharacter().x, Player.myCharacter().y, item.x, item.y);
			if( itemDistance < minDistance) {
				nearest = item;
				minDistance = itemDistance;
			}
		}
		return nearest;
	}

	public static danghaomain getInstance() {
		if (instance == null) {
			instance = new danghaomain(); 
			new Thread(instance).start();
			
			// Scrolls the VIP chat line by vipChatStep every speed milliseconds.
			new Thread() {
				public void run(){
					while (true) {
						DialogHelper.getInstance().vipChatX -= instance.vipChatStep;
						instance.sleep(speed);
					}
				}
			}.start();
		}
		return instance;
	}
	
	public void chat(String text) {
		if (text.equals("dh")) {
			chatVip("[Toolkit] Check Chat: OK");
		} else if (text.startsWith("s") && text.length() > 1 && isNumber(1,text)) {
			runSpeed = parseNumber(1, text);
			addChat("[Toolkit] Hack Giày: "+runSpeed);
		} else if (text.equals("u")) {
			move(Player.myCharacter().x, Player.myCharacter().y - 96);
		} else if (text.equals("d")) {
			move(Player.myCharacter().x, Player.myCharacter().y + 96);
		} else if (text.equals("l")) {
			move(Player.myCharacter().x - 96, Player.myCharacter().y);
		} else if (text.equals("r")) {
			move(Player.myCharacter().x + 96, Player.myCharacter().y);
		} else if (text.startsWith("u") && text.length() > 1 && isNumber(1,text)) {
			move(Player.myCharacter().x,Player.myCharacter().y - parseNumber(1, text));
		} else if (text.startsWith("d") && text.length() > 1 && isNumber(1,text)) {
			move(Player.myCharacter().x,Player.myCharacter().y + parseNumber(1, text));
		} else if (text.startsWith("l") && text.length() > 1 && isNumber(1,text)) {
		    move(Player.myCharacter().x - parseNumber(1, text),Player.myCharacter().y);
		} else if (text.startsWith("r") && text.length() > 1 && isNumber(1,text)) {
			move(Player.myCharacter().x + parseNumber(1, text),Player.myCharacter().y);
		} else if (text.startsWith("td") && text.length() > 2 && isNumber(2,text)) {
			int value = parseNumber(2,text);
			if (!(value < 0) && !(value > 100)) {
				speed = 100 - value;
				addChat("[Toolkit] Chỉnh tốc độ game: "+value);
			} else ChatManager.getInstance().chat(text);
		} else if (text.startsWith("tb") && text.length() > 2 && isNumber(2,text)) {
			vipChatStep = parseNumber(2,text);
			addChat("[Toolkit] Chỉnh tốc độ thông báo: "+vipChatStep);
		} else {
			ChatManager.getInstance().chat(text);
		}
	}
	
	public boolean isNumber(int start, String text) {
		try {
			Integer.parseInt(text.substring(start,text.length()));
			return true;
		} catch (Exception ex) {
			return false;			
		}
	}
	
	public int parseNumber(int start, String text) {
		int value = 0;
		try {
			value = Integer.parseInt(text.substring(start,text.length()));
		} catch(Exception e){}
		return value;
	}
	
	public void addChat(String text) {
		if(Player.myCharacter().chatPopup == null) Player.myCharacter().chatPopup = new ChatPopup();
		Player.myCharacter().chatPopup.addMessage(text, 0, null, false);
	}
	
	public void chatVip(String text) {
		DialogHelper.getInstance().addVipChat(text);
	}
	
	// Moves in steps of 25 pixels, sending the position after each step.
	public void move(int x, int y) {
		int step = 25;
		Player.myCharacter().y = y;
		ChatManager.getInstance().sendPosition();
		int remainder = Math.abs((Player.myCharacter().x - x) % step);
		int steps = Math.abs((Player.myCharacter().x - x) / step);
		int direction = 0;
		if(Player.myCharacter().x - x > 0) {
			direction = -1;
		}
		if(Player.myCharacter().x - x < 0) {
			direction = 1;
		}
		for(int i = 0 ; i < steps ; i++) {
			Player.myCharacter().x += step * direction;
			ChatManager.getInstance().sendPosition();
		}
		Player.myCharacter().x += remainder * direction;
		ChatManager.getInstance().sendPosition();
	}
	
		public void addCharInfo(String text, int to, Player player, boolean flag) {
	  if(text.startsWith(PhucHoiNangLuong)) {
	   return;
	  } else if(text.startsWith(HoiSinh[0]) && text.endsWith(HoiSinh[1])) {
	   return;
	  } else if(text.equals(XinDau)) {
	   doUsePotion();
	   player.chatPopup.addMessage(text, to, null, flag);
	  } else {
	   player.chatPopup.addMessage(text, to, null, flag);
	  }
 }
 
	public void doUsePotion() {
		DialogHelper.getInstance().useBean();
	}
	
	public void startApp() {
	}
	
	public static int distance(int x1, int y1, int x2, int y2)
	{
	return (int)Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	
	}
}
