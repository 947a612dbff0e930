/*
 * Singleton prompt that shows a wrapped message over the current game screen with a column of
 * input items and two buttons. setup sizes and places the panel, builds empty items and the
 * buttons, then calls open. On device types 3 and 5 with one item, input goes through an
 * InputDialog instead. tick moves focus with slots 2 and 8 of DialogManager.pressed. onEvent
 * either closes the dialog or checks that every input is filled before passing the items to
 * ChatManager and closing.
 */
package app.ui2;

public final class MessageDialog extends Metrics implements Drawable {

    private static MessageDialog instance;

    private String[] lines;
    private int panelX, panelY;
    private int panelWidth, panelHeight;

    public MenuItem[] items;
    private int itemCount;
    private int selectedIndex;

    private String message;

    private InputDialog inputDialog;

    static {
        Static.regClass(29);
        cinitclone();
    }

    public static MessageDialog getInstance() {
        if (instance == null) {
            instance = new MessageDialog();
        }
        return instance;
    }

    public final void open() {
        // device types 3 and 5 with a single field use a separate input dialog
        if (((DeviceType.type == 5) && items.length == 1) || (DeviceType.type == 3) && items.length == 1) {
            // On this path selectedIndex is left unchanged and super.open is not called; a fresh
            // InputDialog is built on every call.
            inputDialog = new InputDialog();
            inputDialog.prefix = message;
            inputDialog.input.label = items[0].caption;
            inputDialog.text = "";
            inputDialog.visible = true;
            inputDialog.input.setCursor(0);

            if (DialogManager.isTouch) {
                MenuItem.refresh();
            }
        } else {
            selectedIndex = 0;
            super.open();
        }
    }

    public final void setup(int count, String text) {
        this.itemCount = count;
        message = text;
        panelWidth = DialogManager.screenWidth - 20;

        // The width is the screen minus 20, capped at 320. A 400-wide screen gives 380, capped to
        // 320, so panelX is 40.
        if (panelWidth > 320) {
            panelWidth = 320;
        }

        EventPump.reset();
        lines = TextRenderer.wrapper.wrap(text, panelWidth - 20);
        panelX = (DialogManager.screenWidth - panelWidth) / 2;

        items = new MenuItem[itemCount];

        // With 2 items and 3 wrapped lines: height 70+40+40 = 150, and the panel top is
        // screenHeight-230; item i then sits at panelY+75+35i.
        panelHeight = (items.length * 35) + ((lines.length - 1) * 20) + 40;
        panelY = DialogManager.screenHeight - panelHeight - 40 - ((lines.length - 1) * 20);

        for (int i = 0; i < items.length; i++) {
            items[i] = new MenuItem();
            items[i].label = "";
            items[i].x = panelX + 10;
            items[i].y = panelY + 35 + ((lines.length - 1) * 20) + (i * 35);
            items[i].width = panelWidth - 20;
            items[i].height = itemHeight + 2;

            // Only item 0's focus is written here, so on non-touch screens the first field starts
            // focused and focusArea follows it; on touch screens no item starts focused.
            if (DialogManager.isTouch) {
                items[0].focused = false;
            } else {
                items[0].focused = true;
            }

            if (!DialogManager.isTouch) {
                focusArea = items[0].focusArea;
            }
        }

        okButton = new Button(Strings.okLabel, this, 1, null);
        cancelButton = new Button(Strings.cancelLabel, this, 2, null);

        if (DialogManager.isTouch) {
            cancelButton.x = (DialogManager.screenWidth / 2) + 18;
            okButton.x = (DialogManager.screenWidth / 2) - 85;

            cancelButton.y = okButton.y = panelY + panelHeight + 5;
        }

        // setup ends by opening the dialog, so callers call setup alone.
        open();
    }

    @Override
    public void render(Candidate graphics) {
        // The game screen is drawn first so the panel, text lines and items appear on top of it,
        // with super.render drawn last.
        Game.current().render(graphics);

        Renderer.drawPanel(graphics, panelX, panelY, panelWidth, panelHeight, -1, true);

        for (int i = 0; i < lines.length; i++) {
            TextRenderer.painter.drawString(graphics, lines[i], DialogManager.screenWidth / 2, panelY + 15 + (i * 20), 2);
        }

        for (int i = 0; i < items.length; i++) {
            items[i].render(graphics);
        }

        super.render(graphics);
    }

    @Override
    public void dispose() {
        Game.current().dispose();

        for (int i = 0; i < items.length; i++) {
            items[i].update();
        }
    }

    @Override
    public void onKeyPressed(int keyCode) {
        // Only the first focused item receives the key; on touch screens none may be focused, and
        // the key still reaches super.
        for (int i = 0; i < this.items.length; i++) {
            if (items[i].focused) {
                items[i].onKeyPressed(keyCode);
                break;
            }
        }

        super.onKeyPressed(keyCode);
    }

    @Override
    public void tick() {
        // Selection wraps both ways: with 3 items, index 0 plus slot 2 becomes -1 and then 2; slot
        // 2 wins if both flags are set.
        if (DialogManager.pressed[2]) {
            selectedIndex--;

            if (selectedIndex < 0) {
                selectedIndex = items.length - 1;
            }
        } else if (DialogManager.pressed[8]) {
            selectedIndex++;

            if (selectedIndex > items.length - 1) {
                selectedIndex = 0;
            }
        }

        if (DialogManager.pressed[2] || DialogManager.pressed[8]) {
            DialogManager.resetKeys();

            for (int i = 0; i < items.length; i++) {
                if (selectedIndex == i) {
                    items[i].focused = true;

                    if (!DialogManager.isTouch) {
                        focusArea = items[i].focusArea;
                    }
                } else {
                    items[i].focused = false;
                }

                // While the pointer is active, a hit on item i sets the selection and stops the
                // loop, leaving focus unchanged on later items.
                if (DialogManager.pointerActive) {
                    if (DialogManager.contains(items[i].x, items[i].y, items[i].width, items[i].height)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        }

        super.tick();
        // Keys are cleared again after super.tick so no press survives into the next tick.
        DialogManager.resetKeys();
    }

    @Override
    public void onEvent(int id, Object data) {
        if (id == 1) {
            Game.instance.close();
            // Clearing the instance makes the next getInstance build a new dialog.
            instance = null;
        }

        if (id == 2) {
            // The device check matches open, so here the text comes from the input dialog and is
            // copied into item 0 before sending.
            if (((DeviceType.type == 5) && items.length == 1) || (DeviceType.type == 3) && items.length == 1) {
                if ((inputDialog.input.input == null) || inputDialog.input.input.equals("")) {
                    DialogManager.showMessage(Strings.missingInput);
                } else {
                    items[0].setText(inputDialog.input.input);

                    ChatManager.getInstance().send(items);
                    Game.instance.close();
                }
            } else {
                // The first empty or null input shows the missing-input message and returns
                // without sending or closing.
                for (int i = 0; i < items.length; i++) {
                    if ((items[i].input == null) || items[i].input.equals("")) {
                        DialogManager.showMessage(Strings.missingInput);
                        return;
                    }
                }

                ChatManager.getInstance().send(items);
                Game.instance.close();
            }
        }
    }

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
