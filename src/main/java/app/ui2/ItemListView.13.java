/*
 * Keeps the state of a scrollable, tabbed menu panel and of a ring animation that plays out a
 * result. The init methods fill itemCount, rowHeight and maxScroll from a static label array or
 * the current game state, then restore that tab's saved scroll. The paint methods read the same
 * static labels, along with scrollY and selectedRow, to draw the visible rows. tickAnimation runs
 * once per frame: it spins and pulses the ring for a number of beats, then plays a closing
 * sequence chosen by outcome, writes result text onto matching items and may open a fresh view.
 * clears drops every static reference and counter.
 */
package app.ui2;

import javax.microedition.lcdui.Image;

public final class ItemListView implements Drawable {
    public boolean active;
    public int baseX;
    public int baseY;
    private int rowHeight;
    /**
     * Scroll position being moved towards; the init methods set it equal to scrollY and clamp both
     * alike.
     */
    public int scrollTarget;
    public int scrollY;
    /**
     * Largest scroll offset, itemCount times rowHeight minus the panel height, never below 0.
     */
    private int maxScroll;
    /**
     * Per-tab scroll offsets, indexed by selectedTab when a layout is restored.
     */
    private int[] savedScrolls;
    int contentTop;
    public int scrollPos;

    public static Image panelImage;
    private static Image backBuffer;
    public static String caption;
    public static short fontId;
    public static Image iconImage2;
    public static Image cursorImage;
    private static Image blinkImage;

    public int menuType;
    public int selectedTab;
    public String[] lines;

    private static String[] categoryNames;
    public static String[] headers;
    private static String[] itemNames;
    private static String[] goodsLabels;
    public static int itemTotal;

    public int[] rowValues;

    private static String[][] actionLabelsA;
    private static String[][] actionLabelsB;
    private static String[][] actionLabelsC;
    private static String[][] actionLabelsD;
    private static String[][] actionLabelsE;
    private static String[][] actionLabelsF;

    public String[][][] pages;
    public int itemCount;

    private static int[] mapIdsA;
    private static int[] mapIdsB;
    private static int[] mapIdsC;
    private static int[] mapIdsD;
    private static int[] mapIdsE;
    private static int[] mapIdsF;
    private static int[] mapIdsG;
    private static int[] mapIdsH;
    private static int[] mapIdsI;
    private static int[][] gridA;
    private static int[][] gridB;
    private static int[][] gridC;

    public ItemList buyList;
    public static int lastResult;

    public int left;
    public int originY;
    public int width;
    public int height;

    public int selectedRow;
    private int actionIndex;
    private boolean actionRowActive;

    public String[] buttonLabels;
    public String[] buttonHints;
    private static int[] colorPalette;
    private static int[] highlightPalette;
    private static Image buttonImage;
    private static Image buttonPressImage;
    public static String defaultHint;
    public static boolean assetsLoaded;

    public static ItemList newsList;
    private static String[] emptyStrings;

    /**
     * -1 stops both closing branches and the beat stepping, 1 runs the expanding success close,
     * and 0 runs the failure close.
     */
    public byte outcome;
    public int entryId;
    public int centerX;
    public int centerY;

    /**
     * Ring radius in pixels; a beat shrinks it by 5 down to 0, it grows back by 5 up to 90, and
     * the success close grows it by 10 up to 300.
     */
    private int radius;
    private int angle;
    private int baseAngle;
    /**
     * Degrees between neighbouring ring points in layoutRing.
     */
    private int angleStep;
    private int spinSpeed;
    private int[] offsetX;
    private int[] offsetY;
    private int[] pointX;
    private int[] pointY;
    /**
     * Pulses left to play; each full shrink, or every tenth frame in ringMode 3, uses up one.
     */
    private int beatsLeft;
    /**
     * 3 skips the ring for a timed effect, 2 picks the smaller failure effect, and under 3 lets
     * updateEntryText write to items.
     */
    private int ringMode;
    private int frameDelay;
    /**
     * Frames to hold before the radius may change again: 10 after growing, 5 after shrinking.
     */
    private int pauseTimer;
    /**
     * Set to 10 when a beat ends; the closing branches fire their effect when it reads 10, then
     * count it down.
     */
    private int fadeTimer;
    /**
     * True while the ring shrinks and spinSpeed ramps up; false while it grows and spinSpeed ramps
     * down.
     */
    private boolean animating;
    private boolean finished;
    private boolean cancelled;
    /**
     * Set once the closing sequence has run to its end.
     */
    public boolean done;

    // Advances the ring animation and the closing sequence by one frame.
    private void tickAnimation() {
        // Both timers count down by one per call and rest at 0 until set again, so neither can go
        // negative.
        this.frameDelay--;
        if (this.frameDelay < 0) {
            this.frameDelay = 0;
        }
        this.pauseTimer--;
        if (this.pauseTimer < 0) {
            this.pauseTimer = 0;
        }
        // While frameDelay is still counting down, the whole sequence holds still. Only the two
        // timers above advance.
        if (this.frameDelay != 0) {
            return;
        }
        // The else branch below runs only once finished is set, which happens on a frame divisible
        // by 20 after beatsLeft has reached 0.
        if (!this.finished) {
            if (this.beatsLeft > 0) {
                if (this.outcome != -1) {
                    // With ringMode 3 no ring is laid out. Every tenth frame spawns an effect and uses
                    // up one beat.
                    if (this.ringMode == 3) {
                        if (Game.frameCount % 10 == 0) {
                            int effectX = this.centerX - 10;
                            Effect effect = new Effect(21, effectX, this.centerY + 25, 4, 1, 1);
                            EffectList.add(effect);
                            this.beatsLeft--;
                        }
                    } else {
                        // spinSpeed changes only on even frames, so going from 10 to 40 takes 15
                        // steps, or 30 frames.
                        if (Game.frameCount % 2 == 0) {
                            if (this.animating) {
                                if (this.spinSpeed < 40) {
                                    this.spinSpeed += 2;
                                }
                            } else if (this.spinSpeed > 10) {
                                this.spinSpeed -= 2;
                            }
                        }
                        // Beat cycle: growing stops at 90, waits for a frame divisible by 10 and
                        // turns to shrinking with a 10-frame hold; shrinking from 90 takes 18
                        // steps of 5 to reach 0, then on a frame divisible by 10 the beat ends
                        // with a 5-frame hold and fadeTimer 10.
                        if (this.pauseTimer == 0) {
                            if (this.animating) {
                                if (this.radius > 0) {
                                    this.radius -= 5;
                                } else if (Game.frameCount % 10 == 0) {
                                    this.animating = false;
                                    this.beatsLeft--;
                                    this.pauseTimer = 5;
                                    this.fadeTimer = 10;
                                }
                            } else {
                                if ((this.radius < 90)) {
                                    this.radius += 5;
                                } else if (Game.frameCount % 10 == 0) {
                                    this.animating = true;
                                    this.pauseTimer = 10;
                                }
                            }
                        }
                        // BaseAngle moves back by spinSpeed on every tick, so spinSpeed acts
                        // as the spin speed in degrees per tick. It ramps between 10 and 40 in
                        // steps of 2.
                        this.angle = this.baseAngle;
                        this.angle -= this.spinSpeed;
                        // One wrap in each direction keeps angle within 0 to 359 only while
                        // spinSpeed stays under 360. For example, baseAngle 5 minus 10 gives
                        // 355.
                        if (this.angle >= 360) {
                            this.angle -= 360;
                        }
                        if (this.angle < 0) {
                            this.angle += 360;
                        }
                        this.baseAngle = this.angle;
                        layoutRing();
                    }
                }
            } else if (Game.frameCount % 0x14 == 0) {
                this.finished = true;
            }
            // While not finished, the particle pair appears every 20th frame, including the frame
            // that sets finished; the early return skips nothing after it.
            if (Game.frameCount % 0x14 == 0) {
                ParticleSpawner.spawn(132, this.centerX, this.centerY);
                ParticleSpawner.spawn(114, this.centerX, this.centerY + 20);
                return;
            }
        } else if (this.finished) {
            if (this.outcome == 1) {
                // fadeTimer drops below 10 right after this, so the effect is added once per
                // close.
                if (this.fadeTimer == 10) {
                    int effectX = this.centerX - 3;
                    Effect effect = new Effect(22, effectX, this.centerY + 25, 4, 1, 1);
                    EffectList.add(effect);
                }
                this.fadeTimer--;
                if (this.fadeTimer < 0) {
                    this.fadeTimer = 0;
                }
                // The text is set only if the radius lands exactly on 20; from a shrunk radius of
                // 0 it goes 10, then 20, so the text comes on the second frame.
                if (this.radius < 300) {
                    this.radius = HitTester.abs(this.radius + 10);
                    if (this.radius == 20) {
                        updateEntryText(this.entryId, Strings.resultTextPositive);
                    }
                } else if (Game.frameCount % 0x14 == 0) {
                    // The follow-up view opens only when Game.progress is more than twice
                    // lastResult; page 7 gets a single empty entry before it is laid out and
                    // shown.
                    if (Game.progress > 2 * lastResult) {
                        (Game.activeView = new ItemListView()).pages[7] = new String[][]{{""}};
                        Game.activeView.layoutPages();
                        Game.activeView.show();
                    }
                    // Setting outcome to -1 stops both finished branches, so the follow-up view
                    // opens at most once.
                    this.outcome = -1;
                    this.done = true;
                }
                // Angle is not reloaded from baseAngle on this path, so the ring keeps turning by
                // offsetY.length times angleStep each frame while it expands.
                layoutRing();
                return;
            }
            if (this.outcome == 0) {
                // The effect, the negative text and clearing cancelled all depend on fadeTimer
                // reading 10, the value a finished beat leaves.
                if (this.fadeTimer == 10) {
                    if (this.ringMode == 2) {
                        int effectX = this.centerX - 3;
                        Effect effect = new Effect(20, effectX, this.centerY + 15, 4, 2, 1);
                        EffectList.add(effect);
                    } else {
                        int effectX = this.centerX - 10;
                        Effect effect = new Effect(21, effectX, this.centerY + 25, 4, 1, 1);
                        EffectList.add(effect);
                    }
                    updateEntryText(this.entryId, Strings.resultTextNegative);
                    this.cancelled = false;
                }
                if (!this.cancelled) {
                    // From 10, the countdown passes -50 after 61 frames, so the view closes about
                    // a second after the effect at common frame rates.
                    this.fadeTimer--;
                    if (this.fadeTimer < -50) {
                        this.fadeTimer = -50;
                        if (Game.progress > 2 * lastResult) {
                            (Game.activeView = new ItemListView()).pages[7] = new String[][]{{""}};
                            Game.activeView.layoutPages();
                            Game.activeView.show();
                        }
                        this.outcome = -1;
                        this.done = true;
                    }
                }
            }
        }
    }

    // Places the ring points around the centre, one angle step apart.
    private void layoutRing() {
        // Magnitudes come from abs and the quadrant supplies the sign; y is subtracted in the
        // upper two quadrants because screen y grows downward. For example, angle 135 puts the
        // point left of and above the centre.
        for (int k = 0; k < this.offsetY.length; k++) {
            if (this.angle >= 360) {
                this.angle -= 360;
            }
            if (this.angle < 0) {
                this.angle += 360;
            }
            // Dividing by 1024 treats the results of HitTester.sin and cos as scaled by 1024.
            this.offsetY[k] = HitTester.abs(this.radius * HitTester.sin(this.angle) / 1024);
            this.offsetX[k] = HitTester.abs(this.radius * HitTester.cos(this.angle) / 1024);
            if (this.angle < 90) {
                this.pointX[k] = this.centerX + this.offsetX[k];
                this.pointY[k] = this.centerY - this.offsetY[k];
            } else if (this.angle >= 90 && this.angle < 180) {
                this.pointX[k] = this.centerX - this.offsetX[k];
                this.pointY[k] = this.centerY - this.offsetY[k];
            } else if (this.angle >= 180 && this.angle < 270) {
                this.pointX[k] = this.centerX - this.offsetX[k];
                this.pointY[k] = this.centerY + this.offsetY[k];
            } else {
                this.pointX[k] = this.centerX + this.offsetX[k];
                this.pointY[k] = this.centerY + this.offsetY[k];
            }
            // Each point sits angleStep degrees behind the one before. The single wrap at the top
            // of the loop needs this step to stay under 360.
            this.angle -= this.angleStep;
        }
    }

    /**
     * tickAnimation calls this with entryId and the positive or negative result string.
     */
    private void updateEntryText(int id, String text) {
        if (this.ringMode < 3) {
            // Every item with a matching id gets the text, not only the first one. A ringMode of 3 or
            // more changes nothing.
            for (int j = 0; j < GameState2.items.size(); j++) {
                Item2 item = (Item2) GameState2.items.elementAt(j);
                if (item.info.id == id) item.setText(text);
            }
        }
    }

    /**
     * Row count comes from headers after Resources.init and Resources.load. Example: 10 rows of 24
     * in a 200-pixel panel give maxScroll 40, while a 300-pixel panel gives a negative value that
     * is clamped to 0.
     */
    private void initLevelMenu() {
        this.menuType = 19;
        setTab(0);
        Resources.init();
        Resources.load();
        this.itemCount = headers.length;
        this.rowHeight = 0x18;
        // -1 matches no row index, so touch mode starts with nothing highlighted, while key mode
        // starts on row 0.
        this.selectedRow = Game.touchMode ? -1 : 0;
        this.maxScroll = this.itemCount * this.rowHeight - this.height;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        // The saved scroll for the selected tab is restored and clamped into 0 to maxScroll, so
        // savedScrolls needs an entry at selectedTab.
        this.scrollY = this.scrollTarget = this.savedScrolls[this.selectedTab];
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScroll) {
            this.scrollY = this.scrollTarget = this.maxScroll;
        }
        // Both are zeroed here, unlike in initPageLayout.
        this.contentTop = this.scrollPos = 0;
    }

    /**
     * The clip is set in screen space before the translate, so rows are drawn at content
     * coordinates and only the panel area shows. Example: originY 40, height 200, rowHeight 24,
     * scrollY 30 skips row 0 (screen top 10 is below the 16 limit) and draws row 1 (screen top
     * 34).
     */
    private void paintLevelList(Graphics gfx) {
        gfx.setClip(this.left, this.originY, this.width, this.height);
        gfx.translate(0, -this.scrollY);
        for (int i = 0; i < headers.length; i++) {
            int x = this.left;
            int y = this.originY + (i * this.rowHeight);
            // Subtracting one leaves a one-pixel gap after each row and at the right edge.
            int w = this.width - 1;
            int h = this.rowHeight - 1;
            if (y - this.scrollY <= this.originY + this.height && y - this.scrollY >= this.originY - this.rowHeight) {
                gfx.setColor(i == this.selectedRow ? 16383818 : 15196114);
                gfx.fillRect(x, y, w, h);
                // x is the panel's horizontal middle, and the text sits 6 pixels below the row
                // top.
                Font.menuFont.drawString(gfx, headers[i], this.left + this.width / 2, y + 6, 2);
            }
        }
        drawScrollArrows(gfx);
    }

    /**
     * Modes 2, 7 and any other unlisted mode get five options, and mode 5 gets four;
     * extraOptionEnabled adds one more in each case.
     */
    private void initOptionMenu() {
        this.menuType = 20;
        setTab(0);
        switch (ScreenPhase.mode) {
            case 2, 7 -> {
                if (Strings.textVariant != 2) {
                    itemNames = new String[]{Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.fifthOption};
                    if (GameState2.extraOptionEnabled) {
                        itemNames = new String[]{Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.fifthOption, Strings.extraOption};
                    }
                } else {
                    itemNames = new String[]{Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.fifthOption};
                    if (GameState2.extraOptionEnabled) {
                        itemNames = new String[]{Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.fifthOption, Strings.extraOption};
                    }
                }
            }
            case 5 -> {
                itemNames = new String[]{Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption};
                if (GameState2.extraOptionEnabled) {
                    itemNames = new String[]{Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.extraOption};
                }
            }
            default -> {
                itemNames = new String[]{Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.fifthOption};
                if (GameState2.extraOptionEnabled) {
                    itemNames = new String[]{Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.fifthOption, Strings.extraOption};
                }
            }
        }

        // Same layout and scroll restore as the level menu, sized by the chosen option list.
        this.itemCount = itemNames.length;
        this.rowHeight = 0x18;
        this.selectedRow = Game.touchMode ? -1 : 0;
        this.maxScroll = this.itemCount * this.rowHeight - this.height;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollY = this.scrollTarget = this.savedScrolls[this.selectedTab];
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScroll) {
            this.scrollY = this.scrollTarget = this.maxScroll;
        }
        this.contentTop = this.scrollPos = 0;
    }

    /**
     * Same culling and highlight rules as paintLevelList, drawn from itemNames.
     */
    private void paintOptionList(Graphics gfx) {
        gfx.setClip(this.left, this.originY, this.width, this.height);
        gfx.translate(0, -this.scrollY);
        for (int i = 0; i < itemNames.length; i++) {
            int x = this.left;
            int y = this.originY + (i * this.rowHeight);
            int w = this.width - 1;
            int h = this.rowHeight - 1;
            if (y - this.scrollY <= this.originY + this.height && y - this.scrollY >= this.originY - this.rowHeight) {
                gfx.setColor(i == this.selectedRow ? 16383818 : 15196114);
                gfx.fillRect(x, y, w, h);
                Font.menuFont.drawString(gfx, itemNames[i], this.left + this.width / 2, y + 6, 2);
            }
        }
        drawScrollArrows(gfx);
    }

    /**
     * selectedTab is set to 0 before initPageLayout because that method reads pageEntries and
     * savedScrolls at selectedTab.
     */
    public final void reset() {
        this.menuType = 25;
        setTab(0);
        this.selectedTab = 0;
        initPageLayout();
    }

    /**
     * Unlike the two menu inits, this leaves contentTop and scrollPos untouched and sets
     * selectedRow only after the scroll is restored.
     */
    private void initPageLayout() {
        this.rowHeight = 24;
        // The row count comes from whichever page selectedTab points at when this runs.
        this.itemCount = GameState.current().pageEntries[this.selectedTab].length;
        this.maxScroll = this.itemCount * this.rowHeight - this.height;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollY = this.scrollTarget = this.savedScrolls[this.selectedTab];
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScroll) {
            this.scrollY = this.scrollTarget = this.maxScroll;
        }
        this.selectedRow = Game.touchMode ? -1 : 0;
    }

    /**
     * Only static fields are cleared; instance fields of any live view keep their values, and the
     * paint methods need headers or itemNames filled again before use.
     */
    public static void clears() {
        panelImage = null;
        backBuffer = null;
        caption = null;
        fontId = 0;
        iconImage2 = null;
        cursorImage = null;
        blinkImage = null;
        categoryNames = null;
        headers = null;
        itemNames = null;
        goodsLabels = null;
        itemTotal = 0;
        actionLabelsA = null;
        actionLabelsB = null;
        actionLabelsC = null;
        actionLabelsD = null;
        actionLabelsE = null;
        actionLabelsF = null;
        mapIdsA = null;
        mapIdsB = null;
        mapIdsC = null;
        mapIdsD = null;
        mapIdsE = null;
        mapIdsF = null;
        mapIdsG = null;
        mapIdsH = null;
        mapIdsI = null;
        gridA = null;
        gridB = null;
        gridC = null;
        lastResult = 0;
        colorPalette = null;
        highlightPalette = null;
        buttonImage = null;
        buttonPressImage = null;
        defaultHint = null;
        assetsLoaded = false;
        newsList = null;
        emptyStrings = null;
    }

}
