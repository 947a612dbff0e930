package app.ui;

import javax.microedition.lcdui.Image;

/**
 * Each draw method clips to the panel, shifts by -scrollOffset, places row i at panelY + i *
 * rowHeight and ends with drawScrollArrows.
 */
public final class ItemMenu implements Drawable {
    public int cursor;
    public int state;
    public int subState;
    private int rowHeight;
    public int scrollPos;
    public int scrollOffset;
    private int maxScroll;
    int activeState;
    public int selectedItem;
    public static Image bgImage;
    public static String caption;
    public static short flags;
    private static Image cursorImage;
    public int actionType;
    public int tabIndex;
    public int pageIndex;
    private String[][] tabLabels;
    public String[] headerLabels;
    public String[] optionLabels;
    private static String[] menuLabels;
    public int[] counts;
    public int itemCount;
    private static int[][] grid;
    private int menuMode;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    public int cursorIndex;
    private boolean active3;
    private String[] entryNames;
    private static int[] normalColors;
    private static int[] selectedColors;
    public static ItemList chatHistory;
    private static String[] helpLines;
    public int centerX;
    /**
     * Draws the current inventory tab as scrolled rows. Each row has an icon column, name, stats,
     * prices and, in mode 2, a trade-state overlay.
     */
    private void drawItems(Graphics graphics) {
        // The last tab under action type 1, with no other menu open and outside mode 2, is drawn
        // by the inventory-list routine instead.
        if (actionType == 1 && tabIndex == tabLabels.length - 1 && Game.otherMenu == null && menuMode != 2) {
            drawInventoryLists(graphics);
            return;
        }
        graphics.setColor(0xff0000);
        graphics.setClip(panelX, panelY, panelWidth, panelHeight);
        if (menuMode == 2 && this.equals(Game.currentMenu)) {
            if (tabIndex <= 3 && Game.showScrollHints) {
                // Overscroll feedback is drawn before the translate, so it stays fixed in the
                // panel. Past 50 px above the top it shows the loading icon, and from 1 to 50 px
                // it shows the pull-down hint.
                if (scrollOffset < -50) {
                    Game.drawLoadingIcon(panelX + panelWidth / 2, panelY + 30, graphics);
                } else if (scrollOffset < 0) {
                    Font.hintFont.drawString(graphics, Strings.pullDownHint, panelX + panelWidth / 2, panelY + 15, 2);
                } else if (maxScroll >= 0) {
                    if (scrollOffset > maxScroll + 50) {
                        Game.drawLoadingIcon(panelX + panelWidth / 2, panelY + panelHeight - 30, graphics);
                    } else if (scrollOffset > maxScroll) {
                        Font.hintFont.drawString(graphics, Strings.pullUpHint, panelX + panelWidth / 2, panelY + panelHeight - 25, 2);
                    }
                }
            }
            // Returns before translate(), so drawScrollArrows is not reached and the translation
            // stays as it was. Action type 17 skips this test because it is checked against the
            // fifth tab below.
            if (GameState.getPlayer().inventoryTabs[tabIndex].length == 0 && actionType != 17) {
                Font.hintFont.drawString(graphics, Strings.emptyListText, panelX + panelWidth / 2, panelY + panelHeight / 2 - 10, 2);
                return;
            }
        }
        // Rows are laid out in list space from here on. drawScrollArrows resets this translation.
        graphics.translate(0, -scrollOffset);
        Item[] items;
        int length = (items = GameState.getPlayer().inventoryTabs[tabIndex]).length;
        // In mode 2, tab 4 and action type 17 both list the fifth inventory tab, which replaces
        // the array and length taken above.
        if (menuMode == 2 && (tabIndex == 4 || actionType == 17)) {
            // in mode 2 these views always list the fifth tab
            items = GameState.getPlayer().inventoryTabs[4];
            if (items.length == 0) {
                Font.hintFont.drawString(graphics, Strings.emptyListText, panelX + panelWidth / 2, panelY + panelHeight / 2 - 10, 2);
                return;
            }
            length = items.length;
        }
        for (int i = 0; i < length; ++i) {
            final int textX = panelX + 26;
            final int rowY = panelY + i * rowHeight;
            final int textWidth = panelWidth - 26;
            final int rowH = rowHeight - 1;
            final int iconX = panelX;
            final int iconY = panelY + i * rowHeight;
            final int iconH = rowHeight - 1;
            // rowY - scrollOffset is the row's screen y. Rows entirely below the panel, or more
            // than one rowHeight above it, are skipped. With panelY 40, rowHeight 25 and
            // scrollOffset 100, row 3 (y 115, screen 15) is still drawn, while row 2 (screen -10)
            // is skipped.
            if (rowY - scrollOffset > panelY + panelHeight || rowY - scrollOffset < panelY - rowHeight) {
                continue;
            }
            // The cursor row gets the light highlight. The icon column is 24 px wide, and the text
            // box starts 2 px after it.
            graphics.setColor(i == cursorIndex ? 16383818 : 15196114);
            graphics.fillRect(textX, rowY, textWidth, rowH);
            graphics.setColor(i == cursorIndex ? 9541120 : 9993045);
            graphics.fillRect(iconX, iconY, 24, iconH);
            final Item item;
            if ((item = items[i]) != null) {
                String bonus = "";
                if (item.attributes != null) {
                    for (int j = 0; j < item.attributes.length; ++j) {
                        // Attribute id 72 supplies the bonus suffix. If several match, the last
                        // one wins.
                        if (item.attributes[j].definition.id == 72) {
                            bonus = " [+" + item.attributes[j].amount + "]";
                        }
                    }
                }
                if (item.highlight != 0 && menuMode == 2 && tabIndex <= 3 && !this.equals(Game.otherMenu)) {
                    Font.highlightFont.drawString(graphics, item.definition.name + bonus, textX + 5, rowY + 1, 0);
                }
                else {
                    Font.normalFont.drawString(graphics, item.definition.name + bonus, textX + 5, rowY + 1, 0);
                }
                String stats = "";
                if (item.attributes != null && item.attributes.length > 0) {
                    // Only the first attribute goes on the stats line, and ids 102 and 107 are
                    // left out.
                    if (item.attributes[0] != null && item.attributes[0].definition.id != 102 && item.attributes[0].definition.id != 107) {
                        stats = stats + item.attributes[0].describe();
                    }
                    Font font = Font.statFont;
                    // Negative durability switches to the warning font, except for category 5.
                    if (item.durability < 0 && item.definition.category != 5) {
                        font = Font.warningFont;
                    }
                    if (menuMode == 2 && item.attributes.length > 1 && item.tradeState != -1) {
                        stats += "";
                    }
                    // In mode 2, the stats line is drawn only for trade states 0 and 1 and below.
                    // Outside mode 2 it is always drawn.
                    if (menuMode != 2 || menuMode == 2 && item.tradeState <= 1) {
                        font.drawString(graphics, stats, textX + 5, rowY + 11, 0);
                    }
                }
                if (item.primaryPrice != 0 || item.secondaryPrice != 0) {
                    if (menuMode != 2 && item.expireTime == 0L) {
                        if (item.primaryPrice > 0) {
                            Font.priceFont.drawString(graphics, HitTester.format(item.primaryPrice) + " " + Strings.primaryCurrency, textX + textWidth - 2, rowY + 1, 1);
                        }
                        if (item.secondaryPrice > 0) {
                            Font.priceFont.drawString(graphics, HitTester.format(item.secondaryPrice) + " " + Strings.secondaryCurrency, textX + textWidth - 2, rowY + 1, 1);
                        }
                    }
                    if (menuMode == 2 && tabIndex <= 3 && !this.equals(Game.otherMenu)) {
                        if (item.primaryPrice > 0) {
                            Font.priceFont.drawString(graphics, HitTester.formatShort(item.primaryPrice), textX + textWidth - 2, rowY + 1, 1);
                        }
                        if (item.secondaryPrice > 0) {
                            Font.highlightFont.drawString(graphics, HitTester.formatShort(item.secondaryPrice) + Strings.secondaryCurrency, textX + textWidth - 2, rowY + 1, 1);
                        }
                    }
                }
                // The icon moves 8 px left when a count label is drawn, leaving room for "xN".
                SpriteDrawer.drawIcon(graphics, item.definition.iconId, iconX + 12 - ((item.count > 1) ? 8 : 0), iconY + iconH / 2, 0, 3);
                if (item.count > 1) {
                    Font.countFont.drawString(graphics, "x" + item.count, iconX + 24 - 15, iconY + 6, 0);
                }
                // Visible on frames 6–9 of every 10, giving a blink.
                if (item.flashing && Game.frameCount % 10 > 5) {
                    graphics.drawImage(ItemMenu.cursorImage, iconX + 12, rowY + 19, 3);
                }
            }
            // The trade-state overlay appears only in mode 2, for the other menu or tab 4, and
            // only when tradeState is not 0.
            if (menuMode != 2 || (!this.equals(Game.otherMenu) && tabIndex != 4) || item.tradeState == 0) {
                continue;
            }
            if (item.tradeState == 1) {
                Font.priceFont.drawString(graphics, Strings.pendingStateText, textX + textWidth - 5, rowY + 1, 1);
                // A price of -1 means that currency has none. The primary price takes precedence,
                // the secondary is shown only when the primary is -1, and a row with both at -1
                // shows just the state text.
                if (item.primaryPrice != -1) {
                    Font.priceFont.drawString(graphics, HitTester.formatShort(item.primaryPrice) + " " + Strings.primaryCurrency, textX + textWidth - 5, rowY + 13, 1);
                }
                else {
                    if (item.secondaryPrice == -1) {
                        continue;
                    }
                    Font.priceFont.drawString(graphics, HitTester.formatShort(item.secondaryPrice) + " " + Strings.secondaryCurrency, textX + textWidth - 5, rowY + 11, 1);
                }
            }
            else {
                if (item.tradeState != 2) {
                    continue;
                }
                Font.titleFont.drawString(graphics, Strings.doneStateText, textX + textWidth - 5, rowY + 1, 1);
                if (item.primaryPrice != -1) {
                    Font.titleFont.drawString(graphics, HitTester.formatShort(item.primaryPrice) + " " + Strings.primaryCurrency, textX + textWidth - 5, rowY + 11, 1);
                }
                else {
                    if (item.secondaryPrice == -1) {
                        continue;
                    }
                    Font.titleFont.drawString(graphics, HitTester.formatShort(item.secondaryPrice) + " " + Strings.secondaryCurrency, textX + textWidth - 5, rowY + 11, 1);
                }
            }
        }
        drawScrollArrows(graphics);
    }
    /**
     * Draws one centred label per entry name, with the cursor row highlighted.
     */
    private void drawEntryNames(final Graphics graphics) {
        graphics.setClip(panelX, panelY, panelWidth, panelHeight);
        graphics.translate(0, -scrollOffset);
        for (int i = 0; i < entryNames.length; ++i) {
            final int rowX = panelX;
            final int rowY = panelY + i * rowHeight;
            final int rowW = panelWidth - 1;
            final int rowH = rowHeight - 1;
            if (rowY - scrollOffset <= panelY + panelHeight && rowY - scrollOffset >= panelY - rowHeight) {
                graphics.setColor((i == cursorIndex) ? 16383818 : 15196114);
                graphics.fillBox(rowX, rowY, rowW, rowH);
                Font.labelFont.drawString(graphics, entryNames[i], panelX + panelWidth / 2, rowY + 6, 2);
            }
        }
        drawScrollArrows(graphics);
    }
    /**
     * Lists the target's items followed by its requirements in one scrolled column.
     */
    private void drawMarketRows(final Graphics graphics) {
        graphics.setColor(0xff0000);
        graphics.setClip(panelX, panelY, panelWidth, panelHeight);
        graphics.translate(0, -scrollOffset);
        final Item[] items = GameState.getTarget().items;
        final Requirement[] requirements = GameState.getTarget().requirements;
        // Indices run over both arrays. With 3 items and 2 requirements, rows 0–2 are items and
        // rows 3–4 are requirements 0–1. cursorIndex uses this same combined numbering.
        for (int i = 0; i < items.length + requirements.length; ++i) {
            // item rows come first, then the requirement rows
            final boolean isItem = i < items.length;
            final int itemSlot = i;
            final int requirementSlot = i - items.length;
            final int textX = panelX + 36;
            final int rowY = panelY + i * rowHeight;
            final int textWidth = panelWidth - 36;
            final int rowH = rowHeight - 1;
            final int iconX = panelX;
            final int iconY = panelY + i * rowHeight;
            final int iconH = rowHeight - 1;
            if (rowY - scrollOffset > panelY + panelHeight || rowY - scrollOffset < panelY - rowHeight) {
                continue;
            }
            final Item item = isItem ? items[itemSlot] : null;
            // Requirement rows use their own background colours unless they hold the cursor.
            graphics.setColor((i == cursorIndex) ? 16383818 : (isItem ? 15196114 : 15723751));
            graphics.fillRect(textX, rowY, textWidth, rowH);
            graphics.setColor((i == cursorIndex) ? 9541120 : (isItem ? 9993045 : 11837316));
            if (item != null) {
                // Flags 34, 35 and 36 pick colour index 0, 1 and 2, and the first match wins. Both
                // colour arrays need at least three entries.
                if (item.hasFlag(34)) {
                    graphics.setColor((i == cursorIndex) ? ItemMenu.selectedColors[0] : ItemMenu.normalColors[0]);
                }
                else if (item.hasFlag(35)) {
                    graphics.setColor((i == cursorIndex) ? ItemMenu.selectedColors[1] : ItemMenu.normalColors[1]);
                }
                else if (item.hasFlag(36)) {
                    graphics.setColor((i == cursorIndex) ? ItemMenu.selectedColors[2] : ItemMenu.normalColors[2]);
                }
            }
            graphics.fillRect(iconX, iconY, 34, iconH);
            // This tint applies only when the current menu's action type is 12. It overwrites the
            // flag colour in the icon column.
            if (item != null && item.marked && Game.currentMenu.actionType == 12) {
                graphics.setColor((i == cursorIndex) ? 7040779 : 6047789);
                graphics.fillRect(iconX, iconY, 34, iconH);
            }
            if (item != null) {
                String bonus = "";
                if (item.attributes != null) {
                    for (int j = 0; j < item.attributes.length; ++j) {
                        if (item.attributes[j].definition.id == 72) {
                            bonus = " [+" + item.attributes[j].amount + "]";
                        }
                    }
                }
                Font.normalFont.drawString(graphics, bonus + item.definition.name + bonus, textX + 5, rowY + 1, 0);
                String stats = "";
                if (item.attributes != null) {
                    if (item.attributes.length > 0 && item.attributes[0] != null && item.attributes[0].definition.id != 102 && item.attributes[0].definition.id != 107) {
                        stats = stats + item.attributes[0].describe();
                    }
                    Font font = Font.statFont;
                    if (item.durability < 0 && item.definition.category != 5) {
                        font = Font.warningFont;
                    }
                    if (item.attributes.length > 1) {
                        // Appends only the second attribute, again leaving out ids 102 and 107.
                        for (int k = 1; k < 2; ++k) {
                            if (item.attributes[k] != null && item.attributes[k].definition.id != 102 && item.attributes[k].definition.id != 107) {
                                stats = stats + "," + item.attributes[k].describe();
                            }
                        }
                    }
                    font.drawString(graphics, stats, textX + 5, rowY + 11, 0);
                }
                SpriteDrawer.drawIcon(graphics, item.definition.iconId, iconX + 17 - ((item.count > 1) ? 8 : 0), iconY + iconH / 2, 0, 3);
                if (item.count > 1) {
                    Font.countFont.drawString(graphics, "x" + item.count, iconX + 34 - 15, iconY + 6, 0);
                }
            }
            else {
                // An empty item slot keeps just its background colours.
                if (isItem) {
                    continue;
                }
                final Requirement requirement;
                // Requirements with an ability show its name, level and icon. The others show
                // their label with the icon of item type 98's first variant.
                if ((requirement = requirements[requirementSlot]).ability != null) {
                    Font.statFont.drawString(graphics, requirement.ability.name, textX + 5, rowY + 1, 0);
                    Font.normalFont.drawString(graphics, Strings.levelText + ": " + requirement.level, textX + 5, rowY + 11, 0);
                    SpriteDrawer.drawIcon(graphics, requirement.ability.iconId, iconX + 17, iconY + iconH / 2, 0, 3);
                }
                else {
                    Font.normalFont.drawString(graphics, requirement.label, textX + 5, rowY + 5, 0);
                    SpriteDrawer.drawIcon(graphics, GameState2.itemTypes[98].variants[0].iconId, iconX + 17, iconY + iconH / 2, 0, 3);
                }
            }
        }
        drawScrollArrows(graphics);
    }
    private void drawScrollArrows(final Graphics graphics) {
        // Clears whatever translation is in effect, including the translate(0, -scrollOffset) done
        // by the callers, so the arrows are drawn in screen coordinates.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        // The up arrow shows once scrolled more than 24 px with items present. In mode 2, the
        // current menu also forces both arrows whenever its tab count is above 1.
        if ((scrollOffset > 24 && itemCount > 0) || (this.equals(Game.currentMenu) && menuMode == 2 && counts[tabIndex] > 1)) {
            // The same sprite region is drawn with transform 1 here and transform 0 for the bottom
            // arrow.
            graphics.drawRegion(Sprites.arrowSheet, 0, 0, 9, 6, 1, panelX + panelWidth - 12, panelY + 3, 0);
        }
        if ((scrollOffset < maxScroll && itemCount > 0) || (this.equals(Game.currentMenu) && menuMode == 2 && counts[tabIndex] > 1)) {
            graphics.drawRegion(Sprites.arrowSheet, 0, 0, 9, 6, 0, panelX + panelWidth - 12, panelY + panelHeight - 8, 0);
        }
    }
    /**
     * Draws the static menu labels, marking row 1 while any chat history entry is disabled.
     */
    private void drawSections(final Graphics graphics) {
        graphics.setClip(panelX, panelY, panelWidth, panelHeight);
        graphics.translate(0, -scrollOffset);
        for (int i = 0; i < ItemMenu.menuLabels.length; ++i) {
            final int rowX = panelX;
            final int rowY = panelY + i * rowHeight;
            final int rowW = panelWidth - 1;
            final int rowH = rowHeight - 1;
            if (rowY - scrollOffset <= panelY + panelHeight && rowY - scrollOffset >= panelY - rowHeight) {
                graphics.setColor((i == cursorIndex) ? 16383818 : 15196114);
                graphics.fillBox(rowX, rowY, rowW, rowH);
                Font.labelFont.drawString(graphics, ItemMenu.menuLabels[i], panelX + panelWidth / 2, rowY + 6, 2);
                if (i == 1) {
                    // blink a marker while any entry is not yet enabled
                    for (int j = 0; j < ItemMenu.chatHistory.size(); ++j) {
                        if (!((RecordInfo)ItemMenu.chatHistory.elementAt(j)).enabled) {
                            if (Game.frameCount % 20 > 10) {
                                graphics.drawImage(ItemMenu.cursorImage, rowX + 10, rowY + 10, 3);
                            }
                            break;
                        }
                    }
                }
            }
        }
        drawScrollArrows(graphics);
    }
    private void drawTextLines(final Graphics graphics) {
        graphics.setClip(panelX, panelY, panelWidth, panelHeight);
        graphics.translate(0, -scrollOffset);
        for (int i = 0; i < ItemMenu.helpLines.length; ++i) {
            // Help lines use a fixed 15 px spacing, while the visibility test still uses
            // rowHeight.
            final int lineY = panelY + i * 15;
            if (lineY - scrollOffset <= panelY + panelHeight) {
                if (lineY - scrollOffset >= panelY - rowHeight) {
                    Font.labelFont.drawString(graphics, ItemMenu.helpLines[i], panelX + 5, lineY + 6, 0);
                }
            }
        }
        drawScrollArrows(graphics);
    }
    /**
     * Draws one row per chat history record, blinking a marker on each disabled record.
     */
    private void drawEntries(final Graphics graphics) {
        graphics.setClip(panelX, panelY, panelWidth, panelHeight);
        graphics.translate(0, -scrollOffset);
        for (int i = 0; i < ItemMenu.chatHistory.size(); ++i) {
            final RecordInfo recordInfo = (RecordInfo)ItemMenu.chatHistory.elementAt(i);
            final int rowX = panelX;
            final int rowY = panelY + i * rowHeight;
            final int rowW = panelWidth - 1;
            final int rowH = rowHeight - 1;
            if (rowY - scrollOffset <= panelY + panelHeight && rowY - scrollOffset >= panelY - rowHeight) {
                graphics.setColor((i == cursorIndex) ? 16383818 : 15196114);
                graphics.fillBox(rowX, rowY, rowW, rowH);
                Font.labelFont.drawString(graphics, recordInfo.title, panelX + panelWidth / 2, rowY + 6, 2);
                if (!recordInfo.enabled && Game.frameCount % 20 > 10) {
                    graphics.drawImage(ItemMenu.cursorImage, rowX + 10, rowY + 10, 3);
                }
            }
        }
        drawScrollArrows(graphics);
    }
    /**
     * Draws the upgrade rows, the caption row and the ability rows.
     */
    private void drawStatsRows(final Graphics graphics) {
        graphics.setColor(0xff0000);
        graphics.setClip(panelX, panelY, panelWidth, panelHeight);
        graphics.translate(0, -scrollOffset);
        // five upgrade rows, one caption row, then one row per ability
        for (int abilityCount = GameState.getPlayer().skillBook.abilities.length, i = 0; i < abilityCount + 6; ++i) {
            final int textX = panelX + 30;
            final int rowY = panelY + i * rowHeight;
            final int textWidth = panelWidth - 30;
            final int rowH = rowHeight - 1;
            final int iconX = panelX;
            final int iconY = panelY + i * rowHeight;
            if (rowY - scrollOffset > panelY + panelHeight || rowY - scrollOffset < panelY - rowHeight) {
                continue;
            }
            graphics.setColor((i == cursorIndex) ? 16383818 : 15196114);
            // The caption row gets its own colours, whether or not it has the cursor.
            if (i == 5) {
                graphics.setColor((i == cursorIndex) ? 16776068 : 16765060);
            }
            graphics.fillBox(textX, rowY, textWidth, rowH);
            graphics.drawImage(GameState2.rowBackground, iconX, iconY, 0);
            if (i == 0) {
                SpriteDrawer.drawIcon(graphics, 567, iconX + 4, iconY + 4, 0, 0);
                final int level;
                final String title = "" + Strings.firstUpgradeTitle + " " + Strings.currentText + ": " + NumberFormat.format(level = GameState.getPlayer().firstUpgradeLevel);
                Font.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                // For example, level 250 shows a price of 1,250.
                final String detail = "" + NumberFormat.format(level + 1000) + " " + Strings.priceUnit + ": " + Strings.ownedText + " " + GameState.getPlayer().firstUpgradeCount;
                Font.normalFont.drawString(graphics, detail, textX + 5, rowY + 15, 0);
            }
            if (i == 1) {
                SpriteDrawer.drawIcon(graphics, 569, iconX + 4, iconY + 4, 0, 0);
                final int level;
                final String title = "" + Strings.secondUpgradeTitle + " " + Strings.currentText + ": " + NumberFormat.format(level = GameState.getPlayer().secondUpgradeLevel);
                Font.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                final String detail = "" + NumberFormat.format(level + 1000) + " " + Strings.priceUnit + ": " + Strings.ownedText + " " + GameState.getPlayer().secondUpgradeCount;
                Font.normalFont.drawString(graphics, detail, textX + 5, rowY + 15, 0);
            }
            if (i == 2) {
                SpriteDrawer.drawIcon(graphics, 568, iconX + 4, iconY + 4, 0, 0);
                final int level;
                final String title = "" + Strings.thirdUpgradeTitle + " " + Strings.currentText + ": " + NumberFormat.format(level = GameState.getPlayer().thirdUpgradeLevel);
                Font.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                final String detail = "" + NumberFormat.format(level * 100) + " " + Strings.priceUnit + ": " + Strings.ownedText + " " + GameState.getPlayer().thirdUpgradeCount;
                Font.normalFont.drawString(graphics, detail, textX + 5, rowY + 15, 0);
            }
            if (i == 3) {
                SpriteDrawer.drawIcon(graphics, 721, iconX + 4, iconY + 4, 0, 0);
                final int level;
                final String title = "" + Strings.fourthUpgradeTitle + " " + Strings.currentText + ": " + NumberFormat.format(level = GameState.getPlayer().fourthUpgradeLevel);
                Font.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                // For example, level 3 shows 500,000 + 300,000 = 800,000.
                final String detail = "" + NumberFormat.format(500000 + level * 100000) + " " + Strings.priceUnit + ": " + Strings.ownedText + " " + GameState.getPlayer().fourthUpgradeCount;
                Font.normalFont.drawString(graphics, detail, textX + 5, rowY + 15, 0);
            }
            if (i == 4) {
                SpriteDrawer.drawIcon(graphics, 719, iconX + 4, iconY + 4, 0, 0);
                final String title = "" + Strings.fifthUpgradeTitle + " " + Strings.currentText + ": " + GameState.getPlayer().fifthUpgradeLevel + "%";
                // price grows fivefold per level
                long price = 50000000L;
                for (int k = 0; k < GameState.getPlayer().fifthUpgradeLevel; ++k) {
                    price *= 5L;
                }
                Font.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                final String detail = "" + NumberFormat.format(price) + " " + Strings.priceUnit + ": " + Strings.ownedText + " " + GameState.getPlayer().fifthUpgradeCount;
                Font.normalFont.drawString(graphics, detail, textX + 5, rowY + 15, 0);
            }
            if (i == 5) {
                if (ItemMenu.caption != null) {
                    SpriteDrawer.drawIcon(graphics, ItemMenu.flags, iconX + 4, iconY + 4, 0, 0);
                    // Wraps to width 120 with 12 px per line. flags is passed as the icon id.
                    final String[] lines = Font.wrapFont.wrapLines(ItemMenu.caption, 120);
                    for (int line = 0; line < lines.length; ++line) {
                        Font.normalFont.drawString(graphics, lines[line], textX + 5, rowY + 3 + line * 12, 0);
                    }
                }
                else {
                    Font.normalFont.drawString(graphics, "", textX + 5, rowY + 9, 0);
                }
            }
            if (i >= 6) {
                final Ability ability = GameState.getPlayer().skillBook.abilities[i - 6];
                SpriteDrawer.drawIcon(graphics, ability.iconId, iconX + 4, iconY + 4, 0, 0);
                final Requirement learned;
                // A null result means the ability is not learned yet, so its first level's cost is
                // shown instead.
                if ((learned = GameState.getPlayer().findSkill(ability)) != null) {
                    Font.titleFont.drawString(graphics, ability.name, textX + 5, rowY + 3, 0);
                    Font.statFont.drawString(graphics, Strings.levelText + ": " + learned.level, textX + textWidth - 5, rowY + 3, 1);
                    if (learned.level == ability.maxLevel) {
                        Font.normalFont.drawString(graphics, Strings.maxLevelText, textX + 5, rowY + 15, 0);
                    }
                    else {
                        // levels is indexed by the current level, so it yields the entry for level
                        // + 1. This is reached only while the level is below maxLevel.
                        final Requirement nextLevel = ability.levels[learned.level];
                        Font.normalFont.drawString(graphics, Strings.levelText + " " + (learned.level + 1) + " " + Strings.costText + " " + HitTester.formatShort(nextLevel.cost) + " " + Strings.priceUnit, textX + 5, rowY + 15, 0);
                    }
                }
                else {
                    final Requirement firstLevel = ability.levels[0];
                    Font.highlightFont.drawString(graphics, ability.name, textX + 5, rowY + 3, 0);
                    Font.normalFont.drawString(graphics, Strings.learnText + " " + HitTester.formatShort(firstLevel.cost) + " " + Strings.learnUnit, textX + 5, rowY + 15, 0);
                }
            }
        }
        drawScrollArrows(graphics);
    }
    /**
     * Draws a header and option text pair for each row. optionLabels must be at least as long as
     * headerLabels.
     */
    private void drawOptions(final Graphics graphics) {
        graphics.setColor(0xff0000);
        graphics.setClip(panelX, panelY, panelWidth, panelHeight);
        graphics.translate(0, -scrollOffset);
        for (int i = 0; i < headerLabels.length; ++i) {
            final int rowY = panelY + i * rowHeight;
            final int rowH = rowHeight - 1;
            if (rowY - scrollOffset <= panelY + panelHeight && rowY - scrollOffset >= panelY - rowHeight) {
                graphics.setColor((i == cursorIndex) ? 16383818 : 15196114);
                graphics.fillBox(panelX, rowY, panelWidth, rowH);
                // Text x is fixed at 5, not offset by panelX.
                Font.titleFont.drawString(graphics, headerLabels[i], 5, rowY + 1, 0);
                Font.hintFont.drawString(graphics, optionLabels[i], 5, rowY + 11, 0);
            }
        }
        drawScrollArrows(graphics);
    }
}
