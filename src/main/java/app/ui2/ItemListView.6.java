/*
 * Draws the rows of a scrollable list panel onto a Candidate surface; each draw method handles a
 * different row source. Most methods clip to the panel rectangle, shift the origin up by scrollY,
 * and place row i at originY + i * rowHeight. Rows that fall outside the visible band are skipped.
 * The methods end with drawScrollArrows, which clears the translation and draws the up and down
 * arrows. Row data comes from the player's item tabs, the other party's offered items and slots,
 * dialogLines, categoryNames, emptyStrings, newsList or the player's upgrades. State is read from
 * static fields, DialogManager and GameState.
 */
package app.ui2;

import javax.microedition.lcdui.Image;

public final class ItemListView implements Drawable {
	public int centerX;
	public int contentTop;
	/** Height of one row in pixels. */
	private int rowHeight;
	public int scrollTarget;

	// ── Scrolling ─────────────────────────────────────────────────────────────
	public int scrollY;
	/**
	 * Largest scroll offset the content reaches. drawItemRows and drawScrollArrows compare scrollY
	 * against it.
	 */
	private int maxScroll;
	int scrollPos;
	public int cursorIndex;
	/**
	 * Unlike centerX, contentTop and the other fields without comments, this one is not read by
	 * any method here.
	 */
	public static Image panelImage;
	/**
	 * Text wrapped into row 5 of drawStatRows. When it is null, that row shows an empty string.
	 */
	public static String caption;
	/**
	 * Passed to ImageCache.drawIcon as the icon id for row 5 of drawStatRows.
	 */
	public static short fontId;
	/**
	 * Drawn on alternate tick windows to flag new items and disabled newsList entries.
	 */
	private static Image blinkImage;

	// ── Data ──────────────────────────────────────────────────────────────────
	/** Kind of menu this list shows. */
	public int menuType;
	/** Index of the tab whose items are shown. */
	public int selectedTab;
	public int viewState;
	/**
	 * Only its length is read here, to tell whether selectedTab is the last tab.
	 */
	private String[][] tabTexts;
	/**
	 * Labels of the rows drawn by drawSectionRows; row 1 can also blink.
	 */
	private static String[] categoryNames;
	/**
	 * counts[selectedTab] greater than 1 forces both scroll arrows on for the active list when
	 * itemSource is 2.
	 */
	public int[] counts;
	/**
	 * Must be non-zero for the position-based scroll arrows to appear.
	 */
	public int itemCount;
	private static int[][] gridC;
	/**
	 * The value 2 switches drawItemRows to pull-to-page hints, empty-list text, full price formats
	 * and listed/sold labels.
	 */
	private int itemSource;

	// ── Dimensions and position in the parent canvas ──────────────────────────
	/** Pixel X of the panel's left edge. */
	public int left;
	/** Pixel Y of the panel's top edge. */
	public int originY;
	public int width;
	public int height;
	/**
	 * Row index drawn with the selected colours; each draw method compares it with the loop index.
	 */
	public int selectedRow;
	private boolean actionRowActive;
	/**
	 * One centred line per row in drawTextRows.
	 */
	private String[] dialogLines;

	// ── Icon background colours by item tag (unselected / selected) ───────────
	private static int[] colorPalette;
	private static int[] highlightPalette;

	/**
	 * MenuItemData entries drawn by drawEntryRows. drawSectionRows also scans them for disabled
	 * ones.
	 */
	public static ItemList newsList;
	/**
	 * Lines drawn left-aligned by drawLabelRows at a fixed 15 px pitch.
	 */
	private static String[] emptyStrings;
	public int extraValue;

	/**
	 * Draws the item rows of one tab. When menuType is 1 and the last tab is open, with no
	 * targetList and itemSource other than 2, it hands off to paintSlots instead. Otherwise each
	 * row gets a name with an optional bonus suffix, a stat line, prices or a listed/sold status,
	 * and an icon with a stack count.
	 */
	private void drawItemRows(Candidate c) {
		// All four conditions must hold. For example, if DialogManager.targetList is set, the
		// normal item rows are drawn even on the last tab of menu 1.
		boolean slotView = (this.menuType == 1) && (this.selectedTab == tabTexts.length - 1) && (DialogManager.targetList == null) && (this.itemSource != 2);
		if (slotView) {
			paintSlots(c);
			return;
		} else {
			c.setColor(16711680);
			c.setClip(this.left, this.originY, this.width, this.height);
			// Pull hints and the empty-list message apply only when this list is
			// DialogManager.activeList and itemSource is 2.
			if (itemSource == 2 && this.equals(DialogManager.activeList)) {
				// Hints shown while the list is pulled past its top or bottom
				if (this.selectedTab <= 3 && DialogManager.pagingEnabled) {
					// Worked thresholds: scrollY -60 shows the loading icon near the top, and -20
					// shows the pull-down hint. With maxScroll 100, scrollY 160 shows the loading
					// icon near the bottom, and 120 shows the pull-up hint.
					if (this.scrollY < -50) {
						DialogManager.drawLoadingIcon(this.left + this.width / 2, this.originY + 30, c);
					} else if (this.scrollY < 0) {
						TextRenderer.hintFont.drawString(c, Strings.pullDownHint, this.left + this.width / 2, this.originY + 15, 2);
					} else if (this.maxScroll >= 0) {
						if (scrollY > maxScroll + 50) {
							DialogManager.drawLoadingIcon(this.left + this.width / 2, this.originY + this.height - 30, c);
						} else if (this.scrollY > this.maxScroll) {
							TextRenderer.hintFont.drawString(c, Strings.pullUpHint, this.left + this.width / 2, this.originY + this.height - 25, 2);
						}
					}
				}
				// Returns before any translate, so nothing has to be undone, and no arrows are
				// drawn. Menu 17 is left to the tab 4 check below.
				if (GameState.getPlayer().itemTabs[this.selectedTab].length == 0 && this.menuType != 17) {
					TextRenderer.hintFont.drawString(c, Strings.emptyListText, this.left + this.width / 2, this.originY + this.height / 2 - 10, 2);
					return;
				}
			}
			c.translate(0, -this.scrollY);

			ChatEvent chatEvents[] = (GameState.getPlayer().itemTabs[this.selectedTab]);
			// For itemSource 2 on tab 4 or in menu 17, rows always come from itemTabs[4], whatever
			// selectedTab is. If that tab is empty, the translation is undone before returning.
			if ((this.itemSource == 2 && (this.selectedTab == 4 || this.menuType == 17) && (chatEvents = GameState.getPlayer().itemTabs[4]).length == 0)) {
				TextRenderer.hintFont.drawString(c, Strings.emptyListText, this.left + this.width / 2, this.originY + this.height / 2 - 10, 2);
				c.translate(0, this.scrollY);
				return;
			}
			int numItems = chatEvents.length;
			for (int i = 0; i < numItems; i++) {
				int textX = left + 26;
				int textY = this.originY + i * this.rowHeight;
				int textWidth = this.width - 26;
				int textHeight = this.rowHeight - 1;
				int iconX = this.left;
				int iconY = this.originY + i * this.rowHeight;
				int iconHeight = this.rowHeight - 1;
				// Visibility test in content coordinates. With originY 40, height 200, rowHeight
				// 30 and scrollY 90, row 2 (textY 100) maps to 10 and is drawn. Row 0 (textY 40)
				// maps to -50, below 10, and is skipped.
				if (textY - this.scrollY > this.originY + this.height || textY - this.scrollY < this.originY - this.rowHeight) {
					continue;
				}
				ChatEvent chatEvent = chatEvents[i];
				// The selected row gets the lighter text strip and the darker icon strip; the
				// other rows get the default pair.
				c.setColor((i == this.selectedRow) ? 16383818 : 15196114);
				c.fillRect(textX, textY, textWidth, textHeight);
				c.setColor((i == this.selectedRow) ? 9541120 : 9993045);
				c.fillRect(iconX, iconY, 24, iconHeight);
				if (chatEvent != null) {
					String suffix = "";
					// Effect type 72 adds a bonus suffix, and the last matching effect wins. An
					// amount of 3 gives " [+3]".
					if (chatEvent.effects != null) {
						for (int j = 0; j < chatEvent.effects.length; j++) {
							if (chatEvent.effects[j] != null && chatEvent.effects[j].type.id == 72) {
								suffix = new StringBuffer(" [+").append(chatEvent.effects[j].amount).append("]").toString();
							}
						}
					}
					TextRenderer font = TextRenderer.normalFont;
					// The highlight font is used only for flagged items in the player's own tabs 0
					// to 3 with itemSource 2, and not in the target list.
					if (chatEvent.highlight != 0 && this.itemSource == 2 && this.selectedTab <= 3 && !this.equals(DialogManager.targetList)) {
						font = TextRenderer.highlightFont;
					}
					font.drawString(c, String.valueOf(chatEvent.def.name) + suffix, textX + 5, textY + 1, 0);
					String text = "";
					if (chatEvent.effects != null && chatEvent.effects.length > 0) {
						// The stat line shows the first effect unless its type id is 102 or 107.
						if (chatEvent.effects[0] != null && chatEvent.effects[0].type.id != 102 && chatEvent.effects[0].type.id != 107) {
							text = String.valueOf(new StringBuffer(String.valueOf(text)).append(chatEvent.effects[0].describe()));
						}
						TextRenderer renderer = TextRenderer.statFont;
						// A negative condition turns the stat line to the negative font, except
						// for items whose def.kind is 5.
						if (chatEvent.condition < 0 && chatEvent.def.kind != 5) {
							renderer = TextRenderer.negativeFont;
						}
						if (this.itemSource == 2 && chatEvent.effects.length > 1 && chatEvent.status != -1) {
							text = String.valueOf(new StringBuffer(String.valueOf(text)));
						}
						// With itemSource 2, the stat line is hidden for items whose status is
						// above 1.
						if (this.itemSource != 2 || this.itemSource == 2 && chatEvent.status <= 1) {
							renderer.drawString(c, text, textX + 5, textY + 11, 0);
						}
					}
					if (chatEvent.coinPrice != 0 || chatEvent.gemPrice != 0) {
						// For other sources, short-format prices are drawn only when timestamp is
						// 0, right-aligned 2 px from the row's right edge.
						if (this.itemSource != 2 && chatEvent.timestamp == 0L) {
							if (chatEvent.coinPrice > 0) {
								TextRenderer.priceFont.drawString(c, String.valueOf(new StringBuffer(String.valueOf(EventPump.formatShort(chatEvent.coinPrice))).append(" ").append(Strings.coinUnit)), textX + textWidth - 2, iconY + 1, 1);
							}
							if (chatEvent.gemPrice > 0) {
								TextRenderer.priceFont.drawString(c, String.valueOf(new StringBuffer(String.valueOf(EventPump.formatShort(chatEvent.gemPrice))).append(" ").append(Strings.gemUnit)), textX + textWidth - 2, iconY + 1, 1);
							}
						}
						// The player's own tabs 0 to 3 with itemSource 2 use the full price format
						// instead.
						if (this.itemSource == 2 && this.selectedTab <= 3 && !this.equals(DialogManager.targetList)) {
							if (chatEvent.coinPrice > 0) {
								TextRenderer.priceFont.drawString(c, EventPump.formatFull(chatEvent.coinPrice), textX + textWidth - 2, iconY + 1, 1);
							}
							if (chatEvent.gemPrice > 0) {
								TextRenderer.highlightFont.drawString(c, String.valueOf(new StringBuffer(String.valueOf(EventPump.formatFull(chatEvent.gemPrice))).append(Strings.gemUnit)), textX + textWidth - 2, iconY + 1, 1);
							}
						}
					}
					// A stack count above 1 moves the icon 8 px left, leaving room for the "xN"
					// label drawn at iconX + 9.
					ImageCache.drawIcon(c, chatEvent.def.icon, iconX + 12 - ((chatEvent.count > 1) ? 8 : 0), iconY + iconHeight / 2, 0, 3);
					if (chatEvent.count > 1) {
						TextRenderer.countFont.drawString(c, new StringBuffer("x").append(chatEvent.count).toString(), iconX + 24 - 15, iconY + 6, 0);
					}
					// tick % 10 lies in 6 to 9 on four ticks of every ten, so the new-item marker
					// blinks.
					if (chatEvent.isNew && DialogManager.tick % 10 > 5) {
						c.drawImage(blinkImage, iconX + 12, textY + 19, 3);
					}
				}
				// In the target list or tab 4, status 1 draws the listed label and status 2 the
				// sold label. The coin price is shown unless it is -1, in which case the gem price
				// is shown.
				if (this.itemSource == 2 && (this.equals(DialogManager.targetList) || this.selectedTab == 4) && chatEvent.status != 0) {
					if (chatEvent.status == 1) {
						TextRenderer.priceFont.drawString(c, Strings.listedText, textX + textWidth - 5, textY + 1, 1);
						if (chatEvent.coinPrice != -1) {
							TextRenderer.priceFont.drawString(c, new StringBuffer(String.valueOf(EventPump.formatFull(chatEvent.coinPrice))).append(" ").append(Strings.coinUnit).toString(), textX + textWidth - 5, textY + 13, 1);
						} else if (chatEvent.gemPrice != -1) {
							TextRenderer.priceFont.drawString(c, new StringBuffer(String.valueOf(EventPump.formatFull(chatEvent.gemPrice))).append(" ").append(Strings.gemUnit).toString(), textX + textWidth - 5, textY + 11, 1);
						}
					} else if (chatEvent.status == 2) {
						TextRenderer.titleFont.drawString(c, Strings.soldText, textX + textWidth - 5, textY + 1, 1);
						if (chatEvent.coinPrice != -1) {
							TextRenderer.titleFont.drawString(c, new StringBuffer(String.valueOf(EventPump.formatFull(chatEvent.coinPrice))).append(" ").append(Strings.coinUnit).toString(), textX + textWidth - 5, textY + 11, 1);
						} else if (chatEvent.gemPrice != -1) {
							TextRenderer.titleFont.drawString(c, new StringBuffer(String.valueOf(EventPump.formatFull(chatEvent.gemPrice))).append(" ").append(Strings.gemUnit).toString(), textX + textWidth - 5, textY + 11, 1);
						}
					}
				}
			}
			drawScrollArrows(c);
			return;
		}
	}

	/**
	 * Draws dialogLines as centred, box-filled rows, with the selected row shown in the highlight
	 * colour.
	 */
	private void drawTextRows(Candidate c) {
		c.setClip(this.left, this.originY, this.width, this.height);
		c.translate(0, -this.scrollY);
		for (int i = 0; i < dialogLines.length; i++) {
			int rectX = left;
			int rectY = originY + i * rowHeight;
			int rectWidth = width - 1;
			int rectHeight = rowHeight - 1;
			// This is the inverse of the skip test used in drawItemRows: the row is drawn when its
			// on-screen top lies between originY - rowHeight and originY + height.
			if (rectY - scrollY <= originY + height && rectY - scrollY >= originY - rowHeight) {
				c.setColor((i == this.selectedRow) ? 16383818 : 15196114);
				c.fillRowBox(rectX, rectY, rectWidth, rectHeight);
				TextRenderer.labelFont.drawString(c, this.dialogLines[i], this.left + this.width / 2, rectY + 6, 2);
			}
		}
		drawScrollArrows(c);
	}

	/**
	 * Draws the other party's offer as one list: offered items first, then offered equipment
	 * slots. With 3 items and 2 slots, rows 0 to 2 are items and rows 3 and 4 are slots 0 and 1.
	 */
	private void drawMixedRows(Candidate c) {
		c.setColor(16711680);
		c.setClip(this.left, this.originY, this.width, this.height);
		c.translate(0, -this.scrollY);

		// Items come first, then the slots
		ChatEvent[] items = (GameState.getOther().offeredItems);
		EquipSlot[] equipped = (GameState.getOther().offeredSlots);

		int total = items.length + equipped.length;

		for (int i = 0; i < total; i++) {
			boolean isItemZone = i < items.length;
			int itemIndex = i; // valid when isItemZone
			int equipIndex = i - items.length; // valid when !isItemZone

			int textX = left + 36;
			int rowY = originY + i * rowHeight;
			int textWidth = width - 36;
			int textHeight = rowHeight - 1;

			int imgX = left;
			int imgY = originY + i * rowHeight;
			int imgH = rowHeight - 1;

			if (rowY - scrollY > originY + height || rowY - scrollY < originY - rowHeight) {
				continue;
			}

			ChatEvent offeredItem = isItemZone ? items[itemIndex] : null;

			// Background
			c.setColor((i == selectedRow) ? 16383818 : (isItemZone ? 15196114 : 15723751));
			c.fillRect(textX, rowY, textWidth, textHeight);

			// Icon background — color depends on item tag
			c.setColor((i == selectedRow) ? 9541120 : (isItemZone ? 9993045 : 11837316));
			// The first matching tag among 34, 35 and 36 picks palette index 0, 1 or 2. highlightPalette
			// holds the selected shade and colorPalette the unselected one.
			if (offeredItem != null) {
				if (offeredItem.hasTag(34)) {
					c.setColor((i == selectedRow) ? highlightPalette[0] : colorPalette[0]);
				} else if (offeredItem.hasTag(35)) {
					c.setColor((i == selectedRow) ? highlightPalette[1] : colorPalette[1]);
				} else if (offeredItem.hasTag(36)) {
					c.setColor((i == selectedRow) ? highlightPalette[2] : colorPalette[2]);
				}
			}

			// The icon column here is 34 px wide, against 24 px in drawItemRows. Text therefore
			// starts at left + 36.
			c.fillRect(imgX, imgY, 34, imgH);

			// Marked items are overpainted with a darker fill when the active list's menuType is
			// 12. This replaces any tag colour chosen above.
			if (offeredItem != null && offeredItem.marked && DialogManager.activeList.menuType == 12) {
				c.setColor((i == selectedRow) ? 7040779 : 6047789);
				c.fillRect(imgX, imgY, 34, imgH);
			}

			if (offeredItem != null) {
				// Name with bonus suffix
				String suffix = "";
				if (offeredItem.effects != null) {
					for (int f = 0; f < offeredItem.effects.length; f++) {
						if (offeredItem.effects[f] != null && offeredItem.effects[f].type.id == 72) {
							suffix = new StringBuffer(" [+").append(offeredItem.effects[f].amount).append("]").toString();
						}
					}
				}
				TextRenderer.normalFont.drawString(c, String.valueOf(new StringBuffer(String.valueOf(offeredItem.def.name)).append(suffix)), textX + 5, rowY + 1, 0);

				// Stats
				String stats = "";
				if (offeredItem.effects != null) {
					if (offeredItem.effects.length > 0 && offeredItem.effects[0] != null && offeredItem.effects[0].type.id != 102 && offeredItem.effects[0].type.id != 107) {
						stats = new StringBuffer(String.valueOf(stats)).append(offeredItem.effects[0].describe()).toString();
					}

					TextRenderer font = TextRenderer.statFont;
					if (offeredItem.condition < 0 && offeredItem.def.kind != 5) {
						font = TextRenderer.negativeFont;
					}

					// The loop runs only for f = 1, so at most the second effect is appended,
					// after a comma, with types 102 and 107 excluded as before.
					if (offeredItem.effects.length > 1) {
						for (int f = 1; f < 2; f++) {
							if (offeredItem.effects[f] != null && offeredItem.effects[f].type.id != 102 && offeredItem.effects[f].type.id != 107) {
								stats = new StringBuffer(String.valueOf(stats)).append(",").append(offeredItem.effects[f].describe()).toString();
							}
						}
					}
					font.drawString(c, stats, textX + 5, rowY + 11, 0);
				}

				// The icon is centred in the 34 px column at imgX + 17. It moves 8 px left when an
				// "xN" count follows it.
				ImageCache.drawIcon(c, offeredItem.def.icon, imgX + 17 - (offeredItem.count > 1 ? 8 : 0), imgY + imgH / 2, 0, 3);
				if (offeredItem.count > 1) {
					TextRenderer.countFont.drawString(c, new StringBuffer("x").append(offeredItem.count).toString(), imgX + 34 - 15, imgY + 6, 0);
				}
			} else if (!isItemZone) {
				// Equipment slot
				EquipSlot offeredSlot = equipped[equipIndex];
				// A filled slot shows the item name and its level. An empty slot shows its label
				// and the first frame icon of definitions[98].
				if (offeredSlot.item != null) {
					TextRenderer.statFont.drawString(c, ((offeredSlot.item.name)), textX + 5, rowY + 1, 0);
					TextRenderer.normalFont.drawString(c, String.valueOf(new StringBuffer(String.valueOf(Strings.levelLabel)).append(": ").append(offeredSlot.level).toString()), textX + 5, rowY + 11, 0);
					ImageCache.drawIcon(c, offeredSlot.item.icon, imgX + 17, imgY + imgH / 2, 0, 3);
				} else {
					TextRenderer.normalFont.drawString(c, offeredSlot.label, textX + 5, rowY + 5, 0);
					ImageCache.drawIcon(c, Game.definitions[98].frames[0].iconId, imgX + 17, imgY + imgH / 2, 0, 3);
				}
			}
		}
		drawScrollArrows(c);
	}

	/**
	 * Draws the up arrow near the panel's top-right corner and the down arrow near its
	 * bottom-right corner.
	 */
	private void drawScrollArrows(Candidate c) {
		int sx = this.left;
		int sy = this.originY;
		int sw = this.width;
		int sh = this.height;
		// Clears whatever translation the row drawing left behind, so the arrows sit at fixed
		// panel coordinates whatever scrollY is.
		c.translate(-c.getTranslateX(), -c.getTranslateY());
		// && binds tighter than ||, so for the active list with source 2 and more than one entry
		// in counts[selectedTab], both arrows show whatever the scroll position. Otherwise the
		// up arrow needs more than 24 px of scroll and a non-zero itemCount.
		if (this.scrollY > 24 && (this.itemCount > 0) || (this.equals(DialogManager.activeList) && itemSource == 2 && counts[selectedTab] > 1)) {
			c.drawRegion(Monster.arrowImage, 0, 0, 9, 6, 1, sx + sw - 12, sy + 3, 0);
		}
		// The down arrow follows the same precedence: it shows when scrollY is below maxScroll and
		// itemCount is non-zero, or under the same active-list override.
		if (this.scrollY < this.maxScroll && (this.itemCount > 0) || (this.equals(DialogManager.activeList) && itemSource == 2 && counts[selectedTab] > 1)) {
			c.drawRegion(Monster.arrowImage, 0, 0, 9, 6, 0, sx + sw - 12, sy + sh - 8, 0);
		}
	}

	/**
	 * Draws categoryNames as centred rows. Row 1 also carries a blinking marker tied to newsList.
	 */
	private void drawSectionRows(Candidate c) {
		c.setClip(this.left, this.originY, this.width, this.height);
		c.translate(0, -this.scrollY);
		for (int i = 0; i < categoryNames.length; i++) {
			int rectX = left;
			int rectY = originY + i * rowHeight;
			int rectWidth = width - 1;
			int rectHeight = rowHeight - 1;
			if (rectY - scrollY <= originY + height && rectY - scrollY >= originY - rowHeight) {
				c.setColor((i == this.selectedRow) ? 16383818 : 15196114);
				c.fillRowBox(rectX, rectY, rectWidth, rectHeight);
				TextRenderer.labelFont.drawString(c, categoryNames[i], this.left + this.width / 2, rectY + 6, 2);
				if (i == 1) {
					// Row 1 blinks if any entry in newsList is disabled. The loop stops at the
					// first one found.
					for (int j = 0; j < newsList.size(); j++) {
						if (!((MenuItemData) (newsList.elementAt(j))).enabled) {
							// tick % 20 above 10 holds on 9 of every 20 ticks (11 to 19), which
							// sets the blink rhythm.
							if (DialogManager.tick % 20 > 10) {
								c.drawImage(blinkImage, rectX + 10, rectY + 10, 3);
							}
							break;
						}
					}
				}
			}
		}
		drawScrollArrows(c);
	}

	/**
	 * Draws emptyStrings without backgrounds or selection. Rows sit at a fixed 15 px pitch, while
	 * the visibility test still uses rowHeight.
	 */
	private void drawLabelRows(Candidate c) {
		c.setClip(this.left, this.originY, this.width, this.height);
		c.translate(0, -this.scrollY);
		for (int i = 0; i < emptyStrings.length; i++) {
			int rectY = originY + i * 15;
			if (rectY - scrollY <= originY + height && rectY - scrollY >= originY - rowHeight) {
				TextRenderer.labelFont.drawString(c, emptyStrings[i], left + 5, rectY + 6, 0);
			}
		}
		drawScrollArrows(c);
	}

	/**
	 * Draws one centred row per newsList entry. A disabled entry shows the blinking marker on the
	 * same 9-in-20 tick rhythm as drawSectionRows.
	 */
	private void drawEntryRows(Candidate c) {
		c.setClip(this.left, this.originY, this.width, this.height);
		c.translate(0, -this.scrollY);
		for (int i = 0; i < newsList.size(); i++) {
			MenuItemData entry = (MenuItemData) (newsList.elementAt(i));
			int rectX = left;
			int rectY = originY + i * rowHeight;
			int rectWidth = width - 1;
			int rectHeight = rowHeight - 1;
			if (rectY - scrollY <= originY + height && rectY - scrollY >= originY - rowHeight) {
				c.setColor((i == this.selectedRow) ? 16383818 : 15196114);
				c.fillRowBox(rectX, rectY, rectWidth, rectHeight);
				TextRenderer.labelFont.drawString(c, entry.name, this.left + this.width / 2, rectY + 6, 2);
				if (!entry.enabled && DialogManager.tick % 20 > 10) {
					c.drawImage(blinkImage, rectX + 10, rectY + 10, 3);
				}
			}
		}
		drawScrollArrows(c);
	}

	/**
	 * Draws six fixed rows (indices 0 to 5), then one row per entry in the player's upgrades. Each
	 * row has a frame image at the left, a title line and a price or detail line.
	 */
	private void drawStatRows(Candidate c) {
		c.setColor(16711680);
		c.setClip(this.left, this.originY, this.width, this.height);
		c.translate(0, -this.scrollY);
		int numItems = GameState.getPlayer().upgrades.entries.length;
		for (int i = 0; i < numItems + 6; i++) {
			int textX = left + 30;
			int textY = originY + i * rowHeight;
			int rectWidth = width - 30;
			int rectHeight = rowHeight - 1;
			int imgX = left;
			int imgY = originY + i * rowHeight;
			if (textY - scrollY <= originY + height && textY - scrollY >= originY - rowHeight) {
				c.setColor((i == this.selectedRow) ? 16383818 : 15196114);
				// Row 5, the caption row, gets its own colour pair, so it stands out from the
				// upgrade rows.
				if (i == 5) {
					c.setColor((i == this.selectedRow) ? 16776068 : 16765060);
				}
				c.fillRowBox(textX, textY, rectWidth, rectHeight);
				c.drawImage(Game.rowFrame, imgX, imgY, 0);
				if (i == 0) {
					ImageCache.drawIcon(c, 567, imgX + 4, imgY + 4, 0, 0);
					String text = String.valueOf(new StringBuffer(String.valueOf(Strings.firstUpgradeTitle)).append(" ").append(Strings.currentLabel).append(": ").append(Currency.format(GameState.getPlayer().firstUpgradeLevel)));
					TextRenderer.titleFont.drawString(c, text, textX + 5, textY + 3, 0);
					// The price shown for rows 0 and 1 is the current level plus 1000. A level of
					// 2500 shows 3500.
					text = String.valueOf(new StringBuffer(String.valueOf(Currency.format(GameState.getPlayer().firstUpgradeLevel + 1000))).append(" ").append(Strings.priceUnit).append(": ").append(Strings.remainingLabel).append(" ").append(GameState.getPlayer().firstUpgradeRemaining).toString());
					TextRenderer.normalFont.drawString(c, text, textX + 5, textY + 15, 0);
				}
				if (i == 1) {
					ImageCache.drawIcon(c, 569, imgX + 4, imgY + 4, 0, 0);
					String text = String.valueOf(new StringBuffer(String.valueOf(Strings.secondUpgradeTitle)).append(" ").append(Strings.currentLabel).append(": ").append(Currency.format(GameState.getPlayer().secondUpgradeLevel)));
					TextRenderer.titleFont.drawString(c, text, textX + 5, textY + 3, 0);
					text = String.valueOf(new StringBuffer(String.valueOf(Currency.format(GameState.getPlayer().secondUpgradeLevel + 1000))).append(" ").append(Strings.priceUnit).append(": ").append(Strings.remainingLabel).append(" ").append(GameState.getPlayer().secondUpgradeRemaining).toString());
					TextRenderer.normalFont.drawString(c, text, textX + 5, textY + 15, 0);
				}
				if (i == 2) {
					ImageCache.drawIcon(c, 568, imgX + 4, imgY + 4, 0, 0);
					String text = String.valueOf(new StringBuffer(String.valueOf(Strings.thirdUpgradeTitle)).append(" ").append(Strings.currentLabel).append(": ").append(Currency.format(GameState.getPlayer().thirdUpgradeLevel)));
					TextRenderer.titleFont.drawString(c, text, textX + 5, textY + 3, 0);
					// The price for row 2 is level * 100, and for row 3 it is 500000 + level *
					// 100000. A row 3 level of 2 gives 700000.
					text = String.valueOf(new StringBuffer(String.valueOf(Currency.format(GameState.getPlayer().thirdUpgradeLevel * 100))).append(" ").append(Strings.priceUnit).append(": ").append(Strings.remainingLabel).append(" ").append(GameState.getPlayer().thirdUpgradeRemaining).toString());
					TextRenderer.normalFont.drawString(c, text, textX + 5, textY + 15, 0);
				}
				if (i == 3) {
					ImageCache.drawIcon(c, 721, imgX + 4, imgY + 4, 0, 0);
					String text = String.valueOf(new StringBuffer(String.valueOf(Strings.fourthUpgradeTitle)).append(" ").append(Strings.currentLabel).append(": ").append(Currency.format(GameState.getPlayer().fourthUpgradeLevel)));
					TextRenderer.titleFont.drawString(c, text, textX + 5, textY + 3, 0);
					text = String.valueOf(new StringBuffer(String.valueOf(Currency.format(500000 + GameState.getPlayer().fourthUpgradeLevel * 100000))).append(" ").append(Strings.priceUnit).append(": ").append(Strings.remainingLabel).append(" ").append(GameState.getPlayer().fourthUpgradeRemaining).toString());
					TextRenderer.normalFont.drawString(c, text, textX + 5, textY + 15, 0);
				}
				if (i == 4) {
					ImageCache.drawIcon(c, 719, imgX + 4, imgY + 4, 0, 0);
					String text = String.valueOf(new StringBuffer(String.valueOf(Strings.fifthUpgradeTitle)).append(" ").append(Strings.currentLabel).append(": ").append(GameState.getPlayer().fifthUpgradeLevel).append("%"));
					// Price grows fivefold with each level
					long price = 50000000L;
					for (int level = 0; level < GameState.getPlayer().fifthUpgradeLevel; level++) {
						price *= 5L;
					}
					TextRenderer.titleFont.drawString(c, text, textX + 5, textY + 3, 0);
					text = String.valueOf(new StringBuffer(String.valueOf(Currency.format(price))).append(" ").append(Strings.priceUnit).append(": ").append(Strings.remainingLabel).append(" ").append(GameState.getPlayer().fifthUpgradeRemaining).toString());
					TextRenderer.normalFont.drawString(c, text, textX + 5, textY + 15, 0);
				}
				if (i == 5) {
					if (caption != null) {
						ImageCache.drawIcon(c, fontId, imgX + 4, imgY + 4, 0, 0);
						// The caption wraps at 120 px, and the wrapped lines are drawn 12 px apart
						// from textY + 3.
						String[] lines = TextRenderer.wrapFont.wrapText(caption, 120);
						for (int j = 0; j < lines.length; j++) {
							TextRenderer.normalFont.drawString(c, lines[j], textX + 5, textY + 3 + j * 12, 0);
						}
					} else {
						TextRenderer.normalFont.drawString(c, "", textX + 5, textY + 9, 0);
					}
				}
				if (i >= 6) {
					// Rows 6 and up map to upgrades.entries[i - 6].
					ItemDef itemDef = (GameState.getPlayer().upgrades.entries[i - 6]);
					ImageCache.drawIcon(c, itemDef.icon, imgX + 4, imgY + 4, 0, 0);
					EquipSlot slot = GameState.getPlayer().findSlot(itemDef);
					if (slot != null) {
						TextRenderer.titleFont.drawString(c, itemDef.name, textX + 5, textY + 3, 0);
						TextRenderer.statFont.drawString(c, new StringBuffer(String.valueOf(Strings.levelLabel)).append(": ").append(slot.level).toString(), textX + rectWidth - 5, textY + 3, 1);
						// When the owned slot is at maxLevel, the max-level text replaces the next
						// price.
						if (slot.level == itemDef.maxLevel) {
							TextRenderer.normalFont.drawString(c, Strings.maxLevelText, textX + 5, textY + 15, 0);
						} else {
							// levels is indexed by the current level to get the next level's cost.
							// A slot at level 2 shows levels[2].price as the cost of level 3.
							EquipSlot nextSlot = (itemDef.levels[slot.level]);
							TextRenderer.normalFont.drawString(c, new StringBuffer(String.valueOf(Strings.levelLabel)).append(" ").append(slot.level + 1).append(" ").append(Strings.costLabel).append(" ").append(EventPump.formatFull(nextSlot.price)).append(" ").append(Strings.priceUnit).toString(), textX + 5, textY + 15, 0);
						}
					} else {
						// An upgrade the player does not own shows its name in the highlight font,
						// with levels[0].price as the unlock cost.
						EquipSlot nextSlot = (itemDef.levels[0]);
						TextRenderer.highlightFont.drawString(c, itemDef.name, textX + 5, textY + 3, 0);
						TextRenderer.normalFont.drawString(c, new StringBuffer(String.valueOf(Strings.unlockLabel)).append(" ").append(EventPump.formatFull(nextSlot.price)).append(" ").append(Strings.unlockUnit).toString(), textX + 5, textY + 15, 0);
					}
				}
			}
		}
		// Also clears the translate applied at the top of this method.
		drawScrollArrows(c);
	}
}
