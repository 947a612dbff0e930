/*
 * Drives a scrolling list panel that serves several menu kinds. Each init method sets itemCount
 * and rowHeight, computes maxScroll and restores the tab's offset from savedScrolls, clamped to
 * 0..maxScroll. handleInput turns key presses and pointer drags into selectedRow, scrollTarget and
 * flingSpeed. updateScroll runs once per frame: it eases scrollY and slideX toward their targets,
 * stores scrollY back into savedScrolls, and once the panel has slid out it closes the view and
 * sends any pending choice. In paged lists (itemSource 2), wrapping past an end or overscrolling
 * by more than 50 px asks ChatManager for the neighbouring page, and paint2 draws only the rows
 * that are visible.
 */
package app.ui2;

import javax.microedition.lcdui.Image;

public final class ItemListView implements Drawable {
    public boolean active;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    private int rowHeight;
    private int colWidth;
    /**
     * Where the list is heading. handleInput and the init methods set it, and updateScroll eases
     * scrollY toward it.
     */
    public int scrollTarget;
    /**
     * The offset actually drawn. During a drag it tracks the finger directly and may go outside
     * 0..maxScroll.
     */
    public int scrollY;
    /**
     * Easing accumulator. After each step only its low 4 bits are kept, as the carried remainder.
     */
    private int scrollVelocity;
    private int scrollForce;
    /**
     * The furthest offset that still fills the panel: itemCount * rowHeight - height, floored at
     * 0.
     */
    private int maxScroll;
    /**
     * Scroll offset per tab. updateScroll writes it every frame, so reopening a tab restores where
     * it was left.
     */
    private int[] savedScrolls;
    /**
     * X that slideX eases toward. Once both are near width, updateScroll closes the view.
     */
    int slideTargetX;
    public int slideX;
    public static Image panelImage;
    public InfoView chatEditor;
    public ItemList itemCombineList = new ItemList("vItemCombine");
    public int activeDialog;
    public boolean showDetails;
    public String title;
    public InputDialog listener;
    public int menuType;
    public int selectedTab;
    public int listMode;
    private String[][] tabLabels;
    private int[] indexMap;
    public String[][] entryTable;
    public String[] labels;
    public String[] descriptions;
    private static String[] categoryNames;
    public int[] counts;
    public int[] indices;
    public int itemCount;
    /**
     * Selected row per tab. handleInput writes it on each key move, and open reads it back.
     */
    private int[] rowSelected;
    private Currency dialogHelper;
    private CursorHelper cursorHelper;
    public Currency[] entries;
    public ItemList primaryList;
    public ItemList secondaryList;
    public ItemList listEntries;
    public ItemList messageList;
    public ItemList buyList;
    public ItemList sellList;
    public ItemList equipList;
    public ItemList rows;
    public ItemList detailList;
    public ItemList chatLog;
    public Button focusedButton;
    public static int sharedIndex;
    /**
     * The close-on-slide-out branch in updateScroll runs only while this is 0.
     */
    private int busy;
    public GameState callback;
    /**
     * Value 2 marks a paged list, whose ends request neighbouring pages instead of wrapping.
     */
    private int itemSource;
    public int left;
    public int originY;
    public int width;
    public int height;
    private int cooldown;
    public int selectedRow;
    /**
     * Column of the action button under the pointer or key focus. -1 means none.
     */
    private int actionIndex;
    private boolean actionRowActive;
    public boolean canBuy;
    public boolean canSell;
    public boolean canEquip;
    /**
     * Frames the pointer has been held during the current drag. At more than 5, the row under the
     * pointer is selected.
     */
    private int holdFrames;
    /**
     * Pointer Y at press. Setting it to -1000 stops the hold-select and tap checks from matching
     * again.
     */
    private int pressY;
    /**
     * Recent pointer Y values, newest at index 0. Used for the per-frame delta and the fling
     * estimate.
     */
    private int[] cursorHistory;
    private boolean dragging;
    private boolean cursorMoved;
    private int flashTimer;
    /**
     * Fling speed in hundredths of a pixel per frame. 0 means no fling.
     */
    private int flingSpeed;
    /**
     * Set when a drag ends. updateScroll's page flip on overscroll fires only while it is set, and
     * clears it.
     */
    private boolean hasSelection;
    private String[][] columnHeaders;
    private String footerText;
    public String currentScreenId;
    private int offsetForce;
    private int offsetVelocity;
    /**
     * When set, closing the view presses the messageList button at selectedRow.
     */
    private boolean isLoading;
    private String[] dialogLines;
    /**
     * One-shot request. updateScroll turns it into a slide-out by setting slideTargetX to width.
     */
    private boolean closing;
    public static ItemList newsList;
    /**
     * When set, closing the view sends selectedRow once for menuType 3 or 14.
     */
    private boolean actionTaken;

    /**
     * Only the five-tab menuType 0 view on tab 3 builds indexMap. actionRowActive makes the up-wrap in
     * handleInput land on -1 (no row) instead of the last row.
     */
    private void rebuildIndexes() {
        actionRowActive = false;
        if (menuType == 0 && entryTable.length == 5 && selectedTab == 3) {
            actionRowActive = false;
            // Row 0 is the button row, one slot per column header. For example, 3 headers give
            // indexMap {0, 1, 2}.
            if (selectedRow == 0) {
                indexMap = new int[columnHeaders.length];
                for (int index = 0; index < indexMap.length; index++) {
                    indexMap[index] = index;
                }
                if (!canEquip) {
                    actionRowActive = true;
                    return;
                }
                return;
            }
            // Any row below row 1 in a list that is not a buy list gets a single-entry map and
            // keeps the action row reachable.
            if (selectedRow != 1) {
                if (canBuy) {
                    return;
                }
                if (selectedRow > 0) {
                    indexMap = new int[1];
                    for (int index = 0; index < indexMap.length; index++) {
                        indexMap[index] = index;
                    }
                    actionRowActive = true;
                    return;
                }
            }
        }
    }

    /**
     * Sets actionIndex to the button under the pointer in the selected row. Row 0 has centred
     * buttons colWidth wide. For example, left 0, width 240, 3 headers and colWidth 60 give
     * rowStart 30, so pointerX 100 gives (100-30)/60 = 1. Other rows use 40 px buttons
     * right-aligned 2 px from the edge.
     */
    private void computeHover() {
        if (menuType == 0 && selectedTab == 3 && entryTable.length == 5) {
            if (selectedRow == -1) {
                return;
            }
            int rowStart = 0;
            if (selectedRow == 0) {
                rowStart = left + width / 2 - columnHeaders.length * colWidth / 2;
                actionIndex = (DialogManager.pointerX - rowStart) / colWidth;
            } else {
                // With no recipe or no actions, rowStart stays 0 and actionIndex keeps its old
                // value.
                cursorHelper = getSelectedRecipe();
                if (cursorHelper != null && cursorHelper.actions != null) {
                    rowStart = left + width - 2 - cursorHelper.actions.length * 40;
                    actionIndex = (DialogManager.pointerX - rowStart) / 40;
                }
            }
            // Integer division truncates toward zero, so a pointer up to one button-width left of
            // rowStart would give 0. This forces it to -1.
            if (DialogManager.pointerX < rowStart) {
                actionIndex = -1;
            }
        }
    }

    /**
     * Keys move the selection: index 2 moves up and index 8 moves down. Pointer input then handles
     * press, drag, hold-select, tap and fling in that order. It is meant to be called once per
     * frame.
     */
    private void handleInput() {
        // An empty list ignores all input, which also keeps the row division and the counts
        // lookups away from empty data.
        if (itemCount <= 0) {
            return;
        }
        int moved = 0;
        if (DialogManager.keyPressed[2]) {
            moved = 1;
            selectedRow--;
            // menuType 24 moves three rows per press and clamps at the ends instead of wrapping.
            // For example, row 4 goes to row 1 and row 1 goes to row 0.
            if (menuType == 24) {
                selectedRow -= 2;
                if (selectedRow < 0) {
                    selectedRow = 0;
                }
            } else if (selectedRow < 0) {
                // Wrapping past the top flips to the previous page of a paged list
                if (equals(DialogManager.currentView) && itemSource == 2 && selectedTab <= 3 && counts[selectedTab] > 1) {
                    Effects.playClick();
                    // On the first page, wrapping goes round to the last page, counts - 1.
                    if (indices[selectedTab] <= 0) {
                        ChatManager.getInstance().requestPage((byte) 4, -1, (byte) selectedTab, counts[selectedTab] - 1, -1);
                        return;
                    }
                    ChatManager.getInstance().requestPage((byte) 4, -1, (byte) selectedTab, indices[selectedTab] - 1, -1);
                    return;
                }
                // A list that is not paged wraps to its last row, or to -1 when the action row is
                // active.
                selectedRow = itemCount - 1;
                if (actionRowActive) {
                    selectedRow = -1;
                }
            }
            // Records the row for the tab, clears the button column and rebuilds indexMap for the
            // new row.
            rowSelected[selectedTab] = selectedRow;
            actionIndex = 0;
            rebuildIndexes();
        } else if (DialogManager.keyPressed[8]) {
            moved = 1;
            selectedRow++;
            if (menuType == 24) {
                selectedRow += 2;
                if (selectedRow > itemCount - 1) {
                    selectedRow = itemCount - 1;
                }
            } else if (selectedRow > itemCount - 1) {
                // Wrapping past the bottom flips to the next page of a paged list
                if (equals(DialogManager.currentView) && itemSource == 2 && selectedTab <= 3 && counts[selectedTab] > 1) {
                    Effects.playClick();
                    if (indices[selectedTab] >= counts[selectedTab] - 1) {
                        ChatManager.getInstance().requestPage((byte) 4, -1, (byte) selectedTab, 0, -1);
                        return;
                    }
                    ChatManager.getInstance().requestPage((byte) 4, -1, (byte) selectedTab, indices[selectedTab] + 1, -1);
                    return;
                }
                selectedRow = 0;
            }
            rowSelected[selectedTab] = selectedRow;
            actionIndex = 0;
            rebuildIndexes();
        }
        if (moved != 0) {
            // Centres the selected row. For example, row 10, rowHeight 24 and height 200 give 240
            // - 100 = 140, which is then clamped to 0..maxScroll.
            scrollTarget = selectedRow * rowHeight - height / 2;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
            // At either end, scrollY jumps straight to the target, so wrapping between first and
            // last does not animate through the whole list.
            if (selectedRow == itemCount - 1 || selectedRow == 0) {
                scrollY = scrollTarget;
            }
        }
        if (DialogManager.pointerDown) {
            hasSelection = false;
            // A new press inside the panel fills cursorHistory with the current Y, so the first
            // frame's delta is 0.
            if (!dragging && DialogManager.pointerInside(left, originY, width, height)) {
                for (int index = 0; index < cursorHistory.length; index++) {
                    cursorHistory[index] = DialogManager.pointerY;
                }
                pressY = DialogManager.pointerY;
                dragging = true;
                // A press that catches a running fling only stops it. cursorMoved then blocks
                // selection on this press.
                cursorMoved = flingSpeed != 0;
                flingSpeed = 0;
            } else if (dragging) {
                holdFrames++;
                // Holding still for a few frames selects the row under the pointer
                if (holdFrames > 5 && pressY == DialogManager.pointerY && !cursorMoved) {
                    // Moving pressY off any reachable pointer position makes the hold-select fire
                    // once per press.
                    pressY = -1000;
                    selectedRow = (scrollTarget + DialogManager.pointerY - originY) / rowHeight;
                    if (selectedRow >= itemCount) {
                        selectedRow = -1;
                    }
                    computeHover();
                }
                int delta;
                // Any vertical movement since the last frame cancels the selection, so dragging
                // never leaves a row highlighted.
                if ((delta = DialogManager.pointerY - cursorHistory[0]) != 0 && selectedRow != -1) {
                    selectedRow = -1;
                    actionIndex = -1;
                }
                for (int index = cursorHistory.length - 1; index > 0; index--) {
                    cursorHistory[index] = cursorHistory[index - 1];
                }
                cursorHistory[0] = DialogManager.pointerY;
                // scrollTarget stays within 0..maxScroll, while scrollY follows the finger. Beyond
                // either edge the finger's motion is halved to give a rubber-band feel.
                scrollTarget -= delta;
                if (scrollTarget < 0) {
                    scrollTarget = 0;
                }
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                if (scrollY < 0 || scrollY > maxScroll) {
                    delta /= 2;
                }
                scrollY -= delta;
            }
        }
        if (DialogManager.pointerReleased && dragging) {
            hasSelection = true;
            int delta = DialogManager.pointerY - cursorHistory[0];
            // Consumes the release so that the flag no longer reads as set after this point.
            DialogManager.pointerReleased = false;
            // A tap has moved less than 20 px in both the last frame and since the press. For
            // example, scrollTarget 48, pointerY 100, originY 40 and rowHeight 24 select row (48 +
            // 60) / 24 = 4.
            if (EventPump.absValue(delta) < 20 && EventPump.absValue(DialogManager.pointerY - pressY) < 20 && !cursorMoved) {
                flingSpeed = 0;
                scrollTarget = scrollY;
                pressY = -1000;
                selectedRow = (scrollTarget + DialogManager.pointerY - originY) / rowHeight;
                if (selectedRow >= itemCount) {
                    selectedRow = -1;
                }
                computeHover();
                holdFrames = 0;
                flashTimer = 10;
                Clock.mark();
            } else if (selectedRow != -1 && holdFrames > 5) {
                holdFrames = 0;
                flashTimer = 1;
            } else if (selectedRow == -1 && !cursorMoved) {
                // Released while overscrolled: the target snaps to the nearest edge and the easing
                // in updateScroll springs the list back.
                if (scrollY < 0) {
                    scrollTarget = 0;
                } else if (scrollY > maxScroll) {
                    scrollTarget = maxScroll;
                } else {
                    // Fling speed from the last three pointer movements
                    int swipe;
                    int step;
                    // The three terms telescope to pointerY minus cursorHistory[2], the travel
                    // over the last three samples. A finger moving down gives a positive swipe and
                    // a negative flingSpeed, so the content scrolls back toward the top.
                    if ((swipe = DialogManager.pointerY - cursorHistory[0] + (cursorHistory[0] - cursorHistory[1]) + (cursorHistory[1] - cursorHistory[2])) > 10) {
                        step = 10;
                    } else if (swipe < -10) {
                        step = -10;
                    } else {
                        step = 0;
                    }
                    // flingSpeed is a speed in hundredths of a pixel per frame. Starting at ±1000,
                    // the 9/10 decay in updateScroll brings it under 100 after about 22 frames.
                    flingSpeed = -step * 100;
                }
            }
            dragging = false;
            holdFrames = 0;
            DialogManager.pointerReleased = false;
        }
    }

    /**
     * Builds a list with one row per dialog line. For example, 12 lines and a height of 200 give
     * maxScroll 12 * 24 - 200 = 88.
     */
    private void initItemMenu() {
        itemCount = dialogLines.length;
        rowHeight = 24;
        // In touch mode nothing is highlighted until the user taps.
        selectedRow = DialogManager.touchMode ? -1 : 0;
        maxScroll = itemCount * rowHeight - height;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollY = scrollTarget = savedScrolls[selectedTab];
        if (scrollY < 0) {
            scrollTarget = 0;
            scrollY = 0;
        }
        if (scrollY > maxScroll) {
            scrollY = scrollTarget = maxScroll;
        }
    }

    private void initLabelMenu() {
        Clock.mark();
        // The group category is added only with extendedMenu on and a group of at least 2.
        // extraCategory inserts an extra entry third, giving 8, 9, 9 or 10 rows.
        if (DialogManager.options.extendedMenu && GameState.current().group != null && GameState.current().group.count >= 2) {
            categoryNames = new String[]{Strings.categoryMain, Strings.categoryGear, Strings.categoryItems, Strings.categoryMaterials, Strings.categoryPotions, Strings.categoryQuest, Strings.categoryMisc, Strings.categoryOther, Strings.categoryGroup};
            if (GameState.current().extraCategory) {
                categoryNames = new String[]{Strings.categoryMain, Strings.categoryGear, Strings.categoryExtra, Strings.categoryItems, Strings.categoryMaterials, Strings.categoryPotions, Strings.categoryQuest, Strings.categoryMisc, Strings.categoryOther, Strings.categoryGroup};
            }
        } else {
            categoryNames = new String[]{Strings.categoryMain, Strings.categoryGear, Strings.categoryItems, Strings.categoryMaterials, Strings.categoryPotions, Strings.categoryQuest, Strings.categoryMisc, Strings.categoryOther};
            if (GameState.current().extraCategory) {
                categoryNames = new String[]{Strings.categoryMain, Strings.categoryGear, Strings.categoryExtra, Strings.categoryItems, Strings.categoryMaterials, Strings.categoryPotions, Strings.categoryQuest, Strings.categoryMisc, Strings.categoryOther};
            }
        }
        itemCount = categoryNames.length;
        rowHeight = 24;
        selectedRow = DialogManager.touchMode ? -1 : 0;
        maxScroll = itemCount * rowHeight - height;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollY = scrollTarget = savedScrolls[selectedTab];
        if (scrollY < 0) {
            scrollTarget = 0;
            scrollY = 0;
        }
        if (scrollY > maxScroll) {
            scrollY = scrollTarget = maxScroll;
        }
    }

    /**
     * Sizes the buy, container or sell list with two rows beyond its entries, and picks the
     * action-row column headers. rowHeight is left as set by the caller, and with none of the
     * three flags set itemCount keeps its previous value.
     */
    public final void refreshMenu() {
        if (canBuy) {
            itemCount = entries == null ? 2 : entries.length + 2;
            footerText = Strings.buyTitle;
        } else if (canEquip) {
            currentScreenId = "";
            itemCount = (primaryList == null ? secondaryList.size() : primaryList.size()) + 2;
            footerText = Strings.containerTitle + " " + (dialogHelper != null ? dialogHelper.count : GameState.current().container.count);
        } else if (canSell) {
            itemCount = CursorHelper.records.size() + 2;
            footerText = Strings.sellTitle;
            currentScreenId = "";
        }
        // The headers depend on whether there is a container, whether canEquip is set, pending
        // trades and whether secondaryList has more than one entry. They give 1 to 4 buttons, the
        // count computeHover uses to centre row 0.
        if (GameState.current().container == null) {
            columnHeaders = new String[][]{Strings.headerAccept, Strings.headerDecline};
        } else if (!canEquip) {
            if (secondaryList.size() > 1) {
                columnHeaders = new String[][]{Strings.headerPrevious, Strings.headerNext, Strings.headerClose};
            } else {
                columnHeaders = new String[][]{Strings.headerClose};
            }
        } else if (GameState.current().pendingTrades > 0) {
            columnHeaders = new String[][]{Strings.headerConfirm, Strings.headerSwitch};
        } else if (secondaryList.size() > 1) {
            columnHeaders = new String[][]{Strings.headerConfirm, Strings.headerSwitch, Strings.headerDrop, Strings.headerExit};
        } else {
            columnHeaders = new String[][]{Strings.headerConfirm, Strings.headerDrop, Strings.headerExit};
        }
        maxScroll = itemCount * rowHeight - height;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollY = scrollTarget = savedScrolls[selectedTab];
        if (scrollY < 0) {
            scrollTarget = 0;
            scrollY = 0;
        }
        if (scrollY > maxScroll) {
            scrollY = scrollTarget = maxScroll;
        }
    }

    /**
     * Prepares the view for display. The container decides between sell mode and buy mode,
     * refreshMenu sizes the list, and the last selection for the tab is restored unless touch mode
     * is on.
     */
    public final void open() {
        Game.overlayShown = false;
        rowHeight = 24;
        // A saved selection of row 0 on tab 3 is replaced with -1, so reopening starts with no row
        // selected there.
        if (rowSelected != null && rowSelected[3] == 0) {
            rowSelected[3] = -1;
        }
        itemCount = 2;
        if (GameState.current().container != null) {
            canSell = true;
            canEquip = false;
            canBuy = false;
        } else {
            canSell = false;
            canEquip = false;
            canBuy = true;
        }
        if (GameState.current().container != null) {
            itemCount = CursorHelper.records.size() + 2;
        }
        refreshMenu();
        actionIndex = -1;
        // The InputDialog is created only once and placed 35 px above the bottom of the screen,
        // above the input's own height.
        if (listener == null) {
            listener = new InputDialog();
            listener.input.y = DialogManager.screenHeight - 35 - InputDialog.getInstance().input.height;
            listener.layout();
            listener.listener = DialogManager.currentView;
        }
        if (GameState.current().container == null) {
            currentScreenId = Strings.emptyNotice;
            ChatManager.getInstance().sendText("");
        }
        selectedRow = rowSelected[selectedTab];
        if (DialogManager.touchMode) {
            selectedRow = -1;
        }
    }

    /**
     * One row beyond listEntries. Both slide positions are reset to 0, so the panel shows in place
     * without sliding in.
     */
    public final void reload() {
        itemCount = listEntries.size() + 1;
        maxScroll = itemCount * rowHeight - height;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollY = scrollTarget = savedScrolls[selectedTab];
        if (scrollY < 0) {
            scrollTarget = 0;
            scrollY = 0;
        }
        if (scrollY > maxScroll) {
            scrollY = scrollTarget = maxScroll;
        }
        slideTargetX = 0;
        slideX = 0;
    }

    public final void initTabMenu() {
        rowHeight = 24;
        // The last tab, with no popup and a list that is not paged, lists equipped items followed
        // by bag items.
        if (selectedTab == tabLabels.length - 1 && DialogManager.popup == null && itemSource != 2) {
            itemCount = GameState.current().equippedItems.length + GameState.current().bagItems.length;
        } else {
            itemCount = GameState.current().tabItems[selectedTab].length;
        }
        maxScroll = itemCount * rowHeight - height;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollY = scrollTarget = savedScrolls[selectedTab];
        if (scrollY < 0) {
            scrollTarget = 0;
            scrollY = 0;
        }
        if (scrollY > maxScroll) {
            scrollY = scrollTarget = maxScroll;
        }
        selectedRow = DialogManager.touchMode ? -1 : 0;
    }

    private void initEquipMenu() {
        // Rows are 30 px tall here, and there are six rows beyond the equipment slots.
        rowHeight = 30;
        itemCount = GameState.current().equipment.slots.length + 6;
        maxScroll = itemCount * rowHeight - height;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollY = scrollTarget = savedScrolls[selectedTab];
        if (scrollY < 0) {
            scrollTarget = 0;
            scrollY = 0;
        }
        if (scrollY > maxScroll) {
            scrollY = scrollTarget = maxScroll;
        }
        selectedRow = DialogManager.touchMode ? -1 : 0;
    }

    /**
     * Ranking list. It always starts at the top instead of restoring the tab's saved offset.
     */
    final void initRecipeMenu() {
        rowHeight = 24;
        itemCount = Game.instance().rankings.length;
        maxScroll = itemCount * rowHeight - height;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollTarget = 0;
        scrollY = 0;
        selectedRow = DialogManager.touchMode ? -1 : 0;
    }

    private void initCategoryMenu() {
        itemCount = GameState.current().shopEntries.length;
        rowHeight = 24;
        maxScroll = itemCount * rowHeight - height;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollY = scrollTarget = savedScrolls[selectedTab];
        if (scrollY < 0) {
            scrollTarget = 0;
            scrollY = 0;
        }
        if (scrollY > maxScroll) {
            scrollY = scrollTarget = maxScroll;
        }
        selectedRow = DialogManager.touchMode ? -1 : 0;
    }

    private void initShopMenu() {
        rowHeight = 24;
        ItemSlot[] bagItems = GameState.local().bagItems;
        EquipSlot[] equipSlots = GameState.local().equipSlots;
        itemCount = bagItems.length + equipSlots.length;
        maxScroll = itemCount * rowHeight - height;
        // The saved offset is read before maxScroll is floored. An offset beyond maxScroll resets
        // to the top rather than to the end.
        scrollY = scrollTarget = savedScrolls[selectedTab];
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        if (scrollY < 0) {
            scrollTarget = 0;
            scrollY = 0;
        }
        if (scrollY > maxScroll) {
            scrollTarget = 0;
            scrollY = 0;
        }
        selectedRow = DialogManager.touchMode ? -1 : 0;
    }

    private void initLabelMenuAlt() {
        rowHeight = 24;
        ItemSlot[] bagItems = GameState.current().bagItems;
        ItemSlot[] equippedItems = GameState.current().equippedItems;
        itemCount = bagItems.length + equippedItems.length;
        maxScroll = itemCount * rowHeight - height;
        // As in initShopMenu, an out-of-range saved offset returns the list to 0.
        scrollY = scrollTarget = savedScrolls[selectedTab];
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        if (scrollY < 0) {
            scrollTarget = 0;
            scrollY = 0;
        }
        if (scrollY > maxScroll) {
            scrollTarget = 0;
            scrollY = 0;
        }
        selectedRow = DialogManager.touchMode ? -1 : 0;
    }

    /**
     * Per-frame update. The order is: page flip on overscroll, slide easing, slide-out close,
     * fling, list easing, then saving the offset. The close step relies on the slide easing having
     * just moved slideX.
     */
    private void updateScroll() {
        if (cooldown > 0) {
            cooldown--;
        }
        // Overscrolling a paged list past either end flips the page
        if (hasSelection && equals(DialogManager.currentView) && itemSource == 2 && counts[selectedTab] > 1) {
            if (scrollY < -50) {
                Effects.playClick();
                hasSelection = false;
                if (indices[selectedTab] <= 0) {
                    ChatManager.getInstance().requestPage((byte) 4, -1, (byte) selectedTab, counts[selectedTab] - 1, -1);
                } else {
                    ChatManager.getInstance().requestPage((byte) 4, -1, (byte) selectedTab, indices[selectedTab] - 1, -1);
                }
            } else if (scrollY > maxScroll + 50) {
                hasSelection = false;
                Effects.playClick();
                if (indices[selectedTab] >= counts[selectedTab] - 1) {
                    ChatManager.getInstance().requestPage((byte) 4, -1, (byte) selectedTab, 0, -1);
                } else {
                    ChatManager.getInstance().requestPage((byte) 4, -1, (byte) selectedTab, indices[selectedTab] + 1, -1);
                }
            }
        }
        // Slide easing: the force is four times the gap, and slideX moves by velocity/8, so it
        // covers half the gap each frame. Only the low 4 bits of velocity carry over as a
        // remainder. Example: slideTargetX 240, slideX 0 gives a 120 px move, then 60, then 30.
        if (slideX != slideTargetX && !dragging) {
            offsetForce = slideTargetX - slideX << 2;
            offsetVelocity += offsetForce;
            slideX += offsetVelocity >> 3;
            offsetVelocity &= 0xf;
        }
        // Within 10 px the slide snaps to its target, which ends the easing without creeping.
        if (Math.abs(slideTargetX - slideX) < 10) {
            slideX = slideTargetX;
        }
        if (closing) {
            closing = false;
            slideTargetX = width;
        }
        // Fully slid out: close the view
        if (slideTargetX >= width - 10 && slideX >= width - 10 && busy == 0) {
            active = false;
            for (int index = 0; index < itemCombineList.size(); index++) {
                ((ItemSlot) itemCombineList.elementAt(index)).marked = false;
            }
            itemCombineList.removeAllElements();
            // The choice is sent only once and only with action points left and state other than
            // 14. menuType 3 sends it as a choice, and menuType 14 as a one-byte record over the
            // connection.
            if (actionTaken) {
                actionTaken = false;
                if (GameState.current().actionPoints > 0 && GameState.current().state != 14) {
                    Effects.playClick();
                    if (menuType == 3) {
                        ChatManager.getInstance().sendChoice(this.selectedRow);
                    } else if (menuType == 14) {
                        ChatManager manager = ChatManager.getInstance();
                        int row = this.selectedRow;
                        EventPump.beginPacket();
                        RecordBuffer buffer = null;
                        try {
                            (buffer = new RecordBuffer((byte) -91)).output.writeByte(row);
                            manager.connection.send(buffer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            buffer.close();
                        }
                    }
                }
            }
            // The button is pressed before messageList is cleared, because the lookup needs the
            // list still filled.
            if (isLoading) {
                isLoading = false;
                ((Button) messageList.elementAt(this.selectedRow)).press();
            }
            messageList.removeAllElements();
            callback = null;
        }
        // Fling moves the target directly. For example, -1000 moves it 10 px up and then decays to
        // 900, 810 and so on. At a clamped edge scrollY is left to the easing below.
        if (flingSpeed != 0 && !dragging) {
            scrollTarget += flingSpeed / 100;
            if (scrollTarget < 0) {
                scrollTarget = 0;
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollY = scrollTarget;
            }
            flingSpeed = flingSpeed * 9 / 10;
            if (flingSpeed < 100 && flingSpeed > -100) {
                flingSpeed = 0;
            }
        }
        // Same easing for the list: scrollForce holds the force and scrollVelocity the accumulator, so
        // scrollY moves a quarter of the gap per frame. Example: a gap of 100 moves 25. The low 4
        // bits are kept as the rounding remainder.
        if (scrollY != scrollTarget && !dragging) {
            scrollForce = scrollTarget - scrollY << 2;
            scrollVelocity += scrollForce;
            scrollY += scrollVelocity >> 4;
            scrollVelocity &= 0xf;
        }
        // Saved every frame, so the init methods can restore it when the tab is shown again.
        savedScrolls[selectedTab] = scrollY;
    }

    /**
     * Draws ranking rows. The clip is set and the canvas is translated by -scrollY so that rows
     * are drawn at content coordinates.
     */
    private void paint2(Painter painter) {
        painter.setClip(left, originY, width, height);
        painter.translate(0, -scrollY);
        painter.setColor(0);
        if (itemCount == 0) {
            return;
        }
        // Only the rows inside the visible window are drawn
        int lastRow;
        // The row range uses a fixed 24 px row. For example, scrollY 50 and height 200 give rows 2
        // to 10, with lastRow (50 + 200) / 24 + 1 = 11.
        if ((lastRow = (scrollY + height) / 24 + 1) < height / 24 + 1) {
            lastRow = height / 24 + 1;
        }
        if (lastRow > itemCount) {
            lastRow = itemCount;
        }
        int row;
        if ((row = scrollY / 24) >= lastRow) {
            row = lastRow - 1;
        }
        if (row < 0) {
            row = 0;
        }
        for (; row < lastRow; row++) {
            int iconX = left;
            int iconY = originY + row * rowHeight;
            int iconHeight = rowHeight - 1;
            int textX = left + 24;
            int textY = originY + row * rowHeight;
            int textWidth = width - 24;
            int textHeight = rowHeight - 1;
            painter.setColor(row == selectedRow ? 16383818 : 15196114);
            painter.fillRect(textX, textY, textWidth, textHeight);
            painter.setColor(row == selectedRow ? 9541120 : 9993045);
            painter.fillRect(iconX, iconY, 24, iconHeight);
            // rows holds RankRecord entries, one for each index below itemCount.
            RankRecord record = (RankRecord) rows.elementAt(row);
            ImageSet icons = Game.imageSets[record.iconIndex];
            ImageCache.draw(painter, icons.frames[GameState.frameIndex[0][0][0]].image, iconX + icons.frames[GameState.frameIndex[0][0][0]].offsetX, iconY + 3 + icons.frames[GameState.frameIndex[0][0][0]].offsetY, 0, 0);
            // Under the translation, originY + scrollY maps to the panel top on screen, so the
            // text is clipped to the visible panel.
            painter.setClip(left, originY + scrollY, width, height);
            // The current player's own entry is drawn in a separate font.
            if (record.ownerId != GameState.current().playerId) {
                TextRenderer.normalFont.drawString(painter, record.name, textX + 5, textY, 0);
            } else {
                TextRenderer.ownFont.drawString(painter, record.name, textX + 5, textY, 0);
            }
            // The rank is right-aligned at the row's right edge, and the score sits below the
            // name.
            TextRenderer.rightFont.drawString(painter, record.rankText, textX + textWidth - 5, textY + 11, 1);
            TextRenderer.smallFont.drawString(painter, Strings.scoreLabel + ": " + record.score, textX + 5, textY + 11,
                    0);
        }
        drawScrollArrows(painter);
    }
}
