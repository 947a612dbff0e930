/*
 * Draws the top info headers (client title, player name and progress, region and location,
 * HP/MP/level/experience), a scrollable region map with the player's marker and location labels,
 * and a quest panel of steps and rewards, and handles leaving the screen. The drawing methods read
 * the GameState, GameState2 and Battle singletons together with this object's panel rectangle, map
 * scroll and pointer or touch fields. drawQuest counts the lines it draws and builds questScroller
 * from that count the first time it runs. closeScreen and goBack share the same cleanup, while
 * goBack also routes back to a parent, item or quest view chosen by screen.
 */
package app.ui2;

import javax.microedition.lcdui.Image;

// Screen controller: info headers, the region map, the quest panel and closing the screen.
public final class ItemListView implements Drawable {
    public boolean active;
    public int offsetX;
    int selection;
    public int scroll;
    /**
     * drawMap translates the graphics by the negative of mapScrollX and mapScrollY, so raising
     * them shifts the map image left or up inside the panel.
     */
    private int mapScrollX;
    private int mapScrollY;
    public static Image cursorImage;
    private static Image mapImage;
    public ItemList combineList = new ItemList("vItemCombine");
    public int mode;
    public boolean visible;
    private boolean requestSent;
    public String text;
    public PendingAction request;
    public static String message;
    public static short selectedId;
    public static Image iconImage;
    private Notice notice = new Notice(Strings.defaultNotice, 0);
    public int screen;
    public String[] lines;
    public String[] labels;
    public static String[] names;
    public static int total;
    public String[][] rows;
    public int[] values;
    public String[][][] pages;
    /**
     * Indexed by region and then by spot, this holds a location id; mapLocationX and mapLocationY
     * hold that spot's pixel offset from panelX and panelY.
     */
    private static int[][] mapLocations;
    private static int[][] mapLocationX;
    private static int[][] mapLocationY;
    public ItemList itemList;
    private boolean loaded;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    /**
     * While this is positive, closeScreen and goBack only reset closing and return, so the screen
     * stays open.
     */
    private int closeDelay;
    private boolean opened;
    public boolean editing;
    private int scrollOffset;
    private int scrollTarget;
    private boolean dragging;
    private boolean dragged;
    private int touchX;
    private int touchY;
    private int buttonState;
    /**
     * Created on the first drawQuest call and then kept, so its row count comes from the lines
     * counted on that first draw.
     */
    private Scroller questScroller;
    private static Image backgroundImage;
    public static String statusText;
    private int textX;
    private int textTop;
    /**
     * Counts title, step and reward lines drawn by drawQuest; it stays 0 when only the wrapped
     * hint is drawn.
     */
    private int lineCount;
    private int textY;
    /**
     * Pixel position of the player's sprite and location-name label on the map, in map coordinates
     * before scroll translation.
     */
    private int markerX;
    private int markerY;
    /**
     * Key-mode cursor position, tested against each spot's 30 by 30 box to choose which location
     * name to label.
     */
    private int pointerX;
    private int pointerY;
    /**
     * Together with GameState2 not being busy or locked, this decides whether drawQuest draws the
     * bottom button.
     */
    public static boolean showButton;
    private boolean closing;
    /**
     * For screens 3 and 14, true makes goBack close the screen instead of reopening the parent
     * view.
     */
    private boolean closeDirectly;

    /**
     * Four left-aligned lines at x 60, drawn at y 4, 16, 27 and 39: title with a fixed version
     * suffix, player name, server name, and account display name.
     */
    private static void drawAboutHeader(Graphics g) {
        Font.bold.drawString(g, new StringBuffer(String.valueOf(Strings.gameTitle)).append(" 1.5.3").toString(), 60, 4, 0, Font.boldShadow);
        Font.small.drawString(g, new StringBuffer(String.valueOf(Strings.nameLabel)).append(": ").append(GameState.getInstance().name).toString(), 60, 16, 0, Font.shadow);
        Font.small.drawString(g, new StringBuffer(String.valueOf(Strings.serverLabel)).append(" ").append(Servers.names[Servers.selected]).append(":").toString(),
                60, 27, 0, Font.shadow);
        // An empty display name is replaced by the noDisplayName string.
        Font.small.drawString(g, Game.session.account.displayName.equals("") ? Strings.noDisplayName : Game.session.account.displayName, 60, 39, 0, Font.shadow);
    }

    private void drawPlayerHeader(Graphics g) {
        drawPlayerInfo(g, GameState.getInstance());
    }

    private void drawPlayerInfo(Graphics g, GameState player) {
        // For premium players the name is prefixed with seven spaces, which leaves room for sprite
        // 5427 drawn just left of it at offsetX + 55.
        Font.bold.drawString(g, new StringBuffer(String.valueOf(GameState2.premium != 1 ? "" : "       ")).append(player.name).toString(), offsetX + 60, 4,
                0, Font.boldShadow);
        if (GameState2.premium == 1) {
            Sprites.draw(g, 5427, offsetX + 55, 4, 0, 0);
        }
        // The bar is drawn only when progressMax is positive, which also keeps the division below
        // from dividing by zero.
        if (player.progressMax > 0) {
            Font.small.drawString(g, Strings.progressLabel, offsetX + 60, 16, 0, Font.shadow);
            g.drawImage(GameState2.barBack, offsetX + 95, 19, 0);
            // Fill width scales the fill image's width by progress over max. For example, progress
            // 30 of 120 with an 80-pixel image gives 30 * 80 / 120 = 20 pixels.
            int fillWidth = player.progress * Graphics.imageWidth(GameState2.barFill) / player.progressMax;
            g.setClip(offsetX + 95, 19, fillWidth, 20);
            g.drawImage(GameState2.barFill, offsetX + 95, 19, 0);
        }
        // Restores a full-screen clip even when no bar was drawn; otherwise the bar's narrow clip
        // would hide the text lines below.
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        // The alias or title line appears only for a positive account id; the id line below is
        // always drawn.
        if (player.accountId > 0L) {
            Font.small.drawString(g, player.hasAlias ? player.getAlias() : player.title, offsetX + 60, 27, 0, Font.shadow);
        }
        Font.small.drawString(g, new StringBuffer(String.valueOf(Strings.idLabel)).append(": ").append(Texts.format(player.accountId)).toString(), offsetX + 60, 38, 0,
                Font.shadow);
    }

    /**
     * Returns -1 for a null item, or for an item that reports amounts but has no array; returns 0
     * for an item without amounts. Otherwise it returns the first amount minus the first amount of
     * the first inventory item with the same kind typeId, or the whole amount when none is owned.
     * For example, 500 offered against 200 owned gives 300.
     */
    public static int itemAmountDifference(Item item) {
        if (item == null) {
            return -1;
        }
        if (item.hasAmounts()) {
            if (item.amounts == null) {
                return -1;
            }
            // kinds 22 and 23 are counted as special kinds 6 and 7, scaled by 1000
            Amount amount = item.amounts[0];
            // This rewrites the item's own first Amount in place, so the caller's item keeps the
            // new kind and the multiplied value.
            if (amount.kind.id == 22) {
                amount.kind = GameState2.getInstance().specialKinds[6];
                amount.value *= 1000;
            }
            if (amount.kind.id == 23) {
                amount.kind = GameState2.getInstance().specialKinds[7];
                amount.value *= 1000;
            }
            Item owned = null;
            for (int i = 0; i < GameState.getInstance().inventory.length; i++) {
                Item other = GameState.getInstance().inventory[i];
                if (amount.kind.id == 22) {
                    amount.kind = GameState2.getInstance().specialKinds[6];
                    amount.value *= 1000;
                }
                if (amount.kind.id == 23) {
                    amount.kind = GameState2.getInstance().specialKinds[7];
                    amount.value *= 1000;
                }
                // The first inventory slot with amounts and the same typeId wins; later matches
                // are ignored.
                if (other != null && other.amounts != null && other.kind.typeId == item.kind.typeId) {
                    owned = other;
                    break;
                }
            }
            // When nothing matching is owned, pending input is cleared before the full amount is
            // returned.
            if (owned == null) {
                Input.clear();
                return amount.value;
            }
            int difference;
            if (owned != null && owned.amounts != null) {
                difference = amount.value - owned.amounts[0].value;
            } else {
                difference = amount.value;
            }
            return difference;
        }
        return 0;
    }

    /**
     * Region name in bold at y 4, then the location name, then a location label and the current
     * location name or an unknown-location text.
     */
    private static void drawLocationHeader(Graphics g) {
        Font.bold.drawString(g, Strings.regionNames[Battle.region], 60, 4, 0);
        String floor = "";
        // Only location ids 135 through 138 get the floor prefix and Battle.floor appended; every
        // other id gets an empty suffix.
        if (Battle.locationId >= 135 && Battle.locationId <= 138) {
            floor = new StringBuffer(" ").append(Strings.floorPrefix).append(Battle.floor).toString();
        }
        Font.small.drawString(g, new StringBuffer(String.valueOf(Battle.locationName)).append(floor).toString(), 60, 16, 0);
        Font.bold.drawString(g, new StringBuffer(String.valueOf(Strings.locationLabel)).append(": ").toString(), 60, 27, 0);
        // The location index is bounds-checked against locationNames; any value outside the array
        // shows Strings.unknownLocation instead.
        if (GameState2.getLocation() >= 0 && GameState2.getLocation() <= Battle.locationNames.length - 1) {
            Font.small.drawString(g, Battle.locationNames[GameState2.getLocation()], 60, 38, 0);
            return;
        }
        Font.small.drawString(g, Strings.unknownLocation, 60, 38, 0);
    }

    /**
     * Four status lines at x offsetX + 60 and y 2, 14, 26 and 38: HP, MP, level, and experience
     * with its percent.
     */
    private void drawStatsHeader(Graphics g) {
        Font.small.drawString(g,
                new StringBuffer(String.valueOf(Strings.hpLabel)).append(": ").append(GameState.getInstance().hp).append(" / ").append(GameState.getInstance().maxHp)
                .toString(), offsetX + 60, 2, 0, Font.shadow);
        Font.small.drawString(g,
                new StringBuffer(String.valueOf(Strings.mpLabel)).append(": ").append(GameState.getInstance().mp).append(" / ").append(GameState.getInstance().maxMp)
                .toString(), offsetX + 60, 14, 0, Font.shadow);
        Font.small.drawString(g, new StringBuffer(String.valueOf(Strings.levelLabel)).append(": ").append(GameState.getInstance().level).toString(), offsetX + 60, 26, 0,
                Font.shadow);
        Font.small.drawString(g,
                new StringBuffer(String.valueOf(Strings.expLabel)).append(": ").append(GameState.getInstance().exp).append(", ").append(Strings.expPercentLabel)
                .append(": ").append(GameState.getInstance().expPercent).append("%").toString(), offsetX + 60, 38, 0, Font.shadow);
    }

    /**
     * Clipped to the panel and translated by the map scroll, so the map image, the player marker
     * and the spot labels all move together.
     */
    private void drawMap(Graphics g) {
        g.setClip(panelX, panelY, panelWidth, panelHeight);
        g.translate(-mapScrollX, -mapScrollY);
        g.drawImage(mapImage, panelX, panelY, 0);
        int characterType = GameState.getInstance().characterType;
        Sprites.draw(g, GameState2.characterSprites[characterType].frames[GameState.animFrames[0][0][0]].id, this.markerX, markerY + 5, 0, 3);
        // The label anchor is 2 by default and becomes 0 at or left of x 40 and 1 at or right of x
        // 220.
        int anchor = 2;
        if (this.markerX <= 40) {
            anchor = 0;
        }
        if (this.markerX >= 220) {
            anchor = 1;
        }
        Font.small.drawString(g, Battle.locationName, this.markerX, markerY - 12, anchor, Font.shadow);
        int current = -1;
        if (GameState2.getLocation() != -1) {
            // Looks for the spot on the current region's map whose location id equals the player's
            // current location.
            for (int spot = 0; spot < mapLocations[Battle.region].length; spot++) {
                if (mapLocations[Battle.region][spot] == GameState2.getLocation()) {
                    current = spot;
                    break;
                }
                // falls back to spot 4 when the location is not on this map
                current = 4;
            }
            // Drawing the marker only when tick % 4 is nonzero shows it on three ticks out of
            // four, so it blinks.
            if (Game.tick % 4 > 0) {
                g.drawImage(Icons.marker, panelX + mapLocationX[Battle.region][current], panelY + mapLocationY[Battle.region][current], 3);
            }
        }
        // In key mode the cursor is drawn at the pointer, and the first spot whose 30 by 30 box
        // contains the pointer gets its name label.
        if (!Game.touchMode) {
            g.drawImage(cursorImage, pointerX, pointerY, Anchor.TOP_RIGHT);
            for (int spot = 0; spot < mapLocationX[Battle.region].length; spot++) {
                int spotX = mapLocationX[Battle.region][spot] + panelX;
                int spotY = mapLocationY[Battle.region][spot] + panelY;
                if (Input.inRect(spotX - 15, spotY - 15, 30, 30, pointerX, pointerY)) {
                    int labelAnchor = 2;
                    if (spotX <= 20) {
                        labelAnchor = 0;
                    }
                    if (spotX >= 220) {
                        labelAnchor = 1;
                    }
                    Font.small.drawString(g, Battle.locationNames[mapLocations[Battle.region][spot]], spotX, spotY - 12, labelAnchor, Font.shadow);
                    break;
                }
            }
        } else if (!dragged) {
            for (int spot = 0; spot < mapLocationX[Battle.region].length; spot++) {
                int spotX = mapLocationX[Battle.region][spot] + panelX;
                int spotY = mapLocationY[Battle.region][spot] + panelY;
                if (Input.inRect(spotX - 15, spotY - 15, 30, 30, touchX, touchY)) {
                    int labelAnchor = 2;
                    if (spotX <= 30) {
                        labelAnchor = 0;
                    }
                    if (spotX >= 220) {
                        labelAnchor = 1;
                    }
                    g.drawImage(cursorImage, spotX, spotY, Anchor.TOP_RIGHT);
                    Font.small.drawString(g, Battle.locationNames[mapLocations[Battle.region][spot]], spotX, spotY - 12, labelAnchor, Font.shadow);
                    break;
                }
            }
        }
        // Removes the whole translation so the edge arrows below are placed in screen coordinates
        // rather than map coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // arrows toward the current location when it lies outside the visible part
        if (current != -1) {
            if (mapLocationX[Battle.region][current] + panelX < mapScrollX) {
                g.drawRegion(Skin.arrows, 0, 0, 9, 6, 5, panelX + 5, panelY + panelHeight / 2 - 4, 0);
            }
            if (mapScrollX + panelWidth < mapLocationX[Battle.region][current] + panelX) {
                g.drawRegion(Skin.arrows, 0, 0, 9, 6, 6, panelX + panelWidth - 5, panelY + panelHeight / 2 - 4, Anchor.TOP_RIGHT);
            }
            if (mapLocationY[Battle.region][current] < mapScrollY) {
                g.drawRegion(Skin.arrows, 0, 0, 9, 6, 1, panelX + panelWidth / 2, panelY + 5, Anchor.TOP_CENTER);
            }
            if (mapLocationY[Battle.region][current] > mapScrollY + panelHeight) {
                g.drawRegion(Skin.arrows, 0, 0, 9, 6, 0, panelX + panelWidth / 2, panelY + panelHeight - 5, Anchor.BOTTOM_CENTER);
            }
        }
    }

    private void drawQuest(Graphics g) {
        // The button sits 20 pixels above the panel bottom on screens taller than 300 pixels, and
        // 15 pixels above it otherwise.
        int buttonMargin = Game.screenHeight > 300 ? 20 : 15;
        if (showButton) {
            GameState2.getInstance();
            if (!GameState2.isBusy()) {
                GameState2.getInstance();
                if (!GameState2.isLocked()) {
                    g.drawImage(buttonState == 1 ? GameState2.buttonPressed : GameState2.buttonNormal, panelX + panelWidth / 2, panelY + panelHeight - buttonMargin, 3);
                    Font.boldShadow.drawString(g, Strings.buttonLabel, panelX + panelWidth / 2, panelY + panelHeight - (buttonMargin + 5), 2);
                }
            }
        }
        this.textX = panelX + 5;
        textTop = panelY + 14;
        textY = textTop;
        // The clip leaves out the bottom 35 pixels of the panel, so scrolled text never covers the
        // button area.
        g.setClip(panelX, panelY, panelWidth, panelHeight - 35);
        // Up and down arrows show when the scroller can move in that direction, and the text is
        // then shifted up by the scroll offset.
        if (questScroller != null) {
            if (questScroller.offset > 0) {
                g.drawRegion(Skin.arrows, 0, 0, 9, 6, 1, panelX + panelWidth - 12, panelY + 3, 0);
            }
            if (questScroller.offset < questScroller.maxOffset) {
                g.drawRegion(Skin.arrows, 0, 0, 9, 6, 0, panelX + panelWidth - 12, panelY + panelHeight - 45, 0);
            }
            g.translate(0, -questScroller.offset);
        }
        lineCount = 0;
        // only the first open step is highlighted, later open steps show "- ..."
        boolean highlighted = false;
        if (GameState.getInstance().quest != null) {
            for (int line = 0; line < GameState.getInstance().quest.titleLines.length; line++) {
                Font.shadow.drawString(g, GameState.getInstance().quest.titleLines[line], panelX + panelWidth / 2, textY - 5 + line * 12, 2);
                lineCount++;
            }
            // Each title line past the first moves the step list down by another 12 pixels.
            textY += (GameState.getInstance().quest.titleLines.length - 1) * 12;
            // Remembers the last non-null step, whose text is repeated for empty step slots at or
            // after the current step.
            int lastStep = 0;
            for (int step = 0; step < GameState.getInstance().quest.steps.length; step++) {
                if (GameState.getInstance().quest.steps[step] != null) {
                    lastStep = step;
                    String stepText = new StringBuffer("- ").append(GameState.getInstance().quest.steps[step]).toString();
                    // A target of -1 means the step has no count; a target of 1 adds no count text
                    // to the step.
                    if (GameState.getInstance().quest.stepTargets[step] != -1) {
                        // The current step shows "(progress/target)", for example "(3/5)". It is
                        // drawn in the completed font once progress equals the target, and
                        // otherwise as the active line.
                        if (GameState.getInstance().quest.currentStep == step) {
                            if (GameState.getInstance().quest.stepTargets[step] != 1) {
                                stepText = new StringBuffer(String.valueOf(stepText)).append(" (").append(GameState.getInstance().quest.progress).append("/")
                                        .append(GameState.getInstance().quest.stepTargets[step]).append(")").toString();
                            }
                            if (GameState.getInstance().quest.progress != GameState.getInstance().quest.stepTargets[step]) {
                                Font font = Font.shadow;
                                if (!highlighted) {
                                    highlighted = true;
                                    // The x offset wobbles only when tick % 20 is above 10, adding
                                    // tick % 4 / 2, which is 0 or 1. Tick 15 gives 15 % 4 = 3, so
                                    // 1 pixel; tick 13 gives 1 / 2 = 0.
                                    Font.active.drawString(g, stepText, this.textX + 5 + (Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0),
                                            textY += 12, 0);
                                } else {
                                    font.drawString(g, "- ...", this.textX + 5 + (font == Font.active && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0),
                                            textY += 12, 0);
                                }
                            } else {
                                Font.completed.drawString(g, stepText, this.textX + 5, textY += 12, 0);
                            }
                        } else if (GameState.getInstance().quest.currentStep <= step) {
                            if (GameState.getInstance().quest.stepTargets[step] != 1) {
                                stepText = new StringBuffer(String.valueOf(stepText)).append(" 0/").append(GameState.getInstance().quest.stepTargets[step])
                                        .toString();
                            }
                            Font font = Font.shadow;
                            if (!highlighted) {
                                highlighted = true;
                                Font.active.drawString(g, stepText, this.textX + 5 + (Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0),
                                        textY += 12, 0);
                            } else {
                                font.drawString(g, "- ...", this.textX + 5 + (font == Font.active && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0),
                                        textY += 12, 0);
                            }
                        } else {
                            if (GameState.getInstance().quest.stepTargets[step] != 1) {
                                stepText = new StringBuffer(String.valueOf(stepText)).append(" (").append(GameState.getInstance().quest.stepTargets[step])
                                        .append("/").append(GameState.getInstance().quest.stepTargets[step]).append(")").toString();
                            }
                            Font.muted.drawString(g, stepText, this.textX + 5, textY += 12, 0);
                        }
                    } else if (GameState.getInstance().quest.currentStep > step) {
                        Font.muted.drawString(g, stepText, this.textX + 5, textY += 12, 0);
                    } else {
                        Font font = Font.shadow;
                        if (!highlighted) {
                            highlighted = true;
                            Font.active.drawString(g, stepText, this.textX + 5 + (Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0),
                                    textY += 12, 0);
                        } else {
                            font.drawString(g, "- ...", this.textX + 5 + (font == Font.active && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0),
                                    textY += 12, 0);
                        }
                    }
                    lineCount++;
                } else if (GameState.getInstance().quest.currentStep <= step) {
                    String stepText = new StringBuffer("- ").append(GameState.getInstance().quest.steps[lastStep]).toString();
                    Font font = Font.shadow;
                    if (!highlighted) {
                        highlighted = true;
                        font = Font.active;
                    }
                    font.drawString(g, stepText, this.textX + 5 + (font == Font.active && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0), textY += 12, 0);
                    lineCount++;
                }
            }
            // Adds a 5-pixel gap before the reward lines.
            textY += 5;
            for (int line = 0; line < GameState.getInstance().quest.rewardLines.length; line++) {
                Font.accent.drawString(g, GameState.getInstance().quest.rewardLines[line], this.textX + 5, textY += 12, 0);
                lineCount++;
            }
        } else {
            GameState2.getInstance();
            int location = GameState2.getLocation();
            GameState2.getInstance();
            byte faction = GameState2.getFaction();
            String hint;
            // A location or faction of -3 selects the fourth template string as the hint.
            if (location != -3 && faction != -3) {
                if (GameState.getInstance().quest == null && GameState.getInstance().savedState == 9 && GameState.getInstance().currentTask.type == 0) {
                    hint = Strings.questHint;
                } else {
                    // Any other negative location or faction returns before questScroller is
                    // created, so a later draw creates it.
                    if (faction < 0 || location < 0) {
                        return;
                    }
                    hint = new StringBuffer(String.valueOf(Strings.questTemplate[0])).append(Factions.all[faction].name).append(Strings.questTemplate[1]).append(Battle.locationNames[location])
                            .append(Strings.questTemplate[2]).toString();
                }
            } else {
                hint = Strings.questTemplate[3];
            }
            // The hint is wrapped to 150 pixels; its first line is placed at textTop, and each
            // later line goes 12 pixels below the one before.
            String[] wrapped = Font.muted.wrap(hint, 150);
            for (int line = 0; line < wrapped.length; line++) {
                if (line == 0) {
                    Font.muted.drawString(g, wrapped[line], this.textX + 5, textY = textTop, 0);
                } else {
                    Font.muted.drawString(g, wrapped[line], this.textX + 5, textY += 12, 0);
                }
            }
        }
        // Created only once, using this draw's lineCount and 12-pixel rows, over a height of
        // panelHeight minus the button margin minus 40.
        if (questScroller == null) {
            questScroller = new Scroller();
            questScroller.init(lineCount, 12, panelX, panelY, panelWidth, panelHeight - buttonMargin - 40);
        }
    }

    /**
     * Cancels the close while closeDelay is positive. Otherwise it clears input, overlays and the
     * cached map, resets scrolling, marks the view inactive and sets closing.
     */
    public final void closeScreen() {
        if (closeDelay > 0) {
            closing = false;
            return;
        }
        // A finished request on screen 13 is dropped, and unless requestSent is set, a request of
        // type 3 is sent when leaving screen 13.
        if (request != null && screen == 13 && request.finished) {
            request = null;
        }
        if (screen == 13 && !requestSent) {
            Requests.getInstance().send((byte) 3, -1, (byte) -1, -1);
        }
        Input.clear();
        Overlay.clear();
        GameState2.redraw = true;
        Battle.selectedTarget = -1;
        // Releasing the static map image before System.gc lets that memory be reclaimed; drawMap
        // needs the image loaded again before its next draw.
        mapImage = null;
        System.gc();
        opened = false;
        closing = true;
        Texts.clearCache();
        Game.popup = null;
        Game.resetKeys();
        Game.clearInput();
        scrollTarget = 0;
        scrollOffset = 0;
        dragging = false;
        active = false;
        // When the player has no HP or is in state 14 or 5 and revive is enabled, a revive notice
        // is posted and hp is forced to 0.
        if ((GameState.getInstance().hp <= 0 || GameState.getInstance().state == 14 || GameState.getInstance().state == 5) && GameState.getInstance().reviveEnabled) {
            Notice reviveNotice = new Notice(Strings.reviveMessages[0], 11038, GameState2.getInstance());
            GameState2.getInstance().notice = reviveNotice;
            GameState.getInstance().hp = 0;
        }
    }

    /**
     * Does the same cleanup as closeScreen, plus a close request for screen 15. Unlike
     * closeScreen, it does not clear Input or reset active, and it may reopen another view instead
     * of closing.
     */
    public final void goBack() {
        if (closeDelay > 0) {
            closing = false;
            return;
        }
        if (request != null && screen == 13 && request.finished) {
            request = null;
        }
        if (screen == 13 && !requestSent) {
            Requests.getInstance().send((byte) 3, -1, (byte) -1, -1);
        }
        if (screen == 15) {
            Requests.getInstance().sendClose(-1);
        }
        Overlay.clear();
        GameState2.redraw = true;
        Battle.selectedTarget = -1;
        mapImage = null;
        System.gc();
        opened = false;
        // Screens 4, 18 to 21, and 3 or 14 without closeDirectly reopen the parent and reset
        // selection and scroll. Screen 23 reopens the parent without resetting them, 24 reopens
        // the quest, and 8, 11 and 16 reopen the item list. Every other screen closes.
        if (screen != 4) {
            if (screen == 24) {
                reopenQuest();
            } else if (screen == 23) {
                reopenParent();
            } else if (screen != 3 && screen != 14) {
                if (screen != 18 && screen != 19 && screen != 20 && screen != 21) {
                    if (screen != 8 && screen != 11 && screen != 16) {
                        closing = true;
                    } else {
                        reopenItems();
                        selection = 0;
                        scroll = 0;
                    }
                } else {
                    reopenParent();
                    selection = 0;
                    scroll = 0;
                }
            } else if (closeDirectly) {
                closing = true;
            } else {
                reopenParent();
                selection = 0;
                scroll = 0;
            }
        } else {
            reopenParent();
            selection = 0;
            scroll = 0;
        }
        Texts.clearCache();
        Game.popup = null;
        Game.resetKeys();
        Game.clearInput();
        scrollTarget = 0;
        scrollOffset = 0;
        dragging = false;
        if ((GameState.getInstance().hp <= 0 || GameState.getInstance().state == 14 || GameState.getInstance().state == 5) && GameState.getInstance().reviveEnabled) {
            Notice reviveNotice = new Notice(Strings.reviveMessages[0], 11038, GameState2.getInstance());
            GameState2.getInstance().notice = reviveNotice;
            GameState.getInstance().hp = 0;
        }
    }
}
