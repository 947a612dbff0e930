package app.ui;

import javax.microedition.lcdui.Image;

// Item menu: event callbacks, chat input for item actions and the orbit layout setup.
public final class ItemMenu implements Callback
{
	public boolean visible;
	public int activeState;
	public int panelWidth2;
	public int panelX2;
	public int cursor;
	public int scrollOffset;
	public int numofpages;
	private int buttonTextWidth;
	int height;
	public static Image bgImage;
	public ChatState chatState;
	/**
	 * setMode reads the contents of this list to pick the left and right icon ids.
	 */
	public ItemList combineButton = new ItemList("vItemCombine");
	private int buyCount2;
	private boolean inLockMode;
	public boolean dialogOpen;
	private boolean closing;
	public String title;
	public ChatInput chatPanel;
	public static String caption;
	public int actionType;
	public int selectedIndex;
	public String[] optionLabels;
	public static String[] commandLabels;
	private static String[] headerLabels;
	public static int count;
	public int[] counts2;
	public String[][][] allLabels;
	public int spacing;
	private Item selectedItem;
	private ItemSlot selectedSlot;
	public ItemList equipList;
	public ItemList shopItemsSell;
	public ItemList itemList;
	public ItemList lootList;
	public ItemList resultList;
	public int cursorIndex;
	private boolean skipAnimation;
	public String statusText;
	public String[] hintLines;
	public static ItemList chatHistory;
	public boolean isActive;
	private int chatTarget;
	private boolean buyPending;
	private boolean enabled;
	public int entryId;
	public int centerX;
	public int baseX;
	private int radius;
	private int angle;
	private int baseAngle;
	private int angleStep;
	private int holdTime;
	private int angleSpeed;
	private int[] orbitX;
	private int[] orbitY;
	private int[] colLefts;
	private int[] colRights;
	private int itemspacing;
	// layout mode set by setMode
	private int itemPadding;
	private int animSpeed2;
	private int animDuration;
	private int animDelay;
	private boolean expanding;
	private boolean dirty;
	private boolean confirmed;
	public boolean active2;
	public short leftItemId;
	private short rightItemId;

	/**
	 * Confirm carries the parameters to event 2004. Cancel maps to 4005, which only hides the
	 * dialog.
	 */
	public final void confirmCombine(byte b, String string, byte b2, byte b3) {
		Game.hideDialog();
		PacketParams p2 = new PacketParams();
		p2.mode = b;
		p2.value = b3;
		p2.slot = b2;
		Game.showConfirm(string, new Button(Strings.confirm, this, 2004, p2), new Button(Strings.cancel, this, 4005, null));
	}

	/**
	 * Confirm carries mode and id to event 3003. Cancel maps to 4005.
	 */
	public final void confirmSummon(byte b, String string, short id) {
		PacketParams p2 = new PacketParams();
		p2.mode = b;
		p2.value = id;
		Game.showConfirm(string, new Button(Strings.confirm, this, 3003, p2), new Button(Strings.cancel, this, 4005, null));
	}

	/**
	 * obj's type depends on eventCode. Each code has its own if, and some branches return early,
	 * which ends the call.
	 */
	public final void perform(int eventCode, Object obj) {

		Log.debug();
		if (eventCode == 9999) {
			PackageInfo pi = (PackageInfo) obj;
			ChatManager.getInstance().sendPackageInfo(pi.id);
		}
		if (eventCode == 6001) {
			final Item item = (Item) obj;
			item.marked = false;
			Game.inventoryScreen.sellItems.removeElement(item);
			// The inventory view is refreshed only while tab 0 is shown. Loot refreshes use tab 1.
			if (Game.inventoryScreen.tab == 0)
				Game.inventoryScreen.refreshInventory();
		}

		if (eventCode == 6000) {
			final Item item = (Item) obj;

			// The sell list rejects a second item with the same template id. The loot list below
			// checks the slot instead.
			for (int i = 0; i < Game.inventoryScreen.sellItems.size(); i++) {
				if (((Item) Game.inventoryScreen.sellItems.elementAt(i)).template.id == item.template.id) {
					Game.showMessage(Strings.alreadyAdded);
					return;
				}
			}
			item.marked = true;
			Game.inventoryScreen.sellItems.addElement(item);
			if (Game.inventoryScreen.tab == 0)
				Game.inventoryScreen.refreshInventory();
		}

		if (eventCode == 7000) {
			if (inLockMode) {
				Game.showMessage(Strings.lootLocked);
				return;
			}
			Item item = (Item) obj;
			// Loot entries are unique per inventory slot.
			for (int i = 0; i < Game.inventoryScreen.lootItems.size(); i++) {
				if (((Item) Game.inventoryScreen.lootItems.elementAt(i)).slot == item.slot) {
					Game.showMessage(Strings.alreadyAdded);
					return;
				}
			}

			// A stack is not added here. The loot-quantity branch of onChatPerform adds it later
			// and works from selectedItem.
			if (item.quantity > 1) {
				// a stack asks for the quantity first
				if (chatPanel == null) {
					chatPanel = new ChatInput();
					// This places the text box 35 px above the bottom edge, allowing for the
					// height of the shared ChatInput text box.
					chatPanel.textBox.y = Game.screenHeight - 35 - ChatInput.getInstance().textBox.height;
					chatPanel.layout();
					chatPanel.listener = Game.inventoryScreen;
				}
				chatPanel.title = Strings.lootQuantityTitle;
				chatPanel.textBox.prompt = Strings.quantityPrompt;
				chatPanel.hint = "";
				chatPanel.visible = true;
				chatPanel.textBox.setInputMode(1);
				if (Game.touchMode)
					chatPanel.textBox.showKeyboard();

				return;
			}

			item.marked = true;
			// The loot list holds a copy that carries template, kind and slot. The inventory item
			// itself is only marked.
			Item item2 = new Item();
			item2.template = item.template;
			item2.kind = item.kind;
			item2.slot = item.slot;
			Game.inventoryScreen.lootItems.addElement(item2);
			ChatManager.getInstance().sendLootSell((byte) 2, -1, (byte) item2.slot, item2.quantity);

		}

		if (eventCode == 7001) {
			final Item item = (Item) obj;
			item.marked = false;
			Game.inventoryScreen.lootItems.removeElement(item);
			if (Game.inventoryScreen.tab == 1)
				Game.inventoryScreen.refreshLoot(true);
			ChatManager.getInstance().sendLootSell((byte) 4, -1, (byte) item.slot, -1);

		}

		if (eventCode == 7002) {
			closing = true;
			Game.hideDialog();
			ChatManager.getInstance().sendLootSell((byte) 7, -1, (byte) -1, -1);
			leaveScreen();
		}


		if (eventCode == 8003) {
			final ShopEntry sellItem = (ShopEntry) obj;
			ChatManager.getInstance().sendShopAction((byte) 1, sellItem.owner.id);
		}
		if (eventCode == 8002) {
			final ShopEntry sellItem = (ShopEntry) obj;
			ChatManager.getInstance().sendShopAction((byte) 2, sellItem.owner.id);
		}


		if (eventCode == 8004) {
			final ShopEntry sellItem = (ShopEntry) obj;
			ChatManager.getInstance().takeBackShopItem(sellItem.owner.id);
		}
		if (eventCode == 8001) {
			Log.debug();
			final ShopEntry sellItem = (ShopEntry) obj;
			if (chatPanel == null) {
				chatPanel = new ChatInput();
				chatPanel.textBox.y = Game.screenHeight - 35 - ChatInput.getInstance().textBox.height;
				chatPanel.layout();
				chatPanel.listener = Game.inventoryScreen;
			}
			chatPanel.title = Strings.priceTitle;
			chatPanel.textBox.prompt = Strings.pricePrompt + " " + sellItem.owner.name;
			chatPanel.hint = "";
			chatPanel.visible = true;
			chatPanel.textBox.setInputMode(0);
			if (Game.touchMode)
				chatPanel.textBox.showKeyboard();
		}
		if (eventCode == 1000) {
			ChatManager.getInstance().sendBagAction((byte) 0, (byte) cursorIndex);
		}
		if (eventCode == 1001) {
			Item[] bag = Player.getSelf().bagItems;
			// The cursor runs over the bag first and then a second list, so this index is relative
			// to that list. For example, with a bag of 20 and a cursor at 23, the index is 3. The
			// byte cast wraps values above 127.
			byte index = (byte) (cursorIndex - bag.length);
			ChatManager.getInstance().sendBagAction((byte) 1, index);
		}
		if (eventCode == 1003) {
			leaveScreen();
		}
		if (eventCode == 1002) {
			ChatManager.getInstance().sendBagAction((byte) 3, (byte) cursorIndex);
		}
		if (eventCode == 2000) {
			Item[] bag2 = Player.getSelf().bagItems;
			byte index2 = (byte) (cursorIndex - bag2.length);
			ChatManager.getInstance().sendBagAction((byte) 4, index2);
		}
		if (eventCode == 2001) {
			Log.debug();
			Item item3 = (Item) obj;
			// Cursors below the bag length address the bag (group 0). Cursors beyond it address
			// group 1, at cursorIndex minus the bag length.
			boolean isBagItem = cursorIndex < Player.getSelf().bagItems.length;
			byte index4 = 0;
			if (!isBagItem)
				index4 = (byte) (cursorIndex - Player.getSelf().bagItems.length);
			ChatManager.getInstance().sendStackAction((byte) 0, (byte) (isBagItem ? 0 : 1), (byte) (isBagItem ? cursorIndex : index4), (short) -1);
			if (item3.template.id == 193 || item3.template.id == 194)
				Game.inventoryScreen.refreshQuickSlots();
		}

		if (eventCode == 2005) {
			Item[] bag3 = Player.getSelf().bagItems;
			byte index3 = (byte) (cursorIndex - bag3.length);
			ChatManager.getInstance().sendBagAction((byte) 6, index3);
		}

		if (eventCode == 2006) {
			Item[] bag3 = Player.getOther().bagItems;
			byte index3 = (byte) cursorIndex;
			ChatManager.getInstance().sendBagAction((byte) 7, index3);
		}

		if (eventCode == 2002) {
			ChatManager.getInstance().sendBagAction((byte) 5, (byte) cursorIndex);
		}


		if (eventCode == 2003) {
			Log.debug();
			boolean isBagItem = cursorIndex < Player.getSelf().bagItems.length;
			byte index4 = 0;
			if (!isBagItem)
				index4 = (byte) (cursorIndex - Player.getSelf().bagItems.length);
			ChatManager.getInstance().sendStackAction((byte) 1, (byte) (isBagItem ? 0 : 1), (byte) (isBagItem ? cursorIndex : index4), (short) -1);
		}
		if (eventCode == 2004) {
			Game.hideDialog();
			PacketParams p = (PacketParams) obj;
			byte slot = (byte) p.slot;
			byte quality = (byte) p.value;
			// Mode 0 sends sub-action 3 and any other mode sends 2. confirmCombine stores its
			// third argument as slot and its fourth as value.
			ChatManager.getInstance().sendStackAction((byte) (p.mode == 0 ? 3 : 2), slot, quality, (short) -1);
		}


		if (eventCode == 3000) {
			Log.debug();
			Item item4 = (Item) obj;
			ChatManager.getInstance().sendSkillAction((byte) 0, item4.template.id);
		}

		if (eventCode == 3001) {
			Item item4 = (Item) obj;
			Game.socialPanel.reset();
			ChatManager.getInstance().sendSkillAction((byte) 1, item4.template.id);
		}

		if (eventCode == 3002) {
			Game.hideDialog();
			// Cursors 0 to 6 map to group 0 with the same index. Cursors 7 and up map to group 1
			// at cursorIndex - 7, so cursor 9 becomes (1, 2).
			ChatManager.getInstance().sendSkillRequest((byte) 0, (byte) ((cursorIndex <= 6) ? 0 : 1), (short) (cursorIndex < 7 ? cursorIndex : (cursorIndex - 6 - 1)));
		}

		if (eventCode == 3003) {
			Game.hideDialog();
			PacketParams p = (PacketParams) obj;
			ChatManager.getInstance().sendSkillRequest((byte) 1, (byte) p.mode, (short) p.value);
		}

		if (eventCode == 3004) {
			Item item4 = (Item) obj;
			ChatManager.getInstance().sendSkillAction((byte) 3, item4.template.id);
		}


		if (eventCode == 4000) {
			ActionData act = (ActionData) obj;
			// A null action does nothing.
			if (act != null) {
				Game.hideDialog();
				ChatManager.getInstance().sendCommand(2, null, act.id);
			}
		}
		if (eventCode == 4001) {
			final ActionData act = (ActionData) obj;
			if (act != null) {
				ScreenHelper.hide();
				statusText = Strings.waitingText;
				ChatManager.getInstance().sendActionEdit(act.id);
			}
		}

		if (eventCode == 4005) {
			Game.hideDialog();
		}
		if (eventCode == 4007) {
			Game.hideDialog();
		}
		if (eventCode == 4006) {
			final ActionEvent e = (ActionEvent) obj;
			ChatManager.getInstance().addFavourite(e.id);
		}
		if (eventCode == 5001) {
			final ItemSlot item = (ItemSlot) obj;
			ChatManager.getInstance().sendItemAction(item.slot, (byte) 0);
		}
		if (eventCode == 5002) {
			final ItemSlot item = (ItemSlot) obj;
			ChatManager.getInstance().sendItemAction(item.slot, (byte) 1);
		}
		if (eventCode == 5003) {
			final ItemSlot item = (ItemSlot) obj;
			ChatManager.getInstance().sendItemAction(item.slot, (byte) 2);
		}
		if (eventCode == 5004) {
			final ItemSlot item = (ItemSlot) obj;
			ChatManager.getInstance().sendItemAction(item.slot, (byte) -1);
		}

		if (eventCode == 9000) {
			// Events 9000, 9006 and 9007 drop 1, 10 and 100 respectively.
			ChatManager.getInstance().sendDrop(cursorIndex, 1);
			Game.hideDialog();
			ScreenHelper.hide();
		}
		if (eventCode == 9006) {
			ChatManager.getInstance().sendDrop(cursorIndex, 10);
			Game.hideDialog();
			ScreenHelper.hide();
		}
		if (eventCode == 9007) {
			ChatManager.getInstance().sendDrop(cursorIndex, 100);
			Game.hideDialog();
			ScreenHelper.hide();
		}
		if (eventCode == 9002) {
			final ItemInfo itemInfo = (ItemInfo) obj;
			Game.showMessage(Strings.compareStart + itemInfo.name +
					Strings.compareMiddle + itemInfo.value + Strings.compareEnd);

		}
		if (eventCode == 9003) {
			if (Game.touchMode) {
				DialogHelper.reset();
				DialogHelper.showCompareTouch((CompareRecord) obj);
			} else {
				DialogHelper.reset();
				DialogHelper.showCompare((CompareRecord) obj);
			}
		}
		if (eventCode == 9004) {
			final ItemInfo itemInfo = (ItemInfo) obj;
			Game.showMessage(Strings.compareStart + itemInfo.name +
					Strings.compareMiddle + itemInfo.value + Strings.compareEnd);
		}
		if (eventCode == 10000) {
			ShopEntry shopItem = (ShopEntry) obj;
			ChatManager.getInstance().sendSellSelect((byte) 1, shopItem.owner.id);
		}
		if (eventCode == 10001) {
			final ShopEntry item = (ShopEntry) obj;
			ChatManager.getInstance().sendSellSelect((byte) 2, item.owner.id);
			ScreenHelper.hide();
		}

		if (eventCode == 10012) {
			if (chatPanel == null) {
				chatPanel = new ChatInput();
				chatPanel.textBox.y = Game.screenHeight - 35 - ChatInput.getInstance().textBox.height;
				chatPanel.layout();
				chatPanel.listener = (Game.activeScreen == null) ? Game.inventoryScreen : Game.activeScreen;
			}
			// Input mode 1 is used for the amount prompts. The handlers reset it to 0 when they
			// finish.
			chatPanel.textBox.setInputMode(1);
			chatPanel.textBox.setText("");
			// A single item goes straight to the enchant amount. A stack asks for a quantity
			// first.
			if (selectedItem.quantity == 1) {
				chatPanel.title = Strings.enchantTitle;
				chatPanel.textBox.prompt = Strings.amountPrompt;
			} else {
				chatPanel.title = Strings.quantityPrompt + " ";
				chatPanel.textBox.prompt = Strings.quantityPrompt;
			}
			// A limit of 9 digits keeps the number within int range. The largest value,
			// 999,999,999, is below 2,147,483,647.
			chatPanel.textBox.setMaxLength(9);
			chatPanel.hint = "";
			chatPanel.visible = true;
			if (Game.touchMode)
				chatPanel.textBox.showKeyboard();
		}
		if (eventCode == 10013) {
			if (chatPanel == null) {
				chatPanel = new ChatInput();
				chatPanel.textBox.y = Game.screenHeight - 35 - ChatInput.getInstance().textBox.height;
				chatPanel.layout();
				chatPanel.listener = (Game.activeScreen == null) ? Game.inventoryScreen : Game.activeScreen;
			}
			chatPanel.textBox.setInputMode(1);
			chatPanel.textBox.setText("");
			if (selectedItem.quantity == 1) {
				chatPanel.title = Strings.upgradeTitle;
				chatPanel.textBox.prompt = Strings.amountPrompt;
			} else {
				chatPanel.title = Strings.quantityPrompt + "  ";
				chatPanel.textBox.prompt = Strings.quantityPrompt;
			}
			chatPanel.hint = "";
			chatPanel.visible = true;
			if (Game.touchMode)
				chatPanel.textBox.showKeyboard();
		}
		if (eventCode == 10014) {
			Item item = (Item) obj;
			ChatManager.getInstance().sendShopTrade((byte) 1, item.uid, (byte) -1, -1, -1);
			ScreenHelper.hide();
		}

		if (eventCode == 10015) {
			Item item = (Item) obj;
			ChatManager.getInstance().sendShopTrade((byte) 2, item.uid, (byte) -1, -1, -1);
			ScreenHelper.hide();
		}
		if (eventCode == 10016) {
			Item item = (Item) obj;
			ChatManager.getInstance().sendShopTrade((byte) 3, item.uid, (byte) 0, item.enchantCost, -1);
			ScreenHelper.hide();
		}

		if (eventCode == 10017) {
			Item item = (Item) obj;
			ChatManager.getInstance().sendShopTrade((byte) 3, item.uid, (byte) 1, item.upgradeCost, -1);
			ScreenHelper.hide();
		}
		if (eventCode == 10018) {
			Item item = (Item) obj;
			ChatManager.getInstance().sendShopTrade((byte) 5, item.uid, (byte) -1, -1, -1);
			ScreenHelper.hide();
		}
		if (eventCode == 10019) {
			ConnectionManager.getInstance().disconnect();
			// Saved credentials are cleared and autoLogin is turned off before the login screen
			// shows, so the same account is not used again without new input.
			ActionData.saveSetting("acc", "");
			ActionData.saveSetting("pass", "");

			Game.loginScreen.accountField.setText("");
			Game.loginScreen.passwordField.setText("");
			Game.loginScreen.autoLogin = false;
			Game.loginScreen.show();
			Game.hideDialog();
			leaveScreen();
		}
		if (eventCode == 10020) {
			Game.hideDialog();
		}
		if (eventCode == 10030)
		{
			ChatManager.getInstance().sendSort((byte) 1, (byte) cursorIndex);
			Game.inventoryScreen.refreshAfterSort();
		}
		if (eventCode == 10031) {
			ConnectionManager.getInstance().disconnect();
		}
	}

	/**
	 * The open prompt is identified only by chatPanel.title. Several titles differ only by
	 * trailing spaces: quantityPrompt plus one space is the stack flow from event 10012, and plus
	 * two spaces is the flow from 10013. Adding or trimming a space in those titles changes which
	 * branch runs.
	 */
	public final void onChatPerform(String text, String extra) {

		StringBuffer sb = new StringBuffer("on chat perform text= ").append(text).append(
				"  str chat= >").append(chatPanel.title).append("<");
		Log.debug();
		// Empty input closes the panel and does nothing else.
		if (chatPanel.textBox.text == null || chatPanel.textBox.text.equals("") || text.equals("") || text == null) {
			chatPanel.visible = false;
			return;
		}

		if (chatPanel.title.equals(Strings.chatTitle)) {
			ScreenHelper.hide();
			chatPanel.visible = false;
			ChatManager.getInstance().sendChat(text);
			return;
		}

		if (chatPanel.title.equals(Strings.worldChatTitle)) {
			ScreenHelper.hide();
			chatPanel.visible = false;
			ChatManager.getInstance().sendCommand(0, text, -1);
			return;
		}

		if (chatPanel.title.equals(Strings.privateChatTitle)) {
			if (chatPanel.textBox.text == "") {
				DialogHelper.notice.show(Strings.emptyNameError, 0);
				return;
			} else {
				if (chatState == null) {
					chatState = new ChatState();
				}
				chatState.target = chatPanel.textBox.text;
				chatState.open();
				chatPanel.visible = false;

			}
			return;
		}

		if (chatPanel.title.equals(Strings.giftTitle)) {
			if (chatPanel.textBox.text == "") {
				DialogHelper.notice.show(Strings.emptyGiftError, 0);
				return;
			} else {
				ChatManager.getInstance().sendGift((byte) 4, (byte) Player.getSelf().party.id, chatPanel.textBox.text);
				chatPanel.visible = false;
			}
			return;
		}

		if (chatPanel.title.equals(Strings.lockCodeTitle)) {
			int lockCode;
			try {
				// The code is parsed before its length is checked, so "001234" passes as 6
				// characters but is sent as the int 1234. Non-numeric text ends in the outer catch
				// and shows invalidNumber.
				lockCode = Integer.parseInt(chatPanel.textBox.text);
				chatPanel.visible = false;
				chatPanel.textBox.setInputMode(0);

				// The panel is hidden and the screen is left before validation, so a code of the
				// wrong length still closes the screen.
				leaveScreen();

				// A valid lock code is exactly 6 characters.
				if (chatPanel.textBox.text.length() != 6 || chatPanel.textBox.text.equals("")) {
					Game.showMessage(Strings.lockCodeLengthError);
					return;
				}

				// sends the inventory lock code
				ChatManager chatManager = ChatManager.getInstance();
				Packet packet = null;
				try {
					packet = new Packet((byte) -104);
					packet.out.writeInt(lockCode);
					chatManager.connection.send(packet);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				} finally {
					packet.release();
				}

				return;
			} catch (Exception e) {
				Game.showMessage(Strings.invalidNumber);
				return;
			}
		}

		if (chatPanel.title.equals(Strings.textInputTitle)) {
			if (chatPanel.textBox.text.equals("")) return;
			ChatManager chatManager = ChatManager.getInstance();
			String entered = chatPanel.textBox.text;
			Packet packet = null;
			try {
				packet = new Packet((byte) -71);
				packet.out.writeUTF(entered);
				chatManager.connection.send(packet);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				packet.release();
			}
			chatPanel.visible = false;
			leaveScreen();
			return;
		}


		if (chatPanel.title.equals(Strings.priceTitle)) {
			ShopEntry shopItem = null;
			chatPanel.visible = false;
			// actionType 8 picks the entry from shopItemsSell and 11 from itemList, both indexed
			// by chatTarget.
			if (actionType == 8) {
				shopItem = (ShopEntry) shopItemsSell.elementAt(chatTarget);
			} else if (actionType == 11) {
				shopItem = (ShopEntry) itemList.elementAt(chatTarget);
			}

			// No price request is sent for the player's own entry.
			if (shopItem.owner.id == Player.getSelf().id) return;
			ChatManager.getInstance().sendShopPrice(text, shopItem.owner.id);
			return;
		}
		if (chatPanel.title.equals(Strings.lootQuantityTitle)) {
			int tempo = 0;
			try {
				tempo = Integer.parseInt(chatPanel.textBox.text);
			} catch (Exception e) {
				Game.showMessage(Strings.invalidQuantity);
				chatPanel.visible = false;
				chatPanel.textBox.setInputMode(0);
				return;
			}
			// The quantity must be between 1 and the stack size.
			if (tempo <= 0 || tempo > selectedItem.quantity) {
				Game.showMessage(Strings.invalidQuantity);
				chatPanel.visible = false;
				chatPanel.textBox.setInputMode(0);
				return;
			}
			selectedItem.marked = true;
			Item item2 = new Item();
			item2.template = selectedItem.template;
			item2.quantity = tempo;
			item2.slot = selectedItem.slot;
			item2.kind = selectedItem.kind;
			Game.inventoryScreen.lootItems.addElement(item2);
			ChatManager.getInstance().sendLootSell((byte) 2, -1, (byte) item2.slot, item2.quantity);
			chatPanel.visible = false;
			chatPanel.textBox.setInputMode(0);
			return;
		}
		if (chatPanel.title == Strings.buyAmountTitle) {
			int tempo = 0;
			try {
				tempo = Integer.parseInt(chatPanel.textBox.text);
			} catch (Exception e) {
				Game.showMessage(Strings.invalidAmount);
				chatPanel.visible = false;
				chatPanel.textBox.setInputMode(0);
				return;
			}

			// The amount must not exceed the player's gold.
			if (tempo > Player.getSelf().gold) {
				Game.showMessage(Strings.notEnoughGold);
				chatPanel.visible = false;
				chatPanel.textBox.setInputMode(0);
				return;
			}

			buyCount2 = tempo;
			ChatManager.getInstance().sendLootSell((byte) 2, -1, (byte) -1, tempo);
			chatPanel.visible = false;
			chatPanel.textBox.setInputMode(0);

			return;
		}
		if (chatPanel.title.equals(Strings.enchantTitle)) {
			Log.debug();
			// A single item always sends a quantity of 1. The variants with trailing spaces send
			// selectedItem.selectedQuantity.
			ChatManager.getInstance().sendShopTrade((byte) 0, selectedItem.uid, (byte) 0, Integer.parseInt(chatPanel.textBox.text), 1);
			chatPanel.visible = false;
			return;
		}
		if (chatPanel.title.equals(Strings.enchantTitle + " ")) {
			ChatManager.getInstance().sendShopTrade((byte) 0, selectedItem.uid, (byte) 0, Integer.parseInt(chatPanel.textBox.text), (byte) selectedItem.selectedQuantity);
			chatPanel.visible = false;
			return;
		}
		if (chatPanel.title.equals(Strings.upgradeTitle)) {
			ChatManager.getInstance().sendShopTrade((byte) 0, selectedItem.uid, (byte) 1, Integer.parseInt(chatPanel.textBox.text), 1);
			chatPanel.visible = false;
			return;
		}
		if (chatPanel.title.equals(Strings.upgradeTitle + "  ")) {
			ChatManager.getInstance().sendShopTrade((byte) 0, selectedItem.uid, (byte) 1, Integer.parseInt(chatPanel.textBox.text), (byte) selectedItem.selectedQuantity);
			chatPanel.visible = false;
			return;
		}

		if (chatPanel.title.equals(Strings.quantityPrompt + " ")) {
			Log.debug();
			selectedItem.selectedQuantity = Integer.parseInt(chatPanel.textBox.text);

			// A quantity above the stack is rejected, and the panel stays open.
			if (selectedItem.selectedQuantity > selectedItem.quantity) {
				Game.showMessage(Strings.invalidQuantity);
				return;
			}

			// This only records that a quantity was chosen for the enchant flow. The upgrade flow
			// below sets enabled instead.
			buyPending = true;
			return;
		}
		if (chatPanel.title.equals(Strings.quantityPrompt + "  ")) {
			selectedItem.selectedQuantity = Integer.parseInt(chatPanel.textBox.text);
			if (selectedItem.selectedQuantity > selectedItem.quantity) {
				Game.showMessage(Strings.invalidQuantity);
				return;
			}

			enabled = true;
			return;
		}
	}

	public final void resetChatMode() {
		chatPanel.textBox.setInputMode(0);
	}

	public final void setMode(final int index) {
		itemPadding = index;
		// The radius is 90 for every mode.
		radius = 90;
		if (itemPadding == 0) {
			holdTime = 5;
			baseAngle = 90;
			angle = 90;
			itemspacing = 2;
			// A template of type 14 sets the right icon and any other type sets the left one. Null
			// entries are skipped, later items overwrite earlier ones, and an empty list leaves
			// both ids unchanged.
			for (int i = 0; i < combineButton.size(); i++)
			{
				final Item item = (Item) combineButton.elementAt(i);
				if (item != null) {
					if (item.template.type == 14) {
						rightItemId = item.template.iconId;
					} else {
						leftItemId = item.template.iconId;
					}
				}

			}
		} else if (itemPadding == 1) {
			holdTime = 2;
			baseAngle = 0;
			angle = 0;
			itemspacing = 1;
			// The item at index 0 sets the left icon and every later non-null item sets the right
			// one, so the last one wins.
			for (int i = 0; i < combineButton.size(); i++)
			{
				final Item item = (Item) combineButton.elementAt(i);
				if (item != null) {
					if (i == 0) {
						leftItemId = item.template.iconId;
					} else {
						rightItemId = item.template.iconId;
					}
				}
			}
		} else if (itemPadding == 2) {
			holdTime = 7;
			baseAngle = 25;
			angle = 25;
			itemspacing = 1;
			// Only the left icon is used, taken from the last non-null item.
			for (int i = 0; i < combineButton.size(); i++)
			{
				final Item item = (Item) combineButton.elementAt(i);
				if (item != null) {
					leftItemId = item.template.iconId;
				}
			}
		} else if (itemPadding == 3) {
			// Mode 3 takes centerX from halfWidth and baseX from halfHeight and leaves both icon
			// ids unchanged.
			centerX = Game.halfWidth;
			baseX = Game.halfHeight;
			holdTime = 1;
			baseAngle = 1;
			angle = 1;
			itemspacing = 4;
		}
		angleSpeed = 1;
		expanding = true;
		active2 = false;
		dirty = false;
		// holdTime must be non-zero here. Modes 0 to 3 set it to 5, 2, 7 and 1, which gives steps
		// of 72, 180, 51 and 360 degrees. For mode 2, 360 / 7 drops a remainder of 3, so seven
		// steps cover 357 degrees, not 360.
		angleStep = 360 / holdTime;
		// All four arrays get one entry per orbit point of the new mode. They are replaced before
		// updateOrbit runs, so they always match the current holdTime.
		orbitX = new int[holdTime];
		orbitY = new int[holdTime];
		colLefts = new int[holdTime];
		colRights = new int[holdTime];
		updateOrbit();
		confirmed = true;
		animSpeed2 = 10;
		animDuration = 30;
		animDelay = 10;
		// obj is a String here, so entryId must be 0, a code perform ignores, or a code whose
		// branch does not cast obj. A branch that casts obj to Item, ShopEntry or similar would
		// throw ClassCastException.
		perform(this.entryId, Strings.modeLabel);
	}
}
