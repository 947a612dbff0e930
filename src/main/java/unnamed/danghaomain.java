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

    public int cspeed = 4;
	public int xChatVip = 2;
	public byte timeSetIP = 0;

	static {
		Static.regClass(65);
		cinitclone();
	}
	
	public void run() {
		while (true) {
			Player.myCharacter().moveSpeed = cspeed;
			
			if (timeSetIP == 10) {
				if (Settings.serverType == 1) {
					ServerList.serverListText = ListServerForType1;
				} else {
					ServerList.serverListText = ListServerForType2;
				}
			} else {
				timeSetIP++;
			}
			
			if (Player.myCharacter().focusedItem != null) {
				ChatManager.getInstance().pickItem(Player.myCharacter().focusedItem.itemId);
			} else {
				if (DialogHelper.groundItems != null && DialogHelper.groundItems.size() != 0) {
					ChatManager.getInstance().pickItem(minItemMap().itemId);
				}
			}
			Sleep(100);
		}
	}
	
	public long time() {
		return System.currentTimeMillis();
	}
	
	public void Sleep(long cc){
		try {
			Thread.sleep(cc);
		} catch (Exception e){}
	}

	public ImageAtlas minItemMap() {
		ImageAtlas minItem = (ImageAtlas)DialogHelper.groundItems.elementAt(0);
		int min = distance(Player.myCharacter().x, Player.myCharacter().y, minItem.x, minItem.y);
		for(int i = 0 ; i < DialogHelper.groundItems.size(); i++) {
			ImageAtlas currItem = (ImageAtlas)DialogHelper.groundItems.elementAt(i);
			int curr = distance(Player.myCharacter().x, Player.myCharacter().y, currItem.x, currItem.y);
			if( curr < min) {
				minItem = currItem;
				min = curr;
			}
		}
		return minItem;
	}

	public static danghaomain gI() {
		if (instance == null) {
			instance = new danghaomain(); 
			new Thread(instance).start();
			
			// Scrolls the VIP chat line by xChatVip every speed milliseconds.
			new Thread() {
				public void run(){
					while (true) {
						DialogHelper.getInstance().vipChatX -= instance.xChatVip;
						instance.Sleep(speed);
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
			cspeed = tvso(1, text);
			addChat("[Toolkit] Hack Giày: "+cspeed);
		} else if (text.equals("u")) {
			move(Player.myCharacter().x, Player.myCharacter().y - 96);
		} else if (text.equals("d")) {
			move(Player.myCharacter().x, Player.myCharacter().y + 96);
		} else if (text.equals("l")) {
			move(Player.myCharacter().x - 96, Player.myCharacter().y);
		} else if (text.equals("r")) {
			move(Player.myCharacter().x + 96, Player.myCharacter().y);
		} else if (text.startsWith("u") && text.length() > 1 && isNumber(1,text)) {
			move(Player.myCharacter().x,Player.myCharacter().y - tvso(1, text));
		} else if (text.startsWith("d") && text.length() > 1 && isNumber(1,text)) {
			move(Player.myCharacter().x,Player.myCharacter().y + tvso(1, text));
		} else if (text.startsWith("l") && text.length() > 1 && isNumber(1,text)) {
		    move(Player.myCharacter().x - tvso(1, text),Player.myCharacter().y);
		} else if (text.startsWith("r") && text.length() > 1 && isNumber(1,text)) {
			move(Player.myCharacter().x + tvso(1, text),Player.myCharacter().y);
		} else if (text.startsWith("td") && text.length() > 2 && isNumber(2,text)) {
			int getnum = tvso(2,text);
			if (!(getnum < 0) && !(getnum > 100)) {
				speed = 100 - getnum;
				addChat("[Toolkit] Chỉnh tốc độ game: "+getnum);
			} else ChatManager.getInstance().chat(text);
		} else if (text.startsWith("tb") && text.length() > 2 && isNumber(2,text)) {
			xChatVip = tvso(2,text);
			addChat("[Toolkit] Chỉnh tốc độ thông báo: "+xChatVip);
		} else {
			ChatManager.getInstance().chat(text);
		}
	}
	
	public boolean isNumber(int x, String text) {
		try {
			Integer.parseInt(text.substring(x,text.length()));
			return true;
		} catch (Exception ex) {
			return false;			
		}
	}
	
	public int tvso(int x, String text) {
		int y = 0;
		try {
			y = Integer.parseInt(text.substring(x,text.length()));
		} catch(Exception e){}
		return y;
	}
	
	public void addChat(String text) {
		if(Player.myCharacter().chatPopup == null) Player.myCharacter().chatPopup = new ChatPopup();
		Player.myCharacter().chatPopup.addMessage(text, 0, null, false);
	}
	
	public void chatVip(String text) {
		DialogHelper.getInstance().addVipChat(text);
	}
	
	// Moves in steps of chia pixels, sending the position after each step.
	public void move(int x, int y) {
		int chia = 25;
		Player.myCharacter().y = y;
		ChatManager.getInstance().sendPosition();
		int dd = Math.abs((Player.myCharacter().x - x) % chia);
		int gg = Math.abs((Player.myCharacter().x - x) / chia);
		int ff = 0;
		if(Player.myCharacter().x - x > 0) {
			ff = -1;
		}
		if(Player.myCharacter().x - x < 0) {
			ff = 1;
		}
		for(int i = 0 ; i < gg ; i++) {
			Player.myCharacter().x += chia * ff;
			ChatManager.getInstance().sendPosition();
		}
		Player.myCharacter().x += dd * ff;
		ChatManager.getInstance().sendPosition();
	}
	
		public void addCharInfo(String text, int to, Player cInfo, boolean flag) {
	  if(text.startsWith(PhucHoiNangLuong)) {
	   return;
	  } else if(text.startsWith(HoiSinh[0]) && text.endsWith(HoiSinh[1])) {
	   return;
	  } else if(text.equals(XinDau)) {
	   doUsePotion();
	   cInfo.chatPopup.addMessage(text, to, null, flag);
	  } else {
	   cInfo.chatPopup.addMessage(text, to, null, flag);
	  }
 }
 
	public void doUsePotion() {
		DialogHelper.getInstance().useBean();
	}
	
	public void startApp() {
	}
	
	public static int distance(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
	{
	return (int)Math.sqrt((paramInt1 - paramInt3) * (paramInt1 - paramInt3) + (paramInt2 - paramInt4) * (paramInt2 - paramInt4));
	
	}
}
