package app.ui;

import javax.microedition.lcdui.Image;

/**
 * This is a scrollable list panel with several draw modes. Every row is rowHeight tall, with an
 * icon column on the left and text on the right, and the row at cursorIndex is drawn in the
 * highlight colours.
 */
public final class ItemMenu implements Drawable
{
    private int rowHeight;
    private int colWidth;
    public int scrollPos;
    public int scrollOffset;
    int activeState;
    public int currentY;
    public static Image frameImage;
    public ItemList itemCombine = new ItemList("vItemCombine");
    public int menuMode;
    public boolean isActive;
    public String title;
    public ItemPanel panel;
    public static String caption;
    public static short flags;
    public static Image selectImage;
    public static Image cursorImage;
    public int tabIndex;
    public int itemCount;
    private ItemSlot selectedEntry;
    public ActionData[] itemSlots;
    public ItemList buyButton;
    public ItemList entries;
    public ItemList combineButton;
    public ItemList callbacks;
    public ItemList inventoryList;
    public ItemList recipeList;
    public ItemList historyList;
    public Player player;
    public int x;
    public int y;
    public int panelWidth;
    public int viewHeight;
    public int cursorIndex;
    private int animStep;
    private boolean busy;
    public boolean canBuy;
    public boolean showDetail;
    public boolean canSelect;
    private String[][] labelGrid;
    private String footerText;
    public String emptyText;
    private int[] menuColors;
    private static int[] normalColors;
    private static int[] selectedColors;
    public boolean dialogOpen;

    private void drawCombine(final Graphics graphics) {
        graphics.setColor(16711680);
        graphics.setClip(this.x, this.y, this.panelWidth, this.viewHeight);
        // The translation scrolls the content and is not undone on return, so the caller's
        // Graphics stays shifted by -scrollOffset.
        graphics.translate(0, -this.scrollOffset);
        final int[] values = DialogHelper.getInstance().rankValues;
        final int[] types = DialogHelper.getInstance().rankTypes;

        for(int row = 0; row<types.length; ++row) {
            int textX = this.x+36;
            int textY = this.y+row*this.rowHeight;
            int textWidth = this.panelWidth-36;
            int textHeight = this.rowHeight-1;
            int iconX = this.x;
            int iconY = this.y+row*this.rowHeight;
            int iconHeight = this.rowHeight-1;
            // A row is drawn when its scrolled top lies between one row above the panel and the
            // panel's bottom edge, so partly visible rows at either end are included. Example:
            // with y 40, viewHeight 100, rowHeight 24 and scrollOffset 0, rows whose top is from
            // 16 to 140 are drawn.
            if(textY-this.scrollOffset<=this.y+this.viewHeight && textY-this.scrollOffset>=this.y-this.rowHeight) {
                graphics.setColor(row == this.cursorIndex?16383818:15196114);
                graphics.fillRect(textX, textY, textWidth, textHeight);
                // types[row] indexes menuColors, so every type must be a valid index there. values
                // and the DialogHelper rank arrays must be at least as long as types.
                graphics.setColor(this.menuColors[types[row]]);
                graphics.fillRect(iconX, iconY, 34, iconHeight);
                // A value of -1 marks a row with no rank, so neither the number nor the progress
                // text is drawn.
                if(values[row] != -1) {
                    // Type 1 numbers use the small font; all other types use the bold font.
                    if(types[row] != 1) {
                        Font.boldFont.drawString(graphics, String.valueOf(values[row]), iconX+17, textY+6, 2);
                    } else {
                        Font.smallFont.drawString(graphics, String.valueOf(values[row]), iconX+17, textY+6, 2);
                    }

                    Font.mainFont.drawString(graphics, DialogHelper.getInstance().progressCurrent[row]+"/"+DialogHelper.getInstance().progressMax[row], textX+5, textY+6, 0);
                }

                if(DialogHelper.getInstance().firstTopName[row] != null) {
                    Font.smallFont.drawString(graphics, DialogHelper.getInstance().firstTopName[row]+"(Top "+DialogHelper.getInstance().firstTopRank[row]+")", textX+textWidth-2, textY+1, 1);
                    // The second name is drawn only when the first one is present.
                    Font.smallFont.drawString(graphics, DialogHelper.getInstance().secondTopName[row]+"(Top "+DialogHelper.getInstance().secondTopRank[row]+")", textX+textWidth-2, textY+11, 1);
                }
            }
        }

        this.drawScrollArrows(graphics);
    }

    private void drawPage(final Graphics graphics) {
        graphics.setClip(this.x, this.y, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        graphics.setColor(0);
        // With no items, nothing is drawn and no scroll arrows appear.
        if(this.itemCount == 0) {
            return;
        }

        // Only the rows that can be visible are drawn.
        int last;
        // The visible window is computed in fixed 24-pixel steps from scrollOffset, and it is
        // never shorter than one screenful. Example: scrollOffset 30 and viewHeight 100 give last
        // = 130/24+1 = 6 and a first row of 30/24 = 1, so rows 1 to 5 are drawn.
        if((last = (this.scrollOffset+this.viewHeight)/24+1) < this.viewHeight/24+1) {
            last = this.viewHeight/24+1;
        }

        if(last > this.itemCount) {
            last = this.itemCount;
        }

        int row;
        // The first row is clamped into 0..last-1, so a scrollOffset past the end still draws the
        // final row instead of nothing.
        if((row = this.scrollOffset/24) >= last) {
            row = last-1;
        }

        if(row < 0) {
            row = 0;
        }

        for(; row<last; ++row) {
            int iconX = this.x;
            int iconY = this.y+row*this.rowHeight;
            int iconHeight = this.rowHeight-1;
            int textX = this.x+24;
            int textY = this.y+row*this.rowHeight;
            int textWidth = this.panelWidth-24;
            int textHeight = this.rowHeight-1;
            graphics.setColor(row == this.cursorIndex?16383818:15196114);
            graphics.fillRect(textX, textY, textWidth, textHeight);
            graphics.setColor(row == this.cursorIndex?9541120:9993045);
            graphics.fillRect(iconX, iconY, 24, iconHeight);
            // pageIcons and pageTexts are indexed by tab, then by row. Text wraps at 140 pixels
            // with 11 pixels per line.
            IconPainter.drawIcon(graphics, Player.getInstance().pageIcons[this.tabIndex][row], iconX+12, iconY+iconHeight/2, 0, 3);
            String[] lines = Font.smallFont.wrapText(Player.getInstance().pageTexts[this.tabIndex][row], 140);

            for(int line = 0; line<lines.length; ++line) {
                Font.smallFont.drawString(graphics, lines[line], textX+5, textY+1+line*11, 0);
            }
        }

        this.drawScrollArrows(graphics);
    }

    private void drawCraftList(final Graphics graphics) {
        graphics.setColor(16711680);
        graphics.setClip(this.x, this.y, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        final Item[] items;
        final int length = (items = Player.getInstance().inventory).length;

        for(int row = 0; row<length; ++row) {
            int textX = this.x+36;
            int textY = this.y+row*this.rowHeight;
            int textWidth = this.panelWidth-36;
            int textHeight = this.rowHeight-1;
            int iconX = this.x;
            int iconY = this.y+row*this.rowHeight;
            int iconHeight = this.rowHeight-1;
            if(textY-this.scrollOffset<=this.y+this.viewHeight && textY-this.scrollOffset>=this.y-this.rowHeight) {
                graphics.setColor(row == this.cursorIndex?16383818:15196114);
                graphics.fillRect(textX, textY, textWidth, textHeight);
                Item item = items[row];
                graphics.setColor(row == this.cursorIndex?9541120:9993045);
                // A null slot still gets its row and icon background, but no text or icon.
                if(item != null) {
                    // Flags 34, 35 and 36 are tested in that order, and the first match picks
                    // colour slot 0, 1 or 2. An item with none of them keeps the plain icon
                    // background.
                    if(item.hasFlag(34)) {
                        graphics.setColor(row == this.cursorIndex?selectedColors[0]:normalColors[0]);
                    } else if(item.hasFlag(35)) {
                        graphics.setColor(row == this.cursorIndex?selectedColors[1]:normalColors[1]);
                    } else if(item.hasFlag(36)) {
                        graphics.setColor(row == this.cursorIndex?selectedColors[2]:normalColors[2]);
                    }
                }

                graphics.fillRect(iconX, iconY, 34, iconHeight);
                if(item != null) {
                    String prefix = "";
                    if(item.options != null) {
                        for(int option = 0; option<item.options.length; ++option) {
                            // If several options have id 72, the last one supplies the prefix.
                            if(item.options[option].info.id == 72) {
                                prefix = " ["+item.options[option].getText()+"]";
                            }
                        }
                    }

                    Font.mainFont.drawString(graphics, prefix+item.info.name, textX+5, textY+1, 0);
                    String details = "";
                    if(item.options != null) {
                        // The first option is always listed; later options with id 102 or 107 are
                        // left out.
                        if(item.options.length>0 && item.options[0] != null) {
                            details = details+item.options[0].getText();
                        }

                        Font detailFont = Font.infoFont;
                        // Negative durability switches the detail line to the warning font, except
                        // for category 5.
                        if(item.durability<0 && item.info.category != 5) {
                            detailFont = Font.warningFont;
                        }

                        if(item.options.length>1) {
                            for(int option = 1; option<item.options.length; ++option) {
                                if(item.options[option] != null && item.options[option].info.id != 102 && item.options[option].info.id != 107) {
                                    details = details+","+item.options[option].getText();
                                }
                            }
                        }

                        detailFont.drawString(graphics, details, textX+5, textY+11, 0);
                    }

                    // When a count is shown, the icon moves 8 pixels left to leave room for the
                    // "x" quantity text.
                    IconPainter.drawIcon(graphics, item.info.icon, iconX+17-(item.quantity>1?8:0), iconY+iconHeight/2, 0, 3);
                    if(item.quantity>1) {
                        Font.boldFont.drawString(graphics, "x"+item.quantity, iconX+34-15, iconY+6, 0);
                    }
                }
            }
        }

        this.drawScrollArrows(graphics);
    }

    private ItemSlot selectedDb() {
        if(this.cursorIndex<2) {
            return null;
        }

        // Rows 0 and 1 are the tab row and the footer row, so list element k sits at cursorIndex
        // k+2, and any cursor outside 2..size+1 yields null. Example: with 3 entries, cursors 2, 3
        // and 4 map to elements 0, 1 and 2, and cursor 5 gives null. When buyButton is set, it is
        // used instead of entries.
        if(this.cursorIndex>1+(this.buyButton != null?this.buyButton.size():this.entries.size())) {
            return null;
        }

        return this.buyButton != null?(ItemSlot)this.buyButton.elementAt(this.cursorIndex-2):(ItemSlot)this.entries.elementAt(this.cursorIndex-2);
    }

    private ActionEvent selectedRecipe() {
        // Uses the same row offset of 2 as selectedDb, applied to the shared event list.
        return this.cursorIndex<2?null:(this.cursorIndex>1+(ActionEvent.events.size())?null:(ActionEvent)ActionEvent.events.elementAt(this.cursorIndex-2));
    }

    private ActionData selectedSlot() {
        // Uses the same row offset of 2; itemSlots must be non-null once cursorIndex reaches 2.
        return this.cursorIndex<2?null:(this.cursorIndex>1+(this.itemSlots.length)?null:this.itemSlots[this.cursorIndex-2]);
    }

    private void drawCombineRows(final Graphics graphics) {
        graphics.setClip(this.x, this.y, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        graphics.setColor(0);
        if(this.combineButton.size() == 0) {
            // The empty notice sits 24 pixels below centre so it falls under the button row, which
            // is still drawn.
            Font.mainFont.drawString(graphics, Strings.noCombineText, this.x+this.panelWidth/2, this.y+this.viewHeight/2-Font.baseFont.height/2+24, 2);
        }

        for(int row = 0; row<this.itemCount; ++row) {
            int iconX = this.x;
            int iconY = this.y+row*this.rowHeight;
            int iconHeight = this.rowHeight-1;
            int textX = this.x+24;
            int textY = this.y+row*this.rowHeight;
            int textWidth = this.panelWidth-24;
            int textHeight = this.rowHeight-1;
            if(row == 0) {
                graphics.setColor(15196114);
                graphics.fillRect(iconX, textY, this.panelWidth, textHeight);
                graphics.drawImage(row == this.cursorIndex?DialogHelper.selectedButton:DialogHelper.normalButton, this.x+this.panelWidth-5, textY+2, Anchor.TOP_RIGHT);
                (row == this.cursorIndex?Font.selectedFont:Font.labelFont).drawString(graphics, Strings.combineText, this.x+this.panelWidth-22, textY+7, 2);
                // This shows the on or off state of dialogOpen beside the combine button.
                Font.smallFont.drawString(graphics, this.dialogOpen?Strings.onText:Strings.offText, this.x+5, textY+textHeight/2-4, 0);
            } else {
                graphics.setColor(row == this.cursorIndex?16383818:15196114);
                graphics.fillRect(textX, textY, textWidth, textHeight);
                graphics.setColor(row == this.cursorIndex?9541120:9993045);
                graphics.fillRect(iconX, iconY, 24, iconHeight);
                // Row 0 is the combine button, so list element k is drawn on row k+1.
                ShopEntry entry = (ShopEntry)this.combineButton.elementAt(row-1);
                ImageSet imageSet = DialogHelper.imageSets[entry.character.look];
                IconPainter.drawIcon(graphics, imageSet.frames[Player.animFrames[0][0][0]].image, iconX+imageSet.frames[Player.animFrames[0][0][0]].offsetX, iconY+3+imageSet.frames[Player.animFrames[0][0][0]].offsetY, 0, 0);
                // In translated coordinates the panel's top edge is y+scrollOffset, so this sets
                // the same on-screen clip as the one set at the start.
                graphics.setClip(this.x, this.y+this.scrollOffset, this.panelWidth, this.viewHeight);
                Font font = Font.labelFont;
                Font.selectedFont.drawString(graphics, entry.character.name, textX+5, textY, 0);
                if(!entry.failed) {
                    // The shown text is field index 2 of the message split on "|".
                    Font.infoFont.drawString(graphics, Log.split(entry.message, "|", 0)[2], textX+5, textY+11, 0);
                } else {
                    Font.warningFont.drawString(graphics, Log.split(entry.message, "|", 0)[2], textX+5, textY+11, 0);
                }

            }
        }

        this.drawScrollArrows(graphics);
    }

    private void drawItemRows(final Graphics graphics) {
        graphics.setClip(this.x, this.y, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        graphics.setColor(0);

        for(int row = 0; row<this.itemCount; ++row) {
            int textX = this.x+26;
            int textY = this.y+row*this.rowHeight;
            int textWidth = this.panelWidth-26;
            int textHeight = this.rowHeight-1;
            int iconX = this.x;
            int iconY = this.y+row*this.rowHeight;
            int iconHeight = this.rowHeight-1;
            if(textY-this.scrollOffset<=this.y+this.viewHeight && textY-this.scrollOffset>=this.y-this.rowHeight) {
                graphics.setColor(row == this.cursorIndex?16383818:15196114);
                graphics.fillRect(textX, textY, textWidth, textHeight);
                graphics.setColor(row == this.cursorIndex?9541120:9993045);
                graphics.fillRect(iconX, iconY, 24, iconHeight);
                Item item;
                if((item = (Item)this.historyList.elementAt(row)) != null) {
                    Font.mainFont.drawString(graphics, item.info.name, textX+5, textY+1, 0);
                    String details = "";
                    // The detail line and the icon are drawn only for items with at least one
                    // option. The first option's text is left out when its id is 102 or 107.
                    if(item.options != null && item.options.length>0) {
                        if(item.options[0] != null && item.options[0].info.id != 102 && item.options[0].info.id != 107) {
                            details = details+item.options[0].getText();
                        }

                        Font.infoFont.drawString(graphics, details, textX+5, textY+11, 0);
                        IconPainter.drawIcon(graphics, item.info.icon, iconX+12-(item.quantity>1?8:0), iconY+iconHeight/2, 0, 3);
                    }
                }
            }
        }

        this.drawScrollArrows(graphics);
    }

    private void drawSellRows(final Graphics graphics) {
        graphics.setClip(this.x, this.y, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        graphics.setColor(0);
        if(this.itemCount == 0) {
            Font.mainFont.drawString(graphics, Strings.noSellText, this.x+this.panelWidth/2, this.y+this.viewHeight/2-Font.baseFont.height/2, 2);
            return;
        }

        // Every row is drawn regardless of scroll position; the clip hides the rows outside the
        // panel.
        for(int row = 0; row<this.itemCount; ++row) {
            int iconX = this.x;
            int iconY = this.y+row*this.rowHeight;
            int iconHeight = this.rowHeight-1;
            int textX = this.x+24;
            int textY = this.y+row*this.rowHeight;
            int textWidth = this.panelWidth-24;
            int textHeight = this.rowHeight-1;
            graphics.setColor(row == this.cursorIndex?16383818:15196114);
            graphics.fillRect(textX, textY, textWidth, textHeight);
            graphics.setColor(row == this.cursorIndex?9541120:9993045);
            graphics.fillRect(iconX, iconY, 24, iconHeight);
            ShopEntry entry = (ShopEntry)this.recipeList.elementAt(row);
            ImageSet imageSet = DialogHelper.imageSets[entry.character.look];
            // In ActionCompile mode 7 the portrait is skipped, but the name and message are still
            // drawn.
            if(ActionCompile.mode != 7) {
                IconPainter.drawIcon(graphics, imageSet.frames[Player.animFrames[0][0][0]].image, iconX+imageSet.frames[Player.animFrames[0][0][0]].offsetX, iconY+3+imageSet.frames[Player.animFrames[0][0][0]].offsetY, 0, 0);
            }
            graphics.setClip(this.x, this.y+this.scrollOffset, this.panelWidth, this.viewHeight);
            // Highlighted entries use the accent and info fonts; other entries use the small font
            // for both lines.
            if(entry.highlighted) {
                Font.accentFont.drawString(graphics, entry.character.name, textX+5, textY, 0);
                Font.infoFont.drawString(graphics, entry.message, textX+5, textY+11, 0);
            } else {
                Font.smallFont.drawString(graphics, entry.character.name, textX+5, textY, 0);
                Font.smallFont.drawString(graphics, entry.message, textX+5, textY+11, 0);
            }
        }

        this.drawScrollArrows(graphics);
    }

    private void drawRecipeRows(final Graphics graphics) {
        graphics.setClip(this.x, this.y, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        graphics.setColor(0);
        if(this.itemCount == 0) {
            Font.mainFont.drawString(graphics, Strings.noRecipeText, this.x+this.panelWidth/2, this.y+this.viewHeight/2-Font.baseFont.height/2, 2);
            return;
        }

        for(int row = 0; row<this.itemCount; ++row) {
            int iconX = this.x;
            int iconY = this.y+row*this.rowHeight;
            int iconHeight = this.rowHeight-1;
            int textX = this.x+24;
            int textY = this.y+row*this.rowHeight;
            int textWidth = this.panelWidth-24;
            int textHeight = this.rowHeight-1;
            graphics.setColor(row == this.cursorIndex?16383818:15196114);
            graphics.fillRect(textX, textY, textWidth, textHeight);
            graphics.setColor(row == this.cursorIndex?9541120:9993045);
            graphics.fillRect(iconX, iconY, 24, iconHeight);
            ShopEntry entry = (ShopEntry)this.inventoryList.elementAt(row);
            ImageSet imageSet = DialogHelper.imageSets[entry.character.look];
            if(ActionCompile.mode != 7) {
                IconPainter.drawIcon(graphics, imageSet.frames[Player.animFrames[0][0][0]].image, iconX+imageSet.frames[Player.animFrames[0][0][0]].offsetX, iconY+3+imageSet.frames[Player.animFrames[0][0][0]].offsetY, 0, 0);
            }
            graphics.setClip(this.x, this.y+this.scrollOffset, this.panelWidth, this.viewHeight);
            if(entry.highlighted) {
                Font.accentFont.drawString(graphics, entry.character.name, textX+5, textY, 0);
                Font.infoFont.drawString(graphics, entry.message, textX+5, textY+11, 0);
            } else {
                Font.smallFont.drawString(graphics, entry.character.name, textX+5, textY, 0);
                Font.smallFont.drawString(graphics, entry.message, textX+5, textY+11, 0);
            }
        }

        this.drawScrollArrows(graphics);
    }

    private void drawMenuRows(final Graphics graphics) {
        graphics.setClip(this.x, this.y, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);

        for(int i=0; i < this.callbacks.size(); ++i) {
            int row = this.x;
            int y = this.y+i*this.rowHeight;
            int w = this.panelWidth-1;
            int h = this.rowHeight-1;
            if(y-this.scrollOffset<=this.y+this.viewHeight && y-this.scrollOffset>=this.y-this.rowHeight) {
                final Button vButton = (Button)this.callbacks.elementAt(i);
                graphics.setColor(i == this.cursorIndex?16383818:15196114);
                graphics.fillRect(row, y, w, h);
                // An empty subLabel gives one line at y+6. Otherwise the label and subLabel go on
                // two lines 10 pixels apart. subLabel must not be null.
                if(vButton.subLabel.equals("")) {
                    Font.labelFont.drawString(graphics, vButton.label, this.x+this.panelWidth/2, y+6, 2);
                } else {
                    Font.labelFont.drawString(graphics, vButton.label, this.x+this.panelWidth/2, y+1, 2);
                    Font.labelFont.drawString(graphics, vButton.subLabel, this.x+this.panelWidth/2, y+11, 2);
                }
            }
        }

        this.drawScrollArrows(graphics);
    }

    private void drawTabbedRows(final Graphics graphics) {
        graphics.setClip(this.x, this.y, this.panelWidth, this.viewHeight);
        // All content is shifted left by currentY as well as up by scrollOffset.
        graphics.translate(-this.currentY, -this.scrollOffset);
        graphics.setColor(0);
        // This centres the tab strip. With panelWidth 160, 3 tabs and colWidth 40, the tabs start
        // at x+20.
        int tabsX = this.x+this.panelWidth/2-this.labelGrid.length*this.colWidth/2;
        // Only the tab row and the footer row: the list is empty.
        if(this.itemCount == 2) {
            // The extra 24 pixels skip the tab row, so the text is centred in the area below it.
            Font.mainFont.drawString(graphics, this.emptyText, this.x+this.panelWidth/2, this.y+24+this.viewHeight/2-Font.baseFont.height/2, 2);
            if(this.showDetail && this.entries.size() == 1) {
                // Hint lines are centred as one block at 12 pixels per line. With 3 lines, the
                // first starts 18 pixels above the centre.
                for(int line = 0; line<Strings.hintLines.length; ++line) {
                    Font.labelFont.drawString(graphics, Strings.hintLines[line], this.x+this.panelWidth/2, this.y+24+this.viewHeight/2-Strings.hintLines.length*12/2+line*12, 2);
                }
            }
        }

        for(int row = 0; row<this.itemCount; ++row) {
            int iconX = this.x;
            int iconY = this.y+row*this.rowHeight;
            int iconHeight = this.rowHeight-1;
            int textX = this.x+24;
            int textY = this.y+row*this.rowHeight;
            int textWidth = this.panelWidth-24;
            int textHeight = this.rowHeight-1;
            if(textY-this.scrollOffset<=this.y+this.viewHeight && textY-this.scrollOffset>=this.y-this.rowHeight) {
                if(row == 0) {
                    for(int tab = 0; tab<this.labelGrid.length; ++tab) {
                        // A tab is highlighted only when the cursor is on row 0 and animStep
                        // selects that tab.
                        graphics.setColor(tab == this.animStep && row == this.cursorIndex?16383818:15723751);
                        graphics.fillRect(tabsX+tab*this.colWidth, textY, this.colWidth-1, 23);

                        for(int line = 0; line<this.labelGrid[tab].length; ++line) {
                            // Row is 0 here, so this.y is the row's top.
                            Font.smallFont.drawString(graphics, this.labelGrid[tab][line], tabsX+tab*this.colWidth+this.colWidth/2, this.y+line*11, 2);
                        }
                    }
                    // Row 0 holds only the tabs, so none of the list branches below apply to it.
                    continue;
                }

                if(row == 1) {
                    graphics.setColor(row == this.cursorIndex?16383818:15196114);
                    graphics.fillRect(this.x, textY, this.panelWidth, textHeight);
                    if(this.footerText != null) {
                        Font.labelFont.drawString(graphics, this.footerText, this.x+this.panelWidth/2, textY+6, 2);
                    }
                } else if(this.canBuy) {
                    if(this.itemSlots != null && this.itemSlots.length != 0) {
                        graphics.setColor(row == this.cursorIndex?16383818:15196114);
                        graphics.fillRect(textX, textY, textWidth, textHeight);
                        graphics.setColor(row == this.cursorIndex?9541120:9993045);
                        graphics.fillRect(iconX, iconY, 24, iconHeight);
                        // An icon that is not yet loaded is requested, and the row is drawn
                        // without it until a later frame finds it loaded.
                        if(ItemDb.isLoaded(this.itemSlots[row-2].iconId)) {
                            if(ItemDb.get((byte)this.itemSlots[row-2].iconId).frames != null) {
                                IconPainter.drawCentered(graphics, ItemDb.get((byte)this.itemSlots[row-2].iconId).frames[0], iconX+12, iconY+iconHeight/2, Anchor.CENTER);
                            }
                        } else {
                            ItemDb request;
                            (request = new ItemDb()).id = this.itemSlots[row-2].iconId;
                            if(!ItemDb.isLoaded(request.id)) {
                                ItemDb.request(request);
                            }
                        }

                        Font.selectedFont.drawString(graphics, this.itemSlots[row-2].name, textX+5, textY, 0);
                        Font.infoFont.drawString(graphics, this.itemSlots[row-2].description, textX+5, textY+11, 0);
                        Font.mainFont.drawString(graphics, this.itemSlots[row-2].progress+"/"+this.itemSlots[row-2].goal, textX+textWidth-5, textY, 1);
                    }
                } else if(this.canSelect) {
                    graphics.setColor(row == this.cursorIndex?16383818:15196114);
                    graphics.fillRect(textX, textY, textWidth, textHeight);
                    graphics.setColor(row == this.cursorIndex?9541120:9993045);
                    graphics.fillRect(iconX, iconY, 24, iconHeight);
                    final ItemSlot vShopEntry = this.buyButton != null?(ItemSlot)this.buyButton.elementAt(row-2):(ItemSlot)this.entries.elementAt(row-2);
                    ImageSet imageSet = DialogHelper.imageSets[vShopEntry.look];
                    IconPainter.drawIcon(graphics, imageSet.frames[Player.animFrames[0][0][0]].image, iconX+imageSet.frames[Player.animFrames[0][0][0]].offsetX, iconY+3+imageSet.frames[Player.animFrames[0][0][0]].offsetY, 0, 0);
                    Font vFont = Font.labelFont;
                    if(vShopEntry.tier == 0) {
                        vFont = Font.tierFont;
                    } else if(vShopEntry.tier == 1) {
                        vFont = Font.accentFont;
                    } else if(vShopEntry.tier == 2) {
                        vFont = Font.selectedFont;
                    }

                    vFont.drawString(graphics, vShopEntry.name, textX+5, textY, 0);
                    Font.infoFont.drawString(graphics, Strings.scoreLabel+": "+vShopEntry.score, textX+5, textY+11, 0);
                    Font.mainFont.drawString(graphics, Strings.levelLabel+": "+vShopEntry.level, textX+textWidth-5, textY, 1);
                    Font.mainFont.drawString(graphics, Strings.rankLabel+": "+vShopEntry.rank, textX+textWidth-5, textY+11, 1);
                } else if(this.showDetail && ActionEvent.events.size() != 0) {
                    final ActionEvent event = (ActionEvent)ActionEvent.events.elementAt(row-2);
                    // Rows whose event has buttons get no row highlight; the button selected by
                    // animStep shows the focus instead.
                    graphics.setColor(row == this.cursorIndex && event.buttons == null?16383818:15196114);
                    graphics.fillRect(iconX, iconY, textWidth+24, textHeight);
                    event.draw(graphics, iconX, iconY);
                    if(event.buttons != null) {
                        // Buttons are 40 pixels wide and right-aligned 2 pixels from the panel
                        // edge. With panelWidth 160 and 2 buttons, they start at x+78.
                        int buttonsX = this.x+this.panelWidth-2-event.buttons.length*40;

                        for(int button = 0; button<event.buttons.length; ++button) {
                            if(button == this.animStep && row == this.cursorIndex) {
                                graphics.drawImage(DialogHelper.selectedButton, buttonsX+button*40+20, textY+textHeight/2, Anchor.CENTER);
                                Font.selectedFont.drawString(graphics, event.buttons[button], buttonsX+button*40+20, textY+6, 2);
                            } else {
                                graphics.drawImage(DialogHelper.normalButton, buttonsX+button*40+20, textY+textHeight/2, Anchor.CENTER);
                                Font.labelFont.drawString(graphics, event.buttons[button], buttonsX+button*40+20, textY+6, 2);
                            }
                        }
                    }
                }
            }
        }

        this.drawScrollArrows(graphics);
    }
}
