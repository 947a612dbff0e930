/*
 * Builds and configures a slide-in list panel that serves many menus: each open method sets
 * menuType, calls setTab to size the panel and pick its tab strip from tabSets[menuType], then
 * sets itemCount and rowHeight and clamps the scroll range to the content height. The static setup
 * loads shared images, menu label arrays and, for each of three maps, parallel tables of location
 * ids and marker coordinates that the map methods search. State is kept per instance in savedTabs
 * (one slot per menu type) and savedScrolls (one slot per tab). Call order matters: menuType must
 * be set before setTab reads tabSets, and setTab must run before the scroll math because it sets
 * contentHeight.
 */
package app.ui2;

import javax.microedition.lcdui.Image;

/**
 * Implements Drawable, so instances are handed to code that draws them; the geometry fields below
 * are public so that code can read the panel and content rectangles.
 */
public final class ItemListView
implements Drawable {
    public boolean active;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    private int rowHeight;
    private int tabWidth;
    /**
     * targetScroll is where scrolling is heading and currentScroll is where it is now; every open
     * method sets both to the same value so a newly opened list does not animate.
     */
    public int targetScroll;
    public int currentScroll;
    private int dragStartX;
    private int dragStartY;
    /**
     * Largest scroll offset in pixels, computed as itemCount * rowHeight - contentHeight and
     * clamped at 0 by most open methods, so a list shorter than the panel cannot scroll.
     */
    private int maxScroll;
    /**
     * One saved offset per tab of the current menu; setTab reallocates it to the tab count, so its
     * slots are zero right after any setTab call.
     */
    private int[] savedScrolls;
    int slideTargetX;
    public int slideX;
    private int cameraX;
    private int cameraY;
    private int maxCameraX;
    private int maxCameraY;
    private int mapScrollStep;
    public static Image handImage;
    private static Image mapImage;
    public Dialog currentDialog;
    public ItemList itemCombineList = new ItemList("vItemCombine");
    private int combineIndex;
    public int menuIndex;
    private boolean dragging;
    public boolean pending;
    private boolean pressed;
    public String title;
    public InputDialog inputDialog;
    public static String caption;
    public static short fontId;
    public static Image starImage;
    public static Image emptyStarImage;
    private static Image newBadgeImage;
    private Button closeButton = new Button(Strings.closeLabel, 0);
    public int menuType;
    public int selectedTab;
    public int tabStartX;
    /**
     * One saved tab index per menu type, sized from tabSets; -1 means nothing is saved and setTab
     * falls back to tab 0.
     */
    private int[] savedTabs;
    private String[][] tabLabels;
    private int[] tabOffsets;
    public String[][] entries;
    public String[] labels;
    public String[] descriptions;
    private static String[] homeMenuLabels;
    public static String[] shortMenuLabels;
    private static String[] playerMenuLabels;
    private static String[] singleOptionLabels;
    public static int itemTotal;
    public String[][] cells;
    public int[] itemIds;
    public int[] itemCounts;
    private static String[][] actionTabs;
    private static String[][] combineTabs;
    private static String[][] regionTabs;
    private static String[][] mapTabs;
    private static String[][] groupTabs;
    private static String[][] settingsTabLabels;
    /**
     * Indexed by menuType; each entry is the tab label rows for that menu, and its length is the
     * tab count that setTab lays out. Slots the constructor does not fill stay null.
     */
    public String[][][] tabSets;
    public int rowOffset;
    public int itemCount;
    private int[] tabSelections;
    /**
     * Each mapN triple is parallel by index: the location id at i has its marker at (mapNX[i],
     * mapNY[i]).
     */
    private static int[] map0Locations;
    private static int[] map0X;
    private static int[] map0Y;
    private static int[] map1Locations;
    private static int[] map1X;
    private static int[] map1Y;
    private static int[] map2Locations;
    private static int[] map2X;
    private static int[] map2Y;
    private static int[][] mapLocations;
    private static int[][] mapLocationX;
    private static int[][] mapLocationY;
    private ChatEvent chatEvent;
    private ItemSlot itemSlot;
    private Currency currency;
    private DialogBox dialogBox;
    public ItemSlot[] itemSlots;
    public ItemList primaryList;
    public ItemList secondaryList;
    public ItemList chatLog;
    public ItemList playerMenuList;
    public ItemList friendList;
    public ItemList myTradeList;
    public ItemList friendTradeList;
    public ItemList topList;
    public ItemList enemyList;
    public ItemList flagList;
    public Button exitButton;
    public static int panelBaseWidth;
    private int slideMode;
    public GameState callback;
    private boolean hovered;
    private int itemSource;
    public int contentX;
    public int contentY;
    public int contentWidth;
    public int contentHeight;
    public PanelData panelData;
    private int scrollSpeed;
    private int[] rowHeights;
    private int scrollVelocity;
    /**
     * In touch mode the open methods start this at -1 so no row is highlighted; otherwise they
     * start it at 0 for key navigation.
     */
    public int selectedRow;
    private int pressTime;
    private boolean released;
    public boolean canBuy;
    public boolean canSell;
    public boolean canEquip;
    private int touchX;
    private int touchY;
    private int[] cursorHistory;
    private boolean dragStarted;
    private boolean cursorMoved;
    private int lastTouchX;
    private int lastTouchY;
    private int cachedMapX;
    private int cachedMapY;
    private boolean mapDragging;
    private int pointerMapX;
    private int pointerMapY;
    private int hoverLocation;
    private int pressedLocation;
    private boolean closing;
    private int pendingAction;
    private String[][] stringRows;
    private String footerText;
    public String statusText;
    private Animator animator;
    private int animFrame;
    private int animTimer;
    private boolean animating;
    private String[] ranks;
    private int[] tabColors;
    public String[] buttonLabels;
    public String[] buttonHints;
    private static int[] colorPalette;
    private static int[] highlightPalette;
    private Image moneyIcon;
    private Image diamondIcon;
    private static Image arrowUpImage;
    private static Image arrowDownImage;
    public static String headerText;
    private int fadeTimer;
    private int flashTimer;
    private int blinkTimer;
    private int blinkCounter;
    private int locationMarkerX;
    private int locationMarkerY;
    private int cursorMarkerX;
    private int cursorMarkerY;
    public static boolean mapEnabled;
    private boolean mapLoaded;
    private int mapFrame;
    public static ItemList emptyList;
    private static String[] categoryNames;
    public boolean busy;
    private int flashTicks;
    private GameState selectedPlayer;
    private boolean showNew;
    private boolean showStar;
    private boolean showIcon;
    private int cooldownTicks;
    public byte alignment;
    public int anchorX;
    public int centerX;
    public int centerY;
    private int baseAngle;
    private int angleStep;
    private int sectorCount;
    private int sectorIndex;
    private int radius;
    private int angle;
    private int[] frames;
    private int[] frameXs;
    private int[] frameYs;
    private int[] frameDelays;
    private int beatsLeft;
    private int hitX;
    private int hitY;
    private int fadeLevel;
    private int offsetForce;
    private boolean isPendingFail;
    private boolean finished;
    private boolean cancelled;
    public boolean done;
    public short rankCode;
    private short bonusValue;
    public short roleCode;
    public String[][] extraRows;

    static {
        // Runs once when the class loads; the shared images and tables are set up through
        // cinitclone.
        Static.regClass(37);
        cinitclone();
    }

    /**
     * Public, so it can be called again to reload the static images and rebuild the label, tab and
     * map tables. It reassigns every static it touches, including itemTotal back to 0.
     */
    public static void cinitclone() {
        handImage = ImageLoader.loadImage("/mainImage/myTexture2dbantay.png");
        ImageLoader.loadImage("/mainImage/myTexture2dbtX.png");
        starImage = ImageLoader.loadImage("/mainImage/star.png");
        emptyStarImage = ImageLoader.loadImage("/mainImage/starE.png");
        newBadgeImage = ImageLoader.loadImage("/mainImage/new.png");
        homeMenuLabels = new String[]{Strings.homeFirstLabel, Strings.sharedSecondLabel, Strings.homeThirdLabel, Strings.homeFourthLabel, Strings.homeFifthLabel, Strings.homeSixthLabel, Strings.homeSeventhLabel};
        shortMenuLabels = new String[]{Strings.shortFirstLabel, Strings.sharedSecondLabel};
        playerMenuLabels = new String[]{Strings.playerFirstLabel, Strings.playerSecondLabel, Strings.playerThirdLabel, Strings.playerFourthLabel, Strings.playerFifthLabel};
        singleOptionLabels = new String[]{Strings.singleOptionLabel};
        itemTotal = 0;
        // The action and combine tab sets here are two-row defaults; openAction and openEquip
        // replace these statics depending on screen width.
        actionTabs = new String[][]{Strings.actionTabLabels, Strings.sideTabLabels};
        combineTabs = new String[][]{Strings.combineTabLabels, Strings.sideTabLabels};
        regionTabs = new String[][]{Strings.regionTabLabels};
        mapTabs = new String[][]{Strings.mapTabLabels};
        groupTabs = new String[][]{Strings.sideTabLabels, Strings.groupTabLabels, Strings.groupExtraLabels};
        settingsTabLabels = Strings.settingsTabs;
        // Slots not assigned below keep Java's default of 0.
        int[] locations = new int[16];
        locations[0] = 21;
        locations[2] = 1;
        locations[3] = 2;
        locations[4] = 24;
        locations[5] = 3;
        locations[6] = 4;
        locations[7] = 5;
        locations[8] = 6;
        locations[9] = 27;
        locations[10] = 28;
        locations[11] = 29;
        locations[12] = 30;
        locations[13] = 42;
        locations[14] = 47;
        locations[15] = 46;
        map0Locations = locations;
        map0X = new int[]{39, 42, 105, 93, 61, 93, 142, 165, 210, 100, 165, 220, 233, 10, 125, 125};
        map0Y = new int[]{28, 60, 48, 96, 88, 131, 136, 95, 32, 200, 189, 167, 120, 110, 20, 20};
        map1Locations = new int[]{22, 7, 8, 9, 25, 11, 12, 13, 10, 31, 32, 33, 34, 43};
        map1X = new int[]{55, 30, 93, 80, 24, 149, 219, 220, 233, 170, 148, 195, 148, 10};
        map1Y = new int[]{136, 84, 69, 34, 25, 42, 32, 110, 192, 70, 106, 156, 210, 57};
        map2Locations = new int[]{23, 14, 15, 16, 26, 17, 18, 20, 19, 35, 36, 37, 38, 44};
        map2X = new int[]{90, 95, 144, 234, 231, 122, 176, 158, 205, 54, 105, 159, 231, 27};
        map2Y = new int[]{10, 43, 20, 36, 69, 87, 112, 167, 160, 151, 173, 207, 194, 29};
        // Per map: location ids and the matching marker positions on the map image
        mapLocations = new int[][]{map0Locations, map1Locations, map2Locations};
        mapLocationX = new int[][]{map0X, map1X, map2X};
        mapLocationY = new int[][]{map0Y, map1Y, map2Y};
        // Base panel width in pixels; setTab uses it as the panel width, and openAction and
        // openEquip treat a screen wider than twice this value as wide enough for a second panel.
        panelBaseWidth = 240;
        colorPalette = new int[]{2327248, 8982199, 16713222};
        highlightPalette = new int[]{4583423, 16719103, 16714764};
        arrowUpImage = ImageLoader.loadImage("/mainImage/myTexture2dup.png");
        arrowDownImage = ImageLoader.loadImage("/mainImage/myTexture2ddown.png");
        mapEnabled = true;
        emptyList = new ItemList("");
    }

    public ItemListView() {
        // Twenty-six slots so tabSets can be indexed by every menuType the open methods use, up to
        // 25; the single empty-string row gives one unlabeled tab.
        String[][][] sets = new String[26][][];
        sets[2] = actionTabs;
        sets[3] = regionTabs;
        sets[4] = mapTabs;
        sets[7] = new String[][]{{""}};
        sets[8] = new String[][]{{""}};
        sets[9] = new String[][]{{""}};
        sets[10] = new String[][]{{""}};
        sets[11] = new String[][]{{""}};
        sets[12] = combineTabs;
        sets[13] = groupTabs;
        sets[14] = new String[][]{{""}};
        sets[15] = new String[][]{{""}};
        sets[16] = new String[][]{{""}};
        sets[17] = new String[][]{{""}};
        sets[18] = new String[][]{{""}};
        sets[19] = new String[][]{{""}};
        sets[20] = new String[][]{{""}};
        sets[21] = settingsTabLabels;
        sets[22] = new String[][]{{""}};
        sets[23] = new String[][]{{""}};
        sets[24] = new String[][]{{""}};
        sets[25] = new String[][]{{""}};
        this.tabSets = sets;
        this.chatLog = new ItemList("logChat");
        this.playerMenuList = new ItemList("vPlayerMenu");
        this.friendList = new ItemList("vFriend");
        this.myTradeList = new ItemList("vMyGD");
        this.friendTradeList = new ItemList("vFriendGD");
        this.topList = new ItemList("vTop");
        this.enemyList = new ItemList("vEnemy");
        this.flagList = new ItemList("vFlag");
        this.slideMode = 0;
        this.itemSource = -1;
        this.scrollVelocity = 0;
        this.cursorHistory = new int[3];
        this.cachedMapY = 0;
        this.mapDragging = false;
        // cameraX and cameraY are still 0 here, so these start out equal to the pointer position.
        this.pointerMapX = Game.pointerX + this.cameraX;
        this.pointerMapY = Game.pointerY + this.cameraY;
        this.hoverLocation = -1;
        this.pressedLocation = -1;
        this.pendingAction = -1;
        this.footerText = "";
        this.statusText = "";
        this.ranks = new String[]{Strings.rankFirstLabel, Strings.rankSecondLabel, Strings.rankThirdLabel, Strings.rankFourthLabel, Strings.rankFifthLabel, Strings.rankSixthLabel};
        this.tabColors = new int[]{43520, 14743570, 14155776};
        this.moneyIcon = ImageLoader.loadImage("/mainImage/myTexture2dimgMoney.png");
        this.diamondIcon = ImageLoader.loadImage("/mainImage/myTexture2dimgDiamond.png");
        this.blinkCounter = 0;
        // alignment -1 and done true are also what openEquip sets them back to.
        this.alignment = -1;
        this.finished = true;
        this.cancelled = false;
        this.done = true;
        // Must follow the tabSets assignment above, because resetSavedTabs sizes its array from
        // tabSets.length.
        this.resetSavedTabs();
        this.exitButton = new Button("", this, 1003, null);
        // The button is drawn from its image alone, so its empty label is never shown.
        this.exitButton.image = ImageLoader.loadImage("/mainImage/myTexture2dbtX.png");
        this.exitButton.imageOnly = true;
    }

    /**
     * Clears every saved tab choice, so the next setTab for any menu opens on tab 0.
     */
    public final void resetSavedTabs() {
        this.savedTabs = new int[this.tabSets.length];
        for (int i = 0; i < this.savedTabs.length; ++i) {
            this.savedTabs[i] = -1;
        }
    }

    /**
     * Linear search of the current map's id table for MapInfo.locationId; returns that location's
     * marker x on the map image, or -1 if the current location is not on this map.
     */
    private static int getLocationX() {
        for (int i = 0; i < ItemListView.mapLocations[MapInfo.mapIndex].length; ++i) {
            if (MapInfo.locationId == ItemListView.mapLocations[MapInfo.mapIndex][i]) {
                return ItemListView.mapLocationX[MapInfo.mapIndex][i];
            }
        }
        return -1;
    }

    /**
     * Same search as getLocationX, returning the y coordinate from the parallel table, or -1 when
     * there is no match.
     */
    private static int getLocationY() {
        for (int i = 0; i < ItemListView.mapLocations[MapInfo.mapIndex].length; ++i) {
            if (MapInfo.locationId == ItemListView.mapLocations[MapInfo.mapIndex][i]) {
                return ItemListView.mapLocationY[MapInfo.mapIndex][i];
            }
        }
        return -1;
    }

    /**
     * Translates the player's travel destination index into a location id through
     * GameScreen.destinationLocations, then looks that id up on the current map; returns -1 when
     * the player is not travelling or the destination is not on this map.
     */
    private static int getDestinationX() {
        if (GameState.getPlayer().travel == null) {
            return -1;
        }
        for (int i = 0; i < ItemListView.mapLocations[MapInfo.mapIndex].length; ++i) {
            if (GameScreen.destinationLocations[GameState.getPlayer().travel.destination] == ItemListView.mapLocations[MapInfo.mapIndex][i]) {
                return ItemListView.mapLocationX[MapInfo.mapIndex][i];
            }
        }
        return -1;
    }

    /**
     * Y counterpart of getDestinationX, with the same -1 cases.
     */
    private static int getDestinationY() {
        if (GameState.getPlayer().travel == null) {
            return -1;
        }
        for (int i = 0; i < ItemListView.mapLocations[MapInfo.mapIndex].length; ++i) {
            if (GameScreen.destinationLocations[GameState.getPlayer().travel.destination] == ItemListView.mapLocations[MapInfo.mapIndex][i]) {
                return ItemListView.mapLocationY[MapInfo.mapIndex][i];
            }
        }
        return -1;
    }

    // Slide mode 0 places the panel on the left, 1 on the right edge of the screen
    final void setTab(int slideMode) {
        this.itemSource = -1;
        this.panelWidth = panelBaseWidth;
        this.panelHeight = Game.screenHeight;
        this.panelX = 0;
        this.panelY = 0;
        this.rowHeight = 24;
        this.slideMode = slideMode;
        if (slideMode == 0) {
            this.contentX = 2;
            this.contentY = 80;
            this.contentWidth = this.panelWidth - 4;
            this.contentHeight = this.panelHeight - 96;
            this.slideX = this.contentWidth;
            this.slideTargetX = 0;
            this.panelX = 0;
        } else if (slideMode == 1) {
            this.contentWidth = this.panelWidth - 4;
            this.contentX = Game.screenWidth - this.contentWidth;
            this.contentY = 80;
            this.contentHeight = this.panelHeight - 96;
            this.panelX = this.contentX - 2;
            this.slideX = -(Game.screenWidth + this.panelWidth);
            this.slideTargetX = Game.screenWidth - this.panelWidth;
        }
        // Five tabs fit across the panel: 240 / 5 - 1 = 47 pixels each, widened to 52 when there
        // are fewer than five tabs.
        this.tabWidth = this.panelWidth / 5 - 1;
        this.selectedTab = 0;
        this.tabLabels = this.tabSets[this.menuType];
        if (this.tabLabels.length < 5) {
            this.tabWidth += 5;
        }
        // Centers the tab strip in the content area: with contentX 2, contentWidth 236, two tabs
        // and tabWidth 52, it starts at 2 + 118 - 52 = 68.
        this.tabStartX = this.contentX + this.contentWidth / 2 - this.tabLabels.length * this.tabWidth / 2;
        this.tabSelections = new int[this.tabLabels.length];
        this.savedScrolls = new int[this.tabLabels.length];
        for (int i = 0; i < this.tabLabels.length; ++i) {
            this.tabSelections[i] = Game.touchMode ? -1 : 0;
        }
        // Restores the tab last saved for this menu type, then clamps it into 0..tabCount-1 in
        // case the tab set has shrunk since it was saved.
        if (this.savedTabs[this.menuType] != -1) {
            this.selectedTab = this.savedTabs[this.menuType];
        }
        if (this.selectedTab < 0) {
            this.selectedTab = 0;
        }
        if (this.selectedTab > this.tabLabels.length - 1) {
            this.selectedTab = this.tabLabels.length - 1;
        }
        this.animator = null;
    }

    /**
     * Requires labels to be set beforehand, since the row count comes from labels.length. Unlike
     * most open methods, maxScroll is not clamped here, so a short list leaves it negative.
     */
    public final void open() {
        this.menuType = 14;
        this.setTab(0);
        this.rowHeight = 24;
        this.itemCount = this.labels.length;
        this.maxScroll = this.itemCount * this.rowHeight - this.contentHeight;
        this.targetScroll = 0;
        this.currentScroll = 0;
        this.selectedRow = Game.touchMode ? -1 : 0;
        this.slideTargetX = 0;
        this.slideX = 0;
    }

    /**
     * Does nothing while GameScreen reports a block or when maps are disabled. Otherwise it
     * switches to the map menu and points the camera at the player's current location.
     */
    private void openMap() {
        GameScreen.checkState();
        if (GameScreen.isBlocked()) {
            return;
        }
        if (!mapEnabled) {
            return;
        }
        // A notice is shown when the player's travel is in state 2 with destination index 0.
        if (GameState.getPlayer().travel != null && GameState.getPlayer().travel.state == 2 && GameState.getPlayer().travel.destination == 0) {
            ItemSlot.mapNoticePending = true;
            GameScreen.notifier.show(Strings.mapNoticeText, 0);
        }
        this.menuType = 4;
        this.tabLabels = this.tabSets[this.menuType];
        this.tabStartX = this.contentX + this.contentWidth / 2 - this.tabLabels.length * this.tabWidth / 2;
        this.slideTargetX = 0;
        this.slideX = 0;
        if (mapEnabled) {
            // Reload the map image only when the map has changed
            if (MapInfo.loadedMapIndex != MapInfo.mapIndex) {
                // In memory mode 1 the cached map render is dropped and a collection requested
                // before the new map image is created, so the old image can be reclaimed before
                // the new one is allocated.
                if (Message.memoryMode == 1) {
                    MapRenderer.cachedImage = null;
                    GameScreen.mapImageCached = false;
                    System.gc();
                }
                mapImage = ImageLoader.createImage(new StringBuffer("/img/map").append(MapInfo.mapIndex).append(".png").toString());
                MapInfo.loadedMapIndex = MapInfo.mapIndex;
            }
            // Centers the camera on the current location. The y expression reduces to locationY -
            // contentHeight / 2, so with locationY 100 and contentHeight 224 the camera starts at
            // -12. The camera is not clamped here, and a -1 lookup result shifts it the same way.
            this.cameraX = ItemListView.getLocationX() - this.contentWidth / 2;
            this.cameraY = ItemListView.getLocationY() + this.contentY - (this.contentY + this.contentHeight / 2);
            this.cachedMapX = this.cameraX;
            this.cachedMapY = this.cameraY;
            // Camera limits come from the fixed extents 250 and 220 minus the content size,
            // floored at 0. For example, contentWidth 236 allows 14 pixels of horizontal travel.
            this.maxCameraX = 250 - this.contentWidth;
            this.maxCameraY = 220 - this.contentHeight;
            if (this.maxCameraX < 0) {
                this.maxCameraX = 0;
            }
            if (this.maxCameraY < 0) {
                this.maxCameraY = 0;
            }
            for (int i = 0; i < ItemListView.mapLocations[MapInfo.mapIndex].length; ++i) {
                if (MapInfo.locationId == ItemListView.mapLocations[MapInfo.mapIndex][i]) {
                    // The cursor marker sits 5 pixels below the location's map point, while the
                    // location marker below has no vertical offset.
                    this.cursorMarkerX = ItemListView.mapLocationX[MapInfo.mapIndex][i] + this.contentX;
                    this.cursorMarkerY = ItemListView.mapLocationY[MapInfo.mapIndex][i] + this.contentY + 5;
                    break;
                }
            }
            this.locationMarkerX = ItemListView.getLocationX() + this.contentX;
            this.locationMarkerY = ItemListView.getLocationY() + this.contentY;
            ItemListView.getDestinationX();
            ItemListView.getDestinationY();
            return;
        }
    }

    /**
     * Skills come from the player's skill array. An offset beyond maxScroll resets to the top
     * here, whereas the other refresh methods clamp it to maxScroll.
     */
    public final void openSkills() {
        this.itemCount = GameState.getPlayer().skills.length;
        this.menuType = 9;
        this.setTab(0);
        this.maxScroll = this.itemCount * this.rowHeight - this.contentHeight;
        // savedScrolls was just reallocated by setTab, so this reads 0 and the list starts at the
        // top.
        this.currentScroll = this.targetScroll = this.savedScrolls[this.selectedTab];
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        if (this.currentScroll < 0) {
            this.targetScroll = 0;
            this.currentScroll = 0;
        }
        if (this.currentScroll > this.maxScroll) {
            this.targetScroll = 0;
            this.currentScroll = 0;
        }
        this.selectedRow = Game.touchMode ? -1 : 0;
    }

    /**
     * Uses right-edge placement. refreshStats sizes the list from the player's fifth stat group,
     * then itemSource and the tab are fixed afterward.
     */
    public final void openStats() {
        this.menuType = 17;
        this.setTab(1);
        this.refreshStats();
        this.itemSource = 2;
        this.selectedTab = 0;
    }

    /**
     * Recomputes the row count and scroll range without moving the panel, so it can be called
     * again after the stat data changes.
     */
    public final void refreshStats() {
        this.rowHeight = 24;
        this.itemCount = GameState.getPlayer().statGroups[4].length;
        this.maxScroll = this.itemCount * this.rowHeight - this.contentHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.currentScroll = this.targetScroll = this.savedScrolls[this.selectedTab];
        if (this.currentScroll < 0) {
            this.targetScroll = 0;
            this.currentScroll = 0;
        }
        if (this.currentScroll > this.maxScroll) {
            this.currentScroll = this.targetScroll = this.maxScroll;
        }
        this.selectedRow = Game.touchMode ? -1 : 0;
    }

    /**
     * The friends menu tab set is the single unlabeled row from the constructor; openAction and
     * openEquip call this on the side panel they create.
     */
    public final void openFriends() {
        this.menuType = 7;
        this.setTab(1);
        this.initShopMenu();
        this.selectedTab = 0;
    }

    /**
     * Recomputes scrolling from the player menu list size. It keeps the current panel layout and
     * reads the saved offset for the selected tab.
     */
    public final void refreshPlayerMenu() {
        this.rowHeight = 24;
        this.itemCount = this.playerMenuList.size();
        this.maxScroll = this.itemCount * this.rowHeight - this.contentHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.currentScroll = this.targetScroll = this.savedScrolls[this.selectedTab];
        if (this.currentScroll < 0) {
            this.targetScroll = 0;
            this.currentScroll = 0;
        }
        if (this.currentScroll > this.maxScroll) {
            this.currentScroll = this.targetScroll = this.maxScroll;
        }
        this.selectedRow = Game.touchMode ? -1 : 0;
    }

    /**
     * Selection is clamped after counting rows, so an empty flag list leaves selectedRow at -1
     * even outside touch mode.
     */
    public final void openFlags() {
        this.menuType = 18;
        this.setTab(0);
        this.rowHeight = 24;
        this.selectedRow = Game.touchMode ? -1 : 0;
        this.itemCount = this.flagList.size();
        this.maxScroll = this.itemCount * this.rowHeight - this.contentHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.currentScroll = this.targetScroll = this.savedScrolls[this.selectedTab];
        if (this.currentScroll < 0) {
            this.targetScroll = 0;
            this.currentScroll = 0;
        }
        if (this.currentScroll > this.maxScroll) {
            this.currentScroll = this.targetScroll = this.maxScroll;
        }
        if (this.selectedRow > this.itemCount - 1) {
            this.selectedRow = this.itemCount - 1;
        }
        this.slideTargetX = 0;
        this.slideX = 0;
    }

    /**
     * The GameState is stored after the menu is built, so refreshPlayerMenu runs before callback
     * is replaced.
     */
    public final void openFor(GameState gameState) {
        this.menuType = 10;
        this.setTab(0);
        this.refreshPlayerMenu();
        this.callback = gameState;
    }

    /**
     * Row height and selection are set before refreshFriends, which needs both for its scroll and
     * selection clamps.
     */
    public final void openFriendList() {
        this.menuType = 11;
        this.setTab(0);
        this.rowHeight = 24;
        this.selectedRow = Game.touchMode ? -1 : 0;
        this.refreshFriends();
    }

    /**
     * Same steps as openFlags, using the enemy list size; an empty list leaves selectedRow at -1.
     */
    public final void openEnemies() {
        this.menuType = 16;
        this.setTab(0);
        this.rowHeight = 24;
        this.selectedRow = Game.touchMode ? -1 : 0;
        this.itemCount = this.enemyList.size();
        this.maxScroll = this.itemCount * this.rowHeight - this.contentHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.currentScroll = this.targetScroll = this.savedScrolls[this.selectedTab];
        if (this.currentScroll < 0) {
            this.targetScroll = 0;
            this.currentScroll = 0;
        }
        if (this.currentScroll > this.maxScroll) {
            this.currentScroll = this.targetScroll = this.maxScroll;
        }
        if (this.selectedRow > this.itemCount - 1) {
            this.selectedRow = this.itemCount - 1;
        }
        this.slideTargetX = 0;
        this.slideX = 0;
    }

    /**
     * Same steps as openEnemies using the top list; any nonzero hoverFlag sets hovered.
     */
    public final void openTop(byte hoverFlag) {
        this.menuType = 15;
        this.setTab(0);
        this.rowHeight = 24;
        this.selectedRow = Game.touchMode ? -1 : 0;
        this.itemCount = this.topList.size();
        this.maxScroll = this.itemCount * this.rowHeight - this.contentHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.currentScroll = this.targetScroll = this.savedScrolls[this.selectedTab];
        if (this.currentScroll < 0) {
            this.targetScroll = 0;
            this.currentScroll = 0;
        }
        if (this.currentScroll > this.maxScroll) {
            this.currentScroll = this.targetScroll = this.maxScroll;
        }
        if (this.selectedRow > this.itemCount - 1) {
            this.selectedRow = this.itemCount - 1;
        }
        this.slideTargetX = 0;
        this.slideX = 0;
        this.hovered = hoverFlag != 0;
    }

    /**
     * Clamps scroll and selection against the current friend list size and snaps the panel into
     * place. Calling it after the list changes keeps selectedRow inside the list.
     */
    public final void refreshFriends() {
        this.itemCount = this.friendList.size();
        this.maxScroll = this.itemCount * this.rowHeight - this.contentHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.currentScroll = this.targetScroll = this.savedScrolls[this.selectedTab];
        if (this.currentScroll < 0) {
            this.targetScroll = 0;
            this.currentScroll = 0;
        }
        if (this.currentScroll > this.maxScroll) {
            this.currentScroll = this.targetScroll = this.maxScroll;
        }
        if (this.selectedRow > this.itemCount - 1) {
            this.selectedRow = this.itemCount - 1;
        }
        this.slideTargetX = 0;
        this.slideX = 0;
    }

    /**
     * Row height is set before reload so the reload sees the 24-pixel rows; the tab is forced to 0
     * afterward, whatever setTab restored.
     */
    public final void openChat() {
        this.menuType = 8;
        this.setTab(0);
        this.rowHeight = 24;
        this.reload();
        this.selectedRow = Game.touchMode ? -1 : 0;
        this.selectedTab = 0;
    }

    /**
     * The tab is forced to 0 after initTabMenu; itemSource records the caller's index and replaces
     * the -1 that setTab set.
     */
    public final void openIndexed(int itemSource) {
        this.menuType = 1;
        this.setTab(0);
        this.initTabMenu();
        this.selectedTab = 0;
        this.itemSource = itemSource;
    }

    /**
     * actionTabs is static, so replacing it here also changes what later constructors put into
     * tabSets[2]. On a 480-wide screen with base 240 the condition fails and the two-row set is
     * kept.
     */
    public final void openAction() {
        this.menuType = 2;
        if (Game.screenWidth > 2 * panelBaseWidth) {
            actionTabs = new String[][]{Strings.actionTabLabels};
        } else {
            actionTabs = new String[][]{Strings.actionTabLabels, Strings.sideTabLabels};
        }
        this.tabSets[2] = actionTabs;
        this.setTab(0);
        // setTab may have restored a saved tab, so the content built depends on which tab is now
        // selected.
        if (this.selectedTab == 0) {
            this.initActionMenu();
        }
        if (this.selectedTab == 1) {
            this.initShopMenu();
        }
        // Wide screens show the side list in a second panel
        if (Game.screenWidth > 2 * panelBaseWidth) {
            (Game.sidePanel = new ItemListView()).tabSets[7] = new String[][]{{""}};
            Game.sidePanel.openFriends();
            Game.sidePanel.show();
        }
    }

    /**
     * Mirrors openAction for the combine menu: the static combineTabs is swapped by screen width
     * before setTab reads it, and a side panel is opened on wide screens.
     */
    public final void openEquip() {
        this.menuType = 12;
        if (Game.screenWidth > 2 * panelBaseWidth) {
            combineTabs = new String[][]{Strings.combineTabLabels};
        } else {
            combineTabs = new String[][]{Strings.combineTabLabels, Strings.sideTabLabels};
        }
        this.tabSets[this.menuType] = combineTabs;
        this.setTab(0);
        if (this.selectedTab == 0) {
            this.refreshItems();
        }
        if (this.selectedTab == 1) {
            this.initShopMenu();
        }
        if (Game.screenWidth > 2 * panelBaseWidth) {
            (Game.sidePanel = new ItemListView()).tabSets[7] = new String[][]{{""}};
            Game.sidePanel.openFriends();
            Game.sidePanel.show();
        }
        this.alignment = -1;
        this.done = true;
    }

    public final void refreshItems() {
        // One row more than the combine list holds, so even an empty list yields a single row.
        this.itemCount = this.itemCombineList.size() + 1;
        this.rowHeight = 24;
        this.maxScroll = this.itemCount * this.rowHeight - this.contentHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.currentScroll = this.targetScroll = this.savedScrolls[this.selectedTab];
        if (this.currentScroll < 0) {
            this.targetScroll = 0;
            this.currentScroll = 0;
        }
        if (this.currentScroll > this.maxScroll) {
            this.currentScroll = this.targetScroll = this.maxScroll;
        }
        this.selectedRow = Game.touchMode ? -1 : 0;
    }

    /**
     * A one-row menu built from singleOptionLabels; the panel snaps straight to its resting
     * position with no slide.
     */
    private void openLabels() {
        this.menuType = 22;
        this.setTab(0);
        this.itemCount = singleOptionLabels.length;
        this.rowHeight = 24;
        this.selectedRow = Game.touchMode ? -1 : 0;
        this.maxScroll = this.itemCount * this.rowHeight - this.contentHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.currentScroll = this.targetScroll = this.savedScrolls[this.selectedTab];
        if (this.currentScroll < 0) {
            this.targetScroll = 0;
            this.currentScroll = 0;
        }
        if (this.currentScroll > this.maxScroll) {
            this.currentScroll = this.targetScroll = this.maxScroll;
        }
        this.slideTargetX = 0;
        this.slideX = 0;
    }

    /**
     * The settings tab set depends on whether a side panel exists, and it is stored into tabSets
     * before setTab reads it. Mode 2 keeps the content rectangle from the previous layout.
     */
    public final void openSettings() {
        this.menuType = 21;
        if (Game.sidePanel != null) {
            settingsTabLabels = Strings.settingsTabsWithPanel;
        } else {
            settingsTabLabels = Strings.settingsTabs;
        }
        this.tabSets[21] = settingsTabLabels;
        // Account type 1 gets a sixth rank label; every other account type gets five.
        if (GameState.getPlayer().accountType == 1) {
            this.ranks = new String[]{Strings.rankFirstLabel, Strings.rankSecondLabel, Strings.rankThirdLabel, Strings.rankFourthLabel, Strings.rankFifthLabel, Strings.rankSixthLabel};
        } else {
            this.ranks = new String[]{Strings.rankFirstLabel, Strings.rankSecondLabel, Strings.rankThirdLabel, Strings.rankFourthLabel, Strings.rankFifthLabel};
        }
        this.setTab(2);
        if (this.selectedTab == 0) {
            this.initSkillMenu();
        }
        if (this.selectedTab == 1) {
            this.initItemMenu();
        }
        if (this.selectedTab == 2) {
            this.initShopMenu();
        }
    }

    /**
     * Tab 0 gets no extra setup here. Tab 3 builds the label menu only when entries has exactly
     * four rows and opens the summary otherwise, so entries must already be set when tab 3 is
     * restored.
     */
    public final void openHome() {
        this.menuType = 0;
        this.setTab(0);
        if (this.selectedTab == 1) {
            this.initShopMenu();
        }
        if (this.selectedTab == 2) {
            this.initEquipMenu();
        }
        if (this.selectedTab == 3) {
            if (this.entries.length == 4) {
                this.initLabelMenu();
            } else {
                this.openSummary();
            }
        }
        if (this.selectedTab == 4) {
            this.initLabelMenu();
        }
    }
}
