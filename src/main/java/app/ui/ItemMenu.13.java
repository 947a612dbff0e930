package app.ui;

import javax.microedition.lcdui.Image;

public final class ItemMenu implements Callback {
    public boolean active;
    public int cursor;
    public int panelWidth2;
    public int height;

    /**
     * 每条目高度
     */
    private int rowHeight;

    /**
     * 滚动位置
     */
    public int scrollPos;

    /**
     * 滚动当前值（绘制时使用）
     */
    public int scrollOffset;

    /**
     * 最大滚动量
     */
    private int maxScroll;

    /**
     * 每个标签页的滚动记忆
     */
    private int[] savedScrolls;
    int activeState;
    public int currentY;
    public static Image bgImage;
    private static Image backgroundImage;
    public static String caption;
    public static short flags;
    public static Image iconImage;
    public static Image bgImage2;
    private static Image cursorImage;

    /**
     * 当前菜单类型
     */
    public int actionType;

    /**
     * 当前选中标签索引
     */
    public int tabIndex;
    public String[] headerLabels2;
    private static String[] menuLabels;
    public static String[] commandLabels;
    private static String[] headerLabels;
    private static String[] tabNamesD;
    public static int count;
    public int[] counts2;
    private static String[][] defaultLabels;
    private static String[][] tabLabelsBlue;
    private static String[][] tabLabelsGreen;
    private static String[][] helpLabels;
    private static String[][] defaultTabs;
    private static String[][] skillTable;
    public String[][][] allLabels;
    public int itemCount;
    private static int[] buttonCodes;
    private static int[] altButtonCodes;
    private static int[] mapWidthsY;
    private static int[] mapIdsA;
    private static int[] mapOffsetsA;
    private static int[] mapOffsetsB;
    private static int[] mapIdsB;
    private static int[] mapOffsetsC;
    private static int[] mapOffsetsD;
    private static int[][] mapIds;
    private static int[][] mapOffsetsX;
    private static int[][] grid;
    public ItemList bagList;
    public static int lastTick;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int viewHeight;
    public int cursorIndex;
    private int animStep;
    private boolean active3;
    public String[] hintLines;
    public String[] hintTitles;
    private static int[] normalColors;
    private static int[] selectedColors;
    private static Image debuffIcon;
    private static Image buffIcon;
    public static String titleText;
    public static boolean isPaused;
    public static ItemList chatHistory;
    private static String[] helpLines;

    /**
     * 收尾动画类型（1 或 0），结束后为 -1
     */
    public byte pageFlag;

    /**
     * 接收通知的条目编号
     */
    public int entryId;

    /**
     * 动画中心X
     */
    public int centerX;
    public int baseX;

    /**
     * 轨道半径
     */
    private int radius;

    /**
     * 当前角度（度）
     */
    private int angle;

    /**
     * 基准角度
     */
    private int baseAngle;

    /**
     * 相邻轨道点之间的角度差
     */
    private int angleStep;

    /**
     * 角度变化速度
     */
    private int angleSpeed;

    /**
     * 轨道点相对中心的 X 偏移
     */
    private int[] orbitX;

    /**
     * 轨道点相对中心的 Y 偏移
     */
    private int[] orbitY;

    /**
     * 轨道点的屏幕 X 坐标
     */
    private int[] pointX;

    /**
     * 轨道点的屏幕 Y 坐标
     */
    private int[] pointY;

    /**
     * 剩余的循环次数
     */
    private int cycleCount;

    /**
     * 动画类型
     */
    private int animType;

    /**
     * 动画开始前的等待计数
     */
    private int animSpeed;

    /**
     * 半径变化前的停顿计数
     */
    private int animDuration;

    /**
     * 延迟计数器
     */
    private int animDelay;

    /**
     * 为 true 时半径收缩、转速加快
     */
    private boolean expanding;

    /**
     * 是否进入收尾阶段
     */
    private boolean dirty;
    private boolean confirmed;
    public boolean active2;

    /**
     * 每帧动画更新：根据 pageFlag 和 dirty 标志控制轨道扩张/收缩动画。
     */
    private void tickAnimation() {
        // animSpeed is a start delay: while it is above zero nothing else in this method runs.
        // Both counters stop at zero instead of going negative.
        if (--animSpeed < 0)      animSpeed = 0;
        if (--animDuration < 0)   animDuration = 0;
        if (animSpeed != 0) return;
        if (!dirty) {
            if (cycleCount > 0) {
                // (byte) 255 is the same byte as -1, the finished value of pageFlag. Once it is
                // set, neither ending branch below matches again, so the animation stays idle.
                if (pageFlag != (byte) 255) {
                    if (animType == 3) {
                        if (Game.frameCount % 10 == 0) {
                            EffectLayer.add(new Effect(21, centerX - 10, baseX + 25, 4, 1, 1));
                            --cycleCount;
                        }
                    } else {
                        if (Game.frameCount % 2 == 0) {
                            if (expanding) {
                                if (angleSpeed < 40) angleSpeed += 2;
                            } else if (angleSpeed > 10) angleSpeed -= 2;
                        }
                        // This is the pulse cycle. While expanding, the radius falls by 5 to 0,
                        // then flips, uses up one cycle and pauses 5 frames. Otherwise it grows by
                        // 5 to 90, then flips and pauses 10 frames. The flips happen only on
                        // frames divisible by 10.
                        if (animDuration == 0) {
                            if (expanding) {
                                if (radius > 0) radius -= 5;
                                else if (Game.frameCount % 10 == 0) {
                                    expanding = false;
                                    --cycleCount;
                                    animDuration = 5;
                                    // animDelay = 10 makes the ending branches below fire their
                                    // one-shot effect on the first frame after dirty is set.
                                    animDelay = 10;
                                }
                            } else {
                                if (radius < 90) radius += 5;
                                else if (Game.frameCount % 10 == 0) {
                                    expanding = true;
                                    animDuration = 10;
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
                if (Game.frameCount % 20 == 0) dirty = true;
            }
            if (Game.frameCount % 20 == 0) {
                EffectSpawner.spawn(132, centerX, baseX);
                EffectSpawner.spawn(114, centerX, baseX + 20);
                return;
            }
        } else if (dirty) {
            if (pageFlag == 1) {
                if (animDelay == 10) EffectLayer.add(new Effect(22, centerX - 3, baseX + 25, 4, 1, 1));
                if (--animDelay < 0) animDelay = 0;
                if (radius < 300) {
                    radius = Log.abs(radius + 10);
                    // This fires only if the 10-step growth lands exactly on 20, for example 0,
                    // 10, 20. Any other starting radius skips the notice.
                    if (radius == 20) notifyItem(entryId, Strings.flyAwayNotice);
                } else if (Game.frameCount % 20 == 0) {
                    // A new menu replaces Game.itemMenu only when elapsedTicks is more than twice
                    // lastTick. The ending is marked finished either way.
                    if (Game.elapsedTicks > 2 * lastTick) {
                        Game.itemMenu = new ItemMenu();
                        // Slot 7 of allLabels is filled before openSideTab and resetState run on
                        // the new instance.
                        Game.itemMenu.allLabels[7] = new String[][]{{""}};
                        Game.itemMenu.openSideTab();
                        Game.itemMenu.resetState();
                    }
                    pageFlag = (byte) 255;
                    active2 = true;
                }
                // This call does not restore angle from baseAngle, so here the ring turns by
                // angleStep times the number of points each frame.
                updateOrbit();
                return;
            }
            if (pageFlag == 0) {
                if (animDelay == 10) {
                    if (animType == 2) {
                        EffectLayer.add(new Effect(20, centerX - 3, baseX + 15, 4, 2, 1));
                    } else {
                        EffectLayer.add(new Effect(21, centerX - 10, baseX + 25, 4, 1, 1));
                    }
                    notifyItem(entryId, Strings.dropNotice);
                    confirmed = false;
                }
                // The countdown runs only while confirmed is false. From 10 it reaches below -50
                // after 61 frames, then it is clamped.
                if (!confirmed && --animDelay < -50) {
                    animDelay = -50;
                    if (Game.elapsedTicks > 2 * lastTick) {
                        Game.itemMenu = new ItemMenu();
                        Game.itemMenu.allLabels[7] = new String[][]{{""}};
                        Game.itemMenu.openSideTab();
                        Game.itemMenu.resetState();
                    }
                    pageFlag = (byte) 255;
                    active2 = true;
                }
            }
        }
    }

    /**
     * 根据当前 angle/radius 更新各轨道点坐标。
     */
    private void updateOrbit() {
        for (int index = 0; index < orbitY.length; ++index) {
            if (angle >= 360) angle -= 360;
            if (angle < 0)    angle += 360;
            // The product is divided by 1024, so sin and cos are taken as 1024ths. For example,
            // radius 90 and a value of 512 give 45. The magnitudes are kept positive, and the
            // quadrant below sets the sign. Screen Y grows downward, so the upper half subtracts.
            orbitY[index] = Log.abs(radius * Log.sin(angle) / 1024);
            orbitX[index] = Log.abs(radius * Log.cos(angle) / 1024);
            if (angle < 90) {
                pointX[index] = centerX + orbitX[index];
                pointY[index] = baseX - orbitY[index];
            } else if (angle >= 90 && angle < 180) {
                pointX[index] = centerX - orbitX[index];
                pointY[index] = baseX - orbitY[index];
            } else if (angle >= 180 && angle < 270) {
                pointX[index] = centerX - orbitX[index];
                pointY[index] = baseX + orbitY[index];
            } else {
                pointX[index] = centerX + orbitX[index];
                pointY[index] = baseX + orbitY[index];
            }
            // Each later point sits angleStep degrees behind the one before it. The single wrap at
            // the top of the loop assumes angleStep is below 360.
            angle -= angleStep;
        }
    }

    /**
     * 向编号匹配的条目发送消息。
     */
    private void notifyItem(int id, String message) {
        // No messages are sent for animType 3 and above.
        if (animType >= 3) return;
        for (int i = 0; i < DialogHelper.entries.size(); ++i) {
            // Every entry is cast to Item2, so the list must hold only Item2 objects. Every entry
            // with a matching id is told, not just the first.
            Item2 entry = (Item2) DialogHelper.entries.elementAt(i);
            Player target = entry;
            if (entry.info.id == id) target.showMessage(message);
        }
    }

    /**
     * 初始化并打开命令菜单。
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
        activeState = 0;
        currentY = 0;
    }

    /**
     * 绘制命令菜单面板。
     */
    private void paintItems(GameGraphics g) {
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
                GameFont.regular.drawString(g, commandLabels[i], panelX + panelWidth / 2, y + 6, 2);
            }
        }
        drawScrollArrows(g);
    }

    /**
     * 初始化并打开选项菜单（根据 GameState 动态决定显示哪些选项）。
     */
    private void initOptionMenu() {
        actionType = 20;
        open(0);
        // headerLabels is static, so the option list built here is shared by every ItemMenu. Mode
        // 5 leaves out extraOption, and bonusOption is appended only when DialogHelper enables it.
        if (GameState.mode == 5) {
            headerLabels = new String[]{Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption};
            if (DialogHelper.bonusOptionEnabled) headerLabels = new String[]{Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.bonusOption};
        } else {
            headerLabels = new String[]{Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.extraOption};
            if (DialogHelper.bonusOptionEnabled) {
                headerLabels = new String[]{Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.extraOption, Strings.bonusOption};
            }
            if ((GameState.mode == 2 || GameState.mode == 7) && Strings.optionVariant != 2) {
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
        activeState = 0;
        currentY = 0;
    }

    /**
     * 绘制选项菜单面板。
     */
    private void paintOptions(GameGraphics g) {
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
                GameFont.regular.drawString(g, headerLabels[i], panelX + panelWidth / 2, y + 6, 2);
            }
        }
        drawScrollArrows(g);
    }

    /**
     * 进入分页子菜单视图。
     */
    public final void enterMenu() {
        actionType = 25;
        open(0);
        initSubMenu();
        tabIndex = 0;
    }

    /**
     * 初始化当前标签的滚动参数（行高/最大滚动/光标）。
     */
    private void initSubMenu() {
        rowHeight = 24;
        // The row count comes from the current player's page for tabIndex. savedScrolls must have
        // an entry for that index.
        itemCount = Player.current().pages[tabIndex].length;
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
        flags = 0;
        iconImage = null;
        bgImage2 = null;
        cursorImage = null;
        menuLabels = null;
        commandLabels = null;
        headerLabels = null;
        tabNamesD = null;
        count = 0;
        defaultLabels = null;
        tabLabelsBlue = null;
        tabLabelsGreen = null;
        helpLabels = null;
        defaultTabs = null;
        skillTable = null;
        buttonCodes = null;
        altButtonCodes = null;
        mapWidthsY = null;
        mapIdsA = null;
        mapOffsetsA = null;
        mapOffsetsB = null;
        mapIdsB = null;
        mapOffsetsC = null;
        mapOffsetsD = null;
        mapIds = null;
        mapOffsetsX = null;
        grid = null;
        lastTick = 0;
        normalColors = null;
        selectedColors = null;
        debuffIcon = null;
        buffIcon = null;
        titleText = null;
        isPaused = false;
        chatHistory = null;
        helpLines = null;
    }

}
