package app.ui;

import javax.microedition.lcdui.Image;

/**
 * A sliding panel that paints either the main menu's map view or a tabbed panel. The tabbed panel
 * has a header, a list body chosen by menuType and tabIndex, a bottom money bar, and a detail box.
 */
public final class ItemMenu implements Drawable {
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    private int detailScroll;
    public int startX;
    public int startY;
    private int tickCount;
    /**
     * The close button is drawn only once scrollX has reached this value.
     */
    int targetScrollX;
    public int scrollX;
    private int dragStartX;
    private int dragStartY;
    private int dragDelta;
    public static Image bgImage;
    public Popup popup;
    public ItemList combineButton = new ItemList("vItemCombine");
    public int cursorIndex;
    public boolean isActive;
    public String headerText;
    public MenuPanel menuPanel;
    public static String statusText;
    public static short flags;
    public static Image panelImage;
    public static Image tabImage;
    public int menuType;
    public int tabIndex;
    public int rowCount;
    private String[][] tabLabels;
    public String[][] itemRows;
    public String[] labels;
    public String[] commands;
    private static String[] defaultNames;
    public static String[] commandLabels;
    public static int count;
    public String[][] allItems;
    public int[] pageCounts;
    public int[] currentPages;
    private static String[][] skillTable;
    private static String[][] defaultLabels;
    public String[][][] allLabels;
    public int ownedCount;
    public int totalCount;
    private Item selectedItem;
    private Clan viewedClan;
    public Clan[] clans;
    public ItemList selectCommand;
    public ItemList closeCommand;
    public ItemList buyCommand;
    public ItemList sellCommand;
    public Button closeButton;
    public Player viewedPlayer;
    private boolean loading;
    private int listMode;
    public int contentHeight;
    public int contentWidth;
    public int contentTop;
    public DialogBox dialog;
    /**
     * A value of -1 means the detail box shows no fallback icon.
     */
    private int fallbackIcon;
    private int[] partIds;
    /**
     * A negative value means no slot is selected, and the shop header then shows status text
     * instead of an item.
     */
    public int selectedSlot;
    private boolean refreshing;
    public boolean iconShifted;
    public boolean showMembers;
    private int holdTicks;
    private int repeatDelay;
    private ChatState chatState;
    private String[] classNames;
    public String[] infoLines;
    private Image goldIcon;
    private Image diamondIcon;
    private static Image buffIcon;
    private static Image debuffIcon;
    public static String statusMessage;
    private int hintIndex;
    public static boolean isPaused;
    public static ItemList sharedCommand;
    private Player previewPlayer;
    /**
     * Only the main menu's value is read by paint, where -1 selects the tabbed panel.
     */
    public byte pageFlag;
    public int mapId;
    public int markerX;
    public int markerY;
    private int[] markerIds;
    private int[] markerXs;
    private int[] markerYs;
    private int markerCount;
    /**
     * In paint, 0 to 3 pick how marker icons are drawn, and below 3 map objects are drawn too.
     */
    private int markerMode;
    private int markerTimer;
    private boolean markerVisible;
    private boolean showSecondary;
    public short primaryIcon;
    private short secondaryIcon;
    public short idleIcon;

    /**
     * The drawing order is the header, tabs, bottom bar, list body, foreground, detail box, close
     * button and popup. Later layers cover earlier ones.
     */
    public final void paint(GameGraphics g) {
        // Translation on g accumulates across calls, so it is first reset to the origin and then
        // shifted by panelX - scrollX. The map branch adds the camera offset and returns without
        // undoing it, so the next paint depends on this reset.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-scrollX, 0);
        g.translate(panelX, 0);
        // The map view is chosen by the main menu's pageFlag, not by this menu's own. While it is
        // anything but -1, any menu other than the main menu paints nothing at all, not even its
        // frame or tabs.
        if (Game.mainMenu.pageFlag != -1) {
            // map view: world, objects on this map and the markers
            if (equals(Game.mainMenu)) {
                GameGraphics gfx = g;
                ItemMenu menu = this;
                World.updateCamera();
                World.drawBackground(gfx);
                GameGraphics canvas = gfx;
                ItemMenu view = menu;
                // canvas and gfx are the same object as g. This camera offset therefore stays in
                // force for every later draw in this branch, including the icons drawn through gfx
                // below.
                canvas.translate(-World.cameraX, -World.cameraY);
                // Mode 3 shows the marker without any map objects. Modes below 3 also draw every
                // object whose mapId matches, each with its name tag raised by the object's
                // height.
                if (view.markerMode < 3) {
                    for (int i = 0; i < World.objects.size(); i++) {
                        MapObject obj;
                        if ((obj = (MapObject) World.objects.elementAt(i)).info.mapId == view.mapId) {
                            obj.draw(canvas);
                            if (obj.nameTag != null) {
                                obj.nameTag.draw(canvas, obj.posX, obj.posY - obj.height, obj.direction);
                            }
                        }
                    }
                }
                Game.drawMapEffects(canvas);
                // The markers blink because they are drawn only on ticks divisible by 4, one frame
                // in four. Effects are drawn after them and cover them.
                if (Game.tick % 4 == 0) {
                    // Three markers are drawn 5 pixels apart around markerX and placed 15 pixels
                    // below markerY.
                    canvas.drawImage(Resources.markerImage, view.markerX - 5, view.markerY + 15, 33);
                    canvas.drawImage(Resources.markerImage, view.markerX + 5, view.markerY + 15, 33);
                    canvas.drawImage(Resources.markerImage, view.markerX, view.markerY + 15, 33);
                }
                for (int i = 0; i < Effect.effects.size(); i++) {
                    ((Effect) Effect.effects.elementAt(i)).draw(canvas);
                }
                if (Game.tick % 4 == 0) {
                    gfx.drawImage(Resources.markerImage, menu.markerX, menu.markerY + 15, 33);
                }
                // Every marker mode returns, so tabs, the close button and the popup never appear
                // over the map view. A mode above 3 draws only the background, markers and
                // effects.
                if (menu.markerMode == 0) {
                    // markerIds must be non-null here, and an empty array draws no icons. The
                    // primary icon stays on the marker point on every pass, while the secondary
                    // icon follows each marker position.
                    for (int i = 0; i < menu.markerIds.length; i++) {
                        SpriteDrawer.draw(gfx, menu.primaryIcon, menu.markerX, menu.markerY, 0, 3);
                        if (menu.showSecondary) {
                            SpriteDrawer.draw(gfx, menu.secondaryIcon, menu.markerXs[i], menu.markerYs[i], 0, 3);
                        }
                    }
                    return;
                }
                if (menu.markerMode == 1) {
                    // With showSecondary off, modes 1 to 3 show only idleIcon at the marker point.
                    if (!menu.showSecondary) {
                        SpriteDrawer.draw(gfx, menu.idleIcon, menu.markerX, menu.markerY, 0, 3);
                        return;
                    }
                    for (int i = 0; i < menu.markerIds.length; i++) {
                        // This mode reads only the first two marker positions, once per marker id.
                        // markerXs and markerYs need at least two entries whenever markerIds is
                        // not empty.
                        SpriteDrawer.draw(gfx, menu.primaryIcon, menu.markerXs[0], menu.markerYs[0], 0, 3);
                        SpriteDrawer.draw(gfx, menu.secondaryIcon, menu.markerXs[1], menu.markerYs[1], 0, 3);
                    }
                    return;
                }
                if (menu.markerMode == 2) {
                    if (!menu.showSecondary) {
                        SpriteDrawer.draw(gfx, menu.idleIcon, menu.markerX, menu.markerY, 0, 3);
                        return;
                    }
                    for (int i = 0; i < menu.markerIds.length; i++) {
                        SpriteDrawer.draw(gfx, menu.primaryIcon, menu.markerXs[i], menu.markerYs[i], 0, 3);
                    }
                    return;
                }
                if (menu.markerMode == 3) {
                    if (!menu.showSecondary) {
                        SpriteDrawer.draw(gfx, menu.idleIcon, menu.markerX, menu.markerY, 0, 3);
                        return;
                    }
                    SpriteDrawer.draw(gfx, menu.primaryIcon, menu.markerX, menu.markerY, 0, 3);
                }
                return;
            }
        } else {
            PanelFrame frame = Game.frame;
            PanelFrame.drawFrame(panelX, panelWidth, panelHeight, g);
            GameGraphics gfx = g;
            ItemMenu menu = this;
            // This clips to the inside of the frame, one pixel in from each side and contentHeight
            // - 2 high. The bottom bar later resets the clip so it can draw below this limit.
            gfx.setClip(menu.panelX + 1, 0, menu.panelWidth - 2, menu.contentHeight - 2);
            gfx.setColor(9993045);
            // The header band is 50 pixels tall, matching the header icons anchored at y 50.
            gfx.fillRect(menu.panelX, 0, menu.panelWidth - 2, 50);
            // header: icon and summary of the current menu and tab
            switch (menu.menuType) {
                case 0:
                    if (menu.tabIndex == 0) {
                        SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                        menu.drawItemInfo(gfx);
                    }
                    if (menu.tabIndex == 1) {
                        SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                        menu.drawInventoryInfo(gfx);
                    }
                    if (menu.tabIndex == 2) {
                        SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                        GameGraphics canvas = gfx;
                        ItemMenu view = menu;
                        GameFont.largeFont.drawString(canvas, new StringBuffer("Top ").append(Player.getLocal().rank).toString(),
                                view.panelX + 45 + (view.panelWidth - 50) / 2, 2, 2);
                        GameFont.normalFont.drawString(canvas, Strings.rankingTitle, view.panelX + 45 + (view.panelWidth - 50) / 2, 14, 2);
                        GameFont.largeFont.drawString(canvas, new StringBuffer().append(Clan.formatNumber(Player.getLocal().rankScore)).toString(),
                                view.panelX + (Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0) + 45 + (view.panelWidth - 50) / 2, 26, 2);
                        GameFont.normalFont.drawString(canvas,
                                new StringBuffer(String.valueOf(Strings.pointsLabel)).append(": ").append(Clan.formatNumber(Player.getLocal().points)).toString(),
                                view.panelX + (Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0) + 45 + (view.panelWidth - 50) / 2, 38, 2);
                    }
                    if (menu.tabIndex == 3) {
                        // Five rows select the clan header, while the body switch below picks
                        // drawSkills only on exactly four rows. Any other row count pairs the
                        // drawSelectedInfo header with drawClan.
                        if (menu.itemRows.length == 5) {
                            GameGraphics canvas = gfx;
                            ItemMenu view = menu;
                            if (Player.getLocal().clan == null) {
                                SpriteDrawer.draw(canvas, Player.getLocal().getIconId(), 25, 50, 0, 33);
                                GameFont.boldFont.drawString(canvas, Strings.noClanText, (view.contentWidth - 50) / 2 + 50, 20, 2);
                            } else if (!view.showMembers) {
                                Clan clan;
                                if ((clan = Player.getLocal().clan) != null) {
                                    SpriteDrawer.draw(canvas, Player.getLocal().getIconId(), 25, 50, 0, 33);
                                    GameFont.boldFont.drawString(canvas, clan.name, 60, 4, 0, GameFont.boldBorderColor);
                                    GameFont.normalFont.drawString(canvas,
                                            new StringBuffer(String.valueOf(Strings.leaderLabel)).append(": ").append(clan.founder).toString(),
                                            60, 16, 0, GameFont.borderColor);
                                    GameFont.normalFont.drawString(canvas, new StringBuffer(String.valueOf(Strings.contributionLabel)).append(": 0").toString(), 60,
                                            27, 0, GameFont.borderColor);
                                    TextBox.drawWrapped(canvas, clan.description, 60, 38, view.contentWidth - 70, view.detailScroll, GameFont.normalFont);
                                }
                            } else {
                                // A clan picked for viewing takes precedence. Otherwise the
                                // player's own clan is shown, which cannot be null here because of
                                // the check above.
                                Clan shownClan = view.viewedClan != null ? view.viewedClan : Player.getLocal().clan;
                                SpriteDrawer.draw(canvas, Player.getLocal().getIconId(), 25, 50, 0, 33);
                                GameFont.boldFont.drawString(canvas, shownClan.name, 60, 4, 0, GameFont.boldBorderColor);
                                GameFont.normalFont.drawString(canvas,
                                        new StringBuffer(String.valueOf(Strings.membersLabel)).append(": ").append(shownClan.memberCount).append("/")
                                        .append(shownClan.maxMembers).toString(), 60, 16, 0, GameFont.borderColor);
                                GameFont.normalFont.drawString(canvas,
                                        new StringBuffer(String.valueOf(Strings.clanLevelLabel)).append(": ").append(shownClan.points).toString(),
                                        60, 27, 0, GameFont.borderColor);
                                TextBox.drawWrapped(canvas, shownClan.description, 60, 38, view.contentWidth - 70, view.detailScroll, GameFont.normalFont);
                            }
                        } else {
                            SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                            drawSelectedInfo(gfx);
                        }
                    }
                    if (menu.tabIndex == 4) {
                        SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                        drawSelectedInfo(gfx);
                    }
                    break;
                case 1:
                    {
                        // The last tab, when no side menu is open, shows the player's own info.
                        // Every other tab shows the pet, so Player.getLocal().pet must be non-null
                        // then.
                        if (menu.tabIndex == menu.tabLabels.length - 1 && Game.sideMenu == null) {
                            SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                        } else {
                            SpriteDrawer.draw(gfx, Player.getLocal().pet.iconId, menu.panelX + 25, 50, 0, 33);
                        }
                        GameGraphics canvas = gfx;
                        ItemMenu view = menu;
                        if (menu.tabIndex == view.tabLabels.length - 1 && Game.sideMenu == null) {
                            view.drawItemInfo(canvas);
                            break;
                        }
                        // A negative selectedSlot means nothing is selected. In listMode 2 the two
                        // lines move up to make room for a page line.
                        if (view.selectedSlot < 0) {
                            if (view.listMode != 2) {
                                GameFont.largeFont.drawString(canvas, Strings.emptySlotText, view.panelX + 60, 14, 0);
                                GameFont.largeFont.drawString(canvas, statusMessage, view.panelX + 60, 26, 0);
                                break;
                            }
                            GameFont.largeFont.drawString(canvas, Strings.emptySlotText, view.panelX + 60, 5, 0);
                            GameFont.largeFont.drawString(canvas, statusMessage, view.panelX + 60, 17, 0);
                            // Pages are stored from 0 and shown from 1, so currentPages 0 with
                            // pageCounts 3 reads as page 1/3.
                            GameFont.largeFont.drawString(canvas,
                                    new StringBuffer(String.valueOf(Strings.pageLabel)).append(" ").append(view.currentPages[view.tabIndex] + 1)
                                    .append("/").append(view.pageCounts[view.tabIndex]).toString(), view.panelX + 60, 29, 0);
                            break;
                        }
                        Item item;
                        // The shop tab index doubles as the inventory row. An out-of-range tab or
                        // slot, or an empty slot, leaves only the icon in the header.
                        if (view.tabIndex >= 0 && view.tabIndex <= Player.getLocal().inventory.length - 1 && view.selectedSlot >= 0
                                && view.selectedSlot <= Player.getLocal().inventory[view.tabIndex].length - 1
                                && (item = Player.getLocal().inventory[view.tabIndex][view.selectedSlot]) != null) {
                            // The page line appears only in the main menu, for tabs 0 to 3 in
                            // listMode 2.
                            if (view.equals(Game.mainMenu) && view.tabIndex <= 3 && view.listMode == 2) {
                                GameFont.boldFont.drawString(canvas,
                                        new StringBuffer(String.valueOf(Strings.pageLabel)).append(" ").append(view.currentPages[view.tabIndex] + 1)
                                        .append("/").append(view.pageCounts[view.tabIndex]).toString(), view.panelX + 55, 4, 0);
                            }
                            GameFont.boldFont.drawString(canvas, item.template.name, view.panelX + 55, 24, 0);
                            String priceText = new StringBuffer(String.valueOf(Strings.priceLabel)).append(" ")
                                    .append(TextUtil.formatMoney((long) item.template.price)).toString();
                            // The price uses the normal font when it exceeds the player's money
                            // and the highlight font when the player can afford it.
                            if (item.template.price > Player.getLocal().money) {
                                GameFont.normalFont.drawString(canvas, priceText, view.panelX + 55, 35, 0);
                            } else {
                                GameFont.highlightFont.drawString(canvas, priceText, view.panelX + 55, 35, 0);
                            }
                        }
                        break;
                    }
                case 2:
                    if (menu.tabIndex == 0) {
                        SpriteDrawer.draw(gfx, 526, menu.panelX + 25, 50, 0, 33);
                        GameGraphics canvas = gfx;
                        String collectedText = new StringBuffer(String.valueOf(Strings.collectedLabel)).append(": ").append(menu.ownedCount).append("/")
                                .append(Player.getLocal().collection.length).append(" ").append(Strings.itemsWord).toString();
                        GameFont.boldFont.drawString(canvas, Strings.collectionTitle, 60, 4, 0);
                        GameFont.normalFont.drawString(canvas, collectedText, 60, 16, 0);
                    }
                    if (menu.tabIndex == 1) {
                        SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                        menu.drawInventoryInfo(gfx);
                    }
                    break;
                case 3:
                    {
                        SpriteDrawer.draw(gfx, 561, menu.panelX + 25, 50, 0, 33);
                        GameGraphics canvas = gfx;
                        GameFont.boldFont.drawString(canvas, new StringBuffer(String.valueOf(Strings.questLevelLabel)).append(" ").append(QuestState.level).toString(), 60, 4,
                                0, GameFont.boldBorderColor);
                        GameFont.normalFont.drawString(canvas, QuestState.description, 60, 16, 0, GameFont.borderColor);
                        GameFont.boldFont.drawString(canvas, new StringBuffer(String.valueOf(QuestState.level)).toString(), 25, 27, 2);
                        break;
                    }
                case 4:
                    SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                    drawShopInfo(gfx);
                    break;
                case 7:
                case 17:
                    SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                    menu.drawItemInfo(gfx);
                    break;
                case 8:
                    SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                    menu.drawItemInfo(gfx);
                    break;
                case 9:
                    SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                    menu.drawItemInfo(gfx);
                    break;
                case 10:
                    if (menu.viewedPlayer != null) {
                        SpriteDrawer.draw(gfx, menu.viewedPlayer.getIconId(), menu.panelX + 25, 50, 0, 33);
                        menu.drawPlayerInfo(gfx, menu.viewedPlayer);
                    }
                    break;
                case 11:
                case 16:
                case 23:
                case 24:
                    SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                    menu.drawItemInfo(gfx);
                    break;
                case 12:
                    if (menu.tabIndex == 0) {
                        SpriteDrawer.draw(gfx, 1410, menu.panelX + 25, 50, 0, 33);
                        GameGraphics canvas = gfx;
                        ItemMenu view = menu;
                        if (menu.infoLines != null) {
                            for (int i = 0; i < view.infoLines.length; i++) {
                                GameFont.largeFont.drawString(canvas, view.infoLines[i], view.panelX + 45 + (view.panelWidth - 50) / 2, 5 + i * 14, 2);
                            }
                        }
                    }
                    if (menu.tabIndex == 1) {
                        SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                        menu.drawItemInfo(gfx);
                    }
                    break;
                case 13:
                    if (menu.tabIndex == 0 || menu.tabIndex == 1) {
                        if (menu.equals(Game.mainMenu)) {
                            SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                            GameGraphics canvas = gfx;
                            GameFont.normalFont.drawString(canvas, Strings.tradeHintTitle, 60, 4, 0, GameFont.borderColor);
                            GameFont.normalFont.drawString(canvas, Strings.tradeHintSelect, 60, 16, 0, GameFont.borderColor);
                            GameFont.normalFont.drawString(canvas, Strings.tradeHintOffer, 60, 27, 0, GameFont.borderColor);
                            GameFont.normalFont.drawString(canvas, Strings.tradeHintConfirm, 60, 38, 0, GameFont.borderColor);
                        }
                        if (menu.equals(Game.sideMenu) && menu.viewedPlayer != null) {
                            SpriteDrawer.draw(gfx, menu.viewedPlayer.getIconId(), menu.panelX + 25, 50, 0, 33);
                            menu.drawPlayerInfo(gfx, menu.viewedPlayer);
                        }
                    }
                    if (menu.tabIndex == 2 && menu.viewedPlayer != null) {
                        SpriteDrawer.draw(gfx, menu.viewedPlayer.getIconId(), menu.panelX + 25, 50, 0, 33);
                        menu.drawPlayerInfo(gfx, menu.viewedPlayer);
                    }
                    break;
                case 14:
                    SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                    drawShopInfo(gfx);
                    break;
                case 15:
                    SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                    menu.drawItemInfo(gfx);
                    break;
                case 18:
                    SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                    menu.drawItemInfo(gfx);
                    break;
                case 19:
                    SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                    drawSelectedInfo(gfx);
                    break;
                case 20:
                    SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                    drawSelectedInfo(gfx);
                    break;
                case 21:
                    if (menu.tabIndex == 0) {
                        SpriteDrawer.draw(gfx, Player.getCompanion().getIconId(), menu.panelX + 25, 50, 0, 33);
                        GameGraphics canvas = gfx;
                        ItemMenu view = menu;
                        GameFont.normalFont.drawString(canvas,
                                new StringBuffer(String.valueOf(Strings.moneyLabel)).append(": ").append(Clan.formatNumber(Player.getCompanion().money)).toString(),
                                view.panelX + 60, 4, 0, GameFont.borderColor);
                        // The owner name or state text appears only when the companion has money.
                        if (Player.getCompanion().money > 0L) {
                            GameFont.normalFont.drawString(canvas, Player.getCompanion().hasOwner ? Player.getCompanion().getOwnerName() : Player.getCompanion().stateText, view.panelX + 60, 16, 0, GameFont.borderColor);
                        }
                        if (Player.getCompanion().level > 0) {
                            GameFont.normalFont.drawString(canvas,
                                    new StringBuffer(String.valueOf(Strings.levelLabel)).append(" :").append(Player.getCompanion().level).toString(),
                                    view.panelX + 60, 27, 0, GameFont.borderColor);
                        }
                        if (Player.getCompanion().maxExp > 0) {
                            // experience bar: frame, then the fill clipped to the current share
                            GameFont.normalFont.drawString(canvas, Strings.experienceLabel, view.panelX + 60, 38, 0, GameFont.borderColor);
                            canvas.drawImage(World.barBackground, view.panelX + 100, 41, 0);
                            // The maxExp > 0 check above keeps this division from dividing by
                            // zero. Multiplying before dividing keeps precision: exp 30, maxExp
                            // 120 and a 60-pixel bar give a 15-pixel fill.
                            int fillWidth = Player.getCompanion().exp * GameGraphics.imageWidth(World.barFill) / Player.getCompanion().maxExp;
                            canvas.setClip(view.panelX + 100, 41, fillWidth, 20);
                            canvas.drawImage(World.barFill, view.panelX + 100, 41, 0);
                        }
                        // This resets the clip to the whole screen for the rest of the paint,
                        // replacing the panel clip set above. It runs on this tab even when no bar
                        // was drawn.
                        canvas.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                    }
                    if (menu.tabIndex == 1) {
                        SpriteDrawer.draw(gfx, Player.getCompanion().getIconId(), menu.panelX + 25, 50, 0, 33);
                        GameGraphics canvas = gfx;
                        ItemMenu view = menu;
                        GameFont.boldFont.drawString(canvas, new StringBuffer("HP: ").append(Player.getCompanion().hp).append("/").append(Player.getCompanion().maxHp).toString(),
                                view.panelX + 60, 4, 0, GameFont.boldBorderColor);
                        GameFont.boldFont.drawString(canvas, new StringBuffer("MP: ").append(Player.getCompanion().mp).append("/").append(Player.getCompanion().maxMp).toString(),
                                view.panelX + 60, 16, 0, GameFont.boldBorderColor);
                        GameFont.normalFont.drawString(canvas,
                                new StringBuffer(String.valueOf(Strings.attackLabel)).append(": ").append(Player.getCompanion().attack).append("   ")
                                .append(Strings.defenseLabel).append(": ").append(Player.getCompanion().defense).toString(), view.panelX + 60, 27, 0, GameFont.borderColor);
                        // classIndex must be a valid index into classNames.
                        GameFont.normalFont.drawString(canvas,
                                new StringBuffer(String.valueOf(Strings.classLabel)).append(" :").append(view.classNames[Player.getCompanion().classIndex]).toString(),
                                view.panelX + 60, 38, 0, GameFont.borderColor);
                    }
                    if (menu.tabIndex == 2) {
                        SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                        menu.drawInventoryInfo(gfx);
                    }
                    break;
                case 22:
                    SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                    drawSelectedInfo(gfx);
                    break;
                case 25:
                    SpriteDrawer.draw(gfx, Player.getLocal().getIconId(), menu.panelX + 25, 50, 0, 33);
                    menu.drawItemInfo(gfx);
                    break;
                default:
                    break;
            }
            drawTabs(g);
            GameGraphics canvas = g;
            ItemMenu view = this;
            // bottom bar with the player's coins and gems
            if (menuType != 13 || view.tabIndex != 2 && !view.equals(Game.sideMenu)) {
                // The bar sits below contentHeight, so the content clip is lifted first or the bar
                // would be cut off.
                canvas.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                canvas.setColor(11837316);
                canvas.fillRect(view.panelX + 1, view.panelHeight - 15, view.panelWidth - 2, 14);
                canvas.setColor(13524492);
                canvas.fillRect(view.panelX + 1, view.panelHeight - 15, view.panelWidth - 2, 1);
                canvas.drawImage(view.goldIcon, view.panelX + 21, view.panelHeight - 7, 3);
                canvas.drawImage(view.diamondIcon, view.panelX + 100, view.panelHeight - 8, 3);
                GameFont.normalFont.drawString(canvas, new StringBuffer(String.valueOf(Player.getLocal().coins)).toString(), view.panelX + 34, view.panelHeight - 13, 0, GameFont.borderColor);
                GameFont.normalFont.drawString(canvas, new StringBuffer(String.valueOf(Player.getLocal().gems)).toString(), view.panelX + 110, view.panelHeight - 13, 0, GameFont.borderColor);
            }
            // list body of the current menu and tab
            switch (menuType) {
                case 0:
                    if (tabIndex == 0) {
                        drawEquipment(g);
                    }
                    if (tabIndex == 1) {
                        drawInventory(g);
                    }
                    if (tabIndex == 2) {
                        drawRanking(g);
                    }
                    if (tabIndex == 3) {
                        if (itemRows.length == 4) {
                            drawSkills(g);
                        } else {
                            drawClan(g);
                        }
                    }
                    if (tabIndex == 4) {
                        drawSkills(g);
                    }
                    break;
                case 1:
                    drawShop(g);
                    break;
                case 2:
                    if (tabIndex == 0) {
                        drawCollection(g);
                    }
                    if (tabIndex == 1) {
                        drawInventory(g);
                    }
                    break;
                case 3:
                    drawQuest(g);
                    break;
                case 4:
                    drawStore(g);
                    break;
                case 7:
                    drawInventory(g);
                    break;
                case 8:
                    drawCombine(g);
                    break;
                case 9:
                    drawUpgrade(g);
                    break;
                case 10:
                    drawPlayerEquipment(g);
                    break;
                case 11:
                    drawStorage(g);
                    break;
                case 12:
                    if (tabIndex == 0) {
                        drawInfoPage(g);
                    }
                    if (tabIndex == 1) {
                        drawInventory(g);
                    }
                    break;
                case 13:
                    // In the trade menu the first tab shows the player's own inventory in the main
                    // menu and the other side's trade panel in the side menu.
                    if (tabIndex == 0) {
                        if (equals(Game.mainMenu)) {
                            drawInventory(g);
                        } else {
                            drawTradePanel(g, false);
                        }
                    }
                    if (tabIndex == 1) {
                        drawTradePanel(g, true);
                    }
                    if (tabIndex == 2) {
                        drawTradePanel(g, false);
                    }
                    break;
                case 14:
                    drawGiftList(g);
                    break;
                case 15:
                    drawMountList(g);
                    break;
                case 16:
                    drawMailList(g);
                    break;
                case 17:
                    drawShop(g);
                    break;
                case 18:
                    drawEventList(g);
                    break;
                case 19:
                    drawAchievements(g);
                    break;
                case 20:
                    drawTitles(g);
                    break;
                case 21:
                    if (tabIndex == 0) {
                        drawCompanionInfo(g);
                    }
                    if (tabIndex == 1) {
                        drawCompanionStats(g);
                    }
                    if (tabIndex == 2) {
                        drawInventory(g);
                    }
                    break;
                case 23:
                    drawFriendList(g);
                    break;
                case 24:
                    drawEnemyList(g);
                    break;
                case 25:
                    drawLuckyDraw(g);
                    break;
                default:
                    break;
            }
            // Foreground is drawn above the list body but below the detail box, close button and
            // popup.
            World.drawForeground(g);
            GameGraphics overlay = g;
            ItemMenu self = this;
            // detail box with the selected item's icon and its stat change
            if (dialog != null && self.dialog.text != null) {
                self.dialog.draw(overlay);
                int iconX = self.dialog.x + 13;
                int iconY = self.dialog.y + 11;
                if (self.menuType == 15) {
                    iconX += 5;
                    iconY += 26;
                }
                // On menu 0 tab 3, iconShifted nudges the icon 5 pixels left. Otherwise a part
                // figure or avatar moves to dialog offset 21, 40.
                if (self.menuType == 0 && self.tabIndex == 3) {
                    if (self.iconShifted) {
                        iconX -= 5;
                    } else if (self.partIds != null || self.previewPlayer != null) {
                        iconX = self.dialog.x + 21;
                        iconY = self.dialog.y + 40;
                    }
                }
                // The order of precedence is part sets, then the preview player, then
                // fallbackIcon. partIds needs at least three entries, each a valid index into
                // World.partSets.
                if (self.partIds != null) {
                    PartSet headParts = World.partSets[self.partIds[0]];
                    PartSet bodyParts = World.partSets[self.partIds[1]];
                    PartSet legParts = World.partSets[self.partIds[2]];
                    // Each Player.partLayout[0][k] entry gives a part index, an x offset and a y
                    // offset. The y offset is subtracted, so positive values move the part up.
                    SpriteDrawer.draw(overlay, headParts.parts[Player.partLayout[0][0][0]].spriteId, iconX + Player.partLayout[0][0][1] + headParts.parts[Player.partLayout[0][0][0]].offsetX,
                            iconY - Player.partLayout[0][0][2] + headParts.parts[Player.partLayout[0][0][0]].offsetY, 0, 0);
                    SpriteDrawer.draw(overlay, bodyParts.parts[Player.partLayout[0][1][0]].spriteId, iconX + Player.partLayout[0][1][1] + bodyParts.parts[Player.partLayout[0][1][0]].offsetX,
                            iconY - Player.partLayout[0][1][2] + bodyParts.parts[Player.partLayout[0][1][0]].offsetY, 0, 0);
                    SpriteDrawer.draw(overlay, legParts.parts[Player.partLayout[0][2][0]].spriteId, iconX + Player.partLayout[0][2][1] + legParts.parts[Player.partLayout[0][2][0]].offsetX,
                            iconY - Player.partLayout[0][2][2] + legParts.parts[Player.partLayout[0][2][0]].offsetY, 0, 0);
                } else if (self.previewPlayer != null) {
                    self.previewPlayer.drawAvatar(overlay, iconX + 5, iconY + 25, 1, 0, true);
                } else if (self.fallbackIcon != -1) {
                    SpriteDrawer.draw(overlay, self.fallbackIcon, iconX, iconY, 0, 3);
                }
                // Items of template type 5 never show a stat change. A delta of zero, or of
                // exactly -1, shows nothing.
                if (self.selectedItem != null && self.selectedItem.template.type != 5) {
                    if (self.selectedItem.statDelta > 0) {
                        overlay.drawImage(buffIcon, iconX - 7, iconY + 13, 3);
                        GameFont.positiveFont.drawString(overlay, new StringBuffer(String.valueOf(TextUtil.formatDelta(self.selectedItem.statDelta))).toString(), iconX + 1, iconY + 8, 0);
                    } else if (self.selectedItem.statDelta < 0 && self.selectedItem.statDelta != -1) {
                        overlay.drawImage(debuffIcon, iconX - 7, iconY + 13, 3);
                        GameFont.negativeFont.drawString(overlay, new StringBuffer(String.valueOf(TextUtil.formatDelta(self.selectedItem.statDelta))).toString(), iconX + 1, iconY + 8, 0);
                    }
                }
            }
            // The close button stays hidden while scrollX is still moving toward targetScrollX.
            if (scrollX == targetScrollX) {
                closeButton.draw(g);
            }
            // The popup is drawn last so it covers everything else.
            if (popup != null && popup.visible) {
                popup.draw(g);
            }
        }
    }
}
