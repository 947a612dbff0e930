/*
 * Draws the scrolling list panels of a menu view and the tab or title header above them. Each
 * paint method clips to the content rectangle at left, contentTop, width and height, and shifts
 * the drawing by the scroll offsets. It walks rows spaced rowHeight apart and skips rows outside
 * the visible window. The row equal to selectedRow gets the highlight colours, and most methods
 * end by drawing the scroll arrows. The grid, status, combine and slot layouts all read the same
 * shared geometry and selection fields, so setting those fields once sets up whichever layout is
 * painted.
 */
package app.ui2;

import javax.microedition.lcdui.Image;

/**
 * Keeps the layout, scroll and selection state plus the data sources for each layout, so the paint
 * methods take only the graphics target as a parameter.
 */
public final class ItemListView implements Drawable {

	/**
	 * Drawn centred in the second heading row of the grid when non-null.
	 */
	private String footerText;
	private int[] indexMap;
	/**
	 * One entry per tab: index 0 is the first label line and index 1 the second line, or an empty
	 * string for a single-line label.
	 */
	private String[][] tabLabels;
	/**
	 * Needs at least three colours, chosen by item flags 34, 35 and 36 for the icon background of
	 * rows that are not selected.
	 */
	private static int[] colorPalette;
	/**
	 * Selected-row counterparts of colorPalette, indexed the same way.
	 */
	private static int[] highlightPalette;
	private boolean actionRowActive;
	public String title;
	public String statusText;
	
	/**
	 * Rows of the combine list; paintItemList casts its elements to ChatEvent, and when it is
	 * empty the buttonLabels lines are shown instead.
	 */
	public ItemList itemCombineList = new ItemList("vItemCombine");
	/**
	 * In equip mode entries come from this list when it is non-null, and otherwise from
	 * secondaryList.
	 */
	public ItemList primaryList;
	public ItemList secondaryList;
	/**
	 * The grid checks its mode flags in the order canBuy, canEquip, canSell, so the first one set
	 * decides how rows from index 2 on are drawn.
	 */
	public boolean canEquip;
	public boolean canSell;
	public boolean canBuy;
	
	/**
	 * Message lines shown centred, 14 pixels apart, while itemCombineList is empty.
	 */
	public String[] buttonLabels;
	/**
	 * One array of text lines per heading column; the column count also sets the centring offset
	 * of the heading bar.
	 */
	private String[][] columnHeaders;
	/**
	 * Grid row r shows shopOffers[r - 2], because rows 0 and 1 are heading bars.
	 */
	public ShopOffer[] shopOffers;
	
	/**
	 * Width of each heading column and each tab; fills are one pixel narrower so a gap shows
	 * between neighbours.
	 */
	private int colWidth;

	public int left;
	public int width;
	/**
	 * Vertical pitch of rows; each row is filled rowHeight - 1 high, which leaves a one-pixel line
	 * between rows.
	 */
	private int rowHeight;
	/**
	 * Grid row count including the two heading rows; in the status list it must equal the number
	 * of config entries or nothing is drawn.
	 */
	public int itemCount;
	public int tabStartX;
	/**
	 * Selects which single title paintTabContent draws in place of the tab strip; values it does
	 * not test fall through to the strip.
	 */
	public int menuType;
	public int selectedTab; // selected index
	
	/**
	 * Horizontal scroll offset, used by the grid and by tab 3 of the strip.
	 */
	public int scrollPos;
	/**
	 * Vertical scroll offset; drawing is translated by -scrollY, so rows keep content coordinates.
	 */
	public int scrollY;
	public String[][] entries;
	public int originY;
	public int height;
	/**
	 * Index of the highlighted heading column in row 0, or of the highlighted action button on the
	 * selected sell row.
	 */
	private int actionIndex;
	public int selectedRow;
	/**
	 * The tab with this index gets the marker sprite.
	 */
	private int chosenIndex;
	public int contentTop;
	/**
	 * When 1, the confirm button is drawn selected even in pointer mode.
	 */
	private int confirmAction;
	/**
	 * With panelWidth, places the one-pixel separator drawn at y 78 under the header.
	 */
	public int panelX;
	public int panelWidth;
	int spacing;
	public static Image backgroundImage;
	public static Image frameImage;

	/**
	 * Rows 0 and 1 are heading bars and data rows start at index 2, so each data source is read at
	 * row - 2. The caller must keep itemCount no more than the data size plus 2.
	 */
	private void paintGrid(Candidate graphics) {
		graphics.setClip(left, contentTop, width, height);
		graphics.translate(-scrollPos, -scrollY);
		graphics.setColor(0);

		// Centres the run of columns in the panel, since the product is evaluated before the
		// halving: left 0, width 240, three columns 60 wide give 120 - 90 = 30.
		int hStart = left + width/2 - columnHeaders.length * colWidth/2;
		
		// With only the two heading rows, a centred status message is shown, followed by sell
		// hints when selling with one entry in secondaryList.
		if (itemCount == 2) {
			TextRenderer.bold.drawString(graphics, statusText, left + width/2, contentTop + 24 + height/2 - TextRenderer.heading.lineHeight/2, 2);
			if (canSell && secondaryList.size() == 1)
				for (int i = 0; i < Texts.sellHintLines.length; i++) {
					// Hint lines sit 12 pixels apart as a block centred on the same point: three
					// lines start 18 pixels above it.
					TextRenderer.plain.drawString(graphics, Texts.sellHintLines[i], left + width/2, contentTop + 24 + height/2 - (Texts.sellHintLines.length*12)/2 + i*12, 2);
				}
		}
		
		for (int row = 0; row < itemCount; row++) {
			int iconX, iconY, iconWidth, iconHeight, textX, textY, textWidth, textHeight;
			iconX = left;
			iconY = contentTop + row * rowHeight;
			iconWidth = 24;
			iconHeight = rowHeight-1;
			textX = left + 24;
			// After the translate, textY - scrollY is the on-screen y, so a row is skipped once it
			// starts below the bottom or ends above the top; with contentTop 80, height 160,
			// rowHeight 24 and scrollY 48, row 10 at 320 maps to 272 > 240 and is skipped.
			textY = contentTop + row * rowHeight;
			textWidth = width - 24;
			textHeight = rowHeight - 1;
			// skip rows outside the visible area
			if (textY-scrollY > contentTop+height || textY-scrollY < contentTop-rowHeight)
				continue;
			
			
			if (row == 0) { // heading bar
				
				int col;
				for (col = 0; col < columnHeaders.length; col++) {
					// A column is highlighted only when it is the action column and row 0 is the
					// selected row.
					graphics.setColor(col == actionIndex && row == selectedRow ? 16383818 : 15723751);
					graphics.fillRect(hStart + col * colWidth, textY, colWidth-1, 23);
					for (int line = 0; line < columnHeaders[col].length; line++)
						TextRenderer.label.drawString(graphics, columnHeaders[col][line], hStart + col * colWidth + colWidth / 2, contentTop + line * 11, 2);
				}
			}
			else if (row == 1) { // second heading bar
				if (row == selectedRow)
					graphics.setColor(16383818);
				else
					graphics.setColor(15196114);

				graphics.fillRect(left, textY, width, textHeight);
				
				if (footerText != null)
					TextRenderer.plain.drawString(graphics, footerText, left + width/2, textY + 6, 2);
			}
			else if (canBuy) { // shop mode
				if (shopOffers != null)
					if (shopOffers.length != 0) {
						if (row == selectedRow)
							graphics.setColor(16383818);
						else
							graphics.setColor(15196114);
						
						graphics.fillRect(textX, textY, textWidth, textHeight);
						if (row == selectedRow)
							graphics.setColor(9541120);
						else
							graphics.setColor(9993045);
						
						graphics.fillRect(iconX, iconY, iconWidth, iconHeight);
						// When the item type is not yet loaded, a load request is sent and no icon
						// is drawn; the icon appears on a later paint once isLoaded reports true.
						if (!ItemTypeCache.isLoaded(shopOffers[row - 2].itemId)) {
							ItemTypeCache request = new ItemTypeCache();
							request.id = shopOffers[row - 2].itemId;
							if (!ItemTypeCache.isLoaded(request.id))
								ItemTypeCache.request(request);
						}
						else if (ItemTypeCache.get((byte)shopOffers[row - 2].itemId).icons != null)
							ImageCache.drawIcon(graphics, ItemTypeCache.get((byte)shopOffers[row - 2].itemId).icons[0], iconX+12, iconY + iconHeight/2, Colors.centerAnchor);
						TextRenderer.highlight.drawString(graphics, shopOffers[row - 2].title, textX + 5, textY, 0);
						TextRenderer.detail.drawString(graphics, shopOffers[row - 2].description, textX + 5, textY + 11, 0);
						// The current/limit count is drawn at the right edge of the text area.
						TextRenderer.bold.drawString(graphics, shopOffers[row - 2].current + "/" + shopOffers[row - 2].limit, textX + textWidth - 5, textY, 1);
					}
			}
			else if (canEquip) { // equip mode
				if (row == selectedRow)
					graphics.setColor(16383818);
				else
					graphics.setColor(15196114);
				
				graphics.fillRect(textX, textY, textWidth, textHeight);
				if (row == selectedRow)
					graphics.setColor(9541120);
				else
					graphics.setColor(9993045);
				
				graphics.fillRect(iconX, iconY, iconWidth, iconHeight);
				DialogBox item;
				if (primaryList != null)
					item = (DialogBox) primaryList.elementAt(row - 2);
				else
					item = (DialogBox) secondaryList.elementAt(row - 2);

				// The icon image is the frame picked by GameState.frameTable[0][0][0] from the
				// entry's image set, offset by that frame's own x and y.
				ImageSet imageSet = Game.imageSets[item.imageIndex];
				ImageCache.drawImage(graphics, imageSet.frames[GameState.frameTable[0][0][0]].image,
						iconX + imageSet.frames[GameState.frameTable[0][0][0]].offsetX,
						iconY + 3 + imageSet.frames[GameState.frameTable[0][0][0]].offsetY,
						0, 0);

				TextRenderer renderer = TextRenderer.plain;
				// Grades 0 to 2 pick their own renderer; any other grade keeps the plain one.
				if (item.grade == 0) {
					renderer = TextRenderer.gradeLow;
				} else if (item.grade == 1) {
					renderer = TextRenderer.gradeMid;
				} else if (item.grade == 2) {
					renderer = TextRenderer.highlight;
				}
				
				renderer.drawString(graphics, item.name,
						textX + 5, textY, 0);
				
				TextRenderer.detail.drawString(graphics, Texts.detailLabel + ": "
						+ item.detailValue, textX + 5, textY + 11, 0);
				
				TextRenderer.bold.drawString(graphics, Texts.infoLabel + ": "
						+ item.infoValue, textX + textWidth - 5, textY,
						1);
				
				TextRenderer.bold.drawString(graphics, Texts.actionLabel + ": "
						+ item.actionValue, textX + textWidth - 5, textY + 11,
						1);

			}
			else if (canSell && CursorHelper.entries.size() != 0) { // sell mode
				
				// Sell rows come from the shared CursorHelper.entries list. When a row has
				// actions, the selection is shown on its buttons instead of on the row fill.
				CursorHelper slotItem = (CursorHelper)CursorHelper.entries.elementAt(row - 2);
				if (row == selectedRow && slotItem.actions == null)
					graphics.setColor(16383818);
				else
					graphics.setColor(15196114);
				
				graphics.fillRect(iconX, iconY, iconWidth + textWidth, textHeight);

				slotItem.draw(graphics, iconX, iconY);
				
				if (slotItem.actions != null) {
					// Buttons are 40 pixels wide, right-aligned with a 2-pixel margin: left 0,
					// width 240 and three actions give startX 118 and button centres 138, 178 and
					// 218.
					int startX = left + width - 2 - slotItem.actions.length*40;
					for (int action = 0; action < slotItem.actions.length; action++) {
						
						if (action == actionIndex && row == selectedRow) {
							graphics.drawImage(Game.selectedButton, startX + action * 40+20, textY + textHeight/2, Colors.centerAnchor);
							TextRenderer.highlight.drawString(graphics, slotItem.actions[action], startX + action * 40+20, textY + 6, 2);
						} else {
							graphics.drawImage(Game.button, startX + action * 40+20, textY + textHeight/2, Colors.centerAnchor);
							TextRenderer.plain.drawString(graphics, slotItem.actions[action], startX + action * 40+20, textY + 6, 2);
						}
					}
				}
			}
		}

		// draw the arrows
		drawScrollArrows(graphics);
	}

	/**
	 * Translates only vertically, so scrollPos has no effect on this layout.
	 */
	private void paintStatusList(Candidate graphics) {
		graphics.setClip(left, contentTop, width, height);
		graphics.translate(0, -scrollY);
		graphics.setColor(0);

		if (itemCount == 0) {
			TextRenderer.bold.drawString(graphics, Texts.emptyListText, left + width/2, contentTop + height/2 - TextRenderer.heading.lineHeight/2, 2);
			return;
		}
		else {
			// Draws nothing unless the config entries exist and there is exactly one per row;
			// returning here also skips the scroll arrows.
			if (GameState.getInstance().configEntries == null)
				return;
			if (GameState.getInstance().configEntries.length != itemCount)
				return;
			
			for (int row = 0; row < itemCount; row++) {
				
				int x, y, w, h;
				x = left;
				y = contentTop + row * rowHeight;
				w = width;
				h = rowHeight - 1;
	
				ConfigEntry config = GameState.getInstance().configEntries[row];

				// The selected row is highlighted only when visible and enabled are both true or
				// both false, which matches the first and third layouts below.
				if (row == selectedRow && config != null && ((!config.visible && !config.enabled) || (config.visible && config.enabled)))
					graphics.setColor(16383818);
				else
					graphics.setColor(15196114);
				graphics.fillRect(x, y, w, h);
				
				if (config != null) {
					// Disabled entries show name, count and value whatever their visibility.
					// Enabled entries that are not visible get an action button, and enabled
					// visible entries are drawn muted.
					if (!config.enabled) { // name / count / value
						TextRenderer.heading.drawString(graphics, config.name, x+5, y, 0);
						TextRenderer.muted.drawString(graphics, config.count +" " + Texts.countUnit, x+w-5, y, 1);
						TextRenderer.warning.drawString(graphics, config.value, x+5, y+11, 0);
					} else if (config.enabled && !config.visible) {
						TextRenderer.heading.drawString(graphics, config.name, x+5, y, 0);
						TextRenderer.detail.drawString(graphics, Texts.countPrefix +config.count +" " + Texts.countUnit, x+5, y+11, 0);
						if (row == selectedRow) {
							// The action button is centred 20 pixels in from the right edge of the
							// row.
							graphics.drawImage(Game.selectedButton, x+w-20, y + h/2, Colors.centerAnchor);
							TextRenderer.highlight.drawString(graphics, Texts.actionLabel, x+w-20, y+6, 2);
						} else {
							graphics.drawImage(Game.button, x+w-20, y + h/2, Colors.centerAnchor);
							TextRenderer.plain.drawString(graphics, Texts.actionLabel, x+w-20, y+6, 2);
						}
						
					} else if (config.enabled && config.visible) {
						TextRenderer.muted.drawString(graphics, config.name, x+5, y, 0);
						TextRenderer.muted.drawString(graphics, config.value, x+5, y+11, 0);
					}
				}
			}
		}
		
		drawScrollArrows(graphics);
	}
	
	private void paintItemList(Candidate graphics) {
		graphics.setColor(0xff0000);
		graphics.setClip(left, contentTop, width, height);
		graphics.translate(0, -scrollY);


		// With no items, the message lines are centred as a block 14 pixels apart and the method
		// returns before drawing the arrows.
		if (itemCombineList.size() == 0) {
			if (buttonLabels != null) {
				int i = 0;
				while (i < buttonLabels.length) {
					TextRenderer.plain.drawString(graphics, buttonLabels[i], left + width/2, contentTop + height/2 - buttonLabels.length*14/2 + i*14 + 5, 2);
					i++;
				}
				return;
			} else {
				return;
			}
		}
		
		// Runs one row past the item count; that extra row holds the confirm button.
		for (int row = 0; row < itemCombineList.size() + 1; row++) {
			int textX, textY, textWidth, textHeight, iconX, iconY, iconHeight;
			textX = left + 36;
			textY = contentTop + row * rowHeight;
			textWidth = width - 36;
			textHeight = rowHeight - 1;
			iconX = left;
			iconY = contentTop + row * rowHeight;
			iconHeight = rowHeight - 1;
			// skip rows outside the visible area
			if (textY-scrollY > contentTop+height || textY-scrollY < contentTop-rowHeight)
				continue;
			
			
			if (row == itemCombineList.size()) {
				if (itemCombineList.size() > 0) {
					// In pointer mode the full-width bar highlight is not drawn. The button is
					// still drawn selected when the confirmAction field is 1.
					if (!DialogManager.pointerMode && row == selectedRow) {
						graphics.setColor(16383818);
						graphics.fillRect(iconX, textY, width, textHeight+2);
					}

					if ((row == selectedRow && confirmAction == 1) || (!DialogManager.pointerMode && row == selectedRow)) {
						graphics.drawImage(Game.selectedWideButton, left + width / 2, textY + textHeight/2+1, Colors.centerAnchor);
						
						TextRenderer.highlight.drawString(graphics, Texts.confirmLabel, left+width/2, textY+textHeight/2-4, 2);
					} else {
						graphics.drawImage(Game.wideButton, left + width / 2, textY + textHeight/2+1, Colors.centerAnchor);
						
						TextRenderer.plain.drawString(graphics, Texts.confirmLabel, left+width/2, textY+textHeight/2-4, 2);
					}
				}
			}
			else {
				if (row == selectedRow)
					graphics.setColor(16383818);
				else
					graphics.setColor(15196114);
				
				graphics.fillRect(textX, textY, textWidth, textHeight);
				if (row == selectedRow)
					graphics.setColor(9541120);
				else
					graphics.setColor(9993045);
				
				ChatEvent item;
				// Flags are tested in order 34, 35, 36, and the first that matches replaces the
				// default icon background.
				if ((item = (ChatEvent) itemCombineList.elementAt(row)) != null) {
					if (item.hasFlag(34))
						graphics.setColor(row == selectedRow? highlightPalette[0] : colorPalette[0]);
					else if (item.hasFlag(35))
						graphics.setColor(row == selectedRow? highlightPalette[1] : colorPalette[1]);
					else if (item.hasFlag(36))
						graphics.setColor(row == selectedRow? highlightPalette[2] : colorPalette[2]);
				}
				
				// The icon cell is 34 pixels wide and the text area starts at left + 36, leaving a
				// 2-pixel gap.
				graphics.fillRect(iconX, iconY, 34, iconHeight);
				
				if (item != null) {
					
					// The last attribute with type id 72 supplies the suffix; level 3 gives "
					// [+3]".
					String levelSuffix = "";
					if (item.attributes != null)
						for (int i = 0; i < item.attributes.length; i++)
							if (item.attributes[i] != null && item.attributes[i].type.id == 72)
								levelSuffix = " [+" + item.attributes[i].level + ']';
					TextRenderer.bold.drawString(graphics, item.template.name + levelSuffix, textX+5, textY+1, 0);
					String summary = "";
					if (item.attributes != null) {
						// The summary joins the descriptions of all attributes with commas,
						// leaving out type ids 102 and 107.
						if (item.attributes.length > 0 && item.attributes[0] != null && item.attributes[0].type.id != 102 && item.attributes[0].type.id != 107)
							summary += item.attributes[0].describe();
						
						TextRenderer drawer = TextRenderer.detail;
						// A negative condition switches the summary to the warning renderer unless
						// the template category is 5.
						if (item.condition < 0 && item.template.category != 5)
							drawer = TextRenderer.warning;
						
						if (item.attributes.length > 1) {
							for (int i = 1; i < item.attributes.length; ++i)
								if (item.attributes[i] != null && item.attributes[i].type.id != 102 && item.attributes[i].type.id != 107)
									summary += "," + item.attributes[i].describe();
						}
						drawer.drawString(graphics, summary, textX+5, textY+11, 0);
					}
					// With a quantity above 1, the icon moves 8 pixels left to leave room for the
					// "x" count drawn at iconX + 19.
					ImageCache.drawImage(graphics, item.template.icon, iconX + 17 - ((item.quantity>1)?8:0), iconY + iconHeight/2, 0, 3);
					if (item.quantity > 1)
						TextRenderer.small.drawString(graphics, "x" + item.quantity, iconX + 34 - 15, iconY + 6, 0);
				}					
			}
		}
		
		// draw the arrows
		drawScrollArrows(graphics);
	}
	
	/**
	 * Rows list slotItems first and then extraItems, so row r reads extraItems[r -
	 * slotItems.length] once past the normal slots. Both arrays must be non-null.
	 */
	private void paintSlots(Candidate graphics) {
		graphics.setColor(0xff0000);
		graphics.setClip(left, contentTop, width, height);
		graphics.translate(0, -scrollY);


		ChatEvent[] slots = GameState.getInstance().slotItems;
		ChatEvent[] extraSlots = GameState.getInstance().extraItems;

		for (int row = 0; row < slots.length + extraSlots.length; row++) {
			boolean isNormalSlot = row < slots.length;
			int slotIndex = row;
			int extraIndex = row - slots.length;
			int textX, textY, textWidth, textHeight, iconX, iconY, iconHeight;
			textX = left + 36;
			textY = contentTop + row * rowHeight;
			textWidth = width - 36;
			textHeight = rowHeight - 1;
			iconX = left;
			iconY = contentTop + row * rowHeight;
			iconHeight = rowHeight - 1;
			// skip rows outside the visible area
			if (textY-scrollY > contentTop+height || textY-scrollY < contentTop-rowHeight)
				continue;
			

			// A null slot still gets its background cells, but no text or icon.
			ChatEvent item = isNormalSlot? slots[slotIndex] : extraSlots[extraIndex];
				

			if (row == selectedRow)
				graphics.setColor(16383818);
			else
				graphics.setColor(isNormalSlot? 15196114 : 15723751);
			
			graphics.fillRect(textX, textY, textWidth, textHeight);
				
			if (row == selectedRow)
				graphics.setColor(9541120);
			else
				graphics.setColor(isNormalSlot? 9993045 : 11837316);
				
			if (item != null) {
				if (item.hasFlag(34))
					graphics.setColor(row == selectedRow? highlightPalette[0] : colorPalette[0]);
				else if (item.hasFlag(35))
					graphics.setColor(row == selectedRow? highlightPalette[1] : colorPalette[1]);
				else if (item.hasFlag(36))
					graphics.setColor(row == selectedRow? highlightPalette[2] : colorPalette[2]);
			}
			
			graphics.fillRect(iconX, iconY, 34, iconHeight);
			
			// Marked items get a second icon fill only while DialogManager.currentView has
			// menuType 12; the flag colour is then covered.
			if (item != null && item.marked && DialogManager.currentView.menuType == 12) {
				graphics.setColor(row == selectedRow ? 7040779 : 6047789);
				graphics.fillRect(iconX, iconY, 34, iconHeight);
			}
			
			
			if (item != null) {
				
				String levelSuffix = "";
				if (item.attributes != null)
					for (int i = 0; i < item.attributes.length; i++)
						if (item.attributes[i] != null && item.attributes[i].type.id == 72)
							levelSuffix = " [+" + item.attributes[i].level + ']';
				TextRenderer.bold.drawString(graphics, item.template.name + levelSuffix, textX+5, textY+1, 0);
				String summary = "";
				if (item.attributes != null) {
					if (item.attributes.length > 0 && item.attributes[0] != null && item.attributes[0].type.id != 102 && item.attributes[0].type.id != 107)
						summary += item.attributes[0].describe();
					
					TextRenderer drawer = TextRenderer.detail;
					if (item.condition < 0 && item.template.category != 5)
						drawer = TextRenderer.warning;
					
					if (item.attributes.length > 1) {
						// Only the second attribute is added after the first, so at most two
						// descriptions appear in a slot row.
						for (int i = 1; i < 2; ++i)
							if (item.attributes[i] != null && item.attributes[i].type.id != 102 && item.attributes[i].type.id != 107)
								summary += "," + item.attributes[i].describe();
					}
					drawer.drawString(graphics, summary, textX+5, textY+11, 0);
				}
				ImageCache.drawImage(graphics, item.template.icon, iconX + 17 - ((item.quantity>1)?8:0), iconY + iconHeight/2, 0, 3);
				if (item.quantity > 1)
					TextRenderer.small.drawString(graphics, "x" + item.quantity, iconX + 34 - 15, iconY + 6, 0);
			}
		}
		
		// draw the arrows
		drawScrollArrows(graphics);
	}

	/**
	 * Each tested menuType draws one title at y 59 and the separator, then returns before the tab
	 * strip. Types 13, 12 and 2 also depend on DialogManager.focusedView, and fall through to the
	 * later tests when it fails.
	 */
	private void paintTabContent(Candidate graphics) {
		
		if (menuType == 23 || menuType == 24) {
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			TextRenderer.plain.drawString(graphics, Texts.menu23Title, left+width/2, 59, 2);
			return;
		}
		if (menuType == 20) {
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			TextRenderer.plain.drawString(graphics, Texts.menu20Title, left+width/2, 59, 2);
			return;
		}
		if (menuType == 22) {
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			TextRenderer.plain.drawString(graphics, Texts.menu22Title, left+width/2, 59, 2);
			return;
		}
		if (menuType == 19) {
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			TextRenderer.plain.drawString(graphics, Texts.menu19Title, left+width/2, 59, 2);
			return;
		}
		if (menuType == 18) {
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			TextRenderer.plain.drawString(graphics, Texts.menu18Title, left+width/2, 59, 2);
			return;
		}
		// Type 13 takes this branch only when this view is the focused view.
		if (menuType == 13 && equals(DialogManager.focusedView)) {
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			TextRenderer.plain.drawString(graphics, Texts.menu13Title, left+width/2, 59, 2);
			return;
		}
		if (menuType == 12 && DialogManager.focusedView != null) {
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			TextRenderer.plain.drawString(graphics, Texts.confirmLabel, left+width/2, 59, 2);
			return;
		}
		if (menuType == 11) {
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			TextRenderer.plain.drawString(graphics, Texts.menu11Title, left+width/2, 59, 2);
			return;
		}
		if (menuType == 16) {
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			TextRenderer.plain.drawString(graphics, Texts.menu16Title, left+width/2, 59, 2);
			return;
		}if (menuType == 15) {
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			// Type 15 shows the view's own title field instead of a fixed text.
			TextRenderer.plain.drawString(graphics, title, left+width/2, 59, 2);
			return;
		}
		if (menuType == 2 && DialogManager.focusedView != null) {
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			TextRenderer.plain.drawString(graphics, Texts.menu2Title, left+width/2, 59, 2);
			return;
		}
		if (menuType == 9) {
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			TextRenderer.plain.drawString(graphics, Texts.menu9Title, left+width/2, 59, 2);
			return;
		}
		if (menuType == 3) {
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			// These types centre the title over the first tab slot, tabStartX being the strip's x
			// origin, rather than over the panel.
			TextRenderer.plain.drawString(graphics, Texts.menu3Title, tabStartX + colWidth/2, 59, 2);
			return;
		}
		if (menuType == 14) {
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			TextRenderer.plain.drawString(graphics, Texts.menu14Title, tabStartX + colWidth/2, 59, 2);
			return;
		}
		if (menuType == 4) {
			TextRenderer.plain.drawString(graphics, Texts.menu4Title, tabStartX + colWidth/2, 59, 2);
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			return;
		}
		if (menuType == 7) {
			TextRenderer.plain.drawString(graphics, Texts.menu7Title, tabStartX + colWidth/2, 59, 2);
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			return;
		}
		if (menuType == 17) {
			TextRenderer.plain.drawString(graphics, Texts.menu17Title, tabStartX + colWidth/2, 59, 2);
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			return;
		}
		if (menuType == 8) {
			TextRenderer.plain.drawString(graphics, Texts.menu8Title, tabStartX + colWidth/2, 59, 2);
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			return;
		}
		if (menuType == 10) {
			TextRenderer.plain.drawString(graphics, Texts.menu10Title, tabStartX + colWidth/2, 59, 2);
			graphics.setColor(13524492);
			graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
			return;
		}

		// Only tab 3 shifts the strip sideways by scrollPos, and only when entries does not hold
		// exactly four entries.
		if (selectedTab == 3) {
			if (entries.length != 4)
				graphics.translate(-scrollPos,0);
		}
		
		// Tab i starts at tabStartX + i * colWidth, and each tabLabels entry needs at least two
		// strings.
		for (int i = 0; i < tabLabels.length; i++) {
			// Tabs span y 52 to 77; the selected tab gets its own colour and style flag 1.
			graphics.setColor(i == selectedTab? 6805896 : 16773296);
			TabPainter.drawTab(graphics, tabStartX + i * colWidth, 52, colWidth-1, 25, i == selectedTab? 1 : 0, true);
			if (i == chosenIndex) {
				graphics.drawImage(Sprites.marker, tabStartX + i * colWidth + colWidth/2, 62, 3);
			}
			
			TextRenderer drawer = i == selectedTab ? TextRenderer.bold : TextRenderer.label;
			// A non-empty second line splits the label into lines at y 53 and 64; otherwise the
			// single line is centred at y 59.
			if (!tabLabels[i][1].equals("")) {
				drawer.drawString(graphics, tabLabels[i][0], tabStartX + i * colWidth + colWidth/2, 53, 2);
				drawer.drawString(graphics, tabLabels[i][1], tabStartX + i * colWidth + colWidth/2, 64, 2);
			}
			else
				drawer.drawString(graphics, tabLabels[i][0], tabStartX + i * colWidth + colWidth/2, 59, 2);
			
			// blinking marker under the fourth tab
			if (menuType == 0 && tabLabels.length == 5)
				if (Game.tabAlert && DialogManager.tick % 4 == 0)
					graphics.drawImage(Sprites.marker, tabStartX + 3 * colWidth + colWidth/2, 77, 33);
				
			
		}
		// The separator at y 78 lies just below the tabs; when menuType 0 has five tabs, the alert
		// marker under the fourth tab shows only while Game.tabAlert is set and DialogManager.tick
		// is a multiple of 4.
		graphics.setColor(13524492);
		graphics.drawRect(panelX+1, 78, panelWidth - 2, 1);
	}
}
