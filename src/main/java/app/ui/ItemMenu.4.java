package app.ui;

import javax.microedition.lcdui.Image;

public final class ItemMenu implements Callback {

	/** 窗口是否激活 */
	public boolean active;
	public int originX;
	public int originY;
	public int frameWidth;
	private int rowHeight;
	private int colWidth;

	/** 滚动条控制 */
	public int scrollPos;
	public int scrollOffset;
	private int bottomLimit;
	private int dragStartY;
	private int maxScroll;
	private int[] savedScrolls;
	int activeState;
	public int currentY;
	public static Image iconImage;
	public Widget widget;
	public ItemList combineButton = new ItemList("vItemCombine");
	public int selection;
	public boolean visible;
	public String title;
	public ChatInput chatPanel;
	public int actionType;
	public int tabIndex;
	public int pageCount;
	private String[][] tabLabels;
	private int[] slotTypes;
	public String[][] itemRows;
	public String[] optionLabels;
	public String[] headerLabels;
	private static String[] menuLabels;
	public int[] counts;
	public int[] counts2;
	public int itemCount;
	private int[] rowFlags;
	private ActionData detailData;
	private ActionEvent currentEntry;
	public ActionData[] items;
	public ItemList buyButton;
	public ItemList entries;
	public ItemList listItems;
	public ItemList callbacks;
	public ItemList chatList;
	public ItemList inventoryList;
	public ItemList equipList;
	public ItemList marketList;
	public ItemList historyList;
	public ItemList bagList;
	public Button closeButton;
	public static int lastTick;
	private int buyState;
	public Player shopPlayer;
	private int mode;

	/** 页面在屏幕上的位置 */
	public int panelX;
	public int panelY;

	/** 页面高度，宽度 */
	public int panelWidth;
	public int viewHeight;
	private int closeTimer;

	/** 光标位置 */
	public int cursorIndex;
	private int animStep;
	private boolean active3;
	public boolean canBuy;
	public boolean showDetail;
	public boolean canSelect;
	private int dragFrames;
	private int dragAnchor;
	private int[] colorIds;
	private boolean confirmPending;
	private boolean dragging;
	private int actionDelay;
	private int dragDeltaY;
	private boolean animating;
	private String[][] labelGrid;
	private String footerText;
	public String statusText;
	private int animFrame;
	private int animSpeed;
	private boolean buttonPending;
	private String[] entryNames;
	private boolean dirty2;
	public static ItemList chatHistory;
	private boolean confirmed2;

	private void buildVisibleIndexes() {
		active3 = false;

		if (actionType == 0 && itemRows.length==5 && tabIndex == 3) {
			active3 = false;
			if (cursorIndex == 0) {
				slotTypes = new int[labelGrid.length];
				for (int index = 0; index < slotTypes.length; index++) {
					slotTypes[index] = index;
				}
				if (!canSelect) {
					active3 = true;
				}
				return;
			}
			if (cursorIndex == 1) {
				return;
			}
			if (canBuy) {
				return;
			}

			if (cursorIndex > 0) {
				slotTypes = new int[1];
				for (int index = 0; index < slotTypes.length; index++) {
					slotTypes[index] = index;
				}
				active3 = true;

			}
		}
	}

	private void computeHoverIndex() {
		if (actionType != 0) {
			return;
		}
		if (tabIndex != 3) {
			return;
		}
		if (itemRows.length != 5) {
			return;
		}
		if (cursorIndex == -1) {
			return;
		}
		int top=0;

		if (cursorIndex == 0) {
			// The label row is centred in the panel. Example: panel 0..240, three labels of width
			// 60 give top 30, and a pointer at 100 gives column (100 - 30) / 60 = 1.
			top = panelX + panelWidth / 2 - (labelGrid.length * colWidth) / 2;
			animStep = (Game.pointerX - top) / colWidth;
			
		} else {
			currentEntry = selectedRecipe();
			if ((currentEntry != null) && (currentEntry.ingredients != null)) {
				// Ingredient cells are 40 px wide, right-aligned with a 2 px margin.
				top = panelX + panelWidth - 2 - currentEntry.ingredients.length * 40;
				animStep = (Game.pointerX - top) / 40;
			}
		}
		// Integer division truncates toward zero, so a pointer just left of the first cell would
		// give 0. This check turns it into -1.
		if (Game.pointerX < top) {
			animStep = -1;
		}

	}

	private void handleScrollInput() {
		int moved;

		if (itemCount <= 0) {
			return;
		}
		moved = 0;

		if (Game.keys[2]) {
			moved = 1;
			cursorIndex--;
			// actionType 24 steps three rows per key and clamps at the ends instead of wrapping.
			if (actionType == 24) {
				cursorIndex -= 2;
				if (cursorIndex < 0) {
					cursorIndex = 0;
				}
			} else if (cursorIndex < 0) {
				// In paged mode, moving above the first row asks for the previous page instead of
				// wrapping the cursor. Below page 0 it wraps to page counts[tabIndex] - 1.
				if ((equals(Game.currentMenu)) && (mode == 2)
						&& (tabIndex <= 3)
						&& (counts[tabIndex] > 1)) {
					ScreenHelper.showWaiting();
					if (counts2[tabIndex] <= 0) {
						ChatManager.getInstance().sendRequest((byte) 4,
								-1, (byte) tabIndex,
								counts[tabIndex] - 1, -1);
					} else {
						ChatManager.getInstance().sendRequest((byte) 4,
								-1, (byte) tabIndex,
								counts2[tabIndex] - 1, -1);
					}
					return;
				}
				cursorIndex = itemCount - 1;
				if (active3) {
					cursorIndex = -1;
				}
			}
			rowFlags[tabIndex] = cursorIndex;
			animStep = 0;
			buildVisibleIndexes();
		} else if (Game.keys[8]) {
			moved = 1;
			cursorIndex++;

			if (actionType == 24) {
				cursorIndex += 2;
				if (cursorIndex > (itemCount - 1)) {
					cursorIndex = itemCount - 1;
				}
			} else if (cursorIndex > (itemCount - 1)) {
				// Moving past the last row asks for the next page, wrapping back to page 0 after
				// the last one.
				if ((equals(Game.currentMenu)) && (mode == 2)
						&& (tabIndex <= 3)
						&& (counts[tabIndex] > 1)) {
					ScreenHelper.showWaiting();
					if (counts2[tabIndex] >= counts[tabIndex] - 1) {
						ChatManager.getInstance().sendRequest((byte) 4,
								-1, (byte) tabIndex, 0, -1);
					} else {
						ChatManager.getInstance().sendRequest((byte) 4,
								-1, (byte) tabIndex,
								counts2[tabIndex] + 1, -1);
					}
					return;
				}
				cursorIndex = 0;
			}

			rowFlags[tabIndex] = cursorIndex;
			animStep = 0;
			buildVisibleIndexes();
		}
		if (moved != 0) {
			// Centres the cursor row. Example: cursor 10, rowHeight 24, viewHeight 120 gives 240 -
			// 60 = 180, then clamped to 0..maxScroll.
			scrollPos = cursorIndex * rowHeight - viewHeight / 2;
			if (scrollPos > maxScroll) {
				scrollPos = maxScroll;
			}
			if (scrollPos < 0) {
				scrollPos = 0;
			}
			if ((cursorIndex == itemCount) || (cursorIndex == 0)) {
				scrollOffset = scrollPos;
			}
		}
		/* 滚动处理 */
		if (Game.pointerDown) {
			int delta;
			animating = false;
			if (!confirmPending && Game.pointerIn(panelX, panelY, panelWidth, viewHeight)) {
				int idx;
				// colorIds is a pointer Y history with index 0 newest. Filling it with the press
				// position makes the first deltas zero.
				for (idx = 0; idx < colorIds.length; idx++) {
					colorIds[idx] = Game.pointerY;
				}
				dragAnchor = Game.pointerY;
				confirmPending = true;
				// If a fling was still running at the press, the press only stops it and is not
				// treated as a tap or long press.
				dragging = (dragDeltaY != 0);
				dragDeltaY = 0;
			} else if (confirmPending) {
				dragFrames++;
				int idx = 0;
				// A long press is more than 5 frames with the pointer exactly at the anchor and no
				// fling. It selects the row under the pointer once, then moves the anchor far away
				// so it will not fire again.
				if ((dragFrames > 5) && (dragAnchor == Game.pointerY) && (!dragging)) {
					dragAnchor = -1000;
					cursorIndex = (scrollPos + Game.pointerY - panelY) / rowHeight;
					if (cursorIndex >= itemCount) {
						cursorIndex = -1;
					}
					computeHoverIndex();
				}
				// Any pointer movement since the last frame cancels the selection so a drag never
				// acts on a row.
				if (((delta = Game.pointerY - colorIds[0]) != 0)
						&& (cursorIndex != -1)) {
					cursorIndex = -1;
					animStep = -1;
				}

				for (idx = colorIds.length - 1; idx > 0; idx--) {
					colorIds[idx] = colorIds[idx - 1];
				}
				colorIds[0] = Game.pointerY;

				scrollPos -= delta;
				if (scrollPos < 0) {
					scrollPos = 0;
				}
				if (scrollPos > maxScroll) {
					scrollPos = maxScroll;
				}
				// Past either end, the drawn offset follows the finger at half speed, giving the
				// rubber-band feel.
				if ((scrollOffset < 0) || (scrollOffset > maxScroll)) {
					delta /= 2;
				}
				scrollOffset -= delta;
				int zPos = Game.screenHeight;
			} 
		} 

		/* 松开处理 */
		if (Game.pointerReleased && confirmPending) {
			animating = true;
			int tmp = Game.pointerY - colorIds[0];
			Game.pointerReleased = false;
			tmp = HitTester.abs(tmp);

			// A tap means the pointer stayed within 20 px of both the last frame and the press
			// point, with no fling running.
			if ((tmp < 20) && (HitTester.abs(Game.pointerY - dragAnchor) < 20) && (!dragging)) {
				dragDeltaY = 0;

				scrollPos = scrollOffset;
				dragAnchor = -1000;
				cursorIndex = (scrollPos + Game.pointerY - panelY) / rowHeight;
				if (cursorIndex >= itemCount) {
					cursorIndex = -1;
				}
				computeHoverIndex();
				dragFrames = 0;
				actionDelay = 10;
				Menu.notifyAction();
			} else if ((cursorIndex != -1) && (dragFrames > 5)) {

				dragFrames = 0;
				actionDelay = 1;

			} else if ((cursorIndex == -1) && !dragging) {
				if (scrollOffset < 0) {
					scrollPos = 0;
				} else if (scrollOffset > maxScroll) {
					scrollPos = maxScroll;
				} else {
					// Speed is the pointer travel over the last three frames taken from the
					// colorIds history. Only a flick of more than 10 px starts momentum, capped at
					// 10 px per frame; the sign is inverted because dragging down scrolls up.
					int speed = Game.pointerY - colorIds[0]
							+ (colorIds[0] - colorIds[1])
							+ (colorIds[1] - colorIds[2]);
					if (speed > 10) {
						speed = 10;
					} else if (speed < -10) {
						speed = -10;
					} else {
						speed = 0;
					}
					dragDeltaY = -speed * 100;
				}
			}
			confirmPending = false;
			dragFrames = 0;
			Game.pointerReleased = false;
		}

	}

	private void initItemList() {
		itemCount = entryNames.length;
		rowHeight = 24;

		// In touch mode nothing is selected until a tap; with keys the first row starts selected.
		if (Game.touchMode) {
			cursorIndex = -1;
		} else {
			cursorIndex = 0;
		}
		// Content height minus view height. Example: 8 rows of 24 in a 150 px view gives 42. A
		// list that fits gives 0.
		maxScroll = itemCount * rowHeight - viewHeight;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		// Restores the tab's saved offset, clamped because the row count may have changed since it
		// was saved.
		scrollPos =scrollOffset= savedScrolls[tabIndex];
		if (scrollOffset < 0) {
			scrollOffset= 0;
			scrollPos= 0;
		}
		if (scrollOffset > maxScroll) {
			scrollOffset = scrollPos =maxScroll;
		}
	}

	private void initMenuLabels() {
		Menu.notifyAction();
		if (Game.config.enabled && (Player.current().guild != null)
				&& (Player.current().guild.rank >= 2)) {
			menuLabels = new String[] { Strings.menuStatus, Strings.menuBag,
					Strings.menuSkills, Strings.menuQuests, Strings.menuFriends,
					Strings.menuTeam, Strings.menuSettings, Strings.menuSystem, Strings.menuGuild };
			if (Player.current().hasPet) {
				menuLabels = new String[] { Strings.menuStatus, Strings.menuBag,
						Strings.menuPet, Strings.menuSkills, Strings.menuQuests,
						Strings.menuFriends, Strings.menuTeam, Strings.menuSettings, Strings.menuSystem,
						Strings.menuGuild };
			}
		} else {
			menuLabels = new String[] { Strings.menuStatus, Strings.menuBag,
					Strings.menuSkills, Strings.menuQuests, Strings.menuFriends,
					Strings.menuTeam, Strings.menuSettings, Strings.menuSystem };
			if (Player.current().hasPet) {
				menuLabels = new String[] { Strings.menuStatus, Strings.menuBag,
						Strings.menuPet, Strings.menuSkills, Strings.menuQuests,
						Strings.menuFriends, Strings.menuTeam, Strings.menuSettings, Strings.menuSystem };
			}
		}
		itemCount = menuLabels.length;
		rowHeight = 24;
		if (Game.touchMode) {
			cursorIndex = -1;
		} else {
			cursorIndex = 0;
		}
		maxScroll = itemCount * rowHeight - viewHeight;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		scrollOffset=scrollPos= savedScrolls[tabIndex];
		if (scrollOffset < 0) {
			scrollOffset=0;
			scrollPos= 0;
		}
		if (scrollOffset > maxScroll) {
			scrollOffset=scrollPos =maxScroll;
		}
	}

	/** 更新菜单显示的数据 */
	public final void refreshMenu() {
		if (canBuy) {
			// The row count is two more than the entries listed.
			itemCount = (items == null ? 2 : items.length + 2);
			footerText=Strings.shopListTitle;
		} else if (canSelect) {
			statusText = "";
			itemCount = (buyButton == null ? entries.size()
					: buyButton.size()) + 2;
			footerText=new StringBuffer(String.valueOf(Strings.shopOf)).append(" ").append(detailData != null ? detailData.name : Player
					.current().shop.name).toString();
		} else if (showDetail) {// 查看该商店的详细信息
			itemCount = ActionEvent.listings.size() + 2;
			footerText=Strings.shopDetailTitle;
			statusText = "";
		}
		if (Player.current().shop == null) {
			labelGrid = new String[][] { Strings.setupShopLabels, Strings.browseShopLabels };
		} else if (!canSelect) {
			if (entries.size() > 1) {
				labelGrid = new String[][] { Strings.prevPageLabels,
						Strings.nextPageLabels, Strings.leaveLabels };
			} else {
				labelGrid = new String[][] { Strings.leaveLabels };
			}
		} else if (Player.current().shopStatus > 0) {
			labelGrid = new String[][] { Strings.backLabels,
					Strings.stockLabels };
		} else if (entries.size() > 1) {
			labelGrid = new String[][] { Strings.backLabels, Strings.stockLabels,
					Strings.editLabels, Strings.closeShopLabels };
		} else {
			labelGrid = new String[][] { Strings.backLabels,
					Strings.editLabels, Strings.closeShopLabels };
		}
		maxScroll = itemCount * rowHeight - viewHeight;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		scrollOffset=scrollPos = savedScrolls[tabIndex];
		if (scrollOffset < 0) {
			scrollOffset=0;
			scrollPos= 0;
		}
		if (scrollOffset > maxScroll) {
			scrollOffset=scrollPos =maxScroll;
		}
	}

	public final void enterMenu2() {
		DialogHelper.busy = false;
		rowHeight = 24;
		// A stored cursor of 0 for tab 3 becomes -1, meaning no selection.
		if ((rowFlags != null) && rowFlags[3] == 0) {
			rowFlags[3] = -1;
		}
		itemCount = 2;
		if (Player.current().shop != null) {
			showDetail = true;
			canSelect=false;
			canBuy=false;
		} else {
				showDetail = false;
				canSelect = false;
				canBuy = true;
		}
		if (Player.current().shop != null) {
			itemCount = ActionEvent.listings.size() + 2;
		}
		refreshMenu();
		animStep = -1;
		if (chatPanel == null) {
			chatPanel = new ChatInput();
			chatPanel.bounds.y = Game.screenHeight - 35
					- ChatInput.getDefault().bounds.height;
			chatPanel.layout();
			chatPanel.owner = Game.currentMenu;
		}
		if (Player.current().shop == null) {
			statusText = Strings.noShopHint;
			ChatManager.getInstance().setStatus("");

		}

		// Restores the cursor saved for this tab; touch mode always starts with no selection.
		cursorIndex = rowFlags[tabIndex];
		if (Game.touchMode) {
			cursorIndex = -1;
		}

	}

	public final void initListScroll() {
		itemCount = listItems.size()+1;
		maxScroll = itemCount * rowHeight - viewHeight;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		scrollOffset=scrollPos = savedScrolls[tabIndex];
		if (scrollOffset < 0) {
			scrollOffset=0;
			scrollPos= 0;
		}
		if (scrollOffset > maxScroll) {
			scrollOffset=scrollPos =maxScroll;
		}
		activeState=0;
		currentY = 0;
	}

	public final void initItemScroll() {
		rowHeight = 24;
		if ((tabIndex != tabLabels.length - 1)
				|| (Game.popupMenu != null)
				|| mode == 2) {
			itemCount = Player.current().tabItems[tabIndex].length;
		} else {
			itemCount = Player.current().equipItems.length
					+ Player.current().bagItems.length;
		}
		maxScroll = itemCount * rowHeight - viewHeight;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		scrollOffset =scrollPos= savedScrolls[tabIndex];
		if (scrollOffset < 0) {
			scrollOffset=0;
			scrollPos= 0;
		}
		if (scrollOffset > maxScroll) {
			scrollOffset=scrollPos =maxScroll;
		}

		if (Game.touchMode) {
			cursorIndex = -1;
		} else {
			cursorIndex = 0;
		}
	}

	private void initTabScroll() {
		rowHeight = 30;
		itemCount = 6 + Player.current().stats.values.length;
		maxScroll = itemCount * rowHeight - viewHeight;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		scrollOffset=scrollPos = savedScrolls[tabIndex];
		if (scrollOffset < 0) {
			scrollOffset=0;
			scrollPos= 0;
		}
		if (scrollOffset > maxScroll) {
			scrollOffset=maxScroll;
		}

		if (Game.touchMode) {
			cursorIndex = -1;
		} else {
			cursorIndex = 0;
		}
	}

	final void initSkillScroll() {
		rowHeight = 24;
		itemCount = DialogHelper.getInstance().rows.length;
		maxScroll = itemCount * rowHeight - viewHeight ;
		scrollOffset =scrollPos=0;

		if (Game.touchMode) {
			cursorIndex = -1;
		} else {
			cursorIndex = 0;
		}
	}

	private void initMenuScroll() {
		itemCount = Player.current().quickItems.length;
			rowHeight = 24;
		maxScroll = itemCount * rowHeight - viewHeight;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		scrollOffset=scrollPos = savedScrolls[tabIndex];
		if (scrollOffset < 0) {
			scrollOffset=0;
			scrollPos= 0;
		}
		if (scrollOffset > maxScroll) {
			scrollOffset=scrollPos =maxScroll;
		}

		if (Game.touchMode) {
			cursorIndex = -1;
		} else {
			cursorIndex = 0;
		}
	}

	private void initPartyScroll() {
		rowHeight = 24;
		Item[] itemsA = Player.target().bagItems;
		ItemInfo[] itemsB = Player.target().itemInfos;
		itemCount = itemsA.length + itemsB.length;
		maxScroll = itemCount * rowHeight - viewHeight;
		scrollOffset = scrollPos = savedScrolls[tabIndex];

		if (maxScroll < 0) {
			maxScroll = 0;
		}
		if (scrollOffset < 0) {
			scrollOffset=0;
			scrollPos= 0;
		}
		if (scrollOffset > maxScroll) {
			scrollOffset=scrollPos =0;
		}

		if (Game.touchMode) {
			cursorIndex = -1;
		} else {
			cursorIndex = 0;
		}
	}

	private void initBagScroll() {
		rowHeight = 24;
		Item[] itemsA = Player.current().bagItems;
		Item[] itemsB = Player.current().equipItems;
		itemCount = itemsA.length + itemsB.length;
		maxScroll = itemCount * rowHeight - viewHeight;
		scrollOffset = scrollPos = savedScrolls[tabIndex];

		if (maxScroll < 0) {
			maxScroll = 0;
		}
		if (scrollOffset < 0) {
			scrollOffset=0;
			scrollPos= 0;
		}
		if (scrollOffset > maxScroll) {
			scrollOffset=scrollPos =0;
		}

		if (Game.touchMode) {
			cursorIndex = -1;
		} else {
			cursorIndex = 0;
		}
	}

	// 更新
	private void updateScroll() {
		if (closeTimer > 0) {
			closeTimer--;
		}
		// animating is set only on release. Overscrolling more than 50 px past the top or bottom
		// requests the previous or next page, wrapping between the first and last. Clearing
		// animating keeps it to one request.
		if (animating && (equals(Game.currentMenu)) && (mode == 2)
				&& (counts[tabIndex] > 1)) {
			if (scrollOffset < -50) {
				ScreenHelper.showWaiting();
				animating = false;
				if (counts2[tabIndex] <= 0) {
					ChatManager.getInstance().sendRequest((byte) 4,
							-1, (byte) tabIndex,
							counts[tabIndex] - 1, -1);
				} else {
					ChatManager.getInstance().sendRequest((byte) 4,
							-1, (byte) tabIndex,
							counts2[tabIndex] - 1, -1);
				}
			} else if (scrollOffset > maxScroll + 50) {
				animating = false;
				ScreenHelper.showWaiting();
				if (counts2[tabIndex] >= counts[tabIndex] - 1) {
					ChatManager.getInstance().sendRequest((byte) 4,
							-1, (byte) tabIndex, 0, -1);
				} else {
					ChatManager.getInstance().sendRequest((byte) 4,
							-1, (byte) tabIndex,
							counts2[tabIndex] + 1, -1);
				}
			}
		}

		// Eases currentY toward activeState in eighths of a pixel. The difference is shifted left
		// before being added (the minus binds tighter than the shift), then the accumulated value
		// is shifted right by 3, so currentY moves half the gap each frame. Example: a gap of 100
		// gives 400, so currentY moves 50 and the remainder 400 & 15 = 0 carries over.
		if ((currentY != activeState) && (!confirmPending)) {
			animFrame = activeState - currentY << 2;
			animSpeed+=animFrame;
			currentY +=animSpeed >> 3;
			animSpeed&=15;
		}
		// Snaps the last few pixels so the easing always ends exactly on target.
		if (Math.abs(activeState - currentY) < 10) {
			currentY = activeState;
		}

		if (dirty2) {
            dirty2 = false;
			activeState = panelWidth;
		}
		// Once the panel has slid out to within 10 px of panelWidth and no buy is in progress, the
		// window closes. Combine items are unmarked before the list is emptied.
		if ((activeState >= panelWidth - 10) && (currentY >= panelWidth - 10) && (buyState == 0)) {
			active = false;
			ItemMenu menu = this;
			for (int j = 0; j < menu.combineButton.size(); j++) {
				((Item) menu.combineButton.elementAt(j)).selected = false;
			}
			menu.combineButton.removeAllElements();
			if (confirmed2) {
				confirmed2 = false;
				// The choice is sent only while the player has hp and state is not 14.
				if ((Player.current().hp > 0)
						&& (Player.current().state != 14)) {
					ScreenHelper.showWaiting();
					if (actionType == 3) {
						ChatManager.getInstance().sendChoice(cursorIndex);
					} else if (actionType == 14) {
						ChatManager manager = ChatManager.getInstance();
						int index = this.cursorIndex;
						HitTester.markBusy();
						Message message = null;
						try {
							(message = new Message((byte) -91)).out.writeByte(index);
							manager.connection.send(message);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							message.release();
						}
					}
				}
			}
			if (buttonPending) {
				buttonPending = false;
				((Button) callbacks.elementAt(cursorIndex))
							.onClick();
			}
			callbacks.removeAllElements();
			shopPlayer = null;
		}

		// Fling momentum is kept in hundredths of a pixel and loses a tenth each frame. Example:
		// -1000 scrolls 10 px, then 9 px, and stops once the magnitude is under 100. When
		// scrollPos hits a limit, scrollOffset is left alone so the easing below pulls it back.
		if ((dragDeltaY != 0) && (!confirmPending)) {
			scrollPos += dragDeltaY / 100;
			if (scrollPos < 0) {
				scrollPos = 0;
			} else if (scrollPos > maxScroll) {
				scrollPos = maxScroll;
			} else {
				scrollOffset=scrollPos;
			}
			dragDeltaY=dragDeltaY * 9 / 10;
			if ((dragDeltaY < 100) && (dragDeltaY > -100)) {
				dragDeltaY = 0;
			}
		}

		// Lets the drawn offset trail scrollPos by a quarter of the gap per frame, with the low 4
		// bits carried in bottomLimit. Example: a gap of 80 gives 320, so scrollOffset moves 20.
		// scrollPos is clamped but scrollOffset is not, which makes an overscroll spring back
		// here.
		if ((scrollOffset != scrollPos) && (!confirmPending)) {
			dragStartY=(scrollPos - scrollOffset) << 2;
			bottomLimit+=dragStartY;
			scrollOffset+=bottomLimit >> 4;
			bottomLimit&=15;
		}

		// Saved every frame so returning to this tab restores the position.
		savedScrolls[tabIndex] = scrollOffset;
	}

	private void drawMarketList(Painter painter) {
		painter.setClip(panelX, panelY, panelWidth, viewHeight);
		// Rows are drawn in content coordinates, so the clip set later adds scrollOffset back to
		// stay on the panel.
		painter.translate(0, -scrollOffset);
		painter.setColor(0);
		if (itemCount == 0) {
			return;
		}
		// Draws only visible rows. Example: offset 50, view 120 gives end 170 / 24 + 1 = 8 and
		// start 50 / 24 = 2. At least one screenful is drawn, and never past itemCount.
		int end= (scrollOffset + viewHeight) / 24 + 1;
		if (end < viewHeight / 24 + 1) {
			end = viewHeight / 24 + 1;
		}
		if (end > itemCount) {
			end = itemCount;
		}
		int row = scrollOffset / 24;
		if (row >= end) {
			row = end - 1;
		}
		if (row < 0) {
			row = 0;
		}
		for (; row < end; row++) {
			int left = panelX;
			int top = panelY + row * rowHeight;
			int rowH = rowHeight - 1;
			int  rightX = panelX + 24;
            int  rowY = panelY + row * rowHeight;
            int rightW = panelWidth - 24;
            int innerRowH = rowHeight - 1;
			painter.setColor(row == cursorIndex ? 0xf9ff4a : 0xe7dfd2);
			painter.fillRect(rightX, rowY, rightW, innerRowH);
			painter.setColor(row == cursorIndex ? 0x919600 : 0x987b55);
			painter.fillRect(left, top, 24, rowH);

			PackageInfo info = (PackageInfo) marketList.elementAt(row);

			ImageSet image = DialogHelper.iconSets[info.iconId];
			SpriteDrawer.draw(painter,
					image.frames[Player.frameTable[0][0][0]].image,
					left +image.frames[Player.frameTable[0][0][0]].offsetX,
					top + 3
							+  image.frames[Player.frameTable[0][0][0]].offsetY, 0, 0);
			// Resets the clip each row after the icon is drawn.
			painter.setClip(panelX, panelY+scrollOffset,panelWidth,viewHeight);

			// The player's own listings use the highlight font.
			if (info.ownerId != Player
					.current().id) {
				BitmapFont.plain.drawString(painter, info.name,
						rightX + 5, rowY,
						0);
			} else {
				BitmapFont.highlight.drawString(painter, info.name,
						rightX + 5, rowY,
						0);
			}

			BitmapFont.detail.drawString(painter, info.detail, rightX
					+rightW - 5, rowY + 11,
					1);
			BitmapFont.caption.drawString(painter, new StringBuffer(String.valueOf(Strings.priceLabel)).append(": ")
					.append(info.price).toString(),
					rightX + 5, rowY + 11, 0);
		}
		drawScrollArrows(painter);
	}

}
