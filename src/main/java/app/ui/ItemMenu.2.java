package app.ui;

import javax.microedition.lcdui.Image;

/**
 * Hover and detail boxes for items, action cards, slots, details and abilities. Each build method
 * replaces box with a new Dialog, so only one box is live at a time.
 */
public final class ItemMenu implements Drawable {
    public boolean active;
    public int panelX2;
    int mode;
    public static Image iconImage;
    public DetailInfo chatPanel;
    public static Image bgImage;
    public static Image frameImage;
    private Item selectedItem;
    public ItemList entries;
    public Button closeButton;
    public int panelWidth;
    public Dialog box;
    private int fallbackIcon;
    private int[] equipIds;
    private int openTicks;
    private boolean active3;
    private boolean dirty2;
    public static ItemList cachedEntries;
    private GameState dialogTarget;
    public int activeState;

    private void buildItemText(Item item) {
        this.box = new Dialog();
        String header = "";
        // The class line appears only when the item is meant for another class. requiredClass
        // values other than 0, 1 and 2 add no header.
        if (item.type.requiredClass != GameState.getInstance().playerClass) {
            if (item.type.requiredClass == 0) {
                header = new StringBuffer(String.valueOf(header)).append("\n|7|1|").append(Strings.firstClassName).toString();
            } else if (item.type.requiredClass == 1) {
                header = new StringBuffer(String.valueOf(header)).append("\n|7|1|").append(Strings.secondClassName).toString();
            } else if (item.type.requiredClass == 2) {
                header = new StringBuffer(String.valueOf(header)).append("\n|7|1|").append(Strings.thirdClassName).toString();
            }
        }
        // attribute 72 is shown as " [+n]" after the item name
        String plusText = "";
        if (item.attributes != null) {
            for (int i = 0; i < item.attributes.length; i++) {
                // If attribute 72 occurs more than once, the last value is the one shown.
                if (item.attributes[i].def.id == 72) {
                    plusText = new StringBuffer(" [+").append(item.attributes[i].value).append("]").toString();
                }
            }
        }
        String text = new StringBuffer(String.valueOf(header)).append("|0|1|").append(item.type.name).append(plusText).toString();
        if (item.attributes != null) {
            for (int i2 = 0; i2 < item.attributes.length; i2++) {
                if (item.attributes[i2].def.key.startsWith("$")) {
                    // "$" attributes are switches: the value picks the line colour
                    String stateLine = item.attributes[i2].describeState();
                    // Switch values other than 0 or 1 add no line.
                    if (item.attributes[i2].value == 1) {
                        text = new StringBuffer(String.valueOf(text)).append("\n|1|1|").append(stateLine).toString();
                    }
                    if (item.attributes[i2].value == 0) {
                        text = new StringBuffer(String.valueOf(text)).append("\n|0|1|").append(stateLine).toString();
                    }
                } else {
                    String line = item.attributes[i2].describe();
                    // Empty descriptions and attribute 72, already in the title, are skipped.
                    if (!line.equals("") && item.attributes[i2].def.id != 72) {
                        // Attributes 102 and 107 only set star slots on the box and add no text.
                        // Their values are cut to a byte.
                        if (item.attributes[i2].def.id == 102) {
                            this.box.starSlot = (byte) item.attributes[i2].value;
                            new StringBuffer("STAR SLOT= ").append(this.box.starSlot);
                            HitTester.trace();
                        } else if (item.attributes[i2].def.id == 107) {
                            this.box.extraStarSlot = (byte) item.attributes[i2].value;
                            new StringBuffer("STAR SLOT= ").append(this.box.extraStarSlot);
                            HitTester.trace();
                        } else {
                            text = new StringBuffer(String.valueOf(text)).append("\n|1|1|").append(line).toString();
                        }
                    }
                }
            }
        }
        // This reads selectedItem, not the item argument, so selectedItem must be non-null before
        // this method runs.
        if (this.selectedItem.type.requiredLevel > 1) {
            String levelText = new StringBuffer(String.valueOf(Strings.requiredLevelLabel)).append(": ").append(this.selectedItem.type.requiredLevel).toString();
            if (this.selectedItem.type.requiredLevel > GameState.getInstance().level) {
                text = new StringBuffer(String.valueOf(text)).append("\n|3|1|").append(levelText).toString();
                text = new StringBuffer(String.valueOf(text)).append("\n|3|1|").append(Strings.playerLevelLabel).append(": ").append(GameState.getInstance().level).toString();
            } else {
                text = new StringBuffer(String.valueOf(text)).append("\n|6|1|").append(levelText).toString();
            }
        } else {
            // An empty line stands in for the level line when no level is required.
            text = new StringBuffer(String.valueOf(text)).append("\n|6|1|").toString();
        }
        // The bonus is worked out and stored on the selected item as part of building its text.
        this.selectedItem.bonus = getItemBonus(this.selectedItem);
        text = new StringBuffer(String.valueOf(text)).append("\n--").toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|6|").append(item.type.description).toString();
        // This adds two blank lines, 24 pixels more height, when a second star slot is set.
        if (this.box.extraStarSlot > 0) {
            text = new StringBuffer(String.valueOf(text)).append("\n\n").toString();
        }
        layoutBox(this.box, text);
        this.fallbackIcon = item.type.icon;
        // Previews from other kinds of box are cleared so they do not carry over.
        this.equipIds = null;
        this.dialogTarget = null;
    }

    /**
     * Every box is 160 wide, so text wraps at 150. Height is 15 - padding + 12 per line + 10;
     * three lines give 15 - 7 + 36 + 10 = 54.
     */
    private void layoutBox(Dialog dialog, String str) {
        dialog.width = 160;
        dialog.x = 3 + this.panelX2;
        dialog.lines = Font.textFont.wrap(str, dialog.width - 10);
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

    private void buildCardText(ListEntry listEntry) {
        Action action;
        this.box = new Dialog();
        String text = new StringBuffer("|0|").append(listEntry.title).toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|1|").append(Action.gradeName(listEntry.grade)).toString();
        int i = 0;
        // Linear search for the action whose id matches the card. Every entry must be an Action or
        // the cast fails. With no match, the stat lines are left out and equipIds keeps its
        // earlier value.
        while (i < this.entries.size()) {
            action = (Action) this.entries.elementAt(i);
            if (listEntry.actionId != action.id) {
                i++;
                continue;
            }
            text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(Strings.ratingLabel).append(": ").append(action.rating).toString();
            text = new StringBuffer(String.valueOf(text)).append("\n|5|").append(Strings.primaryBonusLabel).append(": ").append(action.primaryBonus).append(Strings.bonusUnit).toString();
            text = new StringBuffer(String.valueOf(text)).append("\n|5|").append(Strings.secondaryBonusLabel).append(": ").append(action.secondaryBonus).append(Strings.bonusUnit).toString();
            this.equipIds = new int[]{action.modelId, action.colorId, action.variantId};
            break;
        }
        text = new StringBuffer(String.valueOf(text)).append("\n--").toString();
        for (int i2 = 0; i2 < listEntry.lines.length; i2++) {
            text = new StringBuffer(String.valueOf(text)).append("\n").append(listEntry.lines[i2]).toString();
        }
        // Only kind 1 cards show a count as count/countMax.
        if (listEntry.kind == 1) {
            text = new StringBuffer(String.valueOf(text)).append("\n|6|").append(Strings.countLabel).append(" ").append(listEntry.count).append("/").append(listEntry.countMax).toString();
        }
        layoutBox(this.box, text);
        this.dialogTarget = null;
    }

    private void buildSlotText(Action action) {
        String text = new StringBuffer("|0|1|").append(action.name).toString();
        // Grades other than 0, 1 and 2 keep colour 2.
        String gradeColor = "\n|2|1|";
        if (action.grade == 0) {
            gradeColor = "\n|7|1|";
        }
        if (action.grade == 1) {
            gradeColor = "\n|1|1|";
        }
        if (action.grade == 2) {
            gradeColor = "\n|0|1|";
        }
        text = new StringBuffer(String.valueOf(text)).append(gradeColor).append(Action.gradeName(action.grade)).toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|2|1|").append(Strings.levelLabel).append(": ").append(action.level).toString();
        text = new StringBuffer(String.valueOf(text)).append("\n--").toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|5|").append(Strings.primaryBonusLabel).append(": ").append(action.primaryBonus).append(Strings.bonusUnit).toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|5|").append(Strings.secondaryBonusLabel).append(": ").append(action.secondaryBonus).append(Strings.bonusUnit).toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(Strings.ratingLabel).append(": ").append(action.rating).toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|6|").append(Strings.costLabel).append(": ").append(action.cost).toString();
        this.box = new Dialog();
        layoutBox(this.box, text);
        this.equipIds = new int[]{action.modelId, action.colorId, action.variantId};
        this.selectedItem = null;
        this.dialogTarget = null;
    }

    private void buildDetailText(NumberFormat detail) {
        String text = new StringBuffer("|0|").append(detail.title).toString();
        // This pre-wraps the description with the small font. layoutBox then wraps the whole text
        // again with the text font at 150.
        String[] wrapped = Font.smallFont.wrap(detail.description, this.panelWidth - 60);
        for (int i = 0; i < wrapped.length; i++) {
            text = new StringBuffer(String.valueOf(text)).append("\n|2|").append(wrapped[i]).toString();
        }
        text = new StringBuffer(String.valueOf(text)).append("\n--").toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|7|").append(Strings.minLevelLabel).append(": ").append(detail.minLevel).toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|1|").append(Strings.rewardLabel).append(": ").append(detail.reward).toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(Strings.progressLabel).append(": ").append(detail.progress).append("/").append(detail.goal).toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(Strings.pendingLabel).append(": 0").toString();
        text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(Strings.amountLabel).append(": ").append(NumberFormat.format(detail.amount)).toString();
        this.box = new Dialog();
        layoutBox(this.box, text);
        // typeId is cut to a byte before lookup, and the type's first icon is shown.
        this.fallbackIcon = ItemTypeCache.get((byte) detail.typeId).icons[0];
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
                text = new StringBuffer(String.valueOf(text)).append("\n|1|").append(Strings.nextLevelPrefix).append(HitTester.formatLevel(candidate.requiredLevel)).append(" ").append(Strings.levelSuffix).toString();
                text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(NumberFormat.replace(ability.valueTemplate, "#", new StringBuffer().append(candidate.value).toString())).toString();
            }
        } else {
            text = new StringBuffer(String.valueOf(text)).append("\n|2|").append(Strings.notLearnedText).toString();
            text = new StringBuffer(String.valueOf(text)).append("\n|1|").append(Strings.learnLevelPrefix).append(HitTester.formatLevel(candidate.requiredLevel)).append(" ").append(Strings.levelSuffix).toString();
            text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(NumberFormat.replace(ability.valueTemplate, "#", new StringBuffer().append(candidate.value).toString())).toString();
            text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(Strings.bonusPrefix).append(candidate.bonus).append(ability.valueType == 1 ? "%" : "").toString();
            text = new StringBuffer(String.valueOf(text)).append("\n|4|").append(Strings.upgradeCostLabel).append(": ").append(candidate.cost).append(Strings.costUnit).toString();
        }
        this.selectedItem = null;
        this.equipIds = null;
        this.dialogTarget = null;
        this.box = new Dialog();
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
        Dialog.current = null;
        Overlay.clear();
        // The menu starts active with 20 open ticks. Any open dialog and overlay are dropped.
        this.openTicks = 20;
        this.active = true;
        this.dirty2 = false;
        Resources.reset();
    }

    public final void handleInput() {
        if (this.chatPanel != null && this.chatPanel.visible) {
            // Key 12 or a tap fires the left button, and key 13 or a tap fires the right button.
            if (this.chatPanel.leftButton != null && (Game.keys[12] || InputChecker.wasTapped(this.chatPanel.leftButton)) && this.chatPanel.leftButton != null) {
                this.chatPanel.leftButton.activate();
            }
            if (this.chatPanel.rightButton != null && (Game.keys[13] || InputChecker.wasTapped(this.chatPanel.rightButton)) && this.chatPanel.rightButton != null) {
                this.chatPanel.rightButton.activate();
            }
            // visible is checked again because a button action may have hidden the panel. A typed
            // key is passed on once and then consumed.
            if (this.chatPanel.visible && Game.pendingKey != 0) {
                this.chatPanel.handleKey(Game.pendingKey);
                Game.pendingKey = 0;
            }
            // While the panel is shown, all keys and the pointer are cleared, even when the panel
            // was just hidden, so nothing below reacts to them.
            Game.clearKeys();
            Game.clearPointer();
        }
    }
}
