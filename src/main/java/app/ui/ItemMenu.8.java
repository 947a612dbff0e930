package app.ui;

import javax.microedition.lcdui.Image;

// Drawing routines for the combine, item list, inventory, tab, version, status and stats panels,
// plus the item bonus helper.
public final class ItemMenu implements Callback {
    public int panelX2;
    public int panelWidth2;
    private int rowHeight;
    private int colWidth;
    public int currentY;
    public int scrollOffset;
    int menuState;
    /** Horizontal shift applied to the tab row */
    public int activeState;
    public static Image bgImage;
    public ItemList combineButton = new ItemList("vItemCombine");
    public int pageCount;
    public String title;
    public int actionType;
    public int tabIndex;
    public int contentX;
    private String[][] tabLabels;
    private int[] slotTypes;
    public String[][] itemRows;
    public String[] optionLabels;
    public String[] headerLabels2;
    public static String[] commandLabels;
    public static int count;
    public int itemCount;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int viewHeight;
    /** List cursor position */
    public int cursorIndex;
    private boolean active3;
    private int confirmAction;
    private int hoverIndex;
    public String[] hintLines;
    private static int[] normalColors;
    private static int[] selectedColors;

    private void drawCombineSlots(Graphics g) {
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset);
        g.setColor(0);
        if (this.itemCount == 0) {
            Font.primary.drawString(g, Strings.noEntriesText, this.panelX + this.panelWidth / 2, this.panelY + this.viewHeight / 2 - Font.regular.height / 2, 2);
            return;
        } else if (Player.getInstance().optionInfos == null) {
            return;
        } else if (Player.getInstance().optionInfos.length != this.itemCount) {
            return;
        } else {

            for (int i = 0; i < this.itemCount; i++) {
                int rectX = this.panelX;
                int rectY = this.panelY + i * this.rowHeight;
                int rectW = this.panelWidth;
                int rectH = this.rowHeight - 1;
                OptionInfo itemEntry = Player.getInstance().optionInfos[i];
                // The cursor row is highlighted only when the entry is neither completed nor
                // claimed, or both completed and claimed. A completed but unclaimed entry keeps
                // the plain fill even under the cursor, because its action button shows the
                // selection instead.
                g.setColor((i == this.cursorIndex && ((!itemEntry.claimed && !itemEntry.completed) || (itemEntry.claimed && itemEntry.completed))) ? 16383818 : 15196114);
                g.fillRect(rectX, rectY, rectW, rectH);
                if (itemEntry != null) {
                    if (itemEntry.completed) {
                        // A completed but unclaimed entry shows the amount and an action button. A
                        // completed and claimed entry is drawn muted. An uncompleted entry shows
                        // its amount at the right and its description in the alert font.
                        if (itemEntry.completed && !itemEntry.claimed) {
                            Font.regular.drawString(g, itemEntry.title, rectX + 5, rectY, 0);
                            Font.info.drawString(g, new StringBuffer(String.valueOf(Strings.amountPrefix)).append(itemEntry.amount).append(" ").append(Strings.unitText).toString(), rectX + 5, rectY + 11, 0);
                            if (i == this.cursorIndex) {
                                g.drawImage(DialogHelper.buttonSelectedImage, rectX + rectW - 20, rectY + rectH / 2, Colors.anchorCenter);
                                Font.highlight.drawString(g, Strings.actionButtonText, rectX + rectW - 20, rectY + 6, 2);
                            } else {
                                g.drawImage(DialogHelper.buttonImage, rectX + rectW - 20, rectY + rectH / 2, Colors.anchorCenter);
                                Font.accent.drawString(g, Strings.actionButtonText, rectX + rectW - 20, rectY + 6, 2);
                            }
                        } else if (itemEntry.completed && itemEntry.claimed) {
                            Font.muted.drawString(g, itemEntry.title, rectX + 5, rectY, 0);
                            Font.muted.drawString(g, itemEntry.description, rectX + 5, rectY + 11, 0);
                        }
                    } else {
                        Font.regular.drawString(g, itemEntry.title, rectX + 5, rectY, 0);
                        Font.muted.drawString(g, new StringBuffer(String.valueOf(itemEntry.amount)).append(" ").append(Strings.unitText).toString(), rectX + rectW - 5, rectY, 1);
                        Font.alert.drawString(g, itemEntry.description, rectX + 5, rectY + 11, 0);
                    }
                }
            }
            drawScrollArrows(g);
        }
    }


    private void drawItemList(Graphics g) {
        g.setColor(0xff0000);
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset);
        if (this.combineButton.size() == 0) {
            if (this.hintLines != null) {
                for (int line = 0; line < this.hintLines.length; line++) {
                    Font.accent.drawString(g, this.hintLines[line], this.panelX + this.panelWidth / 2, this.panelY + this.viewHeight / 2 - (this.hintLines.length * 14) / 2 + line * 14 + 5, 2);
                }
                return;
            }
            return;
        } else {

            // one row per item plus a final row for the combine button
            for (int row = 0; row < this.combineButton.size() + 1; row++) {

                int textX = this.panelX + 36;
                int rowY = this.panelY + row * this.rowHeight;
                int rectW = this.panelWidth - 36;
                int rectH = this.rowHeight - 1;
                int x = this.panelX;
                int iconY = this.panelY + row * this.rowHeight;
                int iconH = this.rowHeight - 1;
                // Rows are culled after scrolling. A row is drawn only if its top lies between one
                // row height above the panel and the panel's bottom edge. For example, with panelY
                // 80, rowHeight 30 and scrollOffset 60, row 0 lands at 20, which is above 50, so
                // it is skipped. Row 1 lands at exactly 50 and is drawn.
                if (rowY - this.scrollOffset <= this.panelY + this.viewHeight && rowY - this.scrollOffset >= this.panelY - this.rowHeight) {

                    // The extra last row is the combine button, not an item. It is drawn only when
                    // at least one item is listed.
                    if (row == this.combineButton.size()) {
                        if (this.combineButton.size() > 0) {
                            if (!Game.pointerMode && row == this.cursorIndex) {
                                g.setColor(16383818);
                                g.fillRect(x, rowY, this.panelWidth, rectH + 2);
                            }
                            // In pointer mode, only a cursor on the button with confirmAction 1
                            // shows it selected. In key mode, the cursor alone is enough.
                            if ((row == this.cursorIndex && this.confirmAction == 1) || (!Game.pointerMode && row == this.cursorIndex)) {
                                g.drawImage(DialogHelper.wideButtonSelectedImage, this.panelX + this.panelWidth / 2, rowY + rectH / 2 + 1, Colors.anchorCenter);
                                Font.highlight.drawString(g, Strings.combineText, this.panelX + this.panelWidth / 2, rowY + rectH / 2 - 4, 2);
                            } else {
                                g.drawImage(DialogHelper.wideButtonImage, this.panelX + this.panelWidth / 2, rowY + rectH / 2 + 1, Colors.anchorCenter);
                                Font.accent.drawString(g, Strings.combineText, this.panelX + this.panelWidth / 2, rowY + rectH / 2 - 4, 2);
                            }
                        }
                    } else {
                        g.setColor((row == this.cursorIndex) ? 16383818 : 15196114);
                        g.fillRect(textX, rowY, rectW, rectH);
                        g.setColor(row == this.cursorIndex ? 9541120 : 9993045);
                        Item item2;
                        if ((item2 = (Item) this.combineButton.elementAt(row)) != null) {
                            // The flags are tested in order and the first match picks the colour
                            // pair, so an item with several of them takes the earliest. An item
                            // with none keeps the default icon background set just above.
                            if (item2.hasFlag(34)) {
                                g.setColor((row == this.cursorIndex) ? ItemMenu.selectedColors[0] : ItemMenu.normalColors[0]);
                            } else if (item2.hasFlag(35)) {
                                g.setColor((row == this.cursorIndex) ? ItemMenu.selectedColors[1] : ItemMenu.normalColors[1]);
                            } else if (item2.hasFlag(36)) {
                                g.setColor((row == this.cursorIndex) ? ItemMenu.selectedColors[2] : ItemMenu.normalColors[2]);
                            }
                        }
                        g.fillRect(x, iconY, 34, iconH);
                        if (item2 != null) {
                            String bonusText = "";
                            if (item2.stats != null) {
                                // The loop does not break, so the last stat of type 72 sets the
                                // bracketed suffix.
                                for (int j = 0; j < item2.stats.length; ++j) {
                                    if (item2.stats[j].type.id == 72) {
                                        bonusText = new StringBuffer(" [+").append(item2.stats[j].value).append("]").toString();
                                    }
                                }
                            }
                            Font.primary.drawString(g, new StringBuffer(String.valueOf(item2.template.name)).append(bonusText).toString(), textX + 5, rowY + 1, 0);
                            String statsText = "";
                            if (item2.stats != null) {
                                // Stats of type 102 and 107 are left out of the description line.
                                // Every included stat after the first is joined with a comma.
                                if (item2.stats.length > 0 && item2.stats[0] != null && item2.stats[0].type.id != 102 && item2.stats[0].type.id != 107) {
                                    statsText = new StringBuffer(String.valueOf(statsText)).append(item2.stats[0].describe()).toString();
                                }
                                Font statsFont;
                                // The alert font marks a negative remaining value, except for
                                // template category 5.
                                if (item2.remaining < 0 && item2.template.category != 5) {
                                    statsFont = Font.alert;
                                } else {
                                    statsFont = Font.info;
                                }
                                if (item2.stats.length > 1) {
                                    for (int statIndex = 1; statIndex < item2.stats.length; ++statIndex) {
                                        if (item2.stats[statIndex] != null && item2.stats[statIndex].type.id != 102 && item2.stats[statIndex].type.id != 107) {
                                            statsText = new StringBuffer(String.valueOf(statsText)).append(",").append(item2.stats[statIndex].describe()).toString();
                                        }
                                    }
                                }
                                statsFont.drawString(g, statsText, textX + 5, rowY + 11, 0);
                            }
                            // When a count is shown, the icon moves 8 px left so the "x" label
                            // fits inside the 34 px icon cell.
                            SpriteDrawer.drawSprite(g, item2.template.iconId, x + 17 - ((item2.quantity > 1) ? 8 : 0), iconY + iconH / 2, 0, 3);
                            if (item2.quantity > 1) {
                                Font.small.drawString(g, new StringBuffer("x").append(item2.quantity).toString(), x + 34 - 15, iconY + 6, 0);
                            }
                        }
                    }
                }
            }
            drawScrollArrows(g);
        }
    }


    private void drawInventoryLists(Graphics g) {
        g.setColor(0xff0000);
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset);
        int index = 0;
        int textX = 0;
        Item[] bagItems = Player.getInstance().bagItems;
        Item[] equipItems = Player.getInstance().equipItems;
        // Bag items fill the first rows and equipped items follow. With 20 bag slots and 5
        // equipped, row 22 maps to equipItems[2].
        for (int row = 0; row < bagItems.length + equipItems.length; ++row) {

            index = row;
            boolean isInventory = false;
            int itemIndex = 0;
            if (row < bagItems.length) {
                itemIndex = index;
                isInventory = true;
            } else {
                itemIndex = row - bagItems.length;
                isInventory = false;
            }
            textX = this.panelX + 36;
            final int rowY = this.panelY + row * this.rowHeight;
            final int rectW = this.panelWidth - 36;
            final int rectH = this.rowHeight - 1;
            int x = this.panelX;
            final int iconY = this.panelY + row * this.rowHeight;
            final int iconH = this.rowHeight - 1;
            if (rowY - this.scrollOffset <= this.panelY + this.viewHeight && rowY - this.scrollOffset >= this.panelY - this.rowHeight) {

                Item item2 = null;
                if (isInventory) {
                    item2 = bagItems[itemIndex];
                } else {
                    item2 = equipItems[itemIndex];
                }
                // Equipped rows use their own background and icon colours so the two groups stay
                // apart. The cursor colour is shared by both.
                g.setColor((row == this.cursorIndex) ? 16383818 : (isInventory ? 15196114 : 15723751));
                g.fillRect(textX, rowY, rectW, rectH);
                g.setColor(row == this.cursorIndex ? 9541120 : (isInventory ? 9993045 : 11837316));
                if (item2 != null) {
                    if (item2.hasFlag(34)) {
                        g.setColor((row == this.cursorIndex) ? ItemMenu.selectedColors[0] : ItemMenu.normalColors[0]);
                    } else if (item2.hasFlag(35)) {
                        g.setColor((row == this.cursorIndex) ? ItemMenu.selectedColors[1] : ItemMenu.normalColors[1]);
                    } else if (item2.hasFlag(36)) {
                        g.setColor((row == this.cursorIndex) ? ItemMenu.selectedColors[2] : ItemMenu.normalColors[2]);
                    }
                }
                g.fillRect(x, iconY, 34, iconH);
                // Marked items get an extra overlay on the icon cell, but only while the current
                // menu's actionType is 12.
                if (item2 != null && item2.marked && Game.currentMenu.actionType == 12) {
                    g.setColor((row == this.cursorIndex) ? 7040779 : 6047789);
                    g.fillRect(x, iconY, 34, iconH);
                }
                if (item2 != null) {
                    String bonusText = "";
                    if (item2.stats != null) {
                        for (int j = 0; j < item2.stats.length; ++j) {
                            if (item2.stats[j].type.id == 72) {
                                bonusText = new StringBuffer(" [+").append(item2.stats[j].value).append("]").toString();
                            }
                        }
                    }
                    Font.primary.drawString(g, new StringBuffer(String.valueOf(item2.template.name)).append(bonusText).toString(), textX + 5, rowY + 1, 0);
                    String statsText = "";
                    if (item2.stats != null) {
                        if (item2.stats.length > 0 && item2.stats[0] != null && item2.stats[0].type.id != 102 && item2.stats[0].type.id != 107) {
                            statsText = new StringBuffer(String.valueOf(statsText)).append(item2.stats[0].describe()).toString();
                        }
                        Font statsFont;
                        if (item2.remaining < 0 && item2.template.category != 5) {
                            statsFont = Font.alert;
                        } else {
                            statsFont = Font.info;
                        }
                        if (item2.stats.length > 1) {
                            // Unlike the item list, only the stat at index 1 is appended here, so
                            // at most two stats appear per row.
                            for (int statIndex = 1; statIndex < 2; ++statIndex) {
                                if (item2.stats[statIndex] != null && item2.stats[statIndex].type.id != 102 && item2.stats[statIndex].type.id != 107) {
                                    statsText = new StringBuffer(String.valueOf(statsText)).append(",").append(item2.stats[statIndex].describe()).toString();
                                }
                            }
                        }
                        statsFont.drawString(g, statsText, textX + 5, rowY + 11, 0);
                    }
                    SpriteDrawer.drawSprite(g, item2.template.iconId, x + 17 - ((item2.quantity > 1) ? 8 : 0), iconY + iconH / 2, 0, 3);
                    if (item2.quantity > 1) {
                        Font.small.drawString(g, new StringBuffer("x").append(item2.quantity).toString(), x + 34 - 15, iconY + 6, 0);
                    }
                }
            }
        }
        drawScrollArrows(g);
    }

    private void drawTabContent(Graphics g) {
        // Each of these action types shows one centred header with a divider line instead of the
        // tab row, then returns before any tab is drawn.
        if (this.actionType == 23 || this.actionType == 24) {
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            Font.accent.drawString(g, Strings.headerMode23, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 20) {
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            Font.accent.drawString(g, Strings.headerMode20, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 22) {
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            Font.accent.drawString(g, Strings.headerMode22, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 19) {
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            Font.accent.drawString(g, Strings.headerMode19, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 18) {
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            Font.accent.drawString(g, Strings.headerMode18, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 13 && this.equals(Game.subMenu)) {
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            Font.accent.drawString(g, Strings.headerMode13, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 12 && Game.subMenu != null) {
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            Font.accent.drawString(g, Strings.combineText, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 11) {
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            Font.accent.drawString(g, Strings.headerMode11, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 16) {
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            Font.accent.drawString(g, Strings.headerMode16, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 15) {
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            // Type 15 shows the menu's own title rather than a fixed string.
            Font.accent.drawString(g, this.title, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 2 && Game.subMenu != null) {
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            Font.accent.drawString(g, Strings.headerMode2, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 9) {
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            Font.accent.drawString(g, Strings.headerMode9, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 3) {
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            // These types centre the header over the first tab column rather than over the whole
            // panel.
            Font.accent.drawString(g, Strings.headerMode3, this.contentX + this.colWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 14) {
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            Font.accent.drawString(g, Strings.headerMode14, this.contentX + this.colWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 4) {
            Font.accent.drawString(g, Strings.headerMode4, this.contentX + this.colWidth / 2, 59, 2);
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            return;
        } else if (this.actionType == 7) {
            Font.accent.drawString(g, Strings.headerMode7, this.contentX + this.colWidth / 2, 59, 2);
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            return;
        } else if (this.actionType == 17) {
            Font.accent.drawString(g, Strings.headerMode17, this.contentX + this.colWidth / 2, 59, 2);
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            return;
        } else if (this.actionType == 8) {
            Font.accent.drawString(g, Strings.headerMode8, this.contentX + this.colWidth / 2, 59, 2);
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            return;
        } else if (this.actionType == 10) {
            Font.accent.drawString(g, Strings.headerMode10, this.contentX + this.colWidth / 2, 59, 2);
            g.setColor(13524492);
            g.fillArea(this.panelX2 + 1, 78, this.panelWidth2 - 2, 1);
            return;
        } else {

            // The tab row is shifted by activeState only on tab 3, and only when itemRows does not
            // have 4 entries.
            if (this.tabIndex == 3 && this.itemRows.length != 4) {
                g.translate(-this.activeState, 0);
            }
            for (int i = 0; i < this.tabLabels.length; ++i) {
                g.setColor((i == this.tabIndex) ? 6805896 : 16773296);
                Frames.drawFrame(g, this.contentX + i * this.colWidth, 52, this.colWidth - 1, 25, (i == this.tabIndex) ? 1 : 0, true);
                if (i == this.hoverIndex) {
                    g.drawImage(ImageAtlas.arrowImage, this.contentX + i * this.colWidth + this.colWidth / 2, 62, 3);
                }
                Font labelFont;
                if (i == this.tabIndex) {
                    labelFont = Font.primary;
                } else {
                    labelFont = Font.secondary;
                }
                // An empty second label means a single line centred at y 59. Otherwise the two
                // lines sit at 53 and 64.
                if (!this.tabLabels[i][1].equals("")) {
                    labelFont.drawString(g, this.tabLabels[i][0], this.contentX + i * this.colWidth + this.colWidth / 2, 53, 2);
                    labelFont.drawString(g, this.tabLabels[i][1], this.contentX + i * this.colWidth + this.colWidth / 2, 64, 2);
                } else {
                    labelFont.drawString(g, this.tabLabels[i][0], this.contentX + i * this.colWidth + this.colWidth / 2, 59, 2);
                }
                // The hint arrow blinks, showing on one frame in four, over the fourth tab. It
                // appears only in action type 0 with five tabs and while the hint flag is set.
                if (this.actionType == 0 && this.tabLabels.length == 5 && DialogHelper.showTabHint && Game.frameCount % 4 == 0) {
                    g.drawImage(ImageAtlas.arrowImage, this.contentX + 3 * this.colWidth + this.colWidth / 2, 77, 33);
                }
            }
            g.setColor(13524492);
            // This divider starts at x 1 instead of panelX2 + 1, and it is drawn in whatever
            // translation the tab row left in place.
            g.fillArea(1, 78, this.panelWidth2 - 2, 1);
            return;
        }
    }


    private static void drawVersionInfo(Graphics g) {
        Font.heading.drawStringOutlined(g, new StringBuffer(String.valueOf(Strings.versionLabel)).append(" 1.5.3").toString(), 60, 4, 0, Font.accent);
        Font.small.drawStringOutlined(g, new StringBuffer(String.valueOf(Strings.nameLabel)).append(": ").append(Player.getInstance().name).toString(), 60, 16, 0, Font.secondary);
        Font.small.drawStringOutlined(g, new StringBuffer(String.valueOf(Strings.selectionLabel)).append(" ").append(Labels.names[Labels.selected]).append(":").toString(), 60, 27, 0, Font.secondary);
        // An empty server name falls back to the "none" text.
        Font.small.drawStringOutlined(g, (Game.session.server.name.equals("")) ? Strings.noneText : Game.session.server.name, 60, 39, 0, Font.secondary);
    }

    private void drawPlayerStatus(Graphics g) {
        this.drawCharacterInfo(g, Player.getInstance());
    }

    private void drawCharacterInfo(Graphics g, Player player) {
        // In badge mode 1, seven leading spaces leave room for the badge sprite drawn just left of
        // the name.
        Font.heading.drawStringOutlined(g, new StringBuffer(String.valueOf((DialogHelper.badgeMode != 1) ? "" : "       ")).append(player.name).toString(), this.panelX2 + 60, 4, 0, Font.accent);
        if (DialogHelper.badgeMode == 1) {
            SpriteDrawer.drawSprite(g, 5427, this.panelX2 + 55, 4, 0, 0);
        }
        // The maxProgress > 0 check keeps the bar's division from dividing by zero.
        if (player.maxProgress > 0) {
            Font.small.drawStringOutlined(g, Strings.progressLabel, this.panelX2 + 60, 16, 0, Font.secondary);
            g.drawImage(DialogHelper.barBackImage, this.panelX2 + 95, 19, 0);
            // Multiplying before dividing keeps small fractions from truncating to zero. For
            // example, progress 30 of 120 on a 60 px image gives 15 px of fill.
            final int qty = player.progress * Graphics.imageWidth(DialogHelper.barFillImage) / player.maxProgress;
            // clip the fill image to the current progress
            g.setClip(this.panelX2 + 95, 19, qty, 20);
            g.drawImage(DialogHelper.barFillImage, this.panelX2 + 95, 19, 0);
        }
        // The clip must return to the full screen here, or the narrow progress clip would cut off
        // every line drawn after it.
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        // The status line is shown only while the balance is positive. The balance line below is
        // always drawn.
        if (player.balance > 0L) {
            Font.small.drawStringOutlined(g, player.dynamicStatus ? player.buildStatusText() : player.statusText, this.panelX2 + 60, 27, 0, Font.secondary);
        }
        Font.small.drawStringOutlined(g, new StringBuffer(String.valueOf(Strings.balanceLabel)).append(": ").append(ActionData.format(player.balance)).toString(), this.panelX2 + 60, 38, 0, Font.secondary);
    }


    /**
     * Returns -1 for a null item, or for a comparable item whose stats are null, and 0 for any
     * item that is not comparable. Otherwise it returns the item's first stat value minus the
     * first stat value of the first bag item with stats in the same template category. For
     * example, 50 against 30 gives 20. The bag item's first stat is compared whatever its type.
     */
    public static int getItemBonus(Item item) {
        if (item == null) {
            return -1;
        }
        Item item2 = null;
        int bonus = 0;
        if (item.isComparable()) {
            if (item.stats == null) {
                return -1;
            }
            ItemStat itemStat = item.stats[0];
            // This rewrites the passed item's own first stat object. Type 22 becomes statTypes[6]
            // and type 23 becomes statTypes[7], and each value is scaled by 1000, so 4 becomes
            // 4000. The change stays on the item after the call returns.
            if (itemStat.type.id == 22) {
                itemStat.type = DialogHelper.getInstance().statTypes[6];
                itemStat.value *= 1000;
            }
            if (itemStat.type.id == 23) {
                itemStat.type = DialogHelper.getInstance().statTypes[7];
                itemStat.value *= 1000;
            }
            for (int i = 0; i < Player.getInstance().bagItems.length; ++i) {
                Item item3 = Player.getInstance().bagItems[i];
                if (itemStat.type.id == 22) {
                    itemStat.type = DialogHelper.getInstance().statTypes[6];
                    itemStat.value *= 1000;
                }
                if (itemStat.type.id == 23) {
                    itemStat.type = DialogHelper.getInstance().statTypes[7];
                    itemStat.value *= 1000;
                }
                // Only the first bag entry that matches is used. Null slots and items without
                // stats are skipped.
                if (item3 != null && item3.stats != null && item3.template.category == item.template.category) {
                    item2 = item3;
                    break;
                }
            }
            // With no bag item of the same category there is nothing to compare against, so the
            // item's own, possibly scaled, value is the bonus.
            if (item2 == null) {
                Log.clear();
                return itemStat.value;
            }
            if (item2 != null && item2.stats != null) {
                bonus = itemStat.value - item2.stats[0].value;
            } else {
                bonus = itemStat.value;
            }
        }
        return bonus;
    }

    private static void drawTitleInfo(Graphics g) {
        Font.heading.drawString(g, Strings.titleNames[Battle.titleIndex], 60, 4, 0);
        String text = "";
        // Only type ids 135 to 138 append a number to the name.
        if (Battle.typeId >= 135 && Battle.typeId <= 138) {
            text = new StringBuffer(" ").append(Strings.numberPrefix).append(Battle.number).toString();
        }
        Font.small.drawString(g, Battle.name + text, 60, 16, 0);
        Font.heading.drawString(g, new StringBuffer(String.valueOf(Strings.statusLabel)).append(": ").toString(), 60, 27, 0);
        // An out-of-range status index shows the default text instead of indexing past
        // statusNames.
        if (DialogHelper.getStatusIndex() >= 0 && DialogHelper.getStatusIndex() <= Battle.statusNames.length - 1) {
            Font.small.drawString(g, Battle.statusNames[DialogHelper.getStatusIndex()], 60, 38, 0);
        } else {
            Font.small.drawString(g, Strings.defaultStatusText, 60, 38, 0);
        }
    }

    private void drawStatsPage(Graphics g) {
        // The four stat lines sit 12 px apart, starting at y 2 and ending at y 38.
        Font.small.drawStringOutlined(g,
                new StringBuffer(String.valueOf(Strings.healthLabel)).append(": ").append(Player.getInstance().health).append(" / ")
                        .append(Player.getInstance().maxHealth).toString(),
                panelX2 + 60, 2, 0, Font.secondary);
        Font.small.drawStringOutlined(g,
                new StringBuffer(String.valueOf(Strings.energyLabel)).append(": ").append(Player.getInstance().energy).append(" / ")
                        .append(Player.getInstance().maxEnergy).toString(),
                panelX2 + 60, 14, 0, Font.secondary);
        Font.small.drawStringOutlined(g,
                new StringBuffer(String.valueOf(Strings.powerLabel)).append(": ").append(Player.getInstance().power).toString(),
                panelX2 + 60, 26, 0, Font.secondary);
        Font.small.drawStringOutlined(g,
                new StringBuffer(String.valueOf(Strings.defenseLabel)).append(": ").append(Player.getInstance().defense).append(", ").append(Strings.chanceLabel)
                    .append(": ").append(Player.getInstance().chance).append("%").toString(),
                panelX2 + 60, 38, 0, Font.secondary);
    }

}
