package app.ui;

import javax.microedition.lcdui.Image;

/**
 * Slide-in menu panel. The actionType field picks the tab label set from allLabels and how each
 * open method fills the list.
 */
public final class ItemMenu implements Drawable {
    public boolean active;
    public int panelX2;
    public int cursor;
    public int panelWidth2;
    public int height;
    private int rowHeight;
    private int colWidth;
    public int scrollPos;
    public int scrollOffset;
    private int bottomLimit;
    private int dragStartY;
    private int maxScroll;
    private int[] savedScrolls;
    int activeState;
    public int currentY;
    private int mapOffsetX;
    private int mapOffsetY;
    private int mapMaxX;
    private int mapMaxY;
    private int detailScroll;
    public static Image bgImage;
    private static Image mapImage;
    public Table table;
    /**
     * List of entries for combine type 12. setupMyList sizes that menu from it with one extra row.
     */
    public ItemList combineList = new ItemList("vItemCombine");
    private int buyAmount;
    public int pageCount;
    private boolean inLockMode;
    public boolean isActive;
    private boolean closing;
    public String title;
    public ChatInput chatPanel;
    public static String caption;
    public static short flags;
    public static Image starImage;
    public static Image starEImage;
    private static Image newBadgeImage;
    private Button actionButton = new Button(Lang.buttonLabel, 0);
    public int actionType;
    public int tabIndex;
    public int contentX;
    private int[] tabSelections;
    private String[][] tabLabels;
    private int[] slotTypes;
    public String[][] itemRows;
    public String[] rowLabels;
    public String[] optionLabels;
    private static String[] menuLabels;
    public static String[] commandLabels;
    private static String[] headerLabels;
    private static String[] toolLabels;
    public static int count;
    public String[][] itemNames;
    public int[] counts;
    public int[] extraCounts;
    private static String[][] mainTabLabels;
    private static String[][] combineTabLabels;
    private static String[][] singleTabLabels;
    private static String[][] mapTabLabels;
    private static String[][] groupTabLabels;
    private static String[][] optionTable;
    public String[][][] allLabels;
    public int columnWidth;
    public int itemCount;
    private int[] rowFlags;
    // Map ids and their x/y positions on the map image, one set per region
    private static int[] mapIdsBase;
    private static int[] mapXBase;
    private static int[] mapYBase;
    private static int[] mapIdsA;
    private static int[] mapXA;
    private static int[] mapYA;
    private static int[] mapIdsB;
    private static int[] mapXB;
    private static int[] mapYB;
    private static int[][] mapIds;
    private static int[][] mapOffsetsX;
    private static int[][] mapOffsetsY;
    private Item selectedItem;
    private NumberFormat format;
    private Action selectedEntry;
    private Record record;
    public NumberFormat[] formats;
    public ItemList auxList;
    public ItemList entries;
    public ItemList chatList;
    public ItemList playerMenuList;
    public ItemList friendList;
    public ItemList myGdList;
    public ItemList friendGdList;
    public ItemList topList;
    public ItemList enemyList;
    public ItemList flagList;
    public Button closeButton;
    public static int defaultWidth;
    private int side;
    public Player selectedPlayer;
    private boolean flagSelected;
    private int mode;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int viewHeight;
    public DialogBox box;
    private int fallbackIcon;
    private int[] equipIds;
    private int closeTimer;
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
    private int dragOriginX;
    private int dragOriginY;
    private boolean dragActive;
    private int dragX;
    private int dragY;
    private int confirmAction;
    private int hoverAction;
    private boolean animating;
    private int hoverIndex;
    private String[][] labelGrid;
    private String statusText;
    public String footerText;
    private ScrollBar animator;
    private int animFrame;
    private int animSpeed;
    private boolean animReverse;
    private String[] entryNames;
    private int[] menuColors;
    public String[] hintLines;
    public String[] hintTitles;
    private static int[] normalColors;
    private static int[] selectedColors;
    private Image moneyImage;
    private Image diamondImage;
    private static Image upArrowImage;
    private static Image downArrowImage;
    public static String titleText;
    private int animTick;
    private int arrowY;
    private int arrowWidth;
    private int arrowDirection;
    private int mapCenterX;
    private int mapCenterY;
    private int mapTargetX;
    private int mapTargetY;
    public static boolean mapEnabled;
    private boolean chatVisible;
    private int selectedChat;
    public static ItemList chatHistory;
    private static String[] helpLines;
    public boolean expanded;
    private int countdown;
    private Player otherPlayer;
    private boolean confirmed;
    private boolean rotating;
    private boolean growing;
    private int holdTime;
    public byte pageFlag;
    public int centerX;
    public int baseX;
    public int baseY;
    private int baseAngle;
    private int radius;
    private int angle;
    private int angleSpeed;
    private int animDelay;
    private int angleStep;
    private int[] orbitX;
    private int[] orbitY;
    private int[] colLefts;
    private int[] colRights;
    private int itemSpacing;
    private int itemPadding;
    private int animDuration;
    private int growValue;
    private int colRight;
    private boolean selecting;
    private boolean dirty;
    private boolean refreshPending;
    public boolean active2;
    public short leftItemId;
    private short maxPower;
    public short rightItemId;
    public String[][] infoTable;

    static {
        // The class is registered before initStatics runs.
        Static.regClass(37);
        initStatics();
    }

    public static void initStatics() {
        bgImage = ImageLoader.loadImage("/mainImage/myTexture2dbantay.png");
        ImageLoader.loadImage("/mainImage/myTexture2dbtX.png");
        starImage = ImageLoader.loadImage("/mainImage/star.png");
        starEImage = ImageLoader.loadImage("/mainImage/starE.png");
        newBadgeImage = ImageLoader.loadImage("/mainImage/new.png");
        menuLabels = new String[]{Lang.menuItem1, Lang.menuItem2, Lang.menuItem3, Lang.menuItem4, Lang.menuItem5, Lang.menuItem6, Lang.menuItem7};
        commandLabels = new String[]{Lang.commandItem1, Lang.menuItem2};
        headerLabels = new String[]{Lang.headerItem1, Lang.headerItem2, Lang.headerItem3, Lang.headerItem4, Lang.headerItem5};
        toolLabels = new String[]{Lang.toolLabel};
        count = 0;
        mainTabLabels = new String[][]{Lang.mainTabs, Lang.sideTabs};
        combineTabLabels = new String[][]{Lang.combineTabs, Lang.sideTabs};
        singleTabLabels = new String[][]{Lang.singleTabs};
        mapTabLabels = new String[][]{Lang.mapTabs};
        groupTabLabels = new String[][]{Lang.sideTabs, Lang.middleTabs, Lang.lastTabs};
        optionTable = Lang.optionTable;

        mapIdsBase = new int[]{21, 0, 1, 2, 24, 3, 4, 5, 6, 27, 28, 29, 30, 42, 47, 46};
        mapXBase = new int[]{39, 42, 105, 93, 61, 93, 142, 165, 210, 100, 165, 220, 233, 10, 125, 125};
        mapYBase = new int[]{28, 60, 48, 96, 88, 131, 136, 95, 32, 200, 189, 167, 120, 110, 20, 20};
        mapIdsA = new int[]{22, 7, 8, 9, 25, 11, 12, 13, 10, 31, 32, 33, 34, 43};
        mapXA = new int[]{55, 30, 93, 80, 24, 149, 219, 220, 233, 170, 148, 195, 148, 10};
        mapYA = new int[]{136, 84, 69, 34, 25, 42, 32, 110, 192, 70, 106, 156, 210, 57};
        mapIdsB = new int[]{23, 14, 15, 16, 26, 17, 18, 20, 19, 35, 36, 37, 38, 44};
        mapXB = new int[]{90, 95, 144, 234, 231, 122, 176, 158, 205, 54, 105, 159, 231, 27};
        mapYB = new int[]{10, 43, 20, 36, 69, 87, 112, 167, 160, 151, 173, 207, 194, 29};
        mapIds = new int[][]{mapIdsBase, mapIdsA, mapIdsB};
        mapOffsetsX = new int[][]{mapXBase, mapXA, mapXB};
        mapOffsetsY = new int[][]{mapYBase, mapYA, mapYB};

        // Panel width in pixels. Screens wider than twice this (above 480) get a second side panel
        // next to the main one.
        defaultWidth = 240;

        normalColors = new int[]{2327248, 8982199, 16713222};
        selectedColors = new int[]{4583423, 16719103, 16714764};

        upArrowImage = ImageLoader.loadImage("/mainImage/myTexture2dup.png");
        downArrowImage = ImageLoader.loadImage("/mainImage/myTexture2ddown.png");

        mapEnabled = true;
        chatHistory = new ItemList("");
    }

    public ItemMenu() {
        // Tab label sets per menu type; types 0, 1, 5 and 6 have none here
        String[][][] labelSets = new String[26][][];
        // The constructor keeps references to the static tab sets. Methods that later replace a
        // static set must also write it back into allLabels.
        labelSets[2] = mainTabLabels;
        labelSets[3] = singleTabLabels;
        labelSets[4] = mapTabLabels;
        labelSets[7] = new String[][]{{""}};
        labelSets[8] = new String[][]{{""}};
        labelSets[9] = new String[][]{{""}};
        labelSets[10] = new String[][]{{""}};
        labelSets[11] = new String[][]{{""}};
        labelSets[12] = combineTabLabels;
        labelSets[13] = groupTabLabels;
        labelSets[14] = new String[][]{{""}};
        labelSets[15] = new String[][]{{""}};
        labelSets[16] = new String[][]{{""}};
        labelSets[17] = new String[][]{{""}};
        labelSets[18] = new String[][]{{""}};
        labelSets[19] = new String[][]{{""}};
        labelSets[20] = new String[][]{{""}};
        labelSets[21] = optionTable;
        labelSets[22] = new String[][]{{""}};
        labelSets[23] = new String[][]{{""}};
        labelSets[24] = new String[][]{{""}};
        labelSets[25] = new String[][]{{""}};
        allLabels = labelSets;

        chatList = new ItemList("logChat");
        playerMenuList = new ItemList("vPlayerMenu");
        friendList = new ItemList("vFriend");
        myGdList = new ItemList("vMyGD");
        friendGdList = new ItemList("vFriendGD");
        topList = new ItemList("vTop");
        enemyList = new ItemList("vEnemy");
        flagList = new ItemList("vFlag");

        side = 0;
        mode = -1;
        closeTimer = 0;
        colorIds = new int[3];
        dragOriginY = 0;
        dragActive = false;
        dragX = GameCanvas.offsetX + mapOffsetX;
        dragY = GameCanvas.offsetY + mapOffsetY;
        confirmAction = -1;
        hoverAction = -1;
        hoverIndex = -1;
        statusText = "";
        footerText = "";

        entryNames = new String[]{Lang.option1, Lang.option2, Lang.option3, Lang.option4, Lang.option5, Lang.option6};
        menuColors = new int[]{43520, 14743570, 14155776};

        moneyImage = ImageLoader.loadImage("/mainImage/myTexture2dimgMoney.png");
        diamondImage = ImageLoader.loadImage("/mainImage/myTexture2dimgDiamond.png");
        arrowDirection = 0;
        pageFlag = -1;
        dirty = true;
        refreshPending = false;
        active2 = true;

        // Sizes tabSelections from allLabels.length, so this must stay after allLabels is
        // assigned.
        resetSelection();

        closeButton = new Button("", this, 1003, null);
        closeButton.image = ImageLoader.loadImage("/mainImage/myTexture2dbtX.png");
        closeButton.imageOnly = true;
    }

    /**
     * One remembered tab per menu type, indexed by actionType. The value -1 means none, and open
     * then keeps tab 0.
     */
    public final void resetSelection() {
        tabSelections = new int[allLabels.length];
        for (int i_2 = 0; i_2 < tabSelections.length; i_2++) {
            tabSelections[i_2] = -1;
        }
    }

    /**
     * Returns the map-image x of the current map in the current region, or -1 when the map id is
     * not listed for that region.
     */
    private static int findMapOffsetX() {
        for (int i_2 = 0; i_2 < mapIds[MapInfo.region].length; i_2++) {
            if (MapInfo.mapId == mapIds[MapInfo.region][i_2]) {
                return mapOffsetsX[MapInfo.region][i_2];
            }
        }
        return -1;
    }

    private static int findMapOffsetY() {
        for (int i_2 = 0; i_2 < mapIds[MapInfo.region].length; i_2++) {
            if (MapInfo.mapId == mapIds[MapInfo.region][i_2]) {
                return mapOffsetsY[MapInfo.region][i_2];
            }
        }
        return -1;
    }

    /**
     * Same lookup as findMapOffsetX, but for the map of the player's current quest. Returns -1
     * with no quest or no match.
     */
    private static int findItemOffsetX() {
        if (Player.current().quest == null) return -1;
        for (int i_2 = 0; i_2 < mapIds[MapInfo.region].length; i_2++) {
            if (DialogHelper.questMapIds[Player.current().quest.index] == mapIds[MapInfo.region][i_2]) {
                return mapOffsetsX[MapInfo.region][i_2];
            }
        }
        return -1;
    }

    private static int findItemOffsetY() {
        if (Player.current().quest == null) return -1;
        for (int i_2 = 0; i_2 < mapIds[MapInfo.region].length; i_2++) {
            if (DialogHelper.questMapIds[Player.current().quest.index] == mapIds[MapInfo.region][i_2]) {
                return mapOffsetsY[MapInfo.region][i_2];
            }
        }
        return -1;
    }

    // side: 0 = panel on the left, 1 = panel on the right
    final void open(int side) {
        mode = -1;
        panelWidth2 = defaultWidth;
        height = GameCanvas.screenHeight;
        panelX2 = 0;
        cursor = 0;
        rowHeight = 24;

        this.side = side;
        if (side == 0) {
            panelX = 2;
            panelY = 80;
            panelWidth = panelWidth2 - 4;
            viewHeight = height - 96;
            currentY = panelWidth;
            activeState = 0;
            panelX2 = 0;
        } else if (side == 1) {
            panelWidth = panelWidth2 - 4;
            // The panel hugs the right edge. With a 480 wide screen, panelX = 480 - 236 = 244.
            panelX = GameCanvas.screenWidth - panelWidth;
            panelY = 80;
            viewHeight = height - 96;
            panelX2 = panelX - 2;
            currentY = -(GameCanvas.screenWidth + panelWidth2);
            activeState = GameCanvas.screenWidth - panelWidth2;
        }

        // With the default width of 240: 240 / 5 - 1 = 47, or 52 when there are fewer than five
        // tabs.
        colWidth = panelWidth2 / 5 - 1;

        tabIndex = 0;
        tabLabels = allLabels[actionType];

        if (tabLabels.length < 5) {
            colWidth += 5;
        }

        // Centres the tab row in the panel. On the left panel with 2 tabs: 2 + 236 / 2 - 2 * 52 /
        // 2 = 68.
        contentX = panelX + panelWidth / 2 - tabLabels.length * colWidth / 2;

        rowFlags = new int[tabLabels.length];
        savedScrolls = new int[tabLabels.length];

        for (int i_2 = 0; i_2 < tabLabels.length; i_2++) {
            // Touch screens start with -1 and key input with 0. The same rule sets cursorIndex in
            // the list setups.
            rowFlags[i_2] = GameCanvas.isTouch ? -1 : 0;
        }

        if (tabSelections[actionType] != -1) {
            tabIndex = tabSelections[actionType];
        }

        // A remembered tab can be out of range if the label set shrank, as openTab2 and openTab12
        // do on wide screens. It is clamped into 0..length-1.
        if (tabIndex < 0) {
            tabIndex = 0;
        }

        if (tabIndex > tabLabels.length - 1) {
            tabIndex = tabLabels.length - 1;
        }

        animator = null;
    }

    public final void openMainTab() {
        actionType = 14;
        open(0);
        ItemMenu menu = this;
        rowHeight = 24;
        menu.itemCount = menu.rowLabels.length;
        // Scroll range is the content height minus the visible height. 10 rows * 24 - 224 = 16.
        // This method does not raise a negative result to 0.
        menu.maxScroll = menu.itemCount * menu.rowHeight - menu.viewHeight;
        menu.scrollPos = 0;
        menu.scrollOffset = 0;
        menu.cursorIndex = GameCanvas.isTouch ? -1 : 0;
        activeState = 0;
        currentY = 0;
    }

    private void openMapView() {
        DialogHelper.refresh();
        // Returning here leaves actionType and the rest of the menu state unchanged.
        if (DialogHelper.isBlocked()) {
            return;
        }
        if (!mapEnabled) {
            return;
        }
        // The notice is shown, but the map still opens.
        if (Player.current().quest != null && Player.current().quest.status == 2 && Player.current().quest.index == 0) {
            NumberFormat.pending = true;
            DialogHelper.messageBox.show(Lang.questNotice, 0);
        }
        actionType = 4;
        tabLabels = allLabels[actionType];
        contentX = panelX + panelWidth / 2 - tabLabels.length * colWidth / 2;
        activeState = 0;
        currentY = 0;
        ItemMenu menu = this;
        if (mapEnabled) {
            // The region image loads only when the region changed. In memoryMode 1 the sprite
            // cache is dropped and a collection is requested before the load, so both images are
            // not held at once.
            if (MapInfo.loadedRegion != MapInfo.region) {
                if (Message.memoryMode == 1) {
                    SpriteDrawer.cache = null;
                    DialogHelper.cacheLoaded = false;
                    System.gc();
                }
                mapImage = ImageLoader.loadImage(new StringBuffer("/img/map").append(MapInfo.region).append(".png").toString());
                MapInfo.loadedRegion = MapInfo.region;
            }

            // Offsets that put the current map in the middle of the view. panelY cancels out, so
            // the y offset is mapY - viewHeight / 2. For example, 131 - 224 / 2 = 19. A map
            // missing from the table gives -1 before the subtraction.
            menu.mapOffsetX = findMapOffsetX() - menu.panelWidth / 2;
            menu.mapOffsetY = findMapOffsetY() + menu.panelY - (menu.panelY + menu.viewHeight / 2);

            menu.dragOriginX = menu.mapOffsetX;
            menu.dragOriginY = menu.mapOffsetY;

            // Scroll limits stop at 0 when the panel is at least 250 wide or 220 high.
            menu.mapMaxX = 250 - menu.panelWidth;
            menu.mapMaxY = 220 - menu.viewHeight;
            if (menu.mapMaxX < 0) {
                menu.mapMaxX = 0;
            }
            if (menu.mapMaxY < 0) {
                menu.mapMaxY = 0;
            }

            for (int i = 0; i < mapIds[MapInfo.region].length; i++) {
                if (MapInfo.mapId == mapIds[MapInfo.region][i]) {
                    menu.mapTargetX = mapOffsetsX[MapInfo.region][i] + menu.panelX;
                    menu.mapTargetY = mapOffsetsY[MapInfo.region][i] + menu.panelY + 5;
                    break;
                }
            }
            menu.mapCenterX = findMapOffsetX() + menu.panelX;
            menu.mapCenterY = findMapOffsetY() + menu.panelY;

            findItemOffsetX();
            findItemOffsetY();
            return;
        }
    }

    public final void setupScrollList() {
        itemCount = Player.current().bag.length;
        open(0);
        actionType = 9;
        // The list has one row per bag slot.
        maxScroll = itemCount * rowHeight - viewHeight;
        scrollOffset = scrollPos = savedScrolls[tabIndex];
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        if (scrollOffset < 0) {
            scrollPos = 0;
            scrollOffset = 0;
        }
        // An offset past the end returns this list to the top. The other setups clamp it to
        // maxScroll.
        if (scrollOffset > maxScroll) {
            scrollPos = 0;
            scrollOffset = 0;
        }
        cursorIndex = GameCanvas.isTouch ? -1 : 0;
    }

    public final void openSkillList() {
        actionType = 17;
        open(1);
        setupEquipList();
        // mode and tabIndex are set after open, so they override what open restored.
        mode = 2;
        tabIndex = 0;
    }

    public final void setupEquipList() {
        rowHeight = 24;
        // The skill list is built from item group 4.
        itemCount = Player.current().itemGroups[4].length;
        maxScroll = itemCount * rowHeight - viewHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollOffset = scrollPos = savedScrolls[tabIndex];
        if (scrollOffset < 0) {
            scrollPos = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) {
            scrollOffset = scrollPos = maxScroll;
        }
        cursorIndex = GameCanvas.isTouch ? -1 : 0;
    }

    public final void openSideTab() {
        actionType = 7;
        open(1);
        initBagScroll();
        tabIndex = 0;
    }

    public final void setupPlayerList() {
        rowHeight = 24;
        itemCount = playerMenuList.size();
        maxScroll = itemCount * rowHeight - viewHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollOffset = scrollPos = savedScrolls[tabIndex];
        if (scrollOffset < 0) {
            scrollPos = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) {
            scrollOffset = scrollPos = maxScroll;
        }
        cursorIndex = GameCanvas.isTouch ? -1 : 0;
    }

    public final void setupFlagList() {
        actionType = 18;
        open(0);
        rowHeight = 24;
        cursorIndex = GameCanvas.isTouch ? -1 : 0;
        ItemMenu menu = this;
        itemCount = flagList.size();
        menu.maxScroll = menu.itemCount * menu.rowHeight - menu.viewHeight;
        if (menu.maxScroll < 0) {
            menu.maxScroll = 0;
        }
        menu.scrollOffset = menu.scrollPos = menu.savedScrolls[menu.tabIndex];
        if (menu.scrollOffset < 0) {
            menu.scrollPos = 0;
            menu.scrollOffset = 0;
        }
        if (menu.scrollOffset > menu.maxScroll) {
            menu.scrollOffset = menu.scrollPos = menu.maxScroll;
        }
        // On an empty list this sets cursorIndex to -1.
        if (menu.cursorIndex > menu.itemCount - 1) {
            menu.cursorIndex = menu.itemCount - 1;
        }
        menu.activeState = 0;
        menu.currentY = 0;
    }

    public final void openFor(Player player) {
        actionType = 10;
        open(0);
        setupPlayerList();
        selectedPlayer = player;
    }

    public final void openTab11() {
        actionType = 11;
        open(0);
        rowHeight = 24;
        cursorIndex = GameCanvas.isTouch ? -1 : 0;
        setupFriendList();
    }

    public final void setupEnemyList() {
        actionType = 16;
        open(0);
        rowHeight = 24;
        cursorIndex = GameCanvas.isTouch ? -1 : 0;
        ItemMenu menu = this;
        itemCount = enemyList.size();
        menu.maxScroll = menu.itemCount * menu.rowHeight - menu.viewHeight;
        if (menu.maxScroll < 0) {
            menu.maxScroll = 0;
        }
        menu.scrollOffset = menu.scrollPos = menu.savedScrolls[menu.tabIndex];
        if (menu.scrollOffset < 0) {
            menu.scrollPos = 0;
            menu.scrollOffset = 0;
        }
        if (menu.scrollOffset > menu.maxScroll) {
            menu.scrollOffset = menu.scrollPos = menu.maxScroll;
        }
        if (menu.cursorIndex > menu.itemCount - 1) {
            menu.cursorIndex = menu.itemCount - 1;
        }
        menu.activeState = 0;
        menu.currentY = 0;
    }

    public final void openTopList(byte flag) {
        actionType = 15;
        open(0);
        rowHeight = 24;
        cursorIndex = GameCanvas.isTouch ? -1 : 0;
        ItemMenu menu = this;
        itemCount = topList.size();
        menu.maxScroll = menu.itemCount * menu.rowHeight - menu.viewHeight;
        if (menu.maxScroll < 0) {
            menu.maxScroll = 0;
        }
        menu.scrollOffset = menu.scrollPos = menu.savedScrolls[menu.tabIndex];
        if (menu.scrollOffset < 0) {
            menu.scrollPos = 0;
            menu.scrollOffset = 0;
        }
        if (menu.scrollOffset > menu.maxScroll) {
            menu.scrollOffset = menu.scrollPos = menu.maxScroll;
        }
        if (menu.cursorIndex > menu.itemCount - 1) {
            menu.cursorIndex = menu.itemCount - 1;
        }
        menu.activeState = 0;
        menu.currentY = 0;
        // Any nonzero flag marks the top list as flag-selected.
        flagSelected = flag != 0;
    }

    public final void setupFriendList() {
        itemCount = friendList.size();
        maxScroll = itemCount * rowHeight - viewHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollOffset = scrollPos = savedScrolls[tabIndex];
        if (scrollOffset < 0) {
            scrollPos = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) {
            scrollOffset = scrollPos = maxScroll;
        }
        if (cursorIndex > itemCount - 1) {
            cursorIndex = itemCount - 1;
        }
        activeState = 0;
        currentY = 0;
    }

    public final void openTab8() {
        actionType = 8;
        open(0);
        ItemMenu menu = this;
        rowHeight = 24;
        menu.setupTab8List();
        menu.cursorIndex = GameCanvas.isTouch ? -1 : 0;
        tabIndex = 0;
    }

    public final void openTab1(int mode) {
        actionType = 1;
        open(0);
        setupTab1List();
        tabIndex = 0;
        this.mode = mode;
    }

    public final void openTab2() {
        actionType = 2;
        // When the side tab moves to its own panel, the main menu keeps only its main tabs. The
        // static set is replaced for every instance, so it is written back into allLabels[2]
        // before open reads it.
        if (GameCanvas.screenWidth > 2 * defaultWidth) {
            mainTabLabels = new String[][]{Lang.mainTabs};
        } else {
            mainTabLabels = new String[][]{Lang.mainTabs, Lang.sideTabs};
        }
        allLabels[2] = mainTabLabels;
        open(0);

        // Only the list for the tab restored by open is prepared.
        if (tabIndex == 0) {
            initChatScroll();
        }

        if (tabIndex == 1) {
            initBagScroll();
        }

        // Wide screens show the side tab in a second panel
        if (GameCanvas.screenWidth > 2 * defaultWidth) {
            (GameCanvas.sidePanel = new ItemMenu()).allLabels[7] = new String[][]{{""}};
            GameCanvas.sidePanel.openSideTab();
            GameCanvas.sidePanel.resetState();
        }
    }

    public final void openTab12() {
        actionType = 12;
        // The same wide-screen split as openTab2, here for the combine tabs.
        if (GameCanvas.screenWidth > 2 * defaultWidth) {
            combineTabLabels = new String[][]{Lang.combineTabs};
        } else {
            combineTabLabels = new String[][]{Lang.combineTabs, Lang.sideTabs};
        }
        allLabels[actionType] = combineTabLabels;
        open(0);

        if (tabIndex == 0) {
            setupMyList();
        }

        if (tabIndex == 1) {
            initBagScroll();
        }

        if (GameCanvas.screenWidth > 2 * defaultWidth) {
            (GameCanvas.sidePanel = new ItemMenu()).allLabels[7] = new String[][]{{""}};
            GameCanvas.sidePanel.openSideTab();
            GameCanvas.sidePanel.resetState();
        }

        // pageFlag and active2 are reset after open so the combine menu starts from -1 and true
        // each time.
        pageFlag = -1;
        active2 = true;
    }

    public final void setupMyList() {
        // One row more than combineList holds.
        itemCount = combineList.size() + 1;
        rowHeight = 24;
        maxScroll = itemCount * rowHeight - viewHeight;
        if (maxScroll < 0) {
            maxScroll = 9;
        }

        scrollOffset = scrollPos = savedScrolls[tabIndex];

        if (scrollOffset < 0) {
            scrollPos = 0;
            scrollOffset = 0;
        }

        if (scrollOffset > maxScroll) {
            scrollOffset = scrollPos = maxScroll;
        }
        cursorIndex = GameCanvas.isTouch ? -1 : 0;
    }

    private void openTab22() {
        actionType = 22;
        open(0);
        ItemMenu menu = this;
        itemCount = toolLabels.length;
        menu.rowHeight = 24;
        menu.cursorIndex = GameCanvas.isTouch ? -1 : 0;
        menu.maxScroll = menu.itemCount * menu.rowHeight - menu.viewHeight;
        if (menu.maxScroll < 0) {
            menu.maxScroll = 0;
        }
        menu.scrollOffset = menu.scrollPos = menu.savedScrolls[menu.tabIndex];
        if (menu.scrollOffset < 0) {
            menu.scrollPos = 0;
            menu.scrollOffset = 0;
        }
        if (menu.scrollOffset > menu.maxScroll) {
            menu.scrollOffset = menu.scrollPos = menu.maxScroll;
        }
        activeState = 0;
        currentY = 0;
    }

    public final void openTab21() {
        actionType = 21;
        // The split option table is used whenever a side panel exists.
        if (GameCanvas.sidePanel != null) {
            optionTable = Lang.optionTableSplit;
        } else {
            optionTable = Lang.optionTable;
        }
        allLabels[21] = optionTable;
        // The sixth option is offered only for accountType 1.
        if (Player.current().accountType == 1) {
            entryNames = new String[]{Lang.option1, Lang.option2, Lang.option3, Lang.option4, Lang.option5, Lang.option6};
        } else {
            entryNames = new String[]{Lang.option1, Lang.option2, Lang.option3, Lang.option4, Lang.option5};
        }
        open(2);
        if (tabIndex == 0) {
            initItemList();
        }

        if (tabIndex == 1) {
            initMenuLabels();
        }

        if (tabIndex == 2) {
            initBagScroll();
        }
    }

    public final void openTab0() {
        actionType = 0;
        open(0);
        if (tabIndex == 1) {
            initBagScroll();
        }

        if (tabIndex == 2) {
            initTabScroll();
        }
        if (tabIndex == 3) {
            // Tab 3 depends on how many item rows exist. With exactly 4 it shares the party list
            // with tab 4.
            if (itemRows.length == 4) {
                initPartyScroll();
            } else {
                enterMenu2();
            }
        }
        if (tabIndex == 4) {
            initPartyScroll();
        }
    }
}
