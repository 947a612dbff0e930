package app.ui;

import javax.microedition.lcdui.Image;

/**
 * Panel that paints the scrollable region map with the destination marker and the quest or route
 * text. enterScreen and leaveScreen reset shared input, dialog and resource state.
 */
public final class ItemMenu implements Callback
{
    public boolean active;

    public int panelX2;

    public int cursor;

    int activeState;

    public int currentY;

    private int mapOffsetX;

    private int mapOffsetY;

    public static Image bgImage;

    private static Image backgroundImage;

    public ItemList combineButton = new ItemList("vItemCombine");

    public boolean isActive;

    private boolean closing;

    public String title;

    public ChatInput chatPanel;

    public static String caption;

    public static short flags;

    public static Image iconImage;

    private Button closeButton2 = new Button(Strings.menuButtonLabel, 0);

    public int actionType;

    public static String[] commandLabels;

    public static int count;

    public String[][] itemNames;

    public int[] counts;

    public String[][][] allLabels;

    private static int[][] mapIds;

    private static int[][] mapOffsetsX;

    private static int[][] grid;

    public ItemList bagList;

    private boolean flagSelected;

    public int panelX;

    public int panelY;

    public int panelWidth;

    public int viewHeight;

    private int closeTimer;

    private boolean active3;

    public boolean canBuy;

    private int dragFrames;

    private int dragAnchor;

    private boolean confirmPending;

    private boolean dragActive;

    private int dragX;

    private int dragY;

    private int hoverAction;

    private ScrollBar animator;

    private static Image buffIcon;

    public static String titleText;

    private int animTick;

    private int arrowY;

    private int arrowWidth;

    private int arrowDirection;

    private int mapCenterX;

    private int mapCenterY;

    private int mapTargetX;

    private int mapTargetY;

    public static boolean isPaused;

    private boolean dirty2;

    private boolean confirmed2;

    private void paintCombineSlots(Graphics g) {
        g.setClip(panelX, panelY, panelWidth, viewHeight);
        g.translate(-mapOffsetX, -mapOffsetY);

        g.drawImage(backgroundImage, panelX, panelY, 0);
        int charIndex = Player.getInstance().characterIndex;
        SpriteDrawer.draw(g, DialogHelper.spriteSets[charIndex].sprites[Player.appearance[0][0][0]].data, mapCenterX, mapCenterY + 5, 0, 3);
        int nameAnchor = 2;
        // Names with x at or below 40 or at or above 220 switch from anchor 2 to 0 or 1.
        if (mapCenterX <= 40) nameAnchor = 0;
        if (mapCenterX >= 220) nameAnchor = 1;
        Font.labelFont.drawOutlined(g, MapInfo.currentName, mapCenterX, mapCenterY - 12, nameAnchor, Font.normalFont);

        // Index of the current destination in this region; 4 when it is not listed here
        int currentButtonIndex = -1;
        if (DialogHelper.getDestinationId() != -1) {
            for (int i = 0; i < mapIds[MapInfo.regionIndex].length; i++) {
                if (mapIds[MapInfo.regionIndex][i] == DialogHelper.getDestinationId()) {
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
                g.drawImage(ImageAtlas.marker, panelX + mapOffsetsX[MapInfo.regionIndex][currentButtonIndex], panelY + grid[MapInfo.regionIndex][currentButtonIndex], 3);
            }
        }

        int bgColor;
        if (!Game.touchMode) {
            g.drawImage(bgImage, mapTargetX, mapTargetY, Colors.anchorSide);

            for (int i = 0; i < mapOffsetsX[MapInfo.regionIndex].length; i++) {
                int absX = mapOffsetsX[MapInfo.regionIndex][i] + panelX;
                int absY = grid[MapInfo.regionIndex][i] + panelY;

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
                    Font.labelFont.drawOutlined(g, MapInfo.placeNames[mapIds[MapInfo.regionIndex][i]], absX, absY - 12, bgColor, Font.normalFont);
                    break;
                }
            }
        } else if (!dragActive) {
            for (int i = 0; i < mapOffsetsX[MapInfo.regionIndex].length; i++) {
                int absX = mapOffsetsX[MapInfo.regionIndex][i] + panelX;
                int absY = grid[MapInfo.regionIndex][i] + panelY;

                if (HitTester.contains(absX - 15, absY - 15, 30, 30, dragX, dragY)) {
                    bgColor = 2;
                    if (absX <= 30) {
                        bgColor = 0;
                    }
                    if (absX >= 220) {
                        bgColor = 1;
                    }

                    g.drawImage(bgImage, absX, absY, Colors.anchorSide);
                    Font.labelFont.drawOutlined(g, MapInfo.placeNames[mapIds[MapInfo.regionIndex][i]], absX, absY - 12, bgColor, Font.normalFont);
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
            if (mapOffsetsX[MapInfo.regionIndex][currentButtonIndex] + panelX < mapOffsetX) {
                g.drawRegion(Monster.arrowSheet, 0, 0, 9, 6, 5, panelX + 5, panelY + viewHeight / 2 - 4, 0);
            }
            if (mapOffsetX + panelWidth < mapOffsetsX[MapInfo.regionIndex][currentButtonIndex] + panelX) {
                g.drawRegion(Monster.arrowSheet, 0, 0, 9, 6, 6, panelX + panelWidth - 5, panelY + viewHeight / 2 - 4, Colors.anchorSide);
            }
            if (grid[MapInfo.regionIndex][currentButtonIndex] < mapOffsetY) {
                g.drawRegion(Monster.arrowSheet, 0, 0, 9, 6, 1, panelX + panelWidth / 2, panelY + 5, Colors.anchorTop);
            }
            if (grid[MapInfo.regionIndex][currentButtonIndex] > mapOffsetY + viewHeight) {
                g.drawRegion(Monster.arrowSheet, 0, 0, 9, 6, 0, panelX + panelWidth / 2, panelY + viewHeight - 5, Colors.anchorBottom);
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
        if (isPaused) {
            DialogHelper.getInstance();
            if (!DialogHelper.isBusy()) {
                DialogHelper.getInstance();
                if (!DialogHelper.isLocked()) {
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
                        buttonImage = DialogHelper.pressedButtonImage;
                    } else {
                        target = graphics;
                        buttonX = panelX + panelWidth / 2;
                        buttonY = panelY + viewHeight - bottomMargin;
                        buttonImage = DialogHelper.buttonImage;
                    }
                    target.drawImage(buttonImage, buttonX, buttonY, 3);
                    Font.hintFont.drawString(graphics, Strings.buttonHint, panelX + panelWidth / 2, panelY + viewHeight - (bottomMargin + 5), 2);
                }
            }
        }

        // animTick is the left text x and arrowDirection is the running baseline. Each draw below
        // adds 12 before drawing, so lines sit 12 px apart, starting 12 below panelY + 14.
        animTick = panelX + 5;
        arrowY = arrowDirection = panelY + 14;
        // The clip leaves the bottom 35 px free for the button, so scrolled text cannot cover it.
        graphics.setClip(panelX, panelY, panelWidth, viewHeight - 35);

        // The arrows show only when more text lies above (offset > 0) or below (offset <
        // maxOffset); the translate then scrolls everything drawn after it.
        if (animator != null) {
            if (animator.offset > 0) {
                graphics.drawRegion(Monster.arrowSheet, 0, 0, 9, 6, 1, panelX + panelWidth - 12, panelY + 3, 0);
            }

            if (animator.offset < animator.maxOffset) {
                graphics.drawRegion(Monster.arrowSheet, 0, 0, 9, 6, 0, panelX + panelWidth - 12, panelY + viewHeight - 45, 0);
            }

            graphics.translate(0, -animator.offset);
        }

        // arrowWidth counts drawn lines and later sizes the scroll bar at 12 px per line.
        arrowWidth = 0;
        // Only the first open step is drawn in the highlight font; later ones are shortened
        boolean highlightShown = Boolean.FALSE;
        if (Player.getInstance().quest != null) {
            for (int line = 0; line < Player.getInstance().quest.titleLines.length; ++line) {
                Font.normalFont.drawString(graphics, Player.getInstance().quest.titleLines[line], panelX + panelWidth / 2, arrowDirection - 5 + line * 12, 2);
                ++arrowWidth;
            }

            // Multi-line titles push the steps down 12 px for each title line after the first.
            arrowDirection += (Player.getInstance().quest.titleLines.length - 1) * 12;
            int lastStep = 0;
            for (int i = 0; i < Player.getInstance().quest.steps.length; ++i) {
                if (Player.getInstance().quest.steps[i] != null) {
                    lastStep = i;
                    String stepText = new StringBuffer("- ").append(Player.getInstance().quest.steps[i]).toString();
                    Graphics target;
                    String text;
                    int textX;
                    int offset;
                    // A required count of -1 marks an uncounted step. Counted steps before
                    // currentStep show "(N/N)", the current step shows "(progress/N)" and later
                    // steps show " 0/N". A count of 1 adds no suffix. For example, progress 2 of 5
                    // gives "- text (2/5)".
                    if (Player.getInstance().quest.requiredCounts[i] != -1) {
                        if (Player.getInstance().quest.currentStep == i) {
                            if (Player.getInstance().quest.requiredCounts[i] != 1) {
                                stepText = new StringBuffer(String.valueOf(stepText)).append(" (").append(Player.getInstance().quest.progress).append("/").append(Player.getInstance().quest.requiredCounts[i]).append(")").toString();
                            }
                            // A current step whose progress already equals its count is drawn as
                            // complete rather than as an open step.
                            if (Player.getInstance().quest.progress != Player.getInstance().quest.requiredCounts[i]) {
                                Font font = Font.normalFont;
                                if (highlightShown == Boolean.FALSE) {
                                    highlightShown = Boolean.TRUE;
                                    Font highlight = Font.highlightFont;
                                    // While Game.tick % 20 is above 10, the first open step shifts
                                    // right by Game.tick % 4 / 2, which is 0 or 1 px. For example,
                                    // tick 14 gives 1 and tick 13 gives 0. Lines in the plain font
                                    // never shift because the font test fails.
                                    highlight.drawString(graphics, stepText, animTick + 5 + (highlight == Font.highlightFont && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0), arrowDirection += 12, 0);
                                } else {
                                    font.drawString(graphics, "- ...", animTick + 5 + (font == Font.highlightFont && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0), arrowDirection += 12, 0);
                                }
                            } else {
                                Font doneFont = Font.completeFont;
                                target = graphics;
                                text = stepText;
                                textX = animTick;
                                offset = 5;
                                doneFont.drawString(target, text, textX + offset, arrowDirection += 12, 0);
                            }
                        } else if (Player.getInstance().quest.currentStep <= i) {
                            if (Player.getInstance().quest.requiredCounts[i] != 1) {
                                stepText = new StringBuffer(String.valueOf(stepText)).append(" 0/").append(Player.getInstance().quest.requiredCounts[i]).toString();
                            }
                            Font font = Font.normalFont;
                            if (highlightShown == Boolean.FALSE) {
                                highlightShown = Boolean.TRUE;
                                Font highlight = Font.highlightFont;
                                highlight.drawString(graphics, stepText, animTick + 5 + (highlight == Font.highlightFont && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0), arrowDirection += 12, 0);
                            } else {
                                font.drawString(graphics, "- ...", animTick + 5 + (font == Font.highlightFont && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0), arrowDirection += 12, 0);
                            }
                        } else {
                            if (Player.getInstance().quest.requiredCounts[i] != 1) {
                                stepText = new StringBuffer(String.valueOf(stepText)).append(" (").append(Player.getInstance().quest.requiredCounts[i]).append("/").append(Player.getInstance().quest.requiredCounts[i]).append(")").toString();
                            }
                            Font doneFont = Font.infoFont;
                            target = graphics;
                            text = stepText;
                            textX = animTick;
                            offset = 5;
                            doneFont.drawString(target, text, textX + offset, arrowDirection += 12, 0);
                        }
                    } else if (Player.getInstance().quest.currentStep > i) {
                        Font doneFont = Font.infoFont;
                        target = graphics;
                        text = stepText;
                        textX = animTick;
                        offset = 5;
                        doneFont.drawString(target, text, textX + offset, arrowDirection += 12, 0);
                    } else {
                        Font font = Font.normalFont;
                        if (highlightShown == Boolean.FALSE) {
                            highlightShown = Boolean.TRUE;
                            Font highlight = Font.highlightFont;
                            highlight.drawString(graphics, stepText, animTick + 5 + (highlight == Font.highlightFont && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0), arrowDirection += 12, 0);
                        } else {
                            target = graphics;
                            text = "- ...";
                            textX = animTick + 5;
                            offset = font == Font.highlightFont && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0;
                            font.drawString(target, text, textX + offset, arrowDirection += 12, 0);
                        }
                    }
                    ++arrowWidth;
                } else if (Player.getInstance().quest.currentStep <= i) {
                    String pendingLine = new StringBuffer("- ").append(Player.getInstance().quest.steps[lastStep]).toString();
                    Font font = Font.normalFont;
                    if (highlightShown == Boolean.FALSE) {
                        highlightShown = Boolean.TRUE;
                        Font highlight = Font.highlightFont;
                        highlight.drawString(graphics, pendingLine, animTick + 5 + (highlight == Font.highlightFont && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0), arrowDirection += 12, 0);
                    } else {
                        font.drawString(graphics, pendingLine, animTick + 5 + (font == Font.highlightFont && Game.tick % 20 > 10 ? Game.tick % 4 / 2 : 0), arrowDirection += 12, 0);
                    }
                }
            }

            // A 5 px gap separates the reward lines from the steps.
            arrowDirection += 5;
            for (int i = 0; i < Player.getInstance().quest.rewardLines.length; ++i) {
                Font.footerFont.drawString(graphics, Player.getInstance().quest.rewardLines[i], animTick + 5, arrowDirection += 12, 0);
                ++arrowWidth;
            }
        } else {
            DialogHelper.getInstance();
            int destinationId = DialogHelper.getDestinationId();
            DialogHelper.getInstance();
            byte itemIndex = DialogHelper.getItemIndex();
            String message;
            // A -3 from either id means no route, so the generic routeTexts[3] is shown.
            if (destinationId != -3 && itemIndex != -3) {
                if (Player.getInstance().quest == null && Player.getInstance().state == 9 && Player.getInstance().task.type == 0) {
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

            // Route text wraps at 150 px. arrowWidth is not raised in this branch, so a scroll bar
            // built here counts zero lines.
            String[] lines = Font.infoFont.splitLines(message, 150);
            for (int i = 0; i < lines.length; i++) {
                if (i == 0) {
                    arrowDirection = arrowY;
                    Font.infoFont.drawString(graphics, lines[i], animTick + 5, arrowDirection, 0);
                } else {
                    arrowDirection += 12;
                    Font.infoFont.drawString(graphics, lines[i], animTick + 5, arrowDirection, 0);
                }
            }
        }

        // The scroll bar is built only while it is null, so its line count and height come from
        // the first paint that reaches this point; later paints reuse that size even if the text
        // grows. The early return above skips this step, leaving no scroll bar.
        if (animator == null) {
            animator = new ScrollBar();
            animator.setup(arrowWidth, 12, panelX, panelY, panelWidth, viewHeight - bottomMargin - 40);
        }
    }

    public final void enterScreen() {
        // While the close timer runs, both methods only clear dirty2 and skip every reset.
        if (closeTimer > 0) {
            dirty2 = Boolean.FALSE;
            return;
        }

        if (chatPanel != null && actionType == 13 && chatPanel.done) {
            chatPanel = null;
        }

        if (actionType == 13 && !closing) {
            ChatManager.getInstance().request((byte) 3, -1, (byte) -1, -1);
        }

        HitTester.reset();

        // Cached resources and the map background are dropped before System.gc so their memory can
        // be reclaimed before the next screen loads its own.
        Resources.clear();
        DialogHelper.refreshNeeded = Boolean.TRUE;

        MapInfo.selectedIndex = -1;
        backgroundImage = null;
        System.gc();

        active3 = false;
        dirty2 = true;

        ActionData.reset();
        Game.popup = null;
        // Clearing keys and touch stops a press made on the previous screen from acting here.
        Game.resetKeys();
        Game.resetTouch();

        dragAnchor = 0;
        dragFrames = 0;
        confirmPending = false;

        active = Boolean.FALSE;
        // A pending prompt is queued as an OK button once the counter has run out, or at once in
        // player modes 14 and 5.
        if ((Player.getInstance().counter <= 0 || Player.getInstance().mode == 14 || Player.getInstance().mode == 5) && Player.getInstance().promptPending) {
            Button okButton = new Button(Strings.promptLabels[0], 11038, DialogHelper.getInstance());
            DialogHelper.getInstance().pendingButton = okButton;
            Player.getInstance().counter = 0;
        }
    }

    public final void leaveScreen() {
        if (closeTimer > 0) {
            dirty2 = Boolean.FALSE;
            return;
        }

        if (chatPanel != null && actionType == 13 && chatPanel.done) {
            chatPanel = null;
        }

        if (actionType == 13 && !closing) {
            ChatManager.getInstance().request((byte) 3, -1, (byte) -1, -1);
        }

        // Only leaving releases the chat manager for action 15; enterScreen does not.
        if (actionType == 15) {
            ChatManager.getInstance().release(-1);
        }

        Resources.clear();
        DialogHelper.refreshNeeded = Boolean.TRUE;

        MapInfo.selectedIndex = -1;
        backgroundImage = null;
        System.gc();
        active3 = false;

        // The action type picks where leaving returns to. Type 4, types 18 to 21, and 3 or 14
        // without confirmation reopen tab 0 with the cursor state reset. Type 23 reopens tab 0 but
        // keeps activeState and currentY. Type 24 shows the item list, and 8, 11 and 16 rebuild
        // the option menu. A confirmed 3 or 14 and every other type only request a repaint.
        if (actionType != 4) {
            if (actionType == 24) {
                showItemList();
            } else if (actionType == 23) {
                openTab0();
            } else if (actionType != 3 && actionType != 14) {
                if (actionType != 18 && actionType != 19 && actionType != 20 && actionType != 21) {
                    if (actionType != 8 && actionType != 11 && actionType != 16) {
                        dirty2 = true;
                    } else {
                        initOptionMenu();
                        activeState = 0;
                        currentY = 0;
                    }
                } else {
                    openTab0();
                    activeState = 0;
                    currentY = 0;
                }
            } else if (confirmed2) {
                dirty2 = true;
            } else {
                openTab0();
                activeState = 0;
                currentY = 0;
            }
        } else {
            openTab0();
            activeState = 0;
            currentY = 0;
        }

        ActionData.reset();
        Game.popup = null;
        Game.resetKeys();
        Game.resetTouch();

        dragAnchor = 0;
        dragFrames = 0;
        confirmPending = false;
        if ((Player.getInstance().counter <= 0 || Player.getInstance().mode == 14 || Player.getInstance().mode == 5) && Player.getInstance().promptPending) {
            Button okButton = new Button(Strings.promptLabels[0], 11038, DialogHelper.getInstance());
            DialogHelper.getInstance().pendingButton = okButton;
            Player.getInstance().counter = 0;
        }
    }
}
