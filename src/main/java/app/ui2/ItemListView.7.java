/*
 * Paints the scrollable lists of one in-game panel, each in its own paint method. Every paint
 * method clips to the window given by left, originY, width and height, then shifts drawing up by
 * scrollY so rows can be placed at unscrolled coordinates. Rows are rowHeight apart, and the row
 * whose index equals selectedRow gets the highlight fill. Row data comes from this object's lists
 * and arrays or from the Game and GameState singletons. Methods that return early on an empty list
 * skip drawScrollArrows; the rest call it last. Three getters map selectedRow to a backing entry,
 * skipping two leading rows.
 */
package app.ui2;

import javax.microedition.lcdui.Image;

public final class ItemListView implements Drawable {
    /**
     * Vertical pitch of every row; each row is filled only rowHeight - 1 pixels tall, which leaves
     * a one-pixel gap between rows.
     */
    private int rowHeight;
    public int mode;
    /**
     * Scroll offset in pixels; every paint method passes -scrollY to translate, so row 0 sits at
     * originY before scrolling.
     */
    public int scrollY;
    int bottomY;
    public static Image iconImage;
    public ItemList itemCombineList = new ItemList("vItemCombine");
    public int menuIndex;
    public boolean isExpanded;
    public String popupTitle;
    public InputDialog dialog;
    public static String caption;
    public static short fontId;
    public static Image panelImage;
    /**
     * First index into GameState's entryIcons and entryTexts tables, choosing which set of entries
     * paintDescriptionList shows.
     */
    public int selectedTab;
    /**
     * Titles for paintNameList; descriptions is read with the same index, so it must be at least
     * as long as this array.
     */
    public String[] listEntries;
    public String[] descriptions;
    /**
     * Row count painted by the description, combine, item, recipe and reward lists; it must not
     * exceed the size of the list each method reads, or elementAt fails.
     */
    public int itemCount;
    private DialogBox activeTrade;
    /**
     * Backing array for getSelectedEntry, where entry k is shown on row k + 2.
     */
    public ListingRecord[] listings;
    /**
     * Searched first by getSelectedData; secondaryList is read only while this is null.
     */
    public ItemList primaryList;
    public ItemList secondaryList;
    /**
     * Entries for paintCombineSlots, where entry k is drawn on row k + 1 below the header row.
     */
    public ItemList chatLog;
    public ItemList messageList;
    public ItemList rewardList;
    public ItemList recipeList;
    public ItemList detailList;
    public GameState callback;
    public int left;
    public int originY;
    public int width;
    public int height;
    /**
     * Row index compared against the loop index in each paint method; the three getters treat rows
     * 0 and 1 as non-entries.
     */
    public int selectedRow;
    private boolean redrawRequested;
    public boolean canBuy;
    /**
     * Tab colours for paintBonusList, indexed by the value in Game's rankTypes, so it needs an
     * entry for every type that appears.
     */
    private int[] tabColors;
    /**
     * Tab colours for unselected equipment rows, read at indexes 0 to 2, so at least three entries
     * are needed.
     */
    private static int[] colorPalette;
    /**
     * Same layout as colorPalette, but used when the equipment row is the selected one.
     */
    private static int[] highlightPalette;
    /**
     * Chooses between the two status strings in the header row of paintCombineSlots.
     */
    public boolean hasPending;

    /**
     * Draws a plain list where row i shows listEntries[i] in the title font with descriptions[i]
     * ten pixels below it. Rows are outlined with drawBox rather than filled.
     */
    private void paintNameList(GameGraphics pGraphics) {
        pGraphics.setColor(16711680);
        pGraphics.setClip(this.left, this.originY, this.width, this.height);
        // After this, rows are positioned at originY + i * rowHeight and the translation slides
        // them into view.
        pGraphics.translate(0, -this.scrollY);
        for (int i = 0; i < this.listEntries.length; i++) {
            int rectY = this.originY + (i * this.rowHeight);
            int rectHeight = this.rowHeight - 1;
            // Skips rows fully outside the window. Example with originY 40, rowHeight 24, height
            // 100, scrollY 50: row 1 gives 64 - 50 = 14, below 40 - 24 = 16, so it is skipped; row
            // 2 gives 38 and is drawn.
            if (rectY - this.scrollY <= this.originY + this.height &&
                    rectY - this.scrollY >= this.originY - this.rowHeight) {
                pGraphics.setColor(i == this.selectedRow ? 16383818 : 15196114);
                pGraphics.drawBox(this.left, rectY, this.width, rectHeight);
                int textY = rectY + 1;
                TextRenderer.titleFont
                        .drawString(pGraphics, this.listEntries[i], 5, textY,
                                0);
                TextRenderer.smallFont.drawString(
                        pGraphics, this.descriptions[i], 5, textY + 10,
                                0);
            }
        }
        drawScrollArrows(pGraphics);
    }

    /**
     * Draws one row per entry of Game's rankTypes, with a 34-pixel coloured tab at the left and a
     * text area to its right. The tab holds the rank value, the text area shows progress, and the
     * top names are right-aligned in the text area.
     */
    private void paintBonusList(GameGraphics pGraphics) {
        pGraphics.setColor(16711680);
        pGraphics.setClip(this.left, this.originY, this.width, this.height);
        pGraphics.translate(0, -this.scrollY);
        int[] rankValues = Game.getInstance().rankValues;
        int[] rankTypes = Game.getInstance().rankTypes;
        // rankValues, progressValues, progressTargets, topNames and the related arrays are all
        // indexed by i, so they must be at least as long as rankTypes.
        for (int i = 0; i < rankTypes.length; i++) {
            int textX = this.left + 36;
            int textY = this.originY + (i * this.rowHeight);
            int textWidth = this.width - 36;
            int textHeight = this.rowHeight - 1;
            int iconX = this.left;
            int iconY = this.originY + (i * this.rowHeight);
            int iconHeight = this.rowHeight - 1;
            if (textY - this.scrollY <= this.originY + this.height &&
                    textY - this.scrollY >= this.originY - this.rowHeight) {
                pGraphics.setColor(i == this.selectedRow ? 16383818 : 15196114);
                pGraphics.fillRect(textX, textY, textWidth, textHeight);
                // The tab colour depends on the row's rank type, not on selection; only the text
                // area changes for the selected row.
                pGraphics.setColor(tabColors[rankTypes[i]]);
                pGraphics.fillRect(iconX, iconY, 34, iconHeight);
                // A rank value of -1 hides both the number in the tab and the progress text.
                if (rankValues[i] != -1) {
                    // Type 1 values use the small font and all other types the number font, both
                    // at x iconX + 17, the middle of the 34-pixel tab.
                    if (rankTypes[i] != 1) {
                        TextRenderer.numberFont.drawString(pGraphics,
                                new StringBuffer().append(rankValues[i]).append("").toString(),
                                iconX + 17, textY + 6, 2);
                    } else {
                        TextRenderer.smallFont.drawString(pGraphics,
                                new StringBuffer().append(rankValues[i]).append("").toString(),
                                iconX + 17, textY + 6, 2);
                    }

                    TextRenderer.boldFont.drawString(pGraphics,
                             Game.getInstance().progressValues[i] + "/" + Game.getInstance().progressTargets[i],
                             textX + 5, textY + 6, 0);
                }
                // The two name lines appear only when a top name exists for the row; they sit at
                // textY + 1 and textY + 11, anchored two pixels inside the right edge.
                if (Game.getInstance().topNames[i] != null) {
                    TextRenderer.smallFont.drawString(pGraphics,
                             Game.getInstance().topNames[i] + "(Top " + Game.getInstance().topRanks[i] + ")",
                             (textX + textWidth) - 2,
                            textY + 1, 1);
                    TextRenderer.smallFont.drawString(pGraphics,
                             Game.getInstance().runnerUpNames[i] + "(Top " + Game.getInstance().runnerUpRanks[i]
                             + ")", (textX + textWidth) - 2,
                            textY + 10 + 1, 1);
                }
            }
        }
        drawScrollArrows(pGraphics);
    }

    /**
     * Draws the text entries of the tab chosen by selectedTab, each with a 24-pixel icon column
     * and word-wrapped text. Unlike the other lists, it computes a row range from the scroll
     * position with a fixed pitch of 24 instead of testing every row.
     */
    private void paintDescriptionList(GameGraphics pGraphics) {
        pGraphics.setClip(this.left, this.originY, this.width, this.height);
        pGraphics.translate(0, -this.scrollY);
        pGraphics.setColor(0);
        // With no rows it returns before drawing arrows.
        if (this.itemCount == 0) {
            return;
        }
        // Only the rows between the scroll position and the bottom of the view are painted.
        int lastRow = (this.scrollY + this.height) / 24 + 1;
        // The range always covers at least a full window. Example with scrollY 50, height 100:
        // lastRow is 150 / 24 + 1 = 7, which is above the minimum of 100 / 24 + 1 = 5, so it stays
        // 7.
        if (lastRow < (this.height / 24) + 1) {
            lastRow = (this.height / 24) + 1;
        }
        // Continuing the example with itemCount 4, lastRow becomes 4. firstRow is 50 / 24 = 2,
        // which is below 4, so rows 2 and 3 are drawn.
        if (lastRow > this.itemCount) {
            lastRow = this.itemCount;
        }
        int firstRow = this.scrollY / 24;
        // Keeps at least one row in the range when scrolled past the end; the next check stops
        // firstRow from going negative.
        if (firstRow >= lastRow) {
            firstRow = lastRow - 1;
        }
        if (firstRow < 0) {
            firstRow = 0;
        }
        for (int row = firstRow; row < lastRow; row++) {
            int iconX = this.left;
            int iconY = this.originY + (row * this.rowHeight);
            int iconHeight = this.rowHeight - 1;
            int textX = this.left + 24;
            int textY = this.originY + (row * this.rowHeight);
            int textWidth = this.width - 24;
            int textHeight = this.rowHeight - 1;
            pGraphics.setColor(row == this.selectedRow ? 16383818 : 15196114);
            pGraphics.fillRect(textX, textY, textWidth, textHeight);
            pGraphics.setColor(row == this.selectedRow ? 9541120 : 9993045);
            pGraphics.fillRect(iconX, iconY, 24, iconHeight);
            // The icon is anchored at the middle of the 24-pixel column, vertically centred in the
            // row.
            ImageCache.draw(pGraphics,
                    GameState.getInstance().entryIcons[this.selectedTab][row],
                    iconX + 12, iconY + (iconHeight / 2), 0, 3);
            // Text is wrapped to 140 pixels, and wrapped lines are stacked 11 pixels apart from
            // textY + 1. Lines that run past the row are not trimmed here.
            String[] lines = TextRenderer.smallFont
                    .wrap(GameState.getInstance().entryTexts[this.selectedTab][row],
                             140);
            for (int j = 0; j < lines.length; j++) {
                TextRenderer.smallFont.drawString(pGraphics, lines[j], textX + 5,
                        textY + 1 + (j * 11), 0);
            }
        }
        drawScrollArrows(pGraphics);
    }

    /**
     * Draws the equipment slots from GameState, one row each. Each row has a 34-pixel tab coloured
     * by the slot's flags, the item name with an optional bracketed prefix, and a comma-separated
     * line of its option descriptions. An empty slot is drawn as a bare row.
     */
    private void paintEquipmentSlots(GameGraphics pGraphics) {
        pGraphics.setColor(16711680);
        pGraphics.setClip(this.left, this.originY, this.width, this.height);
        pGraphics.translate(0, -this.scrollY);
        ChatEvent[] equipmentSlots = GameState.getInstance().equipmentSlots;
        int length = equipmentSlots.length;
        for (int i = 0; i < length; i++) {
            int textX = this.left + 36;
            int textY = this.originY + (i * this.rowHeight);
            int textWidth = this.width - 36;
            int textHeight = this.rowHeight - 1;
            int iconX = this.left;
            int iconY = this.originY + (i * this.rowHeight);
            int iconHeight = this.rowHeight - 1;
            if (textY - this.scrollY <= this.originY + this.height &&
                    textY - this.scrollY >= this.originY - this.rowHeight) {
                pGraphics.setColor(i == this.selectedRow ? 16383818 : 15196114);
                pGraphics.fillRect(textX, textY, textWidth, textHeight);
                ChatEvent event = equipmentSlots[i];
                // Default tab colour for the row; the flag checks below may replace it.
                pGraphics.setColor(i == this.selectedRow ? 9541120 : 9993045);
                if (event != null) {
                    // Flags are tested in the order 34, 35, 36 and the first match picks the tab
                    // colour. highlightPalette is used for the selected row and colorPalette otherwise.
                    // With none of these flags the default tab colour stays.
                    if (event.hasFlag(34)) {
                        pGraphics.setColor(i == this.selectedRow ? highlightPalette[0] : colorPalette[0]);
                    } else if (event.hasFlag(35)) {
                        pGraphics.setColor(i == this.selectedRow ? highlightPalette[1] : colorPalette[1]);
                    } else if (event.hasFlag(36)) {
                        pGraphics.setColor(i == this.selectedRow ? highlightPalette[2] : colorPalette[2]);
                    }
                }
                pGraphics.fillRect(iconX, iconY, 34, iconHeight);
                if (event != null) {
                    // Scans every option, so when several have attribute id 72 the last one's
                    // description becomes the prefix.
                    String prefix = "";
                    if (event.options != null) {
                        for (int j = 0; j < event.options.length; j++) {
                            if (event.options[j] != null && event.options[j].attribute.id == 72) {
                                prefix = new StringBuffer().append(" [").append(event.options[j].describe())
                                        .append("]").toString();
                            }
                        }
                    }
                    int nameX = textX + 5;
                    int nameY = textY + 1;
                    TextRenderer.boldFont.drawString(pGraphics,
                            new StringBuffer().append(prefix).append(event.template.name).toString(),
                                    nameX, nameY, 0);
                    // The first option is always listed; later ones are skipped when their
                    // attribute id is 102 or 107. The stats line is drawn only when options is
                    // non-null.
                    String stats = "";
                    if (event.options != null) {
                        if (event.options.length > 0 && event.options[0] != null) {
                            stats = new StringBuffer().append(stats).append(event.options[0].describe()).toString();
                        }
                        TextRenderer textRenderer = TextRenderer.infoFont;
                        // A negative remaining value switches to the alert font, except for
                        // templates of kind 5.
                        if (event.remaining < 0 && event.template.kind != 5) {
                            textRenderer = TextRenderer.alertFont;
                        }
                        if (event.options.length > 1) {
                            for (int j = 1; j < event.options.length; j++) {
                                if (event.options[j] != null && event.options[j].attribute.id != 102 &&
                                        event.options[j].attribute.id != 107) {
                                    stats = new StringBuffer().append(stats).append(",")
                                            .append(event.options[j].describe()).toString();
                                }
                            }
                        }

                        textRenderer.drawString(pGraphics, stats, nameX, nameY + 10, 0);
                    }
                    // With a quantity above 1, the icon moves 8 pixels left so the "x" count drawn
                    // at iconX + 19 has room.
                    ImageCache.draw(pGraphics, event.template.icon,
                            (iconX + 17) - (event.quantity > 1 ? 8 : 0), iconY + (iconHeight / 2), 0, 3);
                    if (event.quantity > 1) {
                        TextRenderer.numberFont.drawString(pGraphics,
                                new StringBuffer().append("x").append(event.quantity).toString(),
                                (iconX + 34) - 15, iconY + 6, 0);
                    }
                }
            }
        }
        drawScrollArrows(pGraphics);
    }

    // The first two rows are not list entries.
    private DialogBox getSelectedData() {
        // Rows 2 onward map to list index selectedRow - 2. With a list of size 3, rows 2 to 4 are
        // valid and row 5 fails the upper check, since 5 > 3 + 1.
        if (this.selectedRow < 2) {
            return null;
        }
        // The bound uses primaryList when it is set and secondaryList otherwise, the same choice
        // made for the lookup below.
        if (this.selectedRow > (this.primaryList != null ? this.primaryList.size()
                : this.secondaryList.size()) + 1) {
            return null;
        }
        if (this.primaryList != null) {
            return (DialogBox) this.primaryList.elementAt(this.selectedRow - 2);
        }
        return (DialogBox) this.secondaryList.elementAt(this.selectedRow - 2);
    }

    /**
     * Maps selectedRow to an entry of the shared CursorHelper.entries list, with the same two-row
     * offset and bounds as getSelectedData.
     */
    private CursorHelper getSelectedRecipe() {
        if (this.selectedRow < 2) {
            return null;
        }
        if (this.selectedRow > CursorHelper.entries.size() + 1) {
            return null;
        }
        return (CursorHelper) CursorHelper.entries.elementAt(this.selectedRow - 2);
    }

    /**
     * Same row-to-index mapping over the listings array; an out-of-range row yields null rather
     * than an exception.
     */
    private ListingRecord getSelectedEntry() {
        if (this.selectedRow < 2) {
            return null;
        }
        if (this.selectedRow > this.listings.length + 1) {
            return null;
        }
        return this.listings[this.selectedRow - 2];
    }

    /**
     * Row 0 is a header with a button image, its text and the pending status. Each later row i
     * shows chatLog entry i - 1 with the sender's avatar frame, name and message. itemCount
     * therefore has to be at most chatLog.size() + 1.
     */
    private void paintCombineSlots(GameGraphics pGraphics) {
        pGraphics.setClip(this.left, this.originY, this.width, this.height);
        pGraphics.translate(0, -this.scrollY);
        pGraphics.setColor(0);
        // The empty-list text is placed 24 pixels below the window centre, clearing the header
        // row. Rows are still drawn afterwards.
        if (this.chatLog.size() == 0) {
            TextRenderer.boldFont.drawString(pGraphics, Strings.emptyListText,
                    this.left + (this.width / 2),
                    (this.originY + (this.height / 2)) - (TextRenderer.defaultFont.lineHeight / 2) +
                            24, 2);
        }
        for (int i = 0; i < this.itemCount; i++) {
            int iconX = this.left;
            int iconY = this.originY + (i * this.rowHeight);
            int iconHeight = this.rowHeight - 1;
            int textX = this.left + 24;
            int textY = this.originY + (i * this.rowHeight);
            int textWidth = this.width - 24;
            int textHeight = this.rowHeight - 1;
            // The header row spans the full width with no icon column. The button is anchored 5
            // pixels from the right edge, and its text is placed 22 pixels in from that edge.
            if (i == 0) {
                pGraphics.setColor(15196114);
                pGraphics.fillRect(iconX, textY, this.width, textHeight);
                pGraphics.drawImage(i == this.selectedRow ? Game.selectedButtonImage : Game.buttonImage,
                        this.left + this.width - 5, textY + 2, Colors.anchor);
                TextRenderer font = i == this.selectedRow ? TextRenderer.selectedButtonFont
                        : TextRenderer.buttonFont;
                font.drawString(pGraphics, Strings.buttonText, this.left + this.width - 22, (textY + 2) + 5, 2);
                TextRenderer.smallFont
                        .drawString(pGraphics, this.hasPending ? Strings.pendingOnText
                                       : Strings.pendingOffText,
                                this.left + 5, textY + (textHeight / 2) + -4, 0);
            } else {
                pGraphics.setColor(i == this.selectedRow ? 16383818 : 15196114);
                pGraphics.fillRect(textX, textY, textWidth, textHeight);
                pGraphics.setColor(i == this.selectedRow ? 9541120 : 9993045);
                pGraphics.fillRect(iconX, iconY, 24, iconHeight);
                // The offset by one skips the header, so row 1 shows the first chatLog entry.
                Notice event = (Notice) this.chatLog.elementAt(i - 1);
                ImageSet imageSet = Game.imageSets[event.sender.imageSetIndex];
                ImageCache.draw(pGraphics,
                        imageSet.frames[GameState.frameIndices[0][0][0]].image,
                        iconX + imageSet.frames[GameState.frameIndices[0][0][0]].offsetX,
                        (iconY + 3) + imageSet.frames[GameState.frameIndices[0][0][0]].offsetY, 0,
                        0);
                // In scrolled coordinates originY + scrollY is the top of the window, so this clip
                // matches the visible area again before the text is drawn.
                pGraphics.setClip(this.left, this.originY + this.scrollY,
                        this.width, this.height);
                TextRenderer.selectedButtonFont.drawString(pGraphics, event.sender.name, textX + 5, textY, 0);
                // Only the third "|"-separated field of the text is shown, so every entry's text
                // needs at least three fields. Flagged entries use the alert font.
                if (!event.flagged) {
                    TextRenderer.infoFont.drawString(pGraphics,
                            TextUtil.split(event.text, "|", 0)[2], textX + 5, textY + 10 + 1, 0);
                } else {
                    TextRenderer.alertFont.drawString(pGraphics,
                            TextUtil.split(event.text, "|", 0)[2], textX + 5, textY + 10 + 1, 0);
                }
            }
        }
        drawScrollArrows(pGraphics);
    }

    /**
     * Draws the first itemCount entries of detailList, each with a 24-pixel icon column, the item
     * name, and a detail line built from its first option.
     */
    private void paintItemSlots(GameGraphics pGraphics) {
        pGraphics.setClip(this.left, this.originY, this.width, this.height);
        pGraphics.translate(0, -this.scrollY);
        pGraphics.setColor(0);
        for (int i = 0; i < this.itemCount; i++) {
            int textX = this.left + 26;
            int textY = this.originY + (i * this.rowHeight);
            int textWidth = this.width - 26;
            int textHeight = this.rowHeight - 1;
            int iconX = this.left;
            int iconY = this.originY + (i * this.rowHeight);
            int iconHeight = this.rowHeight - 1;
            if (textY - this.scrollY <= this.originY + this.height &&
                    textY - this.scrollY >= this.originY - this.rowHeight) {
                pGraphics.setColor(i == this.selectedRow ? 16383818 : 15196114);
                pGraphics.fillRect(textX, textY, textWidth, textHeight);
                pGraphics.setColor(i == this.selectedRow ? 9541120 : 9993045);
                pGraphics.fillRect(iconX, iconY, 24, iconHeight);
                // A null element leaves only the background fills for that row.
                ChatEvent event = (ChatEvent) this.detailList.elementAt(i);
                if (event != null) {
                    int nameX = textX + 5;
                    int nameY = textY + 1;
                    TextRenderer.boldFont.drawString(pGraphics, event.template.name, nameX, nameY, 0);
                    String detail = "";
                    // The detail line and the icon are drawn only when the entry has at least one
                    // option. A first option with attribute id 102 or 107 leaves the detail empty,
                    // but the icon is still drawn.
                    if (event.options != null && event.options.length > 0) {
                        if (event.options[0] != null && event.options[0].attribute.id != 102 &&
                                event.options[0].attribute.id != 107) {
                            detail = new StringBuffer().append(detail).append(event.options[0].describe()).toString();
                        }
                        TextRenderer.infoFont.drawString(pGraphics, detail, nameX, nameY + 10, 0);
                        // The icon shifts 8 pixels left for quantities above 1, though no count is
                        // drawn in this list.
                        ImageCache.draw(pGraphics, event.template.icon,
                                (iconX + 12) - (event.quantity > 1 ? 8 : 0), iconY + (iconHeight / 2), 0, 3);
                    }
                }
            }
        }
        drawScrollArrows(pGraphics);
    }

    /**
     * Lists recipeList entries with the sender's avatar, name and text. When itemCount is 0, it
     * draws the no-recipes message centred in the window and returns without scroll arrows.
     */
    private void paintRecipeList(GameGraphics pGraphics) {
        pGraphics.setClip(this.left, this.originY, this.width, this.height);
        pGraphics.translate(0, -this.scrollY);
        pGraphics.setColor(0);
        if (this.itemCount == 0) {
            TextRenderer.boldFont.drawString(pGraphics, Strings.noRecipesText,
                    this.left + (this.width / 2),
                    (this.originY + (this.height / 2)) - (TextRenderer.defaultFont.lineHeight / 2),
                    2);
            return;
        }
        for (int i = 0; i < this.itemCount; i++) {
            int iconX = this.left;
            int iconY = this.originY + (i * this.rowHeight);
            int iconHeight = this.rowHeight - 1;
            int textX = this.left + 24;
            int textY = this.originY + (i * this.rowHeight);
            int textWidth = this.width - 24;
            int textHeight = this.rowHeight - 1;
            pGraphics.setColor(i == this.selectedRow ? 16383818 : 15196114);
            pGraphics.fillRect(textX, textY, textWidth, textHeight);
            pGraphics.setColor(i == this.selectedRow ? 9541120 : 9993045);
            pGraphics.fillRect(iconX, iconY, 24, iconHeight);
            Notice event = (Notice) this.recipeList.elementAt(i);
            ImageSet imageSet = Game.imageSets[event.sender.imageSetIndex];
            // The avatar frame is left out when the current screen phase is 7; the row fills and
            // text are still drawn.
            if (ScreenPhase.current != 7) {
                ImageCache.draw(pGraphics,
                        imageSet.frames[GameState.frameIndices[0][0][0]].image,
                        iconX + imageSet.frames[GameState.frameIndices[0][0][0]].offsetX,
                        (iconY + 3) + imageSet.frames[GameState.frameIndices[0][0][0]].offsetY, 0,
                        0);
            }
            // The clip is reset to the visible window in scrolled coordinates, as in
            // paintCombineSlots, before the name and text are drawn.
            pGraphics.setClip(this.left, this.originY + this.scrollY, this.width, this.height);
            // Highlighted entries use the highlight font for the name and the info font for the
            // text; all others use the small font for both.
            if (event.highlighted) {
                TextRenderer.highlightFont.drawString(pGraphics, event.sender.name, textX + 5, textY, 0);
                TextRenderer.infoFont.drawString(pGraphics, event.text, textX + 5, textY + 10 + 1, 0);
            } else {
                TextRenderer.smallFont.drawString(pGraphics, event.sender.name, textX + 5, textY, 0);
                TextRenderer.smallFont.drawString(pGraphics, event.text, textX + 5, textY + 10 + 1, 0);
            }
        }
        drawScrollArrows(pGraphics);
    }

    /**
     * Same layout and rules as paintRecipeList, reading rewardList and showing the no-rewards
     * message when itemCount is 0.
     */
    private void paintRewardList(GameGraphics pGraphics) {
        pGraphics.setClip(this.left, this.originY, this.width, this.height);
        pGraphics.translate(0, -this.scrollY);
        pGraphics.setColor(0);
        if (this.itemCount == 0) {
            TextRenderer.boldFont.drawString(pGraphics, Strings.noRewardsText,
                    this.left + (this.width / 2),
                    (this.originY + (this.height / 2)) - (TextRenderer.defaultFont.lineHeight / 2),
                    2);
            return;
        }
        for (int i = 0; i < this.itemCount; i++) {
            int iconX = this.left;
            int iconY = this.originY + (i * this.rowHeight);
            int iconHeight = this.rowHeight - 1;
            int textX = this.left + 24;
            int textY = this.originY + (i * this.rowHeight);
            int textWidth = this.width - 24;
            int textHeight = this.rowHeight - 1;
            pGraphics.setColor(i == this.selectedRow ? 16383818 : 15196114);
            pGraphics.fillRect(textX, textY, textWidth, textHeight);
            pGraphics.setColor(i == this.selectedRow ? 9541120 : 9993045);
            pGraphics.fillRect(iconX, iconY, 24, iconHeight);
            Notice event = (Notice) this.rewardList.elementAt(i);
            ImageSet imageSet = Game.imageSets[event.sender.imageSetIndex];
            // As in the recipe list, phase 7 suppresses only the avatar frame.
            if (ScreenPhase.current != 7) {
                ImageCache.draw(pGraphics,
                        imageSet.frames[GameState.frameIndices[0][0][0]].image,
                        iconX + imageSet.frames[GameState.frameIndices[0][0][0]].offsetX,
                        (iconY + 3) + imageSet.frames[GameState.frameIndices[0][0][0]].offsetY, 0,
                        0);
            }
            pGraphics.setClip(this.left, this.originY + this.scrollY, this.width, this.height);
            if (event.highlighted) {
                TextRenderer.highlightFont.drawString(pGraphics, event.sender.name, textX + 5, textY, 0);
                TextRenderer.infoFont.drawString(pGraphics, event.text, textX + 5, textY + 10 + 1, 0);
            } else {
                TextRenderer.smallFont.drawString(pGraphics, event.sender.name, textX + 5, textY, 0);
                TextRenderer.smallFont.drawString(pGraphics, event.text, textX + 5, textY + 10 + 1, 0);
            }
        }
        drawScrollArrows(pGraphics);
    }

    /**
     * Draws each Button in messageList as a row one pixel narrower than the window, with centred
     * text. The loop runs over the list's own size rather than itemCount.
     */
    private void paintMessageList(GameGraphics pGraphics) {
        pGraphics.setClip(this.left, this.originY, this.width, this.height);
        pGraphics.translate(0, -this.scrollY);
        for (int i = 0; i < this.messageList.size(); i++) {
            int rectX = this.left;
            int rectY = this.originY + (i * this.rowHeight);
            int rectWidth = this.width - 1;
            int rectHeight = this.rowHeight - 1;
            // Same visibility window as the other lists, so off-screen rows skip both the lookup
            // and the drawing.
            if (rectY - this.scrollY <= this.originY + this.height &&
                    rectY - this.scrollY >= this.originY - this.rowHeight) {
                Button item = (Button) this.messageList.elementAt(i);
                pGraphics.setColor(i == this.selectedRow ? 16383818 : 15196114);
                pGraphics.fillRect(rectX, rectY, rectWidth, rectHeight);
                // An empty subtitle gives a single label moved 5 pixels lower to sit mid-row.
                // Otherwise the label and subtitle are drawn 10 pixels apart.
                if (item.subtitle.equals("")) {
                    TextRenderer.buttonFont.drawString(pGraphics, item.label,
                        this.left + (this.width / 2),
                        		 rectY + 5 + 1, 2);
                } else {
                    TextRenderer.buttonFont.drawString(pGraphics, item.label,
                            this.left + (this.width / 2),
                            rectY + 1, 2);
                    TextRenderer.buttonFont.drawString(pGraphics, item.subtitle,
                            this.left + (this.width / 2),
                            rectY + 10 + 1, 2);
                }
            }
        }
        drawScrollArrows(pGraphics);
    }

}
