/*
 * Handles one frame of input for a tabbed menu screen, and draws the item rows of a two-sided
 * trade list. update3 returns early while the current dialog is unfinished, effects play, the view
 * is closing or inactive, or a child dialog is open. While shown, a chat editor takes the frame's
 * input. Otherwise the method handles back, confirm and outside clicks, then tab switching, which
 * rebuilds content through the init methods chosen by menuType, and then the input for that
 * menuType. openTrade sets up menuType 13 and may create a second view in DialogManager.pending;
 * initList then sizes and scrolls that view's list. drawItems renders that list, with three fixed
 * rows below the items.
 */
package app.ui2;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ItemListView implements Drawable {
  public boolean active;
  public int frameX;
  public int frameY;
  public int frameWidth;
  public int frameHeight;
  private int rowHeight;
  private int colWidth;
  /**
   * Target of scrolling. initList and a repeat tab click write it alongside scrollY, and the two
   * are clamped together to 0..maxScroll.
   */
  public int scrollTarget;
  public int scrollY;
  private int maxScroll;
  /**
   * Indexed by selectedTab. initList restores scrollY and scrollTarget from the slot of the
   * current tab.
   */
  private int[] savedScrolls;
  int cursorX;
  public int cursorY;
  private int cameraX;
  private int cameraY;
  /**
   * Upper bounds for cameraX and cameraY in the map view of menuType 4. The lower bound is 0.
   */
  private int mapClampX;
  private int mapClampY;
  /**
   * Vertical offset for tab 0 of menuType 0, kept within 0..colCount*12-(height-60), or 0 when
   * that is negative.
   */
  private int dragOffset;
  public static Image headerImage;
  public InfoView chatEditor;
  public NamedVector itemCombineList = new NamedVector("vItemCombine");
  /**
   * Amount shown in the money row of the equip tab. menuIndex is shown on the other tab. openTrade
   * zeroes both.
   */
  private int ownedCount;
  public int menuIndex;
  private boolean actionLocked;
  public boolean partnerReady;
  private boolean accepted;
  public String title;
  public ContentPanel panel;
  public static String statusText;
  public static short lastId;
  public static Image backgroundImage;
  private Widget closeButton = new Widget(Strings.closeLabel, 0);
  public int menuType;
  public int selectedTab;
  public int tabX;
  /**
   * Indexed by menuType. It remembers which tab each menu type last had selected.
   */
  private int[] savedSelections;
  private String[][] tabLabels;
  /**
   * In tab 3 of menuType 0, its length sets how far actionIndex wraps when row 0 is selected.
   */
  private int[] indexMap;
  public String[][] entries;
  public String[] captions;
  public String[] descriptions;
  public static int lastMenuType;
  public int[] rowValues;
  private static String[][] actionLabelsE;
  /**
   * Indexed by menuType. openTrade writes slot 13 with the tab label rows.
   */
  public String[][][] detailTable;
  /**
   * Row count of the trade list: the list's items plus three fixed rows (money, confirm, offer).
   */
  public int itemTotal;
  /**
   * Remembered selected row per tab, copied back into selectedRow whenever the tab changes.
   */
  private int[] rowSelected;
  private Recipe selectedRecipe;
  public NamedVector itemList;
  public NamedVector equipList;
  public NamedVector sellList;
  public NamedVector storageList;
  public NamedVector rewardList;
  public NamedVector shopList;
  public Widget activeDialog;
  public static int tradeFee;
  public GameState callback;
  public int left;
  public int originY;
  public int width;
  public int height;
  public int selectedRow;
  private int actionIndex;
  private boolean actionRowActive;
  public boolean canSell;
  private boolean dragging;
  /**
   * Set to 2 by a confirm key with no close command, or by a click on the tab 0 button.
   */
  private int flashTimer;
  private int dragMode;
  private int dragStartCameraX;
  private int dragStartCameraY;
  private boolean dragStarted;
  private int pressMapX;
  private int pressMapY;
  /**
   * Reset to -1 each frame in tab 0 of menuType 12. Set to 1 when the pointer is released on the
   * row just past the combine list.
   */
  private int confirmAction;
  /**
   * 1 while the pointer is over the tab 0 button of menuType 0, otherwise -1.
   */
  private int hoverRow;
  /**
   * Index of the tab under the pointer this frame, or -1 when no tab is hit.
   */
  private int chosenIndex;
  private String[][] textRows;
  private ScrollView animator;
  private static int[] colorPalette;
  private static int[] highlightPalette;
  private Image moneyIcon;
  private int colCount;
  private int contentX;
  private int contentY;
  public static boolean assetsLoaded;
  private boolean closing;
  public boolean done;

  /**
   * Nothing is processed until the current dialog reports done and no effect is playing, so input
   * stays queued in DialogManager during those frames.
   */
  public final void update3() {
    if(!DialogManager.current.done) {
      return;
    }

    if(Effects.playing) {
      return;
    }

    // A shown chat editor takes over all input. Key 12 or touching its OK button activates OK, and
    // key 13 or touching Cancel activates Cancel. The method returns afterwards in every case.
    if(this.chatEditor != null && this.chatEditor.shown) {
      InfoView editor = this.chatEditor;
      if(editor.okButton != null && (DialogManager.keysPressed[12] || Touch.isOnScreen(editor.okButton))) {
        editor.okButton.activate();
      }

      if(editor.cancelButton != null && (DialogManager.keysPressed[13] || Touch.isOnScreen(editor.cancelButton))) {
        editor.cancelButton.activate();
      }

      if(InfoView.list != null) {
        // In flipped mode the list's own pointer handling decides the selection, which then
        // overwrites the editor's selection.
        if(DialogManager.flipped) {
          InfoView.list.update();
          editor.selection = InfoView.list.selectedIndex;
        }

        if(DialogManager.keysPressed[2]) {
          // The key flag is cleared here so that no later handler in the same frame acts on the
          // same press.
          DialogManager.keysPressed[2] = false;
          // Moving up wraps to the bottom. With optionCount 3 and selection 0, the selection
          // becomes -1 and then 2, and the list scrolls to 2*rowHeight.
          --editor.selection;
          if(editor.selection < 0) {
            editor.selection = editor.optionCount - 1;
          }

          InfoView.list.scrollTo(editor.selection * InfoView.list.rowHeight);
        }

        if(DialogManager.keysPressed[8]) {
          DialogManager.keysPressed[8] = false;
          ++editor.selection;
          if(editor.selection > editor.optionCount - 1) {
            editor.selection = 0;
          }

          InfoView.list.scrollTo(editor.selection * InfoView.list.rowHeight);
        }

        // A selection of -1 leaves the previously chosen option in place.
        if(editor.selection != -1) {
          editor.chosen = editor.selection;
        }

        DialogManager.endFrame();
        DialogManager.clearPointer();
      }
      return;
    }

    if(this.closing) {
      return;
    }

    if(!this.active) {
      return;
    }

    // An open child dialog receives the whole frame's input instead of this view.
    if(this.activeDialog.isOpen()) {
      this.activeDialog.update();
      return;
    }

    // Back leaves the screen for every menu type but 4. In type 4 it returns home, resets the
    // cursor, and the frame goes on.
    if(DialogManager.keysPressed[13]) {
      if(this.menuType != 4) {
        this.leaveScreen();
        return;
      }

      this.openHome();
      this.cursorX = 0;
      this.cursorY = 0;
    }

    // Keys 12 and 5 run the close button's command when its commandId is positive. Otherwise they
    // only start the flash.
    if(DialogManager.keysPressed[12] || DialogManager.keysPressed[5]) {
      if(this.closeButton.commandId > 0) {
        this.runCommand(this.closeButton.commandId, this.closeButton.commandArg);
      } else {
        this.flashTimer = 2;
      }
    }

    // A click outside the frame's horizontal span closes the screen. This holds only for the
    // current view, with no pending view and no map drag under way. The vertical test runs from 0
    // to frameHeight.
    if(this.equals(DialogManager.current) && DialogManager.pending == null && DialogManager.clicked && !DialogManager.inRect(this.frameX, 0, this.frameWidth, this.frameHeight) && !this.dragging) {
      this.leaveScreen();
      return;
    }

    // Tab changes are ignored while actionRowActive is set, the animator is scrolling or the map is being
    // dragged, so content is never rebuilt mid-scroll.
    if(!this.actionRowActive && (this.animator == null || !this.animator.scrolling) && !this.dragging) {
      // Kept so that, after keys and clicks are applied, a changed tab can be detected and its
      // content rebuilt.
      int previousTab = this.selectedTab;
      // Keys 6 and 4 cycle the tabs with wraparound. With 3 tabs, tab 2 plus one gives 0. Each
      // change restores that tab's row and records the tab for this menuType.
      if(DialogManager.keysPressed[6]) {
        ++this.selectedTab;
        if(this.selectedTab >= this.tabLabels.length) {
          this.selectedTab = 0;
        }

        this.selectedRow = this.rowSelected[this.selectedTab];
        this.savedSelections[this.menuType] = this.selectedTab;
      }

      if(DialogManager.keysPressed[4]) {
        --this.selectedTab;
        if(this.selectedTab < 0) {
          this.selectedTab = this.tabLabels.length - 1;
        }

        this.selectedRow = this.rowSelected[this.selectedTab];
        this.savedSelections[this.menuType] = this.selectedTab;
      }

      // tab under the pointer, a click selects it
      this.chosenIndex = -1;
      // Tab hit boxes sit side by side from tabX at y 52, each colWidth-1 wide and 25 high. With
      // tabX 10 and colWidth 40, tab 2 covers x 90..128.
      for(int tab = 0; tab < this.tabLabels.length; ++tab) {
        if(DialogManager.inRect(this.tabX + tab * this.colWidth, 52, this.colWidth - 1, 25)) {
          this.chosenIndex = tab;
          if(DialogManager.clicked) {
            this.selectedTab = tab;
            this.savedSelections[this.menuType] = tab;
            DialogManager.clicked = false;
            this.selectedRow = this.rowSelected[this.selectedTab];
            // Clicking the tab that is already selected, with dragMode 0, scrolls back to the top.
            // The row becomes -1 in flipped mode, so nothing is highlighted, or 0 otherwise.
            if(previousTab == this.selectedTab && this.dragMode == 0) {
              this.scrollTarget = 0;
              this.selectedRow = DialogManager.flipped ? -1 : 0;
            }
            break;
          }
        }
      }

      // Only a real change rebuilds content. Menu types without a case here just get their
      // remembered row restored.
      if(previousTab != this.selectedTab) {
        Clock.tick();
        switch(this.menuType) {
          case 0: {
            if(this.selectedTab == 0) {
              this.dragOffset = 0;
            }

            if(this.selectedTab == 1) {
              this.initShopMenu();
            }

            if(this.selectedTab == 2) {
              this.initSkillMenu();
            }

            if(this.selectedTab == 3) {
              // The same entries length test appears in the input handling below, so tab 3 opens
              // and handles input by the same rule.
              if(this.entries.length > 4) {
                this.open();
              } else {
                this.initLabelMenu();
              }
            }

            if(this.selectedTab != 4) {
              break;
            }

            this.initLabelMenu();
            break;
          }
          case 1: {
            this.initTabMenu();
            break;
          }
          case 2: {
            if(this.selectedTab == 0) {
              this.initSortMenu();
            }

            if(this.selectedTab != 1) {
              break;
            }

            this.initShopMenu();
            break;
          }
          case 3: {
            this.initRecipeMenu();
            break;
          }
          case 12: {
            if(this.selectedTab == 0) {
              this.refreshItems();
            }

            if(this.selectedTab != 1) {
              break;
            }

            this.initShopMenu();
            break;
          }
          case 13: {
            // Tab 0 of a trade builds the shop menu in the current view and the non-equip list in
            // the pending view.
            if(this.selectedTab == 0) {
              if(this.equals(DialogManager.current)) {
                this.initShopMenu();
              } else if(this.equals(DialogManager.pending)) {
                this.initList(false);
              }
            }

            if(this.selectedTab == 1) {
              this.initList(true);
            }

            if(this.selectedTab != 2) {
              break;
            }

            this.initList(false);
            break;
          }
          case 21: {
            if(this.selectedTab == 0) {
              this.initEquipMenu();
            }

            if(this.selectedTab == 1) {
              this.initItemMenu();
            }

            if(this.selectedTab != 2) {
              break;
            }

            this.initShopMenu();
            break;
          }
          case 25: {
            this.initPageLayout();
            break;
          }
        }

        // Written after the rebuild because init methods such as initList reset selectedRow to -1
        // or 0.
        this.selectedRow = this.rowSelected[this.selectedTab];
      }
    }

    // Per-type input. Types 0 (tab 0) and 4 return early, so they clear the pointer but skip
    // endFrame.
    switch(this.menuType) {
      case 0: {
        if(this.selectedTab == 0) {
          // Holding up or down moves the offset 5 per frame. With colCount 30 and height 200, the
          // limit is 360-140 = 220.
          if(DialogManager.keysHeld[2]) {
            this.dragOffset -= 5;
          }

          if(DialogManager.keysHeld[8]) {
            this.dragOffset += 5;
          }

          if(this.dragOffset < 0) {
            this.dragOffset = 0;
          }

          int maxOffset = this.colCount * 12 - (this.height - 60);
          if(maxOffset < 0) {
            maxOffset = 0;
          }

          if(this.dragOffset > maxOffset) {
            this.dragOffset = maxOffset;
          }

          if(this.animator != null) {
            // Outside flipped mode the animator follows the key-driven offset. In flipped mode it
            // keeps its own offset.
            if(!DialogManager.flipped) {
              this.animator.offset = this.dragOffset;
            }

            this.animator.update();
          }

          // The button is 70 by 30 and centred horizontally, with a bottom margin of 20 on screens
          // wider than 300 and 15 otherwise. For left 0, width 240, originY 0, height 300 and a
          // 240-wide screen, it spans x 85..155 and y 270..300.
          int buttonX = this.left + this.width / 2 - 35;
          int buttonMargin = DialogManager.screenWidth > 300 ? 20 : 15;
          int buttonY = this.originY + this.height - buttonMargin - 15;
          int pointerX = DialogManager.pointerX;
          int pointerY = DialogManager.pointerY;
          this.hoverRow = -1;
          // Hover and click are checked only once assets are loaded, Game is not busy and the
          // animator is not scrolling. A click ticks the clock, starts the flash and consumes the
          // pointer.
          if(ItemListView.assetsLoaded) {
            Game.tick();
            if(!Game.isBusy()) {
              if(pointerX >= buttonX && pointerX <= buttonX + 70 && pointerY >= buttonY && pointerY <= buttonY + 30 && (this.animator == null || !this.animator.scrolling)) {
                this.hoverRow = 1;
                if(DialogManager.clicked) {
                  Clock.tick();
                  this.flashTimer = 2;
                  DialogManager.consume();
                }
              }
            }
          }

          DialogManager.clearPointer();
          return;
        }

        if(this.selectedTab == 1) {
          this.handleInput();
        }

        if(this.selectedTab == 2) {
          this.handleInput();
        }

        if(this.selectedTab == 3) {
          // Tab 3 with exactly four entries takes plain list input. Otherwise keys 4 and 6 also
          // step actionIndex after the list input has run.
          if(this.entries.length == 4) {
            this.handleInput();
          } else {
            this.handleInput();
            if(this.indexMap != null) {
              if(DialogManager.keysPressed[4]) {
                // The recipe is fetched again on each press, so the wrap bound follows the row
                // selected now.
                this.selectedRecipe = this.getSelectedRecipe();
                --this.actionIndex;
                // Row 0 wraps over indexMap. Rows above 1 wrap over the recipe's options, but only
                // when canSell is set and options exist.
                if(this.selectedRow == 0 && this.actionIndex < 0) {
                  this.actionIndex = this.indexMap.length - 1;
                }

                if(this.selectedRow > 1 && this.canSell && this.selectedRecipe.options != null && this.actionIndex < 0) {
                  this.actionIndex = this.selectedRecipe.options.length - 1;
                }
              } else if(DialogManager.keysPressed[6]) {
                this.selectedRecipe = this.getSelectedRecipe();
                ++this.actionIndex;
                if(this.selectedRow == 0 && this.actionIndex > this.indexMap.length - 1) {
                  this.actionIndex = 0;
                }

                if(this.selectedRow > 1 && this.canSell && this.selectedRecipe.options != null && this.actionIndex > this.selectedRecipe.options.length - 1) {
                  this.actionIndex = 0;
                }
              }
            }
          }
        }

        if(this.selectedTab != 4) {
          break;
        }

        this.handleInput();
        break;
      }
      case 1:
      case 17:
      case 25: {
        this.handleInput();
        break;
      }
      case 2: {
        this.handleInput();
        break;
      }
      case 3: {
        this.handleInput();
        break;
      }
      // Held keys move the content point by 5 within originY..originY+200 vertically and 16..250
      // horizontally. Each move recentres the camera on that point.
      case 4: {
        if(DialogManager.keysHeld[2]) {
          this.contentY -= 5;
          this.cameraY = this.contentY - (this.originY + this.height / 2);
          if(this.contentY < this.originY) {
            this.contentY = this.originY;
          }
        }

        if(DialogManager.keysHeld[8]) {
          this.contentY += 5;
          this.cameraY = this.contentY - (this.originY + this.height / 2);
          if(this.contentY > this.originY + 200) {
            this.contentY = this.originY + 200;
          }
        }

        if(DialogManager.keysHeld[4]) {
          this.contentX -= 5;
          this.cameraX = this.contentX - this.width / 2;
          if(this.contentX < 16) {
            this.contentX = 16;
          }
        }

        if(DialogManager.keysHeld[6]) {
          this.contentX += 5;
          this.cameraX = this.contentX - this.width / 2;
          if(this.contentX > 250) {
            this.contentX = 250;
          }
        }

        // While dragging, the camera moves against the pointer from where it stood at drag start.
        // A start x of 100 and a pointer at 60 puts cameraX 40 past its start value.
        if(DialogManager.dragActive) {
          this.dragging = true;
          // The starting camera is captured once per drag. A click clears dragStarted so the next
          // drag captures it again.
          if(!this.dragStarted) {
            this.dragStartCameraX = this.cameraX;
            this.dragStartCameraY = this.cameraY;
            this.dragStarted = true;
          }

          this.cameraX = this.dragStartCameraX + (DialogManager.dragStartX - DialogManager.pointerX);
          this.cameraY = this.dragStartCameraY + (DialogManager.dragStartY - DialogManager.pointerY);
        }

        // A click moves the drag anchor to the pointer and records the pressed point in map
        // coordinates, which is screen plus camera.
        if(DialogManager.clicked) {
          this.dragStarted = false;
          DialogManager.dragStartX = DialogManager.pointerX;
          DialogManager.dragStartY = DialogManager.pointerY;
          this.pressMapX = DialogManager.dragStartX + this.cameraX;
          this.pressMapY = DialogManager.dragStartY + this.cameraY;
        }

        // dragging stays set until release, and while it is set tab changes and outside-click
        // closing are blocked.
        if(DialogManager.released) {
          this.dragging = false;
        }

        // Drag and key movement can push the camera anywhere, so it is clamped to 0..mapClamp on
        // both axes every frame.
        if(this.cameraX < 0) {
          this.cameraX = 0;
        }

        if(this.cameraX > this.mapClampX) {
          this.cameraX = this.mapClampX;
        }

        if(this.cameraY < 0) {
          this.cameraY = 0;
        }

        if(this.cameraY > this.mapClampY) {
          this.cameraY = this.mapClampY;
        }

        DialogManager.clearPointer();
        return;
      }
      case 7: {
        this.handleInput();
        break;
      }
      case 8: {
        this.handleInput();
        break;
      }
      case 9: {
        this.handleInput();
        break;
      }
      case 10: {
        this.handleInput();
        break;
      }
      case 11:
      case 16: {
        this.handleInput();
        break;
      }
      case 12: {
        // The row numbered itemCombineList.size() lies just past the last combine entry. Releasing
        // there requests confirmation, and the release is consumed.
        if(this.selectedTab == 0) {
          this.handleInput();
          this.confirmAction = -1;
          if(this.selectedRow == this.itemCombineList.size() && DialogManager.released) {
            DialogManager.released = false;
            this.confirmAction = 1;
          }
        }

        if(this.selectedTab != 1) {
          break;
        }

        this.handleInput();
        break;
      }
      case 13: {
        // Tab 0 takes input when this view is the current or the pending one.
        if(this.selectedTab == 0) {
          if(this.equals(DialogManager.current)) {
            this.handleInput();
          }

          if(this.equals(DialogManager.pending)) {
            this.handleInput();
          }
        }

        // Tabs 1 and 2 fall through to the shared handleInput call.
        if(this.selectedTab != 1) {
          if(this.selectedTab != 2) {
            break;
          }
        }

        this.handleInput();
        break;
      }
      case 14: {
        this.handleInput();
        break;
      }
      case 15: {
        this.handleInput();
        break;
      }
      case 18: {
        this.handleInput();
        break;
      }
      case 19: {
        this.handleInput();
        break;
      }
      case 20: {
        this.handleInput();
        break;
      }
      case 21: {
        if(this.selectedTab == 0) {
          this.handleInput();
        }

        if(this.selectedTab == 1) {
          this.handleInput();
        }

        if(this.selectedTab != 2) {
          break;
        }

        this.handleInput();
        break;
      }
      case 23:
      case 24: {
        this.handleInput();
        break;
      }
    }

    // Frame bookkeeping and pointer reset run only for the paths that reach the end of the method.
    DialogManager.endFrame();
    DialogManager.clearPointer();
  }

  /**
   * The list holds the equip items or the sell items, plus three fixed rows, at 24 pixels each.
   * With 5 items there are 8 rows, or 192 pixels. With height 150 that gives maxScroll 42. The
   * saved scroll for the current tab is then clamped into 0..maxScroll.
   */
  public final void initList(boolean equipMode) {
    this.itemTotal = (equipMode ? this.equipList.size() : this.sellList.size()) + 3;
    this.rowHeight = 24;
    // Flipped mode starts with no row selected, key mode with the first row.
    this.selectedRow = DialogManager.flipped ? -1 : 0;
    this.maxScroll = this.itemTotal * this.rowHeight - this.height;
    if(this.maxScroll < 0) {
      this.maxScroll = 0;
    }

    this.scrollY = this.scrollTarget = this.savedScrolls[this.selectedTab];
    if(this.scrollY < 0) {
      this.scrollTarget = 0;
      this.scrollY = 0;
    }

    if(this.scrollY > this.maxScroll) {
      this.scrollY = (this.scrollTarget = this.maxScroll);
    }
  }

  /**
   * Puts the view in trade mode (menuType 13), clears both offer lists and both amounts, and
   * unlocks the trade.
   */
  public final void openTrade(GameState callback) {
    this.menuType = 13;
    this.detailTable[this.menuType] = ItemListView.actionLabelsE;
    this.accepted = false;
    this.actionLocked = false;
    this.partnerReady = false;
    this.equipList.removeAllElements();
    this.sellList.removeAllElements();
    this.ownedCount = 0;
    this.menuIndex = 0;
    // A second view is created only when money exceeds twice tradeFee. With tradeFee 50, at least
    // 101 is needed. That pending view shows a single waiting tab on the non-equip list, and the
    // current view gets the two offer tabs.
    if(DialogManager.money > 2 * ItemListView.tradeFee) {
      DialogManager.pending = new ItemListView();
      DialogManager.pending.menuType = 13;
      DialogManager.pending.detailTable[this.menuType] = new String[][]{Strings.waitingTab};
      DialogManager.pending.setTab(1);
      DialogManager.pending.initList(false);
      // This write comes after the assignment to this.detailTable, so when this view is the
      // current one its tab labels are the two offer tabs.
      DialogManager.current.detailTable[this.menuType] = new String[][]{Strings.myOfferTab, Strings.theirOfferTab};
      DialogManager.pending.reset2();
      DialogManager.pending.callback = callback;
    }

    // The current view opens on tab 0. Any other view keeps its tab, and its content is then built
    // for whichever tab is selected.
    if(this.equals(DialogManager.current)) {
      this.setTab(0);
    }

    if(this.selectedTab == 0) {
      this.initShopMenu();
    }

    if(this.selectedTab == 1) {
      this.initList(true);
    }

    if(this.selectedTab == 2) {
      this.initList(false);
    }

    this.callback = callback;
  }

  // The last three rows hold the money line and the two offer buttons, the rows above them the items.
  private void drawItems(Candidate canvas, boolean isEquipTab) {
    // The canvas is shifted up by scrollY, so rows are laid out in list coordinates while the clip
    // stays on the on-screen frame.
    canvas.setColor(16711680);
    canvas.setClip(this.left, this.originY, this.width, this.height);
    canvas.translate(0, -this.scrollY);
    Vector rows = isEquipTab ? this.equipList : this.sellList;
    for(int row = 0; row < this.itemTotal; ++row) {
      int rowColor = row == this.selectedRow ? 16383818 : 15196114;
      int textX = this.left + 36;
      int rowY = this.originY + row * this.rowHeight;
      int rowH = this.rowHeight - 1;
      // Only rows that overlap the frame are drawn. With originY 40, height 150, rowHeight 24 and
      // scrollY 0, that is rows 0 to 6, since row 6 starts at 184.
      if(rowY - this.scrollY <= this.originY + this.height && rowY - this.scrollY >= this.originY - this.rowHeight) {
        // Only the equip tab draws anything in the last row. Its text depends on actionLocked and
        // partnerReady.
        if(row == this.itemTotal - 1) {
          // On the equip tab this row shows whether the offer is open or locked. Once actionLocked
          // and partnerReady are both set, it also shows the trade button.
          if(isEquipTab) {
            canvas.setColor(15196114);
            canvas.fillRect(this.left, rowY, this.width, rowH);
            if(!this.actionLocked) {
              if(!this.partnerReady) {
                Fonts.plain.drawString(canvas, Strings.offerPrefix + Strings.openSuffix, this.left + this.width / 2, rowY + rowH / 2 - 4, 2);
              }
              else {
                Fonts.plain.drawString(canvas, Strings.offerPrefix + Strings.lockedSuffix, this.left + this.width / 2, rowY + rowH / 2 - 4, 2);
              }
            }
            else if(this.partnerReady) {
              canvas.setColor(15196114);
              canvas.fillRect(this.left, rowY, this.width, rowH);
              canvas.drawImage(row == this.selectedRow ? Game.buttonPressed : Game.buttonNormal, this.left + this.width - 5, rowY + 2, Colors.buttonAnchor);
              Fonts buttonFont = row == this.selectedRow ? Fonts.buttonHighlight : Fonts.button;
              buttonFont.drawString(canvas, Strings.tradeButtonLabel, this.left + this.width - 22, rowY + 7, 2);
              Fonts.plain.drawString(canvas, Strings.offerPrefix + Strings.lockedSuffix, this.left + 5, rowY + rowH / 2 - 4, 0);
            }
            else {
              Fonts.plain.drawString(canvas, Strings.offerPrefix + Strings.openSuffix, this.left + this.width / 2, rowY + rowH / 2 - 4, 2);
            }
          }
        }
        else if(row == this.itemTotal - 2) {
          // On the equip tab, before acceptance, this row holds the lock or unlock button, chosen
          // by actionLocked. On the other tab it shows waiting or ready text, chosen by
          // partnerReady.
          if(isEquipTab) {
            canvas.setColor(15196114);
            canvas.fillRect(this.left, rowY, this.width, rowH);
            if(!this.accepted) {
              if(!this.actionLocked) {
                canvas.drawImage(row == this.selectedRow ? Game.buttonPressed : Game.buttonNormal, this.left + this.width - 5, rowY + 2, Colors.buttonAnchor);
                Fonts buttonFont = row == this.selectedRow ? Fonts.buttonHighlight : Fonts.button;
                buttonFont.drawString(canvas, Strings.lockButtonLabel, this.left + this.width - 22, rowY + 7, 2);
                Fonts.plain.drawString(canvas, Strings.confirmPrefix + Strings.openSuffix, this.left + 5, rowY + rowH / 2 - 4, 0);
              }
              else {
                canvas.drawImage(row == this.selectedRow ? Game.buttonPressed : Game.buttonNormal, this.left + this.width - 5, rowY + 2, Colors.buttonAnchor);
                Fonts buttonFont = row == this.selectedRow ? Fonts.buttonHighlight : Fonts.button;
                buttonFont.drawString(canvas, Strings.unlockButtonLabel, this.left + this.width - 22, rowY + 7, 2);
                Fonts.plain.drawString(canvas, Strings.confirmPrefix + Strings.lockedSuffix, this.left + 5, rowY + rowH / 2 - 4, 0);
              }
            }
          }
          else if(!this.partnerReady) {
            Fonts.button.drawString(canvas, Strings.waitingText, this.left + this.width / 2, rowY + rowH / 2 - 4, 2);
          }
          else {
            Fonts.button.drawString(canvas, Strings.readyText, this.left + this.width / 2, rowY + rowH / 2 - 4, 2);
          }
        }
        else if(row == this.itemTotal - 3) {
          // The money row shows ownedCount on the equip tab and menuIndex on the other. It is
          // greyed while the offer is locked.
          if(this.actionLocked) {
            rowColor = 13748667;
          }

          canvas.setColor(rowColor);
          canvas.fillRect(textX, rowY, this.width - 36, rowH);
          int iconColor = this.actionLocked ? 13748667 : row == this.selectedRow ? 7300181 : 9993045;
          canvas.setColor(iconColor);
          canvas.fillRect(this.left, rowY, 34, rowH);
          canvas.drawImage(this.moneyIcon, this.left + 34 / 2, rowY + rowH / 2, 3);
          Fonts.title.drawString(canvas, Numbers.format((long)(isEquipTab ? this.ownedCount : this.menuIndex)) + " " + Strings.currencyName, textX + 5, rowY + 11, 0);
          Fonts.caption.drawString(canvas, Strings.moneyLabel, textX + 5, rowY, 0);
        }
        else {
          // An empty item list returns at the first item row, so later rows and the scroll arrows
          // are not drawn.
          if(rows.size() == 0) {
            return;
          }

          // Locked offers grey both the text area and the icon cell.
          if(this.actionLocked) {
            rowColor = 13748667;
          }

          canvas.setColor(rowColor);
          canvas.fillRect(textX, rowY, this.width - 36, rowH);
          int iconColor = this.actionLocked ? 13748667 : row == this.selectedRow ? 9541120 : 9993045;
          canvas.setColor(iconColor);
          Item item = (Item)rows.elementAt(row);
          if(item != null) {
            // Flags 34, 35 and 36 choose slot 0, 1 or 2, taken from highlightPalette when selected and
            // colorPalette otherwise. An item with none of them keeps iconColor.
            if(item.hasFlag(34)) {
              canvas.setColor(row == this.selectedRow ? ItemListView.highlightPalette[0] : ItemListView.colorPalette[0]);
            }
            else if(item.hasFlag(35)) {
              canvas.setColor(row == this.selectedRow ? ItemListView.highlightPalette[1] : ItemListView.colorPalette[1]);
            }
            else if(item.hasFlag(36)) {
              canvas.setColor(row == this.selectedRow ? ItemListView.highlightPalette[2] : ItemListView.colorPalette[2]);
            }
          }

          canvas.fillRect(this.left, rowY, 34, rowH);
          if(item != null) {
            String text = "";
            // Any effect with type 72 adds a bonus suffix. When several exist, the last one's
            // value is shown.
            if(item.effects != null) {
              for(int k = 0; k < item.effects.length; ++k) {
                if(item.effects[k] != null && item.effects[k].type.id == 72) {
                  text = " [+" + item.effects[k].value + "]";
                }
              }
            }

            Fonts.title.drawString(canvas, item.template.name + text, textX + 5, rowY + 1, 0);
            text = "";
            if(item.effects != null) {
              // The detail line starts with the first effect and adds the rest comma-separated,
              // skipping effect types 102 and 107.
              if(item.effects.length > 0 && item.effects[0] != null) {
                text += item.effects[0].describe();
              }

              Fonts detailFont = Fonts.detail;
              // A negative condition switches to the warning font, except for items of category 5.
              if(item.condition < 0 && item.template.category != 5) {
                detailFont = Fonts.warning;
              }

              if(item.effects.length > 1) {
                for(int k = 1; k < item.effects.length; ++k) {
                  if(item.effects[k] != null && item.effects[k].type.id != 102 && item.effects[k].type.id != 107) {
                    text += "," + item.effects[k].describe();
                  }
                }
              }

              detailFont.drawString(canvas, text, textX + 5, rowY + 11, 0);
            }

            // Stacks of more than one shift the icon left by 8 to make room for the count badge.
            ImageCache.draw(canvas, item.template.iconId, this.left + 34 / 2 - (item.amount > 1 ? 8 : 0), rowY + rowH / 2, 0, 3);
            if(item.amount > 1) {
              Fonts.badge.drawString(canvas, "x" + item.amount, this.left + 34 - 15, rowY + 6, 0);
            }
          }
        }
      }
    }

    this.drawScrollArrows(canvas);
  }
}
