package app.ui;

import javax.microedition.lcdui.Image;

/**
 * Inventory and upgrade menu. Rows list the equipped slots first and then the bag slots, so a row
 * index maps to equipped[i] or bag[i - equipped.length]. The popup and detail box always follow
 * the row under cursorIndex.
 */
public final class ItemMenu implements Drawable {
	public boolean isActive;
	public int panelX2;																//panel top-left coordinate
	public int width;
	public int height;
	public int centerX;
	private int rowHeight;															//height of each row
	public int scrollPos;
	public int scrollOffset;
	private int maxScroll;															//maximum scroll offset
	int activeState;
	public int cursor;
	private int detailScroll;
	public static Image bgImage;													//background image
	public ChatState chatState;
	public boolean isOpen;
	public String title;
	public DetailInfo chatPanel;													//input form
	public int actionType;
	public int tabIndex; 															// 0: store items, 1: own items
	public String[] hintTitles;
	public static int count;
	public int[] counts;
	public int[] counts2;
	public int currentY;
	public int itemCount;
	private Item selectedItem;														// the item currently being acted on (may be null)
	private Action selectedEntry;
	public ItemList bagList;
	private int buyState;
	public int panelY;
	public int viewWidth;
	public int viewHeight;															//output area height
	public Dialog box;																//dialog
	private int fallbackIcon;
	private int[] selectedIds;
	private int closeTimer;
	public int cursorIndex;															//index of the selected row, -1 for none
	private boolean active;
	public boolean showDetail;
	public boolean canSelect;
	public boolean isVisible;
	public String[] optionLabels;
	public static String titleText;
	private int animTick;
	public static ItemList chatHistory;
	private GameState dialogTarget;
	private boolean confirmed2;
	public int columnX2;
	private int angleStep;

	private void showItemOptions() {
		// Zone type 14 blocks this menu before any selection is looked at.
		if (GameState.getInstance().zoneType == 14) {
			Game.showAlert(Strings.notAllowedHere);
			return;
		}
		// -1 means no row is selected, which is how touch mode starts, so there is nothing to act
		// on.
		if (cursorIndex == -1) {
			return;
		}

		selectedItem = null;
		ItemList options = new ItemList("");
		Item[] equipped = GameState.getInstance().equipped;
		Item item;
		if (cursorIndex < equipped.length) {											// an equipped slot is selected
			if ((item = GameState.getInstance().equipped[cursorIndex]) != null) {
				selectedItem = item;
				options.addElement(new Button(Strings.takeOff, this, 2002, selectedItem));
			}
		} else {																	// a bag slot is selected
			// Bag rows come after all equipped rows. With 10 equipped slots, row 12 is bag[2]. The
			// index is narrowed to a byte, so only bag positions up to 127 map directly.
			byte bagIndex = (byte) (cursorIndex - equipped.length);

			if ((item = GameState.getInstance().bag[bagIndex]) != null) {
				selectedItem = item;
				// The removal modes are read from Game.currentMenu, not from this instance's
				// actionType.
				if (Game.currentMenu.actionType == 12) {
					options.addElement(new Button(Strings.removeItem, this, 6000, selectedItem));
				} else if (Game.currentMenu.actionType == 13) {
					options.addElement(new Button(Strings.removeTempItem, this, 7000, selectedItem));
				} else if (item.isEquipment()) {
					options.addElement(new Button(Strings.useItem, this, 2000, selectedItem));
					if (GameState.getInstance().extendedMenu) {
						options.addElement(new Button(Strings.quickUse, this, 2005, selectedItem));
					}
				} else {
					options.addElement(new Button(Strings.useItem, this, 2001, selectedItem));
				}
			}
		}

		if (selectedItem != null) {
			// Modes 12 and 13 only offer removal, so discard, hide and sell are left out.
			if (Game.currentMenu.actionType != 12 && Game.currentMenu.actionType != 13) {
				if (buyState == 0) {
					options.addElement(new Button(Strings.discard, this, 2003, selectedItem));
					GameHelper gameHelper = GameHelper.getInstance();
					Item shown = selectedItem;
					// the entry toggles whether items of this type are hidden
					if (GameHelper.isHidden(shown.template.type)) {
						options.addElement(new Button("Hi\u1ec7n v\u1eadt ph\u1ea9m", gameHelper, 6, shown));
					} else {
						options.addElement(new Button("\u1ea8n v\u1eadt ph\u1ea9m", gameHelper, 5, shown));
					}
				}
				if (buyState == 1) {
					options.addElement(new Button(Strings.sell, this, 3002, selectedItem));
				}
			}

			// Places the popup just below the selected row in screen coordinates. For row 2,
			// rowHeight 24, scrollOffset 10 and panelY 40: 3*24 - 10 + 40 = 102.
			Game.popup.show(options, panelX2, (cursorIndex + 1) * rowHeight - scrollOffset + panelY);
			this.buildItemText(selectedItem);
			return;
		}

		// An empty slot was selected, so the stale detail box is dropped instead of describing the
		// previous item.
		this.box = null;
	}

	private void onItemSelected() {
		if (cursorIndex < 0) {
			return;
		}

		// The extended layout inserts an extra entry at row 2, so every later action sits one
		// index higher than in the basic layout.
		if (!GameState.getInstance().extendedMenu) {
			switch (cursorIndex) {
				case 0:
					this.leaveScreen();
					Network.getInstance().sendCommand(54);
					break;
				case 1:
					this.showItemList();
					break;
				case 2:
					Network.getInstance().requestList((byte) 0, (byte) -1);
					GameFlags.reset();
					break;
				case 3:
					if (GameState.getInstance().zoneType == 14) {
						Game.showAlert(Strings.notAllowedHere);
					} else {
						Network.getInstance().requestShop();
					}
					break;

				case 4:
					Game.closePopup();
					if (GameState.getInstance().level < 5) {
						Game.showAlert(Strings.levelTooLow);
					} else {
						// The input panel is created once and reused, and its title, label, text
						// and caret are reset on every open. Its input is placed 35 px above the
						// bottom edge: a 320 px screen and a 30 px input give y = 255.
						if (this.chatPanel == null) {
							this.chatPanel = new DetailInfo();
							this.chatPanel.input.y = Game.screenHeight - 35 - DetailInfo.getDefault().input.height;
							this.chatPanel.init();
							this.chatPanel.owner = Game.currentMenu;
						}

						this.chatPanel.title = Strings.inputPrompt;					//prompt text
						this.chatPanel.input.label = Strings.inputLabel;
						this.chatPanel.text = "";									//initialize the input
						this.chatPanel.visible = true;
						this.chatPanel.input.setCaret(0);
						if (Game.touchMode) this.chatPanel.input.focus();
					}
					break;

				case 5:
					showItemOptions2();
					break;

				case 6:
					this.initItemMenu();
					break;

				case 7:
					Game.scene.exit();
					break;

				case 8:
					if (Game.scene.developerMode) {
						Resources.clear();
						Resources.load();
					}
				// The developer reload falls through into default, which only breaks.
				default:
					break;
			}
		}

		else {
			switch (cursorIndex) {
				case 0:
					this.leaveScreen();
					Network.getInstance().sendCommand(54);
					break;
				case 1:
					this.showItemList();
					break;
				case 2: {
					GameFlags.reset();
					Network network = Network.getInstance();
					Message message = null;
					try {
						message = new Message((byte) -107);
						network.connection.send(message);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						message.cleanup();
					}
					// This is reached even when the send threw, because the exception is caught
					// above.
					closeTimer = 20;
					break;
				}
				case 3:
					Network.getInstance().requestList((byte) 0, (byte) -1);
					GameFlags.reset();
					break;
				case 4:
					if (GameState.getInstance().zoneType == 14) {
						Game.showAlert(Strings.notAllowedHere);
					} else {
						Network.getInstance().requestShop();
					}
					break;

				case 5:
					Game.closePopup();
					if (GameState.getInstance().level < 5) {
						Game.showAlert(Strings.levelTooLow);
					} else {
						if (this.chatPanel == null) {
							this.chatPanel = new DetailInfo();
							this.chatPanel.input.y = Game.screenHeight - 35 - DetailInfo.getDefault().input.height;
							this.chatPanel.init();
							this.chatPanel.owner = Game.currentMenu;
						}

						this.chatPanel.title = Strings.inputPrompt;					//prompt text
						this.chatPanel.input.label = Strings.inputLabel;
						this.chatPanel.text = "";									//initialize the input
						this.chatPanel.visible = true;
						this.chatPanel.input.setCaret(0);
						if (Game.touchMode) this.chatPanel.input.focus();
					}
					break;

				case 6:
					showItemOptions2();
					break;

				case 7:
					this.initItemMenu();
					break;

				case 8:
					Game.scene.exit();
					break;

				case 9:
					if (Game.scene.developerMode) {
						Resources.clear();
						Resources.load();
					}
				default:
					break;
			}
		}
	}

	private void showItemList() {
		// chatHistory is static, so the count comes from the list shared by all instances.
		itemCount = chatHistory.size();

		rowHeight = 24;
		// Touch mode starts with no selection, while key mode selects the first row.
		cursorIndex = Game.touchMode ? -1 : 0;					// touch mode starts with nothing selected
		// With 10 rows of 24 px and a 200 px view, maxScroll = 40. When the rows fit, it is
		// clamped to 0.
		maxScroll = (itemCount * rowHeight) - viewHeight;
		if (maxScroll < 0) {				//viewport height large enough to display all items
			maxScroll = 0;
		}
		// Keeps the previous scroll position inside [0, maxScroll] when the list has shrunk since
		// it was last shown.
		if (scrollOffset < 0) {
			scrollPos = 0;
			scrollOffset = 0;
		}
		if (scrollOffset > maxScroll) {
			scrollPos = maxScroll;
			scrollOffset = maxScroll;
		}
		actionType = 23;
		this.open(0);
	}

	private void showConfirmPanel() {
		chatPanel.title = Strings.confirmPrompt;
		chatPanel.input.label = Strings.confirmPrompt;
		chatPanel.text = "";
		chatPanel.visible = true;
		chatPanel.input.setCaret(0);
		if (Game.touchMode) chatPanel.input.focus();
	}

	public final void syncInfoPanel() {
		if (chatState == null) chatState = new ChatState();
		// Copies the typed text before the panel is hidden.
		chatState.text = chatPanel.input.value;
		chatState.send();
		chatPanel.visible = false;
	}

	private void showMessage(ActionEvent msg) {
		String desc = "|0|1|" + msg.sender.name;
		desc += "\n";

		if (msg.online) {
			desc += "|4|1|" + Strings.online;
		} else {
			desc += "|3|1|" + Strings.offline;
		}
		desc += "\n--";
		desc += "\n|5|" + Strings.messageLabel + ": " + msg.text;
		box = new Dialog();
		this.layoutBox(box, desc);
		// The dialog now belongs to the sender rather than an item, so the item selection is
		// cleared.
		dialogTarget = msg.sender;
		selectedItem = null;
	}

	private void showPurchaseOptions() {
		if (cursorIndex < 0) {
			return;
		}

		if (GameState.getInstance().zoneType == 14) {
			Game.showAlert(Strings.notAllowedHere);
		}
		else {
			// Rows 0 to 5 are fixed entries. Skill rows start at 6 and map to skills[cursorIndex -
			// 6].
			if (cursorIndex == 0 || cursorIndex == 1 || cursorIndex == 2 || cursorIndex == 3 || cursorIndex == 4 || cursorIndex == 5) {
				long goldAmount = GameState.getInstance().gold;
				int goldNeeded0 = GameState.getInstance().goldLevel;
				int healthReq0 = GameState.getInstance().healthLevel;
				int manaReq0 = GameState.getInstance().manaLevel;
				int maxCultivationReq0 = GameState.getInstance().cultivationLevel;
				int tpReq = GameState.getInstance().tpLevel;

				if (cursorIndex == 0) {
					// One step costs level + 1000. The 10× and 100× thresholds are sums of an
					// arithmetic series rising by 20 per step. At level 0 that gives 1000,
					// 10*(2000+180)/2 = 10900 and 100*(2000+1980)/2 = 199000.
					if (goldAmount < GameState.getInstance().goldLevel + 1000) {
						Game.showNotice(Strings.notEnoughGold + GameState.getInstance().gold + Strings.goldRequired + (GameState.getInstance().goldLevel + 1000));
						return;
					} else if (goldAmount > goldNeeded0 && goldAmount < 10 * (2 * (goldNeeded0 + 1000) + 180) / 2) {
						Game.showConfirm(Strings.upgradeCost + (goldNeeded0 + 1000) + Strings.upgradeReward + GameState.getInstance().goldReward + Strings.goldRewardUnit, new Button(Strings.upgrade, this, 9000, null), new Button(Strings.cancel, this, 4007, null));
						return;
					} else if (goldAmount >= 10 * (2 * (goldNeeded0 + 1000) + 180) / 2 && goldAmount < 100 * (2 * (goldNeeded0 + 1000) + 1980) / 2) {
						ItemList options = new ItemList("");
						options.addElement(new Button(Strings.upgrade + "\n" + (GameState.getInstance().goldReward) + Strings.goldUnit + "\n-" + (goldNeeded0 + 1000), this, 9000, null));
						options.addElement(new Button(Strings.upgrade + "\n" + (10 * GameState.getInstance().goldReward) + Strings.goldUnit + "\n-" + 10 * (2 * (goldNeeded0 + 1000) + 180) / 2, this, 9006, null));
						Game.popup.show(options, panelX2, (cursorIndex + 1) * rowHeight - scrollOffset + panelY);
						showTierInfo(cursorIndex);
					}
					// This is a separate if, but it cannot run after the previous branch, because
					// its range starts where that one ends.
					if (goldAmount >= 100 * (2 * (goldNeeded0 + 1000) + 1980) / 2) {
						ItemList options = new ItemList("");
						options.addElement(new Button(Strings.upgrade + "\n" + (GameState.getInstance().goldReward) + Strings.goldUnit + "\n-" + (goldNeeded0 + 1000), this, 9000, null));
						options.addElement(new Button(Strings.upgrade + "\n" + (10 * GameState.getInstance().goldReward) + Strings.goldUnit + "\n-" + 10 * (2 * (goldNeeded0 + 1000) + 180) / 2, this, 9006, null));
						options.addElement(new Button(Strings.upgrade + "\n" + (100 * GameState.getInstance().goldReward) + Strings.goldUnit + "\n-" + 100 * (2 * (goldNeeded0 + 1000) + 1980) / 2, this, 9007, null));
						Game.popup.show(options, panelX2, (cursorIndex + 1) * rowHeight - scrollOffset + panelY);
						showTierInfo(cursorIndex);
					}
				}

				if (cursorIndex == 1) {
					if (GameState.getInstance().gold < GameState.getInstance().healthLevel + 1000) {
						Game.showNotice(Strings.notEnoughGold + GameState.getInstance().gold + Strings.goldRequired + (GameState.getInstance().healthLevel + 1000));
						return;
					} else if (goldAmount > healthReq0 && goldAmount < 10 * (2 * (healthReq0 + 1000) + 180) / 2) {
						Game.showConfirm(Strings.upgradeCost + (healthReq0 + 1000) + Strings.upgradeReward + GameState.getInstance().healthReward + Strings.healthRewardUnit, new Button(Strings.upgrade, this, 9000, null), new Button(Strings.cancel, this, 4007, null));
						return;
					} else if (goldAmount >= 10 * (2 * (healthReq0 + 1000) + 180) / 2 && goldAmount < 100 * (2 * (healthReq0 + 1000) + 1980) / 2) {
						ItemList options = new ItemList("");
						options.addElement(new Button(Strings.upgrade + "\n" + (GameState.getInstance().healthReward) + Strings.healthUnit + "\n-" + (healthReq0 + 1000), this, 9000, null));
						options.addElement(new Button(Strings.upgrade + "\n" + (10 * GameState.getInstance().healthReward) + Strings.healthUnit + "\n-" + 10 * (2 * (healthReq0 + 1000) + 180) / 2, this, 9006, null));
						Game.popup.show(options, panelX2, (cursorIndex + 1) * rowHeight - scrollOffset + panelY);
						showTierInfo(cursorIndex);
					}
					if (goldAmount >= 100 * (2 * (healthReq0 + 1000) + 1980) / 2) {
						ItemList options = new ItemList("");
						options.addElement(new Button(Strings.upgrade + "\n" + (GameState.getInstance().healthReward) + Strings.healthUnit + "\n-" + (healthReq0 + 1000), this, 9000, null));
						options.addElement(new Button(Strings.upgrade + "\n" + (10 * GameState.getInstance().healthReward) + Strings.healthUnit + "\n-" + 10 * (2 * (healthReq0 + 1000) + 180) / 2, this, 9006, null));
						options.addElement(new Button(Strings.upgrade + "\n" + (100 * GameState.getInstance().healthReward) + Strings.healthUnit + "\n-" + 100 * (2 * (healthReq0 + 1000) + 1980) / 2, this, 9007, null));
						Game.popup.show(options, panelX2, (cursorIndex + 1) * rowHeight - scrollOffset + panelY);
						showTierInfo(cursorIndex);
					}
				}

				if (cursorIndex == 2) {
					if (GameState.getInstance().gold < GameState.getInstance().manaLevel * GameState.getInstance().manaCost) {
						Game.showNotice(Strings.notEnoughGold + GameState.getInstance().gold + Strings.goldRequired + (manaReq0 * 100));
						return;
					} else if (goldAmount > manaReq0 && goldAmount < 10 * (2 * manaReq0 + 9) / 2 * GameState.getInstance().manaCost) {
						Game.showConfirm(Strings.upgradeCost + (manaReq0 * 100) + Strings.upgradeReward + GameState.getInstance().manaReward + Strings.manaRewardUnit, new Button(Strings.upgrade, this, 9000, null), new Button(Strings.cancel, this, 4007, null));
						return;
					} else if (goldAmount >= 10 * (2 * manaReq0 + 9) / 2 * GameState.getInstance().manaCost && goldAmount < 100 * (2 * manaReq0 + 99) / 2 * GameState.getInstance().manaCost) {
						ItemList options = new ItemList("");
						options.addElement(new Button(Strings.upgrade + "\n" + (GameState.getInstance().manaReward) + "\n" + Strings.manaUnit + "\n-" + (manaReq0 * 100), this, 9000, null));
						options.addElement(new Button(Strings.upgrade + "\n" + (10 * GameState.getInstance().manaReward) + "\n" + Strings.manaUnit + "\n-" + 10 * (2 * manaReq0 + 9) / 2 * GameState.getInstance().manaCost, this, 9006, null));
						Game.popup.show(options, panelX2, (cursorIndex + 1) * rowHeight - scrollOffset + panelY);
						showTierInfo(cursorIndex);
					}
					if (goldAmount >= 100 * (2 * manaReq0 + 99) / 2 * GameState.getInstance().manaCost) {
						ItemList options = new ItemList("");
						options.addElement(new Button(Strings.upgrade + "\n" + (GameState.getInstance().manaReward) + "\n" + Strings.manaUnit + "\n-" + (manaReq0 * 100), this, 9000, null));
						options.addElement(new Button(Strings.upgrade + "\n" + (10 * GameState.getInstance().manaReward) + "\n" + Strings.manaUnit + "\n-" + 10 * (2 * manaReq0 + 9) / 2 * GameState.getInstance().manaCost, this, 9006, null));
						options.addElement(new Button(Strings.upgrade + "\n" + (100 * GameState.getInstance().manaReward) + "\n" + Strings.manaUnit + "\n-" + 100 * (2 * manaReq0 + 99) / 2 * GameState.getInstance().manaCost, this, 9007, null));
						Game.popup.show(options, panelX2, (cursorIndex + 1) * rowHeight - scrollOffset + panelY);
						showTierInfo(cursorIndex);
					}
				}

				if (cursorIndex == 3) {
					// The affordability check uses 50000 + level*1000, while the confirmed cost
					// shown below is (level + 5) * 100000. At level 3 that is 800000.
					if (GameState.getInstance().gold < 50000 + GameState.getInstance().cultivationLevel * 1000) {
						Game.showNotice(Strings.notEnoughGold + TextUtil.formatNumber(GameState.getInstance().gold) + Strings.goldRequired + TextUtil.formatNumber((long) (50000 + GameState.getInstance().cultivationLevel * 1000)));
					} else {
						int nextCulReq2 = 1 * (2 * (maxCultivationReq0 + 5)) / 2 * 100000;
						Game.showConfirm(Strings.upgradeCost + TextUtil.formatNumber((long) nextCulReq2) + Strings.upgradeReward + (GameState.getInstance().cultivationReward) + Strings.cultivationRewardUnit, new Button(Strings.upgrade, this, 9000, null), new Button(Strings.cancel, this, 4007, null));
					}
					return;
				}

				if (cursorIndex == 4) {
					// The cost multiplies by 5 per tpLevel in long arithmetic: tpLevel 2 gives
					// 50,000,000 * 25 = 1,250,000,000.
					long calcVal = 50000000L;
					for (int i = 0; i < GameState.getInstance().tpLevel; i++) {
						calcVal *= 5L;
					}
					if (GameState.getInstance().gold < calcVal) {
						Game.showNotice(Strings.notEnoughGold + TextUtil.formatNumber(GameState.getInstance().gold) + Strings.goldRequired + TextUtil.formatNumber(calcVal));
					} else {
						Game.showConfirm(Strings.upgradeCost + TextUtil.formatNumber(calcVal) + Strings.upgradeReward + GameState.getInstance().tpReward + Strings.tpRewardUnit, new Button(Strings.upgrade, this, 9000, null), new Button(Strings.cancel, this, 4007, null));
					}
					return;
				}

				if (cursorIndex == 5) {
					// The reset request is sent immediately, with no confirmation step.
					Network.getInstance().requestReset();
				}
			} else {
				int index = cursorIndex - 6;
				Ability ability = GameState.getInstance().skillSet.skills[index];
				Requirement req1 = GameState.getInstance().findLearned(ability);
				Requirement req2 = null;
				ItemList options = new ItemList("");

				if (req1 != null) {
					// At max level only the info entry is offered, next to a plain max-level
					// label.
					if (req1.level == ability.maxLevel) {
						options.addElement(new Button(Strings.skillInfo, this, 9003, req1.skill));
						options.addElement(new Button(Strings.maxLevel, 2));
					} else {
						// levels is zero-based, so a skill at level 2 upgrades using levels[2],
						// the third entry.
						req2 = ability.levels[req1.level];
						options.addElement(new Button(Strings.upgradeSkill, this, 9002, req2));
						options.addElement(new Button(Strings.skillInfo, this, 9003, req1.skill));
					}
				} else {
					// An unlearned skill is offered its first level.
					req2 = ability.levels[0];
					options.addElement(new Button(Strings.learnSkill, this, 9004, req2));
				}
				Game.popup.show(options, panelX2, (cursorIndex + 1) * rowHeight - scrollOffset + panelY);
				buildCompareText(ability, req1, req2);
			}
		}
	}

	private void showTierInfo(int index) {
		String str = "";

		int amount = 0;
		// The amount is chosen from cursorIndex, but the tier text comes from index. Callers pass
		// cursorIndex with values 0 to 2, so they agree. Any other row leaves the amount at 0.
		if (cursorIndex == 0) {
			amount = GameState.getInstance().goldLevel + 1000;
		}
		if (cursorIndex == 1) {
			amount = GameState.getInstance().healthLevel + 1000;
		}
		if (cursorIndex == 2) {
			amount = GameState.getInstance().manaLevel * GameState.getInstance().manaCost;
		}

		str += "|5|2|" + Strings.useItem + " " + amount + " " + Strings.currency;

		if (index == 0) {
			str += "\n|5|2|" + Strings.goldTierInfo;
		}
		if (index == 1) {
			str += "\n|5|2|" + Strings.healthTierInfo;
		}
		if (index == 2) {
			str += "\n|5|2|" + Strings.manaTierInfo;
		}

		// Clears every other target so the box describes only the upgrade tier.
		selectedItem = null;
		selectedIds = null;
		dialogTarget = null;
		fallbackIcon = -1;
		box = new Dialog();
		this.layoutBox(box, str);
	}

	private void confirmExit() {
		if (cursorIndex == -1) {
			return;
		}

		// The trade is closed before leaving the screen.
		Trade.close();
		confirmed2 = true;
		Game.currentMenu.leaveScreen();
	}

	private void showItemActions() {
		if (cursorIndex < 0) {
			return;
		}

		selectedItem = null;
		ItemList options = new ItemList("");
		Item item;
		// When this menu is the secondary menu, it always uses the own-items layout. Store rows
		// index storeItems directly by cursorIndex.
		if (tabIndex == 0 && !equals(Game.secondaryMenu)) {
			item = GameState.getInstance().storeItems[cursorIndex];
			if (item != null) {
				if (item.isEquipment()) {
					if (GameState.getInstance().equipped[item.parts[0].template.slot] != null) {
						options.addElement(new Button(Strings.takeOff, this, 1000, item));
					} else {
						options.addElement(new Button(Strings.takeOff, this, 1000, item));
					}
				} else {
					options.addElement(new Button(Strings.takeOff, this, 1000, item));
					options.addElement(new Button(Strings.useItem, this, 2000, item));
				}
				selectedItem = item;
			}
		}
		// This is not an else branch: with tabIndex 1 or as the secondary menu, the equipped/bag
		// mapping applies.
		if (tabIndex == 1 || equals(Game.secondaryMenu)) {
			Item[] equipped = GameState.getInstance().equipped;

			int index = cursorIndex;
			if (index < equipped.length) {												// an equipped slot is selected
				if ((item = GameState.getInstance().equipped[index]) != null) {
					options.addElement(new Button(Strings.takeOut, this, 1002, item));
					selectedItem = item;
				}
			} else {																	// a bag slot is selected
				byte bagIndex = (byte) (index - equipped.length);

				if ((item = GameState.getInstance().bag[bagIndex]) != null) {
					options.addElement(new Button(Strings.putIn, this, 1001, item));
					if (item.isEquipment()) {
						options.addElement(new Button(Strings.useItem, this, 2000, item));
					} else {
						options.addElement(new Button(Strings.useItem, this, 2001, item));
					}
					selectedItem = item;
				}
			}
		}

		if (selectedItem != null) {
			options.addElement(new Button(Strings.discard, this, 2003, selectedItem));
			Game.popup.show(options, panelX2, (cursorIndex + 1) * rowHeight - scrollOffset + panelY);
			this.buildItemText(selectedItem);
			return;
		}

		// An empty slot leaves no detail box.
		box = null;
	}
}
