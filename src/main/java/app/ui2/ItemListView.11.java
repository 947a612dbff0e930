/*
 * Builds the popup menus and info dialogs for a scrollable list screen. A selected row is mapped
 * to an item, a stat or an ability, and an ItemList of Buttons is filled. Each Button carries a
 * numeric action code and usually this view as its target, and the list is shown in Game.popupMenu
 * just below that row. Inventory rows index GameState.current().items first and, past its end,
 * extraItems. handleSelection dispatches a row through one of two tables, chosen by the premium
 * flag. The shared fields selectedRow, rowHeight, scrollY, originY and left place each popup,
 * while selectedItem, selectedPlayer and currentDialog hold what the info panel shows.
 */
package app.ui2;

import javax.microedition.lcdui.Image;

/**
 * Scrollable list screen with inventory, upgrade and settings menus.
 */
public final class ItemListView implements Drawable {
    public boolean actionTaken;
    public int left;
    public int centerX;
    public int panelHeight;
    public int marginX;
    /**
     * Set to 24 by layoutList. It converts a row index into a vertical pixel offset when a popup
     * is positioned.
     */
    private int rowHeight;
    public int scrollTarget;
    public int scrollY;
    /**
     * Total list height minus the visible height, clamped at zero by layoutList so that short
     * lists cannot scroll.
     */
    private int maxScroll;
    int contentTop;
    public int cursorIndex;
    private int spacing;
    public static Image panelImage;
    public ItemCombineState chatEditor;
    public boolean active;
    public String caption;
    public InputDialog inputDialog;
    public int menuType;
    public int viewMode;
    public String[] descriptions;
    public static int globalFlag;
    public int[] counts;
    public int[] values;
    public int columnCount;
    public int itemCount;
    /**
     * The item that the open popup and the info dialog refer to. Each menu builder resets it to
     * null first, so a null after building means the row was empty and no popup is shown.
     */
    private Item selectedItem;
    private DataEntry selectedEntry;
    public ItemList menuItems;
    private int currentTab;
    public int originY;
    public int marginY;
    public int height;
    public Dialog currentDialog;
    /**
     * Set to -1 by showUpgradeInfo together with indices and selectedPlayer, so an upgrade info
     * dialog carries no earlier selection.
     */
    private int clickCount;
    private int[] indices;
    /**
     * Set to 20 after the premium row 2 request is written to the connection.
     */
    private int cooldownTicks;
    /**
     * The index of the highlighted row. The value -1 means nothing is selected, and layoutList
     * uses it in offline mode.
     */
    public int selectedRow;
    private boolean dirty;
    public boolean hasHeader;
    public boolean hasFooter;
    public boolean hasBorder;
    public String[] menuHints;
    public static String defaultHint;
    private int cachedFlag;
    /**
     * A static list shared by all instances. layoutList takes its size as itemCount.
     */
    public static ItemList sharedList;
    /**
     * The row candidate that showDetail displays. showUpgradeInfo clears it.
     */
    private GameState selectedPlayer;
    private boolean exitRequested;
    public int scrollPos;
    private int counter;

    private void showInventoryMenu() {
        // Phase 14 blocks the menu with a message before any state is touched.
        if (GameState.current().phase == 14) {
            Game.showMessage(Strings.msgBlocked);
            return;
        }
        // Only -1 returns early here. Other values go on to index the item arrays.
        if (selectedRow == -1) {
            return;
        }
        selectedItem = null;
        ItemList list = new ItemList("");
        Item[] items = GameState.current().items;
        // Rows at or past the end of items address extraItems. For example, with 20 items, row 23
        // reads extraItems[3].
        if (selectedRow >= items.length) {
            byte index = (byte) (selectedRow - items.length);
            Item item;
            if ((item = GameState.current().extraItems[index]) != null) {
                selectedItem = item;
                // The menu type of Game.screen, not of this view, chooses the buttons. Type 12
                // offers action 6000 and type 13 offers action 7000. Otherwise a sellable item
                // gets action 2000, plus 2005 when premium, and any other item gets 2001.
                if (Game.screen.menuType == 12) {
                    list.addElement(new Button(Strings.labelStore, this, 6000, selectedItem));
                } else if (Game.screen.menuType == 13) {
                    list.addElement(new Button(Strings.labelRetrieve, this, 7000, selectedItem));
                } else if (item.isSellable()) {
                    list.addElement(new Button(Strings.labelUse, this, 2000, selectedItem));
                    if (GameState.current().premium) {
                        list.addElement(new Button(Strings.labelUseExtra, this, 2005, selectedItem));
                    }
                } else {
                    list.addElement(new Button(Strings.labelUse, this, 2001, selectedItem));
                }
            }
        } else {
            Item item;
            if ((item = GameState.current().items[selectedRow]) != null) {
                selectedItem = item;
                // Rows inside the items array get a single select button with action 2002.
                list.addElement(new Button(Strings.labelSelect, this, 2002, selectedItem));
            }
        }
        if (selectedItem != null) {
            // Store and retrieve screens show neither the info button nor the tab buttons.
            if (Game.screen.menuType != 12 && Game.screen.menuType != 13) {
                if (currentTab == 0) {
                    list.addElement(new Button(Strings.labelInfo, this, 2003, selectedItem));
                    ItemVisibility visibility = ItemVisibility.getInstance();
                    // The visibility toggle targets the ItemVisibility singleton rather than this
                    // view, keyed by the item's templateId. It uses action 6 when the item is
                    // hidden and 5 when it is shown.
                    if (ItemVisibility.isHidden(selectedItem.def.templateId)) {
                        list.addElement(new Button("Hi\u1ec7n v\u1eadt ph\u1ea9m", visibility, 6, selectedItem));
                    } else {
                        list.addElement(new Button("\u1ea8n v\u1eadt ph\u1ea9m", visibility, 5, selectedItem));
                    }
                }
                if (currentTab == 1) {
                    list.addElement(new Button(Strings.labelTabOption, this, 3002, selectedItem));
                }
            }
            // The popup's y is the bottom of the selected row in screen space. For example, row 2
            // with rowHeight 24, scrollY 10 and originY 40 gives 3*24 - 10 + 40 = 102.
            Game.popupMenu.show(list, left, (selectedRow + 1) * rowHeight - scrollY + originY);
            showItemInfo(selectedItem);
            return;
        }
        // An empty slot clears the dialog, so information from an earlier row is not left on
        // screen.
        currentDialog = null;
    }

    /**
     * Non-premium rows 0 to 8 and premium rows 0 to 9 map to the same actions, except that premium
     * inserts a raw network request at row 2 and shifts every later action down by one.
     */
    private void handleSelection() {
        if (selectedRow < 0) {
            return;
        }
        if (!GameState.current().premium) {
            switch (selectedRow) {
                case 0:
                    leaveScreen();
                    // Leaves the screen first, then sends command 54.
                    Network.getInstance().sendCommand(54);
                    return;

                case 1:
                    layoutList();
                    return;

                case 2:
                    Network.getInstance().sendRequest((byte) 0, (byte) -1);
                    GameFlags.clear();
                    return;

                case 3:
                    if (GameState.current().phase == 14) {
                        Game.showMessage(Strings.msgBlocked);
                        return;
                    } else {
                        Network.getInstance().requestList();
                        return;
                    }

                case 4:
                    Game.refresh();
                    if (GameState.current().level < 5) {
                        Game.showMessage(Strings.msgNeedLevel5);
                        return;
                    }
                    // The input dialog is created once and placed 35 pixels plus the InputDialog
                    // singleton's input panel height above Game.screenHeight, with Game.screen as
                    // its listener. Later calls reuse it and only reset the prompt, title and
                    // text.
                    if (inputDialog == null) {
                        inputDialog = new InputDialog();
                        inputDialog.input.left = Game.screenHeight - 35 - InputDialog.getInstance().input.panelHeight;
                        inputDialog.layout();
                        inputDialog.listener = Game.screen;
                    }
                    inputDialog.prefix = Strings.promptPrefix;
                    inputDialog.input.title = Strings.captionDefault;
                    inputDialog.text = "";
                    inputDialog.visible = true;
                    inputDialog.input.setViewMode(0);

                    // In offline mode the item view opens at once and the method returns.
                    // Otherwise it leaves the switch and ends.
                    if (Game.offline) {
                        inputDialog.input.openItems();
                        return;
                    }
                    break;

                case 5:
                    showStatsPanel();
                    return;
                case 6:
                    showExtraMenu();
                    return;
                case 7:
                    Game.sceneManager.reset();
                    return;
                case 8:
                    // Resources are reloaded only when the scene manager reports them loaded.
                    // Otherwise nothing happens.
                    if (Game.sceneManager.loaded) {
                        Resources.load();
                        Resources.unload();
                        return;
                    }
                    break;

                default:
                    return;
            }
        } else {
            switch (selectedRow) {
                case 0:
                    leaveScreen();
                    Network.getInstance().sendCommand(54);
                    break;

                case 1:
                    layoutList();
                    break;

                case 2: {
                    GameFlags.clear();
                    Network network = Network.getInstance();
                    RecordBuffer message = null;
                    try {
                        // Builds a message with the code -107 and writes it directly to the
                        // network connection. Any exception is printed and not rethrown, and the
                        // message is closed in finally.
                        message = new RecordBuffer((byte) -107);
                        network.connection.write(message);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        message.close();
                    }
                    // Runs even when the write throws, because the exception was already caught
                    // above.
                    cooldownTicks = 20;
                    break;
                }

                case 3:
                    Network.getInstance().sendRequest((byte) 0, (byte) -1);
                    GameFlags.clear();
                    break;

                case 4:
                    if (GameState.current().phase == 14) {
                        Game.showMessage(Strings.msgBlocked);
                    } else {
                        Network.getInstance().requestList();
                    }
                    break;

                case 5:
                    Game.refresh();
                    if (GameState.current().level < 5) {
                        Game.showMessage(Strings.msgNeedLevel5);
                        break;
                    }
                    if (inputDialog == null) {
                        inputDialog = new InputDialog();
                        inputDialog.input.left = Game.screenHeight - 35 - InputDialog.getInstance().input.panelHeight;
                        inputDialog.layout();
                        inputDialog.listener = Game.screen;
                    }
                    inputDialog.prefix = Strings.promptPrefix;
                    inputDialog.input.title = Strings.captionDefault;
                    inputDialog.text = "";
                    inputDialog.visible = true;
                    inputDialog.input.setViewMode(0);
                    if (Game.offline) {
                        inputDialog.input.openItems();
                    }
                    return;
                case 6:
                    showStatsPanel();
                    break;
                case 7:
                    showExtraMenu();
                    return;
                case 8:
                    Game.sceneManager.reset();
                    return;
                case 9:
                    if (Game.sceneManager.loaded) {
                        Resources.load();
                        Resources.unload();
                        return;
                    }
                default:
                    break;
            }
        }
    }

    private void layoutList() {
        // Row count and row height are fixed here before the scroll limits are derived from them.
        itemCount = sharedList.size();
        rowHeight = 24;
        selectedRow = Game.offline ? -1 : 0;
        // With 10 rows of 24 pixels and a height of 200, maxScroll is 40. With 5 rows it would be
        // -80, which becomes 0.
        maxScroll = itemCount * rowHeight - height;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        // A negative scroll resets both the position and the target to 0. A scroll past the limit
        // sets both to maxScroll, so no later animation pulls the view back out of range.
        if (scrollY < 0) {
            scrollTarget = 0;
            scrollY = 0;
        }
        if (scrollY > maxScroll) {
            scrollY = scrollTarget = maxScroll;
        }
        // Marks the list as menu type 23, then opens tab 0.
        menuType = 23;
        setTab(0);
    }

    /**
     * Requires inputDialog to be non-null. Unlike handleSelection, this method never creates one.
     */
    private void showPanelMessage() {
        // Both the prefix and the title become the cancel caption. Text and visibility are reset
        // in the same way as in handleSelection.
        inputDialog.prefix = Strings.captionCancel;
        inputDialog.input.title = Strings.captionCancel;
        inputDialog.text = "";
        inputDialog.visible = true;
        inputDialog.input.setViewMode(0);
        if (Game.offline) {
            inputDialog.input.openItems();
        }
    }

    /**
     * Requires inputDialog to be non-null, because its input scroll position is copied into the
     * editor before commit. The editor is created on first use and reused afterwards.
     */
    public final void showInfoPanel() {
        if (chatEditor == null) {
            chatEditor = new ItemCombineState();
        }
        // The source is set before commit, and the dialog is hidden only after commit has run.
        chatEditor.source = inputDialog.input.scrollY;
        chatEditor.commit();
        inputDialog.visible = false;
    }

    private void showDetail(ListRow row) {
        // Builds markup text line by line. Each line starts with a pipe-delimited prefix that
        // layoutDialog receives as part of the text, and a line holding "--" separates the status
        // from the note.
        String head = "|0|1|" + row.candidate.sourceName;
        String body = head + "\n";
        String status;
        // The status line uses the on label or the off label according to row.selected, and each
        // label has its own prefix.
        if (row.selected) {
            status = body + "|4|1|" + Strings.labelOn;
        } else {
            status = body + "|3|1|" + Strings.labelOff;
        }
        String footer = status + "\n--";
        String text = footer + "\n|5|" + Strings.labelName + ": " + row.note;
        currentDialog = new Dialog();
        layoutDialog(currentDialog, text);
        // The dialog now describes a player candidate, so selectedItem is cleared and the two
        // never both stay set.
        selectedPlayer = row.candidate;
        selectedItem = null;
    }

    private void showUpgradeMenu() {
        if (selectedRow < 0) {
            return;
        }
        if (GameState.current().phase == 14) {
            Game.showMessage(Strings.msgBlocked);
            return;
        }
        // Rows 0 to 5 are stat upgrades and row 5 is a refresh. Later rows are abilities, indexed
        // from 6.
        if (selectedRow == 0 || selectedRow == 1 || selectedRow == 2 || selectedRow == 3 || selectedRow == 4
                || selectedRow == 5) {
            long gold = GameState.current().gold;
            int lvHp = GameState.current().hpLevel;
            int lvMp = GameState.current().mpLevel;
            int lvAtk = GameState.current().atkLevel;
            int lvDef = GameState.current().defLevel;
            // Depending on gold, offer a single confirm or a menu of 1x, 10x and 100x upgrades
            if (selectedRow == 0) {
                // For HP the single cost is hpLevel + 1000, so a level of 0 costs 1000. Gold below
                // this ends with an error that shows the gold held and the cost.
                if (gold < GameState.current().hpLevel + 1000) {
                    Game.showError(Strings.msgLowGoldA + GameState.current().gold + Strings.msgLowGoldB
                            + (GameState.current().hpLevel + 1000));
                    return;
                }
                // The ten-step cost 10*(2c+180)/2 reduces to 10c + 900, and the hundred-step cost
                // reduces to 100c + 99000. For c = 1000 these give 10900 and 199000. Gold below
                // the ten-step cost gets a plain confirm with action 9000 and cancel 4007.
                if (gold > lvHp && gold < 10 * (2 * (lvHp + 1000) + 180) / 2) {
                    Game.showConfirm(Strings.msgConfirmA + (lvHp + 1000) + Strings.msgConfirmB
                            + GameState.current().hpGain + Strings.msgConfirmEndA,
                            new Button(Strings.labelConfirm, this, 9000, null),
                            new Button(Strings.labelCancelOpt, this, 4007, null));
                    return;
                }
                // Gold between the ten-step and hundred-step costs gets a popup with the 1x option
                // (9000) and the 10x option (9006).
                if (gold >= 10 * (2 * (lvHp + 1000) + 180) / 2
                        && gold < 100 * (2 * (lvHp + 1000) + 1980) / 2) {
                    ItemList menu = new ItemList("");
                    menu.addElement(new Button(
                            Strings.labelConfirm + "\n" + GameState.current().hpGain + Strings.msgLevelsA
                                    + "\n-" + (lvHp + 1000),
                            this, 9000, null));
                    menu.addElement(new Button(
                            Strings.labelConfirm + "\n" + (10 * GameState.current().hpGain)
                                    + Strings.msgLevelsA + "\n-" + (10 * (2 * (lvHp + 1000) + 180) / 2),
                            this, 9006, null));
                    Game.popupMenu.show(menu, left, (selectedRow + 1) * rowHeight - scrollY + originY);
                    // The row index is passed as the option, so rows 0, 1 and 2 pick the first,
                    // second and third upgrade message.
                    showUpgradeInfo(selectedRow);
                }
                // Gold at or above the hundred-step cost adds the 100x option (9007) as a third
                // button.
                if (gold >= 100 * (2 * (lvHp + 1000) + 1980) / 2) {
                    ItemList menu = new ItemList("");
                    menu.addElement(new Button(
                            Strings.labelConfirm + "\n" + GameState.current().hpGain + Strings.msgLevelsA
                                    + "\n-" + (lvHp + 1000),
                            this, 9000, null));
                    menu.addElement(new Button(
                            Strings.labelConfirm + "\n" + (10 * GameState.current().hpGain)
                                    + Strings.msgLevelsA + "\n-" + (10 * (2 * (lvHp + 1000) + 180) / 2),
                            this, 9006, null));
                    menu.addElement(new Button(
                            Strings.labelConfirm + "\n" + (100 * GameState.current().hpGain)
                                    + Strings.msgLevelsA + "\n-" + (100 * (2 * (lvHp + 1000) + 1980) / 2),
                            this, 9007, null));
                    Game.popupMenu.show(menu, left, (selectedRow + 1) * rowHeight - scrollY + originY);
                    showUpgradeInfo(selectedRow);
                }
            }
            if (selectedRow == 1) {
                // MP uses the same bands and formulas as HP, based on mpLevel, with its own
                // confirm ending and levels label.
                if (GameState.current().gold < GameState.current().mpLevel + 1000) {
                    Game.showError(Strings.msgLowGoldA + GameState.current().gold + Strings.msgLowGoldB
                            + (GameState.current().mpLevel + 1000));
                    return;
                }
                if (gold > lvMp && gold < 10 * (2 * (lvMp + 1000) + 180) / 2) {
                    Game.showConfirm(Strings.msgConfirmA + (lvMp + 1000) + Strings.msgConfirmB
                            + GameState.current().mpGain + Strings.msgConfirmEndB,
                            new Button(Strings.labelConfirm, this, 9000, null),
                            new Button(Strings.labelCancelOpt, this, 4007, null));
                    return;
                }
                if (gold >= 10 * (2 * (lvMp + 1000) + 180) / 2
                        && gold < 100 * (2 * (lvMp + 1000) + 1980) / 2) {
                    ItemList menu = new ItemList("");
                    menu.addElement(new Button(
                            Strings.labelConfirm + "\n" + GameState.current().mpGain + Strings.msgLevelsB
                                    + "\n-" + (lvMp + 1000),
                            this, 9000, null));
                    menu.addElement(new Button(
                            Strings.labelConfirm + "\n" + (10 * GameState.current().mpGain)
                                    + Strings.msgLevelsB + "\n-" + (10 * (2 * (lvMp + 1000) + 180) / 2),
                            this, 9006, null));
                    Game.popupMenu.show(menu, left, (selectedRow + 1) * rowHeight - scrollY + originY);
                    showUpgradeInfo(selectedRow);
                }
                if (gold >= 100 * (2 * (lvMp + 1000) + 1980) / 2) {
                    ItemList menu = new ItemList("");
                    menu.addElement(new Button(
                            Strings.labelConfirm + "\n" + GameState.current().mpGain + Strings.msgLevelsB
                                    + "\n-" + (lvMp + 1000),
                            this, 9000, null));
                    menu.addElement(new Button(
                            Strings.labelConfirm + "\n" + (10 * GameState.current().mpGain)
                                    + Strings.msgLevelsB + "\n-" + (10 * (2 * (lvMp + 1000) + 180) / 2),
                            this, 9006, null));
                    menu.addElement(new Button(
                            Strings.labelConfirm + "\n" + (100 * GameState.current().mpGain)
                                    + Strings.msgLevelsB + "\n-" + (100 * (2 * (lvMp + 1000) + 1980) / 2),
                            this, 9007, null));
                    Game.popupMenu.show(menu, left, (selectedRow + 1) * rowHeight - scrollY + originY);
                    showUpgradeInfo(selectedRow);
                }
            }
            if (selectedRow == 2) {
                // Attack's single cost is atkLevel times scale. For example, level 3 at scale 1000
                // costs 3000.
                if (GameState.current().gold < GameState.current().atkLevel * GameState.current().scale) {
                    Game.showError(Strings.msgLowGoldA + GameState.current().gold + Strings.msgLowGoldB
                            + (lvAtk * GameState.current().scale));
                    return;
                }
                // The ten-step cost 10*(2a+9)/2 reduces to 10a + 45, which is the sum of levels a
                // to a+9. Multiplying by scale gives 75000 for a = 3 and scale 1000.
                if (gold > lvAtk && gold < 10 * (2 * lvAtk + 9) / 2 * GameState.current().scale) {
                    Game.showConfirm(Strings.msgConfirmA + (lvAtk * GameState.current().scale) + Strings.msgConfirmB
                            + GameState.current().atkGain + Strings.msgConfirmEndC,
                            new Button(Strings.labelConfirm, this, 9000, null),
                            new Button(Strings.labelCancelOpt, this, 4007, null));
                    return;
                }
                // The hundred-step cost 100*(2a+99)/2 reduces to 100a + 4950. For a = 3 that is
                // 5250, times scale.
                if (gold >= 10 * (2 * lvAtk + 9) / 2 * GameState.current().scale
                        && gold < 100 * (2 * lvAtk + 99) / 2 * GameState.current().scale) {
                    ItemList menu = new ItemList("");
                    menu.addElement(new Button(
                            Strings.labelConfirm + "\n" + GameState.current().atkGain + "\n"
                                    + Strings.msgUpgradeSuffix + "\n-" + (lvAtk * GameState.current().scale),
                            this, 9000, null));
                    menu.addElement(new Button(
                            Strings.labelConfirm + "\n" + (10 * GameState.current().atkGain)
                                    + "\n" + Strings.msgUpgradeSuffix + "\n-"
                                    + (10 * (2 * lvAtk + 9) / 2 * GameState.current().scale),
                            this, 9006, null));
                    Game.popupMenu.show(menu, left, (selectedRow + 1) * rowHeight - scrollY + originY);
                    showUpgradeInfo(selectedRow);
                }
                if (gold >= 100 * (2 * lvAtk + 99) / 2 * GameState.current().scale) {
                    ItemList menu = new ItemList("");
                    menu.addElement(new Button(
                            Strings.labelConfirm + "\n" + GameState.current().atkGain + "\n"
                                    + Strings.msgUpgradeSuffix + "\n-" + (lvAtk * GameState.current().scale),
                            this, 9000, null));
                    menu.addElement(new Button(
                            Strings.labelConfirm + "\n" + (10 * GameState.current().atkGain)
                                    + "\n" + Strings.msgUpgradeSuffix + "\n-"
                                    + (10 * (2 * lvAtk + 9) / 2 * GameState.current().scale),
                            this, 9006, null));
                    menu.addElement(new Button(
                            Strings.labelConfirm + "\n" + (100 * GameState.current().atkGain)
                                    + "\n" + Strings.msgUpgradeSuffix + "\n-"
                                    + (100 * (2 * lvAtk + 99) / 2 * GameState.current().scale),
                            this, 9007, null));
                    Game.popupMenu.show(menu, left, (selectedRow + 1) * rowHeight - scrollY + originY);
                    showUpgradeInfo(selectedRow);
                }
            }
            if (selectedRow == 3) {
                // This reduces to (lvDef + 5) * 100000 in int arithmetic, e.g. lvDef = 3 gives
                // 800000. The gold check uses it too. Only a single confirm is offered here, with
                // no bulk options.
                int cost = 1 * (2 * (lvDef + 5)) / 2 * 100000;
                if (GameState.current().gold < cost) {
                    Game.showError(Strings.msgLowGoldA
                            + NumberFormat.format(GameState.current().gold) + Strings.msgLowGoldB
                            + NumberFormat.format((long) cost));
                    return;
                }
                Game.showConfirm(Strings.msgConfirmA + NumberFormat.format((long) cost) + Strings.msgConfirmB
                        + GameState.current().defGain + Strings.msgConfirmEndD,
                        new Button(Strings.labelConfirm, this, 9000, null),
                        new Button(Strings.labelCancelOpt, this, 4007, null));
                return;
            }
            if (selectedRow == 4) {
                // The speed cost starts at 50,000,000 and is multiplied by 5 once per tier. Tier 2
                // gives 1,250,000,000, held in a long.
                long total = 50000000L;
                for (int i = 0; i < GameState.current().tier; i++) {
                    total *= 5L;
                }
                if (GameState.current().gold < total) {
                    Game.showError(Strings.msgLowGoldA
                            + NumberFormat.format(GameState.current().gold) + Strings.msgLowGoldB
                            + NumberFormat.format(total));
                    return;
                }
                Game.showConfirm(Strings.msgConfirmA + NumberFormat.format(total) + Strings.msgConfirmB
                        + GameState.current().speedGain + Strings.msgConfirmEndE, new Button(Strings.labelConfirm, this, 9000, null), new Button(Strings.labelCancelOpt, this, 4007, null));
                return;
            }
            if (selectedRow == 5) {
                // Row 5 sends a refresh request and shows no menu.
                Network.getInstance().sendRefresh();
                return;
            }
            return;
        }
        // Row 6 maps to ability entry 0, so row 8 reads entries[2].
        int abilityIndex = selectedRow - 6;
        Ability ability = GameState.current().abilityTable.entries[abilityIndex];
        // A null result means the player holds no requirement for this ability.
        Requirement owned = GameState.current().findRequirement(ability);
        Requirement offered = null;
        ItemList menu = new ItemList("");
        // With no requirement owned, the first level is offered. When the owned level equals
        // ability.level, only replace and OK are offered. Otherwise the entry at index owned.level
        // is offered as the swap target.
        if (owned == null) {
            offered = ability.levels[0];
            menu.addElement(new Button(Strings.labelEquipFirst, this, 9004, offered));
        } else if (owned.level == ability.level) {
            menu.addElement(new Button(Strings.labelReplace, this, 9003, owned.item));
            menu.addElement(new Button(Strings.labelOk, 2));
        } else {
            offered = ability.levels[owned.level];
            menu.addElement(new Button(Strings.labelSwap, this, 9002, offered));
            menu.addElement(new Button(Strings.labelReplace, this, 9003, owned.item));
        }
        Game.popupMenu.show(menu, left, (selectedRow + 1) * rowHeight - scrollY + originY);
        // offered stays null when no further level is offered, so showComparison must accept a null
        // second requirement.
        showComparison(ability, owned, offered);
        return;
    }

    /**
     * The cost is derived from selectedRow rather than from option. Rows other than 0, 1 and 2
     * show a cost of 0.
     */
    private void showUpgradeInfo(int option) {
        int cost = 0;
        if (selectedRow == 0) {
            cost = GameState.current().hpLevel + 1000;
        }
        if (selectedRow == 1) {
            cost = GameState.current().mpLevel + 1000;
        }
        if (selectedRow == 2) {
            cost = GameState.current().atkLevel * GameState.current().scale;
        }

        // The first line states the gold to be spent. One extra line is added for option 0, 1 or
        // 2.
        String text = "|5|2|" + Strings.labelUse + " " + cost + " " + Strings.labelCurrency;

        if (option == 0) {
            text += "\n|5|2|" + Strings.msgUpgradeA;
        }
        if (option == 1) {
            text += "\n|5|2|" + Strings.msgUpgradeB;
        }
        if (option == 2) {
            text += "\n|5|2|" + Strings.msgUpgradeC;
        }

        // Clears every other selection so that the dialog describes only the upgrade.
        selectedItem = null;
        indices = null;
        selectedPlayer = null;
        clickCount = -1;
        currentDialog = new Dialog();
        layoutDialog(currentDialog, text);
    }

    private void closeScreen() {
        if (selectedRow == -1) {
            return;
        }
        // Starts the transition and sets exitRequested before asking Game.screen, which may be
        // another screen, to leave.
        Transition.start();
        exitRequested = true;
        Game.screen.leaveScreen();
    }

    private void showItemMenu() {
        if (selectedRow < 0) {
            return;
        }
        selectedItem = null;
        ItemList list = new ItemList("");
        Item item;
        // The two conditions cannot both hold, so at most one of the blocks below adds buttons.
        // View mode 0 on a screen other than the active one reads rowItems.
        if (viewMode == 0 && !equals(Game.activeScreen)
                && (item = GameState.current().rowItems[selectedRow]) != null) {
            // Sellable row items get only select (1000). Any other row item also gets use (2000).
            if (item.isSellable()) {
                if (GameState.current().items[item.parts[0].def.id] != null) {
                    list.addElement(new Button(Strings.labelSelect, this, 1000, item));
                } else {
                    list.addElement(new Button(Strings.labelSelect, this, 1000, item));
                }
            } else {
                list.addElement(new Button(Strings.labelSelect, this, 1000, item));
                list.addElement(new Button(Strings.labelUse, this, 2000, item));
            }
            selectedItem = item;
        }
        // View mode 1, or this being the active screen, uses the same items and extraItems split
        // as showInventoryMenu. Extra items get equip 1001 plus use 2000 or 2001, and slot items
        // get equip 1002.
        if (viewMode == 1 || equals(Game.activeScreen)) {
            Item[] items = GameState.current().items;
            if (selectedRow >= items.length) {
                byte index = (byte) (selectedRow - items.length);
                Item extraItem;
                if ((extraItem = GameState.current().extraItems[index]) != null) {
                    list.addElement(new Button(Strings.labelEquipA, this, 1001, extraItem));
                    if (extraItem.isSellable()) {
                        list.addElement(new Button(Strings.labelUse, this, 2000, extraItem));
                    } else {
                        list.addElement(new Button(Strings.labelUse, this, 2001, extraItem));
                    }
                    selectedItem = extraItem;
                }
            } else {
                Item slotItem;
                if ((slotItem = GameState.current().items[selectedRow]) != null) {
                    list.addElement(new Button(Strings.labelEquipB, this, 1002, slotItem));
                    selectedItem = slotItem;
                }
            }
        }
        // The info button (2003) is always added last, after the row's own actions, and the info
        // dialog is filled for the same item.
        if (selectedItem != null) {
            list.addElement(new Button(Strings.labelInfo, this, 2003, selectedItem));
            Game.popupMenu.show(list, left, (selectedRow + 1) * rowHeight - scrollY + originY);
            showItemInfo(selectedItem);
            return;
        }
        // No item on the row clears the dialog and shows no popup.
        currentDialog = null;
    }
}
