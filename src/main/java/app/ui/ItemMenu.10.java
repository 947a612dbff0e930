package app.ui;

import app.ui.main.GameMidlet;

import javax.microedition.lcdui.Image;

public final class ItemMenu
  implements Callback
{
	public boolean active;
	public int panelX2;
	public int cursor;
	public int panelWidth2;
	public int height;
	private int rowHeight;
	public int scrollPos;
	public int scrollOffset;
	private int bottomLimit;
	private int dragStartY;
	private int maxScroll;
	int activeState;
	public int currentY;
	public static Image bgImage;
	private static Image backgroundImage;
	public ChatState chatState;
	public ItemList combineButton = new ItemList("vItemCombine");
	public int pageCount;
	private boolean inLockMode;
	public boolean isActive;
	private boolean closing;
	public String title;
	public ChatInput chatPanel;
	public static short flags;
	public static Image iconImage;
	public static Image bgImage2;
	public int actionType;
	public int tabIndex;
	private int[] tabSelections;
	private String[][] tabLabels;
	private int[] slotTypes;
	public String[][] itemRows;
	public String[] optionLabels;
	public static String[] commandLabels;
	private static String[] headerLabels;
	public static int count;
	public String[][] itemNames;
	public int[] counts;
	public int[] counts2;
	private static String[][] defaultLabels;
	private static String[][] helpLabels;
	private static String[][] defaultTabs;
	public String[][][] allLabels;
	public int columnWidth;
	public int itemCount;
	private int[] rowFlags;
	private static int[] buttonCodes;
	private static int[] altButtonCodes;
	private static int[] mapOffsetsA;
	private static int[][] grid;
	private Item selectedItem;
	private ActionData selectedData;
	private ActionEvent currentEntry;
	private ItemSlot selectedEntry;
	public ActionData[] items;
	public ItemList buyButton;
	public ItemList entries;
	public ItemList chatList;
	public ItemList inventoryList;
	public ItemList equipList;
	public ItemList bagList;
	public ItemList confirmButton;
	public ItemList rankList;
	public static int lastTick;
	public Player shopPlayer;
	private boolean flagSelected;
	private int mode;
	public int panelX;
	public int panelY;
	public int panelWidth;
	public int viewHeight;
	public DialogBox box;
	private int[] equipIds;
	public int cursorIndex;
	private int animStep;
	private boolean active3;
	public boolean canBuy;
	public boolean showDetail;
	public boolean canSelect;
	private int[] colorIds;
	private int actionDelay;
	private int confirmAction;
	private ScrollBar animator;
	private boolean animReverse;
	private String[] entryNames;
	private static int[] normalColors;
	private int selectedChat;
	public static ItemList chatHistory;
	private static String[] helpLines;
	public boolean dialogOpen;
	private int chatTarget;
	private Player dialogTarget;
	private boolean buyPending;
	private boolean enabled;
	private int countdown;
	public int baseX;
	private int angle;
	private int angleStep;
	public short leftItemId;
	public short maxPower;

	public final void update() {
		// The buy and price prompts wait 20 update calls before opening. Each waiting tick returns
		// at once, so nothing below runs until the prompt appears.
		if (this.buyPending) {
			this.countdown += 1;
			// buyPending and enabled share countdown. It is reset to 0 on firing so the next wait
			// starts from zero again.
			if (this.countdown == 20) {
				this.countdown = 0;
				this.buyPending = false;
				this.chatPanel.textField.setText("");
				this.chatPanel.prompt = Strings.quantityPrompt + " ";
				this.chatPanel.textField.title = Strings.inputTitle;
				this.chatPanel.value = "";
				this.chatPanel.visible = true;
				this.chatPanel.textField.setInputMode(1);
				// Nine characters allow at most 999,999,999 if all are digits, which stays under
				// Integer.MAX_VALUE (2,147,483,647).
				this.chatPanel.textField.setMaxLength(9);
				if (Game.touchScreen) {
					this.chatPanel.textField.openKeyboard();
				}
			}
			return;
		}
		if (this.enabled) {
			this.countdown += 1;
			if (this.countdown == 20) {
				this.countdown = 0;
				this.enabled = false;
				this.chatPanel.textField.setText("");
				this.chatPanel.prompt = Strings.pricePrompt + "  ";
				this.chatPanel.textField.title = Strings.inputTitle;
				this.chatPanel.value = "";
				this.chatPanel.visible = true;
				this.chatPanel.textField.setInputMode(1);
				this.chatPanel.textField.setMaxLength(9);
				if (Game.touchScreen) {
					this.chatPanel.textField.openKeyboard();
				}
			}
			return;
		}
		if (this.animator != null) {
			this.animator.update();
		}
		if ((this.chatState != null) && (this.chatState.sliding)) {
			ChatState state = this.chatState;
			if (ChatState.indicator != null) {
				ChatState.indicator.update();
			}
			if (state.position != state.target) {
				// The shift binds looser than the minus, so delta is the remaining gap times 4.
				// remainder then moves the panel by remainder/8, which is half the gap each tick,
				// and keeps the low 4 bits between ticks. For a gap of 100, delta is 400, the step
				// is 50 and 0 is carried over. For a negative gap, >> rounds toward minus infinity
				// and & 15 keeps the carry non-negative.
				state.delta = ((state.target - state.position << 2));
				state.remainder += state.delta;
				state.position += state.remainder >> 3;
				state.remainder &= 15;
			}
			// The easing never settles exactly, so any gap under 10 snaps to the target.
			if (Math.abs(state.target - state.position) < 10) {
				state.position = state.target;
			}
			// Sliding ends only once both the position and the target are within 10 of the bottom
			// edge (top + height). A slide toward any other target keeps this branch running.
			if ((state.position >= state.top + state.height - 10) && (state.target >= state.top + state.height - 10)) {
				state.sliding = false;
			}
			// While sliding, the tick stops here, so scrolling, the delayed action, the chat
			// panel, events and tickAnimation are all paused.
			return;
		}
		updateScroll();
		// A selection is deferred. It runs on the tick when actionDelay falls from 1 to 0, and
		// only once.
		if (this.actionDelay > 0) {
			this.actionDelay -= 1;
			if (this.actionDelay == 0) {
				// The cursor is stored for the current tab before dispatch, because several
				// branches below reset cursorIndex to -1 on touch screens.
				this.rowFlags[this.tabIndex] = this.cursorIndex;
				switch (this.actionType) {
				case 0:
					if (this.tabIndex == 0) {
						openMapView();
					}
					if (this.tabIndex == 1) {
						showItemOptions();
					}
					if (this.tabIndex == 2) {
						showPurchaseOptions();
					}
					if (this.tabIndex == 3) {
						if (this.itemRows.length == 4) {
							onItemSelected();
						} else {
							this.equipIds = null;
							this.dialogTarget = null;
							if (this.cursorIndex < 0) {
								this.animStep = -1;
							} else {
								if (Player.getMyPlayer().clan == null) {
									if (this.cursorIndex == 0) {
										if (this.animStep == 0) {
											this.chatPanel.prompt = Strings.clanCreateText;
											this.chatPanel.textField.title = Strings.clanNameLabel;
											this.chatPanel.value = "";
											this.chatPanel.visible = true;
											this.chatPanel.textField.setInputMode(0);
											if (Game.touchScreen) {
												this.chatPanel.textField.openKeyboard();
											}
										} else if (this.animStep == 1) {
											Animator.start();
											this.chatPanel.prompt = Strings.clanJoinText;
											this.chatPanel.textField.title = Strings.clanCreateText;
											this.chatPanel.value = "";
											this.chatPanel.visible = true;
											this.chatPanel.textField.setInputMode(0);
											if (Game.touchScreen) {
												this.chatPanel.textField.openKeyboard();
											}
											ChatManager.getInstance().sendClanAction((byte) 1, (byte) -1, null);
										}
									} else if (this.cursorIndex != -1) {
										if (this.cursorIndex == 1) {
											if (this.canBuy) {
												ChatManager.getInstance().sendText("");
											} else if ((this.canSelect) && (this.selectedData != null)) {
												Game.showConfirm(Strings.confirmPrefix + this.selectedData.name, new Button(Strings.yesLabel, this, 4000, this.selectedData), new Button(Strings.noLabel, this, 4005, this.selectedData));
											}
										} else if (this.canBuy) {
											this.selectedData = selectedSlot();
											if (this.selectedData != null) {
												ItemList options = new ItemList("");
												options.addElement(new Button(Strings.acceptLabel, this, 4000, this.selectedData));
												options.addElement(new Button(Strings.rejectLabel, this, 4001, this.selectedData));
												// The popup opens just under the selected row in
												// screen coordinates. With cursor 2, rowHeight 20,
												// scrollOffset 10 and panelY 40, that is 3*20 - 10 +
												// 40 = 90. The other popups use the same formula.
												Game.popupMenu.show(options, this.panelX2, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
												buildDetailText(selectedSlot());
											}
										} else if (this.canSelect) {
											this.selectedEntry = selectedItemSlot();
											if (this.selectedEntry != null) {
												ItemList options = new ItemList("");
												options.addElement(new Button(Strings.viewLabel, this, 8000, this.selectedData));
												Game.popupMenu.show(options, this.panelX2, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
												buildSlotText(this.selectedEntry);
											}
										}
									}
								} else if (this.cursorIndex == 0) {
									if (this.showDetail) {
										if (this.animStep == 0) {
											// The button set depends on whether the clan list
											// holds more than one entry, so each animStep value
											// maps to a different action in the two cases.
											if (this.entries.size() > 1) {
												this.chatPanel.prompt = Strings.clanMessageText;
												this.chatPanel.textField.title = Strings.messageLabel;
												this.chatPanel.value = "";
												this.chatPanel.visible = true;
												this.chatPanel.textField.setInputMode(0);
												if (Game.touchScreen) {
													this.chatPanel.textField.openKeyboard();
												}
											} else {
												this.buyButton = null;
												this.canBuy = false;
												this.canSelect = true;
												this.showDetail = false;
												// Two fixed rows come before the list, so itemCount
												// is the list size plus 2.
												this.itemCount = (this.entries.size() + 2);
												refreshMenu();
											}
										}
										if (this.animStep == 1) {
											ChatManager.getInstance().sendMemberAction(1, null, -1);
										}
										if (this.animStep == 2) {
											this.buyButton = null;
											this.canBuy = false;
											this.canSelect = true;
											this.showDetail = false;
											this.itemCount = (this.entries.size() + 2);
											refreshMenu();
											buildVisibleIndexes();
										}
									} else if (this.canSelect) {
										if (this.animStep == 0) {
											this.canBuy = false;
											this.canSelect = false;
											this.showDetail = true;
											this.itemCount = (ActionEvent.events.size() + 2);
											refreshMenu();
										}
										if (this.animStep == 1) {
											// With more than one entry, step 1 requests details,
											// step 2 opens the confirm panel and step 3 sends clan
											// action 3. With one entry, each of those moves up one
											// step and there is no step 3.
											if (this.entries.size() > 1) {
												ChatManager.getInstance().requestDetails();
											} else {
												showConfirmPanel();
											}
										}
										if (this.animStep == 2) {
											if (this.entries.size() > 1) {
												showConfirmPanel();
											} else {
												ChatManager.getInstance().sendClanAction((byte) 3, (byte) -1, null);
											}
										}
										if (this.animStep == 3) {
											ChatManager.getInstance().sendClanAction((byte) 3, (byte) -1, null);
										}
									}
								} else if (this.cursorIndex == 1) {
									if (this.canBuy) {
										ChatManager.getInstance().sendText("");
									}
								} else if (this.canBuy) {
									this.selectedData = selectedSlot();
									if (this.selectedData != null) {
										ItemList options = new ItemList("");
										options.addElement(new Button(Strings.rejectLabel, this, 4001, this.selectedData));
										Game.popupMenu.show(options, this.panelX2, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
										buildDetailText(selectedSlot());
									}
								} else if (this.canSelect) {
									Log.trace();
									this.selectedEntry = selectedItemSlot();
									if (this.selectedEntry != null) {
										ItemList options = new ItemList("");
										
										Log.trace();
										if (this.buyButton != null) {
											options.addElement(new Button(Strings.viewLabel, this, 8000, null));
											
											Log.trace();
										} else if (this.entries != null) {
											
											Log.trace();
											"my role= ".concat(String.valueOf(Player.getMyPlayer().clanRole));
											
											Log.trace();
											// A lower clanRole ranks higher. A member sees view on
											// their own row, or on every row if their role is 2.
											if ((Player.getMyPlayer().playerId == this.selectedEntry.memberId) || (Player.getMyPlayer().clanRole == 2)) {
												options.addElement(new Button(Strings.viewLabel, this, 8000, this.selectedEntry));
											}
											// Roles 0 and 1 can act on other members. They view
											// roles 0 and 1, promote role 2, and only role 0 can
											// expel or demote a role-1 member. These tests exclude
											// the first one, so view is never added twice.
											if ((Player.getMyPlayer().clanRole < 2) && (Player.getMyPlayer().playerId != this.selectedEntry.memberId)) {
												if ((this.selectedEntry.role == 0) || (this.selectedEntry.role == 1)) {
													options.addElement(new Button(Strings.viewLabel, this, 8000, this.selectedEntry));
												}
												if (this.selectedEntry.role == 2) {
													
													Log.trace();
													options.addElement(new Button(Strings.promoteLabel, this, 5002, this.selectedEntry));
												}
												if (Player.getMyPlayer().clanRole == 0) {
													options.addElement(new Button(Strings.expelLabel, this, 5001, this.selectedEntry));
													if (this.selectedEntry.role == 1) {
														options.addElement(new Button(Strings.demoteLabel, this, 5003, this.selectedEntry));
													}
												}
											}
											// Report appears only for members ranked below the
											// viewer.
											if (Player.getMyPlayer().clanRole < this.selectedEntry.role) {
												options.addElement(new Button(Strings.reportLabel, this, 5004, this.selectedEntry));
											}
										}
										Game.popupMenu.show(options, this.panelX2, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
										buildSlotText(this.selectedEntry);
									}
								} else if (this.showDetail) {
									this.currentEntry = selectedRecipe();
									if (this.currentEntry != null) {
										// Event type 0 opens a view, type 1 is accepted only when
										// it is not the player's own and a button is chosen, and
										// type 2 needs extra. For type 2, animStep 0 answers 1 and
										// animStep 1 answers 0.
										if (this.currentEntry.type == 0) {
											ItemList options = new ItemList("");
											options.addElement(new Button(Strings.viewLabel, this, 8000, this.currentEntry));
											Game.popupMenu.show(options, this.panelX2, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
											buildCardText(this.currentEntry);
										} else if (this.currentEntry.type == 1) {
											if ((this.currentEntry.ownerId != Player.getMyPlayer().playerId) && (this.animStep != -1)) {
												ChatManager.getInstance().acceptEvent(this.currentEntry.id);
											}
										} else if ((this.currentEntry.type == 2) && (this.currentEntry.extra != null)) {
											if (this.animStep == 0) {
												ChatManager.getInstance().sendAnswer(this.currentEntry.id, (byte) 1);
											} else if (this.animStep == 1) {
												ChatManager.getInstance().sendAnswer(this.currentEntry.id, (byte) 0);
											}
										}
									}
								}
								// On touch screens the highlight and button choice are cleared
								// after each action. Key input keeps the cursor where it was.
								if (Game.touchScreen) {
									this.animStep = -1;
									this.cursorIndex = -1;
								}
							}
						}
					}
					if (this.tabIndex == 4) {
						onItemSelected();
					}
					break;
				case 1:
				case 17:
					this.selectedItem = null;
					if (this.cursorIndex >= 0) {
						ItemList options = new ItemList("");
						// Without a side menu, the last tab is not a bag. With 5 tabs, tabs 0 to 3
						// read bags and tab 4 falls through to the branches below. actionType 17
						// always takes the else path.
						if ((this.tabIndex < this.tabLabels.length - (Game.sideMenu != null ? 0 : 1)) && (this.actionType != 17)) {
							this.selectedItem = Player.getMyPlayer().bags[this.tabIndex][this.cursorIndex];
							if (this.selectedItem != null) {
								if ((this.selectedItem.goldPrice != 0) || (this.selectedItem.gemPrice != 0)) {
									// Outside mode 2, only positive prices get a buy button. In
									// mode 2, any price except -1 is shown, including 0.
									if (this.mode != 2) {
										if (this.selectedItem.goldPrice > 0) {
											options.addElement(new Button(Strings.priceLabel + "\n" + Log.formatMoney((long) this.selectedItem.goldPrice) + "\n" + Strings.goldUnit, this, 3000, this.selectedItem));
										}
										if (this.selectedItem.gemPrice > 0) {
											options.addElement(new Button(Strings.priceLabel + "\n" + Log.formatMoney((long) this.selectedItem.gemPrice) + "\n" + Strings.gemUnit, this, 3001, this.selectedItem));
										}
									} else {
										if (this.selectedItem.goldPrice != -1) {
											options.addElement(new Button(Strings.priceLabel + "\n" + Log.formatMoney((long) this.selectedItem.goldPrice) + "\n" + Strings.goldUnit, this, 10016, this.selectedItem));
										}
										if (this.selectedItem.gemPrice != -1) {
											options.addElement(new Button(Strings.priceLabel + "\n" + Log.formatMoney((long) this.selectedItem.gemPrice) + "\n" + Strings.gemUnit, this, 10017, this.selectedItem));
										}
									}
								} else if (this.selectedItem.expireTime != 0L) {
									options.addElement(new Button(Strings.expiresLabel + "\n" + Log.formatTime(this.selectedItem.expireTime) + " \n" + Strings.expiresSuffix, this, 3004, this.selectedItem));
								} else {
									// An item with no price and no expiry still gets a button,
									// with action 3000.
									options.addElement(new Button(Strings.noSaleText + "\n" + Strings.noSaleHint, this, 3000, this.selectedItem));
								}
							}
						} else if (this.mode == 0) {
							Item[] equipment = Player.getMyPlayer().equipment;
							// Indexes past the equipment array continue into extraEquipment. With
							// 10 equipment slots, cursor 12 reads extra slot 2.
							if (!(this.cursorIndex < equipment.length)) {
								byte extraIndex = (byte) (this.cursorIndex - equipment.length);
								Item item;
								if ((item = Player.getMyPlayer().extraEquipment[extraIndex]) != null) {
									this.selectedItem = item;
								}
							} else {
								Item item;
								if ((item = Player.getMyPlayer().equipment[this.cursorIndex]) != null) {
									this.selectedItem = item;
								}
							}
							if (this.selectedItem != null) {
								options.addElement(new Button(Strings.unequipLabel, this, 3002, this.selectedItem));
							}
						} else {
							if (this.actionType == 17) {
								"SELECT = ".concat(String.valueOf(this.cursorIndex)).concat("----------------");
								Log.trace();
								// actionType 17 reads bag 4 whatever the current tab.
								this.selectedItem = Player.getMyPlayer().bags[4][this.cursorIndex];
								
								"curr item id= ".concat(String.valueOf(Player.getMyPlayer().bags[4][this.cursorIndex].id));
								Log.trace();
							} else {
								this.selectedItem = Player.getMyPlayer().bags[this.tabIndex][this.cursorIndex];
							}
							if (this.selectedItem.consignState == 0) {
								// In state 0, an item carrying option 87 can only have its
								// consignment cancelled.
								if (this.selectedItem.hasOption(87)) {
									options.addElement(new Button(Strings.cancelConsignLabel, this, 10013, this.selectedItem));
								} else {
									options.addElement(new Button(Strings.consignLabel, this, 10012, this.selectedItem));
								}
							} else if (this.selectedItem.consignState == 1) {
								options.addElement(new Button(Strings.withdrawLabel, this, 10014, this.selectedItem));
								options.addElement(new Button(Strings.relistLabel, this, 10018, this.selectedItem));
							} else if (this.selectedItem.consignState == 2) {
								options.addElement(new Button(Strings.collectLabel, this, 10015, this.selectedItem));
							}
						}
						// A popup opens only if an item was found. Otherwise the detail box is
						// cleared so no earlier text stays on screen.
						if (this.selectedItem != null) {
							Game.popupMenu.show(options, this.panelX2, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
							buildItemText(this.selectedItem);
						} else {
							this.box = null;
						}
					}
					break;
				case 2:
					showItemActions();
					break;
				case 3:
					confirmExit();
					break;
				case 4:
					// The background and map id are dropped, and gc is asked to run, before tab 0
					// is rebuilt. A map id of -1 makes the next map lookup miss.
					backgroundImage = null;
					MapInfo.currentId = -1;
					System.gc();
					SpriteDrawer.clear();
					openTab0();
					this.activeState = 0;
					this.currentY = 0;
					break;
				case 7:
					// The side menu, while the main menu is in actionType 2, shows item actions
					// instead. The return skips the chat panel, event and animation updates for
					// this tick.
					if ((equals(Game.sideMenu)) && (Game.mainMenu.actionType == 2)) {
						showItemActions();
						return;
					}
					showItemOptions();
					break;
				case 8:
					// Row 0 toggles chat viewing and saves it as 1 or 0. The other rows map to
					// chatList one lower, so cursor 3 is entry 2.
					if (this.cursorIndex == 0) {
						this.dialogOpen = (!this.dialogOpen);
						ActionData.saveSetting("viewchat", this.dialogOpen ? 1 : 0);
						if (Game.touchScreen) {
							this.cursorIndex = -1;
						}
						break;
					}
					if ((this.cursorIndex >= 0) && (this.chatList.size() != 0)) {
						ItemList options = new ItemList("");
						this.chatTarget = (this.cursorIndex - 1);
						options.addElement(new Button(Strings.messageLabel, this, 8001, (ShopEntry) this.chatList.elementAt(this.chatTarget)));
						options.addElement(new Button(Strings.addFriendLabel, this, 8003, (ShopEntry) this.chatList.elementAt(this.chatTarget)));
						Game.popupMenu.show(options, this.panelX2, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
						ShopEntry chatEntry = (ShopEntry) this.chatList.elementAt(this.cursorIndex - 1);
						String chatText = "|0|1|" + chatEntry.player.name;
						chatText = chatText + "\n";
						chatText = chatText + "\n--";
						// The entry data is split on "|", and field 2 is shown as the message
						// body.
						chatText = chatText + "\n|5|" + Log.split(chatEntry.data, "|", 0)[2];
						this.box = new DialogBox();
						layoutBox(this.box, chatText);
						this.dialogTarget = chatEntry.player;
						this.selectedItem = null;
					}
					break;
				case 9:
					if ((this.cursorIndex >= 0) && (Player.getMyPlayer().rewardSlots[this.cursorIndex].available) && (!Player.getMyPlayer().rewardSlots[this.cursorIndex].claimed)) {
						if (!Game.touchScreen) {
							ChatManager.getInstance().claimReward(this.cursorIndex);
						} else if (Game.pointerX > this.panelX + this.panelWidth - 40) {
							ChatManager.getInstance().claimReward(this.cursorIndex);
						}
					}
					break;
				case 10:
					if (this.cursorIndex != -1) {
						this.animReverse = true;
						leaveScreen();
					}
					break;
				case 11:
					if ((this.cursorIndex >= 0) && (this.inventoryList.size() != 0)) {
						ItemList options = new ItemList("");
						this.chatTarget = this.cursorIndex;
						options.addElement(new Button(Strings.messageLabel, this, 8001, (ShopEntry) this.inventoryList.elementAt(this.chatTarget)));
						options.addElement(new Button(Strings.deleteLabel, this, 8002, (ShopEntry) this.inventoryList.elementAt(this.chatTarget)));
						options.addElement(new Button(Strings.inviteLabel, this, 8004, (ShopEntry) this.inventoryList.elementAt(this.chatTarget)));
						Game.popupMenu.show(options, this.panelX2, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
						showMessage((ShopEntry) this.inventoryList.elementAt(this.cursorIndex));
					}
					break;
				case 12:
					if (this.tabIndex == 0) {
						if (this.cursorIndex == -1) {
							break;
						}
						if (this.combineButton.size() == 0) {
							break;
						}
						// The row just after the last item is the combine command. Rows past it
						// are ignored.
						if (this.cursorIndex == this.combineButton.size()) {
							this.confirmAction = -1;
							this.cursorIndex = (Game.touchScreen ? -1 : 0);
							Animator.start();
							ChatManager.getInstance().sendCombine(this.combineButton);
						} else {
							if (this.cursorIndex > this.combineButton.size() - 1) {
								break;
							}
							// The selected item is read from the main menu's combine list, not
							// this menu's.
							this.selectedItem = ((Item) Game.mainMenu.combineButton.elementAt(this.cursorIndex));
							ItemList options = new ItemList("");
							options.addElement(new Button(Strings.removeItemLabel, this, 6001, this.selectedItem));
							if (this.selectedItem != null) {
								Game.popupMenu.show(options, this.panelX2, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
								buildItemText(this.selectedItem);
							} else {
								this.box = null;
							}
						}
					}
					if (this.tabIndex == 1) {
						showItemOptions();
					}
					break;
				case 13:
					if ((this.tabIndex == 0) && (equals(Game.mainMenu))) {
						showItemOptions();
						break;
					}
					if (((this.tabIndex == 0) && (equals(Game.sideMenu))) || (this.tabIndex == 2)) {
						if (equals(Game.sideMenu)) {
							this.selectedItem = ((Item) Game.sideMenu.bagList.elementAt(this.cursorIndex));
						} else {
							this.selectedItem = ((Item) Game.mainMenu.bagList.elementAt(this.cursorIndex));
						}
						ItemList options = new ItemList("");
						options.addElement(new Button(Strings.viewLabel, this, 8000, this.selectedItem));
						if (this.selectedItem != null) {
							Game.popupMenu.show(options, this.panelX2, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
							buildItemText(this.selectedItem);
						} else {
							this.box = null;
						}
					}
					if (this.tabIndex == 1) {
						// The last three trade rows are fixed: money input at itemCount - 3, the
						// lock toggle at itemCount - 2, and confirm at itemCount - 1.
						if (this.cursorIndex == this.itemCount - 3) {
							if (this.inLockMode) {
								break;
							}
							if (this.chatPanel == null) {
								this.chatPanel = new ChatInput();
								// The input panel is created on first use and sits 35 pixels plus
								// the field height above the bottom of the screen.
								this.chatPanel.textField.y = (Game.screenHeight - 35 - ChatInput.getInstance().textField.height);
								this.chatPanel.layout();
								this.chatPanel.owner = Game.mainMenu;
							}
							this.chatPanel.prompt = Strings.tradeMoneyPrompt;
							this.chatPanel.textField.title = Strings.inputTitle;
							this.chatPanel.value = "";
							this.chatPanel.visible = true;
							this.chatPanel.textField.setInputMode(1);
							this.chatPanel.textField.setMaxLength(9);
							if (Game.touchScreen) {
								this.chatPanel.textField.openKeyboard();
							}
						} else if (this.cursorIndex == this.itemCount - 2) {
							// While closing is set, one press only clears it and leaves the lock
							// state unchanged.
							if (!this.closing) {
								// Locking sends trade action 5. Unlocking leaves the screen and
								// sends trade action 3.
								this.inLockMode = (!this.inLockMode);
								if (this.inLockMode) {
									ChatManager.getInstance().sendTrade((byte) 5, -1, (byte) -1, -1);
								} else {
									leaveScreen();
									Animator.start();
									ChatManager.getInstance().sendTrade((byte) 3, -1, (byte) -1, -1);
								}
							} else {
								this.closing = false;
							}
						} else if (this.cursorIndex == this.itemCount - 1) {
							// Confirm is offered only while locked, not closing, and active.
							if ((this.inLockMode) && (!this.closing) && (this.isActive)) {
								Game.showConfirm(Strings.tradeConfirmText, new Button(Strings.yesLabel, this, 7002, null), new Button(Strings.noLabel, this, 4005, null));
							}
						} else {
							// Offered items cannot be opened while the trade is locked.
							if (this.inLockMode) {
								break;
							}
							this.selectedItem = ((Item) Game.mainMenu.equipList.elementAt(this.cursorIndex));
							ItemList options = new ItemList("");
							options.addElement(new Button(Strings.viewLabel, this, 8000, this.selectedItem));
							if (this.selectedItem != null) {
								Game.popupMenu.show(options, this.panelX2, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
								buildItemText(this.selectedItem);
							} else {
								this.box = null;
							}
						}
					}
					if (Game.touchScreen) {
						this.cursorIndex = -1;
					}
					break;
				case 14:
					confirmExit();
					break;
				case 15:
					// This test lets -1 through as well. With flagSelected set, the cursor is sent
					// as a byte answer.
					if (this.cursorIndex >= -1) {
						if (this.flagSelected) {
							ChatManager.getInstance().sendAnswer(this.title, (byte) this.cursorIndex);
						} else {
							ItemList options = new ItemList("");
							options.addElement(new Button(Strings.rankOptions[0], this, 9999, (PackageInfo) this.confirmButton.elementAt(this.cursorIndex)));
							Game.popupMenu.show(options, this.panelX2, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
							PackageInfo info = (PackageInfo) this.confirmButton.elementAt(this.cursorIndex);
							String infoText = "|0|1|" + info.name;
							infoText = infoText + "\n|1|Top " + info.rank;
							infoText = infoText + "\n|1|" + info.title;
							infoText = infoText + "\n|2|" + info.description;
							this.box = new DialogBox();
							layoutBox(this.box, infoText);
							this.equipIds = new int[] { info.headId, info.bodyId, info.legId };
							this.selectedItem = null;
							this.dialogTarget = null;
						}
					}
					break;
				case 16:
					if ((this.cursorIndex >= 0) && (this.rankList.size() != 0)) {
						ItemList options = new ItemList("");
						this.chatTarget = this.cursorIndex;
						options.addElement(new Button(Strings.approveLabel, this, 10000, (ShopEntry) this.rankList.elementAt(this.chatTarget)));
						options.addElement(new Button(Strings.deleteLabel, this, 10001, (ShopEntry) this.rankList.elementAt(this.chatTarget)));
						Game.popupMenu.show(options, this.panelX2, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
						showMessage((ShopEntry) this.rankList.elementAt(this.cursorIndex));
					}
					break;
				case 18:
					if (this.cursorIndex >= 0) {
						ItemList options = new ItemList("");
						this.chatTarget = this.cursorIndex;
						options.addElement(new Button(Strings.okLabel, this, 10030, null));
						options.addElement(new Button(Strings.cancelLabel, this, 10031, null));
						Game.popupMenu.show(options, this.panelX2, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
					}
					break;
				case 19:
					if (this.cursorIndex >= 0) {
						// Row meanings differ by input type. Key input sets graphics and server
						// chat here, and touch input uses the rows below.
						if (!Game.touchScreen) {
							switch (this.cursorIndex) {
							case 0:
								ActionData.saveSetting("lowGraphic", 0);
								Game.showNotice(Strings.restartNotice, 8885);
								break;
							case 1:
								ActionData.saveSetting("lowGraphic", 1);
								Game.showNotice(Strings.restartNotice, 8885);
								break;
							case 2:
								// The stored serverchat value is the inverse of the flag: 0 turns
								// server chat on.
								ActionData.saveSetting("serverchat", 0);
								GameScreen.serverChat = true;
								leaveScreen();
								break;
							case 3:
								ActionData.saveSetting("serverchat", 1);
								GameScreen.serverChat = false;
								leaveScreen();
								break;
							default:
								break;
							}
							break;
						}
						switch (this.cursorIndex) {
						case 0:
							TouchLayout.init();
							TouchLayout.show();
							break;
						case 1:
							if (GameScreen.analogMode == 0) {
								// The label is set to the mode just chosen, and the mode is saved
								// before the controls are applied.
								commandLabels[1] = Strings.joystickOnLabel;
								GameScreen.analogMode = 1;
								ActionData.saveSetting("analog", GameScreen.analogMode);
								GameScreen.applyControls();
								break;
							}
							commandLabels[1] = Strings.joystickOffLabel;
							GameScreen.analogMode = 0;
							ActionData.saveSetting("analog", GameScreen.analogMode);
							GameScreen.applyControls();
							break;
						default:
							break;
						}
					}
					break;
				case 20:
					if (this.cursorIndex >= 0) {
						switch (this.cursorIndex) {
						case 0:
							Game.hidePopups();
							if (this.chatPanel == null) {
								this.chatPanel = new ChatInput();
								this.chatPanel.textField.y = (Game.screenHeight - 35 - ChatInput.getInstance().textField.height);
								this.chatPanel.layout();
								this.chatPanel.owner = Game.mainMenu;
							}
							this.chatPanel.textField.setInputMode(1);
							this.chatPanel.textField.setText("");
							this.chatPanel.prompt = Strings.codePrompt;
							this.chatPanel.textField.title = Strings.codePrompt;
							this.chatPanel.value = "";
							this.chatPanel.visible = true;
							if (Game.touchScreen) {
								this.chatPanel.textField.openKeyboard();
							}
							break;
						case 1:
							ChatManager.getInstance().requestTopList((byte) 0, -1);
							Animator.start();
							break;
						case 2:
							ChatManager.getInstance().requestFriendList((byte) 0, -1);
							Animator.start();
							break;
						case 3:
							openTab8();
							if (this.chatPanel == null) {
								this.chatPanel = new ChatInput();
								this.chatPanel.textField.y = (Game.screenHeight - 35 - ChatInput.getInstance().textField.height);
								this.chatPanel.layout();
								this.chatPanel.owner = Game.mainMenu;
							}
							break;
						case 4:
							if (Strings.paymentMode == 2) {
								String url = "http://shop.example/coda/?username=" + Game.session.account.getUsername();
								enterScreen();
								try {
									GameMidlet.instance.platformRequest(url);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								enterScreen();
								// Players at level 10 or below get an alert instead of the payment
								// menu.
								if (Player.getMyPlayer().stats.level <= 10) {
									Game.showAlert(Strings.levelTooLowText);
								} else {
									PaymentMenu.getInstance().show();
								}
							}
							break;
						case 5:
							openTab22();
							break;
						default:
							break;
						}
					}
					break;
				case 21:
					if (this.tabIndex == 0) {
						if ((this.cursorIndex == -1) || (this.cursorIndex > Player.getPet().equipment.length - 1)) {
							break;
						}
						ItemList options = new ItemList("");
						this.selectedItem = Player.getPet().equipment[this.cursorIndex];
						if (this.selectedItem != null) {
							options.addElement(new Button(Strings.petUnequipLabel, this, 2006, this.selectedItem));
							Game.popupMenu.show(options, this.panelX2, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
							buildItemText(this.selectedItem);
						} else {
							this.box = null;
						}
					}
					if (this.tabIndex == 1) {
						if (this.cursorIndex == -1) {
							break;
						}
						// Row 5 asks for confirmation. Rows 0 to 4 are sent as a pet state, but
						// only 0 to 3 are also stored on the local pet.
						if (this.cursorIndex == 5) {
							Game.showConfirm(Strings.petConfirmText, new Button(Strings.yesLabel, 888351), new Button(Strings.noLabel, 2001));
						} else {
							ChatManager.getInstance().setPetState((byte) this.cursorIndex);
							if (this.cursorIndex < 4) {
								Player.getPet().state = (byte) this.cursorIndex;
							}
						}
					}
					if (this.tabIndex == 2) {
						showItemOptions();
					}
					break;
				case 23:
					if (this.cursorIndex != -1) {
						this.selectedChat = this.cursorIndex;
						((RecordInfo) chatHistory.elementAt(this.selectedChat)).enabled = true;
						// The record is marked as read and saved under its level as the key.
						ActionData.saveSetting(String.valueOf(((RecordInfo) chatHistory.elementAt(this.selectedChat)).level), 1);
						String recordText = ((RecordInfo) chatHistory.elementAt(this.selectedChat)).text;
						helpLines = Font.normal.wrap(recordText, this.panelWidth - 40);
						this.itemCount = helpLines.length;
						this.rowHeight = 16;
						this.cursorIndex = (Game.touchScreen ? -1 : 0);
						// The scroll range is the wrapped text height minus the view, never below
						// 0. 30 lines at 16 pixels in a 200-pixel view give 280.
						this.maxScroll = (this.itemCount * this.rowHeight - this.viewHeight);
						if (this.maxScroll < 0) {
							this.maxScroll = 0;
						}
						if (this.scrollOffset < 0) {
							this.scrollOffset = (this.scrollPos = 0);
						}
						if (this.scrollOffset > this.maxScroll) {
							this.scrollOffset = (this.scrollPos = this.maxScroll);
						}
						// The menu then switches to the text view (actionType 24) and reopens.
						this.actionType = 24;
						open(0);
					}
					break;
				default:
					break;
				}
			}
		}
		// This tail runs on every tick that reaches it, and is skipped by the early returns above.
		if (this.chatPanel != null) {
			this.chatPanel.update();
		}
		for (int i = 0; i < ActionEvent.events.size(); i++) {
			((ActionEvent) ActionEvent.events.elementAt(i)).update();
		}
		tickAnimation();
	}
}
