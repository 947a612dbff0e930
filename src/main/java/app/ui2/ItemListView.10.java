/*
 * Runs the per-frame logic of a tabbed, scrollable list screen whose behaviour is chosen by
 * screenType and tabIndex, covering inventory and equipment items, clan lists and messages, trade
 * offers, chat and mail notices, rankings, settings and news. update() handles things in a fixed
 * order: pending deposit or withdraw prompts, the sliding panel, scrolling, and then, only when
 * selectDelay counts down to zero, the action for the selected row. Most row actions build a popup
 * menu of Buttons under the chosen row, where each Button carries a numeric action id and the
 * selected object, and they fill infoDialog with details. The InputDialog is reused for every text
 * and amount prompt, and on touch screens the selection is usually cleared after an action so the
 * next tap selects again.
 */
package app.ui2;

import app.ui2.main.GameMidlet;

import javax.microedition.lcdui.Image;

public final class ItemListView implements Drawable {
	public boolean shown;
	public int menuX;
	public int menuY;
	public int offsetX;
	public int offsetY;
	/**
	 * Row pitch in pixels; every popup is placed at (selectedRow + 1) * rowHeight - scrollY + top,
	 * and opening a news article sets it to 16.
	 */
	private int rowHeight;
	/**
	 * Scroll position the list moves toward; opening news clamps it together with scrollY into the
	 * range 0 to maxScroll.
	 */
	public int scrollTarget;
	public int scrollY;
	private int scrollVelocity;
	private int scrollAccum;
	/**
	 * Largest allowed scroll, computed as rowCount * rowHeight - height and floored at 0 when all
	 * rows fit on screen.
	 */
	private int maxScroll;
	int animFrame;
	public int animTick;
	public static Image frameImage;
	private static Image cachedImage;
	public SlidePanel slidePanel;
	public ItemList combineList = new ItemList("vItemCombine");
	public int menuIndex;
	/**
	 * While set, trade offers cannot be inspected and the money prompt is refused; confirming a
	 * trade also needs lockPending clear and partnerLocked set.
	 */
	private boolean tradeLocked;
	public boolean partnerLocked;
	/**
	 * When set, the next press on the lock row clears this flag and does not toggle tradeLocked.
	 */
	private boolean lockPending;
	public String searchName;
	public InputDialog inputDialog;
	public static short selectedId;
	public static Image arrowImage;
	public static Image iconSheet;
	/**
	 * Selects which branch of the selection switch in update() runs; opening a news entry from
	 * screen 23 switches it to 24.
	 */
	public int screenType;
	/**
	 * Current tab; indexes selectedRows and, on item screens, the first dimension of the inventory
	 * array.
	 */
	public int tabIndex;
	private int[] tabOffsets;
	private String[][] tabTitles;
	private int[] tabCounts;
	public String[][] tabLabels;
	public String[] titles;
	public static String[] settingLabels;
	private static String[] menuLabels;
	public static int defaultTab;
	public String[][] columnTexts;
	public int[] columnX;
	public int[] columnWidth;
	private static String[][] helpTexts;
	private static String[][] shopTexts;
	private static String[][] tipTexts;
	public String[][][] pageTexts;
	public int columns;
	public int rowCount;
	/**
	 * Last selected row for each tab, written just before a selection is acted on.
	 */
	private int[] selectedRows;
	private static int[] colors;
	private static int[] borderColors;
	private static int[] textColors;
	private static int[][] layoutTable;
	private Item selectedInventoryItem;
	private PreferencesManager selectedClan;
	private ClanMessage selectedMessage;
	private ClanMember selectedMember;
	public PreferencesManager[] clans;
	public ItemList clanList;
	public ItemList memberList;
	public ItemList chatList;
	public ItemList mailList;
	public ItemList offerList;
	public ItemList tradeList;
	public ItemList rankList;
	public ItemList requestList;
	public static int lastScreen;
	public GameState target;
	private boolean rankSearch;
	/**
	 * Item source mode: 2 treats a price of -1 as absent and uses action ids 10016/10017, 0 routes
	 * the last tab to equipment, and other values use the upgrade actions.
	 */
	private int itemListSource;
	public int left;
	public int top;
	public int width;
	public int height;
	public Dialog infoDialog;
	/**
	 * Head, body and leg values of a ranking entry for the info panel; cleared whenever the clan
	 * tab handles a selection.
	 */
	private int[] avatarParts;
	/**
	 * Row acted on when selectDelay expires; -1 means no row, and touch handlers reset it to -1
	 * after acting.
	 */
	public int selectedRow;
	/**
	 * Button within the selected row; its meaning depends on the clan sub-view, and -1 means none.
	 */
	private int selectedButton;
	private boolean scrolling;
	public boolean showClanList;
	public boolean showMessages;
	public boolean showMembers;
	private int[] rowOffsets;
	/**
	 * Countdown in frames; the selection action runs only on the frame where it drops from 1 to 0.
	 */
	private int selectDelay;
	private int combineIndex;
	private Effect effect;
	private boolean reloadRequested;
	private String[] lines;
	private static int[] iconIds;
	private int selectedNews;
	public static ItemList newsList;
	private static String[] newsLines;
	public boolean showChat;
	private int selectedNotice;
	private GameState noticeSender;
	/**
	 * Deposit and withdraw requests are postponed by pendingTicks frames before their amount
	 * prompt opens.
	 */
	private boolean depositPending;
	private boolean withdrawPending;
	private int pendingTicks;
	public int contentHeight;
	private int listStart;
	private int listEnd;
	public short iconX;
	public short iconY;

	/**
	 * Called once per frame. Early returns for pending prompts, the sliding panel and one trade
	 * case skip the remaining work for that frame, including updates to the input dialog, clan
	 * messages and chat.
	 */
	public final void update() {
		// Wait a few frames before opening the pending amount prompt
		if (depositPending) {
			// The counter goes 1, 2, ... 20; on the 20th call it resets to 0 and the prompt opens,
			// so the delay is 20 frames.
			pendingTicks++;
			if (pendingTicks == 20) {
				pendingTicks = 0;
				depositPending = false;
				inputDialog.textField.setText("");
				inputDialog.title = new StringBuffer(String.valueOf(Strings.depositPrompt)).append(" ").toString();
				inputDialog.textField.label = Strings.amountLabel;
				inputDialog.text = "";
				inputDialog.visible = true;
				// Amount prompts use input mode 1 and at most 9 characters, while clan names use
				// mode 0.
				inputDialog.textField.setInputMode(1);
				inputDialog.textField.setMaxLength(9);
				if (DialogManager.isTouch) {
					inputDialog.textField.openKeyboard();
				}
			}
			// Returning here keeps effects, scrolling and selection frozen while the prompt is
			// pending.
			return;
		}
		// Deposit is checked first, so if both flags are set the withdraw prompt waits for a
		// second 20-frame delay after the deposit prompt opens.
		if (withdrawPending) {
			pendingTicks++;
			if (pendingTicks == 20) {
				pendingTicks = 0;
				withdrawPending = false;
				inputDialog.textField.setText("");
				inputDialog.title = new StringBuffer(String.valueOf(Strings.withdrawPrompt)).append("  ").toString();
				inputDialog.textField.label = Strings.amountLabel;
				inputDialog.text = "";
				inputDialog.visible = true;
				inputDialog.textField.setInputMode(1);
				inputDialog.textField.setMaxLength(9);
				if (DialogManager.isTouch) {
					inputDialog.textField.openKeyboard();
				}
			}
			return;
		}
		// The effect updates before the slide check, so it keeps animating while the panel slides.
		if (effect != null) {
			effect.update();
		}
		// Slide the panel toward its target before handling anything else
		if (slidePanel != null && slidePanel.sliding) {
			SlidePanel panel = slidePanel;
			if (SlidePanel.overlay != null) {
				SlidePanel.overlay.update();
			}
			if (panel.position != panel.target) {
				// Fixed-point easing: four times the gap is added to accum, one eighth of accum
				// moves the panel, and the low four bits carry over. From position 0 toward target
				// 100 the frames give 50, 75, 87 and 94, and 94 then snaps to 100 below.
				panel.delta = panel.target - panel.position << 2;
				panel.accum += panel.delta;
				panel.position += panel.accum >> 3;
				panel.accum &= 15;
			}
			// Snapping within 10 pixels ends the easing without a long tail of one-pixel steps.
			if (Math.abs(panel.target - panel.position) < 10) {
				panel.position = panel.target;
			}
			// Sliding stops only once both position and target are within 10 of start + length, at
			// the panel's far end. A slide back toward start keeps sliding set and keeps this
			// branch active.
			if (panel.position >= panel.start + panel.length - 10 && panel.target >= panel.start + panel.length - 10) {
				panel.sliding = false;
			}
			// While the panel slides, scrolling and selection are not processed.
			return;
		}
		// Scrolling is updated before the selection is handled, so the popup position uses this
		// frame's scrollY.
		updateScroll();
		// Act on the selected row once the selection delay runs out
		if (selectDelay > 0) {
			selectDelay--;
			if (selectDelay == 0) {
				// Stored before dispatch so the tab's row is remembered even when a handler later
				// resets selectedRow.
				selectedRows[tabIndex] = selectedRow;
				switch (screenType) {
					case 0: {
						if (tabIndex == 0) {
							selectCharacterTab();
						}
						if (tabIndex == 1) {
							selectItemTab();
						}
						if (tabIndex == 2) {
							selectSkillTab();
						}
						if (tabIndex == 3) {
							// With four tab labels, tab 3 holds options; otherwise tab 3 is the
							// clan tab and tab 4 holds options.
							if (tabLabels.length == 4) {
								selectOptionTab();
							} else {
								// Clearing these keeps the info panel from showing an avatar or
								// sender left over from another screen.
								avatarParts = null;
								noticeSender = null;
								if (selectedRow < 0) {
									selectedButton = -1;
								} else {
									// Without a clan, row 0 has two buttons: button 0 asks for a
									// new clan name and button 1 opens a search prompt and sends
									// clan request type 1.
									if (GameState.getInstance().clan == null) {
										if (selectedRow == 0) {
											if (selectedButton == 0) {
												inputDialog.title = Strings.clanName;
												inputDialog.textField.label = Strings.clanNameHint;
												inputDialog.text = "";
												inputDialog.visible = true;
												inputDialog.textField.setInputMode(0);
												if (DialogManager.isTouch) {
													inputDialog.textField.openKeyboard();
												}
											} else if (selectedButton == 1) {
												Loading.show();
												inputDialog.title = Strings.findClan;
												inputDialog.textField.label = Strings.clanName;
												inputDialog.text = "";
												inputDialog.visible = true;
												inputDialog.textField.setInputMode(0);
												if (DialogManager.isTouch) {
													inputDialog.textField.openKeyboard();
												}
												ChatManager.getInstance().sendClanRequest((byte) 1, (byte) -1, null);
											}
										} else if (selectedRow != -1) {
											// Row 1 either refreshes the clan list with an empty
											// search or, when viewing another clan's members, asks
											// to confirm joining it.
											if (selectedRow == 1) {
												if (showClanList) {
													ChatManager.getInstance().searchClans("");
												} else if (showMembers && selectedClan != null) {
													// The yes button sends action 4000 and the no button
													// 4005, and both carry the clan so the handler knows
													// which one was meant.
													DialogManager.showConfirm(Strings.joinClanQuestion + selectedClan.name,
															new Button(Strings.yes, this, 4000, selectedClan),
															new Button(Strings.no, this, 4005, selectedClan));
												}
											} else if (showClanList) {
												selectedClan = getSelectedEntry();
												if (selectedClan != null) {
													ItemList menu = new ItemList("");
													menu.addElement(new Button(Strings.joinClan, this, 4000, selectedClan));
													menu.addElement(new Button(Strings.viewMembers, this, 4001, selectedClan));
													// The popup sits at the bottom edge of the selected
													// row: with row 3, rowHeight 20, scrollY 10 and top
													// 40 it appears at 80 - 10 + 40 = 110.
													DialogManager.popupMenu.show(menu, menuX, (selectedRow + 1) * rowHeight - scrollY + top);
													showUnitInfo(getSelectedEntry());
												}
											} else if (showMembers) {
												selectedMember = getSelectedData();
												if (selectedMember != null) {
													ItemList menu = new ItemList("");
													menu.addElement(new Button(Strings.viewInfo, this, 8000, selectedClan));
													DialogManager.popupMenu.show(menu, menuX, (selectedRow + 1) * rowHeight - scrollY + top);
													showEntryInfo(selectedMember);
												}
											}
										}
									} else if (selectedRow == 0) {
										if (showMessages) {
											if (selectedButton == 0) {
												// The meaning of button 0 depends on the member
												// count: with more than one member it opens a reply
												// prompt, otherwise it switches to the member view.
												if (memberList.size() > 1) {
													inputDialog.title = Strings.leavePrompt;
													inputDialog.textField.label = Strings.reply;
													inputDialog.text = "";
													inputDialog.visible = true;
													inputDialog.textField.setInputMode(0);
													if (DialogManager.isTouch) {
														inputDialog.textField.openKeyboard();
													}
												} else {
													clanList = null;
													showClanList = false;
													showMembers = true;
													showMessages = false;
													// Two extra rows are counted beyond the list entries
													// for the header rows above them.
													rowCount = memberList.size() + 2;
													refreshMenu();
												}
											}
											if (selectedButton == 1) {
												ChatManager.getInstance().requestMembers(1, null, -1);
											}
											if (selectedButton == 2) {
												clanList = null;
												showClanList = false;
												showMembers = true;
												showMessages = false;
												rowCount = memberList.size() + 2;
												refreshMenu();
												// Only the button 2 path rebuilds the indexes after
												// switching views.
												rebuildIndexes();
											}
										} else if (showMembers) {
											if (selectedButton == 0) {
												showClanList = false;
												showMembers = false;
												showMessages = true;
												rowCount = ClanMessage.messages.size() + 2;
												refreshMenu();
											}
											if (selectedButton == 1) {
												// Button positions shift with the member count: with
												// more than one member, button 1 requests clan info
												// and button 2 opens the member list; otherwise
												// button 1 opens the list and button 2 sends clan
												// request type 3. Button 3 always sends type 3.
												if (memberList.size() > 1) {
													ChatManager.getInstance().requestClanInfo();
												} else {
													openMemberList();
												}
											}
											if (selectedButton == 2) {
												if (memberList.size() > 1) {
													openMemberList();
												} else {
													ChatManager.getInstance().sendClanRequest((byte) 3, (byte) -1, null);
												}
											}
											if (selectedButton == 3) {
												ChatManager.getInstance().sendClanRequest((byte) 3, (byte) -1, null);
											}
										}
									} else if (selectedRow == 1) {
										if (showClanList) {
											ChatManager.getInstance().searchClans("");
										}
									} else if (showClanList) {
										selectedClan = getSelectedEntry();
										if (selectedClan != null) {
											ItemList menu = new ItemList("");
											menu.addElement(new Button(Strings.viewMembers, this, 4001, selectedClan));
											DialogManager.popupMenu.show(menu, menuX, (selectedRow + 1) * rowHeight - scrollY + top);
											showUnitInfo(getSelectedEntry());
										}
									} else if (showMembers) {
										EventPump.log();
										selectedMember = getSelectedData();
										if (selectedMember != null) {
											ItemList menu = new ItemList("");
											EventPump.log();
											// A non-null clanList means another clan's members are
											// shown, so only a view-info action with no payload is
											// offered.
											if (clanList != null) {
												menu.addElement(new Button(Strings.viewInfo, this, 8000, null));
												EventPump.log();
											} else if (memberList != null) {
												EventPump.log();
												new StringBuffer("my role= ").append(GameState.getInstance().clanRole);
												EventPump.log();
												// Menu entries depend on the player's clanRole and
												// the member's rank. For example, role 0 selecting
												// another member of rank 2 gets promote, kick and
												// appoint, while role 1 selecting a rank 1 member
												// gets only view info.
												if (GameState.getInstance().id == selectedMember.id || GameState.getInstance().clanRole == 2) {
													menu.addElement(new Button(Strings.viewInfo, this, 8000, selectedMember));
												}
												if (GameState.getInstance().clanRole < 2 && GameState.getInstance().id != selectedMember.id) {
													if (selectedMember.rank == 0 || selectedMember.rank == 1) {
														menu.addElement(new Button(Strings.viewInfo, this, 8000, selectedMember));
													}
													if (selectedMember.rank == 2) {
														EventPump.log();
														menu.addElement(new Button(Strings.promoteMember, this, 5002, selectedMember));
													}
													if (GameState.getInstance().clanRole == 0) {
														menu.addElement(new Button(Strings.kickMember, this, 5001, selectedMember));
														if (selectedMember.rank == 1) {
															menu.addElement(new Button(Strings.demoteMember, this, 5003, selectedMember));
														}
													}
												}
												// Appoint is offered whenever the player's role
												// number is lower than the member's rank, including
												// on the player's own entry.
												if (GameState.getInstance().clanRole < selectedMember.rank) {
													menu.addElement(new Button(Strings.appointMember, this, 5004, selectedMember));
												}
											}
											DialogManager.popupMenu.show(menu, menuX, (selectedRow + 1) * rowHeight - scrollY + top);
											showEntryInfo(selectedMember);
										}
									} else if (showMessages) {
										selectedMessage = getSelectedRecipe();
										if (selectedMessage != null) {
											// Message type 0 shows details, type 1 accepts an
											// invite only when sent by someone else and a button
											// was pressed, and type 2 with extra data answers a
											// join request with 1 for button 0 and 0 for button 1.
											if (selectedMessage.type == 0) {
												ItemList menu = new ItemList("");
												menu.addElement(new Button(Strings.viewInfo, this, 8000, selectedMessage));
												DialogManager.popupMenu.show(menu, menuX, (selectedRow + 1) * rowHeight - scrollY + top);
												showCardInfo(selectedMessage);
											} else if (selectedMessage.type == 1) {
												if (selectedMessage.senderId != GameState.getInstance().id && selectedButton != -1) {
													ChatManager.getInstance().acceptInvite(selectedMessage.id);
												}
											} else if (selectedMessage.type == 2 && selectedMessage.extra != null) {
												if (selectedButton == 0) {
													ChatManager.getInstance().answerJoinRequest(selectedMessage.id, (byte) 1);
												} else if (selectedButton == 1) {
													ChatManager.getInstance().answerJoinRequest(selectedMessage.id, (byte) 0);
												}
											}
										}
									}
									// Clearing both on touch makes the next tap start a fresh
									// selection instead of repeating this one.
									if (DialogManager.isTouch) {
										selectedButton = -1;
										selectedRow = -1;
									}
								}
							}
						}
						if (tabIndex == 4) {
							selectOptionTab();
						}
						break;
					}
					case 1:
					case 17: {
						selectedInventoryItem = null;
						if (selectedRow >= 0) {
							ItemList menu = new ItemList("");
							// Without a side view the last tab is not an inventory tab: with four
							// titles, tabs 0 to 2 read inventory and tab 3 falls to the branches
							// below. Screen 17 always skips this branch.
							if (tabIndex < tabTitles.length - (DialogManager.sideView != null ? 0 : 1) && screenType != 17) {
								selectedInventoryItem = GameState.getInstance().inventory[tabIndex][selectedRow];
								if (selectedInventoryItem != null) {
									// Zero gold and gem prices mark an owned item; it shows its
									// expiry time when it has one, otherwise a use action.
									if (selectedInventoryItem.goldPrice == 0 && selectedInventoryItem.gemPrice == 0) {
										if (selectedInventoryItem.expireTime != 0) {
											menu.addElement(new Button(Strings.expiresIn + "\n" + EventPump.formatTime(selectedInventoryItem.expireTime) + " \n" + Strings.remainingSuffix, this, 3004, selectedInventoryItem));
										} else {
											menu.addElement(new Button(Strings.useItem + "\n" + Strings.useHint, this, 3000, selectedInventoryItem));
										}
									} else if (itemListSource != 2) {
										if (selectedInventoryItem.goldPrice > 0) {
											menu.addElement(new Button(Strings.buyPrice + "\n" + EventPump.formatNumber(selectedInventoryItem.goldPrice) + "\n" + Strings.gold, this, 3000, selectedInventoryItem));
										}
										if (selectedInventoryItem.gemPrice > 0) {
											menu.addElement(new Button(Strings.buyPrice + "\n" + EventPump.formatNumber(selectedInventoryItem.gemPrice) + "\n" + Strings.gems, this, 3001, selectedInventoryItem));
										}
									} else {
										if (selectedInventoryItem.goldPrice != -1) {
											menu.addElement(new Button(Strings.buyPrice + "\n" + EventPump.formatNumber(selectedInventoryItem.goldPrice) + "\n" + Strings.gold, this, 10016, selectedInventoryItem));
										}
										if (selectedInventoryItem.gemPrice != -1) {
											menu.addElement(new Button(Strings.buyPrice + "\n" + EventPump.formatNumber(selectedInventoryItem.gemPrice) + "\n" + Strings.gems, this, 10017, selectedInventoryItem));
										}
									}
								}
							} else if (itemListSource == 0) {
								Item[] equipment = GameState.getInstance().equipment;
								// Rows past the equipment slots map to extraEquipment: with 8
								// equipment slots, row 9 reads extraEquipment[1].
								boolean inEquipment = selectedRow < equipment.length;
								if (!inEquipment) {
									byte extraIndex = (byte) (selectedRow - equipment.length);
									Item equipped;
									if ((equipped = GameState.getInstance().extraEquipment[extraIndex]) != null) {
										selectedInventoryItem = equipped;
									}
								} else {
									Item equipped;
									if ((equipped = GameState.getInstance().equipment[selectedRow]) != null) {
										selectedInventoryItem = equipped;
									}
								}
								if (selectedInventoryItem != null) {
									menu.addElement(new Button(Strings.unequip, this, 3002, selectedInventoryItem));
								}
							} else {
								// Screen 17 always reads inventory row 4, whatever the current
								// tab.
								if (screenType == 17) {
									new StringBuffer("SELECT = ").append(selectedRow).append("----------------");
									EventPump.log();
									selectedInventoryItem = GameState.getInstance().inventory[4][selectedRow];
									if (selectedInventoryItem != null) {
										new StringBuffer("curr item id= ").append(GameState.getInstance().inventory[4][selectedRow].id);
									}
									EventPump.log();
								} else {
									selectedInventoryItem = GameState.getInstance().inventory[tabIndex][selectedRow];
								}
								// An empty slot leaves selectedInventoryItem null, so no action is
								// added and the info dialog is cleared below.
								if (selectedInventoryItem != null && selectedInventoryItem.kind == 0) {
									if (selectedInventoryItem.hasOption(87)) {
										menu.addElement(new Button(Strings.removeOption, this, 10013, selectedInventoryItem));
									} else {
										menu.addElement(new Button(Strings.addOption, this, 10012, selectedInventoryItem));
									}
								} else if (selectedInventoryItem != null && selectedInventoryItem.kind == 1) {
									menu.addElement(new Button(Strings.enchant, this, 10014, selectedInventoryItem));
									menu.addElement(new Button(Strings.dismantle, this, 10018, selectedInventoryItem));
								} else if (selectedInventoryItem != null && selectedInventoryItem.kind == 2) {
									menu.addElement(new Button(Strings.combine, this, 10015, selectedInventoryItem));
								}
							}
							if (selectedInventoryItem != null) {
								DialogManager.popupMenu.show(menu, menuX, (selectedRow + 1) * rowHeight - scrollY + top);
								showItemInfo(selectedInventoryItem);
								// This break skips the infoDialog reset. The info dialog is cleared
								// only when no item was selected.
								break;
							}
							// Reached only for a valid row with no item; a negative row leaves
							// infoDialog untouched.
							infoDialog = null;
						}
						break;
					}
					case 2:
						selectTradeItem();
						break;
					case 3:
						selectShopItem();
						break;
					case 4: {
						// The cached references are cleared before System.gc() so their images can
						// be reclaimed before the view rebuilds and restarts its animation
						// counters.
						cachedImage = null;
						ImageLoader.pendingId = -1;
						System.gc();
						ImageCache.clear();
						rebuild();
						animFrame = 0;
						animTick = 0;
						break;
					}
					case 7:
						// When this view is the side view of a trade, the trade item is selected
						// and update returns at once, skipping the input dialog, clan message and
						// chat updates for this frame.
						if (equals(DialogManager.sideView) && DialogManager.mainView.screenType == 2) {
							selectTradeItem();
							return;
						}
						selectItemTab();
						break;
					case 8: {
						// Row 0 toggles chat visibility and saves it as 1 or 0; notice rows start
						// at row 1, so row n shows chatList element n - 1.
						if (selectedRow == 0) {
							showChat = !showChat;
							PreferencesManager.save("viewchat", showChat ? 1 : 0);
							if (DialogManager.isTouch) {
								selectedRow = -1;
							}
							break;
						}
						if (selectedRow >= 0 && chatList.size() != 0) {
							ItemList menu = new ItemList("");
							selectedNotice = selectedRow - 1;
							menu.addElement(new Button(Strings.reply, this, 8001, (Notice) chatList.elementAt(selectedNotice)));
							menu.addElement(new Button(Strings.ignore, this, 8003, (Notice) chatList.elementAt(selectedNotice)));
							DialogManager.popupMenu.show(menu, menuX, (selectedRow + 1) * rowHeight - scrollY + top);
							Notice chatNotice = (Notice) chatList.elementAt(selectedRow - 1);
							String page = "|0|1|" + chatNotice.sender.name;
							page = page + "\n";
							page = page + "\n--";
							// The message body is the third '|'-separated field of the notice
							// text: for "a|b|hello" the page shows "hello".
							page = page + "\n|5|" + EventPump.split(chatNotice.text, "|", 0)[2];
							infoDialog = new Dialog();
							layoutDialog(infoDialog, page);
							noticeSender = chatNotice.sender;
							selectedInventoryItem = null;
						}
						break;
					}
					case 9: {
						// Only completed and unclaimed rewards can be claimed. On touch the tap
						// must also land in the rightmost 40 pixels; with left 10 and width 200,
						// pointerX must exceed 170.
						if (selectedRow >= 0 && GameState.getInstance().rewards[selectedRow].completed && !GameState.getInstance().rewards[selectedRow].claimed) {
							if (!DialogManager.isTouch) {
								ChatManager.getInstance().claimReward(selectedRow);
								break;
							}
							if (DialogManager.pointerX > left + width - 40) {
								ChatManager.getInstance().claimReward(selectedRow);
							}
						}
						break;
					}
					case 10: {
						if (selectedRow != -1) {
							reloadRequested = true;
							reload();
						}
						break;
					}
					case 11: {
						// Mail rows map directly to mailList indexes, with no header row.
						if (selectedRow >= 0 && mailList.size() != 0) {
							ItemList menu = new ItemList("");
							selectedNotice = selectedRow;
							menu.addElement(new Button(Strings.reply, this, 8001, (Notice) mailList.elementAt(selectedNotice)));
							menu.addElement(new Button(Strings.delete, this, 8002, (Notice) mailList.elementAt(selectedNotice)));
							menu.addElement(new Button(Strings.markRead, this, 8004, (Notice) mailList.elementAt(selectedNotice)));
							DialogManager.popupMenu.show(menu, menuX, (selectedRow + 1) * rowHeight - scrollY + top);
							showDetail((Notice) mailList.elementAt(selectedRow));
						}
						break;
					}
					case 12: {
						if (tabIndex == 0) {
							// Rows 0 to size-1 are the queued items and row size is the combine
							// action; with 3 items, row 3 sends the combine request and any higher
							// row is ignored.
							if (selectedRow == -1 || combineList.size() == 0) {
								break;
							}
							if (selectedRow == combineList.size()) {
								combineIndex = -1;
								// After combining, keypad users return to row 0 while touch users
								// keep no selection.
								selectedRow = DialogManager.isTouch ? -1 : 0;
								Loading.show();
								ChatManager.getInstance().combineItems(combineList);
								break;
							}
							if (selectedRow > combineList.size() - 1) {
								break;
							}
							// Items are read from the main view's combineList, even when this view
							// is a different instance.
							selectedInventoryItem = (Item) DialogManager.mainView.combineList.elementAt(selectedRow);
							ItemList menu = new ItemList("");
							menu.addElement(new Button(Strings.removeFromCombine, this, 6001, selectedInventoryItem));
							if (selectedInventoryItem != null) {
								DialogManager.popupMenu.show(menu, menuX, (selectedRow + 1) * rowHeight - scrollY + top);
								showItemInfo(selectedInventoryItem);
							} else {
								infoDialog = null;
							}
						}
						if (tabIndex == 1) {
							selectItemTab();
						}
						break;
					}
					case 13: {
						// On tab 0 the main view shows the player's items, while the side view and
						// tab 2 show trade lists, each from its own view's tradeList.
						if (tabIndex == 0 && equals(DialogManager.mainView)) {
							selectItemTab();
							break;
						}
						if (tabIndex == 0 && equals(DialogManager.sideView) || tabIndex == 2) {
							if (equals(DialogManager.sideView)) {
								selectedInventoryItem = (Item) DialogManager.sideView.tradeList.elementAt(selectedRow);
							} else {
								selectedInventoryItem = (Item) DialogManager.mainView.tradeList.elementAt(selectedRow);
							}
							ItemList menu = new ItemList("");
							menu.addElement(new Button(Strings.viewInfo, this, 8000, selectedInventoryItem));
							if (selectedInventoryItem != null) {
								DialogManager.popupMenu.show(menu, menuX, (selectedRow + 1) * rowHeight - scrollY + top);
								showItemInfo(selectedInventoryItem);
							} else {
								infoDialog = null;
							}
						}
						if (tabIndex == 1) {
							// The last three rows are controls: with rowCount 8, rows 0 to 4 are
							// offers, 5 the money prompt, 6 the lock toggle and 7 the confirm
							// button.
							if (selectedRow == rowCount - 3) {
								if (tradeLocked) {
									break;
								}
								// Created on first use, placed 35 pixels above the screen bottom
								// minus the field height, and owned by the main view.
								if (inputDialog == null) {
									inputDialog = new InputDialog();
									inputDialog.textField.y = DialogManager.screenHeight - 35 - InputDialog.getInstance().textField.height;
									inputDialog.layout();
									inputDialog.owner = DialogManager.mainView;
								}
								inputDialog.title = Strings.moneyPrompt;
								inputDialog.textField.label = Strings.amountLabel;
								inputDialog.text = "";
								inputDialog.visible = true;
								inputDialog.textField.setInputMode(1);
								inputDialog.textField.setMaxLength(9);
								if (DialogManager.isTouch) {
									inputDialog.textField.openKeyboard();
								}
							} else if (selectedRow == rowCount - 2) {
								if (!lockPending) {
									tradeLocked = !tradeLocked;
									// Locking sends trade action 5; unlocking reloads the view,
									// shows the loading indicator and sends action 3.
									if (tradeLocked) {
										ChatManager.getInstance().sendTradeAction((byte) 5, -1, (byte) -1, -1);
									} else {
										reload();
										Loading.show();
										ChatManager.getInstance().sendTradeAction((byte) 3, -1, (byte) -1, -1);
									}
								} else {
									lockPending = false;
								}
							} else if (selectedRow == rowCount - 1) {
								// The confirm dialog appears only when both sides are locked and
								// no lock change is pending.
								if (tradeLocked && !lockPending && partnerLocked) {
									DialogManager.showConfirm(Strings.confirmTrade, new Button(Strings.yes, this, 7002, null), new Button(Strings.no, this, 4005, null));
								}
							} else {
								if (tradeLocked) {
									break;
								}
								selectedInventoryItem = (Item) DialogManager.mainView.offerList.elementAt(selectedRow);
								ItemList menu = new ItemList("");
								menu.addElement(new Button(Strings.viewInfo, this, 8000, selectedInventoryItem));
								if (selectedInventoryItem != null) {
									DialogManager.popupMenu.show(menu, menuX, (selectedRow + 1) * rowHeight - scrollY + top);
									showItemInfo(selectedInventoryItem);
								} else {
									infoDialog = null;
								}
							}
						}
						if (DialogManager.isTouch) {
							selectedRow = -1;
						}
						break;
					}
					case 14:
						selectShopItem();
						break;
					case 15: {
						if (selectedRow >= -1) {
							// A rank search sends the row as a byte, so -1 is sent as well;
							// without a search, negative rows are ignored.
							if (rankSearch) {
								ChatManager.getInstance().requestRanking(searchName, (byte) selectedRow);
								break;
							}
							if (selectedRow < 0) {
								break;
							}
							ItemList menu = new ItemList("");
							menu.addElement(new Button(Strings.rankActions[0], this, 9999, (RankEntry) rankList.elementAt(selectedRow)));
							DialogManager.popupMenu.show(menu, menuX, (selectedRow + 1) * rowHeight - scrollY + top);
							RankEntry entry = (RankEntry) rankList.elementAt(selectedRow);
							String page = "|0|1|" + entry.name;
							page = page + "\n|1|Top " + entry.rank;
							page = page + "\n|1|" + entry.clanName;
							page = page + "\n|2|" + entry.score;
							infoDialog = new Dialog();
							layoutDialog(infoDialog, page);
							// The entry's head, body and leg values are kept for drawing the
							// avatar in the info panel.
							avatarParts = new int[]{entry.head, entry.body, entry.leg};
							selectedInventoryItem = null;
							noticeSender = null;
						}
						break;
					}
					case 16: {
						if (selectedRow >= 0 && requestList.size() != 0) {
							ItemList menu = new ItemList("");
							selectedNotice = selectedRow;
							menu.addElement(new Button(Strings.accept, this, 10000, (Notice) requestList.elementAt(selectedNotice)));
							menu.addElement(new Button(Strings.delete, this, 10001, (Notice) requestList.elementAt(selectedNotice)));
							DialogManager.popupMenu.show(menu, menuX, (selectedRow + 1) * rowHeight - scrollY + top);
							showDetail((Notice) requestList.elementAt(selectedRow));
						}
						break;
					}
					case 18: {
						if (selectedRow >= 0) {
							ItemList menu = new ItemList("");
							selectedNotice = selectedRow;
							menu.addElement(new Button(Strings.confirm, this, 10030, null));
							menu.addElement(new Button(Strings.cancel, this, 10031, null));
							DialogManager.popupMenu.show(menu, menuX, (selectedRow + 1) * rowHeight - scrollY + top);
						}
						break;
					}
					case 19: {
						if (selectedRow >= 0) {
							// On keypad devices rows 0 and 1 save lowGraphic as 0 or 1 and ask for
							// a restart, and rows 2 and 3 hide or show server chat and reload.
							if (!DialogManager.isTouch) {
								switch (selectedRow) {
									case 0:
										PreferencesManager.save("lowGraphic", 0);
										DialogManager.showMessage(Strings.restartRequired, 8885);
										break;
									case 1:
										PreferencesManager.save("lowGraphic", 1);
										DialogManager.showMessage(Strings.restartRequired, 8885);
										break;
									case 2:
										PreferencesManager.save("serverchat", 0);
										GameScreen.hideServerChat = true;
										reload();
										break;
									case 3:
										PreferencesManager.save("serverchat", 1);
										GameScreen.hideServerChat = false;
										reload();
										break;
									default:
										break;
								}
								break;
							}
							switch (selectedRow) {
								case 0:
									TouchLayout.reset();
									TouchLayout.open();
									break;
								case 1:
									// Touch row 1 flips analogMode between 0 and 1, updating the
									// settings label, saving the value and applying the control
									// mode.
									if (GameScreen.analogMode == 0) {
										settingLabels[1] = Strings.analogOn;
										GameScreen.analogMode = 1;
										PreferencesManager.save("analog", GameScreen.analogMode);
										GameScreen.applyControlMode();
										break;
									}
									settingLabels[1] = Strings.analogOff;
									GameScreen.analogMode = 0;
									PreferencesManager.save("analog", GameScreen.analogMode);
									GameScreen.applyControlMode();
									break;
								default:
									break;
							}
						}
						break;
					}
					case 20: {
						if (selectedRow >= 0) {
							switch (selectedRow) {
								case 0:
									DialogManager.closePopups();
									if (inputDialog == null) {
										inputDialog = new InputDialog();
										inputDialog.textField.y = DialogManager.screenHeight - 35 - InputDialog.getInstance().textField.height;
										inputDialog.layout();
										inputDialog.owner = DialogManager.mainView;
									}
									inputDialog.textField.setInputMode(1);
									inputDialog.textField.setText("");
									inputDialog.title = Strings.giftCodePrompt;
									inputDialog.textField.label = Strings.giftCodePrompt;
									inputDialog.text = "";
									inputDialog.visible = true;
									if (DialogManager.isTouch) {
										inputDialog.textField.openKeyboard();
									}
									break;
								case 1:
									ChatManager.getInstance().openShop((byte) 0, -1);
									Loading.show();
									break;
								case 2:
									ChatManager.getInstance().openSpecialShop((byte) 0, -1);
									Loading.show();
									break;
								case 3:
									openCodeInput();
									// The dialog is created after openCodeInput() only if it does
									// not exist yet.
									if (inputDialog == null) {
										inputDialog = new InputDialog();
										inputDialog.textField.y = DialogManager.screenHeight - 35 - InputDialog.getInstance().textField.height;
										inputDialog.layout();
										inputDialog.owner = DialogManager.mainView;
									}
									break;
								case 4:
									// With payment mode 2 the view closes and a platform request
									// is made with the session's username; a failure is printed
									// and otherwise ignored.
									if (Strings.paymentMode == 2) {
										String url = "http://shop.example/coda/?username=" + DialogManager.session.account.getUsername();
										close();
										try {
											GameMidlet.instance.platformRequest(url);
											break;
										} catch (Exception e) {
											e.printStackTrace();
											break;
										}
									}
									close();
									// Other payment modes require a level above 10: level 10 shows
									// an alert, level 11 opens the top-up screen.
									if (GameState.getInstance().stats.level <= 10) {
										DialogManager.showAlert(Strings.levelTooLow);
										break;
									}
									TopUpScreen.getInstance().show();
									break;
								case 5:
									showMoreMenu();
									break;
								default:
									break;
							}
						}
						break;
					}
					case 21: {
						if (tabIndex == 0) {
							if (selectedRow == -1 || selectedRow > GameState.getOther().equipment.length - 1) {
								break;
							}
							ItemList menu = new ItemList("");
							selectedInventoryItem = GameState.getOther().equipment[selectedRow];
							if (selectedInventoryItem != null) {
								menu.addElement(new Button(Strings.viewItem, this, 2006, selectedInventoryItem));
								DialogManager.popupMenu.show(menu, menuX, (selectedRow + 1) * rowHeight - scrollY + top);
								showItemInfo(selectedInventoryItem);
							} else {
								infoDialog = null;
							}
						}
						if (tabIndex == 1) {
							if (selectedRow != -1) {
								// Row 5 asks for confirmation; any other row is sent as the fight
								// mode, but only rows 0 to 3 are also stored on the other player's
								// state.
								if (selectedRow == 5) {
									DialogManager.showConfirm(Strings.confirmQuestion, new Button(Strings.yes, 888351), new Button(Strings.no, 2001));
								} else {
									ChatManager.getInstance().setFightMode((byte) selectedRow);
									if (selectedRow < 4) {
										GameState.getOther().fightMode = (byte) selectedRow;
									}
								}
							}
						}
						if (tabIndex == 2) {
							selectItemTab();
						}
						break;
					}
					case 23: {
						if (selectedRow != -1) {
							selectedNews = selectedRow;
							((NewsItem) newsList.elementAt(selectedNews)).read = true;
							PreferencesManager.save(String.valueOf(((NewsItem) newsList.elementAt(selectedNews)).id), 1);
							String content = ((NewsItem) newsList.elementAt(selectedNews)).content;
							// The content is wrapped to the view width less 40 and shown as screen
							// 24 with 16-pixel rows. For example, 30 lines with height 300 give
							// maxScroll 480 - 300 = 180, and 10 lines give a negative value that
							// is clamped to 0.
							newsLines = Fonts.normal.wrap(content, width - 40);
							rowCount = newsLines.length;
							rowHeight = 16;
							selectedRow = DialogManager.isTouch ? -1 : 0;
							maxScroll = rowCount * rowHeight - height;
							if (maxScroll < 0) {
								maxScroll = 0;
							}
							if (scrollY < 0) {
								scrollTarget = 0;
								scrollY = 0;
							}
							if (scrollY > maxScroll) {
								scrollY = scrollTarget = maxScroll;
							}
							screenType = 24;
							setPage(0);
						}
						break;
					}
					default:
						break;
				}
			}
		}
		// These updates run every frame unless an earlier branch returned, so input, clan message
		// timers and chat keep advancing while a selection waits.
		if (inputDialog != null) {
			inputDialog.update();
		}
		for (int i = 0; i < ClanMessage.messages.size(); i++) {
			((ClanMessage) ClanMessage.messages.elementAt(i)).update();
		}
		updateChatMessages();
	}
}
