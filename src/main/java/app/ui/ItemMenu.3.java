package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Item and trade menu panel. update2 handles input once per frame and drawList paints the trade
 * lists. A trade can use two instances: Game.primaryMenu for the own side and Game.secondaryMenu
 * for the partner.
 */
public final class ItemMenu implements Drawable {
    public boolean active;
    public int panelX2;
    public int panelY2;
    public int panelWidth2;
    public int height;
    private int rowHeight;
    private int colWidth;
    public int scrollPos;
    public int scrollOffset;
    private int maxScroll;
    private int[] savedScrolls;
    int activeState;
    public int currentY;
    private int mapOffsetX;
    private int mapOffsetY;
    private int mapMaxX;
    private int listCursor;
    private int detailScroll;
    public static Image panelImage;
    public ChatState chatState;
    public NamedVector combineButton = new NamedVector("vItemCombine");
    private int buyAmount;
    public int pageCount;
    private boolean inLockMode;
    public boolean isActive;
    private boolean closing;
    public String title;
    public MenuWidget widget;
    public static String caption;
    public static short selectedSlot;
    public static Image frameImage;
    private Button closeButton2 = new Button(Strings.actionButtonLabel, 0);
    public int actionType;
    public int tabIndex;
    public int contentX;
    private int[] tabSelections;
    private String[][] tabLabels;
    private int[] slotTypes;
    public String[][] itemRows;
    public String[] textLines;
    public String[] extraLines;
    public static int count;
    public int[] entryIds;
    private static String[][] tradeTabs;
    public String[][][] allLabels;
    public int itemCount;
    private int[] rowFlags;
    private ActionEvent currentEntry;
    public NamedVector mainItems;
    public NamedVector equipList;
    public NamedVector bagList;
    public NamedVector shopItems;
    public NamedVector craftItems;
    public NamedVector storedItems;
    public Button closeButton;
    public static int minPanelWidth;
    public Actor tradePartner;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int viewHeight;
    public int cursorIndex;
    private int animStep;
    private boolean active3;
    public boolean showDetail;
    private boolean confirmPending;
    private int actionDelay;
    private int dragDeltaY;
    private int dragOriginX;
    private int dragOriginY;
    private boolean dragActive;
    private int tapMapX;
    private int tapMapY;
    private int confirmAction;
    private int hoverAction;
    private int hoverIndex;
    private String[][] cachedRows;
    private TextScroller animator;
    private static int[] normalColors;
    private static int[] selectedColors;
    private Image cellIcon;
    private int arrowWidth;
    private int mapTargetX;
    private int mapTargetY;
    public static boolean isPaused;
    private boolean dirty2;
    public boolean visible;

    /**
     * Per-frame input handler. The guards run in a fixed order: an open chat prompt takes all
     * input before the menu's own flags are checked. Every path except the close paths and the two
     * early returns in the switch ends by clearing keys and pointer, so input is consumed once.
     */
    public final void update2() {
        if (!Game.primaryMenu.visible) {
            return;
        }
        if (GameFlags.inputLocked) {
            return;
        }
        if (this.chatState != null && this.chatState.visible) {
            final ChatState state = this.chatState;
            // Key 12 or a tap confirms the prompt. Key 13 or a tap on the cancel button cancels
            // it.
            if (state.okButton != null && (Game.keyPressed[12] || Hit.isTapped(state.okButton))) {
                state.okButton.press();
            }
            if (state.cancelButton != null && (Game.keyPressed[13] || Hit.isTapped(state.cancelButton))) {
                state.cancelButton.press();
            }
            if (ChatState.optionList != null) {
                // In touch mode the option list owns the selection. Keys 2 and 8 then move it with
                // wrap-around.
                if (Game.touchMode) {
                	ChatState.optionList.update();
                	state.selection = ChatState.optionList.selectedIndex;
                }
                if (Game.keyPressed[2]) {
                    // The key flag is cleared at once so one press moves the selection by exactly
                    // one row.
                    Game.keyPressed[2] = false;
                    --state.selection;
                    if (state.selection < 0) {
                    	state.selection = state.optionCount - 1;
                    }
                    // Scrolls so the selected row sits at the top. Row 3 with itemHeight 20
                    // scrolls to 60.
                    ChatState.optionList.scrollTo(state.selection * ChatState.optionList.itemHeight);
                }
                if (Game.keyPressed[8]) {
                    Game.keyPressed[8] = false;
                    ++state.selection;
                    if (state.selection > state.optionCount - 1) {
                    	state.selection = 0;
                    }
                    ChatState.optionList.scrollTo(state.selection * ChatState.optionList.itemHeight);
                }
                // -1 means nothing is highlighted. chosen keeps the last real selection.
                if (state.selection != -1) {
                    state.chosen = state.selection;
                }
                // The prompt swallows all input so the menu underneath cannot react while it is
                // shown.
                Game.clearKeys();
                Game.clearPointer();
            }
            return;
        }
        if (this.dirty2) {
            return;
        }
        if (!this.active) {
            return;
        }
        
        //Exit screen
        if (this.closeButton.isAnimating()) {
             this.closeButton.animate();
        }
        else {
            // Key 13 closes the screen, except in mode 4, where it returns to tab 0 and resets the
            // vertical position instead.
            if (Game.keyPressed[13]) {
                if (this.actionType != 4) {
                	this.leaveScreen();
                	return;
                }
                else {
                    this.openTab0();
                    this.activeState = 0;
                    this.currentY = 0;
                }
            }
            if (Game.keyPressed[12] || Game.keyPressed[5]) {
                // A positive action on closeButton2 is dispatched directly. Otherwise the confirm
                // is deferred through actionDelay.
                if (this.closeButton2.action > 0) {
                    this.handleEvent(this.closeButton2.action, this.closeButton2.param);
                }
                else {
                    this.actionDelay = 2;
                }
            }
            // A press outside the panel closes only a lone primary menu. When the secondary trade
            // menu is open, or a drag is in progress, it does not close.
            if (equals(Game.primaryMenu) && Game.secondaryMenu == null && Game.pointerPressed && !Game.pointerIn(this.panelX2, 0, this.panelWidth2, this.height) && !this.confirmPending) {
            	this.leaveScreen();
                return;
            }
            int prevTab;
            // Tab switching is blocked while a text drag or a map drag is active, so a drag cannot
            // change tabs.
            if (!this.active3
                && (this.animator == null || !this.animator.dragging)
                && !this.confirmPending) {

                // prevTab detects whether keys or a tap changed the tab this frame.
                prevTab = this.tabIndex;
                if (Game.keyPressed[6]) {
                    ++this.tabIndex;
                    // Tabs wrap in both directions over tabLabels.length.
                    if (this.tabIndex >= this.tabLabels.length) {
                        this.tabIndex = 0;
                    }
                    // Each tab keeps its own cursor row in rowFlags, and tabSelections remembers
                    // the tab per mode.
                    this.cursorIndex = this.rowFlags[this.tabIndex];
                    this.tabSelections[this.actionType] = this.tabIndex;
                }
                if (Game.keyPressed[4]) {
                    --this.tabIndex;
                    if (this.tabIndex < 0) {
                        this.tabIndex = this.tabLabels.length - 1;
                    }
                    this.cursorIndex = this.rowFlags[this.tabIndex];
                    this.tabSelections[this.actionType] = this.tabIndex;
                }
                // Hover is recomputed every frame from the pointer position.
                this.hoverIndex = -1;
                for (int i = 0; i < this.tabLabels.length; ++i) {
                    // Tab headers sit in a strip at y 52, 25 px high. Each is one pixel narrower
                    // than colWidth, leaving a gap between tabs.
                    if (Game.pointerIn(this.contentX + i * this.colWidth, 52, this.colWidth - 1, 25)) {
                        this.hoverIndex = i;
                        if (Game.pointerPressed) {
                            this.tabIndex = i;
                            this.tabSelections[this.actionType] = i;
                            Game.pointerPressed = false;
                            this.cursorIndex = this.rowFlags[this.tabIndex];
                            // Tapping the current tab again, when it was not a drag, jumps back to
                            // the top. The cursor is left unselected in touch mode.
                            if (prevTab == this.tabIndex && this.dragDeltaY == 0) {
                                this.scrollPos = 0;
                                this.cursorIndex = Game.touchMode ? -1 : 0;
                            }
                            // Only one tap is handled per frame, and the press is consumed.
                            break;
                        }
                    }
                }
                // The new tab's list is rebuilt only when the tab actually changed.
                if (prevTab != this.tabIndex) {
                	Resources.playSelectSound();
                    
                    // Set up the newly selected tab
                    switch (this.actionType) {

                        case 0 -> {
                            
                            if ((this.tabIndex == 0)) {
                            	this.detailScroll = 0;
                            }
                
                            if ((this.tabIndex == 1)) {
                            	this.initBagScroll();
                            }
                            
                            if ((this.tabIndex == 2)) {
                            	this.initTabScroll();
                            }
                            
                            if (this.tabIndex == 3) {
                    			if (this.itemRows.length > 4) {
                    				this.enterMenu2();
                                } 
                                else {
                                	this.initMenuLabels();
                                }
                            }
                            if ((this.tabIndex == 4)) {
                            	this.initMenuLabels();
                            }
                        }
                        case 1 -> {
                            this.initItemScroll();
                        }
                        case 2 -> {
                            if (this.tabIndex == 0) {
                            	this.initShopScroll();
                            }
                            if (this.tabIndex == 1) {
                            	this.initBagScroll();
                            }
                        }
                        case 3 -> {
                            this.initSkillScroll();
                        }
                        case 12 -> {
                            if ((this.tabIndex == 0)) {
                            	this.setupMyList();
                            }
                
                            if ((this.tabIndex == 1)) {
                            	this.initBagScroll();
                            }
                        }
                        case 13 -> {
                            if ((this.tabIndex == 0)) {
                                // In a trade, tab 0 shows the bag on the own side and the
                                // partner's offer on the other menu.
                                if (this.equals(Game.primaryMenu)) {
                                    this.initBagScroll();
                                }
                                else if (this.equals(Game.secondaryMenu)) {
                                	this.resetLayout(false);
                                }
                            }
                            if ((this.tabIndex == 1)) {
                            	this.resetLayout(true);
                            }
                            if ((this.tabIndex == 2)) {
                            	this.resetLayout(false);
                            }
                        }
                        case 21 -> {
                            if ((this.tabIndex == 0)) {
                            	this.initPartyScroll();
                            }
                
                            if ((this.tabIndex == 1)) {
                            	this.initItemList();
                            }
                            
                            if ((this.tabIndex == 2)) {
                            	this.initBagScroll();
                            }
                        }
                        case 25 -> {
                            this.initSubMenu();
                        }
                    }
                    
                    // Setup calls such as resetLayout reset cursorIndex. This restores the row
                    // stored for the tab afterwards.
                    this.cursorIndex = this.rowFlags[this.tabIndex];
                }
            }
            switch (this.actionType) {
                case 0 -> {
                    if ((this.tabIndex == 0)) {
                        // The detail text scrolls 5 px per frame while up or down is held.
                        if (Game.keyHeld[2]) {
                            this.detailScroll -= 5;
                        }
                        if (Game.keyHeld[8]) {
                            this.detailScroll += 5;
                        }
                        if (this.detailScroll < 0) {
                            this.detailScroll = 0;
                        }
                        // The scroll limit is the text height minus the visible area. arrowWidth
                        // 10 and viewHeight 100 give 120 - 40 = 80, and short text gives 0. This
                        // local shadows the field maxScroll.
                        int maxScroll = this.arrowWidth * 12 - (this.viewHeight - 60);
                        if (maxScroll < 0) {
                            maxScroll = 0;
                        }
                        if (this.detailScroll > maxScroll) {
                            this.detailScroll = maxScroll;
                        }
                        if (this.animator != null) {
                            // In touch mode the animator keeps its dragged offset. Only key mode
                            // pushes detailScroll into it.
                            if (!Game.touchMode) {
                                this.animator.offset = this.detailScroll;
                            }
                            this.animator.update();
                        }
                        // The hit box is a 70 x 30 button centred horizontally near the panel
                        // bottom. The bottom margin is 20 on screens taller than 300 px, and 15
                        // otherwise.
                        final int n3 = this.panelX + this.panelWidth / 2 - 35;
                        int n4;
                        if (Game.screenHeight > 300) {
                            n4 = 20;
                        }
                        else {
                            n4 = 15;
                        }
                        final int n5 = this.panelY + this.viewHeight - n4 - 15;
                        final int n6 = Game.pointerX;
                        final int n7 = Game.pointerY;
                        this.hoverAction = -1;
                        if (ItemMenu.isPaused) {
                            DialogHelper.refresh();
                            // The button reacts only while no dialog is showing and the text is
                            // not being dragged.
                            if (!DialogHelper.isShowing() && n6 >= n3 && n6 <= (n3 + 70) && n7 >= n5 && n7 <= n5 + 30) {
                                if (this.animator == null || !this.animator.dragging) {
                                    this.hoverAction = 1;
                                    if (Game.pointerPressed) {
                                    	Resources.playSelectSound();
                                        // The action itself is deferred through actionDelay, and
                                        // all input is reset so the same press does nothing else.
                                        this.actionDelay = 2;
                                        Game.resetInput();
                                    }
                                }
                            }
                        }
                        // Returns before the shared clear at the end, so only pointer state is
                        // cleared on this tab.
                        Game.clearPointer();
                        return;
                    }
                    if ((this.tabIndex == 1)) {
                    	this.handleScrollInput();
                    }
                    if ((this.tabIndex == 2)) {
                    	this.handleScrollInput();
                    }
                    if (this.tabIndex == 3) {
						if (this.itemRows.length == 4) {
							this.handleScrollInput();
                        } 
                        else {
                        	this.handleScrollInput();
                            // When slot types exist, left and right cycle animStep. On row 0 it
                            // wraps over slotTypes. On rows above 1 with detail shown, it wraps
                            // over the selected recipe's subItems.
                            if (this.slotTypes != null) {
                                if (Game.keyPressed[4]) {
                                    this.currentEntry = this.selectedRecipe();
                                    --this.animStep;
                                    if (this.cursorIndex == 0 && this.animStep < 0) {
                                        this.animStep = this.slotTypes.length - 1;
                                    }
                                    if (this.cursorIndex > 1 && this.showDetail && this.currentEntry.subItems != null && this.animStep < 0) {
                                        this.animStep = this.currentEntry.subItems.length - 1;
                                    }
                                }
                                else if (Game.keyPressed[6]) {
                                    this.currentEntry = this.selectedRecipe();
                                    ++this.animStep;
                                    if (this.cursorIndex == 0 && this.animStep > this.slotTypes.length - 1) {
                                        this.animStep = 0;
                                    }
                                    if (this.cursorIndex > 1 && this.showDetail && this.currentEntry.subItems != null && this.animStep > this.currentEntry.subItems.length - 1) {
                                        this.animStep = 0;
                                    }
                                }
                            }
                        }
                    }
                    if ((this.tabIndex == 4)) {
                    	this.handleScrollInput();
                    }
                }

                case 1 -> {
                    this.handleScrollInput();
                }

                case 7 -> {
                    this.handleScrollInput();
                }

                case 8, 24 -> {
                    this.handleScrollInput();
                }

                case 9 -> {
                    this.handleScrollInput();
                }

                case 3 -> {
                    this.handleScrollInput();
                }
                case 11, 16 -> {
                    this.handleScrollInput();
                }
                case 19 -> {
                    this.handleScrollInput();
                }
                case 10 -> {
                    this.handleScrollInput();
                }

                case 15 -> {
                    this.handleScrollInput();
                }

                case 17, 25 -> {
                    this.handleScrollInput();
                }
                case 18 -> {
                    this.handleScrollInput();
                }
                case 23 -> {
                    this.handleScrollInput();
                }
                case 20 -> {
                    this.handleScrollInput();
                }
                case 2 -> {
                    this.handleScrollInput();
                }
                case 4 -> {
                    // Pan the view with the keys or by dragging the pointer
                    if (Game.keyHeld[2]) {
                        this.mapTargetY -= 5;
                        this.mapOffsetY = this.mapTargetY - (this.panelY + this.viewHeight / 2);
                        // The target is held within panelY..panelY+200 vertically and 16..250
                        // horizontally.
                        if (this.mapTargetY < this.panelY) {
                            this.mapTargetY = this.panelY;
                        }
                    }
                    if (Game.keyHeld[8]) {
                        this.mapTargetY += 5;
                        this.mapOffsetY = this.mapTargetY - (this.panelY + this.viewHeight / 2);
                        if (this.mapTargetY > this.panelY + 200) {
                            this.mapTargetY = this.panelY + 200;
                        }
                    }
                    if (Game.keyHeld[4]) {
                        this.mapTargetX -= 5;
                        this.mapOffsetX = this.mapTargetX - this.panelWidth / 2;
                        if (this.mapTargetX < 16) {
                            this.mapTargetX = 16;
                        }
                    }
                    if (Game.keyHeld[6]) {
                        this.mapTargetX += 5;
                        this.mapOffsetX = this.mapTargetX - this.panelWidth / 2;
                        if (this.mapTargetX > 250) {
                            this.mapTargetX = 250;
                        }
                    }
                    if (Game.pointerDragged) {
                        // confirmPending stays true for the whole drag. It blocks tab switching
                        // and the tap-outside close until the pointer is released.
                        this.confirmPending = true;
                        if (!this.dragActive) {
                            // The offset at drag start is captured once per drag. Later frames add
                            // the total pointer movement to it.
                            this.dragOriginX = this.mapOffsetX;
                            this.dragOriginY = this.mapOffsetY;
                            this.dragActive = true;
                        }
                        // Dragging moves content with the finger. Dragging 10 px right lowers the
                        // offset by 10.
                        this.mapOffsetX = this.dragOriginX + (Game.dragStartX - Game.pointerX);
                        this.mapOffsetY = this.dragOriginY + (Game.dragStartY - Game.pointerY);
                    }
                    if (Game.pointerPressed) {
                        // A new press ends any previous drag, sets the drag origin, and records
                        // the tap in view coordinates by adding the current offset.
                        this.dragActive = false;
                        Game.dragStartX = Game.pointerX;
                        Game.dragStartY = Game.pointerY;
                        this.tapMapX = Game.dragStartX + this.mapOffsetX;
                        this.tapMapY = Game.dragStartY + this.mapOffsetY;
                    }
                    if (Game.pointerReleased) {
                        this.confirmPending = false;
                    }
                    // The offset is clamped to 0..mapMaxX horizontally and 0..listCursor
                    // vertically after every input source has applied.
                    if (this.mapOffsetX < 0) {
                        this.mapOffsetX = 0;
                    }
                    if (this.mapOffsetX > this.mapMaxX) {
                        this.mapOffsetX = this.mapMaxX;
                    }
                    if (this.mapOffsetY < 0) {
                        this.mapOffsetY = 0;
                    }
                    if (this.mapOffsetY > this.listCursor) {
                        this.mapOffsetY = this.listCursor;
                    }
                    Game.clearPointer();
                    // Returns before the shared clear at the end, so held keys stay set for the
                    // next frame.
                    return;
                }
                case 12 -> {
                	if (this.tabIndex == 0) {
                		this.handleScrollInput();
                		this.confirmAction = -1;
                		// The row right after the last combine entry acts as a button. Releasing
                		// on it sets confirmAction to 1 and consumes the release.
                		if (this.cursorIndex == this.combineButton.size() && Game.pointerReleased) {
                			Game.pointerReleased = false;
                			this.confirmAction = 1;
                		}
                	}
                	if (this.tabIndex == 1) {
                		this.handleScrollInput();
                	}
                }

                case 13 -> {
                	if (this.tabIndex == 0) {
                		if (this.equals(Game.primaryMenu)) {
                			this.handleScrollInput();
                		}
                		if (this.equals(Game.secondaryMenu)) {
                			this.handleScrollInput();
                		}
                	}
                	if (this.tabIndex == 1 || this.tabIndex == 2) {
    					this.handleScrollInput();
                    }
                }

                case 14 -> {
                    this.handleScrollInput();
                }
                case 21 -> {
					if (this.tabIndex == 0) {
						this.handleScrollInput();
                    }
                    if (this.tabIndex == 1) {
    					this.handleScrollInput();
                    }
                    if (this.tabIndex == 2) {
						this.handleScrollInput();
                    }
                }
            }
            Game.clearKeys();
            Game.clearPointer();
        }
        
    }

    /**
     * Lays out a trade list. Three fixed rows follow the items: money, lock, and ready. Five items
     * give 8 rows of 24 px = 192. With viewHeight 150, maxScroll is 42.
     */
    public final void resetLayout(boolean equipView) {
        this.itemCount = equipView ? this.equipList.size() + 3 : this.bagList.size() + 3;
        this.rowHeight = 24;
        this.cursorIndex = Game.touchMode ? -1 : 0;
        this.maxScroll = this.itemCount * this.rowHeight - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        // The tab's saved scroll is restored and then clamped to 0..maxScroll, since the list may
        // have shrunk since it was saved.
        this.scrollOffset = this.scrollPos = this.savedScrolls[this.tabIndex];
        if (this.scrollOffset < 0) {
            this.scrollPos = 0;
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.scrollPos = this.maxScroll;
        }
    }

    /**
     * Starts a trade in mode 13. Lock and ready flags, both offer lists and both money amounts are
     * reset before any layout is built.
     */
    public final void openTrade(Actor partner) {
        this.actionType = 13;
        this.allLabels[this.actionType] = ItemMenu.tradeTabs;
        this.closing = false;
        this.inLockMode = false;
        this.isActive = false;
        this.equipList.removeAllElements();
        this.bagList.removeAllElements();
        this.buyAmount = 0;
        this.pageCount = 0;
        // With room for two panels the other side gets its own menu
        if (Game.screenWidth > 2 * ItemMenu.minPanelWidth) {
            (Game.secondaryMenu = new ItemMenu()).actionType = 13;
            // Labels are stored under this menu's actionType, which was set to 13 above, so both
            // menus index the same slot.
            Game.secondaryMenu.allLabels[this.actionType] = new String[][]{Strings.tradePartnerTab};
            Game.secondaryMenu.open(1);
            Game.secondaryMenu.resetLayout(false);
            Game.primaryMenu.allLabels[this.actionType] = new String[][]{Strings.tradeOwnTab, Strings.tradeGoodsTab};
            Game.secondaryMenu.resetState();
            Game.secondaryMenu.tradePartner = partner;
        }
        // Only the primary menu is opened here. The secondary menu was already opened on tab 1
        // above.
        if (this.equals(Game.primaryMenu)) {
            this.open(0);
        }
        if (this.tabIndex == 0) {
            this.initBagScroll();
        }
        if (this.tabIndex == 1) {
            this.resetLayout(true);
        }
        if (this.tabIndex == 2) {
            this.resetLayout(false);
        }
        // The partner is set last, after layout, so it survives the state resets done above.
        this.tradePartner = partner;
    }

    /**
     * Draws a trade list. equipView picks equipList, with buyAmount and the lock/accept controls.
     * Otherwise it draws bagList, with pageCount and partner status. The last three rows are
     * fixed: money, lock/status, and ready/accept.
     */
    private void drawList(GraphicsContext graphics, boolean equipView) {
        graphics.setColor(16711680);
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        // Rows are laid out in list coordinates and shifted up by the scroll. The clip keeps them
        // inside the panel.
        graphics.translate(0, -this.scrollOffset);
        final Vector<?> itemList;
        Item item;
        if (equipView) {
            itemList = this.equipList;
        }
        else {
        	itemList = this.bagList;
        }
        for (int counter = 0; counter < this.itemCount; ++counter) {
        	final int currentX = this.panelX + 36;
            int currentY = this.panelY + counter * this.rowHeight;
            final int width = this.panelWidth - 36;
            final int height = this.rowHeight - 1;
            final int x = this.panelX;
            final int y = this.panelY + counter * this.rowHeight;
            final int height2 = this.rowHeight - 1;
            // Rows fully above or below the visible area are skipped. A row partly above the top
            // is still drawn.
            if (currentY - this.scrollOffset > this.panelY + this.viewHeight || currentY - this.scrollOffset < this.panelY - this.rowHeight) {
                continue;
            }
            // Last row. In equip view, before locking it shows the partner status centred. After
            // locking, once the partner is active, it shows the accept button.
            if (counter == this.itemCount - 1) {
            	if (equipView) {
            		graphics.setColor(15196114);
                    graphics.fillRect(x, currentY, this.panelWidth, height2);
                    if (!this.inLockMode) {
                    	if (!this.isActive) {
                    		Font.headerFont.drawString(graphics, String.valueOf(Strings.partnerPrefix) + Strings.notReadySuffix, this.panelX + this.panelWidth / 2, currentY + height2 / 2 - 4, 2);
                    	}
                    	else {
                    		Font.headerFont.drawString(graphics, String.valueOf(Strings.partnerPrefix) + Strings.readySuffix, this.panelX + this.panelWidth / 2, currentY + height2 / 2 - 4, 2);
                    	}
                    }
                    else if (this.isActive) {
                    	graphics.setColor(15196114);
                        graphics.fillRect(x, currentY, this.panelWidth, height2);
                        graphics.drawImage((counter == this.cursorIndex) ? DialogHelper.buttonSelected : DialogHelper.buttonNormal, this.panelX + this.panelWidth - 5, currentY + 2, Colors.anchorTopRight);
                        Font font = (counter == this.cursorIndex) ? Font.selectedFont : Font.normalFont;
                        font.drawString(graphics, Strings.acceptLabel, this.panelX + this.panelWidth - 22, currentY + 7, 2);
                        Font.headerFont.drawString(graphics, String.valueOf(Strings.partnerPrefix) + Strings.readySuffix, this.panelX + 5, currentY + height2 / 2 - 4, 0);
                    }
                    else {
                    	Font.headerFont.drawString(graphics, String.valueOf(Strings.partnerPrefix) + Strings.notReadySuffix, this.panelX + this.panelWidth / 2, currentY + height2 / 2 - 4, 2);
                    }
                }
            }
            else if (counter == this.itemCount - 2) {
            	if (equipView) {
            		graphics.setColor(15196114);
                    graphics.fillRect(x, currentY, this.panelWidth, height2);
                    if (!this.closing) {
                    	if (!this.inLockMode) {
                    		graphics.drawImage((counter == this.cursorIndex) ? DialogHelper.buttonSelected : DialogHelper.buttonNormal, this.panelX + this.panelWidth - 5, currentY + 2, Colors.anchorTopRight);
                            final Font font = (counter == this.cursorIndex) ? Font.selectedFont : Font.normalFont;
                            font.drawString(graphics, Strings.lockLabel, this.panelX + this.panelWidth - 22, currentY + 7, 2);
                            Font.headerFont.drawString(graphics, String.valueOf(Strings.offerPrefix) + Strings.notReadySuffix, this.panelX + 5, currentY + height2 / 2 - 4, 0);
                    	}
                    	else {
                    		graphics.drawImage((counter == this.cursorIndex) ? DialogHelper.buttonSelected : DialogHelper.buttonNormal, this.panelX + this.panelWidth - 5, currentY + 2, Colors.anchorTopRight);
                            final Font font = (counter == this.cursorIndex) ? Font.selectedFont : Font.normalFont;
                            font.drawString(graphics, Strings.unlockLabel, this.panelX + this.panelWidth - 22, currentY + 7, 2);
                            Font.headerFont.drawString(graphics, String.valueOf(Strings.offerPrefix) + Strings.readySuffix, this.panelX + 5, currentY + height2 / 2 - 4, 0);
                    	}
                    }
                }
            	else {
            		if (!this.isActive) {
            			Font.normalFont.drawString(graphics, Strings.partnerNotReady, this.panelX + this.panelWidth / 2, currentY + height2 / 2 - 4, 2);
                    }
            		else {
            			Font.normalFont.drawString(graphics, Strings.partnerReady, this.panelX + this.panelWidth / 2, currentY + height2 / 2 - 4, 2);
                    }
            	}
            }
            else if (counter == this.itemCount - 3) {
                // Money row
                graphics.setColor(this.inLockMode ? 13748667 : ((counter == this.cursorIndex) ? 16383818 : 15196114));
                graphics.fillRect(currentX, currentY, width, height);
                graphics.setColor(this.inLockMode ? 13748667 : ((counter == this.cursorIndex) ? 7300181 : 9993045));
                graphics.fillRect(x, y, 34, height2);
                graphics.drawImage(this.cellIcon, x + 17, y + height2 / 2, 3);
                // The own side shows buyAmount and the other side shows pageCount.
                Font.itemFont.drawString(graphics, String.valueOf(NumberFormat.format((long)(equipView ? this.buyAmount : this.pageCount))) + " " + Strings.currencyName, currentX + 5, currentY + 11, 0);
                Font.smallFont.drawString(graphics, Strings.moneyLabel, currentX + 5, currentY, 0);
            }
            else {
                // This branch covers item rows only. An empty list here ends the whole draw,
                // scroll arrows included.
                if (itemList.size() == 0) {
                    return;
                }
                graphics.setColor(this.inLockMode ? 13748667 : ((counter == this.cursorIndex) ? 16383818 : 15196114));
                graphics.fillRect(currentX, currentY, width, height);
                graphics.setColor(this.inLockMode ? 13748667 : ((counter == this.cursorIndex) ? 9541120 : 9993045));
                if ((item = (Item) itemList.elementAt(counter)) != null) {
                    // Flags 34, 35 and 36 pick tint 0, 1 or 2 for the icon cell. The first
                    // matching flag wins.
                    if (item.hasFlag(34)) {
                        graphics.setColor((counter == this.cursorIndex) ? ItemMenu.selectedColors[0] : ItemMenu.normalColors[0]);
                    } 
                    else if (item.hasFlag(35)) {
                        graphics.setColor((counter == this.cursorIndex) ? ItemMenu.selectedColors[1] : ItemMenu.normalColors[1]);
                    }
                    else if (item.hasFlag(36)) {
                        graphics.setColor((counter == this.cursorIndex) ? ItemMenu.selectedColors[2] : ItemMenu.normalColors[2]);
                    }
                }
                graphics.fillRect(x, y, 34, height2);
                if (item != null) {
                	String suffix = "";
                    if (item.options != null) {
                    	// Option kind 72 adds a " [+value]" suffix to the name. If several match,
                    	// the last one wins.
                    	for (int i2 = 0; i2 < item.options.length; i2++) {
                    		if (item.options[i2].kind.id == 72) {
                    			suffix = " [+" + item.options[i2].value + "]";
                    		}
                    	}
                    }
                    Font.itemFont.drawString(graphics, item.template.name + suffix, currentX + 5, currentY + 1, 0);
                	String str = "";
                    if (item.options != null) {
                    	// The first option is always listed. Later options skip kinds 102 and 107
                    	// and are joined with commas.
                    	if (item.options.length > 0) {
                    		if (item.options[0] != null) {
                    			str = String.valueOf(str) + item.options[0].describe();
                    		}
                    	}
                    	Font font = Font.statFont;
                    	// Negative usability switches to the negative stat font, except for
                    	// category 5.
                    	if (item.usability < 0 && item.template.category != 5) {
                            font = Font.statNegativeFont;
                    	}
                    	if (item.options.length > 1) {
                    		for (int i = 1; i < item.options.length; i++) {
                    			if (item.options[i] != null && item.options[i].kind.id != 102 && item.options[i].kind.id != 107) {
                    				str = String.valueOf(str) + "," + item.options[i].describe();
                    			}
                    		}
                    	}
                        font.drawString(graphics, str, currentX + 5, currentY + 11, 0);
                    }
                    // With a quantity above 1, the icon shifts 8 px left to make room for the "xN"
                    // count.
                    SpriteDrawer.drawIcon(graphics, item.template.icon, x + 17 - ((item.quantity > 1) ? 8 : 0), y + height2 / 2, 0, 3);
                    if (item.quantity > 1) {
                        Font.countFont.drawString(graphics, "x" + item.quantity, x + 34 - 15, y + 6, 0);
                    }
                }
            }
        }
        this.drawScrollArrows(graphics);
    }

}
