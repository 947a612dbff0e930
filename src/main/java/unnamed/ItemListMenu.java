package unnamed;

import app.ui.*;

public final class ItemListMenu
implements Callback {
    public static ScrollBar scroller;
    int x;
    private int y;
    int width;
    private int height;
    private int rowHeight = 24;
    public int itemCount = 0;
    private int headerHeight = 50;
    public int rightEdge;
    public int scrollX;
    public int scrollY;
    public int selectedIndexUnused;
    public boolean shown;
    public boolean compact;
    public String text;
    private ItemList itemStore = new ItemList("vItems");
    int count;
    public int selected;
    Button leftButton;
    Button rightButton;

    static {
        Static.regClass(38);
        cinitclone();
    }

    public ItemListMenu() {
        this.leftButton = new Button(Strings.selectCommand, this, 1, null);
        this.rightButton = new Button(Strings.closeCommand, this, 2, null);
    }

    public final void layout(boolean bl) {
        this.shown = true;
        this.compact = false;
        if (this.compact) {
            this.width = 170;
            this.height = 118;
            this.x = Game.screenWidth / 2 - this.width / 2;
            this.y = Game.screenHeight / 2 - this.height / 2;
        } else {
            this.width = 170;
            this.height = 170;
            this.x = Game.screenWidth / 2 - this.width / 2;
            this.y = Game.screenHeight / 2 - this.height / 2;
            if (Game.screenHeight < 240) {
                this.y -= 10;
            }
        }
        this.scrollX = this.x;
        this.rightEdge = 0;
        this.itemCount = Button.list.size();
        if (Game.touchMode) {
            this.leftButton.x = this.x;
            this.leftButton.y = this.y + this.height + 5;
            this.rightButton.x = this.x + this.width - 68;
            this.rightButton.y = this.y + this.height + 5;
        }
        scroller = new ScrollBar();
        scroller.setup(this.itemCount, this.rowHeight, this.x, this.y + this.headerHeight, this.width, this.height - this.headerHeight, true, 1);
    }

    private void updateSelection() {
        this.rightEdge = this.x + this.width;
        SpriteDrawer.refresh();
    }

    public final void paint(Graphics g) {
        g.translate(-this.scrollX, 0);
        Frames.draw(g, this.x, this.y - 17, this.width, this.height + 17, -1, true);
        Font.headerFont.drawString(g, Strings.itemMenuTitle, this.x + this.width / 2, this.y - 7, 2);
        if (this.selected >= 0 && this.selected <= Button.list.size() - 1) {
            Button button = (Button)Button.list.elementAt(this.selected);
        	if(button.parts != null)
            Player.myCharacter().paintParts(g, button.parts, Game.screenWidth / 2, this.y+45, 1, false);
        }
        Player.myCharacter().paintPreview(g, Game.screenWidth /2 , this.y+45, 1,Player.myCharacter().parts,false);
        g.setClip(this.x, this.y + this.headerHeight, this.width, this.height - this.headerHeight - 10);
        if (scroller != null) {
          g.translate(0, -scroller.offset);
        }
        for (int i = 0; i < this.itemCount; i++) {
          int x = this.x + 10;
          int y;
          // Skip rows outside the visible list area.
          if ((y = this.y + i * this.rowHeight + this.headerHeight) + this.rowHeight - (scroller != null ? scroller.offset : 0) < this.y + this.headerHeight || y - (scroller != null ? scroller.offset : 0) > this.y + this.headerHeight + this.height)
            continue;
          Button button = (Button)Button.list.elementAt(i);
          Font font = Font.normalFont;
          if (i == this.selected) {
            font = Font.selectedFont;
          }
          if (button.label != null) {
            font.drawString(g, button.label, x + 20, y, 0);
          }
          if (button.firstAmount > 0) {
            font.drawString(g, new StringBuffer().append(button.firstAmount).append(" ").append(Strings.goldUnit).toString(), x + this.width - 20, y, 1);
          } else if (button.secondAmount > 0) {
            font.drawString(g, new StringBuffer().append(button.secondAmount).append(" ").append(Strings.gemUnit).toString(), x + this.width - 20, y, 1);
          } else {
            font.drawString(g, Strings.emptyValueLabel, x + this.width - 20, y, 1);
          }
          if (button.parts == null) continue;
          SpriteDrawer.draw(g, button.parts[0], x, y, 0, 0);
        }
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        Game.softkeyBar.paint(g, this.leftButton, null, this.rightButton);
    }

    public final void perform(int action, Object param) {
        if (action == 2) {
            this.updateSelection();
        }
        if (action == 1 && !this.compact && this.selected >= 0 && this.selected <= Button.list.size() - 1) {
            this.updateSelection();
            if (Player.myCharacter().numberFormat == null) {
                ChatManager.getInstance().sendMenuChoice((byte) 2, (byte) ((Button)Button.list.elementAt(this.selected)).id, this.text);
                return;
            }
            ChatManager.getInstance().sendMenuChoice((byte) 4, (byte) ((Button)Button.list.elementAt(this.selected)).id, "");
        }
    }

	public static void cinitclone() {
	}
    
	public static void clears() {
		scroller = null;
	}
}
