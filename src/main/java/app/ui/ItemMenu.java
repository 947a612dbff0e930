package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.ui.main.GameMidlet;

/**
 * Slide-in menu panel. The actionType field picks the tab label set from allLabels and how each
 * open method fills the list.
 */
public final class ItemMenu implements Callback, Drawable {
	/** Whether the panel is open */
	public boolean active;
	//panel top-left coordinate
	public int frameX;
	public int cursor;
	public int frameWidth;
	public int height;
	//height of each row
	/**
	 * Height of each row
	 */
	private int rowHeight;
	private int colWidth;
	/** Scrolling */
	/**
	 * Scroll position
	 */
	public int scrollPos;
	/**
	 * The scroll offset drawn (it trails scrollPos)
	 */
	public int scrollOffset;
	private int scrollRemainder;
	private int scrollStep;
	//maximum scroll offset
	/**
	 * Largest scroll position
	 */
	private int maxScroll;
	/**
	 * Each tab's saved scroll position
	 */
	private int[] savedScrolls;
	/**
	 * The close button is drawn only once slideX has reached this value.
	 */
	int slideTargetX;
	/** Horizontal slide offset of the panel; it eases toward slideTargetX */
	public int slideX;
	private int mapOffsetX;
	private int mapOffsetY;
	private int mapMaxX;
	private int mapMaxY;
	private int detailScroll;
	//background image
	public static Image bgImage;
	private static Image backgroundImage;
	public ChatState chatState;
	/**
	 * setMode reads the contents of this list to pick the left and right icon ids.
	 */
	/**
	 * List of entries for combine type 12. setupMyList sizes that menu from it with one extra row.
	 */
	public ItemList combineItems = new ItemList("vItemCombine");
	private int buyAmount;
	public int partnerGold;
	private boolean inLockMode;
	public boolean partnerReady;
	private boolean closing;
	public String title;
	//input form
	public DetailInfo chatPanel;
	public static String caption;
	public static short captionIcon;
	public static Image starImage;
	public static Image starEImage;
	private static Image newBadgeImage;
	private Button actionButton = new Button(Lang.buttonLabel, 0);
	/**
	 * The current menu type
	 */
	public int actionType;
	// 0: store items, 1: own items
	/**
	 * Index of the selected tab
	 */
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
	public int[] pageCounts;
	public int[] currentPages;
	private static String[][] mainTabLabels;
	private static String[][] combineTabLabels;
	private static String[][] singleTabLabels;
	private static String[][] mapTabLabels;
	private static String[][] groupTabLabels;
	private static String[][] optionTable;
	public String[][][] allLabels;
	public int ownedCount;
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
	private static int[][] mapXs;
	private static int[][] mapYs;
	// the item currently being acted on (may be null)
	private Item selectedItem;
	private Clan selectedClan;
	private ActionEvent currentEntry;
	private ItemSlot selectedEntry;
	public Clan[] itemSlots;
	public ItemList memberList;
	public ItemList entries;
	public ItemList chatList;
	public ItemList playerMenu;
	public ItemList inventoryList;
	public ItemList equipList;
	public ItemList bagList;
	public ItemList topList;
	public ItemList rankList;
	public ItemList flagList;
	public Button closeButton;
	public static int defaultWidth;
	int side;
	public Player viewedPlayer;
	private boolean flagSelected;
	private int mode;
	/** The panel's place on screen */
	public int panelX;
	public int panelY;
	/** The panel's height and width */
	public int panelWidth;
	//output area height
	public int viewHeight;
	//dialog
	public DialogBox box;
	/**
	 * A value of -1 means the detail box shows no fallback icon.
	 */
	private int fallbackIcon;
	private int[] equipIds;
	private int closeTimer;
	/** Cursor position */
	/**
	 * A negative value means no slot is selected, and the shop header then shows status text
	 * instead of an item.
	 */
	/** List cursor position */
	//index of the selected row, -1 for none
	public int cursorIndex;
	private int animStep;
	private boolean active3;
	public boolean canBuy;
	public boolean showDetail;
	public boolean canSelect;
	private int dragFrames;
	private int dragAnchor;
	private int[] pointerHistory;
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
	private String footerText;
	public String statusText;
	private ScrollBar scrollBar;
	private int slideDelta;
	private int slideRemainder;
	private boolean buttonPending;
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
	public static String statusMessage;
	private int textLeft;
	private int textTop;
	private int lineCount;
	private int baselineY;
	private int mapCenterX;
	private int mapCenterY;
	private int mapTargetX;
	private int mapTargetY;
	public static boolean mapEnabled;
	private boolean closeRequested;
	private int selectedChat;
	public static ItemList chatHistory;
	private static String[] helpLines;
	public boolean dialogOpen;
	private int chatTarget;
	private Player dialogTarget;
	private boolean exitConfirmed;
	private boolean buyPending;
	private boolean enabled;
	private int countdown;
	/**
	 * Only the main menu's value is read by paint, where -1 selects the tabbed panel.
	 */
	/**
	 * Kind of the closing animation (1 or 0); -1 once it is over
	 */
	public byte pageFlag;
	/**
	 * Id of the entry that is notified
	 */
	public int entryId;
	/**
	 * Animation centre X
	 */
	public int centerX;
	public int centerY;
	/**
	 * Orbit radius
	 */
	private int radius;
	/**
	 * Current angle (degrees)
	 */
	private int angle;
	/**
	 * Base angle
	 */
	private int baseAngle;
	/**
	 * Angle between neighbouring orbit points
	 */
	private int angleStep;
	private int pointCount;
	/**
	 * How fast the angle changes
	 */
	private int angleSpeed;
	/**
	 * X offsets of the orbit points from the centre
	 */
	private int[] orbitX;
	/**
	 * Y offsets of the orbit points from the centre
	 */
	private int[] orbitY;
	/**
	 * Screen X of the orbit points
	 */
	private int[] markerXs;
	/**
	 * Screen Y of the orbit points
	 */
	private int[] markerYs;
	/**
	 * Cycles left
	 */
	private int cyclesLeft;
	/**
	 * In paint, 0 to 3 pick how marker icons are drawn, and below 3 map objects are drawn too.
	 */
	// layout mode set by setMode
	/**
	 * Animation mode
	 */
	private int animMode;
	/**
	 * Frames to wait before the animation starts
	 */
	private int startDelay;
	/**
	 * Frames to pause before the radius changes
	 */
	private int pauseFrames;
	/**
	 * Delay counter
	 */
	private int animDelay;
	/**
	 * While true the radius shrinks and the spin speeds up
	 */
	private boolean expanding;
	/**
	 * Whether the closing phase has begun
	 */
	private boolean endingStarted;
	private boolean showSecondary;
	public boolean orbitDone;
	public short primaryIcon;
	private short rightItemId;
	public short idleIcon;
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
        mapXs = new int[][]{mapXBase, mapXA, mapXB};
        mapYs = new int[][]{mapYBase, mapYA, mapYB};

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
        playerMenu = new ItemList("vPlayerMenu");
        inventoryList = new ItemList("vFriend");
        equipList = new ItemList("vMyGD");
        bagList = new ItemList("vFriendGD");
        topList = new ItemList("vTop");
        rankList = new ItemList("vEnemy");
        flagList = new ItemList("vFlag");

        side = 0;
        mode = -1;
        closeTimer = 0;
        pointerHistory = new int[3];
        dragOriginY = 0;
        dragActive = false;
        dragX = Game.pointerX + mapOffsetX;
        dragY = Game.pointerY + mapOffsetY;
        confirmAction = -1;
        hoverAction = -1;
        hoverIndex = -1;
        footerText = "";
        statusText = "";

        entryNames = new String[]{Lang.option1, Lang.option2, Lang.option3, Lang.option4, Lang.option5, Lang.option6};
        menuColors = new int[]{43520, 14743570, 14155776};

        moneyImage = ImageLoader.loadImage("/mainImage/myTexture2dimgMoney.png");
        diamondImage = ImageLoader.loadImage("/mainImage/myTexture2dimgDiamond.png");
        baselineY = 0;
        pageFlag = -1;
        endingStarted = true;
        showSecondary = false;
        orbitDone = true;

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
        for (int i = 0; i < tabSelections.length; i++) {
            tabSelections[i] = -1;
        }
    }

    /**
     * Returns the map-image x of the current map in the current region, or -1 when the map id is
     * not listed for that region.
     */
    private static int findMapOffsetX() {
        for (int i = 0; i < mapIds[MapInfo.region].length; i++) {
            if (MapInfo.mapId == mapIds[MapInfo.region][i]) {
                return mapXs[MapInfo.region][i];
            }
        }
        return -1;
    }

    private static int findMapOffsetY() {
        for (int i = 0; i < mapIds[MapInfo.region].length; i++) {
            if (MapInfo.mapId == mapIds[MapInfo.region][i]) {
                return mapYs[MapInfo.region][i];
            }
        }
        return -1;
    }

    /**
     * Same lookup as findMapOffsetX, but for the map of the player's current quest. Returns -1
     * with no quest or no match.
     */
    private static int findItemOffsetX() {
        if (Player.myCharacter().quest == null) return -1;
        for (int i = 0; i < mapIds[MapInfo.region].length; i++) {
            if (DialogHelper.questMapIds[Player.myCharacter().quest.index] == mapIds[MapInfo.region][i]) {
                return mapXs[MapInfo.region][i];
            }
        }
        return -1;
    }

    private static int findItemOffsetY() {
        if (Player.myCharacter().quest == null) return -1;
        for (int i = 0; i < mapIds[MapInfo.region].length; i++) {
            if (DialogHelper.questMapIds[Player.myCharacter().quest.index] == mapIds[MapInfo.region][i]) {
                return mapYs[MapInfo.region][i];
            }
        }
        return -1;
    }

    // side: 0 = panel on the left, 1 = panel on the right
    final void open(int side) {
        mode = -1;
        frameWidth = defaultWidth;
        height = Game.screenHeight;
        frameX = 0;
        cursor = 0;
        rowHeight = 24;

        this.side = side;
        if (side == 0) {
            panelX = 2;
            panelY = 80;
            panelWidth = frameWidth - 4;
            viewHeight = height - 96;
            slideX = panelWidth;
            slideTargetX = 0;
            frameX = 0;
        } else if (side == 1) {
            panelWidth = frameWidth - 4;
            // The panel hugs the right edge. With a 480 wide screen, panelX = 480 - 236 = 244.
            panelX = Game.screenWidth - panelWidth;
            panelY = 80;
            viewHeight = height - 96;
            frameX = panelX - 2;
            slideX = -(Game.screenWidth + frameWidth);
            slideTargetX = Game.screenWidth - frameWidth;
        }

        // With the default width of 240: 240 / 5 - 1 = 47, or 52 when there are fewer than five
        // tabs.
        colWidth = frameWidth / 5 - 1;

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

        for (int i = 0; i < tabLabels.length; i++) {
            // Touch screens start with -1 and key input with 0. The same rule sets cursorIndex in
            // the list setups.
            rowFlags[i] = Game.touchMode ? -1 : 0;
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

        scrollBar = null;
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
        menu.cursorIndex = Game.touchMode ? -1 : 0;
        slideTargetX = 0;
        slideX = 0;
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
        if (Player.myCharacter().quest != null && Player.myCharacter().quest.status == 2 && Player.myCharacter().quest.index == 0) {
            NumberFormat.pending = true;
            DialogHelper.messageBox.show(Lang.questNotice, 0);
        }
        actionType = 4;
        tabLabels = allLabels[actionType];
        contentX = panelX + panelWidth / 2 - tabLabels.length * colWidth / 2;
        slideTargetX = 0;
        slideX = 0;
        ItemMenu menu = this;
        if (mapEnabled) {
            // The region image loads only when the region changed. In memoryMode 1 the sprite
            // cache is dropped and a collection is requested before the load, so both images are
            // not held at once.
            if (MapInfo.loadedRegion != MapInfo.region) {
                if (Settings.memoryMode == 1) {
                    SpriteDrawer.cache = null;
                    DialogHelper.cacheLoaded = false;
                    System.gc();
                }
                backgroundImage = ImageLoader.loadImage(new StringBuffer("/img/map").append(MapInfo.region).append(".png").toString());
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
                    menu.mapTargetX = mapXs[MapInfo.region][i] + menu.panelX;
                    menu.mapTargetY = mapYs[MapInfo.region][i] + menu.panelY + 5;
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
        itemCount = Player.myCharacter().rewardSlots.length;
        actionType = 9;
        open(0);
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
        cursorIndex = Game.touchMode ? -1 : 0;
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
        itemCount = Player.myCharacter().tabItems[4].length;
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
        cursorIndex = Game.touchMode ? -1 : 0;
    }

    public final void openSideTab() {
        actionType = 7;
        open(1);
        initBagScroll();
        tabIndex = 0;
    }

    public final void setupPlayerList() {
        rowHeight = 24;
        itemCount = playerMenu.size();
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
        cursorIndex = Game.touchMode ? -1 : 0;
    }

    public final void setupFlagList() {
        actionType = 18;
        open(0);
        rowHeight = 24;
        cursorIndex = Game.touchMode ? -1 : 0;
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
        menu.slideTargetX = 0;
        menu.slideX = 0;
    }

    public final void openFor(Player player) {
        actionType = 10;
        open(0);
        setupPlayerList();
        viewedPlayer = player;
    }

    public final void openTab11() {
        actionType = 11;
        open(0);
        rowHeight = 24;
        cursorIndex = Game.touchMode ? -1 : 0;
        setupFriendList();
    }

    public final void setupEnemyList() {
        actionType = 16;
        open(0);
        rowHeight = 24;
        cursorIndex = Game.touchMode ? -1 : 0;
        ItemMenu menu = this;
        itemCount = rankList.size();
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
        menu.slideTargetX = 0;
        menu.slideX = 0;
    }

    public final void openTopList(byte flag) {
        actionType = 15;
        open(0);
        rowHeight = 24;
        cursorIndex = Game.touchMode ? -1 : 0;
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
        menu.slideTargetX = 0;
        menu.slideX = 0;
        // Any nonzero flag marks the top list as flag-selected.
        flagSelected = flag != 0;
    }

    public final void setupFriendList() {
        itemCount = inventoryList.size();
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
        slideTargetX = 0;
        slideX = 0;
    }

    public final void openTab8() {
        actionType = 8;
        open(0);
        ItemMenu menu = this;
        rowHeight = 24;
        menu.initListScroll();
        menu.cursorIndex = Game.touchMode ? -1 : 0;
        tabIndex = 0;
    }

    public final void openTab1(int mode) {
        actionType = 1;
        open(0);
        initItemScroll();
        tabIndex = 0;
        this.mode = mode;
    }

    public final void openTab2() {
        actionType = 2;
        // When the side tab moves to its own panel, the main menu keeps only its main tabs. The
        // static set is replaced for every instance, so it is written back into allLabels[2]
        // before open reads it.
        if (Game.screenWidth > 2 * defaultWidth) {
            mainTabLabels = new String[][]{Lang.mainTabs};
        } else {
            mainTabLabels = new String[][]{Lang.mainTabs, Lang.sideTabs};
        }
        allLabels[2] = mainTabLabels;
        open(0);

        // Only the list for the tab restored by open is prepared.
        if (tabIndex == 0) {
            initMenuScroll();
        }

        if (tabIndex == 1) {
            initBagScroll();
        }

        // Wide screens show the side tab in a second panel
        if (Game.screenWidth > 2 * defaultWidth) {
            (Game.secondaryMenu = new ItemMenu()).allLabels[7] = new String[][]{{""}};
            Game.secondaryMenu.openSideTab();
            Game.secondaryMenu.resetState();
        }
    }

    public final void openTab12() {
        actionType = 12;
        // The same wide-screen split as openTab2, here for the combine tabs.
        if (Game.screenWidth > 2 * defaultWidth) {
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

        if (Game.screenWidth > 2 * defaultWidth) {
            (Game.secondaryMenu = new ItemMenu()).allLabels[7] = new String[][]{{""}};
            Game.secondaryMenu.openSideTab();
            Game.secondaryMenu.resetState();
        }

        // pageFlag and orbitDone are reset after open so the combine menu starts from -1 and true
        // each time.
        pageFlag = -1;
        orbitDone = true;
    }

    public final void setupMyList() {
        // One row more than combineItems holds.
        itemCount = combineItems.size() + 1;
        rowHeight = 24;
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
        cursorIndex = Game.touchMode ? -1 : 0;
    }

    private void openTab22() {
        actionType = 22;
        open(0);
        ItemMenu menu = this;
        itemCount = toolLabels.length;
        menu.rowHeight = 24;
        menu.cursorIndex = Game.touchMode ? -1 : 0;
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
        slideTargetX = 0;
        slideX = 0;
    }

    public final void openTab21() {
        actionType = 21;
        // The split option table is used whenever a side panel exists.
        if (Game.secondaryMenu != null) {
            optionTable = Lang.optionTableSplit;
        } else {
            optionTable = Lang.optionTable;
        }
        allLabels[21] = optionTable;
        // The sixth option is offered only for accountType 1.
        if (Player.myCharacter().accountType == 1) {
            entryNames = new String[]{Lang.option1, Lang.option2, Lang.option3, Lang.option4, Lang.option5, Lang.option6};
        } else {
            entryNames = new String[]{Lang.option1, Lang.option2, Lang.option3, Lang.option4, Lang.option5};
        }
        open(0);
        if (tabIndex == 0) {
            initPartyScroll();
        }

        if (tabIndex == 1) {
            initItemList();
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
                initMenuLabels();
            } else {
                enterMenu2();
            }
        }
        if (tabIndex == 4) {
            initMenuLabels();
        }
    }

    /**
     * Hover and detail boxes for items, action cards, slots, details and abilities. Each build method
     * replaces box with a new Dialog, so only one box is live at a time.
     */
    private void buildItemText(Item item) {
        this.box = new DialogBox();
        String header = "";
        // The class line appears only when the item is meant for another class. requiredClass
        // values other than 0, 1 and 2 add no header.
        if (item.template.requiredClass != Player.myCharacter().playerClass) {
            if (item.template.requiredClass == 0) {
                header = new StringBuffer(String.valueOf(header)).append("\n|7|1|").append(Strings.firstClassName).toString();
            } else if (item.template.requiredClass == 1) {
                header = new StringBuffer(String.valueOf(header)).append("\n|7|1|").append(Strings.secondClassName).toString();
            } else if (item.template.requiredClass == 2) {
                header = new StringBuffer(String.valueOf(header)).append("\n|7|1|").append(Strings.thirdClassName).toString();
            }
        }
        // attribute 72 is shown as " [+n]" after the item name
        String plusText = "";
        if (item.options != null) {
            for (int i = 0; i < item.options.length; i++) {
                // If attribute 72 occurs more than once, the last value is the one shown.
                if (item.options[i].kind.id == 72) {
                    plusText = new StringBuffer(" [+").append(item.options[i].value).append("]").toString();
                }
            }
        }
        String text = new StringBuffer(String.valueOf(header)).append("|0|1|").append(item.template.name).append(plusText).toString();
        if (item.options != null) {
            for (int i = 0; i < item.options.length; i++) {
                if (item.options[i].kind.key.startsWith("$")) {
                    // "$" attributes are switches: the value picks the line colour
                    String stateLine = item.options[i].describeState();
                    // Switch values other than 0 or 1 add no line.
                    if (item.options[i].value == 1) {
                        text = new StringBuffer(String.valueOf(text)).append("\n|1|1|").append(stateLine).toString();
                    }
                    if (item.options[i].value == 0) {
                        text = new StringBuffer(String.valueOf(text)).append("\n|0|1|").append(stateLine).toString();
                    }
                } else {
                    String line = item.options[i].describe();
                    // Empty descriptions and attribute 72, already in the title, are skipped.
                    if (!line.equals("") && item.options[i].kind.id != 72) {
                        // Attributes 102 and 107 only set star slots on the box and add no text.
                        // Their values are cut to a byte.
                        if (item.options[i].kind.id == 102) {
                            this.box.starSlot = (byte) item.options[i].value;
                            new StringBuffer("STAR SLOT= ").append(this.box.starSlot);
                            Log.trace();
                        } else if (item.options[i].kind.id == 107) {
                            this.box.extraStarSlot = (byte) item.options[i].value;
                            new StringBuffer("STAR SLOT= ").append(this.box.extraStarSlot);
                            Log.trace();
                        } else {
                            text = new StringBuffer(String.valueOf(text)).append("\n|1|1|").append(line).toString();
                        }
                    }
                }
            }
        }
        if (item.template.requiredLevel > 1) {
            String levelText = new StringBuffer(String.valueOf(Strings.requiredLevelLabel)).append(": ").append(item.template.requiredLevel).toString();
            if (item.template.requiredLevel > Player.myCharacter().level) {
                text = new StringBuffer(String.valueOf(text)).append("\n|3|1|").append(levelText).toString();
                text = new StringBuffer(String.valueOf(text)).append("\n|3|1|").append(Strings.playerLevelLabel).append(": ").append(Player.myCharacter().level).toString();
            } else {
                text = new StringBuffer(String.valueOf(text)).append("\n|6|1|").append(levelText).toString();
            }
        } else {
            // An empty line stands in for the level line when no level is required.
            text = new StringBuffer(String.valueOf(text)).append("\n|6|1|").toString();
        }
        // The bonus is worked out and stored on the item as part of building its text.
        item.statDelta = getItemBonus(item);
        text = new StringBuffer(String.valueOf(text)).append("\n--").toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|6|").append(item.template.description).toString();
        // This adds two blank lines, 24 pixels more height, when a second star slot is set.
        if (this.box.extraStarSlot > 0) {
            text = new StringBuffer(String.valueOf(text)).append("\n\n").toString();
        }
        layoutBox(this.box, text);
        this.fallbackIcon = item.template.iconId;
        // Previews from other kinds of box are cleared so they do not carry over.
        this.equipIds = null;
        this.dialogTarget = null;
    }

    /**
     * Every box is 160 wide, so text wraps at 150. Height is 15 - padding + 12 per line + 10;
     * three lines give 15 - 7 + 36 + 10 = 54.
     */
    private void layoutBox(DialogBox dialog, String text) {
        dialog.width = 160;
        dialog.x = 3 + this.frameX;
        dialog.lines = Font.textFont.wrap(text, dialog.width - 10);
        dialog.duration = 10000000;
        dialog.image = null;
        dialog.padding = 7;
        dialog.height = 15 - dialog.padding + (dialog.lines.length * 12) + 10;
        // The box sits just above the pointer.
        dialog.y = Game.pointer.y - dialog.height;
        // keep the box at least 10 pixels below the top edge
        while (dialog.y < 10) {
            dialog.y++;
            Game.pointer.y++;
        }
        dialog.scrollOffset = 0;
        dialog.margin = 10;
    }

    private void buildCardText(ActionEvent listEntry) {
        ItemSlot action;
        this.box = new DialogBox();
        String text = new StringBuffer("|0|").append(listEntry.title).toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|1|").append(ItemSlot.gradeName(listEntry.grade)).toString();
        int i = 0;
        // Linear search for the action whose id matches the card. Every entry must be an Action or
        // the cast fails. With no match, the stat lines are left out and equipIds keeps its
        // earlier value.
        while (i < this.entries.size()) {
            action = (ItemSlot) this.entries.elementAt(i);
            if (listEntry.ownerId != action.memberId) {
                i++;
                continue;
            }
            text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(Strings.ratingLabel).append(": ").append(action.score).toString();
            text = new StringBuffer(String.valueOf(text)).append("\n|5|").append(Strings.primaryBonusLabel).append(": ").append(action.primaryBonus).append(Strings.bonusUnit).toString();
            text = new StringBuffer(String.valueOf(text)).append("\n|5|").append(Strings.secondaryBonusLabel).append(": ").append(action.secondaryBonus).append(Strings.bonusUnit).toString();
            this.equipIds = new int[]{action.modelId, action.colorId, action.variantId};
            break;
        }
        text = new StringBuffer(String.valueOf(text)).append("\n--").toString();
        for (int j = 0; j < listEntry.lines.length; j++) {
            text = new StringBuffer(String.valueOf(text)).append("\n").append(listEntry.lines[j]).toString();
        }
        // Only kind 1 cards show a count as count/countMax.
        if (listEntry.type == 1) {
            text = new StringBuffer(String.valueOf(text)).append("\n|6|").append(Strings.countLabel).append(" ").append(listEntry.count).append("/").append(listEntry.countMax).toString();
        }
        layoutBox(this.box, text);
        this.dialogTarget = null;
    }

    private void buildSlotText(ItemSlot action) {
        String text = new StringBuffer("|0|1|").append(action.name).toString();
        // Grades other than 0, 1 and 2 keep colour 2.
        String gradeColor = "\n|2|1|";
        if (action.role == 0) {
            gradeColor = "\n|7|1|";
        }
        if (action.role == 1) {
            gradeColor = "\n|1|1|";
        }
        if (action.role == 2) {
            gradeColor = "\n|0|1|";
        }
        text = new StringBuffer(String.valueOf(text)).append(gradeColor).append(ItemSlot.gradeName(action.role)).toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|2|1|").append(Strings.levelLabel).append(": ").append(action.level).toString();
        text = new StringBuffer(String.valueOf(text)).append("\n--").toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|5|").append(Strings.primaryBonusLabel).append(": ").append(action.primaryBonus).append(Strings.bonusUnit).toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|5|").append(Strings.secondaryBonusLabel).append(": ").append(action.secondaryBonus).append(Strings.bonusUnit).toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(Strings.ratingLabel).append(": ").append(action.score).toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|6|").append(Strings.costLabel).append(": ").append(action.cost).toString();
        this.box = new DialogBox();
        layoutBox(this.box, text);
        this.equipIds = new int[]{action.modelId, action.colorId, action.variantId};
        this.selectedItem = null;
        this.dialogTarget = null;
    }

    private void buildDetailText(Clan detail) {
        String text = new StringBuffer("|0|").append(detail.name).toString();
        // This pre-wraps the description with the small font. layoutBox then wraps the whole text
        // again with the text font at 150.
        String[] wrapped = Font.smallFont.wrap(detail.description, this.panelWidth - 60);
        for (int i = 0; i < wrapped.length; i++) {
            text = new StringBuffer(String.valueOf(text)).append("\n|2|").append(wrapped[i]).toString();
        }
        text = new StringBuffer(String.valueOf(text)).append("\n--").toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|7|").append(Strings.minLevelLabel).append(": ").append(detail.points).toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|1|").append(Strings.rewardLabel).append(": ").append(detail.reward).toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(Strings.progressLabel).append(": ").append(detail.memberCount).append("/").append(detail.maxMembers).toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(Strings.pendingLabel).append(": 0").toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(Strings.amountLabel).append(": ").append(NumberFormat.format(detail.amount)).toString();
        this.box = new DialogBox();
        layoutBox(this.box, text);
        // iconId is cut to a byte before lookup, and the type's first icon is shown.
        this.fallbackIcon = ItemDb.get((byte) detail.iconId).frames[0];
        this.selectedItem = null;
    }

    private void buildCompareText(Ability ability, Requirement current, Requirement candidate) {
        String text = new StringBuffer("|0|").append(ability.name).toString();
        for (int i = 0; i < ability.lines.length; i++) {
            text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(ability.lines[i]).toString();
        }
        text = new StringBuffer(String.valueOf(text)).append("\n--").toString();
        // A null current means the ability is not learned yet. candidate must then be non-null,
        // and also whenever current is below maxLevel.
        if (current != null) {
            text = new StringBuffer(String.valueOf(text)).append("\n|2|").append(Strings.currentLevelLabel).append(": ").append(current.level).toString();
            // The "#" in the template is replaced by the level's value.
            text = new StringBuffer(String.valueOf(text)).append("\n|5|").append(NumberFormat.replace(ability.valueTemplate, "#", new StringBuffer().append(current.value).toString())).toString();
            // valueType 1 shows the bonus as a percentage.
            text = new StringBuffer(String.valueOf(text)).append("\n|5|").append(Strings.bonusPrefix).append(current.bonus).append(ability.valueType == 1 ? "%" : "").toString();
            text = new StringBuffer(String.valueOf(text)).append("\n|5|").append(Strings.upgradeCostLabel).append(": ").append(current.cost).append(Strings.costUnit).toString();
            text = new StringBuffer(String.valueOf(text)).append("\n--").toString();
            if (current.level == ability.maxLevel) {
                text = new StringBuffer(String.valueOf(text)).append("\n|0|").append(Strings.maxLevelText).toString();
            } else {
                text = new StringBuffer(String.valueOf(text)).append("\n|1|").append(Strings.nextLevelPrefix).append(NumberFormat.format(candidate.requiredLevel)).append(" ").append(Strings.levelSuffix).toString();
                text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(NumberFormat.replace(ability.valueTemplate, "#", new StringBuffer().append(candidate.value).toString())).toString();
            }
        } else {
            text = new StringBuffer(String.valueOf(text)).append("\n|2|").append(Strings.notLearnedText).toString();
            text = new StringBuffer(String.valueOf(text)).append("\n|1|").append(Strings.learnLevelPrefix).append(NumberFormat.format(candidate.requiredLevel)).append(" ").append(Strings.levelSuffix).toString();
            text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(NumberFormat.replace(ability.valueTemplate, "#", new StringBuffer().append(candidate.value).toString())).toString();
            text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(Strings.bonusPrefix).append(candidate.bonus).append(ability.valueType == 1 ? "%" : "").toString();
            text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(Strings.upgradeCostLabel).append(": ").append(candidate.cost).append(Strings.costUnit).toString();
        }
        this.selectedItem = null;
        this.equipIds = null;
        this.dialogTarget = null;
        this.box = new DialogBox();
        layoutBox(this.box, text);
        this.fallbackIcon = 0;
    }

    public final void resetState() {
        // The compact layout puts the close button near the top. Otherwise it goes 19 pixels in
        // from the bottom-right corner.
        if (Game.compactLayout) {
            this.closeButton.x = 156;
            this.closeButton.y = 3;
        } else {
            this.closeButton.x = Game.screenWidth - 19;
            this.closeButton.y = Game.screenHeight - 19;
        }
        this.closeButton.pressed = false;
        DialogBox.current = null;
        Overlay.clear();
        // The menu starts active with 20 open ticks. Any open dialog and overlay are dropped.
        this.closeTimer = 20;
        this.active = true;
        this.closeRequested = false;
        Resources.reset();
    }

    public final void handleInput() {
        if (this.chatPanel != null && this.chatPanel.visible) {
            // Key 12 or a tap fires the left button, and key 13 or a tap fires the right button.
            if (this.chatPanel.okButton != null && (Game.keyPressed[12] || Hit.isTouched(this.chatPanel.okButton)) && this.chatPanel.okButton != null) {
                this.chatPanel.okButton.press();
            }
            if (this.chatPanel.cancelButton != null && (Game.keyPressed[13] || Hit.isTouched(this.chatPanel.cancelButton)) && this.chatPanel.cancelButton != null) {
                this.chatPanel.cancelButton.press();
            }
            // visible is checked again because a button action may have hidden the panel. A typed
            // key is passed on once and then consumed.
            if (this.chatPanel.visible && Game.pendingKey != 0) {
                this.chatPanel.handleKey(Game.pendingKey);
                Game.pendingKey = 0;
            }
            // While the panel is shown, all keys and the pointer are cleared, even when the panel
            // was just hidden, so nothing below reacts to them.
            Game.resetKeys();
            Game.resetPointer();
        }
    }

    /**
     * Item and trade menu panel. updateInput handles input once per frame and drawList paints the trade
     * lists. A trade can use two instances: Game.inventoryScreen for the own side and Game.secondaryMenu
     * for the partner.
     */
    /**
     * Per-frame input handler. The guards run in a fixed order: an open chat prompt takes all
     * input before the menu's own flags are checked. Every path except the close paths and the two
     * early returns in the switch ends by clearing keys and pointer, so input is consumed once.
     */
    public final void updateInput() {
        if (!Game.inventoryScreen.orbitDone) {
            return;
        }
        if (GameFlags.inputLocked) {
            return;
        }
        if (this.chatState != null && this.chatState.visible) {
            final ChatState state = this.chatState;
            // Key 12 or a tap confirms the prompt. Key 13 or a tap on the cancel button cancels
            // it.
            if (state.okButton != null && (Game.keyPressed[12] || Hit.isTouched(state.okButton))) {
                state.okButton.press();
            }
            if (state.cancelButton != null && (Game.keyPressed[13] || Hit.isTouched(state.cancelButton))) {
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
            }
            // The prompt swallows all input so the menu underneath cannot react while it is
            // shown.
            Game.resetKeys();
            Game.resetPointer();
            return;
        }
        if (this.closeRequested) {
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
                    this.slideTargetX = 0;
                    this.slideX = 0;
                }
            }
            if (Game.keyPressed[12] || Game.keyPressed[5]) {
                // A positive action on actionButton is dispatched directly. Otherwise the confirm
                // is deferred through actionDelay.
                if (this.actionButton.actionId > 0) {
                    this.perform(this.actionButton.actionId, this.actionButton.param);
                }
                else {
                    this.actionDelay = 2;
                }
            }
            // A press outside the panel closes only a lone primary menu. When the secondary trade
            // menu is open, or a drag is in progress, it does not close.
            if (equals(Game.inventoryScreen) && Game.secondaryMenu == null && Game.pointerPressed && !Game.isPointerIn(this.frameX, 0, this.frameWidth, this.height) && !this.confirmPending) {
            	this.leaveScreen();
                return;
            }
            int prevTab;
            // Tab switching is blocked while a text drag or a map drag is active, so a drag cannot
            // change tabs.
            if (!this.active3
                && (this.scrollBar == null || !this.scrollBar.dragging)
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
                    if (Game.isPointerIn(this.contentX + i * this.colWidth, 52, this.colWidth - 1, 25)) {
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

                        case 0: {
                            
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
                            break;
                        }
                        case 1: {
                            this.initItemScroll();
                            break;
                        }
                        case 2: {
                            if (this.tabIndex == 0) {
                            	this.initMenuScroll();
                            }
                            if (this.tabIndex == 1) {
                            	this.initBagScroll();
                            }
                            break;
                        }
                        case 3: {
                            this.initSkillScroll();
                            break;
                        }
                        case 12: {
                            if ((this.tabIndex == 0)) {
                            	this.setupMyList();
                            }
                
                            if ((this.tabIndex == 1)) {
                            	this.initBagScroll();
                            }
                            break;
                        }
                        case 13: {
                            if ((this.tabIndex == 0)) {
                                // In a trade, tab 0 shows the bag on the own side and the
                                // partner's offer on the other menu.
                                if (this.equals(Game.inventoryScreen)) {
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
                            break;
                        }
                        case 21: {
                            if ((this.tabIndex == 0)) {
                            	this.initPartyScroll();
                            }
                
                            if ((this.tabIndex == 1)) {
                            	this.initItemList();
                            }
                            
                            if ((this.tabIndex == 2)) {
                            	this.initBagScroll();
                            }
                            break;
                        }
                        case 25: {
                            this.initSubMenu();
                            break;
                        }
                    }
                    
                    // Setup calls such as resetLayout reset cursorIndex. This restores the row
                    // stored for the tab afterwards.
                    this.cursorIndex = this.rowFlags[this.tabIndex];
                }
            }
            switch (this.actionType) {
                case 0: {
                    if ((this.tabIndex == 0)) {
                        // The detail text scrolls 5 px per frame while up or down is held.
                        if (Game.keyDown[2]) {
                            this.detailScroll -= 5;
                        }
                        if (Game.keyDown[8]) {
                            this.detailScroll += 5;
                        }
                        if (this.detailScroll < 0) {
                            this.detailScroll = 0;
                        }
                        // The scroll limit is the text height minus the visible area. lineCount
                        // 10 and viewHeight 100 give 120 - 40 = 80, and short text gives 0. This
                        // local shadows the field maxScroll.
                        int maxScroll = this.lineCount * 12 - (this.viewHeight - 60);
                        if (maxScroll < 0) {
                            maxScroll = 0;
                        }
                        if (this.detailScroll > maxScroll) {
                            this.detailScroll = maxScroll;
                        }
                        if (this.scrollBar != null) {
                            // In touch mode the scrollBar keeps its dragged offset. Only key mode
                            // pushes detailScroll into it.
                            if (!Game.touchMode) {
                                this.scrollBar.offset = this.detailScroll;
                            }
                            this.scrollBar.update();
                        }
                        // The hit box is a 70 x 30 button centred horizontally near the panel
                        // bottom. The bottom margin is 20 on screens taller than 300 px, and 15
                        // otherwise.
                        final int buttonX = this.panelX + this.panelWidth / 2 - 35;
                        int bottomMargin;
                        if (Game.screenHeight > 300) {
                            bottomMargin = 20;
                        }
                        else {
                            bottomMargin = 15;
                        }
                        final int buttonY = this.panelY + this.viewHeight - bottomMargin - 15;
                        final int pointerX = Game.pointerX;
                        final int pointerY = Game.pointerY;
                        this.hoverAction = -1;
                        if (ItemMenu.mapEnabled) {
                            DialogHelper.refresh();
                            // The button reacts only while no dialog is showing and the text is
                            // not being dragged.
                            if (!DialogHelper.isBlocked() && pointerX >= buttonX && pointerX <= (buttonX + 70) && pointerY >= buttonY && pointerY <= buttonY + 30) {
                                if (this.scrollBar == null || !this.scrollBar.dragging) {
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
                        Game.resetPointer();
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
                                    if (this.cursorIndex > 1 && this.showDetail && this.currentEntry.buttons != null && this.animStep < 0) {
                                        this.animStep = this.currentEntry.buttons.length - 1;
                                    }
                                }
                                else if (Game.keyPressed[6]) {
                                    this.currentEntry = this.selectedRecipe();
                                    ++this.animStep;
                                    if (this.cursorIndex == 0 && this.animStep > this.slotTypes.length - 1) {
                                        this.animStep = 0;
                                    }
                                    if (this.cursorIndex > 1 && this.showDetail && this.currentEntry.buttons != null && this.animStep > this.currentEntry.buttons.length - 1) {
                                        this.animStep = 0;
                                    }
                                }
                            }
                        }
                    }
                    if ((this.tabIndex == 4)) {
                    	this.handleScrollInput();
                    }
                    break;
                }

                case 1: {
                    this.handleScrollInput();
                    break;
                }

                case 7: {
                    this.handleScrollInput();
                    break;
                }

                case 8: case 24: {
                    this.handleScrollInput();
                    break;
                }

                case 9: {
                    this.handleScrollInput();
                    break;
                }

                case 3: {
                    this.handleScrollInput();
                    break;
                }
                case 11: case 16: {
                    this.handleScrollInput();
                    break;
                }
                case 19: {
                    this.handleScrollInput();
                    break;
                }
                case 10: {
                    this.handleScrollInput();
                    break;
                }

                case 15: {
                    this.handleScrollInput();
                    break;
                }

                case 17: case 25: {
                    this.handleScrollInput();
                    break;
                }
                case 18: {
                    this.handleScrollInput();
                    break;
                }
                case 23: {
                    this.handleScrollInput();
                    break;
                }
                case 20: {
                    this.handleScrollInput();
                    break;
                }
                case 2: {
                    this.handleScrollInput();
                    break;
                }
                case 4: {
                    // Pan the view with the keys or by dragging the pointer
                    if (Game.keyDown[2]) {
                        this.mapTargetY -= 5;
                        this.mapOffsetY = this.mapTargetY - (this.panelY + this.viewHeight / 2);
                        // The target is held within panelY..panelY+200 vertically and 16..250
                        // horizontally.
                        if (this.mapTargetY < this.panelY) {
                            this.mapTargetY = this.panelY;
                        }
                    }
                    if (Game.keyDown[8]) {
                        this.mapTargetY += 5;
                        this.mapOffsetY = this.mapTargetY - (this.panelY + this.viewHeight / 2);
                        if (this.mapTargetY > this.panelY + 200) {
                            this.mapTargetY = this.panelY + 200;
                        }
                    }
                    if (Game.keyDown[4]) {
                        this.mapTargetX -= 5;
                        this.mapOffsetX = this.mapTargetX - this.panelWidth / 2;
                        if (this.mapTargetX < 16) {
                            this.mapTargetX = 16;
                        }
                    }
                    if (Game.keyDown[6]) {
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
                        this.dragX = Game.dragStartX + this.mapOffsetX;
                        this.dragY = Game.dragStartY + this.mapOffsetY;
                    }
                    if (Game.pointerReleased) {
                        this.confirmPending = false;
                    }
                    // The offset is clamped to 0..mapMaxX horizontally and 0..mapMaxY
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
                    if (this.mapOffsetY > this.mapMaxY) {
                        this.mapOffsetY = this.mapMaxY;
                    }
                    Game.resetPointer();
                    // Returns before the shared clear at the end, so held keys stay set for the
                    // next frame.
                    return;
                }
                case 12: {
                	if (this.tabIndex == 0) {
                		this.handleScrollInput();
                		this.confirmAction = -1;
                		// The row right after the last combine entry acts as a button. Releasing
                		// on it sets confirmAction to 1 and consumes the release.
                		if (this.cursorIndex == this.combineItems.size() && Game.pointerReleased) {
                			Game.pointerReleased = false;
                			this.confirmAction = 1;
                		}
                	}
                	if (this.tabIndex == 1) {
                		this.handleScrollInput();
                	}
                    break;
                }

                case 13: {
                	if (this.tabIndex == 0) {
                		if (this.equals(Game.inventoryScreen)) {
                			this.handleScrollInput();
                		}
                		if (this.equals(Game.secondaryMenu)) {
                			this.handleScrollInput();
                		}
                	}
                	if (this.tabIndex == 1 || this.tabIndex == 2) {
    					this.handleScrollInput();
                    }
                    break;
                }

                case 14: {
                    this.handleScrollInput();
                    break;
                }
                case 21: {
					if (this.tabIndex == 0) {
						this.handleScrollInput();
                    }
                    if (this.tabIndex == 1) {
    					this.handleScrollInput();
                    }
                    if (this.tabIndex == 2) {
						this.handleScrollInput();
                    }
                    break;
                }
            }
            Game.resetKeys();
            Game.resetPointer();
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
    public final void openTrade(Player partner) {
        this.actionType = 13;
        this.allLabels[this.actionType] = ItemMenu.groupTabLabels;
        this.closing = false;
        this.inLockMode = false;
        this.partnerReady = false;
        this.equipList.removeAllElements();
        this.bagList.removeAllElements();
        this.buyAmount = 0;
        this.partnerGold = 0;
        // With room for two panels the other side gets its own menu
        if (Game.screenWidth > 2 * ItemMenu.defaultWidth) {
            (Game.secondaryMenu = new ItemMenu()).actionType = 13;
            // Labels are stored under this menu's actionType, which was set to 13 above, so both
            // menus index the same slot.
            Game.secondaryMenu.allLabels[this.actionType] = new String[][]{Lang.lastTabs};
            Game.secondaryMenu.open(1);
            Game.secondaryMenu.resetLayout(false);
            Game.inventoryScreen.allLabels[this.actionType] = new String[][]{Lang.sideTabs, Lang.middleTabs};
            Game.secondaryMenu.resetState();
            Game.secondaryMenu.viewedPlayer = partner;
        }
        // Only the primary menu is opened here. The secondary menu was already opened on tab 1
        // above.
        if (this.equals(Game.inventoryScreen)) {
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
        this.viewedPlayer = partner;
    }

    /**
     * Draws a trade list. equipView picks equipList, with buyAmount and the lock/accept controls.
     * Otherwise it draws bagList, with partnerGold and partner status. The last three rows are
     * fixed: money, lock/status, and ready/accept.
     */
    private void drawList(Graphics graphics, boolean equipView) {
        graphics.setColor(16711680);
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        // Rows are laid out in list coordinates and shifted up by the scroll. The clip keeps them
        // inside the panel.
        graphics.translate(0, -this.scrollOffset);
        final Vector itemList;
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
                    graphics.fillRect(x, currentY, this.panelWidth, height);
                    if (!this.inLockMode) {
                    	if (!this.partnerReady) {
                    		Font.headerFont.drawString(graphics, String.valueOf(Strings.partnerPrefix) + Strings.notReadySuffix, this.panelX + this.panelWidth / 2, currentY + height / 2 - 4, 2);
                    	}
                    	else {
                    		Font.headerFont.drawString(graphics, String.valueOf(Strings.partnerPrefix) + Strings.readySuffix, this.panelX + this.panelWidth / 2, currentY + height / 2 - 4, 2);
                    	}
                    }
                    else if (this.partnerReady) {
                    	graphics.setColor(15196114);
                        graphics.fillRect(x, currentY, this.panelWidth, height);
                        graphics.drawImage((counter == this.cursorIndex) ? DialogHelper.buttonSelected : DialogHelper.buttonNormal, this.panelX + this.panelWidth - 5, currentY + 2, Anchor.TOP_RIGHT);
                        Font font = (counter == this.cursorIndex) ? Font.selectedFont : Font.normalFont;
                        font.drawString(graphics, Strings.acceptLabel, this.panelX + this.panelWidth - 22, currentY + 7, 2);
                        Font.headerFont.drawString(graphics, String.valueOf(Strings.partnerPrefix) + Strings.readySuffix, this.panelX + 5, currentY + height / 2 - 4, 0);
                    }
                    else {
                    	Font.headerFont.drawString(graphics, String.valueOf(Strings.partnerPrefix) + Strings.notReadySuffix, this.panelX + this.panelWidth / 2, currentY + height / 2 - 4, 2);
                    }
                }
            }
            else if (counter == this.itemCount - 2) {
            	if (equipView) {
            		graphics.setColor(15196114);
                    graphics.fillRect(x, currentY, this.panelWidth, height);
                    if (!this.closing) {
                    	if (!this.inLockMode) {
                    		graphics.drawImage((counter == this.cursorIndex) ? DialogHelper.buttonSelected : DialogHelper.buttonNormal, this.panelX + this.panelWidth - 5, currentY + 2, Anchor.TOP_RIGHT);
                            final Font font = (counter == this.cursorIndex) ? Font.selectedFont : Font.normalFont;
                            font.drawString(graphics, Strings.lockLabel, this.panelX + this.panelWidth - 22, currentY + 7, 2);
                            Font.headerFont.drawString(graphics, String.valueOf(Strings.offerPrefix) + Strings.notReadySuffix, this.panelX + 5, currentY + height / 2 - 4, 0);
                    	}
                    	else {
                    		graphics.drawImage((counter == this.cursorIndex) ? DialogHelper.buttonSelected : DialogHelper.buttonNormal, this.panelX + this.panelWidth - 5, currentY + 2, Anchor.TOP_RIGHT);
                            final Font font = (counter == this.cursorIndex) ? Font.selectedFont : Font.normalFont;
                            font.drawString(graphics, Strings.unlockLabel, this.panelX + this.panelWidth - 22, currentY + 7, 2);
                            Font.headerFont.drawString(graphics, String.valueOf(Strings.offerPrefix) + Strings.readySuffix, this.panelX + 5, currentY + height / 2 - 4, 0);
                    	}
                    }
                }
            	else {
            		if (!this.partnerReady) {
            			Font.normalFont.drawString(graphics, Strings.partnerNotReady, this.panelX + this.panelWidth / 2, currentY + height / 2 - 4, 2);
                    }
            		else {
            			Font.normalFont.drawString(graphics, Strings.partnerReady, this.panelX + this.panelWidth / 2, currentY + height / 2 - 4, 2);
                    }
            	}
            }
            else if (counter == this.itemCount - 3) {
                // Money row
                graphics.setColor(this.inLockMode ? 13748667 : ((counter == this.cursorIndex) ? 16383818 : 15196114));
                graphics.fillRect(currentX, currentY, width, height);
                graphics.setColor(this.inLockMode ? 13748667 : ((counter == this.cursorIndex) ? 7300181 : 9993045));
                graphics.fillRect(x, y, 34, height);
                graphics.drawImage(this.moneyImage, x + 17, y + height / 2, Anchor.CENTER);
                // The own side shows buyAmount and the other side shows partnerGold.
                Font.itemFont.drawString(graphics, String.valueOf(NumberFormat.format(equipView ? this.buyAmount : this.partnerGold)) + " " + Strings.goldUnit, currentX + 5, currentY + 11, 0);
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
                graphics.fillRect(x, y, 34, height);
                if (item != null) {
                	String suffix = "";
                    if (item.options != null) {
                    	// Option kind 72 adds a " [+value]" suffix to the name. If several match,
                    	// the last one wins.
                    	for (int i = 0; i < item.options.length; i++) {
                    		if (item.options[i] != null && item.options[i].kind.id == 72) {
                    			suffix = " [+" + item.options[i].value + "]";
                    		}
                    	}
                    }
                    Font.itemFont.drawString(graphics, item.template.name + suffix, currentX + 5, currentY + 1, 0);
                	String optionText = "";
                    if (item.options != null) {
                    	// The first option is always listed. Later options skip kinds 102 and 107
                    	// and are joined with commas.
                    	if (item.options.length > 0) {
                    		if (item.options[0] != null) {
                    			optionText = String.valueOf(optionText) + item.options[0].describe();
                    		}
                    	}
                    	Font font = Font.statFont;
                    	// Negative usability switches to the negative stat font, except for
                    	// category 5.
                    	if (item.durability < 0 && item.template.category != 5) {
                            font = Font.statNegativeFont;
                    	}
                    	if (item.options.length > 1) {
                    		for (int i = 1; i < item.options.length; i++) {
                    			if (item.options[i] != null && item.options[i].kind.id != 102 && item.options[i].kind.id != 107) {
                    				optionText = String.valueOf(optionText) + "," + item.options[i].describe();
                    			}
                    		}
                    	}
                        font.drawString(graphics, optionText, currentX + 5, currentY + 11, 0);
                    }
                    // With a quantity above 1, the icon shifts 8 px left to make room for the "xN"
                    // count.
                    SpriteDrawer.draw(graphics, item.template.iconId, x + 17 - ((item.quantity > 1) ? 8 : 0), y + height / 2, 0, Anchor.CENTER);
                    if (item.quantity > 1) {
                        Font.countFont.drawString(graphics, "x" + item.quantity, x + 34 - 15, y + 6, 0);
                    }
                }
            }
        }
        this.drawScrollArrows(graphics);
    }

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
			if ((currentEntry != null) && (currentEntry.buttons != null)) {
				// Ingredient cells are 40 px wide, right-aligned with a 2 px margin.
				top = panelX + panelWidth - 2 - currentEntry.buttons.length * 40;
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

		if (Game.keyPressed[2]) {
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
				// wrapping the cursor. Below page 0 it wraps to page pageCounts[tabIndex] - 1.
				if ((equals(Game.inventoryScreen)) && (mode == 2)
						&& (tabIndex <= 3)
						&& (pageCounts[tabIndex] > 1)) {
					ScreenHelper.showWaiting();
					if (currentPages[tabIndex] <= 0) {
						ChatManager.getInstance().sendShopTrade((byte) 4,
								-1, (byte) tabIndex,
								pageCounts[tabIndex] - 1, -1);
					} else {
						ChatManager.getInstance().sendShopTrade((byte) 4,
								-1, (byte) tabIndex,
								currentPages[tabIndex] - 1, -1);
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
		} else if (Game.keyPressed[8]) {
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
				if ((equals(Game.inventoryScreen)) && (mode == 2)
						&& (tabIndex <= 3)
						&& (pageCounts[tabIndex] > 1)) {
					ScreenHelper.showWaiting();
					if (currentPages[tabIndex] >= pageCounts[tabIndex] - 1) {
						ChatManager.getInstance().sendShopTrade((byte) 4,
								-1, (byte) tabIndex, 0, -1);
					} else {
						ChatManager.getInstance().sendShopTrade((byte) 4,
								-1, (byte) tabIndex,
								currentPages[tabIndex] + 1, -1);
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
			if ((cursorIndex == itemCount - 1) || (cursorIndex == 0)) {
				scrollOffset = scrollPos;
			}
		}
		/* Scrolling */
		if (Game.pointerDown) {
			int delta;
			animating = false;
			if (!confirmPending && Game.isPointerIn(panelX, panelY, panelWidth, viewHeight)) {
				int idx;
				// pointerHistory is a pointer Y history with index 0 newest. Filling it with the press
				// position makes the first deltas zero.
				for (idx = 0; idx < pointerHistory.length; idx++) {
					pointerHistory[idx] = Game.pointerY;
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
				if (((delta = Game.pointerY - pointerHistory[0]) != 0)
						&& (cursorIndex != -1)) {
					cursorIndex = -1;
					animStep = -1;
				}

				for (idx = pointerHistory.length - 1; idx > 0; idx--) {
					pointerHistory[idx] = pointerHistory[idx - 1];
				}
				pointerHistory[0] = Game.pointerY;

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
			} 
		} 

		/* Release */
		if (Game.pointerReleased && confirmPending) {
			animating = true;
			int dragDistance = Game.pointerY - pointerHistory[0];
			Game.pointerReleased = false;
			dragDistance = Math.abs(dragDistance);

			// A tap means the pointer stayed within 20 px of both the last frame and the press
			// point, with no fling running.
			if ((dragDistance < 20) && (Math.abs(Game.pointerY - dragAnchor) < 20) && (!dragging)) {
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
					// pointerHistory history. Only a flick of more than 10 px starts momentum, capped at
					// 10 px per frame; the sign is inverted because dragging down scrolls up.
					int speed = Game.pointerY - pointerHistory[0]
							+ (pointerHistory[0] - pointerHistory[1])
							+ (pointerHistory[1] - pointerHistory[2]);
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
		if (Game.config.enabled && (Player.myCharacter().guild != null)
				&& (Player.myCharacter().guild.rank >= 2)) {
			menuLabels = new String[] { Strings.menuStatus, Strings.menuBag,
					Strings.menuSkills, Strings.menuQuests, Strings.menuFriends,
					Strings.menuTeam, Strings.menuSettings, Strings.menuSystem, Strings.menuGuild };
			if (Player.myCharacter().extendedMenu) {
				menuLabels = new String[] { Strings.menuStatus, Strings.menuBag,
						Strings.menuPet, Strings.menuSkills, Strings.menuQuests,
						Strings.menuFriends, Strings.menuTeam, Strings.menuSettings, Strings.menuSystem,
						Strings.menuGuild };
			}
		} else {
			menuLabels = new String[] { Strings.menuStatus, Strings.menuBag,
					Strings.menuSkills, Strings.menuQuests, Strings.menuFriends,
					Strings.menuTeam, Strings.menuSettings, Strings.menuSystem };
			if (Player.myCharacter().extendedMenu) {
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

	/** Refreshes the data the menu shows */
	public final void refreshMenu() {
		if (canBuy) {
			// The row count is two more than the entries listed.
			itemCount = (itemSlots == null ? 2 : itemSlots.length + 2);
			footerText=Strings.shopListTitle;
		} else if (canSelect) {
			statusText = "";
			itemCount = (memberList == null ? entries.size()
					: memberList.size()) + 2;
			footerText=new StringBuffer(String.valueOf(Strings.shopOf)).append(" ").append(selectedClan != null ? selectedClan.name : Player
					.myCharacter().clan.name).toString();
		} else if (showDetail) {// the shop's details
			itemCount = ActionEvent.events.size() + 2;
			footerText=Strings.shopDetailTitle;
			statusText = "";
		}
		if (Player.myCharacter().clan == null) {
			labelGrid = new String[][] { Strings.setupShopLabels, Strings.browseShopLabels };
		} else if (!canSelect) {
			if (entries.size() > 1) {
				labelGrid = new String[][] { Strings.prevPageLabels,
						Strings.nextPageLabels, Strings.leaveLabels };
			} else {
				labelGrid = new String[][] { Strings.leaveLabels };
			}
		} else if (Player.myCharacter().clanRole > 0) {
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
		if (Player.myCharacter().clan != null) {
			showDetail = true;
			canSelect=false;
			canBuy=false;
		} else {
				showDetail = false;
				canSelect = false;
				canBuy = true;
		}
		if (Player.myCharacter().clan != null) {
			itemCount = ActionEvent.events.size() + 2;
		}
		refreshMenu();
		animStep = -1;
		if (chatPanel == null) {
			chatPanel = new DetailInfo();
			chatPanel.input.y = Game.screenHeight - 35
					- DetailInfo.getInstance().input.height;
			chatPanel.layout();
			chatPanel.listener = Game.inventoryScreen;
		}
		if (Player.myCharacter().clan == null) {
			statusText = Strings.noShopHint;
			ChatManager.getInstance().sendText("");

		}

		// Restores the cursor saved for this tab; touch mode always starts with no selection.
		cursorIndex = rowFlags[tabIndex];
		if (Game.touchMode) {
			cursorIndex = -1;
		}

	}

	public final void initListScroll() {
		itemCount = chatList.size()+1;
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
		slideTargetX=0;
		slideX = 0;
	}

	public final void initItemScroll() {
		rowHeight = 24;
		if ((tabIndex != tabLabels.length - 1)
				|| (Game.secondaryMenu != null)
				|| mode == 2) {
			itemCount = Player.myCharacter().tabItems[tabIndex].length;
		} else {
			itemCount = Player.myCharacter().equipItems.length
					+ Player.myCharacter().bagItems.length;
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
		itemCount = 6 + Player.myCharacter().skills.length;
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

	final void initSkillScroll() {
		rowHeight = 24;
		itemCount = DialogHelper.getInstance().rows.length;
		maxScroll = itemCount * rowHeight - viewHeight ;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		scrollOffset =scrollPos=0;

		if (Game.touchMode) {
			cursorIndex = -1;
		} else {
			cursorIndex = 0;
		}
	}

	public void initMenuScroll() {
		itemCount = Player.myCharacter().quickItems.length;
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
		Item[] bagItems = Player.getCompanion().bagItems;
		Requirement[] itemInfos = Player.getCompanion().itemInfos;
		itemCount = bagItems.length + itemInfos.length;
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

	public void initBagScroll() {
		rowHeight = 24;
		Item[] bagItems = Player.myCharacter().bagItems;
		Item[] equipItems = Player.myCharacter().equipItems;
		itemCount = bagItems.length + equipItems.length;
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

	// Update
	private void updateScroll() {
		if (closeTimer > 0) {
			closeTimer--;
		}
		// animating is set only on release. Overscrolling more than 50 px past the top or bottom
		// requests the previous or next page, wrapping between the first and last. Clearing
		// animating keeps it to one request.
		if (animating && (equals(Game.inventoryScreen)) && (mode == 2)
				&& (pageCounts[tabIndex] > 1)) {
			if (scrollOffset < -50) {
				ScreenHelper.showWaiting();
				animating = false;
				if (currentPages[tabIndex] <= 0) {
					ChatManager.getInstance().sendShopTrade((byte) 4,
							-1, (byte) tabIndex,
							pageCounts[tabIndex] - 1, -1);
				} else {
					ChatManager.getInstance().sendShopTrade((byte) 4,
							-1, (byte) tabIndex,
							currentPages[tabIndex] - 1, -1);
				}
			} else if (scrollOffset > maxScroll + 50) {
				animating = false;
				ScreenHelper.showWaiting();
				if (currentPages[tabIndex] >= pageCounts[tabIndex] - 1) {
					ChatManager.getInstance().sendShopTrade((byte) 4,
							-1, (byte) tabIndex, 0, -1);
				} else {
					ChatManager.getInstance().sendShopTrade((byte) 4,
							-1, (byte) tabIndex,
							currentPages[tabIndex] + 1, -1);
				}
			}
		}

		// Eases slideX toward slideTargetX in eighths of a pixel. The difference is shifted left
		// before being added (the minus binds tighter than the shift), then the accumulated value
		// is shifted right by 3, so slideX moves half the gap each frame. Example: a gap of 100
		// gives 400, so slideX moves 50 and the remainder 400 & 15 = 0 carries over.
		if ((slideX != slideTargetX) && (!confirmPending)) {
			slideDelta = slideTargetX - slideX << 2;
			slideRemainder+=slideDelta;
			slideX +=slideRemainder >> 3;
			slideRemainder&=15;
		}
		// Snaps the last few pixels so the easing always ends exactly on target.
		if (Math.abs(slideTargetX - slideX) < 10) {
			slideX = slideTargetX;
		}

		if (closeRequested) {
            closeRequested = false;
			slideTargetX = panelWidth;
		}
		// Once the panel has slid out to within 10 px of panelWidth and no buy is in progress, the
		// window closes. Combine items are unmarked before the list is emptied.
		if ((slideTargetX >= panelWidth - 10) && (slideX >= panelWidth - 10) && (side == 0)) {
			active = false;
			ItemMenu menu = this;
			for (int j = 0; j < menu.combineItems.size(); j++) {
				((Item) menu.combineItems.elementAt(j)).marked = false;
			}
			menu.combineItems.removeAllElements();
			if (exitConfirmed) {
				exitConfirmed = false;
				// The choice is sent only while the player has hp and state is not 14.
				if ((Player.myCharacter().hp > 0)
						&& (Player.myCharacter().state != 14)) {
					ScreenHelper.showWaiting();
					if (actionType == 3) {
						ChatManager.getInstance().changeZone(cursorIndex);
					} else if (actionType == 14) {
						ChatManager manager = ChatManager.getInstance();
						int index = this.cursorIndex;
						HitTester.markBusy();
						DataPacket message = null;
						try {
							(message = new DataPacket((byte) -91)).output.writeByte(index);
							ChatManager.getInstance().session.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							message.close();
						}
					}
				}
			}
			if (buttonPending) {
				buttonPending = false;
				((Button) playerMenu.elementAt(cursorIndex))
							.press();
			}
			playerMenu.removeAllElements();
			viewedPlayer = null;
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
		// bits carried in scrollRemainder. Example: a gap of 80 gives 320, so scrollOffset moves 20.
		// scrollPos is clamped but scrollOffset is not, which makes an overscroll spring back
		// here.
		if ((scrollOffset != scrollPos) && (!confirmPending)) {
			scrollStep=(scrollPos - scrollOffset) << 2;
			scrollRemainder+=scrollStep;
			scrollOffset+=scrollRemainder >> 4;
			scrollRemainder&=15;
		}

		// Saved every frame so returning to this tab restores the position.
		savedScrolls[tabIndex] = scrollOffset;
	}

	private void drawMarketList(Graphics painter) {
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

			PackageInfo info = (PackageInfo) topList.elementAt(row);

			FrameSet image = DialogHelper.iconSets[info.iconId];
			SpriteDrawer.draw(painter,
					image.frames[Player.frameTable[0][0][0]].imageId,
					left +image.frames[Player.frameTable[0][0][0]].offsetX,
					top + 3
							+  image.frames[Player.frameTable[0][0][0]].offsetY, 0, 0);
			// Resets the clip each row after the icon is drawn.
			painter.setClip(panelX, panelY+scrollOffset,panelWidth,viewHeight);

			// The player's own listings use the highlight font.
			if (info.ownerId != Player
					.myCharacter().charId) {
				Font.plain.drawString(painter, info.name,
						rightX + 5, rowY,
						0);
			} else {
				Font.highlight.drawString(painter, info.name,
						rightX + 5, rowY,
						0);
			}

			Font.detail.drawString(painter, info.detail, rightX
					+rightW - 5, rowY + 11,
					1);
			Font.caption.drawString(painter, new StringBuffer(String.valueOf(Strings.priceLabel)).append(": ")
					.append(info.price).toString(),
					rightX + 5, rowY + 11, 0);
		}
		drawScrollArrows(painter);
	}

    /**
     * A sliding panel that paints either the main menu's map view or a tabbed panel. The tabbed panel
     * has a header, a list body chosen by actionType and tabIndex, a bottom money bar, and a detail box.
     */
    /**
     * The drawing order is the header, tabs, bottom bar, list body, foreground, detail box, close
     * button and popup. Later layers cover earlier ones.
     */
    public final void paint(Graphics g) {
        // Translation on g accumulates across calls, so it is first reset to the origin and then
        // shifted by frameX - slideX. The map branch adds the camera offset and returns without
        // undoing it, so the next paint depends on this reset.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-slideX, 0);
        g.translate(frameX, 0);
        // The map view is chosen by the main menu's pageFlag, not by this menu's own. While it is
        // anything but -1, any menu other than the main menu paints nothing at all, not even its
        // frame or tabs.
        if (Game.inventoryScreen.pageFlag != -1) {
            // map view: world, objects on this map and the markers
            if (equals(Game.inventoryScreen)) {
                Graphics gfx = g;
                ItemMenu menu = this;
                World.updateCamera();
                World.drawBackground(gfx);
                Graphics canvas = gfx;
                ItemMenu view = menu;
                // canvas and gfx are the same object as g. This camera offset therefore stays in
                // force for every later draw in this branch, including the icons drawn through gfx
                // below.
                canvas.translate(-DialogHelper.cameraX, -DialogHelper.cameraY);
                // Mode 3 shows the marker without any map objects. Modes below 3 also draw every
                // object whose mapId matches, each with its name tag raised by the object's
                // height.
                if (view.animMode < 3) {
                    for (int i = 0; i < DialogHelper.entries.size(); i++) {
                        Item2 npc;
                        if ((npc = (Item2) DialogHelper.entries.elementAt(i)).info.id == view.entryId) {
                            npc.draw(canvas);
                            if (npc.chatPopup.isShown()) {
                                npc.drawChat(canvas, npc.x, npc.y - npc.height, npc.direction);
                            }
                        }
                    }
                }
                Game.drawMapEffects(canvas);
                // The markers blink because they are drawn only on ticks divisible by 4, one frame
                // in four. Effects are drawn after them and cover them.
                if (Game.tick % 4 == 0) {
                    // Three markers are drawn 5 pixels apart around centerX and placed 15 pixels
                    // below centerY.
                    canvas.drawImage(Resources.markerImage, view.centerX - 5, view.centerY + 15, Anchor.BOTTOM_CENTER);
                    canvas.drawImage(Resources.markerImage, view.centerX + 5, view.centerY + 15, Anchor.BOTTOM_CENTER);
                    canvas.drawImage(Resources.markerImage, view.centerX, view.centerY + 15, Anchor.BOTTOM_CENTER);
                }
                for (int i = 0; i < Effect.effects.size(); i++) {
                    ((Effect) Effect.effects.elementAt(i)).draw(canvas);
                }
                if (Game.tick % 4 == 0) {
                    gfx.drawImage(Resources.markerImage, menu.centerX, menu.centerY + 15, Anchor.BOTTOM_CENTER);
                }
                // Every marker mode returns, so tabs, the close button and the popup never appear
                // over the map view. A mode above 3 draws only the background, markers and
                // effects.
                if (menu.animMode == 0) {
                    // orbitX must be non-null here, and an empty array draws no icons. The
                    // primary icon stays on the marker point on every pass, while the secondary
                    // icon follows each marker position.
                    for (int i = 0; i < menu.orbitX.length; i++) {
                        SpriteDrawer.draw(gfx, menu.primaryIcon, menu.centerX, menu.centerY, 0, Anchor.CENTER);
                        if (menu.showSecondary) {
                            SpriteDrawer.draw(gfx, menu.rightItemId, menu.markerXs[i], menu.markerYs[i], 0, Anchor.CENTER);
                        }
                    }
                    return;
                }
                if (menu.animMode == 1) {
                    // With showSecondary off, modes 1 to 3 show only idleIcon at the marker point.
                    if (!menu.showSecondary) {
                        SpriteDrawer.draw(gfx, menu.idleIcon, menu.centerX, menu.centerY, 0, Anchor.CENTER);
                        return;
                    }
                    for (int i = 0; i < menu.orbitX.length; i++) {
                        // This mode reads only the first two marker positions, once per marker id.
                        // markerXs and markerYs need at least two entries whenever markerIds is
                        // not empty.
                        SpriteDrawer.draw(gfx, menu.primaryIcon, menu.markerXs[0], menu.markerYs[0], 0, Anchor.CENTER);
                        SpriteDrawer.draw(gfx, menu.rightItemId, menu.markerXs[1], menu.markerYs[1], 0, Anchor.CENTER);
                    }
                    return;
                }
                if (menu.animMode == 2) {
                    if (!menu.showSecondary) {
                        SpriteDrawer.draw(gfx, menu.idleIcon, menu.centerX, menu.centerY, 0, Anchor.CENTER);
                        return;
                    }
                    for (int i = 0; i < menu.orbitX.length; i++) {
                        SpriteDrawer.draw(gfx, menu.primaryIcon, menu.markerXs[i], menu.markerYs[i], 0, Anchor.CENTER);
                    }
                    return;
                }
                if (menu.animMode == 3) {
                    if (!menu.showSecondary) {
                        SpriteDrawer.draw(gfx, menu.idleIcon, menu.centerX, menu.centerY, 0, Anchor.CENTER);
                        return;
                    }
                    SpriteDrawer.draw(gfx, menu.primaryIcon, menu.centerX, menu.centerY, 0, Anchor.CENTER);
                }
                return;
            }
        } else {
            PanelFrame frame = Game.frame;
            PanelFrame.drawFrame(frameX, frameWidth, height, g);
            Graphics gfx = g;
            ItemMenu menu = this;
            // This clips to the inside of the frame, one pixel in from each side and panelY
            // - 2 high. The bottom bar later resets the clip so it can draw below this limit.
            gfx.setClip(menu.frameX + 1, 0, menu.frameWidth - 2, menu.panelY - 2);
            gfx.setColor(9993045);
            // The header band is 50 pixels tall, matching the header icons anchored at y 50.
            gfx.fillRect(menu.frameX, 0, menu.frameWidth - 2, 50);
            // header: icon and summary of the current menu and tab
            switch (menu.actionType) {
                case 0:
                    if (menu.tabIndex == 0) {
                        SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                        menu.drawPlayerStatus(gfx);
                    }
                    if (menu.tabIndex == 1) {
                        SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                        menu.drawStatsPage(gfx);
                    }
                    if (menu.tabIndex == 2) {
                        SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                        Graphics canvas = gfx;
                        ItemMenu view = menu;
                        Font.largeFont.drawString(canvas, new StringBuffer("Top ").append(Player.myCharacter().rank).toString(),
                                view.frameX + 45 + (view.frameWidth - 50) / 2, 2, 2);
                        Font.normalFont.drawString(canvas, Strings.rankingTitle, view.frameX + 45 + (view.frameWidth - 50) / 2, 14, 2);
                        Font.largeFont.drawString(canvas, new StringBuffer().append(NumberFormat.format(Player.myCharacter().rankScore)).toString(),
                                view.frameX + (Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0) + 45 + (view.frameWidth - 50) / 2, 26, 2);
                        Font.normalFont.drawString(canvas,
                                new StringBuffer(String.valueOf(Strings.pointsLabel)).append(": ").append(NumberFormat.format(Player.myCharacter().points)).toString(),
                                view.frameX + (Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0) + 45 + (view.frameWidth - 50) / 2, 38, 2);
                    }
                    if (menu.tabIndex == 3) {
                        // Five rows select the clan header, while the body switch below picks
                        // drawSkills only on exactly four rows. Any other row count pairs the
                        // drawSelectedInfo header with drawClan.
                        if (menu.itemRows.length == 5) {
                            Graphics canvas = gfx;
                            ItemMenu view = menu;
                            if (Player.myCharacter().clan == null) {
                                SpriteDrawer.draw(canvas, Player.myCharacter().getIconId(), 25, 50, 0, Anchor.BOTTOM_CENTER);
                                Font.boldFont.drawString(canvas, Strings.noClanText, (view.panelWidth - 50) / 2 + 50, 20, 2);
                            } else if (!view.showDetail) {
                                Clan clan;
                                if ((clan = Player.myCharacter().clan) != null) {
                                    SpriteDrawer.draw(canvas, Player.myCharacter().getIconId(), 25, 50, 0, Anchor.BOTTOM_CENTER);
                                    Font.boldFont.drawString(canvas, clan.name, 60, 4, 0, Font.borderFont);
                                    Font.normalFont.drawString(canvas,
                                            new StringBuffer(String.valueOf(Strings.leaderLabel)).append(": ").append(clan.founder).toString(),
                                            60, 16, 0, Font.borderFont);
                                    Font.normalFont.drawString(canvas, new StringBuffer(String.valueOf(Strings.contributionLabel)).append(": 0").toString(), 60,
                                            27, 0, Font.borderFont);
                                    TextBox.drawWrapped(canvas, clan.description, 60, 38, view.panelWidth - 70, view.rowHeight, Font.normalFont);
                                }
                            } else {
                                // A clan picked for viewing takes precedence. Otherwise the
                                // player's own clan is shown, which cannot be null here because of
                                // the check above.
                                Clan shownClan = view.selectedClan != null ? view.selectedClan : Player.myCharacter().clan;
                                SpriteDrawer.draw(canvas, Player.myCharacter().getIconId(), 25, 50, 0, Anchor.BOTTOM_CENTER);
                                Font.boldFont.drawString(canvas, shownClan.name, 60, 4, 0, Font.borderFont);
                                Font.normalFont.drawString(canvas,
                                        new StringBuffer(String.valueOf(Strings.membersLabel)).append(": ").append(shownClan.memberCount).append("/")
                                        .append(shownClan.maxMembers).toString(), 60, 16, 0, Font.borderFont);
                                Font.normalFont.drawString(canvas,
                                        new StringBuffer(String.valueOf(Strings.clanLevelLabel)).append(": ").append(shownClan.points).toString(),
                                        60, 27, 0, Font.borderFont);
                                TextBox.drawWrapped(canvas, shownClan.description, 60, 38, view.panelWidth - 70, view.rowHeight, Font.normalFont);
                            }
                        } else {
                            SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                            drawVersionInfo(gfx);
                        }
                    }
                    if (menu.tabIndex == 4) {
                        SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                        drawVersionInfo(gfx);
                    }
                    break;
                case 1:
                    {
                        // The last tab, when no side menu is open, shows the player's own info.
                        // Every other tab shows the pet, so Player.myCharacter().pet must be non-null
                        // then.
                        if (menu.tabIndex == menu.tabLabels.length - 1 && Game.secondaryMenu == null) {
                            SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                        } else {
                            SpriteDrawer.draw(gfx, Player.myCharacter().pet.iconId, menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                        }
                        Graphics canvas = gfx;
                        ItemMenu view = menu;
                        if (menu.tabIndex == view.tabLabels.length - 1 && Game.secondaryMenu == null) {
                            view.drawPlayerStatus(canvas);
                            break;
                        }
                        // A negative cursorIndex means nothing is selected. In mode 2 the two
                        // lines move up to make room for a page line.
                        if (view.cursorIndex < 0) {
                            if (view.mode != 2) {
                                Font.largeFont.drawString(canvas, Strings.emptySlotText, view.frameX + 60, 14, 0);
                                Font.largeFont.drawString(canvas, statusMessage, view.frameX + 60, 26, 0);
                                break;
                            }
                            Font.largeFont.drawString(canvas, Strings.emptySlotText, view.frameX + 60, 5, 0);
                            Font.largeFont.drawString(canvas, statusMessage, view.frameX + 60, 17, 0);
                            // Pages are stored from 0 and shown from 1, so currentPages 0 with
                            // pageCounts 3 reads as page 1/3.
                            Font.largeFont.drawString(canvas,
                                    new StringBuffer(String.valueOf(Strings.pageLabel)).append(" ").append(view.currentPages[view.tabIndex] + 1)
                                    .append("/").append(view.pageCounts[view.tabIndex]).toString(), view.frameX + 60, 29, 0);
                            break;
                        }
                        Item item;
                        // The shop tab index doubles as the inventory row. An out-of-range tab or
                        // slot, or an empty slot, leaves only the icon in the header.
                        if (view.tabIndex >= 0 && view.tabIndex <= Player.myCharacter().tabItems.length - 1 && view.cursorIndex >= 0
                                && view.cursorIndex <= Player.myCharacter().tabItems[view.tabIndex].length - 1
                                && (item = Player.myCharacter().tabItems[view.tabIndex][view.cursorIndex]) != null) {
                            // The page line appears only in the main menu, for tabs 0 to 3 in
                            // mode 2.
                            if (view.equals(Game.inventoryScreen) && view.tabIndex <= 3 && view.mode == 2) {
                                Font.boldFont.drawString(canvas,
                                        new StringBuffer(String.valueOf(Strings.pageLabel)).append(" ").append(view.currentPages[view.tabIndex] + 1)
                                        .append("/").append(view.pageCounts[view.tabIndex]).toString(), view.frameX + 55, 4, 0);
                            }
                            Font.boldFont.drawString(canvas, item.template.name, view.frameX + 55, 24, 0);
                            String priceText = new StringBuffer(String.valueOf(Strings.priceLabel)).append(" ")
                                    .append(NumberFormat.format(item.template.price)).toString();
                            // The price uses the normal font when it exceeds the player's money
                            // and the highlight font when the player can afford it.
                            if (item.template.price > Player.myCharacter().gold) {
                                Font.normalFont.drawString(canvas, priceText, view.frameX + 55, 35, 0);
                            } else {
                                Font.highlightFont.drawString(canvas, priceText, view.frameX + 55, 35, 0);
                            }
                        }
                        break;
                    }
                case 2:
                    if (menu.tabIndex == 0) {
                        SpriteDrawer.draw(gfx, 526, menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                        Graphics canvas = gfx;
                        String collectedText = new StringBuffer(String.valueOf(Strings.collectedLabel)).append(": ").append(menu.ownedCount).append("/")
                                .append(Player.myCharacter().quickItems.length).append(" ").append(Strings.itemsWord).toString();
                        Font.boldFont.drawString(canvas, Strings.collectionTitle, 60, 4, 0);
                        Font.normalFont.drawString(canvas, collectedText, 60, 16, 0);
                    }
                    if (menu.tabIndex == 1) {
                        SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                        menu.drawStatsPage(gfx);
                    }
                    break;
                case 3:
                    {
                        SpriteDrawer.draw(gfx, 561, menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                        Graphics canvas = gfx;
                        Font.boldFont.drawString(canvas, new StringBuffer(String.valueOf(Strings.questLevelLabel)).append(" ").append(MapInfo.zoneId).toString(), 60, 4,
                                0, Font.borderFont);
                        Font.normalFont.drawString(canvas, MapInfo.mapName, 60, 16, 0, Font.borderFont);
                        Font.boldFont.drawString(canvas, new StringBuffer(String.valueOf(MapInfo.zoneId)).toString(), 25, 27, 2);
                        break;
                    }
                case 4:
                    SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                    drawTitleInfo(gfx);
                    break;
                case 7:
                case 17:
                    SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                    menu.drawPlayerStatus(gfx);
                    break;
                case 8:
                    SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                    menu.drawPlayerStatus(gfx);
                    break;
                case 9:
                    SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                    menu.drawPlayerStatus(gfx);
                    break;
                case 10:
                    if (menu.viewedPlayer != null) {
                        SpriteDrawer.draw(gfx, menu.viewedPlayer.getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                        menu.drawCharacterInfo(gfx, menu.viewedPlayer);
                    }
                    break;
                case 11:
                case 16:
                case 23:
                case 24:
                    SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                    menu.drawPlayerStatus(gfx);
                    break;
                case 12:
                    if (menu.tabIndex == 0) {
                        SpriteDrawer.draw(gfx, 1410, menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                        Graphics canvas = gfx;
                        ItemMenu view = menu;
                        if (menu.hintLines != null) {
                            for (int i = 0; i < view.hintLines.length; i++) {
                                Font.largeFont.drawString(canvas, view.hintLines[i], view.frameX + 45 + (view.frameWidth - 50) / 2, 5 + i * 14, 2);
                            }
                        }
                    }
                    if (menu.tabIndex == 1) {
                        SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                        menu.drawPlayerStatus(gfx);
                    }
                    break;
                case 13:
                    if (menu.tabIndex == 0 || menu.tabIndex == 1) {
                        if (menu.equals(Game.inventoryScreen)) {
                            SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                            Graphics canvas = gfx;
                            Font.normalFont.drawString(canvas, Strings.tradeHintTitle, 60, 4, 0, Font.borderFont);
                            Font.normalFont.drawString(canvas, Strings.tradeHintSelect, 60, 16, 0, Font.borderFont);
                            Font.normalFont.drawString(canvas, Strings.tradeHintOffer, 60, 27, 0, Font.borderFont);
                            Font.normalFont.drawString(canvas, Strings.tradeHintConfirm, 60, 38, 0, Font.borderFont);
                        }
                        if (menu.equals(Game.secondaryMenu) && menu.viewedPlayer != null) {
                            SpriteDrawer.draw(gfx, menu.viewedPlayer.getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                            menu.drawCharacterInfo(gfx, menu.viewedPlayer);
                        }
                    }
                    if (menu.tabIndex == 2 && menu.viewedPlayer != null) {
                        SpriteDrawer.draw(gfx, menu.viewedPlayer.getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                        menu.drawCharacterInfo(gfx, menu.viewedPlayer);
                    }
                    break;
                case 14:
                    SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                    drawTitleInfo(gfx);
                    break;
                case 15:
                    SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                    menu.drawPlayerStatus(gfx);
                    break;
                case 18:
                    SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                    menu.drawPlayerStatus(gfx);
                    break;
                case 19:
                    SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                    drawVersionInfo(gfx);
                    break;
                case 20:
                    SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                    drawVersionInfo(gfx);
                    break;
                case 21:
                    if (menu.tabIndex == 0) {
                        SpriteDrawer.draw(gfx, Player.getCompanion().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                        Graphics canvas = gfx;
                        ItemMenu view = menu;
                        Font.normalFont.drawString(canvas,
                                new StringBuffer(String.valueOf(Strings.moneyLabel)).append(": ").append(NumberFormat.format(Player.getCompanion().gold)).toString(),
                                view.frameX + 60, 4, 0, Font.borderFont);
                        // The owner name or state text appears only when the companion has money.
                        if (Player.getCompanion().gold > 0L) {
                            Font.normalFont.drawString(canvas, Player.getCompanion().hasOwner ? Player.getCompanion().getOwnerName() : Player.getCompanion().stateText, view.frameX + 60, 16, 0, Font.borderFont);
                        }
                        if (Player.getCompanion().level > 0) {
                            Font.normalFont.drawString(canvas,
                                    new StringBuffer(String.valueOf(Strings.levelLabel)).append(" :").append(Player.getCompanion().level).toString(),
                                    view.frameX + 60, 27, 0, Font.borderFont);
                        }
                        if (Player.getCompanion().maxExp > 0) {
                            // experience bar: frame, then the fill clipped to the current share
                            Font.normalFont.drawString(canvas, Strings.experienceLabel, view.frameX + 60, 38, 0, Font.borderFont);
                            canvas.drawImage(DialogHelper.barBackImage, view.frameX + 100, 41, 0);
                            // The maxExp > 0 check above keeps this division from dividing by
                            // zero. Multiplying before dividing keeps precision: exp 30, maxExp
                            // 120 and a 60-pixel bar give a 15-pixel fill.
                            int fillWidth = Player.getCompanion().exp * Graphics.imageWidth(DialogHelper.barFillImage) / Player.getCompanion().maxExp;
                            canvas.setClip(view.frameX + 100, 41, fillWidth, 20);
                            canvas.drawImage(DialogHelper.barFillImage, view.frameX + 100, 41, 0);
                        }
                        // This resets the clip to the whole screen for the rest of the paint,
                        // replacing the panel clip set above. It runs on this tab even when no bar
                        // was drawn.
                        canvas.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                    }
                    if (menu.tabIndex == 1) {
                        SpriteDrawer.draw(gfx, Player.getCompanion().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                        Graphics canvas = gfx;
                        ItemMenu view = menu;
                        Font.boldFont.drawString(canvas, new StringBuffer("HP: ").append(Player.getCompanion().hp).append("/").append(Player.getCompanion().maxHp).toString(),
                                view.frameX + 60, 4, 0, Font.borderFont);
                        Font.boldFont.drawString(canvas, new StringBuffer("MP: ").append(Player.getCompanion().ki).append("/").append(Player.getCompanion().maxKi).toString(),
                                view.frameX + 60, 16, 0, Font.borderFont);
                        Font.normalFont.drawString(canvas,
                                new StringBuffer(String.valueOf(Strings.powerLabel)).append(": ").append(Player.getCompanion().power).append("   ")
                                .append(Strings.defenseLabel).append(": ").append(Player.getCompanion().defense).toString(), view.frameX + 60, 27, 0, Font.borderFont);
                        // classIndex must be a valid index into entryNames.
                        Font.normalFont.drawString(canvas,
                                new StringBuffer(String.valueOf(Strings.classLabel)).append(" :").append(view.entryNames[Player.getCompanion().classIndex]).toString(),
                                view.frameX + 60, 38, 0, Font.borderFont);
                    }
                    if (menu.tabIndex == 2) {
                        SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                        menu.drawStatsPage(gfx);
                    }
                    break;
                case 22:
                    SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                    drawVersionInfo(gfx);
                    break;
                case 25:
                    SpriteDrawer.draw(gfx, Player.myCharacter().getIconId(), menu.frameX + 25, 50, 0, Anchor.BOTTOM_CENTER);
                    menu.drawPlayerStatus(gfx);
                    break;
                default:
                    break;
            }
            drawTabContent(g);
            Graphics canvas = g;
            ItemMenu view = this;
            // bottom bar with the player's coins and gems
            if (actionType != 13 || view.tabIndex != 2 && !view.equals(Game.secondaryMenu)) {
                // The bar sits below the content clip, so the content clip is lifted first or the bar
                // would be cut off.
                canvas.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                canvas.setColor(11837316);
                canvas.fillRect(view.frameX + 1, view.height - 15, view.frameWidth - 2, 14);
                canvas.setColor(13524492);
                canvas.fillRect(view.frameX + 1, view.height - 15, view.frameWidth - 2, 1);
                canvas.drawImage(view.moneyImage, view.frameX + 21, view.height - 7, Anchor.CENTER);
                canvas.drawImage(view.diamondImage, view.frameX + 100, view.height - 8, Anchor.CENTER);
                Font.normalFont.drawString(canvas, new StringBuffer(String.valueOf(Player.myCharacter().gold)).toString(), view.frameX + 34, view.height - 13, 0, Font.borderFont);
                Font.normalFont.drawString(canvas, new StringBuffer(String.valueOf(Player.myCharacter().gems)).toString(), view.frameX + 110, view.height - 13, 0, Font.borderFont);
            }
            // list body of the current menu and tab
            switch (actionType) {
                case 0:
                    if (tabIndex == 0) {
                        paintItemInfo(g);
                    }
                    if (tabIndex == 1) {
                        drawInventoryLists(g);
                    }
                    if (tabIndex == 2) {
                        drawStatsRows(g);
                    }
                    if (tabIndex == 3) {
                        if (itemRows.length == 4) {
                            drawSections(g);
                        } else {
                            drawTabbedRows(g);
                        }
                    }
                    if (tabIndex == 4) {
                        drawSections(g);
                    }
                    break;
                case 1:
                    drawItems(g);
                    break;
                case 2:
                    if (tabIndex == 0) {
                        drawCraftList(g);
                    }
                    if (tabIndex == 1) {
                        drawInventoryLists(g);
                    }
                    break;
                case 3:
                    drawCombine(g);
                    break;
                case 4:
                    paintCombineSlots(g);
                    break;
                case 7:
                    drawInventoryLists(g);
                    break;
                case 8:
                    drawCombineRows(g);
                    break;
                case 9:
                    drawCombineSlots(g);
                    break;
                case 10:
                    drawMenuRows(g);
                    break;
                case 11:
                    drawRecipeRows(g);
                    break;
                case 12:
                    if (tabIndex == 0) {
                        drawItemList(g);
                    }
                    if (tabIndex == 1) {
                        drawInventoryLists(g);
                    }
                    break;
                case 13:
                    // In the trade menu the first tab shows the player's own inventory in the main
                    // menu and the other side's trade panel in the side menu.
                    if (tabIndex == 0) {
                        if (equals(Game.inventoryScreen)) {
                            drawInventoryLists(g);
                        } else {
                            drawList(g, false);
                        }
                    }
                    if (tabIndex == 1) {
                        drawList(g, true);
                    }
                    if (tabIndex == 2) {
                        drawList(g, false);
                    }
                    break;
                case 14:
                    drawOptions(g);
                    break;
                case 15:
                    drawMarketList(g);
                    break;
                case 16:
                    drawSellRows(g);
                    break;
                case 17:
                    drawItems(g);
                    break;
                case 18:
                    drawItemRows(g);
                    break;
                case 19:
                    paintItems(g);
                    break;
                case 20:
                    paintOptions(g);
                    break;
                case 21:
                    if (tabIndex == 0) {
                        drawMarketRows(g);
                    }
                    if (tabIndex == 1) {
                        drawEntryNames(g);
                    }
                    if (tabIndex == 2) {
                        drawInventoryLists(g);
                    }
                    break;
                case 23:
                    drawEntries(g);
                    break;
                case 24:
                    drawTextLines(g);
                    break;
                case 25:
                    drawPage(g);
                    break;
                default:
                    break;
            }
            // Foreground is drawn above the list body but below the detail box, close button and
            // popup.
            World.drawForeground(g);
            Graphics overlay = g;
            ItemMenu self = this;
            // detail box with the selected item's icon and its stat change
            if (box != null && self.box.lines != null) {
                self.box.draw(overlay);
                int iconX = self.box.x + 13;
                int iconY = self.box.y + 11;
                if (self.actionType == 15) {
                    iconX += 5;
                    iconY += 26;
                }
                // On menu 0 tab 3, canBuy nudges the icon 5 pixels left. Otherwise a part
                // figure or avatar moves to dialog offset 21, 40.
                if (self.actionType == 0 && self.tabIndex == 3) {
                    if (self.canBuy) {
                        iconX -= 5;
                    } else if (self.equipIds != null || self.dialogTarget != null) {
                        iconX = self.box.x + 21;
                        iconY = self.box.y + 40;
                    }
                }
                // The order of precedence is part sets, then the preview player, then
                // fallbackIcon. equipIds needs at least three entries, each a valid index into
                // DialogHelper.iconSets.
                if (self.equipIds != null) {
                    FrameSet headParts = DialogHelper.iconSets[self.equipIds[0]];
                    FrameSet bodyParts = DialogHelper.iconSets[self.equipIds[1]];
                    FrameSet legParts = DialogHelper.iconSets[self.equipIds[2]];
                    // Each Player.frameTable[0][k] entry gives a part index, an x offset and a y
                    // offset. The y offset is subtracted, so positive values move the part up.
                    SpriteDrawer.draw(overlay, headParts.frames[Player.frameTable[0][0][0]].imageId, iconX + Player.frameTable[0][0][1] + headParts.frames[Player.frameTable[0][0][0]].offsetX,
                            iconY - Player.frameTable[0][0][2] + headParts.frames[Player.frameTable[0][0][0]].offsetY, 0, 0);
                    SpriteDrawer.draw(overlay, bodyParts.frames[Player.frameTable[0][1][0]].imageId, iconX + Player.frameTable[0][1][1] + bodyParts.frames[Player.frameTable[0][1][0]].offsetX,
                            iconY - Player.frameTable[0][1][2] + bodyParts.frames[Player.frameTable[0][1][0]].offsetY, 0, 0);
                    SpriteDrawer.draw(overlay, legParts.frames[Player.frameTable[0][2][0]].imageId, iconX + Player.frameTable[0][2][1] + legParts.frames[Player.frameTable[0][2][0]].offsetX,
                            iconY - Player.frameTable[0][2][2] + legParts.frames[Player.frameTable[0][2][0]].offsetY, 0, 0);
                } else if (self.dialogTarget != null) {
                    self.dialogTarget.drawAvatar(overlay, iconX + 5, iconY + 25, 1, 0, true);
                } else if (self.fallbackIcon != -1) {
                    SpriteDrawer.draw(overlay, self.fallbackIcon, iconX, iconY, 0, Anchor.CENTER);
                }
                // Items of template type 5 never show a stat change. A delta of zero, or of
                // exactly -1, shows nothing.
                if (self.selectedItem != null && self.selectedItem.template.category != 5) {
                    if (self.selectedItem.statDelta > 0) {
                        overlay.drawImage(upArrowImage, iconX - 7, iconY + 13, Anchor.CENTER);
                        Font.positiveFont.drawString(overlay, new StringBuffer(String.valueOf(TextUtil.formatDelta(self.selectedItem.statDelta))).toString(), iconX + 1, iconY + 8, 0);
                    } else if (self.selectedItem.statDelta < 0 && self.selectedItem.statDelta != -1) {
                        overlay.drawImage(downArrowImage, iconX - 7, iconY + 13, Anchor.CENTER);
                        Font.negativeFont.drawString(overlay, new StringBuffer(String.valueOf(TextUtil.formatDelta(self.selectedItem.statDelta))).toString(), iconX + 1, iconY + 8, 0);
                    }
                }
            }
            // The close button stays hidden while slideX is still moving toward slideTargetX.
            if (slideX == slideTargetX) {
                closeButton.draw(g);
            }
            // The popup is drawn last so it covers everything else.
            if (chatState != null && chatState.visible) {
                chatState.draw(g);
            }
        }
    }

    /**
     * Each draw method clips to the panel, shifts by -scrollOffset, places row i at panelY + i *
     * rowHeight and ends with drawScrollArrows.
     */
    /**
     * Draws the current inventory tab as scrolled rows. Each row has an icon column, name, stats,
     * prices and, in mode 2, a trade-state overlay.
     */
    private void drawItems(Graphics graphics) {
        // The last tab under action type 1, with no other menu open and outside mode 2, is drawn
        // by the inventory-list routine instead.
        if (actionType == 1 && tabIndex == tabLabels.length - 1 && Game.secondaryMenu == null && mode != 2) {
            drawInventoryLists(graphics);
            return;
        }
        graphics.setColor(0xff0000);
        graphics.setClip(panelX, panelY, panelWidth, viewHeight);
        if (mode == 2 && this.equals(Game.inventoryScreen)) {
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
                        Game.drawLoadingIcon(panelX + panelWidth / 2, panelY + viewHeight - 30, graphics);
                    } else if (scrollOffset > maxScroll) {
                        Font.hintFont.drawString(graphics, Strings.pullUpHint, panelX + panelWidth / 2, panelY + viewHeight - 25, 2);
                    }
                }
            }
            // Returns before translate(), so drawScrollArrows is not reached and the translation
            // stays as it was. Action type 17 skips this test because it is checked against the
            // fifth tab below.
            if (Player.myCharacter().tabItems[tabIndex].length == 0 && actionType != 17) {
                Font.hintFont.drawString(graphics, Strings.emptyListText, panelX + panelWidth / 2, panelY + viewHeight / 2 - 10, 2);
                return;
            }
        }
        // Rows are laid out in list space from here on. drawScrollArrows resets this translation.
        graphics.translate(0, -scrollOffset);
        Item[] items;
        int length = (items = Player.myCharacter().tabItems[tabIndex]).length;
        // In mode 2, tab 4 and action type 17 both list the fifth inventory tab, which replaces
        // the array and length taken above.
        if (mode == 2 && (tabIndex == 4 || actionType == 17)) {
            // in mode 2 these views always list the fifth tab
            items = Player.myCharacter().tabItems[4];
            if (items.length == 0) {
                Font.hintFont.drawString(graphics, Strings.emptyListText, panelX + panelWidth / 2, panelY + viewHeight / 2 - 10, 2);
                graphics.translate(0, scrollOffset);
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
            if (rowY - scrollOffset > panelY + viewHeight || rowY - scrollOffset < panelY - rowHeight) {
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
                if (item.options != null) {
                    for (int j = 0; j < item.options.length; ++j) {
                        // Attribute id 72 supplies the bonus suffix. If several match, the last
                        // one wins.
                        if (item.options[j] != null && item.options[j].kind.id == 72) {
                            bonus = " [+" + item.options[j].value + "]";
                        }
                    }
                }
                if (item.highlight != 0 && mode == 2 && tabIndex <= 3 && !this.equals(Game.secondaryMenu)) {
                    Font.highlightFont.drawString(graphics, item.template.name + bonus, textX + 5, rowY + 1, 0);
                }
                else {
                    Font.normalFont.drawString(graphics, item.template.name + bonus, textX + 5, rowY + 1, 0);
                }
                String stats = "";
                if (item.options != null && item.options.length > 0) {
                    // Only the first attribute goes on the stats line, and ids 102 and 107 are
                    // left out.
                    if (item.options[0] != null && item.options[0].kind.id != 102 && item.options[0].kind.id != 107) {
                        stats = stats + item.options[0].describe();
                    }
                    Font font = Font.statFont;
                    // Negative durability switches to the warning font, except for category 5.
                    if (item.durability < 0 && item.template.category != 5) {
                        font = Font.warningFont;
                    }
                    if (mode == 2 && item.options.length > 1 && item.consignState != -1) {
                        stats += "";
                    }
                    // In mode 2, the stats line is drawn only for trade states 0 and 1 and below.
                    // Outside mode 2 it is always drawn.
                    if (mode != 2 || mode == 2 && item.consignState <= 1) {
                        font.drawString(graphics, stats, textX + 5, rowY + 11, 0);
                    }
                }
                if (item.goldPrice != 0 || item.gemPrice != 0) {
                    if (mode != 2 && item.expireTime == 0L) {
                        if (item.goldPrice > 0) {
                            Font.priceFont.drawString(graphics, NumberFormat.format(item.goldPrice) + " " + Strings.goldUnit, textX + textWidth - 2, rowY + 1, 1);
                        }
                        if (item.gemPrice > 0) {
                            Font.priceFont.drawString(graphics, NumberFormat.format(item.gemPrice) + " " + Strings.gemUnit, textX + textWidth - 2, rowY + 1, 1);
                        }
                    }
                    if (mode == 2 && tabIndex <= 3 && !this.equals(Game.secondaryMenu)) {
                        if (item.goldPrice > 0) {
                            Font.priceFont.drawString(graphics, HitTester.formatShort(item.goldPrice), textX + textWidth - 2, rowY + 1, 1);
                        }
                        if (item.gemPrice > 0) {
                            Font.highlightFont.drawString(graphics, HitTester.formatShort(item.gemPrice) + Strings.gemUnit, textX + textWidth - 2, rowY + 1, 1);
                        }
                    }
                }
                // The icon moves 8 px left when a count label is drawn, leaving room for "xN".
                SpriteDrawer.draw(graphics, item.template.iconId, iconX + 12 - ((item.quantity > 1) ? 8 : 0), iconY + iconH / 2, 0, Anchor.CENTER);
                if (item.quantity > 1) {
                    Font.countFont.drawString(graphics, "x" + item.quantity, iconX + 24 - 15, iconY + 6, 0);
                }
                // Visible on frames 6–9 of every 10, giving a blink.
                if (item.flashing && Game.tick % 10 > 5) {
                    graphics.drawImage(ItemMenu.newBadgeImage, iconX + 12, rowY + 19, Anchor.CENTER);
                }
            }
            // The trade-state overlay appears only in mode 2, for the other menu or tab 4, and
            // only when item.consignState is not 0.
            if (mode != 2 || (!this.equals(Game.secondaryMenu) && tabIndex != 4) || item.consignState == 0) {
                continue;
            }
            if (item.consignState == 1) {
                Font.priceFont.drawString(graphics, Strings.pendingStateText, textX + textWidth - 5, rowY + 1, 1);
                // A price of -1 means that currency has none. The primary price takes precedence,
                // the secondary is shown only when the primary is -1, and a row with both at -1
                // shows just the state text.
                if (item.goldPrice != -1) {
                    Font.priceFont.drawString(graphics, HitTester.formatShort(item.goldPrice) + " " + Strings.goldUnit, textX + textWidth - 5, rowY + 13, 1);
                }
                else {
                    if (item.gemPrice == -1) {
                        continue;
                    }
                    Font.priceFont.drawString(graphics, HitTester.formatShort(item.gemPrice) + " " + Strings.gemUnit, textX + textWidth - 5, rowY + 11, 1);
                }
            }
            else {
                if (item.consignState != 2) {
                    continue;
                }
                Font.titleFont.drawString(graphics, Strings.doneStateText, textX + textWidth - 5, rowY + 1, 1);
                if (item.goldPrice != -1) {
                    Font.titleFont.drawString(graphics, HitTester.formatShort(item.goldPrice) + " " + Strings.goldUnit, textX + textWidth - 5, rowY + 11, 1);
                }
                else {
                    if (item.gemPrice == -1) {
                        continue;
                    }
                    Font.titleFont.drawString(graphics, HitTester.formatShort(item.gemPrice) + " " + Strings.gemUnit, textX + textWidth - 5, rowY + 11, 1);
                }
            }
        }
        drawScrollArrows(graphics);
    }
    /**
     * Draws one centred label per entry name, with the cursor row highlighted.
     */
    private void drawEntryNames(final Graphics graphics) {
        graphics.setClip(panelX, panelY, panelWidth, viewHeight);
        graphics.translate(0, -scrollOffset);
        for (int i = 0; i < entryNames.length; ++i) {
            final int rowX = panelX;
            final int rowY = panelY + i * rowHeight;
            final int rowW = panelWidth - 1;
            final int rowH = rowHeight - 1;
            if (rowY - scrollOffset <= panelY + viewHeight && rowY - scrollOffset >= panelY - rowHeight) {
                graphics.setColor((i == cursorIndex) ? 16383818 : 15196114);
                graphics.fillRect(rowX, rowY, rowW, rowH);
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
        graphics.setClip(panelX, panelY, panelWidth, viewHeight);
        graphics.translate(0, -scrollOffset);
        final Item[] items = Player.getCompanion().bagItems;
        final Requirement[] requirements = Player.getCompanion().itemInfos;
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
            if (rowY - scrollOffset > panelY + viewHeight || rowY - scrollOffset < panelY - rowHeight) {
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
            if (item != null && item.marked && Game.inventoryScreen.actionType == 12) {
                graphics.setColor((i == cursorIndex) ? 7040779 : 6047789);
                graphics.fillRect(iconX, iconY, 34, iconH);
            }
            if (item != null) {
                String bonus = "";
                if (item.options != null) {
                    for (int j = 0; j < item.options.length; ++j) {
                        if (item.options[j] != null && item.options[j].kind.id == 72) {
                            bonus = " [+" + item.options[j].value + "]";
                        }
                    }
                }
                Font.normalFont.drawString(graphics, item.template.name + bonus, textX + 5, rowY + 1, 0);
                String stats = "";
                if (item.options != null) {
                    if (item.options.length > 0 && item.options[0] != null && item.options[0].kind.id != 102 && item.options[0].kind.id != 107) {
                        stats = stats + item.options[0].describe();
                    }
                    Font font = Font.statFont;
                    if (item.durability < 0 && item.template.category != 5) {
                        font = Font.warningFont;
                    }
                    if (item.options.length > 1) {
                        // Appends only the second attribute, again leaving out ids 102 and 107.
                        for (int k = 1; k < 2; ++k) {
                            if (item.options[k] != null && item.options[k].kind.id != 102 && item.options[k].kind.id != 107) {
                                stats = stats + "," + item.options[k].describe();
                            }
                        }
                    }
                    font.drawString(graphics, stats, textX + 5, rowY + 11, 0);
                }
                SpriteDrawer.draw(graphics, item.template.iconId, iconX + 17 - ((item.quantity > 1) ? 8 : 0), iconY + iconH / 2, 0, Anchor.CENTER);
                if (item.quantity > 1) {
                    Font.countFont.drawString(graphics, "x" + item.quantity, iconX + 34 - 15, iconY + 6, 0);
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
                    Font.normalFont.drawString(graphics, Strings.levelLabel + ": " + requirement.level, textX + 5, rowY + 11, 0);
                    SpriteDrawer.draw(graphics, requirement.ability.iconId, iconX + 17, iconY + iconH / 2, 0, Anchor.CENTER);
                }
                else {
                    Font.normalFont.drawString(graphics, requirement.label, textX + 5, rowY + 5, 0);
                    SpriteDrawer.draw(graphics, ItemDb.get((byte) 98).frames[0], iconX + 17, iconY + iconH / 2, 0, Anchor.CENTER);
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
        if ((scrollOffset > 24 && itemCount > 0) || (this.equals(Game.inventoryScreen) && mode == 2 && pageCounts[tabIndex] > 1)) {
            // The same sprite region is drawn with transform 1 here and transform 0 for the bottom
            // arrow.
            graphics.drawRegion(Sprites.arrowSheet, 0, 0, 9, 6, 1, panelX + panelWidth - 12, panelY + 3, 0);
        }
        if ((scrollOffset < maxScroll && itemCount > 0) || (this.equals(Game.inventoryScreen) && mode == 2 && pageCounts[tabIndex] > 1)) {
            graphics.drawRegion(Sprites.arrowSheet, 0, 0, 9, 6, 0, panelX + panelWidth - 12, panelY + viewHeight - 8, 0);
        }
    }
    /**
     * Draws the static menu labels, marking row 1 while any chat history entry is disabled.
     */
    private void drawSections(final Graphics graphics) {
        graphics.setClip(panelX, panelY, panelWidth, viewHeight);
        graphics.translate(0, -scrollOffset);
        for (int i = 0; i < ItemMenu.menuLabels.length; ++i) {
            final int rowX = panelX;
            final int rowY = panelY + i * rowHeight;
            final int rowW = panelWidth - 1;
            final int rowH = rowHeight - 1;
            if (rowY - scrollOffset <= panelY + viewHeight && rowY - scrollOffset >= panelY - rowHeight) {
                graphics.setColor((i == cursorIndex) ? 16383818 : 15196114);
                graphics.fillRect(rowX, rowY, rowW, rowH);
                Font.labelFont.drawString(graphics, ItemMenu.menuLabels[i], panelX + panelWidth / 2, rowY + 6, 2);
                if (i == 1) {
                    // blink a marker while any entry is not yet enabled
                    for (int j = 0; j < ItemMenu.chatHistory.size(); ++j) {
                        if (!((RecordInfo)ItemMenu.chatHistory.elementAt(j)).enabled) {
                            if (Game.tick % 20 > 10) {
                                graphics.drawImage(ItemMenu.newBadgeImage, rowX + 10, rowY + 10, Anchor.CENTER);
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
        graphics.setClip(panelX, panelY, panelWidth, viewHeight);
        graphics.translate(0, -scrollOffset);
        for (int i = 0; i < ItemMenu.helpLines.length; ++i) {
            // Help lines use a fixed 15 px spacing, while the visibility test still uses
            // rowHeight.
            final int lineY = panelY + i * 15;
            if (lineY - scrollOffset <= panelY + viewHeight) {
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
        graphics.setClip(panelX, panelY, panelWidth, viewHeight);
        graphics.translate(0, -scrollOffset);
        for (int i = 0; i < ItemMenu.chatHistory.size(); ++i) {
            final RecordInfo recordInfo = (RecordInfo)ItemMenu.chatHistory.elementAt(i);
            final int rowX = panelX;
            final int rowY = panelY + i * rowHeight;
            final int rowW = panelWidth - 1;
            final int rowH = rowHeight - 1;
            if (rowY - scrollOffset <= panelY + viewHeight && rowY - scrollOffset >= panelY - rowHeight) {
                graphics.setColor((i == cursorIndex) ? 16383818 : 15196114);
                graphics.fillRect(rowX, rowY, rowW, rowH);
                Font.labelFont.drawString(graphics, recordInfo.title, panelX + panelWidth / 2, rowY + 6, 2);
                if (!recordInfo.enabled && Game.tick % 20 > 10) {
                    graphics.drawImage(ItemMenu.newBadgeImage, rowX + 10, rowY + 10, Anchor.CENTER);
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
        graphics.setClip(panelX, panelY, panelWidth, viewHeight);
        graphics.translate(0, -scrollOffset);
        // five upgrade rows, one caption row, then one row per ability
        for (int abilityCount = Player.myCharacter().skills.length, i = 0; i < abilityCount + 6; ++i) {
            final int textX = panelX + 30;
            final int rowY = panelY + i * rowHeight;
            final int textWidth = panelWidth - 30;
            final int rowH = rowHeight - 1;
            final int iconX = panelX;
            final int iconY = panelY + i * rowHeight;
            if (rowY - scrollOffset > panelY + viewHeight || rowY - scrollOffset < panelY - rowHeight) {
                continue;
            }
            graphics.setColor((i == cursorIndex) ? 16383818 : 15196114);
            // The caption row gets its own colours, whether or not it has the cursor.
            if (i == 5) {
                graphics.setColor((i == cursorIndex) ? 16776068 : 16765060);
            }
            graphics.fillRect(textX, rowY, textWidth, rowH);
            graphics.drawImage(Resources.rowBackground, iconX, iconY, 0);
            if (i == 0) {
                SpriteDrawer.draw(graphics, 567, iconX + 4, iconY + 4, 0, 0);
                final int level;
                final String title = "" + Strings.firstUpgradeTitle + " " + Strings.currentText + ": " + NumberFormat.format(level = Player.myCharacter().firstUpgradeLevel);
                Font.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                // For example, level 250 shows a price of 1,250.
                final String detail = "" + NumberFormat.format(level + 1000) + " " + Strings.goldUnit + ": " + Strings.ownedText + " " + Player.myCharacter().firstUpgradeCount;
                Font.normalFont.drawString(graphics, detail, textX + 5, rowY + 15, 0);
            }
            if (i == 1) {
                SpriteDrawer.draw(graphics, 569, iconX + 4, iconY + 4, 0, 0);
                final int level;
                final String title = "" + Strings.secondUpgradeTitle + " " + Strings.currentText + ": " + NumberFormat.format(level = Player.myCharacter().secondUpgradeLevel);
                Font.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                final String detail = "" + NumberFormat.format(level + 1000) + " " + Strings.goldUnit + ": " + Strings.ownedText + " " + Player.myCharacter().secondUpgradeCount;
                Font.normalFont.drawString(graphics, detail, textX + 5, rowY + 15, 0);
            }
            if (i == 2) {
                SpriteDrawer.draw(graphics, 568, iconX + 4, iconY + 4, 0, 0);
                final int level;
                final String title = "" + Strings.thirdUpgradeTitle + " " + Strings.currentText + ": " + NumberFormat.format(level = Player.myCharacter().thirdUpgradeLevel);
                Font.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                final String detail = "" + NumberFormat.format(level * 100) + " " + Strings.goldUnit + ": " + Strings.ownedText + " " + Player.myCharacter().thirdUpgradeCount;
                Font.normalFont.drawString(graphics, detail, textX + 5, rowY + 15, 0);
            }
            if (i == 3) {
                SpriteDrawer.draw(graphics, 721, iconX + 4, iconY + 4, 0, 0);
                final int level;
                final String title = "" + Strings.fourthUpgradeTitle + " " + Strings.currentText + ": " + NumberFormat.format(level = Player.myCharacter().fourthUpgradeLevel);
                Font.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                // For example, level 3 shows 500,000 + 300,000 = 800,000.
                final String detail = "" + NumberFormat.format(500000 + level * 100000) + " " + Strings.goldUnit + ": " + Strings.ownedText + " " + Player.myCharacter().fourthUpgradeCount;
                Font.normalFont.drawString(graphics, detail, textX + 5, rowY + 15, 0);
            }
            if (i == 4) {
                SpriteDrawer.draw(graphics, 719, iconX + 4, iconY + 4, 0, 0);
                final String title = "" + Strings.fifthUpgradeTitle + " " + Strings.currentText + ": " + Player.myCharacter().fifthUpgradeLevel + "%";
                // price grows fivefold per level
                long price = 50000000L;
                for (int k = 0; k < Player.myCharacter().fifthUpgradeLevel; ++k) {
                    price *= 5L;
                }
                Font.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                final String detail = "" + NumberFormat.format(price) + " " + Strings.goldUnit + ": " + Strings.ownedText + " " + Player.myCharacter().fifthUpgradeCount;
                Font.normalFont.drawString(graphics, detail, textX + 5, rowY + 15, 0);
            }
            if (i == 5) {
                if (ItemMenu.caption != null) {
                    SpriteDrawer.draw(graphics, ItemMenu.captionIcon, iconX + 4, iconY + 4, 0, 0);
                    // Wraps to width 120 with 12 px per line. captionIcon is passed as the icon id.
                    final String[] lines = Font.wrapFont.wrap(ItemMenu.caption, 120);
                    for (int line = 0; line < lines.length; ++line) {
                        Font.normalFont.drawString(graphics, lines[line], textX + 5, rowY + 3 + line * 12, 0);
                    }
                }
                else {
                    Font.normalFont.drawString(graphics, "", textX + 5, rowY + 9, 0);
                }
            }
            if (i >= 6) {
                final Ability ability = Player.myCharacter().skills[i - 6];
                SpriteDrawer.draw(graphics, ability.iconId, iconX + 4, iconY + 4, 0, 0);
                final Requirement learned;
                // A null result means the ability is not learned yet, so its first level's cost is
                // shown instead.
                if ((learned = Player.myCharacter().findSkill(ability)) != null) {
                    Font.titleFont.drawString(graphics, ability.name, textX + 5, rowY + 3, 0);
                    Font.statFont.drawString(graphics, Strings.levelLabel + ": " + learned.level, textX + textWidth - 5, rowY + 3, 1);
                    if (learned.level == ability.maxLevel) {
                        Font.normalFont.drawString(graphics, Strings.maxLevelText, textX + 5, rowY + 15, 0);
                    }
                    else {
                        // levels is indexed by the current level, so it yields the entry for level
                        // + 1. This is reached only while the level is below maxLevel.
                        final Requirement nextLevel = ability.levels[learned.level];
                        Font.normalFont.drawString(graphics, Strings.levelLabel + " " + (learned.level + 1) + " " + Strings.costText + " " + HitTester.formatShort(nextLevel.cost) + " " + Strings.goldUnit, textX + 5, rowY + 15, 0);
                    }
                }
                else {
                    final Requirement firstLevel = ability.levels[0];
                    Font.highlightFont.drawString(graphics, ability.name, textX + 5, rowY + 3, 0);
                    Font.normalFont.drawString(graphics, Strings.learnText + " " + HitTester.formatShort(firstLevel.cost) + " " + Strings.goldUnit, textX + 5, rowY + 15, 0);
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
        graphics.setClip(panelX, panelY, panelWidth, viewHeight);
        graphics.translate(0, -scrollOffset);
        for (int i = 0; i < rowLabels.length; ++i) {
            final int rowY = panelY + i * rowHeight;
            final int rowH = rowHeight - 1;
            if (rowY - scrollOffset <= panelY + viewHeight && rowY - scrollOffset >= panelY - rowHeight) {
                graphics.setColor((i == cursorIndex) ? 16383818 : 15196114);
                graphics.fillRect(panelX, rowY, panelWidth, rowH);
                // Text x is fixed at 5, not offset by panelX.
                Font.titleFont.drawString(graphics, rowLabels[i], 5, rowY + 1, 0);
                Font.hintFont.drawString(graphics, optionLabels[i], 5, rowY + 11, 0);
            }
        }
        drawScrollArrows(graphics);
    }

    /**
     * This is a scrollable list panel with several draw modes. Every row is rowHeight tall, with an
     * icon column on the left and text on the right, and the row at cursorIndex is drawn in the
     * highlight colours.
     */
    private void drawCombine(final Graphics graphics) {
        graphics.setColor(16711680);
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        // The translation scrolls the content and is not undone on return, so the caller's
        // Graphics stays shifted by -scrollOffset.
        graphics.translate(0, -this.scrollOffset);
        final int[] values = DialogHelper.getInstance().rankValues;
        final int[] types = DialogHelper.getInstance().rankTypes;

        for(int row = 0; row<types.length; ++row) {
            int textX = this.panelX+36;
            int textY = this.panelY+row*this.rowHeight;
            int textWidth = this.panelWidth-36;
            int textHeight = this.rowHeight-1;
            int iconX = this.panelX;
            int iconY = this.panelY+row*this.rowHeight;
            int iconHeight = this.rowHeight-1;
            // A row is drawn when its scrolled top lies between one row above the panel and the
            // panel's bottom edge, so partly visible rows at either end are included. Example:
            // with y 40, viewHeight 100, rowHeight 24 and scrollOffset 0, rows whose top is from
            // 16 to 140 are drawn.
            if(textY-this.scrollOffset<=this.panelY+this.viewHeight && textY-this.scrollOffset>=this.panelY-this.rowHeight) {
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
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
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
            int iconX = this.panelX;
            int iconY = this.panelY+row*this.rowHeight;
            int iconHeight = this.rowHeight-1;
            int textX = this.panelX+24;
            int textY = this.panelY+row*this.rowHeight;
            int textWidth = this.panelWidth-24;
            int textHeight = this.rowHeight-1;
            graphics.setColor(row == this.cursorIndex?16383818:15196114);
            graphics.fillRect(textX, textY, textWidth, textHeight);
            graphics.setColor(row == this.cursorIndex?9541120:9993045);
            graphics.fillRect(iconX, iconY, 24, iconHeight);
            // pageIcons and pageTexts are indexed by tab, then by row. Text wraps at 140 pixels
            // with 11 pixels per line.
            SpriteDrawer.draw(graphics, Player.myCharacter().pageIcons[this.tabIndex][row], iconX+12, iconY+iconHeight/2, 0, Anchor.CENTER);
            String[] lines = Font.smallFont.wrap(Player.myCharacter().pageTexts[this.tabIndex][row], 140);

            for(int line = 0; line<lines.length; ++line) {
                Font.smallFont.drawString(graphics, lines[line], textX+5, textY+1+line*11, 0);
            }
        }

        this.drawScrollArrows(graphics);
    }

    private void drawCraftList(final Graphics graphics) {
        graphics.setColor(16711680);
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        final Item[] items;
        final int length = (items = Player.myCharacter().quickItems).length;

        for(int row = 0; row<length; ++row) {
            int textX = this.panelX+36;
            int textY = this.panelY+row*this.rowHeight;
            int textWidth = this.panelWidth-36;
            int textHeight = this.rowHeight-1;
            int iconX = this.panelX;
            int iconY = this.panelY+row*this.rowHeight;
            int iconHeight = this.rowHeight-1;
            if(textY-this.scrollOffset<=this.panelY+this.viewHeight && textY-this.scrollOffset>=this.panelY-this.rowHeight) {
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
                            if(item.options[option] != null && item.options[option].kind.id == 72) {
                                prefix = " ["+item.options[option].describe()+"]";
                            }
                        }
                    }

                    Font.normalFont.drawString(graphics, prefix+item.template.name, textX+5, textY+1, 0);
                    String details = "";
                    if(item.options != null) {
                        // The first option is always listed; later options with id 102 or 107 are
                        // left out.
                        if(item.options.length>0 && item.options[0] != null) {
                            details = details+item.options[0].describe();
                        }

                        Font detailFont = Font.infoFont;
                        // Negative durability switches the detail line to the warning font, except
                        // for category 5.
                        if(item.durability<0 && item.template.category != 5) {
                            detailFont = Font.warningFont;
                        }

                        if(item.options.length>1) {
                            for(int option = 1; option<item.options.length; ++option) {
                                if(item.options[option] != null && item.options[option].kind.id != 102 && item.options[option].kind.id != 107) {
                                    details = details+","+item.options[option].describe();
                                }
                            }
                        }

                        detailFont.drawString(graphics, details, textX+5, textY+11, 0);
                    }

                    // When a count is shown, the icon moves 8 pixels left to leave room for the
                    // "x" quantity text.
                    SpriteDrawer.draw(graphics, item.template.iconId, iconX+17-(item.quantity>1?8:0), iconY+iconHeight/2, 0, Anchor.CENTER);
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
        // and 4 map to elements 0, 1 and 2, and cursor 5 gives null. When memberList is set, it is
        // used instead of entries.
        if(this.cursorIndex>1+(this.memberList != null?this.memberList.size():this.entries.size())) {
            return null;
        }

        return this.memberList != null?(ItemSlot)this.memberList.elementAt(this.cursorIndex-2):(ItemSlot)this.entries.elementAt(this.cursorIndex-2);
    }

    private ActionEvent selectedRecipe() {
        // Uses the same row offset of 2 as selectedDb, applied to the shared event list.
        return this.cursorIndex<2?null:(this.cursorIndex>1+(ActionEvent.events.size())?null:(ActionEvent)ActionEvent.events.elementAt(this.cursorIndex-2));
    }

    private Clan selectedSlot() {
        // Uses the same row offset of 2; itemSlots must be non-null once cursorIndex reaches 2.
        return this.cursorIndex<2?null:(this.cursorIndex>1+(this.itemSlots.length)?null:this.itemSlots[this.cursorIndex-2]);
    }

    private void drawCombineRows(final Graphics graphics) {
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        graphics.setColor(0);
        if(this.chatList.size() == 0) {
            // The empty notice sits 24 pixels below centre so it falls under the button row, which
            // is still drawn.
            Font.normalFont.drawString(graphics, Strings.noCombineText, this.panelX+this.panelWidth/2, this.panelY+this.viewHeight/2-Font.baseFont.height/2+24, 2);
        }

        for(int row = 0; row<this.itemCount; ++row) {
            int iconX = this.panelX;
            int iconY = this.panelY+row*this.rowHeight;
            int iconHeight = this.rowHeight-1;
            int textX = this.panelX+24;
            int textY = this.panelY+row*this.rowHeight;
            int textWidth = this.panelWidth-24;
            int textHeight = this.rowHeight-1;
            if(row == 0) {
                graphics.setColor(15196114);
                graphics.fillRect(iconX, textY, this.panelWidth, textHeight);
                graphics.drawImage(row == this.cursorIndex?DialogHelper.buttonSelected:DialogHelper.buttonNormal, this.panelX+this.panelWidth-5, textY+2, Anchor.TOP_RIGHT);
                (row == this.cursorIndex?Font.selectedFont:Font.labelFont).drawString(graphics, Strings.combineText, this.panelX+this.panelWidth-22, textY+7, 2);
                // This shows the on or off state of dialogOpen beside the combine button.
                Font.smallFont.drawString(graphics, this.dialogOpen?Strings.onText:Strings.offText, this.panelX+5, textY+textHeight/2-4, 0);
            } else {
                graphics.setColor(row == this.cursorIndex?16383818:15196114);
                graphics.fillRect(textX, textY, textWidth, textHeight);
                graphics.setColor(row == this.cursorIndex?9541120:9993045);
                graphics.fillRect(iconX, iconY, 24, iconHeight);
                // Row 0 is the combine button, so list element k is drawn on row k+1.
                ShopEntry entry = (ShopEntry)this.chatList.elementAt(row-1);
                FrameSet imageSet = DialogHelper.iconSets[entry.player.look];
                SpriteDrawer.draw(graphics, imageSet.frames[Player.frameTable[0][0][0]].imageId, iconX+imageSet.frames[Player.frameTable[0][0][0]].offsetX, iconY+3+imageSet.frames[Player.frameTable[0][0][0]].offsetY, 0, 0);
                // In translated coordinates the panel's top edge is y+scrollOffset, so this sets
                // the same on-screen clip as the one set at the start.
                graphics.setClip(this.panelX, this.panelY+this.scrollOffset, this.panelWidth, this.viewHeight);
                Font font = Font.labelFont;
                Font.selectedFont.drawString(graphics, entry.player.name, textX+5, textY, 0);
                if(!entry.failed) {
                    // The shown text is field index 2 of the message split on "|".
                    Font.statFont.drawString(graphics, Log.split(entry.text, "|", 0)[2], textX+5, textY+11, 0);
                } else {
                    Font.warningFont.drawString(graphics, Log.split(entry.text, "|", 0)[2], textX+5, textY+11, 0);
                }

            }
        }

        this.drawScrollArrows(graphics);
    }

    private void drawItemRows(final Graphics graphics) {
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        graphics.setColor(0);

        for(int row = 0; row<this.itemCount; ++row) {
            int textX = this.panelX+26;
            int textY = this.panelY+row*this.rowHeight;
            int textWidth = this.panelWidth-26;
            int textHeight = this.rowHeight-1;
            int iconX = this.panelX;
            int iconY = this.panelY+row*this.rowHeight;
            int iconHeight = this.rowHeight-1;
            if(textY-this.scrollOffset<=this.panelY+this.viewHeight && textY-this.scrollOffset>=this.panelY-this.rowHeight) {
                graphics.setColor(row == this.cursorIndex?16383818:15196114);
                graphics.fillRect(textX, textY, textWidth, textHeight);
                graphics.setColor(row == this.cursorIndex?9541120:9993045);
                graphics.fillRect(iconX, iconY, 24, iconHeight);
                Item item;
                if((item = (Item)this.flagList.elementAt(row)) != null) {
                    Font.normalFont.drawString(graphics, item.template.name, textX+5, textY+1, 0);
                    String details = "";
                    // The detail line and the icon are drawn only for items with at least one
                    // option. The first option's text is left out when its id is 102 or 107.
                    if(item.options != null && item.options.length>0) {
                        if(item.options[0] != null && item.options[0].kind.id != 102 && item.options[0].kind.id != 107) {
                            details = details+item.options[0].describe();
                        }

                        Font.infoFont.drawString(graphics, details, textX+5, textY+11, 0);
                        SpriteDrawer.draw(graphics, item.template.iconId, iconX+12-(item.quantity>1?8:0), iconY+iconHeight/2, 0, Anchor.CENTER);
                    }
                }
            }
        }

        this.drawScrollArrows(graphics);
    }

    private void drawSellRows(final Graphics graphics) {
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        graphics.setColor(0);
        if(this.itemCount == 0) {
            Font.normalFont.drawString(graphics, Strings.noSellText, this.panelX+this.panelWidth/2, this.panelY+this.viewHeight/2-Font.baseFont.height/2, 2);
            return;
        }

        // Every row is drawn regardless of scroll position; the clip hides the rows outside the
        // panel.
        for(int row = 0; row<this.itemCount; ++row) {
            int iconX = this.panelX;
            int iconY = this.panelY+row*this.rowHeight;
            int iconHeight = this.rowHeight-1;
            int textX = this.panelX+24;
            int textY = this.panelY+row*this.rowHeight;
            int textWidth = this.panelWidth-24;
            int textHeight = this.rowHeight-1;
            graphics.setColor(row == this.cursorIndex?16383818:15196114);
            graphics.fillRect(textX, textY, textWidth, textHeight);
            graphics.setColor(row == this.cursorIndex?9541120:9993045);
            graphics.fillRect(iconX, iconY, 24, iconHeight);
            ShopEntry entry = (ShopEntry)this.rankList.elementAt(row);
            FrameSet imageSet = DialogHelper.iconSets[entry.player.look];
            // In ActionCompile mode 7 the portrait is skipped, but the name and message are still
            // drawn.
            if(ScreenPhase.current != 7) {
                SpriteDrawer.draw(graphics, imageSet.frames[Player.frameTable[0][0][0]].imageId, iconX+imageSet.frames[Player.frameTable[0][0][0]].offsetX, iconY+3+imageSet.frames[Player.frameTable[0][0][0]].offsetY, 0, 0);
            }
            graphics.setClip(this.panelX, this.panelY+this.scrollOffset, this.panelWidth, this.viewHeight);
            // Highlighted entries use the accent and info fonts; other entries use the small font
            // for both lines.
            if(entry.online) {
                Font.accentFont.drawString(graphics, entry.player.name, textX+5, textY, 0);
                Font.statFont.drawString(graphics, entry.text, textX+5, textY+11, 0);
            } else {
                Font.smallFont.drawString(graphics, entry.player.name, textX+5, textY, 0);
                Font.smallFont.drawString(graphics, entry.text, textX+5, textY+11, 0);
            }
        }

        this.drawScrollArrows(graphics);
    }

    private void drawRecipeRows(final Graphics graphics) {
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        graphics.setColor(0);
        if(this.itemCount == 0) {
            Font.normalFont.drawString(graphics, Strings.noRecipeText, this.panelX+this.panelWidth/2, this.panelY+this.viewHeight/2-Font.baseFont.height/2, 2);
            return;
        }

        for(int row = 0; row<this.itemCount; ++row) {
            int iconX = this.panelX;
            int iconY = this.panelY+row*this.rowHeight;
            int iconHeight = this.rowHeight-1;
            int textX = this.panelX+24;
            int textY = this.panelY+row*this.rowHeight;
            int textWidth = this.panelWidth-24;
            int textHeight = this.rowHeight-1;
            graphics.setColor(row == this.cursorIndex?16383818:15196114);
            graphics.fillRect(textX, textY, textWidth, textHeight);
            graphics.setColor(row == this.cursorIndex?9541120:9993045);
            graphics.fillRect(iconX, iconY, 24, iconHeight);
            ShopEntry entry = (ShopEntry)this.inventoryList.elementAt(row);
            FrameSet imageSet = DialogHelper.iconSets[entry.player.look];
            if(ScreenPhase.current != 7) {
                SpriteDrawer.draw(graphics, imageSet.frames[Player.frameTable[0][0][0]].imageId, iconX+imageSet.frames[Player.frameTable[0][0][0]].offsetX, iconY+3+imageSet.frames[Player.frameTable[0][0][0]].offsetY, 0, 0);
            }
            graphics.setClip(this.panelX, this.panelY+this.scrollOffset, this.panelWidth, this.viewHeight);
            if(entry.online) {
                Font.accentFont.drawString(graphics, entry.player.name, textX+5, textY, 0);
                Font.statFont.drawString(graphics, entry.text, textX+5, textY+11, 0);
            } else {
                Font.smallFont.drawString(graphics, entry.player.name, textX+5, textY, 0);
                Font.smallFont.drawString(graphics, entry.text, textX+5, textY+11, 0);
            }
        }

        this.drawScrollArrows(graphics);
    }

    private void drawMenuRows(final Graphics graphics) {
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);

        for(int i=0; i < this.playerMenu.size(); ++i) {
            int row = this.panelX;
            int y = this.panelY+i*this.rowHeight;
            int w = this.panelWidth-1;
            int h = this.rowHeight-1;
            if(y-this.scrollOffset<=this.panelY+this.viewHeight && y-this.scrollOffset>=this.panelY-this.rowHeight) {
                final Button button = (Button)this.playerMenu.elementAt(i);
                graphics.setColor(i == this.cursorIndex?16383818:15196114);
                graphics.fillRect(row, y, w, h);
                // An empty subLabel gives one line at y+6. Otherwise the label and subLabel go on
                // two lines 10 pixels apart. subLabel must not be null.
                if(button.subLabel.equals("")) {
                    Font.labelFont.drawString(graphics, button.label, this.panelX+this.panelWidth/2, y+6, 2);
                } else {
                    Font.labelFont.drawString(graphics, button.label, this.panelX+this.panelWidth/2, y+1, 2);
                    Font.labelFont.drawString(graphics, button.subLabel, this.panelX+this.panelWidth/2, y+11, 2);
                }
            }
        }

        this.drawScrollArrows(graphics);
    }

    private void drawTabbedRows(final Graphics graphics) {
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        // All content is shifted left by slideX as well as up by scrollOffset.
        graphics.translate(-this.slideX, -this.scrollOffset);
        graphics.setColor(0);
        // This centres the tab strip. With panelWidth 160, 3 tabs and colWidth 40, the tabs start
        // at x+20.
        int tabsX = this.panelX+this.panelWidth/2-this.labelGrid.length*this.colWidth/2;
        // Only the tab row and the footer row: the list is empty.
        if(this.itemCount == 2) {
            // The extra 24 pixels skip the tab row, so the text is centred in the area below it.
            Font.normalFont.drawString(graphics, this.statusText, this.panelX+this.panelWidth/2, this.panelY+24+this.viewHeight/2-Font.baseFont.height/2, 2);
            if(this.showDetail && this.entries.size() == 1) {
                // Hint lines are centred as one block at 12 pixels per line. With 3 lines, the
                // first starts 18 pixels above the centre.
                for(int line = 0; line<Strings.hintLines.length; ++line) {
                    Font.labelFont.drawString(graphics, Strings.hintLines[line], this.panelX+this.panelWidth/2, this.panelY+24+this.viewHeight/2-Strings.hintLines.length*12/2+line*12, 2);
                }
            }
        }

        for(int row = 0; row<this.itemCount; ++row) {
            int iconX = this.panelX;
            int iconY = this.panelY+row*this.rowHeight;
            int iconHeight = this.rowHeight-1;
            int textX = this.panelX+24;
            int textY = this.panelY+row*this.rowHeight;
            int textWidth = this.panelWidth-24;
            int textHeight = this.rowHeight-1;
            if(textY-this.scrollOffset<=this.panelY+this.viewHeight && textY-this.scrollOffset>=this.panelY-this.rowHeight) {
                if(row == 0) {
                    for(int tab = 0; tab<this.labelGrid.length; ++tab) {
                        // A tab is highlighted only when the cursor is on row 0 and animStep
                        // selects that tab.
                        graphics.setColor(tab == this.animStep && row == this.cursorIndex?16383818:15723751);
                        graphics.fillRect(tabsX+tab*this.colWidth, textY, this.colWidth-1, 23);

                        for(int line = 0; line<this.labelGrid[tab].length; ++line) {
                            // Row is 0 here, so this.y is the row's top.
                            Font.smallFont.drawString(graphics, this.labelGrid[tab][line], tabsX+tab*this.colWidth+this.colWidth/2, this.panelY+line*11, 2);
                        }
                    }
                    // Row 0 holds only the tabs, so none of the list branches below apply to it.
                    continue;
                }

                if(row == 1) {
                    graphics.setColor(row == this.cursorIndex?16383818:15196114);
                    graphics.fillRect(this.panelX, textY, this.panelWidth, textHeight);
                    if(this.footerText != null) {
                        Font.labelFont.drawString(graphics, this.footerText, this.panelX+this.panelWidth/2, textY+6, 2);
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
                                SpriteDrawer.draw(graphics, ItemDb.get((byte)this.itemSlots[row-2].iconId).frames[0], iconX+12, iconY+iconHeight/2, 0, Anchor.CENTER);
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
                        Font.mainFont.drawString(graphics, this.itemSlots[row-2].memberCount+"/"+this.itemSlots[row-2].maxMembers, textX+textWidth-5, textY, 1);
                    }
                } else if(this.canSelect) {
                    graphics.setColor(row == this.cursorIndex?16383818:15196114);
                    graphics.fillRect(textX, textY, textWidth, textHeight);
                    graphics.setColor(row == this.cursorIndex?9541120:9993045);
                    graphics.fillRect(iconX, iconY, 24, iconHeight);
                    final ItemSlot entry = this.memberList != null?(ItemSlot)this.memberList.elementAt(row-2):(ItemSlot)this.entries.elementAt(row-2);
                    FrameSet imageSet = DialogHelper.iconSets[entry.look];
                    SpriteDrawer.draw(graphics, imageSet.frames[Player.frameTable[0][0][0]].imageId, iconX+imageSet.frames[Player.frameTable[0][0][0]].offsetX, iconY+3+imageSet.frames[Player.frameTable[0][0][0]].offsetY, 0, 0);
                    Font nameFont = Font.labelFont;
                    if(entry.tier == 0) {
                        nameFont = Font.tierFont;
                    } else if(entry.tier == 1) {
                        nameFont = Font.accentFont;
                    } else if(entry.tier == 2) {
                        nameFont = Font.selectedFont;
                    }

                    nameFont.drawString(graphics, entry.name, textX+5, textY, 0);
                    Font.infoFont.drawString(graphics, Strings.scoreLabel+": "+entry.score, textX+5, textY+11, 0);
                    Font.mainFont.drawString(graphics, Strings.levelLabel+": "+entry.level, textX+textWidth-5, textY, 1);
                    Font.mainFont.drawString(graphics, Strings.rankLabel+": "+entry.rank, textX+textWidth-5, textY+11, 1);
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
                        int buttonsX = this.panelX+this.panelWidth-2-event.buttons.length*40;

                        for(int button = 0; button<event.buttons.length; ++button) {
                            if(button == this.animStep && row == this.cursorIndex) {
                                graphics.drawImage(DialogHelper.buttonSelected, buttonsX+button*40+20, textY+textHeight/2, Anchor.CENTER);
                                Font.selectedFont.drawString(graphics, event.buttons[button], buttonsX+button*40+20, textY+6, 2);
                            } else {
                                graphics.drawImage(DialogHelper.buttonNormal, buttonsX+button*40+20, textY+textHeight/2, Anchor.CENTER);
                                Font.labelFont.drawString(graphics, event.buttons[button], buttonsX+button*40+20, textY+6, 2);
                            }
                        }
                    }
                }
            }
        }

        this.drawScrollArrows(graphics);
    }


    // Drawing routines for the combine, item list, inventory, tab, version, status and stats panels,
    // plus the item bonus helper.
    private void drawCombineSlots(Graphics g) {
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset);
        g.setColor(0);
        if (this.itemCount == 0) {
            Font.primary.drawString(g, Strings.noEntriesText, this.panelX + this.panelWidth / 2, this.panelY + this.viewHeight / 2 - Font.regular.height / 2, 2);
            return;
        } else if (Player.myCharacter().rewardSlots == null) {
            return;
        } else if (Player.myCharacter().rewardSlots.length != this.itemCount) {
            return;
        } else {

            for (int i = 0; i < this.itemCount; i++) {
                int rectX = this.panelX;
                int rectY = this.panelY + i * this.rowHeight;
                int rectW = this.panelWidth;
                int rectH = this.rowHeight - 1;
                OptionInfo itemEntry = Player.myCharacter().rewardSlots[i];
                // The cursor row is highlighted only when the entry is neither completed nor
                // claimed, or both completed and claimed. A completed but unclaimed entry keeps
                // the plain fill even under the cursor, because its action button shows the
                // selection instead.
                g.setColor((i == this.cursorIndex && itemEntry != null && ((!itemEntry.visible && !itemEntry.enabled) || (itemEntry.visible && itemEntry.enabled))) ? 16383818 : 15196114);
                g.fillRect(rectX, rectY, rectW, rectH);
                if (itemEntry != null) {
                    if (itemEntry.enabled) {
                        // A completed but unclaimed entry shows the amount and an action button. A
                        // completed and claimed entry is drawn muted. An uncompleted entry shows
                        // its amount at the right and its description in the alert font.
                        if (itemEntry.enabled && !itemEntry.visible) {
                            Font.regular.drawString(g, itemEntry.name, rectX + 5, rectY, 0);
                            Font.statFont.drawString(g, new StringBuffer(String.valueOf(Strings.amountPrefix)).append(itemEntry.level).append(" ").append(Strings.unitText).toString(), rectX + 5, rectY + 11, 0);
                            if (i == this.cursorIndex) {
                                g.drawImage(DialogHelper.buttonSelected, rectX + rectW - 20, rectY + rectH / 2, Anchor.CENTER);
                                Font.highlight.drawString(g, Strings.actionButtonText, rectX + rectW - 20, rectY + 6, 2);
                            } else {
                                g.drawImage(DialogHelper.buttonNormal, rectX + rectW - 20, rectY + rectH / 2, Anchor.CENTER);
                                Font.accent.drawString(g, Strings.actionButtonText, rectX + rectW - 20, rectY + 6, 2);
                            }
                        } else if (itemEntry.enabled && itemEntry.visible) {
                            Font.muted.drawString(g, itemEntry.name, rectX + 5, rectY, 0);
                            Font.muted.drawString(g, itemEntry.description, rectX + 5, rectY + 11, 0);
                        }
                    } else {
                        Font.regular.drawString(g, itemEntry.name, rectX + 5, rectY, 0);
                        Font.muted.drawString(g, new StringBuffer(String.valueOf(itemEntry.level)).append(" ").append(Strings.unitText).toString(), rectX + rectW - 5, rectY, 1);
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
        if (this.combineItems.size() == 0) {
            if (this.hintLines != null) {
                for (int line = 0; line < this.hintLines.length; line++) {
                    Font.accent.drawString(g, this.hintLines[line], this.panelX + this.panelWidth / 2, this.panelY + this.viewHeight / 2 - (this.hintLines.length * 14) / 2 + line * 14 + 5, 2);
                }
                return;
            }
            return;
        } else {

            // one row per item plus a final row for the combine button
            for (int row = 0; row < this.combineItems.size() + 1; row++) {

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
                    if (row == this.combineItems.size()) {
                        if (this.combineItems.size() > 0) {
                            if (!Game.touchMode && row == this.cursorIndex) {
                                g.setColor(16383818);
                                g.fillRect(x, rowY, this.panelWidth, rectH + 2);
                            }
                            // In pointer mode, only a cursor on the button with confirmAction 1
                            // shows it selected. In key mode, the cursor alone is enough.
                            if ((row == this.cursorIndex && this.confirmAction == 1) || (!Game.touchMode && row == this.cursorIndex)) {
                                g.drawImage(DialogHelper.wideButtonSelectedImage, this.panelX + this.panelWidth / 2, rowY + rectH / 2 + 1, Anchor.CENTER);
                                Font.highlight.drawString(g, Strings.combineText, this.panelX + this.panelWidth / 2, rowY + rectH / 2 - 4, 2);
                            } else {
                                g.drawImage(DialogHelper.wideButtonImage, this.panelX + this.panelWidth / 2, rowY + rectH / 2 + 1, Anchor.CENTER);
                                Font.accent.drawString(g, Strings.combineText, this.panelX + this.panelWidth / 2, rowY + rectH / 2 - 4, 2);
                            }
                        }
                    } else {
                        g.setColor((row == this.cursorIndex) ? 16383818 : 15196114);
                        g.fillRect(textX, rowY, rectW, rectH);
                        g.setColor(row == this.cursorIndex ? 9541120 : 9993045);
                        Item item;
                        if ((item = (Item) this.combineItems.elementAt(row)) != null) {
                            // The flags are tested in order and the first match picks the colour
                            // pair, so an item with several of them takes the earliest. An item
                            // with none keeps the default icon background set just above.
                            if (item.hasFlag(34)) {
                                g.setColor((row == this.cursorIndex) ? ItemMenu.selectedColors[0] : ItemMenu.normalColors[0]);
                            } else if (item.hasFlag(35)) {
                                g.setColor((row == this.cursorIndex) ? ItemMenu.selectedColors[1] : ItemMenu.normalColors[1]);
                            } else if (item.hasFlag(36)) {
                                g.setColor((row == this.cursorIndex) ? ItemMenu.selectedColors[2] : ItemMenu.normalColors[2]);
                            }
                        }
                        g.fillRect(x, iconY, 34, iconH);
                        if (item != null) {
                            String bonusText = "";
                            if (item.options != null) {
                                // The loop does not break, so the last stat of type 72 sets the
                                // bracketed suffix.
                                for (int j = 0; j < item.options.length; ++j) {
                                    if (item.options[j] != null && item.options[j].kind.id == 72) {
                                        bonusText = new StringBuffer(" [+").append(item.options[j].value).append("]").toString();
                                    }
                                }
                            }
                            Font.primary.drawString(g, new StringBuffer(String.valueOf(item.template.name)).append(bonusText).toString(), textX + 5, rowY + 1, 0);
                            String statsText = "";
                            if (item.options != null) {
                                // Stats of type 102 and 107 are left out of the description line.
                                // Every included stat after the first is joined with a comma.
                                if (item.options.length > 0 && item.options[0] != null && item.options[0].kind.id != 102 && item.options[0].kind.id != 107) {
                                    statsText = new StringBuffer(String.valueOf(statsText)).append(item.options[0].describe()).toString();
                                }
                                Font statsFont;
                                // The alert font marks a negative remaining value, except for
                                // template category 5.
                                if (item.durability < 0 && item.template.category != 5) {
                                    statsFont = Font.alert;
                                } else {
                                    statsFont = Font.info;
                                }
                                if (item.options.length > 1) {
                                    for (int statIndex = 1; statIndex < item.options.length; ++statIndex) {
                                        if (item.options[statIndex] != null && item.options[statIndex].kind.id != 102 && item.options[statIndex].kind.id != 107) {
                                            statsText = new StringBuffer(String.valueOf(statsText)).append(",").append(item.options[statIndex].describe()).toString();
                                        }
                                    }
                                }
                                statsFont.drawString(g, statsText, textX + 5, rowY + 11, 0);
                            }
                            // When a count is shown, the icon moves 8 px left so the "x" label
                            // fits inside the 34 px icon cell.
                            SpriteDrawer.draw(g, item.template.iconId, x + 17 - ((item.quantity > 1) ? 8 : 0), iconY + iconH / 2, 0, Anchor.CENTER);
                            if (item.quantity > 1) {
                                Font.small.drawString(g, new StringBuffer("x").append(item.quantity).toString(), x + 34 - 15, iconY + 6, 0);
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
        Item[] bagItems = Player.myCharacter().bagItems;
        Item[] equipItems = Player.myCharacter().equipItems;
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

                Item item = null;
                if (isInventory) {
                    item = bagItems[itemIndex];
                } else {
                    item = equipItems[itemIndex];
                }
                // Equipped rows use their own background and icon colours so the two groups stay
                // apart. The cursor colour is shared by both.
                g.setColor((row == this.cursorIndex) ? 16383818 : (isInventory ? 15196114 : 15723751));
                g.fillRect(textX, rowY, rectW, rectH);
                g.setColor(row == this.cursorIndex ? 9541120 : (isInventory ? 9993045 : 11837316));
                if (item != null) {
                    if (item.hasFlag(34)) {
                        g.setColor((row == this.cursorIndex) ? ItemMenu.selectedColors[0] : ItemMenu.normalColors[0]);
                    } else if (item.hasFlag(35)) {
                        g.setColor((row == this.cursorIndex) ? ItemMenu.selectedColors[1] : ItemMenu.normalColors[1]);
                    } else if (item.hasFlag(36)) {
                        g.setColor((row == this.cursorIndex) ? ItemMenu.selectedColors[2] : ItemMenu.normalColors[2]);
                    }
                }
                g.fillRect(x, iconY, 34, iconH);
                // Marked items get an extra overlay on the icon cell, but only while the current
                // menu's actionType is 12.
                if (item != null && item.marked && Game.inventoryScreen.actionType == 12) {
                    g.setColor((row == this.cursorIndex) ? 7040779 : 6047789);
                    g.fillRect(x, iconY, 34, iconH);
                }
                if (item != null) {
                    String bonusText = "";
                    if (item.options != null) {
                        for (int j = 0; j < item.options.length; ++j) {
                            if (item.options[j] != null && item.options[j].kind.id == 72) {
                                bonusText = new StringBuffer(" [+").append(item.options[j].value).append("]").toString();
                            }
                        }
                    }
                    Font.primary.drawString(g, new StringBuffer(String.valueOf(item.template.name)).append(bonusText).toString(), textX + 5, rowY + 1, 0);
                    String statsText = "";
                    if (item.options != null) {
                        if (item.options.length > 0 && item.options[0] != null && item.options[0].kind.id != 102 && item.options[0].kind.id != 107) {
                            statsText = new StringBuffer(String.valueOf(statsText)).append(item.options[0].describe()).toString();
                        }
                        Font statsFont;
                        if (item.durability < 0 && item.template.category != 5) {
                            statsFont = Font.alert;
                        } else {
                            statsFont = Font.info;
                        }
                        if (item.options.length > 1) {
                            // Unlike the item list, only the stat at index 1 is appended here, so
                            // at most two stats appear per row.
                            for (int statIndex = 1; statIndex < 2; ++statIndex) {
                                if (item.options[statIndex] != null && item.options[statIndex].kind.id != 102 && item.options[statIndex].kind.id != 107) {
                                    statsText = new StringBuffer(String.valueOf(statsText)).append(",").append(item.options[statIndex].describe()).toString();
                                }
                            }
                        }
                        statsFont.drawString(g, statsText, textX + 5, rowY + 11, 0);
                    }
                    SpriteDrawer.draw(g, item.template.iconId, x + 17 - ((item.quantity > 1) ? 8 : 0), iconY + iconH / 2, 0, Anchor.CENTER);
                    if (item.quantity > 1) {
                        Font.small.drawString(g, new StringBuffer("x").append(item.quantity).toString(), x + 34 - 15, iconY + 6, 0);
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
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            Font.accent.drawString(g, Strings.headerMode23, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 20) {
            g.setColor(13524492);
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            Font.accent.drawString(g, Strings.headerMode20, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 22) {
            g.setColor(13524492);
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            Font.accent.drawString(g, Strings.headerMode22, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 19) {
            g.setColor(13524492);
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            Font.accent.drawString(g, Strings.headerMode19, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 18) {
            g.setColor(13524492);
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            Font.accent.drawString(g, Strings.headerMode18, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 13 && this.equals(Game.secondaryMenu)) {
            g.setColor(13524492);
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            Font.accent.drawString(g, Strings.headerMode13, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 12 && Game.secondaryMenu != null) {
            g.setColor(13524492);
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            Font.accent.drawString(g, Strings.combineText, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 11) {
            g.setColor(13524492);
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            Font.accent.drawString(g, Strings.headerMode11, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 16) {
            g.setColor(13524492);
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            Font.accent.drawString(g, Strings.headerMode16, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 15) {
            g.setColor(13524492);
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            // Type 15 shows the menu's own title rather than a fixed string.
            Font.accent.drawString(g, this.title, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 2 && Game.secondaryMenu != null) {
            g.setColor(13524492);
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            Font.accent.drawString(g, Strings.headerMode2, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 9) {
            g.setColor(13524492);
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            Font.accent.drawString(g, Strings.headerMode9, this.panelX + this.panelWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 3) {
            g.setColor(13524492);
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            // These types centre the header over the first tab column rather than over the whole
            // panel.
            Font.accent.drawString(g, Strings.headerMode3, this.contentX + this.colWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 14) {
            g.setColor(13524492);
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            Font.accent.drawString(g, Strings.headerMode14, this.contentX + this.colWidth / 2, 59, 2);
            return;
        } else if (this.actionType == 4) {
            Font.accent.drawString(g, Strings.headerMode4, this.contentX + this.colWidth / 2, 59, 2);
            g.setColor(13524492);
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            return;
        } else if (this.actionType == 7) {
            Font.accent.drawString(g, Strings.headerMode7, this.contentX + this.colWidth / 2, 59, 2);
            g.setColor(13524492);
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            return;
        } else if (this.actionType == 17) {
            Font.accent.drawString(g, Strings.headerMode17, this.contentX + this.colWidth / 2, 59, 2);
            g.setColor(13524492);
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            return;
        } else if (this.actionType == 8) {
            Font.accent.drawString(g, Strings.headerMode8, this.contentX + this.colWidth / 2, 59, 2);
            g.setColor(13524492);
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            return;
        } else if (this.actionType == 10) {
            Font.accent.drawString(g, Strings.headerMode10, this.contentX + this.colWidth / 2, 59, 2);
            g.setColor(13524492);
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            return;
        } else {

            // The tab row is shifted by slideX only on tab 3, and only when itemRows does not
            // have 4 entries.
            if (this.tabIndex == 3 && this.itemRows.length != 4) {
                g.translate(-this.slideX, 0);
            }
            for (int i = 0; i < this.tabLabels.length; ++i) {
                g.setColor((i == this.tabIndex) ? 6805896 : 16773296);
                Frames.drawFrame(g, this.contentX + i * this.colWidth, 52, this.colWidth - 1, 25, (i == this.tabIndex) ? 1 : 0, true);
                if (i == this.hoverIndex) {
                    g.drawImage(ImageAtlas.arrowImage, this.contentX + i * this.colWidth + this.colWidth / 2, 62, Anchor.CENTER);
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
                if (this.actionType == 0 && this.tabLabels.length == 5 && DialogHelper.showTabHint && Game.tick % 4 == 0) {
                    g.drawImage(ImageAtlas.arrowImage, this.contentX + 3 * this.colWidth + this.colWidth / 2, 77, Anchor.BOTTOM_CENTER);
                }
            }
            g.setColor(13524492);
            // The divider is drawn in whatever translation the tab row left in place.
            g.fillRect(this.frameX + 1, 78, this.frameWidth - 2, 1);
            return;
        }
    }


    private static void drawVersionInfo(Graphics g) {
        Font.heading.drawString(g, new StringBuffer(String.valueOf(Strings.versionLabel)).append(" 1.5.3").toString(), 60, 4, 0, Font.labelFont);
        Font.countFont.drawString(g, new StringBuffer(String.valueOf(Strings.nameLabel)).append(": ").append(Player.myCharacter().name).toString(), 60, 16, 0, Font.secondary);
        Font.countFont.drawString(g, new StringBuffer(String.valueOf(Strings.serverLabel)).append(" ").append(ServerList.names[ServerList.selected]).append(":").toString(), 60, 27, 0, Font.secondary);
        // An empty server name falls back to the "none" text.
        Font.countFont.drawString(g, (Game.session.server.name.equals("")) ? Strings.noneText : Game.session.server.name, 60, 39, 0, Font.secondary);
    }

    private void drawPlayerStatus(Graphics g) {
        this.drawCharacterInfo(g, Player.myCharacter());
    }

    private void drawCharacterInfo(Graphics g, Player player) {
        // In badge mode 1, seven leading spaces leave room for the badge sprite drawn just left of
        // the name.
        Font.heading.drawString(g, new StringBuffer(String.valueOf((DialogHelper.badgeMode != 1) ? "" : "       ")).append(player.name).toString(), this.frameX + 60, 4, 0, Font.labelFont);
        if (DialogHelper.badgeMode == 1) {
            SpriteDrawer.draw(g, 5427, this.frameX + 55, 4, 0, 0);
        }
        // The maxExp > 0 check keeps the bar's division from dividing by zero.
        if (player.maxExp > 0) {
            Font.countFont.drawString(g, Strings.progressLabel, this.frameX + 60, 16, 0, Font.secondary);
            g.drawImage(DialogHelper.barBackImage, this.frameX + 95, 19, 0);
            // Multiplying before dividing keeps small fractions from truncating to zero. For
            // example, progress 30 of 120 on a 60 px image gives 15 px of fill.
            final int fillWidth = player.exp * Graphics.imageWidth(DialogHelper.barFillImage) / player.maxExp;
            // clip the fill image to the current progress
            g.setClip(this.frameX + 95, 19, fillWidth, 20);
            g.drawImage(DialogHelper.barFillImage, this.frameX + 95, 19, 0);
        }
        // The clip must return to the full screen here, or the narrow progress clip would cut off
        // every line drawn after it.
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        // The status line is shown only while the balance is positive. The balance line below is
        // always drawn.
        if (player.gold > 0L) {
            Font.countFont.drawString(g, player.hasOwner ? player.getOwnerName() : player.stateText, this.frameX + 60, 27, 0, Font.secondary);
        }
        Font.countFont.drawString(g, new StringBuffer(String.valueOf(Strings.balanceLabel)).append(": ").append(NumberFormat.format(player.gold)).toString(), this.frameX + 60, 38, 0, Font.secondary);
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
        Item match = null;
        int bonus = 0;
        if (item.isEquipment()) {
            if (item.options == null) {
                return -1;
            }
            ItemStat itemStat = item.options[0];
            // This rewrites the passed item's own first stat object. Type 22 becomes statTypes[6]
            // and type 23 becomes statTypes[7], and each value is scaled by 1000, so 4 becomes
            // 4000. The change stays on the item after the call returns.
            if (itemStat.kind.id == 22) {
                itemStat.kind = DialogHelper.getInstance().statTypes[6];
                itemStat.value *= 1000;
            }
            if (itemStat.kind.id == 23) {
                itemStat.kind = DialogHelper.getInstance().statTypes[7];
                itemStat.value *= 1000;
            }
            for (int i = 0; i < Player.myCharacter().bagItems.length; ++i) {
                Item bagItem = Player.myCharacter().bagItems[i];
                // The bag item's first stat is scaled the same way, so like values are compared.
                ItemStat bagStat = bagItem != null && bagItem.options != null ? bagItem.options[0] : null;
                if (bagStat != null && bagStat.kind.id == 22) {
                    bagStat.kind = DialogHelper.getInstance().statTypes[6];
                    bagStat.value *= 1000;
                }
                if (bagStat != null && bagStat.kind.id == 23) {
                    bagStat.kind = DialogHelper.getInstance().statTypes[7];
                    bagStat.value *= 1000;
                }
                // Only the first bag entry that matches is used. Null slots and items without
                // stats are skipped.
                if (bagItem != null && bagItem.options != null && bagItem.template.category == item.template.category) {
                    match = bagItem;
                    break;
                }
            }
            // With no bag item of the same category there is nothing to compare against, so the
            // item's own, possibly scaled, value is the bonus.
            if (match == null) {
                HitTester.clear();
                return itemStat.value;
            }
            if (match != null && match.options != null) {
                bonus = itemStat.value - match.options[0].value;
            } else {
                bonus = itemStat.value;
            }
        }
        return bonus;
    }

    private static void drawTitleInfo(Graphics g) {
        Font.heading.drawString(g, Strings.titleNames[MapInfo.region], 60, 4, 0);
        String text = "";
        // Only type ids 135 to 138 append a number to the name.
        if (MapInfo.mapId >= 135 && MapInfo.mapId <= 138) {
            text = new StringBuffer(" ").append(Strings.numberPrefix).append(MapInfo.zoneId).toString();
        }
        Font.countFont.drawString(g, MapInfo.mapName + text, 60, 16, 0);
        Font.heading.drawString(g, new StringBuffer(String.valueOf(Strings.statusLabel)).append(": ").toString(), 60, 27, 0);
        // An out-of-range status index shows the default text instead of indexing past
        // MapInfo.placeNames.
        if (DialogHelper.getStatusIndex() >= 0 && DialogHelper.getStatusIndex() <= MapInfo.placeNames.length - 1) {
            Font.countFont.drawString(g, MapInfo.placeNames[DialogHelper.getStatusIndex()], 60, 38, 0);
        } else {
            Font.small.drawString(g, Strings.defaultStatusText, 60, 38, 0);
        }
    }

    private void drawStatsPage(Graphics g) {
        // The four stat lines sit 12 px apart, starting at y 2 and ending at y 38.
        Font.countFont.drawString(g,
                new StringBuffer(String.valueOf(Strings.healthLabel)).append(": ").append(Player.myCharacter().hp).append(" / ")
                        .append(Player.myCharacter().maxHp).toString(),
                frameX + 60, 2, 0, Font.secondary);
        Font.countFont.drawString(g,
                new StringBuffer(String.valueOf(Strings.energyLabel)).append(": ").append(Player.myCharacter().ki).append(" / ")
                        .append(Player.myCharacter().maxKi).toString(),
                frameX + 60, 14, 0, Font.secondary);
        Font.countFont.drawString(g,
                new StringBuffer(String.valueOf(Strings.powerLabel)).append(": ").append(Player.myCharacter().power).toString(),
                frameX + 60, 26, 0, Font.secondary);
        Font.countFont.drawString(g,
                new StringBuffer(String.valueOf(Strings.defenseLabel)).append(": ").append(Player.myCharacter().defense).append(", ").append(Strings.chanceLabel)
                    .append(": ").append(Player.myCharacter().chance).append("%").toString(),
                frameX + 60, 38, 0, Font.secondary);
    }


    /**
     * Panel that paints the scrollable region map with the destination marker and the quest or route
     * text. enterScreen and leaveScreen reset shared input, dialog and resource state.
     */
    private void paintCombineSlots(Graphics g) {
        g.setClip(panelX, panelY, panelWidth, viewHeight);
        g.translate(-mapOffsetX, -mapOffsetY);

        g.drawImage(backgroundImage, panelX, panelY, 0);
        int charIndex = Player.myCharacter().look;
        SpriteDrawer.draw(g, DialogHelper.iconSets[charIndex].frames[Player.frameTable[0][0][0]].imageId, mapCenterX, mapCenterY + 5, 0, Anchor.CENTER);
        int nameAnchor = 2;
        // Names with x at or below 40 or at or above 220 switch from anchor 2 to 0 or 1.
        if (mapCenterX <= 40) nameAnchor = 0;
        if (mapCenterX >= 220) nameAnchor = 1;
        Font.labelFont.drawString(g, MapInfo.mapName, mapCenterX, mapCenterY - 12, nameAnchor, Font.normalFont);

        // Index of the current destination in this region; 4 when it is not listed here
        int currentButtonIndex = -1;
        if (DialogHelper.getDestinationId() != -1) {
            for (int i = 0; i < mapIds[MapInfo.region].length; i++) {
                if (mapIds[MapInfo.region][i] == DialogHelper.getDestinationId()) {
                    currentButtonIndex = i;
                    break;
                } else {
                    // Any non-matching entry sets 4, so after a full miss the index is 4 and the
                    // drawing below reads entry 4 of this region's offset tables; those tables
                    // then need at least five entries. A match on the first entry breaks before
                    // any 4 is written.
                    currentButtonIndex = 4;
                }
            }

            // The marker is skipped one tick in four, which makes it blink.
            if (Game.tick % 4 > 0) {
                g.drawImage(ImageAtlas.marker, panelX + mapXs[MapInfo.region][currentButtonIndex], panelY + mapYs[MapInfo.region][currentButtonIndex], Anchor.CENTER);
            }
        }

        int bgColor;
        if (!Game.touchMode) {
            g.drawImage(bgImage, mapTargetX, mapTargetY, Anchor.TOP_RIGHT);

            for (int i = 0; i < mapXs[MapInfo.region].length; i++) {
                int absX = mapXs[MapInfo.region][i] + panelX;
                int absY = mapYs[MapInfo.region][i] + panelY;

                // Only the first place whose 30x30 box around its centre holds the point gets a
                // label; the break stops overlapping boxes from printing two names. Key mode tests
                // the cursor at mapTargetX/Y, and touch mode tests the last touch point only when
                // no drag is in progress.
                if (HitTester.contains(absX - 15, absY - 15, 30, 30, mapTargetX, mapTargetY)) {
                    bgColor = 2;
                    if (absX <= 20) {
                        bgColor = 0;
                    }
                    if (absX >= 220) {
                        bgColor = 1;
                    }
                    Font.labelFont.drawString(g, MapInfo.placeNames[mapIds[MapInfo.region][i]], absX, absY - 12, bgColor, Font.normalFont);
                    break;
                }
            }
        } else if (!dragActive) {
            for (int i = 0; i < mapXs[MapInfo.region].length; i++) {
                int absX = mapXs[MapInfo.region][i] + panelX;
                int absY = mapYs[MapInfo.region][i] + panelY;

                if (HitTester.contains(absX - 15, absY - 15, 30, 30, dragX, dragY)) {
                    bgColor = 2;
                    if (absX <= 30) {
                        bgColor = 0;
                    }
                    if (absX >= 220) {
                        bgColor = 1;
                    }

                    g.drawImage(bgImage, absX, absY, Anchor.TOP_RIGHT);
                    Font.labelFont.drawString(g, MapInfo.placeNames[mapIds[MapInfo.region][i]], absX, absY - 12, bgColor, Font.normalFont);
                    break;
                }
            }
        }

        // This undoes every translation, including the scroll offset, so the edge arrows below
        // stay at fixed panel positions instead of moving with the map.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // Edge arrows point toward the destination when its marker lies outside the scrolled view.
        // Each axis is checked on its own, so a corner target shows two arrows.
        if (currentButtonIndex != -1) {
            if (mapXs[MapInfo.region][currentButtonIndex] + panelX < mapOffsetX) {
                g.drawRegion(Sprites.arrowSheet, 0, 0, 9, 6, 5, panelX + 5, panelY + viewHeight / 2 - 4, 0);
            }
            if (mapOffsetX + panelWidth < mapXs[MapInfo.region][currentButtonIndex] + panelX) {
                g.drawRegion(Sprites.arrowSheet, 0, 0, 9, 6, 6, panelX + panelWidth - 5, panelY + viewHeight / 2 - 4, Anchor.TOP_RIGHT);
            }
            if (mapYs[MapInfo.region][currentButtonIndex] < mapOffsetY) {
                g.drawRegion(Sprites.arrowSheet, 0, 0, 9, 6, 1, panelX + panelWidth / 2, panelY + 5, Anchor.TOP_CENTER);
            }
            if (mapYs[MapInfo.region][currentButtonIndex] > mapOffsetY + viewHeight) {
                g.drawRegion(Sprites.arrowSheet, 0, 0, 9, 6, 0, panelX + panelWidth / 2, panelY + viewHeight - 5, Anchor.BOTTOM_CENTER);
            }
        }
    }

    private void paintItemInfo(Graphics graphics) {
        // On screens taller than 300 px the button and hint sit 20 px above the panel bottom
        // instead of 15.
        int bottomMargin = 15;
        if (Game.screenHeight > 300) {
            bottomMargin = 20;
        }
        // The button and hint appear only while paused and while the dialog helper is neither busy
        // nor locked.
        if (mapEnabled) {
            DialogHelper.refresh();
            if (!DialogHelper.isBlocked()) {
                Graphics target;
                Image buttonImage;
                int buttonY;
                int buttonX;
                // Both branches use the same position; hoverAction 1 only swaps in the pressed
                // image.
                if (hoverAction == 1) {
                    target = graphics;
                    buttonX = panelX + panelWidth / 2;
                    buttonY = panelY + viewHeight - bottomMargin;
                    buttonImage = DialogHelper.buttonSelected;
                } else {
                    target = graphics;
                    buttonX = panelX + panelWidth / 2;
                    buttonY = panelY + viewHeight - bottomMargin;
                    buttonImage = DialogHelper.buttonNormal;
                }
                target.drawImage(buttonImage, buttonX, buttonY, Anchor.CENTER);
                Font.hintFont.drawString(graphics, Strings.buttonHint, panelX + panelWidth / 2, panelY + viewHeight - (bottomMargin + 5), 2);
            }
        }

        // textLeft is the left text x and baselineY is the running baseline. Each draw below
        // adds 12 before drawing, so lines sit 12 px apart, starting 12 below panelY + 14.
        textLeft = panelX + 5;
        textTop = baselineY = panelY + 14;
        // The clip leaves the bottom 35 px free for the button, so scrolled text cannot cover it.
        graphics.setClip(panelX, panelY, panelWidth, viewHeight - 35);

        // The arrows show only when more text lies above (offset > 0) or below (offset <
        // maxOffset); the translate then scrolls everything drawn after it.
        if (scrollBar != null) {
            if (scrollBar.offset > 0) {
                graphics.drawRegion(Sprites.arrowSheet, 0, 0, 9, 6, 1, panelX + panelWidth - 12, panelY + 3, 0);
            }

            if (scrollBar.offset < scrollBar.maxOffset) {
                graphics.drawRegion(Sprites.arrowSheet, 0, 0, 9, 6, 0, panelX + panelWidth - 12, panelY + viewHeight - 45, 0);
            }

            graphics.translate(0, -scrollBar.offset);
        }

        // lineCount pageCounts drawn lines and later sizes the scroll bar at 12 px per line.
        lineCount = 0;
        // Only the first open step is drawn in the highlight font; later ones are shortened
        boolean highlightShown = false;
        if (Player.myCharacter().quest != null) {
            for (int line = 0; line < Player.myCharacter().quest.titleLines.length; ++line) {
                Font.normalFont.drawString(graphics, Player.myCharacter().quest.titleLines[line], panelX + panelWidth / 2, baselineY - 5 + line * 12, 2);
                ++lineCount;
            }

            // Multi-line titles push the steps down 12 px for each title line after the first.
            baselineY += (Player.myCharacter().quest.titleLines.length - 1) * 12;
            int lastStep = 0;
            for (int i = 0; i < Player.myCharacter().quest.steps.length; ++i) {
                if (Player.myCharacter().quest.steps[i] != null) {
                    lastStep = i;
                    String stepText = new StringBuffer("- ").append(Player.myCharacter().quest.steps[i]).toString();
                    Graphics target;
                    String text;
                    int textX;
                    int offset;
                    // A required count of -1 marks an uncounted step. Counted steps before
                    // currentStep show "(N/N)", the current step shows "(progress/N)" and later
                    // steps show " 0/N". A count of 1 adds no suffix. For example, progress 2 of 5
                    // gives "- text (2/5)".
                    if (Player.myCharacter().quest.requiredCounts[i] != -1) {
                        if (Player.myCharacter().quest.currentStep == i) {
                            if (Player.myCharacter().quest.requiredCounts[i] != 1) {
                                stepText = new StringBuffer(String.valueOf(stepText)).append(" (").append(Player.myCharacter().quest.progress).append("/").append(Player.myCharacter().quest.requiredCounts[i]).append(")").toString();
                            }
                            // A current step whose progress already equals its count is drawn as
                            // complete rather than as an open step.
                            if (Player.myCharacter().quest.progress != Player.myCharacter().quest.requiredCounts[i]) {
                                Font font = Font.normalFont;
                                if (!highlightShown) {
                                    highlightShown = true;
                                    Font highlight = Font.highlightFont;
                                    // While Game.tick % 20 is above 10, the first open step shifts
                                    // right by Game.tick % 4 / 2, which is 0 or 1 px. For example,
                                    // tick 14 gives 1 and tick 13 gives 0. Lines in the plain font
                                    // never shift because the font test fails.
                                    highlight.drawString(graphics, stepText, textLeft + 5 + (highlight == Font.highlightFont && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0), baselineY += 12, 0);
                                } else {
                                    font.drawString(graphics, "- ...", textLeft + 5 + (font == Font.highlightFont && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0), baselineY += 12, 0);
                                }
                            } else {
                                Font doneFont = Font.completeFont;
                                target = graphics;
                                text = stepText;
                                textX = textLeft;
                                offset = 5;
                                doneFont.drawString(target, text, textX + offset, baselineY += 12, 0);
                            }
                        } else if (Player.myCharacter().quest.currentStep <= i) {
                            if (Player.myCharacter().quest.requiredCounts[i] != 1) {
                                stepText = new StringBuffer(String.valueOf(stepText)).append(" 0/").append(Player.myCharacter().quest.requiredCounts[i]).toString();
                            }
                            Font font = Font.normalFont;
                            if (!highlightShown) {
                                highlightShown = true;
                                Font highlight = Font.highlightFont;
                                highlight.drawString(graphics, stepText, textLeft + 5 + (highlight == Font.highlightFont && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0), baselineY += 12, 0);
                            } else {
                                font.drawString(graphics, "- ...", textLeft + 5 + (font == Font.highlightFont && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0), baselineY += 12, 0);
                            }
                        } else {
                            if (Player.myCharacter().quest.requiredCounts[i] != 1) {
                                stepText = new StringBuffer(String.valueOf(stepText)).append(" (").append(Player.myCharacter().quest.requiredCounts[i]).append("/").append(Player.myCharacter().quest.requiredCounts[i]).append(")").toString();
                            }
                            Font doneFont = Font.infoFont;
                            target = graphics;
                            text = stepText;
                            textX = textLeft;
                            offset = 5;
                            doneFont.drawString(target, text, textX + offset, baselineY += 12, 0);
                        }
                    } else if (Player.myCharacter().quest.currentStep > i) {
                        Font doneFont = Font.infoFont;
                        target = graphics;
                        text = stepText;
                        textX = textLeft;
                        offset = 5;
                        doneFont.drawString(target, text, textX + offset, baselineY += 12, 0);
                    } else {
                        Font font = Font.normalFont;
                        if (!highlightShown) {
                            highlightShown = true;
                            Font highlight = Font.highlightFont;
                            highlight.drawString(graphics, stepText, textLeft + 5 + (highlight == Font.highlightFont && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0), baselineY += 12, 0);
                        } else {
                            target = graphics;
                            text = "- ...";
                            textX = textLeft + 5;
                            offset = font == Font.highlightFont && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0;
                            font.drawString(target, text, textX + offset, baselineY += 12, 0);
                        }
                    }
                    ++lineCount;
                } else if (Player.myCharacter().quest.currentStep <= i) {
                    String pendingLine = new StringBuffer("- ").append(Player.myCharacter().quest.steps[lastStep]).toString();
                    Font font = Font.normalFont;
                    if (!highlightShown) {
                        highlightShown = true;
                        Font highlight = Font.highlightFont;
                        highlight.drawString(graphics, pendingLine, textLeft + 5 + (highlight == Font.highlightFont && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0), baselineY += 12, 0);
                    } else {
                        font.drawString(graphics, pendingLine, textLeft + 5 + (font == Font.highlightFont && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0), baselineY += 12, 0);
                    }
                    ++lineCount;
                }
            }

            // A 5 px gap separates the reward lines from the steps.
            baselineY += 5;
            for (int i = 0; i < Player.myCharacter().quest.rewardLines.length; ++i) {
                Font.footerFont.drawString(graphics, Player.myCharacter().quest.rewardLines[i], textLeft + 5, baselineY += 12, 0);
                ++lineCount;
            }
        } else {
            DialogHelper.refresh();
            int destinationId = DialogHelper.getDestinationId();
            DialogHelper.refresh();
            byte itemIndex = DialogHelper.getItemIndex();
            String message;
            // A -3 from either id means no route, so the generic routeTexts[3] is shown.
            if (destinationId != -3 && itemIndex != -3) {
                if (Player.myCharacter().quest == null && Player.myCharacter().state == 9 && Player.myCharacter().task.type == 0) {
                    message = Strings.idleText;
                } else {
                    // Any other negative id leaves nothing to show; returning here also skips the
                    // scroll bar setup.
                    if (itemIndex < 0 || destinationId < 0) {
                        return;
                    }
                    message = new StringBuffer(String.valueOf(Strings.routeTexts[0])).append(Item2.entries[itemIndex].name).append(Strings.routeTexts[1]).append(MapInfo.placeNames[destinationId]).append(Strings.routeTexts[2]).toString();
                }
            } else {
                message = Strings.routeTexts[3];
            }

            // Route text wraps at 150 px. lineCount is not raised in this branch, so a scroll bar
            // built here pageCounts zero lines.
            String[] lines = Font.statFont.wrap(message, 150);
            for (int i = 0; i < lines.length; i++) {
                if (i == 0) {
                    baselineY = textTop;
                    Font.infoFont.drawString(graphics, lines[i], textLeft + 5, baselineY, 0);
                } else {
                    baselineY += 12;
                    Font.infoFont.drawString(graphics, lines[i], textLeft + 5, baselineY, 0);
                }
            }
        }

        // The scroll bar is built only while it is null, so its line count and height come from
        // the first paint that reaches this point; later paints reuse that size even if the text
        // grows. The early return above skips this step, leaving no scroll bar.
        if (scrollBar == null) {
            scrollBar = new ScrollBar();
            scrollBar.setup(lineCount, 12, panelX, panelY, panelWidth, viewHeight - bottomMargin - 40);
        }
    }

    public final void enterScreen() {
        // While the close timer runs, both methods only clear closeRequested and skip every reset.
        if (closeTimer > 0) {
            closeRequested = false;
            return;
        }

        if (chatPanel != null && actionType == 13 && chatPanel.visible) {
            chatPanel = null;
        }

        if (actionType == 13 && !closing) {
            ChatManager.getInstance().sendTrade((byte) 3, -1, (byte) -1, -1);
        }

        HitTester.clear();

        // Cached resources and the map background are dropped before System.gc so their memory can
        // be reclaimed before the next screen loads its own.
        Resources.clear();
        DialogHelper.refreshNeeded = true;

        MapInfo.loadedRegion = -1;
        backgroundImage = null;
        System.gc();

        active3 = false;
        closeRequested = true;

        Game.softkeyBar.reset();
        Game.popupMenu.close();
        // Clearing keys and touch stops a press made on the previous screen from acting here.
        Game.resetKeys();
        Game.resetPointer();

        dragAnchor = 0;
        dragFrames = 0;
        confirmPending = false;

        active = false;
        // A pending prompt is queued as an OK button once the counter has run out, or at once in
        // player modes 14 and 5.
        if ((Player.myCharacter().counter <= 0 || Player.myCharacter().mode == 14 || Player.myCharacter().mode == 5) && Player.myCharacter().promptPending) {
            Button okButton = new Button(Strings.promptLabels[0], 11038, DialogHelper.getInstance());
            DialogHelper.getInstance().pendingButton = okButton;
            Player.myCharacter().counter = 0;
        }
    }

    public final void leaveScreen() {
        if (closeTimer > 0) {
            closeRequested = false;
            return;
        }

        if (chatPanel != null && actionType == 13 && chatPanel.visible) {
            chatPanel = null;
        }

        if (actionType == 13 && !closing) {
            ChatManager.getInstance().sendTrade((byte) 3, -1, (byte) -1, -1);
        }

        // Only leaving releases the chat manager for action 15; enterScreen does not.
        if (actionType == 15) {
            ChatManager.getInstance().release(-1);
        }

        Resources.clear();
        DialogHelper.refreshNeeded = true;

        MapInfo.loadedRegion = -1;
        backgroundImage = null;
        System.gc();
        active3 = false;

        // The action type picks where leaving returns to. Type 4, types 18 to 21, and 3 or 14
        // without confirmation reopen tab 0 with the cursor state reset. Type 23 reopens tab 0 but
        // keeps slideTargetX and slideX. Type 24 shows the item list, and 8, 11 and 16 rebuild
        // the option menu. A confirmed 3 or 14 and every other type only request a repaint.
        if (actionType != 4) {
            if (actionType == 24) {
                showItemList();
            } else if (actionType == 23) {
                openTab0();
            } else if (actionType != 3 && actionType != 14) {
                if (actionType != 18 && actionType != 19 && actionType != 20 && actionType != 21) {
                    if (actionType != 8 && actionType != 11 && actionType != 16) {
                        closeRequested = true;
                    } else {
                        initOptionMenu();
                        slideTargetX = 0;
                        slideX = 0;
                    }
                } else {
                    openTab0();
                    slideTargetX = 0;
                    slideX = 0;
                }
            } else if (exitConfirmed) {
                closeRequested = true;
            } else {
                openTab0();
                slideTargetX = 0;
                slideX = 0;
            }
        } else {
            openTab0();
            slideTargetX = 0;
            slideX = 0;
        }

        Game.softkeyBar.reset();
        Game.popupMenu.close();
        Game.resetKeys();
        Game.resetPointer();

        dragAnchor = 0;
        dragFrames = 0;
        confirmPending = false;
        if ((Player.myCharacter().counter <= 0 || Player.myCharacter().mode == 14 || Player.myCharacter().mode == 5) && Player.myCharacter().promptPending) {
            Button okButton = new Button(Strings.promptLabels[0], 11038, DialogHelper.getInstance());
            DialogHelper.getInstance().pendingButton = okButton;
            Player.myCharacter().counter = 0;
        }
    }

	public final void update() {
		// The buy and price prompts wait 20 update calls before opening. Each waiting tick returns
		// at once, so nothing below runs until the prompt appears.
		if (this.buyPending) {
			this.countdown += 1;
			// buyPending and enabled share countdown. It is reset to 0 on firing so the next wait
			// starts from zero again.
			if (this.countdown == 20) {
				this.countdown = 0;
				this.buyPending = false;
				this.chatPanel.input.setText("");
				this.chatPanel.text = Strings.enchantTitle + " ";
				this.chatPanel.input.title = Strings.inputTitle;
				this.chatPanel.prefix = "";
				this.chatPanel.visible = true;
				this.chatPanel.input.setInputMode(1);
				// Nine characters allow at most 999,999,999 if all are digits, which stays under
				// Integer.MAX_VALUE (2,147,483,647).
				this.chatPanel.input.setMaxLength(9);
				if (Game.touchMode) {
					this.chatPanel.input.openKeyboard();
				}
			}
			return;
		}
		if (this.enabled) {
			this.countdown += 1;
			if (this.countdown == 20) {
				this.countdown = 0;
				this.enabled = false;
				this.chatPanel.input.setText("");
				this.chatPanel.text = Strings.upgradeTitle + "  ";
				this.chatPanel.input.title = Strings.inputTitle;
				this.chatPanel.prefix = "";
				this.chatPanel.visible = true;
				this.chatPanel.input.setInputMode(1);
				this.chatPanel.input.setMaxLength(9);
				if (Game.touchMode) {
					this.chatPanel.input.openKeyboard();
				}
			}
			return;
		}
		if (this.scrollBar != null) {
			this.scrollBar.update();
		}
		if ((this.chatState != null) && (this.chatState.sliding)) {
			ChatState state = this.chatState;
			if (ChatState.indicator != null) {
				ChatState.indicator.update();
			}
			if (state.position != state.target) {
				// The shift binds looser than the minus, so delta is the remaining gap times 4.
				// remainder then moves the panel by remainder/8, which is half the gap each tick,
				// and keeps the low 4 bits between ticks. For a gap of 100, delta is 400, the step
				// is 50 and 0 is carried over. For a negative gap, >> rounds toward minus infinity
				// and & 15 keeps the carry non-negative.
				state.delta = ((state.target - state.position << 2));
				state.remainder += state.delta;
				state.position += state.remainder >> 3;
				state.remainder &= 15;
			}
			// The easing never settles exactly, so any gap under 10 snaps to the target.
			if (Math.abs(state.target - state.position) < 10) {
				state.position = state.target;
			}
			// Sliding ends only once both the position and the target are within 10 of the bottom
			// edge (top + height). A slide toward any other target keeps this branch running.
			if ((state.position >= state.top + state.height - 10) && (state.target >= state.top + state.height - 10)) {
				state.sliding = false;
			}
			// While sliding, the tick stops here, so scrolling, the delayed action, the chat
			// panel, events and tickAnimation are all paused.
			return;
		}
		updateScroll();
		// A selection is deferred. It runs on the tick when actionDelay falls from 1 to 0, and
		// only once.
		if (this.actionDelay > 0) {
			this.actionDelay -= 1;
			if (this.actionDelay == 0) {
				// The cursor is stored for the current tab before dispatch, because several
				// branches below reset cursorIndex to -1 on touch screens.
				this.rowFlags[this.tabIndex] = this.cursorIndex;
				switch (this.actionType) {
				case 0:
					if (this.tabIndex == 0) {
						openMapView();
					}
					if (this.tabIndex == 1) {
						showItemOptions();
					}
					if (this.tabIndex == 2) {
						showPurchaseOptions();
					}
					if (this.tabIndex == 3) {
						if (this.itemRows.length == 4) {
							onItemSelected();
						} else {
							this.equipIds = null;
							this.dialogTarget = null;
							if (this.cursorIndex < 0) {
								this.animStep = -1;
							} else {
								if (Player.myCharacter().clan == null) {
									if (this.cursorIndex == 0) {
										if (this.animStep == 0) {
											this.chatPanel.text = Strings.clanCreateText;
											this.chatPanel.input.title = Strings.clanNameLabel;
											this.chatPanel.prefix = "";
											this.chatPanel.visible = true;
											this.chatPanel.input.setInputMode(0);
											if (Game.touchMode) {
												this.chatPanel.input.openKeyboard();
											}
										} else if (this.animStep == 1) {
											ScreenHelper.showWaiting();
											this.chatPanel.text = Strings.clanJoinText;
											this.chatPanel.input.title = Strings.clanCreateText;
											this.chatPanel.prefix = "";
											this.chatPanel.visible = true;
											this.chatPanel.input.setInputMode(0);
											if (Game.touchMode) {
												this.chatPanel.input.openKeyboard();
											}
											ChatManager.getInstance().sendClanAction((byte) 1, (byte) -1, null);
										}
									} else if (this.cursorIndex != -1) {
										if (this.cursorIndex == 1) {
											if (this.canBuy) {
												ChatManager.getInstance().sendText("");
											} else if ((this.canSelect) && (this.selectedClan != null)) {
												Game.showConfirm(Strings.confirmPrefix + this.selectedClan.name, new Button(Strings.yesLabel, this, 4000, this.selectedClan), new Button(Strings.noLabel, this, 4005, this.selectedClan));
											}
										} else if (this.canBuy) {
											this.selectedClan = selectedSlot();
											if (this.selectedClan != null) {
												ItemList options = new ItemList("");
												options.addElement(new Button(Strings.acceptLabel, this, 4000, this.selectedClan));
												options.addElement(new Button(Strings.rejectLabel, this, 4001, this.selectedClan));
												// The popup opens just under the selected row in
												// screen coordinates. With cursor 2, rowHeight 20,
												// scrollOffset 10 and panelY 40, that is 3*20 - 10 +
												// 40 = 90. The other popups use the same formula.
												Game.popupMenu.show(options, this.frameX, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
												buildDetailText(selectedSlot());
											}
										} else if (this.canSelect) {
											this.selectedEntry = selectedDb();
											if (this.selectedEntry != null) {
												ItemList options = new ItemList("");
												options.addElement(new Button(Strings.viewLabel, this, 8000, this.selectedClan));
												Game.popupMenu.show(options, this.frameX, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
												buildSlotText(this.selectedEntry);
											}
										}
									}
								} else if (this.cursorIndex == 0) {
									if (this.showDetail) {
										if (this.animStep == 0) {
											// The button set depends on whether the clan list
											// holds more than one entry, so each animStep value
											// maps to a different action in the two cases.
											if (this.entries.size() > 1) {
												this.chatPanel.text = Strings.giftTitle;
												this.chatPanel.input.title = Strings.messageLabel;
												this.chatPanel.prefix = "";
												this.chatPanel.visible = true;
												this.chatPanel.input.setInputMode(0);
												if (Game.touchMode) {
													this.chatPanel.input.openKeyboard();
												}
											} else {
												this.memberList = null;
												this.canBuy = false;
												this.canSelect = true;
												this.showDetail = false;
												// Two fixed rows come before the list, so itemCount
												// is the list size plus 2.
												this.itemCount = (this.entries.size() + 2);
												refreshMenu();
											}
										}
										if (this.animStep == 1) {
											ChatManager.getInstance().sendMemberAction(1, null, -1);
										}
										if (this.animStep == 2) {
											this.memberList = null;
											this.canBuy = false;
											this.canSelect = true;
											this.showDetail = false;
											this.itemCount = (this.entries.size() + 2);
											refreshMenu();
											buildVisibleIndexes();
										}
									} else if (this.canSelect) {
										if (this.animStep == 0) {
											this.canBuy = false;
											this.canSelect = false;
											this.showDetail = true;
											this.itemCount = (ActionEvent.events.size() + 2);
											refreshMenu();
										}
										if (this.animStep == 1) {
											// With more than one entry, step 1 requests details,
											// step 2 opens the confirm panel and step 3 sends clan
											// action 3. With one entry, each of those moves up one
											// step and there is no step 3.
											if (this.entries.size() > 1) {
												ChatManager.getInstance().requestDetails();
											} else {
												showConfirmPanel();
											}
										}
										if (this.animStep == 2) {
											if (this.entries.size() > 1) {
												showConfirmPanel();
											} else {
												ChatManager.getInstance().sendClanAction((byte) 3, (byte) -1, null);
											}
										}
										if (this.animStep == 3) {
											ChatManager.getInstance().sendClanAction((byte) 3, (byte) -1, null);
										}
									}
								} else if (this.cursorIndex == 1) {
									if (this.canBuy) {
										ChatManager.getInstance().sendText("");
									}
								} else if (this.canBuy) {
									this.selectedClan = selectedSlot();
									if (this.selectedClan != null) {
										ItemList options = new ItemList("");
										options.addElement(new Button(Strings.rejectLabel, this, 4001, this.selectedClan));
										Game.popupMenu.show(options, this.frameX, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
										buildDetailText(selectedSlot());
									}
								} else if (this.canSelect) {
									Log.trace();
									this.selectedEntry = selectedDb();
									if (this.selectedEntry != null) {
										ItemList options = new ItemList("");
										
										Log.trace();
										if (this.memberList != null) {
											options.addElement(new Button(Strings.viewLabel, this, 8000, null));
											
											Log.trace();
										} else if (this.entries != null) {
											
											Log.trace();
											"my role= ".concat(String.valueOf(Player.myCharacter().clanRole));
											
											Log.trace();
											// A lower clanRole ranks higher. A member sees view on
											// their own row, or on every row if their role is 2.
											if ((Player.myCharacter().charId == this.selectedEntry.memberId) || (Player.myCharacter().clanRole == 2)) {
												options.addElement(new Button(Strings.viewLabel, this, 8000, this.selectedEntry));
											}
											// Roles 0 and 1 can act on other members. They view
											// roles 0 and 1, promote role 2, and only role 0 can
											// expel or demote a role-1 member. These tests exclude
											// the first one, so view is never added twice.
											if ((Player.myCharacter().clanRole < 2) && (Player.myCharacter().charId != this.selectedEntry.memberId)) {
												if ((this.selectedEntry.role == 0) || (this.selectedEntry.role == 1)) {
													options.addElement(new Button(Strings.viewLabel, this, 8000, this.selectedEntry));
												}
												if (this.selectedEntry.role == 2) {
													
													Log.trace();
													options.addElement(new Button(Strings.promoteLabel, this, 5002, this.selectedEntry));
												}
												if (Player.myCharacter().clanRole == 0) {
													options.addElement(new Button(Strings.expelLabel, this, 5001, this.selectedEntry));
													if (this.selectedEntry.role == 1) {
														options.addElement(new Button(Strings.demoteLabel, this, 5003, this.selectedEntry));
													}
												}
											}
											// Report appears only for members ranked below the
											// viewer.
											if (Player.myCharacter().clanRole < this.selectedEntry.role) {
												options.addElement(new Button(Strings.reportLabel, this, 5004, this.selectedEntry));
											}
										}
										Game.popupMenu.show(options, this.frameX, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
										buildSlotText(this.selectedEntry);
									}
								} else if (this.showDetail) {
									this.currentEntry = selectedRecipe();
									if (this.currentEntry != null) {
										// Event type 0 opens a view, type 1 is accepted only when
										// it is not the player's own and a button is chosen, and
										// type 2 needs extra. For type 2, animStep 0 answers 1 and
										// animStep 1 answers 0.
										if (this.currentEntry.type == 0) {
											ItemList options = new ItemList("");
											options.addElement(new Button(Strings.viewLabel, this, 8000, this.currentEntry));
											Game.popupMenu.show(options, this.frameX, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
											buildCardText(this.currentEntry);
										} else if (this.currentEntry.type == 1) {
											if ((this.currentEntry.ownerId != Player.myCharacter().charId) && (this.animStep != -1)) {
												ChatManager.getInstance().acceptEvent(this.currentEntry.id);
											}
										} else if ((this.currentEntry.type == 2) && (this.currentEntry.extra != null)) {
											if (this.animStep == 0) {
												ChatManager.getInstance().sendAnswer(this.currentEntry.id, (byte) 1);
											} else if (this.animStep == 1) {
												ChatManager.getInstance().sendAnswer(this.currentEntry.id, (byte) 0);
											}
										}
									}
								}
								// On touch screens the highlight and button choice are cleared
								// after each action. Key input keeps the cursor where it was.
								if (Game.touchMode) {
									this.animStep = -1;
									this.cursorIndex = -1;
								}
							}
						}
					}
					if (this.tabIndex == 4) {
						onItemSelected();
					}
					break;
				case 1:
				case 17:
					this.selectedItem = null;
					if (this.cursorIndex >= 0) {
						ItemList options = new ItemList("");
						// Without a side menu, the last tab is not a bag. With 5 tabs, tabs 0 to 3
						// read bags and tab 4 falls through to the branches below. actionType 17
						// always takes the else path.
						if ((this.tabIndex < this.tabLabels.length - (Game.secondaryMenu != null ? 0 : 1)) && (this.actionType != 17)) {
							this.selectedItem = Player.myCharacter().tabItems[this.tabIndex][this.cursorIndex];
							if (this.selectedItem != null) {
								if ((this.selectedItem.goldPrice != 0) || (this.selectedItem.gemPrice != 0)) {
									// Outside mode 2, only positive prices get a buy button. In
									// mode 2, any price except -1 is shown, including 0.
									if (this.mode != 2) {
										if (this.selectedItem.goldPrice > 0) {
											options.addElement(new Button(Strings.priceLabel + "\n" + NumberFormat.format(this.selectedItem.goldPrice) + "\n" + Strings.goldUnit, this, 3000, this.selectedItem));
										}
										if (this.selectedItem.gemPrice > 0) {
											options.addElement(new Button(Strings.priceLabel + "\n" + NumberFormat.format(this.selectedItem.gemPrice) + "\n" + Strings.gemUnit, this, 3001, this.selectedItem));
										}
									} else {
										if (this.selectedItem.goldPrice != -1) {
											options.addElement(new Button(Strings.priceLabel + "\n" + NumberFormat.format(this.selectedItem.goldPrice) + "\n" + Strings.goldUnit, this, 10016, this.selectedItem));
										}
										if (this.selectedItem.gemPrice != -1) {
											options.addElement(new Button(Strings.priceLabel + "\n" + NumberFormat.format(this.selectedItem.gemPrice) + "\n" + Strings.gemUnit, this, 10017, this.selectedItem));
										}
									}
								} else if (this.selectedItem.expireTime != 0L) {
									options.addElement(new Button(Strings.expiresLabel + "\n" + Log.formatTime(this.selectedItem.expireTime) + " \n" + Strings.expiresSuffix, this, 3004, this.selectedItem));
								} else {
									// An item with no price and no expiry still gets a button,
									// with action 3000.
									options.addElement(new Button(Strings.noSaleText + "\n" + Strings.noSaleHint, this, 3000, this.selectedItem));
								}
							}
						} else if (this.mode == 0) {
							Item[] equipment = Player.myCharacter().bagItems;
							// Indexes past the equipment array continue into extraEquipment. With
							// 10 equipment slots, cursor 12 reads extra slot 2.
							if (!(this.cursorIndex < equipment.length)) {
								byte extraIndex = (byte) (this.cursorIndex - equipment.length);
								Item item;
								if ((item = Player.myCharacter().equipItems[extraIndex]) != null) {
									this.selectedItem = item;
								}
							} else {
								Item item;
								if ((item = Player.myCharacter().bagItems[this.cursorIndex]) != null) {
									this.selectedItem = item;
								}
							}
							if (this.selectedItem != null) {
								options.addElement(new Button(Strings.sell, this, 3002, this.selectedItem));
							}
						} else {
							if (this.actionType == 17) {
								"SELECT = ".concat(String.valueOf(this.cursorIndex)).concat("----------------");
								Log.trace();
								// actionType 17 reads bag 4 whatever the current tab.
								this.selectedItem = Player.myCharacter().tabItems[4][this.cursorIndex];
								
								"curr item id= ".concat(String.valueOf(this.selectedItem != null ? this.selectedItem.uid : -1));
								Log.trace();
							} else {
								this.selectedItem = Player.myCharacter().tabItems[this.tabIndex][this.cursorIndex];
							}
							if (this.selectedItem == null) {
								// An empty slot offers nothing; the box is cleared below.
							} else if (this.selectedItem.consignState == 0) {
								// In state 0, an item carrying option 87 can only have its
								// consignment cancelled.
								if (this.selectedItem.hasFlag(87)) {
									options.addElement(new Button(Strings.cancelConsignLabel, this, 10013, this.selectedItem));
								} else {
									options.addElement(new Button(Strings.consignLabel, this, 10012, this.selectedItem));
								}
							} else if (this.selectedItem.consignState == 1) {
								options.addElement(new Button(Strings.withdrawLabel, this, 10014, this.selectedItem));
								options.addElement(new Button(Strings.relistLabel, this, 10018, this.selectedItem));
							} else if (this.selectedItem.consignState == 2) {
								options.addElement(new Button(Strings.collectLabel, this, 10015, this.selectedItem));
							}
						}
						// A popup opens only if an item was found. Otherwise the detail box is
						// cleared so no earlier text stays on screen.
						if (this.selectedItem != null) {
							Game.popupMenu.show(options, this.frameX, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
							buildItemText(this.selectedItem);
						} else {
							this.box = null;
						}
					}
					break;
				case 2:
					showItemActions();
					break;
				case 3:
					confirmExit();
					break;
				case 4:
					// The background and map id are dropped, and gc is asked to run, before tab 0
					// is rebuilt. A map id of -1 makes the next map lookup miss.
					backgroundImage = null;
					MapInfo.loadedRegion = -1;
					System.gc();
					SpriteDrawer.clear();
					openTab0();
					this.slideTargetX = 0;
					this.slideX = 0;
					break;
				case 7:
					// The side menu, while the main menu is in actionType 2, shows item actions
					// instead. The return skips the chat panel, event and animation updates for
					// this tick.
					if ((equals(Game.secondaryMenu)) && (Game.inventoryScreen.actionType == 2)) {
						showItemActions();
						return;
					}
					showItemOptions();
					break;
				case 8:
					// Row 0 toggles chat viewing and saves it as 1 or 0. The other rows map to
					// chatList one lower, so cursor 3 is entry 2.
					if (this.cursorIndex == 0) {
						this.dialogOpen = (!this.dialogOpen);
						Settings.saveSetting("viewchat", this.dialogOpen ? 1 : 0);
						if (Game.touchMode) {
							this.cursorIndex = -1;
						}
						break;
					}
					if ((this.cursorIndex >= 0) && (this.chatList.size() != 0)) {
						ItemList options = new ItemList("");
						this.chatTarget = (this.cursorIndex - 1);
						options.addElement(new Button(Strings.messageLabel, this, 8001, (ShopEntry) this.chatList.elementAt(this.chatTarget)));
						options.addElement(new Button(Strings.addFriendLabel, this, 8003, (ShopEntry) this.chatList.elementAt(this.chatTarget)));
						Game.popupMenu.show(options, this.frameX, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
						ShopEntry chatEntry = (ShopEntry) this.chatList.elementAt(this.cursorIndex - 1);
						String chatText = "|0|1|" + chatEntry.player.name;
						chatText = chatText + "\n";
						chatText = chatText + "\n--";
						// The entry data is split on "|", and field 2 is shown as the message
						// body.
						chatText = chatText + "\n|5|" + Log.split(chatEntry.text, "|", 0)[2];
						this.box = new DialogBox();
						layoutBox(this.box, chatText);
						this.dialogTarget = chatEntry.player;
						this.selectedItem = null;
					}
					break;
				case 9:
					if ((this.cursorIndex >= 0) && (Player.myCharacter().rewardSlots[this.cursorIndex].enabled) && (!Player.myCharacter().rewardSlots[this.cursorIndex].visible)) {
						if (!Game.touchMode) {
							ChatManager.getInstance().claimReward(this.cursorIndex);
						} else if (Game.pointerX > this.panelX + this.panelWidth - 40) {
							ChatManager.getInstance().claimReward(this.cursorIndex);
						}
					}
					break;
				case 10:
					if (this.cursorIndex != -1) {
						this.buttonPending = true;
						leaveScreen();
					}
					break;
				case 11:
					if ((this.cursorIndex >= 0) && (this.inventoryList.size() != 0)) {
						ItemList options = new ItemList("");
						this.chatTarget = this.cursorIndex;
						options.addElement(new Button(Strings.messageLabel, this, 8001, (ShopEntry) this.inventoryList.elementAt(this.chatTarget)));
						options.addElement(new Button(Strings.deleteLabel, this, 8002, (ShopEntry) this.inventoryList.elementAt(this.chatTarget)));
						options.addElement(new Button(Strings.inviteLabel, this, 8004, (ShopEntry) this.inventoryList.elementAt(this.chatTarget)));
						Game.popupMenu.show(options, this.frameX, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
						showMessage((ShopEntry) this.inventoryList.elementAt(this.cursorIndex));
					}
					break;
				case 12:
					if (this.tabIndex == 0) {
						if (this.cursorIndex == -1) {
							break;
						}
						if (this.combineItems.size() == 0) {
							break;
						}
						// The row just after the last item is the combine command. Rows past it
						// are ignored.
						if (this.cursorIndex == this.combineItems.size()) {
							this.confirmAction = -1;
							this.cursorIndex = (Game.touchMode ? -1 : 0);
							ScreenHelper.showWaiting();
							ChatManager.getInstance().sendCombine(this.combineItems);
						} else {
							if (this.cursorIndex > this.combineItems.size() - 1) {
								break;
							}
							// The selected item is read from the main menu's combine list, not
							// this menu's.
							this.selectedItem = ((Item) Game.inventoryScreen.combineItems.elementAt(this.cursorIndex));
							ItemList options = new ItemList("");
							options.addElement(new Button(Strings.removeItemLabel, this, 6001, this.selectedItem));
							if (this.selectedItem != null) {
								Game.popupMenu.show(options, this.frameX, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
								buildItemText(this.selectedItem);
							} else {
								this.box = null;
							}
						}
					}
					if (this.tabIndex == 1) {
						showItemOptions();
					}
					break;
				case 13:
					if ((this.tabIndex == 0) && (equals(Game.inventoryScreen))) {
						showItemOptions();
						break;
					}
					if (((this.tabIndex == 0) && (equals(Game.secondaryMenu))) || (this.tabIndex == 2)) {
						if (equals(Game.secondaryMenu)) {
							this.selectedItem = ((Item) Game.secondaryMenu.bagList.elementAt(this.cursorIndex));
						} else {
							this.selectedItem = ((Item) Game.inventoryScreen.bagList.elementAt(this.cursorIndex));
						}
						ItemList options = new ItemList("");
						options.addElement(new Button(Strings.viewLabel, this, 8000, this.selectedItem));
						if (this.selectedItem != null) {
							Game.popupMenu.show(options, this.frameX, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
							buildItemText(this.selectedItem);
						} else {
							this.box = null;
						}
					}
					if (this.tabIndex == 1) {
						// The last three trade rows are fixed: money input at itemCount - 3, the
						// lock toggle at itemCount - 2, and confirm at itemCount - 1.
						if (this.cursorIndex == this.itemCount - 3) {
							if (this.inLockMode) {
								break;
							}
							if (this.chatPanel == null) {
								this.chatPanel = new DetailInfo();
								// The input panel is created on first use and sits 35 pixels plus
								// the field height above the bottom of the screen.
								this.chatPanel.input.y = (Game.screenHeight - 35 - DetailInfo.getInstance().input.height);
								this.chatPanel.layout();
								this.chatPanel.listener = Game.inventoryScreen;
							}
							this.chatPanel.text = Strings.buyAmountTitle;
							this.chatPanel.input.title = Strings.inputTitle;
							this.chatPanel.prefix = "";
							this.chatPanel.visible = true;
							this.chatPanel.input.setInputMode(1);
							this.chatPanel.input.setMaxLength(9);
							if (Game.touchMode) {
								this.chatPanel.input.openKeyboard();
							}
						} else if (this.cursorIndex == this.itemCount - 2) {
							// While closing is set, one press only clears it and leaves the lock
							// state unchanged.
							if (!this.closing) {
								// Locking sends trade action 5. Unlocking leaves the screen and
								// sends trade action 3.
								this.inLockMode = (!this.inLockMode);
								if (this.inLockMode) {
									ChatManager.getInstance().sendTrade((byte) 5, -1, (byte) -1, -1);
								} else {
									leaveScreen();
									ScreenHelper.showWaiting();
									ChatManager.getInstance().sendTrade((byte) 3, -1, (byte) -1, -1);
								}
							} else {
								this.closing = false;
							}
						} else if (this.cursorIndex == this.itemCount - 1) {
							// Confirm is offered only while locked, not closing, and active.
							if ((this.inLockMode) && (!this.closing) && (this.partnerReady)) {
								Game.showConfirm(Strings.tradeConfirmText, new Button(Strings.yesLabel, this, 7002, null), new Button(Strings.noLabel, this, 4005, null));
							}
						} else {
							// Offered items cannot be opened while the trade is locked.
							if (this.inLockMode) {
								break;
							}
							this.selectedItem = ((Item) Game.inventoryScreen.equipList.elementAt(this.cursorIndex));
							ItemList options = new ItemList("");
							options.addElement(new Button(Strings.viewLabel, this, 8000, this.selectedItem));
							if (this.selectedItem != null) {
								Game.popupMenu.show(options, this.frameX, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
								buildItemText(this.selectedItem);
							} else {
								this.box = null;
							}
						}
					}
					if (Game.touchMode) {
						this.cursorIndex = -1;
					}
					break;
				case 14:
					confirmExit();
					break;
				case 15:
					// This test lets -1 through as well. With flagSelected set, the cursor is sent
					// as a byte answer.
					if (this.cursorIndex >= -1) {
						if (this.flagSelected) {
							ChatManager.getInstance().sendAnswer(this.title, (byte) this.cursorIndex);
						} else if (this.cursorIndex != -1) {
							ItemList options = new ItemList("");
							options.addElement(new Button(Strings.rankOptions[0], this, 9999, (PackageInfo) this.topList.elementAt(this.cursorIndex)));
							Game.popupMenu.show(options, this.frameX, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
							PackageInfo info = (PackageInfo) this.topList.elementAt(this.cursorIndex);
							String infoText = "|0|1|" + info.name;
							infoText = infoText + "\n|1|Top " + info.rank;
							infoText = infoText + "\n|1|" + info.title;
							infoText = infoText + "\n|2|" + info.description;
							this.box = new DialogBox();
							layoutBox(this.box, infoText);
							this.equipIds = new int[] { info.headId, info.bodyId, info.legId };
							this.selectedItem = null;
							this.dialogTarget = null;
						}
					}
					break;
				case 16:
					if ((this.cursorIndex >= 0) && (this.rankList.size() != 0)) {
						ItemList options = new ItemList("");
						this.chatTarget = this.cursorIndex;
						options.addElement(new Button(Strings.approveLabel, this, 10000, (ShopEntry) this.rankList.elementAt(this.chatTarget)));
						options.addElement(new Button(Strings.deleteLabel, this, 10001, (ShopEntry) this.rankList.elementAt(this.chatTarget)));
						Game.popupMenu.show(options, this.frameX, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
						showMessage((ShopEntry) this.rankList.elementAt(this.cursorIndex));
					}
					break;
				case 18:
					if (this.cursorIndex >= 0) {
						ItemList options = new ItemList("");
						this.chatTarget = this.cursorIndex;
						options.addElement(new Button(Strings.okLabel, this, 10030, null));
						options.addElement(new Button(Strings.cancelLabel, this, 10031, null));
						Game.popupMenu.show(options, this.frameX, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
					}
					break;
				case 19:
					if (this.cursorIndex >= 0) {
						// Row meanings differ by input type. Key input sets graphics and server
						// chat here, and touch input uses the rows below.
						if (!Game.touchMode) {
							switch (this.cursorIndex) {
							case 0:
								Settings.saveSetting("lowGraphic", 0);
								Game.showNotice(Strings.restartNotice, 8885);
								break;
							case 1:
								Settings.saveSetting("lowGraphic", 1);
								Game.showNotice(Strings.restartNotice, 8885);
								break;
							case 2:
								// The stored serverchat value is the inverse of the flag: 0 turns
								// server chat on.
								Settings.saveSetting("serverchat", 0);
								DialogHelper.serverChat = true;
								leaveScreen();
								break;
							case 3:
								Settings.saveSetting("serverchat", 1);
								DialogHelper.serverChat = false;
								leaveScreen();
								break;
							default:
								break;
							}
							break;
						}
						switch (this.cursorIndex) {
						case 0:
							TouchLayout.init();
							TouchLayout.show();
							break;
						case 1:
							if (DialogHelper.analogMode == 0) {
								// The label is set to the mode just chosen, and the mode is saved
								// before the controls are applied.
								commandLabels[1] = Strings.joystickOnLabel;
								DialogHelper.analogMode = 1;
								Settings.saveSetting("analog", DialogHelper.analogMode);
								DialogHelper.applyControls();
								break;
							}
							commandLabels[1] = Strings.joystickOffLabel;
							DialogHelper.analogMode = 0;
							Settings.saveSetting("analog", DialogHelper.analogMode);
							DialogHelper.applyControls();
							break;
						default:
							break;
						}
					}
					break;
				case 20:
					if (this.cursorIndex >= 0) {
						switch (this.cursorIndex) {
						case 0:
							Game.popupMenu.close();
							if (this.chatPanel == null) {
								this.chatPanel = new DetailInfo();
								this.chatPanel.input.y = (Game.screenHeight - 35 - DetailInfo.getInstance().input.height);
								this.chatPanel.layout();
								this.chatPanel.listener = Game.inventoryScreen;
							}
							this.chatPanel.input.setInputMode(1);
							this.chatPanel.input.setText("");
							this.chatPanel.text = Strings.textInputTitle;
							this.chatPanel.input.title = Strings.codePrompt;
							this.chatPanel.prefix = "";
							this.chatPanel.visible = true;
							if (Game.touchMode) {
								this.chatPanel.input.openKeyboard();
							}
							break;
						case 1:
							ChatManager.getInstance().requestTopList((byte) 0, -1);
							ScreenHelper.showWaiting();
							break;
						case 2:
							ChatManager.getInstance().requestFriendList((byte) 0, -1);
							ScreenHelper.showWaiting();
							break;
						case 3:
							openTab8();
							if (this.chatPanel == null) {
								this.chatPanel = new DetailInfo();
								this.chatPanel.input.y = (Game.screenHeight - 35 - DetailInfo.getInstance().input.height);
								this.chatPanel.layout();
								this.chatPanel.listener = Game.inventoryScreen;
							}
							break;
						case 4:
							if (Strings.paymentMode == 2) {
								String url = "http://shop.example/coda/?username=" + Game.session.account.getUsername();
								enterScreen();
								try {
									GameMidlet.instance.platformRequest(url);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								enterScreen();
								// Players at level 10 or below get an alert instead of the payment
								// menu.
								if (Player.myCharacter().level <= 10) {
									Game.showMessage(Strings.levelTooLowText);
								} else {
									PaymentMenu.getInstance().show();
								}
							}
							break;
						case 5:
							openTab22();
							break;
						default:
							break;
						}
					}
					break;
				case 21:
					if (this.tabIndex == 0) {
						if ((this.cursorIndex == -1) || (this.cursorIndex > Player.getCompanion().bagItems.length - 1)) {
							break;
						}
						ItemList options = new ItemList("");
						this.selectedItem = Player.getCompanion().bagItems[this.cursorIndex];
						if (this.selectedItem != null) {
							options.addElement(new Button(Strings.takeOff, this, 2006, this.selectedItem));
							Game.popupMenu.show(options, this.frameX, (this.cursorIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
							buildItemText(this.selectedItem);
						} else {
							this.box = null;
						}
					}
					if (this.tabIndex == 1) {
						if (this.cursorIndex == -1) {
							break;
						}
						// Row 5 asks for confirmation. Rows 0 to 4 are sent as a pet state, but
						// only 0 to 3 are also stored on the local pet.
						if (this.cursorIndex == 5) {
							Game.showConfirm(Strings.petConfirmText, new Button(Strings.yesLabel, 888351), new Button(Strings.noLabel, 2001));
						} else {
							ChatManager.getInstance().setPetState((byte) this.cursorIndex);
							if (this.cursorIndex < 4) {
								Player.getCompanion().state = (byte) this.cursorIndex;
							}
						}
					}
					if (this.tabIndex == 2) {
						showItemOptions();
					}
					break;
				case 23:
					if (this.cursorIndex != -1) {
						this.selectedChat = this.cursorIndex;
						((RecordInfo) chatHistory.elementAt(this.selectedChat)).enabled = true;
						// The record is marked as read and saved under its level as the key.
						Settings.saveSetting(String.valueOf(((RecordInfo) chatHistory.elementAt(this.selectedChat)).level), 1);
						String recordText = ((RecordInfo) chatHistory.elementAt(this.selectedChat)).text;
						helpLines = Font.normal.wrap(recordText, this.panelWidth - 40);
						this.itemCount = helpLines.length;
						this.rowHeight = 16;
						this.cursorIndex = (Game.touchMode ? -1 : 0);
						// The scroll range is the wrapped text height minus the view, never below
						// 0. 30 lines at 16 pixels in a 200-pixel view give 280.
						this.maxScroll = (this.itemCount * this.rowHeight - this.viewHeight);
						if (this.maxScroll < 0) {
							this.maxScroll = 0;
						}
						if (this.scrollOffset < 0) {
							this.scrollOffset = (this.scrollPos = 0);
						}
						if (this.scrollOffset > this.maxScroll) {
							this.scrollOffset = (this.scrollPos = this.maxScroll);
						}
						// The menu then switches to the text view (actionType 24) and reopens.
						this.actionType = 24;
						open(0);
					}
					break;
				default:
					break;
				}
			}
		}
		// This tail runs on every tick that reaches it, and is skipped by the early returns above.
		if (this.chatPanel != null) {
			this.chatPanel.poll();
		}
		for (int i = 0; i < ActionEvent.events.size(); i++) {
			((ActionEvent) ActionEvent.events.elementAt(i)).update();
		}
		tickAnimation();
	}

	/**
	 * Inventory and upgrade menu. Rows list the equipped slots first and then the bag slots, so a row
	 * index maps to equipped[i] or bag[i - equipped.length]. The popup and detail box always follow
	 * the row under cursorIndex.
	 */
	private void showItemOptions() {
		// Zone type 14 blocks this menu before any selection is looked at.
		if (Player.myCharacter().zoneType == 14) {
			Game.showMessage(Strings.notAllowedHere);
			return;
		}
		// -1 means no row is selected, which is how touch mode starts, so there is nothing to act
		// on.
		if (cursorIndex == -1) {
			return;
		}

		selectedItem = null;
		ItemList options = new ItemList("");
		Item[] equipped = Player.myCharacter().bagItems;
		Item item;
		if (cursorIndex < equipped.length) {											// an equipped slot is selected
			if ((item = Player.myCharacter().bagItems[cursorIndex]) != null) {
				selectedItem = item;
				options.addElement(new Button(Strings.takeOff, this, 2002, selectedItem));
			}
		} else {																	// a bag slot is selected
			// Bag rows come after all equipped rows. With 10 equipped slots, row 12 is bag[2]. The
			// index is narrowed to a byte, so only bag positions up to 127 map directly.
			byte bagIndex = (byte) (cursorIndex - equipped.length);

			if ((item = Player.myCharacter().equipItems[bagIndex]) != null) {
				selectedItem = item;
				// The removal modes are read from Game.inventoryScreen, not from this instance's
				// actionType.
				if (Game.inventoryScreen.actionType == 12) {
					options.addElement(new Button(Strings.removeItem, this, 6000, selectedItem));
				} else if (Game.inventoryScreen.actionType == 13) {
					options.addElement(new Button(Strings.removeTempItem, this, 7000, selectedItem));
				} else if (item.isEquipment()) {
					options.addElement(new Button(Strings.useItem, this, 2000, selectedItem));
					if (Player.myCharacter().extendedMenu) {
						options.addElement(new Button(Strings.quickUse, this, 2005, selectedItem));
					}
				} else {
					options.addElement(new Button(Strings.useItem, this, 2001, selectedItem));
				}
			}
		}

		if (selectedItem != null) {
			// Modes 12 and 13 only offer removal, so discard, hide and sell are left out.
			if (Game.inventoryScreen.actionType != 12 && Game.inventoryScreen.actionType != 13) {
				if (side == 0) {
					options.addElement(new Button(Strings.discard, this, 2003, selectedItem));
					GameHelper gameHelper = GameHelper.getInstance();
					Item shown = selectedItem;
					// the entry toggles whether items of this type are hidden
					if (GameHelper.isHidden(shown.template.id)) {
						options.addElement(new Button("Hi\u1ec7n v\u1eadt ph\u1ea9m", gameHelper, 6, shown));
					} else {
						options.addElement(new Button("\u1ea8n v\u1eadt ph\u1ea9m", gameHelper, 5, shown));
					}
				}
				if (side == 1) {
					options.addElement(new Button(Strings.sell, this, 3002, selectedItem));
				}
			}

			// Places the popup just below the selected row in screen coordinates. For row 2,
			// rowHeight 24, scrollOffset 10 and panelY 40: 3*24 - 10 + 40 = 102.
			Game.popupMenu.show(options, frameX, (cursorIndex + 1) * rowHeight - scrollOffset + panelY);
			this.buildItemText(selectedItem);
			return;
		}

		// An empty slot was selected, so the stale detail box is dropped instead of describing the
		// previous item.
		this.box = null;
	}

	private void onItemSelected() {
		if (cursorIndex < 0) {
			return;
		}

		// The extended layout inserts an extra entry at row 2, so every later action sits one
		// index higher than in the basic layout.
		if (!Player.myCharacter().extendedMenu) {
			switch (cursorIndex) {
				case 0:
					this.leaveScreen();
					ChatManager.getInstance().sendCommand(54);
					break;
				case 1:
					this.showItemList();
					break;
				case 2:
					ChatManager.getInstance().requestList((byte) 0, (byte) -1);
					ScreenHelper.showWaiting();
					break;
				case 3:
					if (Player.myCharacter().zoneType == 14) {
						Game.showMessage(Strings.notAllowedHere);
					} else {
						ChatManager.getInstance().requestShop();
					}
					break;

				case 4:
					Game.popupMenu.close();
					if (Player.myCharacter().level < 5) {
						Game.showMessage(Strings.levelTooLow);
					} else {
						// The input panel is created once and reused, and its title, label, text
						// and caret are reset on every open. Its input is placed 35 px above the
						// bottom edge: a 320 px screen and a 30 px input give y = 255.
						if (this.chatPanel == null) {
							this.chatPanel = new DetailInfo();
							this.chatPanel.input.y = Game.screenHeight - 35 - DetailInfo.getInstance().input.height;
							this.chatPanel.layout();
							this.chatPanel.listener = Game.inventoryScreen;
						}

						this.chatPanel.text = Strings.worldChatTitle;					//prompt text
						this.chatPanel.input.title = Strings.inputLabel;
						this.chatPanel.prefix = "";									//initialize the input
						this.chatPanel.visible = true;
						this.chatPanel.input.setInputMode(0);
						if (Game.touchMode) this.chatPanel.input.openKeyboard();
					}
					break;

				case 5:
					initOptionMenu();
					break;

				case 6:
					this.initItemMenu();
					break;

				case 7:
					Game.canvas.exit();
					break;

				case 8:
					if (Game.canvas.developerMode) {
						Resources.clear();
						Resources.load();
					}
				// The developer reload falls through into default, which only breaks.
				default:
					break;
			}
		}

		else {
			switch (cursorIndex) {
				case 0:
					this.leaveScreen();
					ChatManager.getInstance().sendCommand(54);
					break;
				case 1:
					this.showItemList();
					break;
				case 2: {
					ScreenHelper.showWaiting();
					ChatManager network = ChatManager.getInstance();
					DataPacket message = null;
					try {
						message = new DataPacket((byte) -107);
						ChatManager.getInstance().session.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						message.close();
					}
					// This is reached even when the send threw, because the exception is caught
					// above.
					closeTimer = 20;
					break;
				}
				case 3:
					ChatManager.getInstance().requestList((byte) 0, (byte) -1);
					ScreenHelper.showWaiting();
					break;
				case 4:
					if (Player.myCharacter().zoneType == 14) {
						Game.showMessage(Strings.notAllowedHere);
					} else {
						ChatManager.getInstance().requestShop();
					}
					break;

				case 5:
					Game.popupMenu.close();
					if (Player.myCharacter().level < 5) {
						Game.showMessage(Strings.levelTooLow);
					} else {
						if (this.chatPanel == null) {
							this.chatPanel = new DetailInfo();
							this.chatPanel.input.y = Game.screenHeight - 35 - DetailInfo.getInstance().input.height;
							this.chatPanel.layout();
							this.chatPanel.listener = Game.inventoryScreen;
						}

						this.chatPanel.text = Strings.worldChatTitle;					//prompt text
						this.chatPanel.input.title = Strings.inputLabel;
						this.chatPanel.prefix = "";									//initialize the input
						this.chatPanel.visible = true;
						this.chatPanel.input.setInputMode(0);
						if (Game.touchMode) this.chatPanel.input.openKeyboard();
					}
					break;

				case 6:
					initOptionMenu();
					break;

				case 7:
					this.initItemMenu();
					break;

				case 8:
					Game.canvas.exit();
					break;

				case 9:
					if (Game.canvas.developerMode) {
						Resources.clear();
						Resources.load();
					}
				default:
					break;
			}
		}
	}

	private void showItemList() {
		// chatHistory is static, so the count comes from the list shared by all instances.
		itemCount = chatHistory.size();

		rowHeight = 24;
		// Touch mode starts with no selection, while key mode selects the first row.
		cursorIndex = Game.touchMode ? -1 : 0;					// touch mode starts with nothing selected
		// With 10 rows of 24 px and a 200 px view, maxScroll = 40. When the rows fit, it is
		// clamped to 0.
		maxScroll = (itemCount * rowHeight) - viewHeight;
		if (maxScroll < 0) {				//viewport height large enough to display all items
			maxScroll = 0;
		}
		// Keeps the previous scroll position inside [0, maxScroll] when the list has shrunk since
		// it was last shown.
		if (scrollOffset < 0) {
			scrollPos = 0;
			scrollOffset = 0;
		}
		if (scrollOffset > maxScroll) {
			scrollPos = maxScroll;
			scrollOffset = maxScroll;
		}
		actionType = 23;
		this.open(0);
	}

	private void showConfirmPanel() {
		chatPanel.text = Strings.confirmPrompt;
		chatPanel.input.title = Strings.confirmPrompt;
		chatPanel.prefix = "";
		chatPanel.visible = true;
		chatPanel.input.setInputMode(0);
		if (Game.touchMode) chatPanel.input.openKeyboard();
	}

	public final void syncInfoPanel() {
		if (chatState == null) chatState = new ChatState();
		// Copies the typed text before the panel is hidden.
		chatState.text = chatPanel.input.text;
		chatState.send();
		chatPanel.visible = false;
	}

	private void showMessage(ShopEntry msg) {
		String desc = "|0|1|" + msg.player.name;
		desc += "\n";

		if (msg.online) {
			desc += "|4|1|" + Strings.online;
		} else {
			desc += "|3|1|" + Strings.offline;
		}
		desc += "\n--";
		desc += "\n|5|" + Strings.messageLabel + ": " + msg.text;
		box = new DialogBox();
		this.layoutBox(box, desc);
		// The dialog now belongs to the sender rather than an item, so the item selection is
		// cleared.
		dialogTarget = msg.player;
		selectedItem = null;
	}

	private void showPurchaseOptions() {
		if (cursorIndex < 0) {
			return;
		}

		if (Player.myCharacter().zoneType == 14) {
			Game.showMessage(Strings.notAllowedHere);
		}
		else {
			// Rows 0 to 5 are fixed entries. Skill rows start at 6 and map to skills[cursorIndex -
			// 6].
			if (cursorIndex == 0 || cursorIndex == 1 || cursorIndex == 2 || cursorIndex == 3 || cursorIndex == 4 || cursorIndex == 5) {
				long goldAmount = Player.myCharacter().potential;
				int goldLevel = Player.myCharacter().firstUpgradeLevel;
				int healthLevel = Player.myCharacter().secondUpgradeLevel;
				int manaLevel = Player.myCharacter().thirdUpgradeLevel;
				int cultivationLevel = Player.myCharacter().fourthUpgradeLevel;
				int tpLevel = Player.myCharacter().fifthUpgradeLevel;

				if (cursorIndex == 0) {
					// One step costs level + 1000. The 10× and 100× thresholds are sums of an
					// arithmetic series rising by 20 per step. At level 0 that gives 1000,
					// 10*(2000+180)/2 = 10900 and 100*(2000+1980)/2 = 199000.
					if (goldAmount < Player.myCharacter().firstUpgradeLevel + 1000) {
						Game.showMessage(Strings.notEnoughGold + Player.myCharacter().potential + Strings.goldRequired + (Player.myCharacter().firstUpgradeLevel + 1000));
						return;
					} else if (goldAmount > goldLevel && goldAmount < 10 * (2 * (goldLevel + 1000) + 180) / 2) {
						Game.showConfirm(Strings.upgradeCost + (goldLevel + 1000) + Strings.upgradeReward + Player.myCharacter().goldReward + Strings.goldRewardUnit, new Button(Strings.upgrade, this, 9000, null), new Button(Strings.cancelLabel, this, 4007, null));
						return;
					} else if (goldAmount >= 10 * (2 * (goldLevel + 1000) + 180) / 2 && goldAmount < 100 * (2 * (goldLevel + 1000) + 1980) / 2) {
						ItemList options = new ItemList("");
						options.addElement(new Button(Strings.upgrade + "\n" + (Player.myCharacter().goldReward) + Strings.goldUnit + "\n-" + (goldLevel + 1000), this, 9000, null));
						options.addElement(new Button(Strings.upgrade + "\n" + (10 * Player.myCharacter().goldReward) + Strings.goldUnit + "\n-" + 10 * (2 * (goldLevel + 1000) + 180) / 2, this, 9006, null));
						Game.popupMenu.show(options, frameX, (cursorIndex + 1) * rowHeight - scrollOffset + panelY);
						showTierInfo(cursorIndex);
					}
					// This is a separate if, but it cannot run after the previous branch, because
					// its range starts where that one ends.
					if (goldAmount >= 100 * (2 * (goldLevel + 1000) + 1980) / 2) {
						ItemList options = new ItemList("");
						options.addElement(new Button(Strings.upgrade + "\n" + (Player.myCharacter().goldReward) + Strings.goldUnit + "\n-" + (goldLevel + 1000), this, 9000, null));
						options.addElement(new Button(Strings.upgrade + "\n" + (10 * Player.myCharacter().goldReward) + Strings.goldUnit + "\n-" + 10 * (2 * (goldLevel + 1000) + 180) / 2, this, 9006, null));
						options.addElement(new Button(Strings.upgrade + "\n" + (100 * Player.myCharacter().goldReward) + Strings.goldUnit + "\n-" + 100 * (2 * (goldLevel + 1000) + 1980) / 2, this, 9007, null));
						Game.popupMenu.show(options, frameX, (cursorIndex + 1) * rowHeight - scrollOffset + panelY);
						showTierInfo(cursorIndex);
					}
				}

				if (cursorIndex == 1) {
					if (Player.myCharacter().potential < Player.myCharacter().secondUpgradeLevel + 1000) {
						Game.showMessage(Strings.notEnoughGold + Player.myCharacter().potential + Strings.goldRequired + (Player.myCharacter().secondUpgradeLevel + 1000));
						return;
					} else if (goldAmount > healthLevel && goldAmount < 10 * (2 * (healthLevel + 1000) + 180) / 2) {
						Game.showConfirm(Strings.upgradeCost + (healthLevel + 1000) + Strings.upgradeReward + Player.myCharacter().healthReward + Strings.healthRewardUnit, new Button(Strings.upgrade, this, 9000, null), new Button(Strings.cancelLabel, this, 4007, null));
						return;
					} else if (goldAmount >= 10 * (2 * (healthLevel + 1000) + 180) / 2 && goldAmount < 100 * (2 * (healthLevel + 1000) + 1980) / 2) {
						ItemList options = new ItemList("");
						options.addElement(new Button(Strings.upgrade + "\n" + (Player.myCharacter().healthReward) + Strings.healthUnit + "\n-" + (healthLevel + 1000), this, 9000, null));
						options.addElement(new Button(Strings.upgrade + "\n" + (10 * Player.myCharacter().healthReward) + Strings.healthUnit + "\n-" + 10 * (2 * (healthLevel + 1000) + 180) / 2, this, 9006, null));
						Game.popupMenu.show(options, frameX, (cursorIndex + 1) * rowHeight - scrollOffset + panelY);
						showTierInfo(cursorIndex);
					}
					if (goldAmount >= 100 * (2 * (healthLevel + 1000) + 1980) / 2) {
						ItemList options = new ItemList("");
						options.addElement(new Button(Strings.upgrade + "\n" + (Player.myCharacter().healthReward) + Strings.healthUnit + "\n-" + (healthLevel + 1000), this, 9000, null));
						options.addElement(new Button(Strings.upgrade + "\n" + (10 * Player.myCharacter().healthReward) + Strings.healthUnit + "\n-" + 10 * (2 * (healthLevel + 1000) + 180) / 2, this, 9006, null));
						options.addElement(new Button(Strings.upgrade + "\n" + (100 * Player.myCharacter().healthReward) + Strings.healthUnit + "\n-" + 100 * (2 * (healthLevel + 1000) + 1980) / 2, this, 9007, null));
						Game.popupMenu.show(options, frameX, (cursorIndex + 1) * rowHeight - scrollOffset + panelY);
						showTierInfo(cursorIndex);
					}
				}

				if (cursorIndex == 2) {
					if (Player.myCharacter().potential < Player.myCharacter().thirdUpgradeLevel * Player.myCharacter().manaCost) {
						Game.showMessage(Strings.notEnoughGold + Player.myCharacter().potential + Strings.goldRequired + (manaLevel * Player.myCharacter().manaCost));
						return;
					} else if (goldAmount > manaLevel && goldAmount < 10 * (2 * manaLevel + 9) / 2 * Player.myCharacter().manaCost) {
						Game.showConfirm(Strings.upgradeCost + (manaLevel * Player.myCharacter().manaCost) + Strings.upgradeReward + Player.myCharacter().manaReward + Strings.manaRewardUnit, new Button(Strings.upgrade, this, 9000, null), new Button(Strings.cancelLabel, this, 4007, null));
						return;
					} else if (goldAmount >= 10 * (2 * manaLevel + 9) / 2 * Player.myCharacter().manaCost && goldAmount < 100 * (2 * manaLevel + 99) / 2 * Player.myCharacter().manaCost) {
						ItemList options = new ItemList("");
						options.addElement(new Button(Strings.upgrade + "\n" + (Player.myCharacter().manaReward) + "\n" + Strings.manaUnit + "\n-" + (manaLevel * Player.myCharacter().manaCost), this, 9000, null));
						options.addElement(new Button(Strings.upgrade + "\n" + (10 * Player.myCharacter().manaReward) + "\n" + Strings.manaUnit + "\n-" + 10 * (2 * manaLevel + 9) / 2 * Player.myCharacter().manaCost, this, 9006, null));
						Game.popupMenu.show(options, frameX, (cursorIndex + 1) * rowHeight - scrollOffset + panelY);
						showTierInfo(cursorIndex);
					}
					if (goldAmount >= 100 * (2 * manaLevel + 99) / 2 * Player.myCharacter().manaCost) {
						ItemList options = new ItemList("");
						options.addElement(new Button(Strings.upgrade + "\n" + (Player.myCharacter().manaReward) + "\n" + Strings.manaUnit + "\n-" + (manaLevel * Player.myCharacter().manaCost), this, 9000, null));
						options.addElement(new Button(Strings.upgrade + "\n" + (10 * Player.myCharacter().manaReward) + "\n" + Strings.manaUnit + "\n-" + 10 * (2 * manaLevel + 9) / 2 * Player.myCharacter().manaCost, this, 9006, null));
						options.addElement(new Button(Strings.upgrade + "\n" + (100 * Player.myCharacter().manaReward) + "\n" + Strings.manaUnit + "\n-" + 100 * (2 * manaLevel + 99) / 2 * Player.myCharacter().manaCost, this, 9007, null));
						Game.popupMenu.show(options, frameX, (cursorIndex + 1) * rowHeight - scrollOffset + panelY);
						showTierInfo(cursorIndex);
					}
				}

				if (cursorIndex == 3) {
					// The affordability check uses the confirmed cost, (level + 5) * 100000. At
					// level 3 that is 800000.
					int cultivationCost = 1 * (2 * (cultivationLevel + 5)) / 2 * 100000;
					if (Player.myCharacter().potential < cultivationCost) {
						Game.showMessage(Strings.notEnoughGold + NumberFormat.format(Player.myCharacter().potential) + Strings.goldRequired + NumberFormat.format(cultivationCost));
					} else {
						Game.showConfirm(Strings.upgradeCost + NumberFormat.format(cultivationCost) + Strings.upgradeReward + (Player.myCharacter().cultivationReward) + Strings.cultivationRewardUnit, new Button(Strings.upgrade, this, 9000, null), new Button(Strings.cancelLabel, this, 4007, null));
					}
					return;
				}

				if (cursorIndex == 4) {
					// The cost multiplies by 5 per tpLevel in long arithmetic: tpLevel 2 gives
					// 50,000,000 * 25 = 1,250,000,000.
					long tpCost = 50000000L;
					for (int i = 0; i < Player.myCharacter().fifthUpgradeLevel; i++) {
						tpCost *= 5L;
					}
					if (Player.myCharacter().potential < tpCost) {
						Game.showMessage(Strings.notEnoughGold + NumberFormat.format(Player.myCharacter().potential) + Strings.goldRequired + NumberFormat.format(tpCost));
					} else {
						Game.showConfirm(Strings.upgradeCost + NumberFormat.format(tpCost) + Strings.upgradeReward + Player.myCharacter().tpReward + Strings.tpRewardUnit, new Button(Strings.upgrade, this, 9000, null), new Button(Strings.cancelLabel, this, 4007, null));
					}
					return;
				}

				if (cursorIndex == 5) {
					// The reset request is sent immediately, with no confirmation step.
					ChatManager.getInstance().requestReset();
				}
			} else {
				int index = cursorIndex - 6;
				Ability ability = Player.myCharacter().skills[index];
				Requirement current = Player.myCharacter().findSkill(ability);
				Requirement candidate = null;
				ItemList options = new ItemList("");

				if (current != null) {
					// At max level only the info entry is offered, next to a plain max-level
					// label.
					if (current.level == ability.maxLevel) {
						options.addElement(new Button(Strings.skillInfo, this, 9003, current.ability));
						options.addElement(new Button(Strings.maxLevelText, 2));
					} else {
						// levels is zero-based, so a skill at level 2 upgrades using levels[2],
						// the third entry.
						candidate = ability.levels[current.level];
						options.addElement(new Button(Strings.upgradeSkill, this, 9002, candidate));
						options.addElement(new Button(Strings.skillInfo, this, 9003, current.ability));
					}
				} else {
					// An unlearned skill is offered its first level.
					candidate = ability.levels[0];
					options.addElement(new Button(Strings.learnSkill, this, 9004, candidate));
				}
				Game.popupMenu.show(options, frameX, (cursorIndex + 1) * rowHeight - scrollOffset + panelY);
				buildCompareText(ability, current, candidate);
			}
		}
	}

	private void showTierInfo(int index) {
		String text = "";

		int amount = 0;
		// The amount is chosen from cursorIndex, but the tier text comes from index. Callers pass
		// cursorIndex with values 0 to 2, so they agree. Any other row leaves the amount at 0.
		if (cursorIndex == 0) {
			amount = Player.myCharacter().firstUpgradeLevel + 1000;
		}
		if (cursorIndex == 1) {
			amount = Player.myCharacter().secondUpgradeLevel + 1000;
		}
		if (cursorIndex == 2) {
			amount = Player.myCharacter().thirdUpgradeLevel * Player.myCharacter().manaCost;
		}

		text += "|5|2|" + Strings.useItem + " " + amount + " " + Strings.goldUnit;

		if (index == 0) {
			text += "\n|5|2|" + Strings.goldTierInfo;
		}
		if (index == 1) {
			text += "\n|5|2|" + Strings.healthTierInfo;
		}
		if (index == 2) {
			text += "\n|5|2|" + Strings.manaTierInfo;
		}

		// Clears every other target so the box describes only the upgrade tier.
		selectedItem = null;
		equipIds = null;
		dialogTarget = null;
		fallbackIcon = -1;
		box = new DialogBox();
		this.layoutBox(box, text);
	}

	private void confirmExit() {
		if (cursorIndex == -1) {
			return;
		}

		// The trade is closed before leaving the screen.
		Trade.close();
		exitConfirmed = true;
		Game.inventoryScreen.leaveScreen();
	}

	private void showItemActions() {
		if (cursorIndex < 0) {
			return;
		}

		selectedItem = null;
		ItemList options = new ItemList("");
		Item item;
		// When this menu is the secondary menu, it always uses the own-items layout. Store rows
		// index quickItems directly by cursorIndex.
		if (tabIndex == 0 && !equals(Game.secondaryMenu)) {
			item = Player.myCharacter().quickItems[cursorIndex];
			if (item != null) {
				if (item.isEquipment()) {
					if (Player.myCharacter().bagItems[item.template.category] != null) {
						options.addElement(new Button(Strings.takeOff, this, 1000, item));
					} else {
						options.addElement(new Button(Strings.takeOff, this, 1000, item));
					}
				} else {
					options.addElement(new Button(Strings.takeOff, this, 1000, item));
					options.addElement(new Button(Strings.useItem, this, 2000, item));
				}
				selectedItem = item;
			}
		}
		// This is not an else branch: with tabIndex 1 or as the secondary menu, the equipped/bag
		// mapping applies.
		if (tabIndex == 1 || equals(Game.secondaryMenu)) {
			Item[] equipped = Player.myCharacter().bagItems;

			int index = cursorIndex;
			if (index < equipped.length) {												// an equipped slot is selected
				if ((item = Player.myCharacter().bagItems[index]) != null) {
					options.addElement(new Button(Strings.takeOut, this, 1002, item));
					selectedItem = item;
				}
			} else {																	// a bag slot is selected
				byte bagIndex = (byte) (index - equipped.length);

				if ((item = Player.myCharacter().equipItems[bagIndex]) != null) {
					options.addElement(new Button(Strings.putIn, this, 1001, item));
					if (item.isEquipment()) {
						options.addElement(new Button(Strings.useItem, this, 2000, item));
					} else {
						options.addElement(new Button(Strings.useItem, this, 2001, item));
					}
					selectedItem = item;
				}
			}
		}

		if (selectedItem != null) {
			options.addElement(new Button(Strings.discard, this, 2003, selectedItem));
			Game.popupMenu.show(options, frameX, (cursorIndex + 1) * rowHeight - scrollOffset + panelY);
			this.buildItemText(selectedItem);
			return;
		}

		// An empty slot leaves no detail box.
		box = null;
	}

	// Item menu: event playerMenu, chat input for item actions and the orbit layout setup.
	/**
	 * Confirm carries the parameters to event 2004. Cancel maps to 4005, which only hides the
	 * dialog.
	 */
	public final void confirmCombine(byte confirmMode, String text, byte slot, byte value) {
		Game.hideDialog();
		PacketParams params = new PacketParams();
		params.mode = confirmMode;
		params.value = value;
		params.slot = slot;
		Game.showConfirm(text, new Button(Strings.confirmLabel, this, 2004, params), new Button(Strings.cancelLabel, this, 4005, null));
	}

	/**
	 * Confirm carries mode and id to event 3003. Cancel maps to 4005.
	 */
	public final void confirmSummon(byte confirmMode, String text, short id) {
		PacketParams params = new PacketParams();
		params.mode = confirmMode;
		params.value = id;
		Game.showConfirm(text, new Button(Strings.confirmLabel, this, 3003, params), new Button(Strings.cancelLabel, this, 4005, null));
	}

	/**
	 * param's type depends on eventCode. Each code has its own if, and some branches return early,
	 * which ends the call.
	 */
	public final void perform(int eventCode, Object param) {

		Log.trace();
		if (eventCode == 9999) {
			PackageInfo info = (PackageInfo) param;
			ChatManager.getInstance().sendPackageInfo(info.ownerId);
		}
		if (eventCode == 6001) {
			final Item item = (Item) param;
			item.marked = false;
			Game.inventoryScreen.combineItems.removeElement(item);
			// The inventory view is refreshed only while tab 0 is shown. Loot refreshes use tab 1.
			if (Game.inventoryScreen.tabIndex == 0)
				Game.inventoryScreen.setupMyList();
		}

		if (eventCode == 6000) {
			final Item item = (Item) param;

			// The sell list rejects a second item with the same template id. The loot list below
			// checks the slot instead.
			for (int i = 0; i < Game.inventoryScreen.combineItems.size(); i++) {
				if (((Item) Game.inventoryScreen.combineItems.elementAt(i)).template.id == item.template.id) {
					Game.showMessage(Strings.alreadyAdded);
					return;
				}
			}
			item.marked = true;
			Game.inventoryScreen.combineItems.addElement(item);
			if (Game.inventoryScreen.tabIndex == 0)
				Game.inventoryScreen.setupMyList();
		}

		if (eventCode == 7000) {
			if (inLockMode) {
				Game.showMessage(Strings.lootLocked);
				return;
			}
			Item item = (Item) param;
			// Loot entries are unique per inventory slot.
			for (int i = 0; i < Game.inventoryScreen.equipList.size(); i++) {
				if (((Item) Game.inventoryScreen.equipList.elementAt(i)).slot == item.slot) {
					Game.showMessage(Strings.alreadyAdded);
					return;
				}
			}

			// A stack is not added here. The loot-quantity branch of submit adds it later
			// and works from selectedItem.
			if (item.quantity > 1) {
				// a stack asks for the quantity first
				if (chatPanel == null) {
					chatPanel = new DetailInfo();
					// This places the text box 35 px above the bottom edge, allowing for the
					// height of the shared ChatInput text box.
					chatPanel.input.y = Game.screenHeight - 35 - DetailInfo.getInstance().input.height;
					chatPanel.layout();
					chatPanel.listener = Game.inventoryScreen;
				}
				chatPanel.text = Strings.lootQuantityTitle;
				chatPanel.input.title = Strings.quantityPrompt;
				chatPanel.prefix = "";
				chatPanel.visible = true;
				chatPanel.input.setInputMode(1);
				if (Game.touchMode)
					chatPanel.input.openKeyboard();

				return;
			}

			item.marked = true;
			// The loot list holds a copy that carries template, kind and slot. The inventory item
			// itself is only marked.
			Item copy = new Item();
			copy.template = item.template;
			copy.options = item.options;
			copy.slot = item.slot;
			copy.quantity = item.quantity;
			Game.inventoryScreen.equipList.addElement(copy);
			ChatManager.getInstance().sendTrade((byte) 2, -1, (byte) copy.slot, copy.quantity);

		}

		if (eventCode == 7001) {
			final Item item = (Item) param;
			item.marked = false;
			Game.inventoryScreen.equipList.removeElement(item);
			if (Game.inventoryScreen.tabIndex == 1)
				Game.inventoryScreen.resetLayout(true);
			ChatManager.getInstance().sendTrade((byte) 4, -1, (byte) item.slot, -1);

		}

		if (eventCode == 7002) {
			closing = true;
			Game.hideDialog();
			ChatManager.getInstance().sendTrade((byte) 7, -1, (byte) -1, -1);
			leaveScreen();
		}


		if (eventCode == 8003) {
			final ShopEntry sellItem = (ShopEntry) param;
			ChatManager.getInstance().sendShopAction((byte) 1, sellItem.player.charId);
		}
		if (eventCode == 8002) {
			final ShopEntry sellItem = (ShopEntry) param;
			ChatManager.getInstance().sendShopAction((byte) 2, sellItem.player.charId);
		}


		if (eventCode == 8004) {
			final ShopEntry sellItem = (ShopEntry) param;
			ChatManager.getInstance().takeBackShopItem(sellItem.player.charId);
		}
		if (eventCode == 8001) {
			Log.trace();
			final ShopEntry sellItem = (ShopEntry) param;
			if (chatPanel == null) {
				chatPanel = new DetailInfo();
				chatPanel.input.y = Game.screenHeight - 35 - DetailInfo.getInstance().input.height;
				chatPanel.layout();
				chatPanel.listener = Game.inventoryScreen;
			}
			chatPanel.text = Strings.priceTitle;
			chatPanel.input.title = Strings.pricePrompt + " " + sellItem.player.name;
			chatPanel.prefix = "";
			chatPanel.visible = true;
			chatPanel.input.setInputMode(0);
			if (Game.touchMode)
				chatPanel.input.openKeyboard();
		}
		if (eventCode == 1000) {
			ChatManager.getInstance().sendBagAction((byte) 0, (byte) cursorIndex);
		}
		if (eventCode == 1001) {
			Item[] bag = Player.myCharacter().bagItems;
			// The cursor runs over the bag first and then a second list, so this index is relative
			// to that list. For example, with a bag of 20 and a cursor at 23, the index is 3. The
			// byte cast wraps values above 127.
			byte index = (byte) (cursorIndex - bag.length);
			ChatManager.getInstance().sendBagAction((byte) 1, index);
		}
		if (eventCode == 1003) {
			leaveScreen();
		}
		if (eventCode == 1002) {
			ChatManager.getInstance().sendBagAction((byte) 3, (byte) cursorIndex);
		}
		if (eventCode == 2000) {
			Item[] bag = Player.myCharacter().bagItems;
			byte index = (byte) (cursorIndex - bag.length);
			ChatManager.getInstance().sendBagAction((byte) 4, index);
		}
		if (eventCode == 2001) {
			Log.trace();
			Item item = (Item) param;
			// Cursors below the bag length address the bag (group 0). Cursors beyond it address
			// group 1, at cursorIndex minus the bag length.
			boolean isBagItem = cursorIndex < Player.myCharacter().bagItems.length;
			byte index = 0;
			if (!isBagItem)
				index = (byte) (cursorIndex - Player.myCharacter().bagItems.length);
			ChatManager.getInstance().sendStackAction((byte) 0, (byte) (isBagItem ? 0 : 1), (byte) (isBagItem ? cursorIndex : index), (short) -1);
			if (item.template.id == 193 || item.template.id == 194)
				Game.inventoryScreen.leaveScreen();
		}

		if (eventCode == 2005) {
			Item[] bag = Player.myCharacter().bagItems;
			byte index = (byte) (cursorIndex - bag.length);
			ChatManager.getInstance().sendBagAction((byte) 6, index);
		}

		if (eventCode == 2006) {
			Item[] bag = Player.getCompanion().bagItems;
			byte index = (byte) cursorIndex;
			ChatManager.getInstance().sendBagAction((byte) 7, index);
		}

		if (eventCode == 2002) {
			ChatManager.getInstance().sendBagAction((byte) 5, (byte) cursorIndex);
		}


		if (eventCode == 2003) {
			Log.trace();
			boolean isBagItem = cursorIndex < Player.myCharacter().bagItems.length;
			byte index = 0;
			if (!isBagItem)
				index = (byte) (cursorIndex - Player.myCharacter().bagItems.length);
			ChatManager.getInstance().sendStackAction((byte) 1, (byte) (isBagItem ? 0 : 1), (byte) (isBagItem ? cursorIndex : index), (short) -1);
		}
		if (eventCode == 2004) {
			Game.hideDialog();
			PacketParams p = (PacketParams) param;
			byte slot = (byte) p.slot;
			byte quality = (byte) p.value;
			// Mode 0 sends sub-action 3 and any other mode sends 2. confirmCombine stores its
			// third argument as slot and its fourth as value.
			ChatManager.getInstance().sendStackAction((byte) (p.mode == 0 ? 3 : 2), slot, quality, (short) -1);
		}


		if (eventCode == 3000) {
			Log.trace();
			Item item = (Item) param;
			ChatManager.getInstance().sendSkillAction((byte) 0, item.template.id);
		}

		if (eventCode == 3001) {
			Item item = (Item) param;
			Game.popupMenu.close();
			ChatManager.getInstance().sendSkillAction((byte) 1, item.template.id);
		}

		if (eventCode == 3002) {
			Game.hideDialog();
			// Cursors 0 to 6 map to group 0 with the same index. Cursors 7 and up map to group 1
			// at cursorIndex - 7, so cursor 9 becomes (1, 2).
			ChatManager.getInstance().sendSkillRequest((byte) 0, (byte) ((cursorIndex <= 6) ? 0 : 1), (short) (cursorIndex < 7 ? cursorIndex : (cursorIndex - 6 - 1)));
		}

		if (eventCode == 3003) {
			Game.hideDialog();
			PacketParams p = (PacketParams) param;
			ChatManager.getInstance().sendSkillRequest((byte) 1, (byte) p.mode, (short) p.value);
		}

		if (eventCode == 3004) {
			Item item = (Item) param;
			ChatManager.getInstance().sendSkillAction((byte) 3, item.template.id);
		}


		if (eventCode == 4000) {
			Clan clan = (Clan) param;
			// A null action does nothing.
			if (clan != null) {
				Game.hideDialog();
				ChatManager.getInstance().sendCommand(2, null, clan.id);
			}
		}
		if (eventCode == 4001) {
			final Clan clan = (Clan) param;
			if (clan != null) {
				ScreenHelper.hide();
				statusText = Strings.waitingText;
				ChatManager.getInstance().sendActionEdit(clan.id);
			}
		}

		if (eventCode == 4005) {
			Game.hideDialog();
		}
		if (eventCode == 4007) {
			Game.hideDialog();
		}
		if (eventCode == 4006) {
			final ActionEvent e = (ActionEvent) param;
			ChatManager.getInstance().addFavourite(e.id);
		}
		if (eventCode == 5001) {
			final ItemSlot item = (ItemSlot) param;
			ChatManager.getInstance().sendItemAction(item.memberId, (byte) 0);
		}
		if (eventCode == 5002) {
			final ItemSlot item = (ItemSlot) param;
			ChatManager.getInstance().sendItemAction(item.memberId, (byte) 1);
		}
		if (eventCode == 5003) {
			final ItemSlot item = (ItemSlot) param;
			ChatManager.getInstance().sendItemAction(item.memberId, (byte) 2);
		}
		if (eventCode == 5004) {
			final ItemSlot item = (ItemSlot) param;
			ChatManager.getInstance().sendItemAction(item.memberId, (byte) -1);
		}

		if (eventCode == 9000) {
			// Events 9000, 9006 and 9007 drop 1, 10 and 100 respectively.
			ChatManager.getInstance().sendDrop(cursorIndex, 1);
			Game.hideDialog();
			ScreenHelper.hide();
		}
		if (eventCode == 9006) {
			ChatManager.getInstance().sendDrop(cursorIndex, 10);
			Game.hideDialog();
			ScreenHelper.hide();
		}
		if (eventCode == 9007) {
			ChatManager.getInstance().sendDrop(cursorIndex, 100);
			Game.hideDialog();
			ScreenHelper.hide();
		}
		if (eventCode == 9002) {
			final Requirement itemInfo = (Requirement) param;
			Game.showMessage(Strings.compareStart + itemInfo.ability.name +
					Strings.compareMiddle + itemInfo.value + Strings.compareEnd);

		}
		if (eventCode == 9003) {
			if (Game.touchMode) {
				DialogHelper.reset();
				DialogHelper.showCompareTouch((Ability) param);
			} else {
				DialogHelper.reset();
				DialogHelper.showCompare((Ability) param);
			}
		}
		if (eventCode == 9004) {
			final Requirement itemInfo = (Requirement) param;
			Game.showMessage(Strings.compareStart + itemInfo.ability.name +
					Strings.compareMiddle + itemInfo.value + Strings.compareEnd);
		}
		if (eventCode == 10000) {
			ShopEntry shopItem = (ShopEntry) param;
			ChatManager.getInstance().sendSellSelect((byte) 1, shopItem.player.charId);
		}
		if (eventCode == 10001) {
			final ShopEntry item = (ShopEntry) param;
			ChatManager.getInstance().sendSellSelect((byte) 2, item.player.charId);
			ScreenHelper.hide();
		}

		if (eventCode == 10012) {
			if (chatPanel == null) {
				chatPanel = new DetailInfo();
				chatPanel.input.y = Game.screenHeight - 35 - DetailInfo.getInstance().input.height;
				chatPanel.layout();
				chatPanel.listener = (Game.secondaryMenu == null) ? Game.inventoryScreen : Game.secondaryMenu;
			}
			// Input mode 1 is used for the amount prompts. The handlers reset it to 0 when they
			// finish.
			chatPanel.input.setInputMode(1);
			chatPanel.input.setText("");
			// A single item goes straight to the enchant amount. A stack asks for a quantity
			// first.
			if (selectedItem.quantity == 1) {
				chatPanel.text = Strings.enchantTitle;
				chatPanel.input.title = Strings.amountPrompt;
			} else {
				chatPanel.text = Strings.quantityPrompt + " ";
				chatPanel.input.title = Strings.quantityPrompt;
			}
			// A limit of 9 digits keeps the number within int range. The largest value,
			// 999,999,999, is below 2,147,483,647.
			chatPanel.input.setMaxLength(9);
			chatPanel.prefix = "";
			chatPanel.visible = true;
			if (Game.touchMode)
				chatPanel.input.openKeyboard();
		}
		if (eventCode == 10013) {
			if (chatPanel == null) {
				chatPanel = new DetailInfo();
				chatPanel.input.y = Game.screenHeight - 35 - DetailInfo.getInstance().input.height;
				chatPanel.layout();
				chatPanel.listener = (Game.secondaryMenu == null) ? Game.inventoryScreen : Game.secondaryMenu;
			}
			chatPanel.input.setInputMode(1);
			chatPanel.input.setText("");
			chatPanel.input.setMaxLength(9);
			if (selectedItem.quantity == 1) {
				chatPanel.text = Strings.upgradeTitle;
				chatPanel.input.title = Strings.amountPrompt;
			} else {
				chatPanel.text = Strings.quantityPrompt + "  ";
				chatPanel.input.title = Strings.quantityPrompt;
			}
			chatPanel.prefix = "";
			chatPanel.visible = true;
			if (Game.touchMode)
				chatPanel.input.openKeyboard();
		}
		if (eventCode == 10014) {
			Item item = (Item) param;
			ChatManager.getInstance().sendShopTrade((byte) 1, item.uid, (byte) -1, -1, -1);
			ScreenHelper.hide();
		}

		if (eventCode == 10015) {
			Item item = (Item) param;
			ChatManager.getInstance().sendShopTrade((byte) 2, item.uid, (byte) -1, -1, -1);
			ScreenHelper.hide();
		}
		if (eventCode == 10016) {
			Item item = (Item) param;
			ChatManager.getInstance().sendShopTrade((byte) 3, item.uid, (byte) 0, item.goldPrice, -1);
			ScreenHelper.hide();
		}

		if (eventCode == 10017) {
			Item item = (Item) param;
			ChatManager.getInstance().sendShopTrade((byte) 3, item.uid, (byte) 1, item.gemPrice, -1);
			ScreenHelper.hide();
		}
		if (eventCode == 10018) {
			Item item = (Item) param;
			ChatManager.getInstance().sendShopTrade((byte) 5, item.uid, (byte) -1, -1, -1);
			ScreenHelper.hide();
		}
		if (eventCode == 10019) {
			ConnectionManager.getInstance().disconnect();
			// Saved credentials are cleared and autoLogin is turned off before the login screen
			// shows, so the same account is not used again without new input.
			Settings.saveSetting("acc", "");
			Settings.saveSetting("pass", "");

			Game.loginScreen.accountField.setText("");
			Game.loginScreen.passwordField.setText("");
			Game.loginScreen.autoLogin = false;
			Game.loginScreen.show();
			Game.hideDialog();
			leaveScreen();
		}
		if (eventCode == 10020) {
			Game.hideDialog();
		}
		if (eventCode == 10030)
		{
			ChatManager.getInstance().sendSort((byte) 1, (byte) cursorIndex);
			Game.inventoryScreen.enterScreen();
		}
		if (eventCode == 10031) {
			ConnectionManager.getInstance().disconnect();
		}
	}

	/**
	 * The open prompt is identified only by chatPanel.title. Several titles differ only by
	 * trailing spaces: quantityPrompt plus one space is the stack flow from event 10012, and plus
	 * two spaces is the flow from 10013. Adding or trimming a space in those titles changes which
	 * branch runs.
	 */
	public final void submit(String text, String extra) {

		StringBuffer sb = new StringBuffer("on chat perform text= ").append(text).append(
				"  str chat= >").append(chatPanel.text).append("<");
		Log.trace();
		// Empty input closes the panel and does nothing else.
		if (chatPanel.input.text == null || chatPanel.input.text.equals("") || text.equals("") || text == null) {
			chatPanel.visible = false;
			return;
		}

		if (chatPanel.text.equals(Strings.chatTitle)) {
			ScreenHelper.hide();
			chatPanel.visible = false;
			ChatManager.getInstance().chat(text);
			return;
		}

		if (chatPanel.text.equals(Strings.worldChatTitle)) {
			ScreenHelper.hide();
			chatPanel.visible = false;
			ChatManager.getInstance().sendCommand(0, text, -1);
			return;
		}

		if (chatPanel.text.equals(Strings.privateChatTitle)) {
			if (chatPanel.input.text.equals("")) {
				DialogHelper.messageBox.show(Strings.emptyNameError, 0);
				return;
			} else {
				if (chatState == null) {
					chatState = new ChatState();
				}
				chatState.recipient = chatPanel.input.text;
				chatState.open();
				chatPanel.visible = false;

			}
			return;
		}

		if (chatPanel.text.equals(Strings.giftTitle)) {
			if (chatPanel.input.text.equals("")) {
				DialogHelper.messageBox.show(Strings.emptyGiftError, 0);
				return;
			} else {
				ChatManager.getInstance().sendGift((byte) 4, (byte) Player.myCharacter().clan.id, chatPanel.input.text);
				chatPanel.visible = false;
			}
			return;
		}

		if (chatPanel.text.equals(Strings.clanCreateText) || chatPanel.text.equals(Strings.clanJoinText) || chatPanel.text.equals(Strings.confirmPrompt)) {
			chatPanel.visible = false;
			ChatManager.getInstance().sendClanText(chatPanel.text, text);
			return;
		}

		if (chatPanel.text.equals(Strings.lockCodeTitle)) {
			int lockCode;
			try {
				// The code is parsed before its length is checked, so "001234" passes as 6
				// characters but is sent as the int 1234. Non-numeric text ends in the outer catch
				// and shows invalidNumber.
				lockCode = Integer.parseInt(chatPanel.input.text);
				chatPanel.visible = false;
				chatPanel.input.setInputMode(0);

				// The panel is hidden and the screen is left before validation, so a code of the
				// wrong length still closes the screen.
				leaveScreen();

				// A valid lock code is exactly 6 characters.
				if (chatPanel.input.text.length() != 6 || chatPanel.input.text.equals("")) {
					Game.showMessage(Strings.lockCodeLengthError);
					return;
				}

				// sends the inventory lock code
				ChatManager chatManager = ChatManager.getInstance();
				DataPacket packet = null;
				try {
					packet = new DataPacket((byte) -104);
					packet.output.writeInt(lockCode);
					ChatManager.getInstance().session.sendMessage(packet);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				} finally {
					packet.close();
				}

				return;
			} catch (Exception e) {
				Game.showMessage(Strings.invalidNumber);
				return;
			}
		}

		if (chatPanel.text.equals(Strings.textInputTitle)) {
			if (chatPanel.input.text.equals("")) return;
			ChatManager chatManager = ChatManager.getInstance();
			String entered = chatPanel.input.text;
			DataPacket packet = null;
			try {
				packet = new DataPacket((byte) -71);
				packet.output.writeUTF(entered);
				ChatManager.getInstance().session.sendMessage(packet);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				packet.close();
			}
			chatPanel.visible = false;
			leaveScreen();
			return;
		}


		if (chatPanel.text.equals(Strings.priceTitle)) {
			ShopEntry shopItem = null;
			chatPanel.visible = false;
			// actionType 8 picks the entry from chatList and 11 from inventoryList, both indexed
			// by chatTarget.
			if (actionType == 8) {
				shopItem = (ShopEntry) chatList.elementAt(chatTarget);
			} else if (actionType == 11) {
				shopItem = (ShopEntry) inventoryList.elementAt(chatTarget);
			}

			// No price request is sent for the player's own entry.
			if (shopItem.player.charId == Player.myCharacter().charId) return;
			ChatManager.getInstance().sendShopPrice(text, shopItem.player.charId);
			return;
		}
		if (chatPanel.text.equals(Strings.lootQuantityTitle)) {
			int quantity = 0;
			try {
				quantity = Integer.parseInt(chatPanel.input.text);
			} catch (Exception e) {
				Game.showMessage(Strings.invalidQuantity);
				chatPanel.visible = false;
				chatPanel.input.setInputMode(0);
				return;
			}
			// The quantity must be between 1 and the stack size.
			if (quantity <= 0 || quantity > selectedItem.quantity) {
				Game.showMessage(Strings.invalidQuantity);
				chatPanel.visible = false;
				chatPanel.input.setInputMode(0);
				return;
			}
			selectedItem.marked = true;
			Item copy = new Item();
			copy.template = selectedItem.template;
			copy.quantity = quantity;
			copy.slot = selectedItem.slot;
			copy.options = selectedItem.options;
			Game.inventoryScreen.equipList.addElement(copy);
			ChatManager.getInstance().sendTrade((byte) 2, -1, (byte) copy.slot, copy.quantity);
			chatPanel.visible = false;
			chatPanel.input.setInputMode(0);
			return;
		}
		if (chatPanel.text.equals(Strings.buyAmountTitle)) {
			int amount = 0;
			try {
				amount = Integer.parseInt(chatPanel.input.text);
			} catch (Exception e) {
				Game.showMessage(Strings.invalidAmount);
				chatPanel.visible = false;
				chatPanel.input.setInputMode(0);
				return;
			}

			// The amount must not exceed the player's gold.
			if (amount > Player.myCharacter().gold) {
				Game.showMessage(Strings.notEnoughGold);
				chatPanel.visible = false;
				chatPanel.input.setInputMode(0);
				return;
			}

			buyAmount = amount;
			ChatManager.getInstance().sendTrade((byte) 2, -1, (byte) -1, amount);
			chatPanel.visible = false;
			chatPanel.input.setInputMode(0);

			return;
		}
		if (chatPanel.text.equals(Strings.enchantTitle)) {
			Log.trace();
			// A single item always sends a quantity of 1. The variants with trailing spaces send
			// selectedItem.selectedQuantity.
			ChatManager.getInstance().sendShopTrade((byte) 0, selectedItem.uid, (byte) 0, Integer.parseInt(chatPanel.input.text), 1);
			chatPanel.visible = false;
			return;
		}
		if (chatPanel.text.equals(Strings.enchantTitle + " ")) {
			ChatManager.getInstance().sendShopTrade((byte) 0, selectedItem.uid, (byte) 0, Integer.parseInt(chatPanel.input.text), (byte) selectedItem.selectedQuantity);
			chatPanel.visible = false;
			return;
		}
		if (chatPanel.text.equals(Strings.upgradeTitle)) {
			ChatManager.getInstance().sendShopTrade((byte) 0, selectedItem.uid, (byte) 1, Integer.parseInt(chatPanel.input.text), 1);
			chatPanel.visible = false;
			return;
		}
		if (chatPanel.text.equals(Strings.upgradeTitle + "  ")) {
			ChatManager.getInstance().sendShopTrade((byte) 0, selectedItem.uid, (byte) 1, Integer.parseInt(chatPanel.input.text), (byte) selectedItem.selectedQuantity);
			chatPanel.visible = false;
			return;
		}

		if (chatPanel.text.equals(Strings.quantityPrompt + " ")) {
			Log.trace();
			selectedItem.selectedQuantity = Integer.parseInt(chatPanel.input.text);

			// A quantity above the stack is rejected, and the panel stays open.
			if (selectedItem.selectedQuantity > selectedItem.quantity) {
				Game.showMessage(Strings.invalidQuantity);
				return;
			}

			// This only records that a quantity was chosen for the enchant flow. The upgrade flow
			// below sets enabled instead.
			buyPending = true;
			return;
		}
		if (chatPanel.text.equals(Strings.quantityPrompt + "  ")) {
			selectedItem.selectedQuantity = Integer.parseInt(chatPanel.input.text);
			if (selectedItem.selectedQuantity > selectedItem.quantity) {
				Game.showMessage(Strings.invalidQuantity);
				return;
			}

			enabled = true;
			return;
		}
	}

	public final void cancel() {
		chatPanel.input.setInputMode(0);
	}

	public final void setMode(final int index) {
		animMode = index;
		// The radius is 90 for every mode.
		radius = 90;
		if (animMode == 0) {
			pointCount = 5;
			baseAngle = 90;
			angle = 90;
			cyclesLeft = 2;
			// A template of type 14 sets the right icon and any other type sets the left one. Null
			// entries are skipped, later items overwrite earlier ones, and an empty list leaves
			// both ids unchanged.
			for (int i = 0; i < combineItems.size(); i++)
			{
				final Item item = (Item) combineItems.elementAt(i);
				if (item != null) {
					if (item.template.category == 14) {
						rightItemId = item.template.iconId;
					} else {
						primaryIcon = item.template.iconId;
					}
				}

			}
		} else if (animMode == 1) {
			pointCount = 2;
			baseAngle = 0;
			angle = 0;
			cyclesLeft = 1;
			// The item at index 0 sets the left icon and every later non-null item sets the right
			// one, so the last one wins.
			for (int i = 0; i < combineItems.size(); i++)
			{
				final Item item = (Item) combineItems.elementAt(i);
				if (item != null) {
					if (i == 0) {
						primaryIcon = item.template.iconId;
					} else {
						rightItemId = item.template.iconId;
					}
				}
			}
		} else if (animMode == 2) {
			pointCount = 7;
			baseAngle = 25;
			angle = 25;
			cyclesLeft = 1;
			// Only the left icon is used, taken from the last non-null item.
			for (int i = 0; i < combineItems.size(); i++)
			{
				final Item item = (Item) combineItems.elementAt(i);
				if (item != null) {
					primaryIcon = item.template.iconId;
				}
			}
		} else if (animMode == 3) {
			// Mode 3 takes centerX from halfWidth and centerY from halfHeight and leaves both icon
			// ids unchanged.
			centerX = Game.halfWidth;
			centerY = Game.halfHeight;
			pointCount = 1;
			baseAngle = 1;
			angle = 1;
			cyclesLeft = 4;
		}
		angleSpeed = 1;
		expanding = true;
		orbitDone = false;
		endingStarted = false;
		// pointCount must be non-zero here. Modes 0 to 3 set it to 5, 2, 7 and 1, which gives steps
		// of 72, 180, 51 and 360 degrees. For mode 2, 360 / 7 drops a remainder of 3, so seven
		// steps cover 357 degrees, not 360.
		angleStep = 360 / pointCount;
		// All four arrays get one entry per orbit point of the new mode. They are replaced before
		// updateOrbit runs, so they always match the current pointCount.
		orbitX = new int[pointCount];
		orbitY = new int[pointCount];
		markerXs = new int[pointCount];
		markerYs = new int[pointCount];
		updateOrbit();
		showSecondary = true;
		startDelay = 10;
		pauseFrames = 30;
		animDelay = 10;
		// param is a String here, so entryId must be 0, a code perform ignores, or a code whose
		// branch does not cast param. A branch that casts param to Item, ShopEntry or similar would
		// throw ClassCastException.
		perform(this.entryId, Strings.modeLabel);
	}


    /**
     * Advances the animation each frame: pageFlag and endingStarted drive the orbit's growing and shrinking.
     */
    private void tickAnimation() {
        // startDelay is a start delay: while it is above zero nothing else in this method runs.
        // Both counters stop at zero instead of going negative.
        if (--startDelay < 0)      startDelay = 0;
        if (--pauseFrames < 0)   pauseFrames = 0;
        if (startDelay != 0) return;
        if (!endingStarted) {
            if (cyclesLeft > 0) {
                // (byte) 255 is the same byte as -1, the finished value of pageFlag. Once it is
                // set, neither ending branch below matches again, so the animation stays idle.
                if (pageFlag != (byte) 255) {
                    if (animMode == 3) {
                        if (Game.tick % 10 == 0) {
                            EffectLayer.add(new MapEffect(21, centerX - 10, centerY + 25, 4, 1, 1));
                            --cyclesLeft;
                        }
                    } else {
                        if (Game.tick % 2 == 0) {
                            if (expanding) {
                                if (angleSpeed < 40) angleSpeed += 2;
                            } else if (angleSpeed > 10) angleSpeed -= 2;
                        }
                        // This is the pulse cycle. While expanding, the radius falls by 5 to 0,
                        // then flips, uses up one cycle and pauses 5 frames. Otherwise it grows by
                        // 5 to 90, then flips and pauses 10 frames. The flips happen only on
                        // frames divisible by 10.
                        if (pauseFrames == 0) {
                            if (expanding) {
                                if (radius > 0) radius -= 5;
                                else if (Game.tick % 10 == 0) {
                                    expanding = false;
                                    --cyclesLeft;
                                    pauseFrames = 5;
                                    // animDelay = 10 makes the ending branches below fire their
                                    // one-shot effect on the first frame after endingStarted is set.
                                    animDelay = 10;
                                }
                            } else {
                                if (radius < 90) radius += 5;
                                else if (Game.tick % 10 == 0) {
                                    expanding = true;
                                    pauseFrames = 10;
                                }
                            }
                        }
                        // The frame always starts from baseAngle, because updateOrbit leaves angle
                        // moved on by angleStep for every point. Subtracting angleSpeed (10 to 40)
                        // turns the ring by that many degrees per frame, so one wrap is enough.
                        angle = baseAngle;
                        angle -= angleSpeed;
                        if (angle >= 360) angle -= 360;
                        if (angle < 0)    angle += 360;
                        baseAngle = angle;
                        updateOrbit();
                    }
                }
            } else {
                // The ending starts only on a frame divisible by 20. The check below also runs on
                // that frame.
                if (Game.tick % 20 == 0) endingStarted = true;
            }
            if (Game.tick % 20 == 0) {
                EffectSpawner.spawn(132, centerX, centerY);
                EffectSpawner.spawn(114, centerX, centerY + 20);
                return;
            }
        } else if (endingStarted) {
            if (pageFlag == 1) {
                if (animDelay == 10) EffectLayer.add(new MapEffect(22, centerX - 3, centerY + 25, 4, 1, 1));
                if (--animDelay < 0) animDelay = 0;
                if (radius < 300) {
                    radius = Math.abs(radius + 10);
                    // This fires only if the 10-step growth lands exactly on 20, for example 0,
                    // 10, 20. Any other starting radius skips the notice.
                    if (radius == 20) notifyItem(entryId, Strings.flyAwayNotice);
                } else if (Game.tick % 20 == 0) {
                    // A second menu opens as Game.secondaryMenu only when the screen is wider than twice
                    // defaultWidth. The ending is marked finished either way.
                    if (Game.screenWidth > 2 * defaultWidth) {
                        Game.secondaryMenu = new ItemMenu();
                        // Slot 7 of allLabels is filled before openSideTab and resetState run on
                        // the new instance.
                        Game.secondaryMenu.allLabels[7] = new String[][]{{""}};
                        Game.secondaryMenu.openSideTab();
                        Game.secondaryMenu.resetState();
                    }
                    pageFlag = (byte) 255;
                    orbitDone = true;
                }
                // This call does not restore angle from baseAngle, so here the ring turns by
                // angleStep times the number of points each frame.
                updateOrbit();
                return;
            }
            if (pageFlag == 0) {
                if (animDelay == 10) {
                    if (animMode == 2) {
                        EffectLayer.add(new MapEffect(20, centerX - 3, centerY + 15, 4, 2, 1));
                    } else {
                        EffectLayer.add(new MapEffect(21, centerX - 10, centerY + 25, 4, 1, 1));
                    }
                    notifyItem(entryId, Strings.dropNotice);
                    showSecondary = false;
                }
                // The countdown runs only while showSecondary is false. From 10 it reaches below -50
                // after 61 frames, then it is clamped.
                if (!showSecondary && --animDelay < -50) {
                    animDelay = -50;
                    if (Game.screenWidth > 2 * defaultWidth) {
                        Game.secondaryMenu = new ItemMenu();
                        Game.secondaryMenu.allLabels[7] = new String[][]{{""}};
                        Game.secondaryMenu.openSideTab();
                        Game.secondaryMenu.resetState();
                    }
                    pageFlag = (byte) 255;
                    orbitDone = true;
                }
            }
        }
    }

    /**
     * Updates the orbit points' coordinates from the current angle and radius.
     */
    private void updateOrbit() {
        for (int index = 0; index < orbitY.length; ++index) {
            if (angle >= 360) angle -= 360;
            if (angle < 0)    angle += 360;
            // The product is divided by 1024, so sin and cos are taken as 1024ths. For example,
            // radius 90 and a value of 512 give 45. The magnitudes are kept positive, and the
            // quadrant below sets the sign. Screen Y grows downward, so the upper half subtracts.
            orbitY[index] = Math.abs(radius * Log.sin(angle) / 1024);
            orbitX[index] = Math.abs(radius * Log.cos(angle) / 1024);
            if (angle < 90) {
                markerXs[index] = centerX + orbitX[index];
                markerYs[index] = centerY - orbitY[index];
            } else if (angle >= 90 && angle < 180) {
                markerXs[index] = centerX - orbitX[index];
                markerYs[index] = centerY - orbitY[index];
            } else if (angle >= 180 && angle < 270) {
                markerXs[index] = centerX - orbitX[index];
                markerYs[index] = centerY + orbitY[index];
            } else {
                markerXs[index] = centerX + orbitX[index];
                markerYs[index] = centerY + orbitY[index];
            }
            // Each later point sits angleStep degrees behind the one before it. The single wrap at
            // the top of the loop assumes angleStep is below 360.
            angle -= angleStep;
        }
    }

    /**
     * Sends the message to the entry whose id matches.
     */
    private void notifyItem(int id, String message) {
        // No messages are sent for animMode 3 and above.
        if (animMode >= 3) return;
        for (int i = 0; i < DialogHelper.entries.size(); ++i) {
            // Every entry is cast to Item2, so the list must hold only Item2 objects. Every entry
            // with a matching id is told, not just the first.
            Item2 entry = (Item2) DialogHelper.entries.elementAt(i);
            Player target = entry;
            if (entry.info.id == id) target.showMessage(message);
        }
    }

    /**
     * Sets up and opens the command menu.
     */
    private void initItemMenu() {
        actionType = 19;
        open(0);
        Menu.prepare();
        Menu.refresh();
        // commandLabels is read only after Menu.prepare and Menu.refresh have run.
        itemCount = commandLabels.length;
        rowHeight = 24;
        // In touch mode -1 means no row is highlighted until one is touched.
        cursorIndex = Game.touchMode ? -1 : 0;
        // For example, 10 rows of 24 in a view 200 high give maxScroll 40. A list shorter than the
        // view gets 0.
        maxScroll = itemCount * rowHeight - viewHeight;
        if (maxScroll < 0) maxScroll = 0;
        // The scroll saved for this tab is restored, then clamped into 0..maxScroll, so a saved
        // value from a longer list cannot overscroll.
        scrollOffset = scrollPos = savedScrolls[tabIndex];
        if (scrollOffset < 0) {
            scrollPos = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) scrollOffset = scrollPos = maxScroll;
        slideTargetX = 0;
        slideX = 0;
    }

    /**
     * Draws the command menu panel.
     */
    private void paintItems(Graphics g) {
        g.setClip(panelX, panelY, panelWidth, viewHeight);
        // Rows are laid out at unscrolled Y, and the translation moves them into view. The test
        // below therefore compares y - scrollOffset.
        g.translate(0, -scrollOffset);
        for (int i = 0; i < commandLabels.length; ++i) {
            int x = panelX;
            int y = panelY + i * rowHeight;
            int w = panelWidth - 1;
            int h = rowHeight - 1;
            // Rows up to one rowHeight above the panel top are still drawn, so a partly hidden top
            // row shows its lower part. The clip trims the overflow.
            if (y - scrollOffset <= panelY + viewHeight && y - scrollOffset >= panelY - rowHeight) {
                g.setColor(i == cursorIndex ? 16383818 : 15196114);
                g.fillRect(x, y, w, h);
                Font.regular.drawString(g, commandLabels[i], panelX + panelWidth / 2, y + 6, 2);
            }
        }
        drawScrollArrows(g);
    }

    /**
     * Sets up and opens the option menu (which options show depends on the game state).
     */
    private void initOptionMenu() {
        actionType = 20;
        open(0);
        // headerLabels is static, so the option list built here is shared by every ItemMenu. Mode
        // 5 leaves out extraOption, and bonusOption is appended only when DialogHelper enables it.
        if (Settings.mode == 5) {
            headerLabels = new String[]{Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption};
            if (DialogHelper.bonusOptionEnabled) headerLabels = new String[]{Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.bonusOption};
        } else {
            headerLabels = new String[]{Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.extraOption};
            if (DialogHelper.bonusOptionEnabled) {
                headerLabels = new String[]{Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.extraOption, Strings.bonusOption};
            }
            if ((Settings.mode == 2 || Settings.mode == 7) && Strings.optionVariant != 2) {
                headerLabels = new String[]{Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.extraOption};
                if (DialogHelper.bonusOptionEnabled) {
                    headerLabels = new String[]{Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.extraOption, Strings.bonusOption};
                }
            }
        }
        itemCount = headerLabels.length;
        rowHeight = 24;
        cursorIndex = Game.touchMode ? -1 : 0;
        maxScroll = itemCount * rowHeight - viewHeight;
        if (maxScroll < 0) maxScroll = 0;
        scrollOffset = scrollPos = savedScrolls[tabIndex];
        if (scrollOffset < 0) {
            scrollPos = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) scrollOffset = scrollPos = maxScroll;
        slideTargetX = 0;
        slideX = 0;
    }

    /**
     * Draws the option menu panel.
     */
    private void paintOptions(Graphics g) {
        g.setClip(panelX, panelY, panelWidth, viewHeight);
        g.translate(0, -scrollOffset);
        for (int i = 0; i < headerLabels.length; ++i) {
            int x = panelX;
            int y = panelY + i * rowHeight;
            int w = panelWidth - 1;
            int h = rowHeight - 1;
            if (y - scrollOffset <= panelY + viewHeight && y - scrollOffset >= panelY - rowHeight) {
                g.setColor(i == cursorIndex ? 16383818 : 15196114);
                g.fillRect(x, y, w, h);
                Font.regular.drawString(g, headerLabels[i], panelX + panelWidth / 2, y + 6, 2);
            }
        }
        drawScrollArrows(g);
    }

    /**
     * Enters the paged submenu view.
     */
    public final void enterMenu() {
        actionType = 25;
        open(0);
        tabIndex = 0;
        initSubMenu();
    }

    /**
     * Sets up the current tab's scrolling (row height, largest scroll, cursor).
     */
    private void initSubMenu() {
        rowHeight = 24;
        // The row count comes from the current player's page for tabIndex. savedScrolls must have
        // an entry for that index.
        itemCount = Player.myCharacter().pageTexts[tabIndex].length;
        maxScroll = itemCount * rowHeight - viewHeight;
        if (maxScroll < 0) maxScroll = 0;
        scrollOffset = scrollPos = savedScrolls[tabIndex];
        if (scrollOffset < 0) {
            scrollPos = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) scrollOffset = scrollPos = maxScroll;
        cursorIndex = Game.touchMode ? -1 : 0;
    }

    /**
     * This only resets statics. Instance fields are left alone. Afterwards commandLabels and
     * headerLabels are null, so the paint methods must not run until the matching init method has
     * rebuilt them.
     */
    public static void clears() {
        bgImage = null;
        backgroundImage = null;
        caption = null;
        captionIcon = 0;
        starImage = null;
        starEImage = null;
        newBadgeImage = null;
        menuLabels = null;
        commandLabels = null;
        headerLabels = null;
        toolLabels = null;
        count = 0;
        mainTabLabels = null;
        combineTabLabels = null;
        singleTabLabels = null;
        mapTabLabels = null;
        groupTabLabels = null;
        optionTable = null;
        mapIdsBase = null;
        mapXBase = null;
        mapYBase = null;
        mapIdsA = null;
        mapXA = null;
        mapYA = null;
        mapIdsB = null;
        mapXB = null;
        mapYB = null;
        mapIds = null;
        mapXs = null;
        mapYs = null;
        defaultWidth = 0;
        normalColors = null;
        selectedColors = null;
        upArrowImage = null;
        downArrowImage = null;
        statusMessage = null;
        mapEnabled = false;
        chatHistory = null;
        helpLines = null;
    }
}
