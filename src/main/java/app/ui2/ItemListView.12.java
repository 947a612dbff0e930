/*
 * Turns numbered UI events and typed dialog text from the item screen into server requests sent
 * through ChatManager. handleEvent takes an event id and its payload. Each id either edits the
 * combine or sell list on DialogManager.itemView, opens the shared InputDialog, shows a message,
 * or sends a request. The confirm dialogs built by setButtonState and setInputState carry an
 * ItemArgs payload that comes back to handleEvent as the data of event 2004 or 3003. onChatInput
 * acts on submitted dialog text by matching the dialog title, so the title set when a dialog is
 * opened decides what happens on submit. setViewMode lays out a ring of points from the combine
 * list's icons and then fires actionId through handleEvent.
 */
package app.ui2;

import javax.microedition.lcdui.Image;

public final class ItemListView implements Drawable {
    public boolean shown;
    public int x;
    public int y;
    public int width;
    public int height;
    public int rowHeight;
    public int columnCount;
    private int scrollOffset;
    int pageSize;
    public static Image background;
    public InfoView infoView;
    /**
     * Holds the ChatEvents chosen for combining. Event 6000 adds to it, refusing duplicate info.id
     * values, and 6001 removes from it. Those handlers reach it through DialogManager.itemView,
     * while setViewMode reads the list of this instance.
     */
    public NamedList itemCombineList = new NamedList("vItemCombine");
    private int stockAmount;
    /**
     * While true, event 7000 refuses to add anything to the sell list and shows the inUse message
     * instead.
     */
    private boolean actionLocked;
    public boolean visible;
    private boolean lockPending;
    public String caption;
    /**
     * Created lazily by events 7000, 8001, 10012 and 10013 and then reused. onChatInput and
     * resetInput dereference it, so one of those events must have run first.
     */
    public InputDialog inputDialog;
    public static String statusText;
    /**
     * Chooses the list for the whisper recipient in onChatInput: 8 reads primaryList and 11 reads
     * secondaryList.
     */
    public int currentTab;
    /**
     * Read on DialogManager.itemView: 0 makes combine-list changes refresh the items, and 1 makes
     * sell-list removals rebuild the list.
     */
    public int selectedTab;
    public String[] labels;
    public static String[] sharedLabels;
    private static String[] cachedLabels;
    public static int lastSelection;
    public int[] values;
    public String[][][] pages;
    public int pageIndex;
    /**
     * Item being priced or split. Events 10012 and 10013 read its count, and the amount branches
     * of onChatInput read its uid, count and amount, so it must be set before any of them run.
     */
    private ChatEvent pendingItem;
    private DialogBox activeQuest;
    public NamedList questList;
    public NamedList primaryList;
    public NamedList secondaryList;
    public NamedList sellList;
    public NamedList tradeList;
    /**
     * One index over two slot spaces. Values below the current inventory length are inventory
     * slots, and higher values are slots in a second space found by subtracting that length. For
     * example, with 20 inventory entries, index 23 means second-space slot 3.
     */
    public int selectedIndex;
    private boolean busy;
    public String title;
    public String[] options;
    public static NamedList sharedList;
    public boolean loaded;
    /**
     * Position of the whisper recipient inside primaryList or secondaryList, depending on
     * currentTab.
     */
    private int selectedNotice;
    /**
     * Set by onChatInput once a typed amount passes the count check: the one-space quantity prompt
     * sets the first flag and the two-space prompt sets the second.
     */
    private boolean firstAmountReady;
    private boolean secondAmountReady;
    /**
     * Event id that setViewMode passes to handleEvent after it sets up the ring.
     */
    public int actionId;
    public int ringX;
    public int ringY;
    private int ringRadius;
    private int radiusX;
    private int radiusY;
    /**
     * Degrees between neighbouring ring points, computed as 360 / pointCount in setViewMode.
     */
    private int angleStep;
    private int pointCount;
    private int direction;
    /**
     * Parallel per-point arrays. setViewMode reallocates all four at length pointCount on each
     * call.
     */
    private int[] pointX;
    private int[] pointY;
    private int[] pointAngle;
    private int[] pointAlpha;
    private int speed;
    private int ringMode;
    private int frameDelay;
    private int duration;
    private int fadeStep;
    private boolean animating;
    private boolean finished;
    private boolean started;
    public boolean completed;
    /**
     * Icon ids taken from combine-list items by setViewMode. Which item supplies which icon
     * depends on ringMode.
     */
    public short primaryIcon;
    private short secondaryIcon;

    /**
     * Shows a confirmation dialog; on confirm the slot action is sent (event 2004).
     */
    public final void setButtonState(byte kind, String message, byte row, byte col) {
        DialogManager.hide();  /* close existing dialog */
        // The ItemArgs comes back as the data of event 2004, which sends request 3 when kind is 0
        // and request 2 otherwise, together with row and col. The cancel button fires 4005, which
        // only hides the dialog.
        final ItemArgs args = new ItemArgs();
        args.kind = kind;
        args.col = col;
        args.row = row;
        DialogManager.show(message, new Button(Strings.confirmLabel, this, 2004, args),
                new Button(Strings.cancelLabel, this, 4005, null));
    }

    /**
     * Shows a confirmation dialog; on confirm the action is sent (event 3003).
     */
    public final void setInputState(byte kind, String message, short col) {
        // Unlike setButtonState, no hide call comes before this. On confirm, event 3003 sends kind
        // as a byte and col as a short.
        final ItemArgs args = new ItemArgs();
        args.kind = kind;
        args.col = col;
        DialogManager.show(message, new Button(Strings.confirmLabel, this, 3003, args),
                new Button(Strings.cancelLabel, this, 4005, null));
    }

    /**
     * Each id is tested by its own if rather than else-if, so one call walks through every check,
     * and only the return statements stop it early. The payload is cast to the type that id
     * expects without checking, so data of the wrong type throws ClassCastException.
     */
    public final void handleEvent(final int id, final Object data) {
        Keys.clear();

        if (id == 9999) {
            // The payload is a Reply, and only its itemId is sent in the removal request.
            final Reply drop = (Reply) data;
            ChatManager.instance().sendRemove(drop.itemId);
        }

        // Clears the marked flag before removing the item, and refreshes the shown items only when
        // the combine tab (0) is selected.
        if (id == 6001) {
            final ChatEvent removed = (ChatEvent) data;
            removed.marked = false;
            DialogManager.itemView.itemCombineList.removeElement(removed);
            if (DialogManager.itemView.selectedTab == 0)
                DialogManager.itemView.refreshItems();
        }
        if (id == 6000) {
            final ChatEvent added = (ChatEvent) data;
            // Duplicates are detected by info.id. A duplicate shows alreadyAdded and returns
            // before marked is set or the list changes.
            for (int i = 0; i < DialogManager.itemView.itemCombineList.size(); i++) {
                final ChatEvent existing = (ChatEvent) DialogManager.itemView.itemCombineList.elementAt(i);
                if (existing.info.id == added.info.id) {
                    DialogManager.show(Strings.alreadyAdded);
                    return;
                }
            }
            added.marked = true;
            DialogManager.itemView.itemCombineList.addElement(added);
            if (DialogManager.itemView.selectedTab == 0)
                DialogManager.itemView.refreshItems();
        }

        if (id == 7000) {
            if (this.actionLocked) {
                DialogManager.show(Strings.inUse);
                return;
            }
            final ChatEvent toSell = (ChatEvent) data;
            // Sell-list duplicates are matched by slot, not by info.id as in the combine list.
            for (int i = 0; i < DialogManager.itemView.sellList.size(); i++) {
                final ChatEvent existing = (ChatEvent) DialogManager.itemView.sellList.elementAt(i);
                if (existing.slot == toSell.slot) {
                    DialogManager.show(Strings.alreadyAdded);
                    return;
                }
            }
            // With several pieces, the item is not added yet. The quantity dialog opens and the
            // method returns, and the quantityTitle branch of onChatInput finishes the add once a
            // number is typed.
            if (toSell.count > 1) {
                /* more than one piece: ask for the quantity first */
                if (this.inputDialog == null) {
                    this.inputDialog = new InputDialog();
                    // Places the field above the bottom edge using screenWidth less 35 less the
                    // singleton field height. For example, 240 - 35 - 30 gives 175.
                    this.inputDialog.field.posY = DialogManager.screenWidth - 35
                            - InputDialog.getInstance().field.height;
                    this.inputDialog.layout();
                    this.inputDialog.owner = DialogManager.itemView;
                }
                // onChatInput matches this exact title to pick the quantity branch.
                this.inputDialog.title = Strings.quantityTitle;
                this.inputDialog.field.label = Strings.quantityPrompt;
                this.inputDialog.text = "";
                this.inputDialog.visible = true;
                this.inputDialog.field.setMode(1);
                if (DialogManager.touchEnabled)
                    this.inputDialog.field.showKeyboard();
                return;
            }
            // A single piece is marked on the original, but a copy goes into the sell list.
            // Request 2 then carries the slot and count, and the slot is cast to byte, so slots
            // above 127 wrap to negative values.
            toSell.marked = true;
            final ChatEvent sellClone = new ChatEvent();
            sellClone.info = toSell.info;
            sellClone.extra = toSell.extra;
            sellClone.slot = toSell.slot;
            sellClone.count = toSell.count;
            DialogManager.itemView.sellList.addElement(sellClone);
            ChatManager.instance().send((byte) 2, -1, (byte) sellClone.slot, sellClone.count);
        }
        // Removes the given entry, rebuilds the list only when the sell tab (1) is selected, and
        // sends request 4 for that slot with count -1.
        if (id == 7001) {
            final ChatEvent removed = (ChatEvent) data;
            removed.marked = false;
            DialogManager.itemView.sellList.removeElement(removed);
            if (DialogManager.itemView.selectedTab == 1)
                DialogManager.itemView.initList(true);
            ChatManager.instance().send((byte) 4, -1, (byte) removed.slot, -1);
        }

        if (id == 7002) {
            // Marks a pending lock, closes the dialog, sends request 7 with no slot or count, and
            // then leaves the screen.
            this.lockPending = true;
            DialogManager.hide();
            ChatManager.instance().send((byte) 7, -1, (byte) -1, -1);
            this.leaveScreen();
        }

        // Events 8002, 8003 and 8004 each act on the objectId of the Notice's candidate. 8003
        // sends kind 1, 8002 sends kind 2, and 8004 uses the single-argument send.
        if (id == 8003) {
            final Notice notice = (Notice) data;
            ChatManager.instance().send((byte) 1, notice.candidate.objectId);
        }
        if (id == 8002) {
            final Notice notice = (Notice) data;
            ChatManager.instance().send((byte) 2, notice.candidate.objectId);
        }
        if (id == 8004) {
            final Notice notice = (Notice) data;
            ChatManager.instance().send(notice.candidate.objectId);
        }
        // Opens the whisper dialog. Its label appends the candidate's name, and onChatInput later
        // finds the recipient again through selectedNotice and currentTab rather than through this
        // payload.
        if (id == 8001) {
            Keys.clear();
            final Notice notice = (Notice) data;
            if (this.inputDialog == null) {
                this.inputDialog = new InputDialog();

                this.inputDialog.field.posY = DialogManager.screenWidth - 35
                        - InputDialog.getInstance().field.height;

                this.inputDialog.layout();
                this.inputDialog.owner = DialogManager.itemView;
            }
            this.inputDialog.title = Strings.whisperTitle;
            this.inputDialog.field.label = Strings.whisperPrompt + " " + notice.candidate.name;
            this.inputDialog.text = "";
            this.inputDialog.visible = true;
            this.inputDialog.field.setMode(0);
            if (DialogManager.touchEnabled)
                this.inputDialog.field.showKeyboard();
        }

        if (id == 1000) {
            // Sends selectedIndex unchanged, so this id expects an index inside the inventory
            // range.
            ChatManager.instance().send((byte) 0, (byte) this.selectedIndex);
        }
        if (id == 1001) {
            final GameState player = GameState.current();
            final ChatEvent[] inventory = player.inventory;
            // Converts the combined index into a second-space slot. For example, with inventory
            // length 20 and selectedIndex 22, slot 2 is sent.
            final byte slot = (byte) (this.selectedIndex - inventory.length);
            ChatManager.instance().send((byte) 1, slot);
        }

        if (id == 1003) {
            this.leaveScreen();
        }
        if (id == 1002) {
            ChatManager.instance().send((byte) 3, (byte) this.selectedIndex);
        }

        if (id == 2000) {
            final GameState player = GameState.current();
            final ChatEvent[] inventory = player.inventory;
            final byte slot = (byte) (this.selectedIndex - inventory.length);
            ChatManager.instance().send((byte) 4, slot);
        }
        if (id == 2001) {
            Keys.clear();
            final ChatEvent item = (ChatEvent) data;
            // Chooses the space by index. In the inventory, byte 0 is sent with the raw index;
            // otherwise byte 1 is sent with the index less the inventory length. With 20 entries,
            // index 5 sends (0, 5) and index 24 sends (1, 4).
            final boolean inInventory = this.selectedIndex < GameState.current().inventory.length;

            byte slot = 0;
            if (!inInventory)
                slot = (byte) (this.selectedIndex - GameState.current().inventory.length);
            ChatManager.instance().send((byte) 0, (byte) (inInventory ? 0 : 1),
                    (byte) (inInventory ? this.selectedIndex : (int) slot), (short) -1);
            // Using an item whose info.id is 193 or 194 also leaves the item screen.
            if (item.info.id == 193 || item.info.id == 194)
                DialogManager.itemView.leaveScreen();
        }
        if (id == 2005) {
            final GameState player = GameState.current();
            final ChatEvent[] inventory = player.inventory;
            final byte slot = (byte) (this.selectedIndex - inventory.length);
            ChatManager.instance().send((byte) 6, slot);
        }
        if (id == 2006) {
            // Reads the other player's state, and selectedIndex is sent directly as the slot with
            // no offset.
            final GameState other = GameState.other();
            final ChatEvent[] inventory = other.inventory;
            final byte slot = (byte) this.selectedIndex;
            ChatManager.instance().send((byte) 7, slot);
        }
        if (id == 2002) {
            ChatManager.instance().send((byte) 5, (byte) this.selectedIndex);
        }
        if (id == 2003) {
            Keys.clear();
            // Same space selection as event 2001, but with request kind 1 and without leaving the
            // screen for any item id.
            final boolean inInventory = this.selectedIndex < GameState.current().inventory.length;

            byte slot = 0;
            if (!inInventory)
                slot = (byte) (this.selectedIndex - GameState.current().inventory.length);
            ChatManager.instance().send((byte) 1, (byte) (inInventory ? 0 : 1),
                    (byte) (inInventory ? this.selectedIndex : (int) slot), (short) -1);
        }
        if (id == 2004) {
            DialogManager.hide();
            final ItemArgs args = (ItemArgs) data;
            final byte row = (byte) args.row;
            final byte col = (byte) args.col;
            // Reads back the ItemArgs built by setButtonState. A kind of 0 maps to request 3 and
            // any other kind to request 2.
            ChatManager.instance().send((byte) (args.kind == 0 ? 3 : 2), row, col, (short) -1);
        }

        if (id == 3000) {
            Keys.clear();
            final ChatEvent item = (ChatEvent) data;
            // Events 3000, 3001 and 3004 send the item's info.id with kinds 0, 1 and 3. 3001
            // closes DialogManager.primaryList first.
            ChatManager.instance().sendAlt((byte) 0, item.info.id);
        }
        if (id == 3001) {
            final ChatEvent item = (ChatEvent) data;
            DialogManager.primaryList.close();
            ChatManager.instance().sendAlt((byte) 1, item.info.id);
        }
        if (id == 3002) {
            DialogManager.hide();
            // Splits selectedIndex into two groups. Indexes 0 to 6 go as group 0 unchanged, and 7
            // and up go as group 1 with 7 subtracted, so index 9 sends (1, 2). For ints, the tests
            // <= 6 and < 7 agree.
            ChatManager.instance().send((byte) 0, (byte) (this.selectedIndex <= 6 ? 0 : 1),
                    (short) (this.selectedIndex < 7 ? this.selectedIndex : this.selectedIndex - 6 - 1));
        }
        if (id == 3003) {
            DialogManager.hide();
            final ItemArgs args = (ItemArgs) data;
            // Reads back the ItemArgs built by setInputState and sends its kind and col.
            ChatManager.instance().send((byte) 1, (byte) args.kind, (short) args.col);
        }
        if (id == 3004) {
            final ChatEvent item = (ChatEvent) data;
            ChatManager.instance().sendAlt((byte) 3, item.info.id);
        }

        if (id == 4000) {
            final Currency target = (Currency) data;
            // A null Currency payload is ignored, leaving any open dialog in place.
            if (target != null) {
                DialogManager.hide();
                ChatManager.instance().send(2, null, target.id);
            }
        }
        if (id == 4001) {
            final Currency target = (Currency) data;
            if (target != null) {
                Effects.play();
                // Sets the request title before sending the name request for the target id.
                this.title = Strings.requestTitle;
                ChatManager.instance().sendName(target.id);
            }
        }
        if (id == 4005) {
            DialogManager.hide();
        }
        if (id == 4007) {
            DialogManager.hide();
        }
        if (id == 4006) {
            final CursorHelper msg = (CursorHelper) data;
            // Sends the active flag carried by the CursorHelper payload.
            ChatManager.instance().sendFlag(msg.active);
        }

        if (id == 5001) {
            final DialogBox quest = (DialogBox) data;
            // Events 5001 to 5004 send the quest id with action bytes 0, 1, 2 and -1.
            ChatManager.instance().sendAlt(quest.id, (byte) 0);
        }
        if (id == 5002) {
            final DialogBox quest = (DialogBox) data;
            ChatManager.instance().sendAlt(quest.id, (byte) 1);
        }
        if (id == 5003) {
            final DialogBox quest = (DialogBox) data;
            ChatManager.instance().sendAlt(quest.id, (byte) 2);
        }
        if (id == 5004) {
            final DialogBox quest = (DialogBox) data;
            ChatManager.instance().sendAlt(quest.id, (byte) -1);
        }

        if (id == 9000) {
            // Events 9000, 9006 and 9007 send selectedIndex with quantities 1, 10 and 100, then
            // hide the dialog and play the effect.
            ChatManager.instance().send(this.selectedIndex, 1);
            DialogManager.hide();
            Effects.play();
        }
        if (id == 9006) {
            ChatManager.instance().send(this.selectedIndex, 10);
            DialogManager.hide();
            Effects.play();
        }
        if (id == 9007) {
            ChatManager.instance().send(this.selectedIndex, 100);
            DialogManager.hide();
            Effects.play();
        }

        if (id == 9002) {
            final EquipSlot equip = (EquipSlot) data;
            // Events 9002 and 9004 build the same message from the EquipSlot title and value
            // between the fixed prefix, middle and suffix strings.
            DialogManager.show(
                    Strings.msgPrefix + equip.title + Strings.msgMiddle + equip.value + Strings.msgSuffix);
        }
        if (id == 9003) {
            // On touch screens the ItemDef opens in the equip view; otherwise it opens in the sell
            // view. The selection is cleared either way.
            if (DialogManager.touchEnabled) {
                Game.clearSelection();
                Game.showEquip((ItemDef) data);
            } else {
                Game.clearSelection();
                Game.showSell((ItemDef) data);
            }
        }
        if (id == 9004) {
            final EquipSlot equip = (EquipSlot) data;
            DialogManager.show(
                    Strings.msgPrefix + equip.title + Strings.msgMiddle + equip.value + Strings.msgSuffix);
        }

        if (id == 10000) {
            final Notice notice = (Notice) data;
            // Events 10000 and 10001 send trade kinds 1 and 2 for the candidate's objectId, and
            // only 10001 plays the effect.
            ChatManager.instance().sendTrade((byte) 1, notice.candidate.objectId);
        }
        if (id == 10001) {
            final Notice notice = (Notice) data;
            ChatManager.instance().sendTrade((byte) 2, notice.candidate.objectId);
            Effects.play();
        }

        if (id == 10012) {
            if (this.inputDialog == null) {
                this.inputDialog = new InputDialog();

                this.inputDialog.field.posY = DialogManager.screenWidth - 35
                        - InputDialog.getInstance().field.height;

                this.inputDialog.layout();
                // The dialog belongs to DialogManager.alternateView when that is set, and to
                // itemView otherwise. This owner is fixed only when the dialog is first created
                // here.
                this.inputDialog.owner = DialogManager.alternateView == null ? DialogManager.itemView
                        : DialogManager.alternateView;
            }
            this.inputDialog.field.setMode(1);
            this.inputDialog.field.setText("");
            // With a single piece, the firstAmountTitle prompt is used. Otherwise the title
            // becomes quantityPrompt plus one space, which onChatInput tells apart from the
            // two-space form used by event 10013.
            if (this.pendingItem.count == 1) {
                this.inputDialog.title = Strings.firstAmountTitle;
                this.inputDialog.field.label = Strings.amountPrompt;
            } else {
                this.inputDialog.title = Strings.quantityPrompt + " ";
                this.inputDialog.field.label = Strings.quantityPrompt;
            }
            // Nine digits keep the typed value within int range: 999999999 is below 2147483647, so
            // Integer.parseInt in onChatInput never sees an overflowing number.
            this.inputDialog.field.setMaxLength(9);
            this.inputDialog.text = "";
            this.inputDialog.visible = true;
            if (DialogManager.touchEnabled)
                this.inputDialog.field.showKeyboard();
        }
        if (id == 10013) {
            if (this.inputDialog == null) {
                this.inputDialog = new InputDialog();

                this.inputDialog.field.posY = DialogManager.screenWidth - 35
                        - InputDialog.getInstance().field.height;

                this.inputDialog.layout();
                this.inputDialog.owner = DialogManager.alternateView == null ? DialogManager.itemView
                        : DialogManager.alternateView;
            }
            this.inputDialog.field.setMode(1);
            this.inputDialog.field.setText("");
            // Mirrors event 10012, but uses secondAmountTitle, or quantityPrompt plus two spaces,
            // so onChatInput routes the answer to the second-amount branches.
            if (this.pendingItem.count == 1) {
                this.inputDialog.title = Strings.secondAmountTitle;
                this.inputDialog.field.label = Strings.amountPrompt;
            } else {
                this.inputDialog.title = Strings.quantityPrompt + "  ";
                this.inputDialog.field.label = Strings.quantityPrompt;
            }
            this.inputDialog.field.setMaxLength(9);
            this.inputDialog.text = "";
            this.inputDialog.visible = true;
            if (DialogManager.touchEnabled)
                this.inputDialog.field.showKeyboard();
        }

        if (id == 10014) {
            final ChatEvent item = (ChatEvent) data;
            // Events 10014, 10015 and 10018 send kinds 1, 2 and 5 for the item's uid with every
            // other argument at -1.
            ChatManager.instance().send((byte) 1, item.uid, (byte) -1, -1, -1);
            Effects.play();
        }
        if (id == 10015) {
            final ChatEvent item = (ChatEvent) data;
            ChatManager.instance().send((byte) 2, item.uid, (byte) -1, -1, -1);
            Effects.play();
        }
        if (id == 10016) {
            final ChatEvent item = (ChatEvent) data;
            // Events 10016 and 10017 both send kind 3. The flag byte 0 goes with firstAmount and 1
            // goes with secondAmount.
            ChatManager.instance().send((byte) 3, item.uid, (byte) 0, item.firstAmount, -1);
            Effects.play();
        }
        if (id == 10017) {
            final ChatEvent item = (ChatEvent) data;
            ChatManager.instance().send((byte) 3, item.uid, (byte) 1, item.secondAmount, -1);
            Effects.play();
        }

        if (id == 10018) {
            final ChatEvent item = (ChatEvent) data;
            ChatManager.instance().send((byte) 5, item.uid, (byte) -1, -1, -1);
            Effects.play();
        }
        if (id == 10019) {
            /* log out: forget the stored login and reset the login screen */
            Session.current().logout();
            // Overwrites the stored "acc" and "pass" entries and clears the visible fields, so the
            // login screen does not show the previous account.
            Currency.store("acc", "");
            Currency.store("pass", "");
            DialogManager.loginScreen.accountField.setText("");
            DialogManager.loginScreen.passwordField.setText("");
            DialogManager.loginScreen.loggedIn = false;
            DialogManager.loginScreen.refresh();
            DialogManager.hide();
            this.leaveScreen();
        }

        if (id == 10020) {
            DialogManager.hide();
        }
        if (id == 10030) {
            // Sends selectedIndex as a byte and then re-enters the item screen.
            ChatManager.instance().sendAlt((byte) 1, (byte) this.selectedIndex);
            DialogManager.itemView.enterScreen();
        }
        if (id == 10031) {
            // Logs out without touching the stored login entries or the login screen, unlike event
            // 10019.
            Session.current().logout();
        }
    }

    /**
     * Routes the submitted text by comparing inputDialog.title against the known titles in order,
     * and the first match wins. The one-space and two-space quantityPrompt titles are distinct
     * strings, so each reaches its own branch.
     */
    public final void onChatInput(final String input, final String extra) {
        new StringBuffer("on chat perform text= ").append(input).append("  str chat= >").append(this.inputDialog.title)
                .append("<");
        Keys.clear();
        // An empty field value or empty input just hides the dialog, so no branch below runs for
        // blank text.
        if (this.inputDialog.field.value == null || this.inputDialog.field.value.equals("") || input.equals("")
                || input == null) {
            this.inputDialog.visible = false;
            return;
        }
        if (this.inputDialog.title.equals(Strings.sayTitle)) {
            Effects.play();
            this.inputDialog.visible = false;
            ChatManager.instance().send(input);
        } else if (this.inputDialog.title.equals(Strings.broadcastTitle)) {
            Effects.play();
            this.inputDialog.visible = false;
            ChatManager.instance().send(0, input, -1);
        } else if (this.inputDialog.title.equals(Strings.searchTitle)) {
            if (this.inputDialog.field.value == "") {
                Game.messages.show(Strings.searchEmpty, 0);
                return;
            }
            if (this.infoView == null) {
                this.infoView = new InfoView();
            }
            this.infoView.keyword = this.inputDialog.field.value;
            this.infoView.show();
            this.inputDialog.visible = false;
        } else if (this.inputDialog.title.equals(Strings.groupChatTitle)) {
            if (this.inputDialog.field.value == "") {
                Game.messages.show(Strings.groupChatEmpty, 0);
                return;
            }
            // Sends kind 4 with the player's id cast to byte, followed by the typed text.
            ChatManager.instance().send((byte) 4, (byte) GameState.current().playerInfo.id, this.inputDialog.field.value);
            this.inputDialog.visible = false;
        } else if (this.inputDialog.title.equals(Strings.lockCodeTitle)) {
            try {
                // Non-numeric text makes parseInt throw, and the outer catch shows invalidCode. A
                // numeric value hides the dialog and leaves the screen before the length check, so
                // a five-digit code such as "12345" shows lockCodeLength after the screen has
                // already closed.
                final int lockCode = Integer.parseInt(this.inputDialog.field.value);
                this.inputDialog.visible = false;
                this.inputDialog.field.setMode(0);
                this.leaveScreen();
                if (this.inputDialog.field.value.length() != 6 || this.inputDialog.field.value.equals("")) {
                    DialogManager.show(Strings.lockCodeLength);
                    return;
                }
                final ChatManager chat = ChatManager.instance();
                Message message = null;
                // A failure while writing or sending is printed by the inner catch rather than
                // shown to the user. The finally block releases the message whether or not the
                // send succeeded.
                try {
                    (message = new Message((byte) -104)).writer.writeInt(lockCode);
                    chat.connection.send(message);
                } catch (final Exception e1) {
                    e1.printStackTrace();
                } finally {
                    message.cleanup();
                }
            } catch (final Exception e) {
                DialogManager.show(Strings.invalidCode);
                return;
            }
        } else if (this.inputDialog.title.equals(Strings.textRequestTitle)) {
            if (this.inputDialog.field.value.equals("")) {
                return;
            }
            final ChatManager chat = ChatManager.instance();
            final String text = this.inputDialog.field.value;
            Message message = null;
            try {
                (message = new Message((byte) -71)).writer.writeUTF(text);
                chat.connection.send(message);
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                message.cleanup();
            }
            this.inputDialog.visible = false;
            this.leaveScreen();
        } else if (this.inputDialog.title.equals(Strings.whisperTitle)) {
            this.inputDialog.visible = false;
            Notice recipient = null;
            // The recipient list depends on currentTab, 8 or 11. A message to the player's own
            // objectId is dropped silently after the dialog is hidden.
            if (this.currentTab == 8) {
                recipient = (Notice) this.primaryList.elementAt(this.selectedNotice);
            } else if (this.currentTab == 11) {
                recipient = (Notice) this.secondaryList.elementAt(this.selectedNotice);
            }
            if (recipient.candidate.objectId == GameState.current().objectId) {
                return;
            }
            ChatManager.instance().send(input, recipient.candidate.objectId);
        } else if (this.inputDialog.title.equals(Strings.quantityTitle)) {
            final int qty;
            try {
                qty = Integer.parseInt(this.inputDialog.field.value);
            } catch (final Exception e) {
                DialogManager.show(Strings.invalidQuantity);
                this.inputDialog.visible = false;
                this.inputDialog.field.setMode(0);
                return;
            }
            // Accepts 1 through the pending count. With a count of 5, a value of 3 adds a copy
            // with count 3 to the sell list and sends request 2 with that slot and 3, while 0 or 6
            // shows invalidQuantity. Every exit resets the field mode to 0.
            if (qty > 0 && qty <= this.pendingItem.count) {
                this.pendingItem.marked = true;
                final ChatEvent updated = new ChatEvent();
                updated.info = this.pendingItem.info;
                updated.count = qty;
                updated.slot = this.pendingItem.slot;
                updated.extra = this.pendingItem.extra;
                DialogManager.itemView.sellList.addElement(updated);
                ChatManager.instance().send((byte) 2, -1, (byte) updated.slot, updated.count);
                this.inputDialog.visible = false;
                this.inputDialog.field.setMode(0);
                return;
            }
            DialogManager.show(Strings.invalidQuantity);
            this.inputDialog.visible = false;
            this.inputDialog.field.setMode(0);
        } else if (this.inputDialog.title == Strings.stockTitle) {
            final int qty;
            try {
                qty = Integer.parseInt(this.inputDialog.field.value);
            } catch (final Exception e) {
                DialogManager.show(Strings.invalidStock);
                this.inputDialog.visible = false;
                this.inputDialog.field.setMode(0);
                return;
            }
            // Values above the player's maxStock are rejected. An accepted value is kept in
            // stockAmount and sent as request 2 with slot -1.
            if (qty > GameState.current().maxStock) {
                DialogManager.show(Strings.stockExceeded);
                this.inputDialog.visible = false;
                this.inputDialog.field.setMode(0);
                return;
            }
            this.stockAmount = qty;
            ChatManager.instance().send((byte) 2, -1, (byte) -1, qty);
            this.inputDialog.visible = false;
            this.inputDialog.field.setMode(0);
        } else if (this.inputDialog.title.equals(Strings.firstAmountTitle)) {
            Keys.clear();
            // Sends the typed first amount for the pending uid with flag byte 0 and a final 1. The
            // secondAmountTitle branch is the same but uses flag 1.
            ChatManager.instance().send((byte) 0, this.pendingItem.uid, (byte) 0,
                    Integer.parseInt(this.inputDialog.field.value), 1);
            this.inputDialog.visible = false;
        } else if (this.inputDialog.title.equals(Strings.firstAmountTitle + " ")) {
            // These suffixed-title branches send pendingItem.amount, cast to byte, as the last
            // argument instead of 1.
            ChatManager.instance().send((byte) 0, this.pendingItem.uid, (byte) 0,
                    Integer.parseInt(this.inputDialog.field.value), (byte) this.pendingItem.amount);
            this.inputDialog.visible = false;
        } else if (this.inputDialog.title.equals(Strings.secondAmountTitle)) {
            ChatManager.instance().send((byte) 0, this.pendingItem.uid, (byte) 1,
                    Integer.parseInt(this.inputDialog.field.value), 1);
            this.inputDialog.visible = false;
        } else if (this.inputDialog.title.equals(Strings.secondAmountTitle + "  ")) {
            ChatManager.instance().send((byte) 0, this.pendingItem.uid, (byte) 1,
                    Integer.parseInt(this.inputDialog.field.value), (byte) this.pendingItem.amount);
            this.inputDialog.visible = false;
        } else if (this.inputDialog.title.equals(Strings.quantityPrompt + " ")) {
            Keys.clear();
            // Stores the typed amount and rejects it when above the pending count. For example, a
            // count of 4 with 6 typed shows invalidQuantity and leaves firstAmountReady as it was.
            // The dialog stays visible in both cases.
            this.pendingItem.amount = Integer.parseInt(this.inputDialog.field.value);
            if (this.pendingItem.amount > this.pendingItem.count) {
                DialogManager.show(Strings.invalidQuantity);
                return;
            }
            this.firstAmountReady = true;
        } else if (this.inputDialog.title.equals(Strings.quantityPrompt + "  ")) {
            // Same check as the one-space branch, but success sets secondAmountReady.
            this.pendingItem.amount = Integer.parseInt(this.inputDialog.field.value);
            if (this.pendingItem.amount > this.pendingItem.count) {
                DialogManager.show(Strings.invalidQuantity);
                return;
            }
            this.secondAmountReady = true;
        }
    }

    /**
     * Resets the input field mode of the dialog.
     */
    public final void resetInput() {
        this.inputDialog.field.setMode(0);
    }

    /**
     * Sets up the ring of points for the given mode and fires the ring action.
     */
    public final void setViewMode(final int ringMode) {
        this.ringMode = ringMode;
        // All modes start from a ring radius of 90. Modes outside 0 to 3 keep the previous
        // pointCount and radii, and with a pointCount of 0 the division below throws
        // ArithmeticException.
        this.ringRadius = 90;
        if (this.ringMode == 0) {
            this.pointCount = 5;
            this.radiusY = 90;
            this.radiusX = 90;
            this.speed = 2;
            // Type-14 items supply the secondary icon and all other types the primary one. When
            // several match, the later list entry wins.
            for (int i = 0; i < this.itemCombineList.size(); i++) {
                final ChatEvent item = (ChatEvent) this.itemCombineList.elementAt(i);
                if (item != null) {
                    if (item.info.type == 14) {
                        this.secondaryIcon = item.info.iconId;
                    } else {
                        this.primaryIcon = item.info.iconId;
                    }
                }
            }
        } else if (this.ringMode == 1) {
            this.pointCount = 2;
            this.radiusY = 0;
            this.radiusX = 0;
            this.speed = 1;
            // The first list entry supplies the primary icon, and each later entry overwrites the
            // secondary icon, so the last one is kept.
            for (int i = 0; i < this.itemCombineList.size(); i++) {
                final ChatEvent item = (ChatEvent) this.itemCombineList.elementAt(i);
                if (item != null) {
                    if (i == 0) {
                        this.primaryIcon = item.info.iconId;
                    } else {
                        this.secondaryIcon = item.info.iconId;
                    }
                }
            }
        } else if (this.ringMode == 2) {
            this.pointCount = 7;
            this.radiusY = 25;
            this.radiusX = 25;
            this.speed = 1;
            // Every non-null entry overwrites the primary icon, so the last one in the list is
            // kept.
            for (int i = 0; i < this.itemCombineList.size(); i++) {
                final ChatEvent item = (ChatEvent) this.itemCombineList.elementAt(i);
                if (item != null) {
                    this.primaryIcon = item.info.iconId;
                }
            }
        } else if (this.ringMode == 3) {
            // Centres a single point on the DialogManager origin. The icons are left as they were.
            this.ringX = DialogManager.originX;
            this.ringY = DialogManager.originY;
            this.pointCount = 1;
            this.radiusY = 1;
            this.radiusX = 1;
            this.speed = 4;
        }
        this.direction = 1;
        this.animating = true;
        this.completed = false;
        this.finished = false;
        // Integer division: 5 points give 72 degrees, 2 give 180, 7 give 51 (not 51.4), and 1
        // gives 360.
        this.angleStep = 360 / this.pointCount;
        // The arrays are rebuilt at the new pointCount before layoutRing runs, so their lengths
        // always match the mode just chosen.
        this.pointX = new int[this.pointCount];
        this.pointY = new int[this.pointCount];
        this.pointAngle = new int[this.pointCount];
        this.pointAlpha = new int[this.pointCount];
        this.layoutRing();
        this.started = true;
        this.frameDelay = 10;
        this.duration = 30;
        this.fadeStep = 10;
        // Passes a String as the event data, so ids whose handlers ignore data (such as 1000 or
        // 4005) work, while ids that cast data to another type throw ClassCastException.
        this.handleEvent(this.actionId, Strings.ringLabel);
    }
}
