/*
 * Builds tagged text describing a list entry, an entry record, an item, a level comparison or a
 * unit, and hands it to layoutDialog, which wraps the text, sizes a new currentDialog and moves
 * the shared DialogManager anchor down when the dialog would start too high. Every show method
 * replaces currentDialog and then resets clickOffsets, selectedItem, iconSprite and iconId in its
 * own way, so these fields always reflect the last method called. Each text line starts with a
 * numeric "|n|" tag for the wrapper, and a "\n--" line divides the header from the details.
 * update2 passes keys and taps to a visible listener dialog. reset2 places the close button and
 * marks the view active again.
 */
package app.ui2;

import javax.microedition.lcdui.Image;

public final class ItemListView implements Drawable {
    int slideTargetX;
    public int width;
    public int centerX;
    public int panelX;
    private boolean busy;
    public static ItemList newsList;
    public ItemList secondaryList;
    private GameState iconSprite;
    public static Image cursorImage;
    public static Image panelImage;
    public Dialog currentDialog;
    private int cooldownTicks;
    private boolean closing;
    public boolean active;
    /**
     * Offsets copied from a matching DialogBox by showCardInfo and showEntryInfo; showItemInfo and
     * showComparison set this to null, and showUnitInfo leaves it as it was.
     */
    private int[] clickOffsets;
    /**
     * showItemInfo reads this field rather than its parameter for the level lines, so it must be
     * non-null before that call; showEntryInfo, showComparison and showUnitInfo set it to null.
     */
    private ChatEvent selectedItem;
    private int iconId;
    public InputDialog listener;
    public Button closeButton;
    public static Image starImage;

    /**
     * The header is the title plus the category name. Then secondaryList is scanned for the first
     * DialogBox with the same id. On a match, amount, min and max lines are added and clickOffsets
     * is taken from that box. With no match, those lines are left out and clickOffsets keeps its
     * earlier value.
     */
    private void showCardInfo(ListEntry listEntry) {
        this.currentDialog = new Dialog();
        String header = new StringBuffer("|0|").append(listEntry.title).toString();
        String info = new StringBuffer(String.valueOf(header)).append("\n|1|").append(DialogBox.categoryName(listEntry.category)).toString();
        int i = 0;
        while (true) {
            DialogBox dialogBox;
            // A linear scan that stops at the first id match, so any later duplicates are ignored.
            if (i >= this.secondaryList.size()) {
                break;
            }
            dialogBox = (DialogBox) this.secondaryList.elementAt(i);
            if (listEntry.id == dialogBox.id) {
                info = new StringBuffer(String.valueOf(info)).append("\n|4|").append(Strings.amountLabel).append(": ").append(dialogBox.amount).toString();
                info = new StringBuffer(String.valueOf(info)).append("\n|5|").append(Strings.minValueLabel).append(": ").append(dialogBox.minValue).append(Strings.valueUnit).toString();
                info = new StringBuffer(String.valueOf(info)).append("\n|5|").append(Strings.maxValueLabel).append(": ").append(dialogBox.maxValue).append(Strings.valueUnit).toString();
                this.clickOffsets = new int[]{dialogBox.offsetX, dialogBox.offsetY, dialogBox.offsetZ};
                break;
            }
            i++;
        }
        info = new StringBuffer(String.valueOf(info)).append("\n--").toString();
        // Each stored line is added as is, with no tag, after the divider.
        for (i = 0; i < listEntry.lines.length; i++) {
            info = new StringBuffer(String.valueOf(info)).append("\n").append(listEntry.lines[i]).toString();
        }
        // The progress line, for example "3/10", appears only when progressMode is 1.
        if (listEntry.progressMode == 1) {
            info = new StringBuffer(String.valueOf(info)).append("\n|6|").append(Strings.progressLabel).append(" ").append(listEntry.progress).append("/").append(listEntry.goal).toString();
        }
        layoutDialog(this.currentDialog, info);
        this.iconSprite = null;
    }

    /**
     * The name comes first. The category line's tag depends on the category, then the grade line,
     * the divider, and the min, max, amount and detail lines follow. clickOffsets is copied from
     * the box and selectedItem is cleared.
     */
    private void showEntryInfo(DialogBox dialogBox) {
        String info = new StringBuffer("|0|1|").append(dialogBox.name).toString();
        String categoryTag = "\n|2|1|";
        // Category 0 gets tag 7, 1 gets tag 1 and 2 gets tag 0. Any other value keeps the default
        // tag 2.
        if (dialogBox.category == 0) {
            categoryTag = "\n|7|1|";
        }
        if (dialogBox.category == 1) {
            categoryTag = "\n|1|1|";
        }
        if (dialogBox.category == 2) {
            categoryTag = "\n|0|1|";
        }
        info = new StringBuffer(String.valueOf(new StringBuffer(String.valueOf(info)).append(categoryTag).append(DialogBox.categoryName(dialogBox.category)).toString())).append("\n|2|1|").append(Strings.gradeLabel).append(": ").append(dialogBox.grade).toString();
        info = new StringBuffer(String.valueOf(info)).append("\n--").toString();
        // The nested buffers append min, max, amount and detail in that order. The outer toString
        // wrappers add nothing.
        info = new StringBuffer(String.valueOf(new StringBuffer(String.valueOf(new StringBuffer(String.valueOf(new StringBuffer(String.valueOf(new StringBuffer(String.valueOf(new StringBuffer(String.valueOf(new StringBuffer(String.valueOf(info)).append("\n|5|").append(Strings.minValueLabel).append(": ").append(dialogBox.minValue).append(Strings.valueUnit).toString())).append("\n|5|").append(Strings.maxValueLabel).append(": ").append(dialogBox.maxValue).append(Strings.valueUnit).toString())).append("\n|4|").append(Strings.amountLabel).append(": ").append(dialogBox.amount).toString())).append("\n|6|").append(Strings.detailLabel).append(": ").append(dialogBox.detail).toString())).toString())).toString())).toString();
        this.currentDialog = new Dialog();
        layoutDialog(this.currentDialog, info);
        this.clickOffsets = new int[]{dialogBox.offsetX, dialogBox.offsetY, dialogBox.offsetZ};
        this.selectedItem = null;
        this.iconSprite = null;
    }

    /**
     * A class restriction line comes first when the template's class differs from the player's
     * class and is 0, 1 or 2. Then the name with an upgrade suffix is added, followed by modifier
     * lines, level lines and the description.
     */
    private void showItemInfo(ChatEvent chatEvent) {
        this.currentDialog = new Dialog();
        String info = "";
        if (chatEvent.template.classId != GameState.getInstance().classId) {
            if (chatEvent.template.classId == 0) {
                info = new StringBuffer(String.valueOf(info)).append("\n|7|1|").append(Strings.firstClassOnly).toString();
            } else if (chatEvent.template.classId == 1) {
                info = new StringBuffer(String.valueOf(info)).append("\n|7|1|").append(Strings.secondClassOnly).toString();
            } else if (chatEvent.template.classId == 2) {
                info = new StringBuffer(String.valueOf(info)).append("\n|7|1|").append(Strings.thirdClassOnly).toString();
            }
        }
        // Modifier 72 is shown as " [+n]" after the item name
        String upgradeSuffix = "";
        // If several modifiers have id 72, the last one sets the suffix, for example " [+3]".
        if (chatEvent.modifiers != null) {
            for (int i = 0; i < chatEvent.modifiers.length; i++) {
                if (chatEvent.modifiers[i].type.id == 72) {
                    upgradeSuffix = new StringBuffer(" [+").append(chatEvent.modifiers[i].amount).append("]").toString();
                }
            }
        }
        info = new StringBuffer(String.valueOf(info)).append("|0|1|").append(chatEvent.template.name).append(upgradeSuffix).toString();
        if (chatEvent.modifiers != null) {
            for (int i = 0; i < chatEvent.modifiers.length; i++) {
                // Modifiers whose code starts with "$" use describeSpecial. Amount 1 gives tag 1
                // and amount 0 gives tag 0, and any other amount adds no line.
                if (chatEvent.modifiers[i].type.code.startsWith("$")) {
                    String text = chatEvent.modifiers[i].describeSpecial();
                    if (chatEvent.modifiers[i].amount == 1) {
                        info = new StringBuffer(String.valueOf(info)).append("\n|1|1|").append(text).toString();
                    }
                    if (chatEvent.modifiers[i].amount == 0) {
                        info = new StringBuffer(String.valueOf(info)).append("\n|0|1|").append(text).toString();
                    }
                } else {
                    String text = chatEvent.modifiers[i].describe();
                    // Empty descriptions and the id 72 upgrade modifier add no line. Ids 102 and
                    // 107 are stored in the dialog's star slots, cast to byte, instead of being
                    // shown as text.
                    if (!text.equals("") && chatEvent.modifiers[i].type.id != 72) {
                        if (chatEvent.modifiers[i].type.id == 102) {
                            this.currentDialog.starSlot = (byte) chatEvent.modifiers[i].amount;
                            new StringBuffer("STAR SLOT= ").append(this.currentDialog.starSlot);
                            Utils.debug();
                        } else if (chatEvent.modifiers[i].type.id == 107) {
                            this.currentDialog.bonusStarSlot = (byte) chatEvent.modifiers[i].amount;
                            new StringBuffer("STAR SLOT= ").append(this.currentDialog.bonusStarSlot);
                            Utils.debug();
                        } else {
                            info = new StringBuffer(String.valueOf(info)).append("\n|1|1|").append(text).toString();
                        }
                    }
                }
            }
        }
        // With required level 10 and player level 8, two tag-3 lines show both levels. At player
        // level 12, a single tag-6 line shows the requirement.
        if (this.selectedItem.template.requiredLevel > 1) {
            String level = new StringBuffer(String.valueOf(Strings.requiredLevelLabel)).append(": ").append(this.selectedItem.template.requiredLevel).toString();
            if (this.selectedItem.template.requiredLevel > GameState.getInstance().level) {
                info = new StringBuffer(String.valueOf(info)).append("\n|3|1|").append(level).toString();
                info = new StringBuffer(String.valueOf(info)).append("\n|3|1|").append(Strings.playerLevelLabel).append(": ").append(GameState.getInstance().level).toString();
            } else {
                info = new StringBuffer(String.valueOf(info)).append("\n|6|1|").append(level).toString();
            }
        } else {
            // A level of 1 or less still adds a tagged line with no text.
            info = new StringBuffer(String.valueOf(info)).append("\n|6|1|").toString();
        }
        // The value is recomputed on selectedItem each time the dialog is built.
        this.selectedItem.value = computeValue(this.selectedItem);
        info = new StringBuffer(String.valueOf(info)).append("\n--").toString();
        info = new StringBuffer(String.valueOf(info)).append("\n|6|").append(chatEvent.template.description).toString();
        // A bonus star slot adds two extra newlines at the end of the text.
        if (this.currentDialog.bonusStarSlot > 0) {
            info = new StringBuffer(String.valueOf(info)).append("\n\n").toString();
        }
        layoutDialog(this.currentDialog, info);
        // The item's icon is shown, and offsets are cleared because items use no click offsets.
        this.iconId = chatEvent.template.iconId;
        this.clickOffsets = null;
        this.iconSprite = null;
    }

    /**
     * The text is wrapped with the small font to 150 pixels, and each wrapped line adds 12 pixels.
     * The height is 8 + 12n + 10, so 5 lines give 78. The dialog is placed so that its bottom sits
     * on DialogManager.anchor.bottom.
     */
    private void layoutDialog(Dialog dialog, String text) {
        dialog.width = 160;
        dialog.x = this.panelX + 3;
        dialog.lines = TextRenderer.small.wrap(text, dialog.width - 10);
        dialog.color = 10000000;
        dialog.icon = null;
        dialog.padding = 7;
        dialog.height = (15 - dialog.padding) + (dialog.lines.length * 12);
        dialog.height += 10;
        dialog.y = DialogManager.anchor.bottom - dialog.height;
        // Keep the dialog at least 10 pixels from the top by moving the anchor down
        while (dialog.y < 10) {
            dialog.y++;
            DialogManager.anchor.bottom++;
        }
        dialog.scroll = 0;
        dialog.margin = 10;
    }

    /**
     * The name and the definition's lines are followed by the current level's value, effect and
     * cost, or by a not-learned notice. Then the requirement and value of the next level are
     * added. Each "#" in valueTemplate is replaced by the level's value, and valueType 1 adds "%"
     * to the effect.
     */
    private void showComparison(ItemDef itemDef, EquipSlot current, EquipSlot next) {
        String info = new StringBuffer("|0|").append(itemDef.name).toString();
        for (int i = 0; i < itemDef.lines.length; i++) {
            info = new StringBuffer(String.valueOf(info)).append("\n|4|").append(itemDef.lines[i]).toString();
        }
        info = new StringBuffer(String.valueOf(info)).append("\n--").toString();
        // A null current means the entry is not learned yet. next holds the next level and
        // is read in every branch except the max-level one, so it must be non-null there.
        if (current != null) {
            info = new StringBuffer(String.valueOf(info)).append("\n|2|").append(Strings.currentLevelLabel).append(": ").append(current.level).toString();
            info = new StringBuffer(String.valueOf(info)).append("\n|5|").append(Currency.replace(itemDef.valueTemplate, "#", new StringBuffer(String.valueOf(current.value)).toString())).toString();
            info = new StringBuffer(String.valueOf(info)).append("\n|5|").append(Strings.effectLabel).append(current.bonus).append(itemDef.valueType == 1 ? "%" : "").toString();
            info = new StringBuffer(String.valueOf(info)).append("\n|5|").append(Strings.costLabel).append(": ").append(current.cost).append(Strings.costUnit).toString();
            info = new StringBuffer(String.valueOf(info)).append("\n--").toString();
            // At maxLevel, next is never read.
            if (current.level == itemDef.maxLevel) {
                info = new StringBuffer(String.valueOf(info)).append("\n|0|").append(Strings.maxLevelReached).toString();
            } else {
                info = new StringBuffer(String.valueOf(info)).append("\n|1|").append(Strings.nextLevelPrefix).append(Utils.toText(next.requirement)).append(" ").append(Strings.requirementSuffix).toString();
                info = new StringBuffer(String.valueOf(info)).append("\n|4|").append(Currency.replace(itemDef.valueTemplate, "#", new StringBuffer(String.valueOf(next.value)).toString())).toString();
            }
        } else {
            info = new StringBuffer(String.valueOf(info)).append("\n|2|").append(Strings.notLearned).toString();
            info = new StringBuffer(String.valueOf(info)).append("\n|1|").append(Strings.learnPrefix).append(Utils.toText(next.requirement)).append(" ").append(Strings.requirementSuffix).toString();
            info = new StringBuffer(String.valueOf(info)).append("\n|4|").append(Currency.replace(itemDef.valueTemplate, "#", new StringBuffer(String.valueOf(next.value)).toString())).toString();
            info = new StringBuffer(String.valueOf(info)).append("\n|4|").append(Strings.effectLabel).append(next.bonus).append(itemDef.valueType == 1 ? "%" : "").toString();
            info = new StringBuffer(String.valueOf(info)).append("\n|4|").append(Strings.costLabel).append(": ").append(next.cost).append(Strings.costUnit).toString();
        }
        // A comparison has no item, offsets or sprite, and iconId 0 marks that no icon is shown.
        this.selectedItem = null;
        this.clickOffsets = null;
        this.iconSprite = null;
        this.currentDialog = new Dialog();
        layoutDialog(this.currentDialog, info);
        this.iconId = 0;
    }

    /**
     * The description is wrapped here with the regular font to width - 60, then wrapped again by
     * layoutDialog with the small font. The level, power, capacity, a bonus line that is always ":
     * 0" and the formatted cooldown follow.
     */
    private void showUnitInfo(Currency currency) {
        String info = new StringBuffer("|0|").append(currency.name).toString();
        for (String line : TextRenderer.regular.wrap(currency.description, this.width - 60)) {
            info = new StringBuffer(String.valueOf(info)).append("\n|2|").append(line).toString();
        }
        info = new StringBuffer(String.valueOf(info)).append("\n--").toString();
        info = new StringBuffer(String.valueOf(new StringBuffer(String.valueOf(new StringBuffer(String.valueOf(new StringBuffer(String.valueOf(new StringBuffer(String.valueOf(new StringBuffer(String.valueOf(info)).append("\n|7|").append(Strings.levelLabel).append(": ").append(currency.level).toString())).append("\n|1|").append(Strings.powerLabel).append(": ").append(currency.power).toString())).append("\n|4|").append(Strings.capacityLabel).append(": ").append(currency.current).append("/").append(currency.maximum).toString())).append("\n|4|").append(Strings.bonusLabel).append(": 0").toString())).append("\n|4|").append(Strings.cooldownLabel).append(": ").append(Currency.formatTime(currency.cooldown)).toString())).toString();
        this.currentDialog = new Dialog();
        layoutDialog(this.currentDialog, info);
        // The icon is the first icon of the cached type, looked up by typeId cast to byte.
        // clickOffsets and iconSprite are not reset here.
        this.iconId = ItemTypeCache.get((byte) currency.typeId).icons[0];
        this.selectedItem = null;
    }

    /**
     * Does nothing unless listener is set and visible. Key 12 or a tap activates the OK button,
     * and key 13 or a tap activates the cancel button.
     */
    public final void update2() {
        if (this.listener != null && this.listener.visible) {
            if (!(this.listener.okButton == null || (!DialogManager.keyPressed[12] && !Metrics.isTapped(this.listener.okButton)) || this.listener.okButton == null)) {
                this.listener.okButton.activate();
            }
            if (!(this.listener.cancelButton == null || (!DialogManager.keyPressed[13] && !Metrics.isTapped(this.listener.cancelButton)) || this.listener.cancelButton == null)) {
                this.listener.cancelButton.activate();
            }
            // visible is checked again because an activated button may have hidden the listener.
            // pendingKey is set to zero after it is forwarded, so it is handled only once.
            if (this.listener.visible && DialogManager.pendingKey != 0) {
                this.listener.handleKey(DialogManager.pendingKey);
                DialogManager.pendingKey = 0;
            }
            // Key and pointer state are released after handling while the listener is visible.
            DialogManager.releaseKeys();
            DialogManager.releasePointer();
            return;
        }
    }

    /**
     * Prepares the view to be shown again: it places the close button, clears the focused dialog
     * and effects, restarts the 20-tick cooldown, sets active and clears closing.
     */
    public final void reset2() {
        if (DialogManager.fixedLayout) {
            this.closeButton.x = 156;
            this.closeButton.y = 3;
        } else {
            // Without a fixed layout, the button sits 19 pixels in from the bottom-right corner,
            // so a 240x320 screen puts it at 221,301.
            this.closeButton.x = DialogManager.screenWidth - 19;
            this.closeButton.y = DialogManager.screenHeight - 19;
        }
        this.closeButton.pressed = false;
        Dialog.focused = null;
        Effects.clear();
        this.cooldownTicks = 20;
        this.active = true;
        this.closing = false;
        Clock.reset();
    }
}
