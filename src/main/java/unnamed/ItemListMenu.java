package unnamed;

public final class ItemListMenu
implements ActionHandler {
    public static ListScroll scroller;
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
    private NamedList itemStore = new NamedList("vItems");
    int count;
    int selected;
    ItemTypeCache leftButton;
    ItemTypeCache rightButton;

    static {
        Static.regClass(38);
        cinitclone();
    }

    public ItemListMenu() {
        this.leftButton = new ItemTypeCache(Texts.selectCommand, this, 1, null);
        this.rightButton = new ItemTypeCache(Texts.closeCommand, this, 2, null);
    }

    public final void layout(boolean bl) {
        NumberFormat numberFormat = Char.myChar().numberFormat;
        this.shown = true;
        this.compact = false;
        ItemListMenu itemListMenu = this;
        if (itemListMenu.compact) {
            itemListMenu.width = 170;
            itemListMenu.height = 118;
            itemListMenu.x = main.canvas.width / 2 - itemListMenu.width / 2;
            itemListMenu.y = main.canvas.height / 2 - itemListMenu.height / 2;
        } else {
            itemListMenu.width = 170;
            itemListMenu.height = 170;
            itemListMenu.x = main.canvas.width / 2 - itemListMenu.width / 2;
            itemListMenu.y = main.canvas.height / 2 - itemListMenu.height / 2;
            if (main.canvas.height < 240) {
                itemListMenu.y -= 10;
            }
        }
        itemListMenu.scrollX = itemListMenu.x;
        itemListMenu.rightEdge = 0;
        itemListMenu.itemCount = Button.list.size();
        if (main.canvas.touchEnabled) {
            itemListMenu.leftButton.scrollX = itemListMenu.x;
            itemListMenu.leftButton.scrollY = itemListMenu.y + itemListMenu.height + 5;
            itemListMenu.rightButton.scrollX = itemListMenu.x + itemListMenu.width - 68;
            itemListMenu.rightButton.scrollY = itemListMenu.y + itemListMenu.height + 5;
        }
        scroller = new ListScroll();
        scroller.setup(itemListMenu.itemCount, itemListMenu.rowHeight, itemListMenu.x, itemListMenu.y + itemListMenu.headerHeight, itemListMenu.width, itemListMenu.height - itemListMenu.headerHeight, true, 1);
    }

    private void updateSelection() {
        this.rightEdge = this.x + this.width;
        Images.refresh();
    }

    public final void paint(Game g) {
        g.translate(-this.scrollX, 0);
        PopupFrame.paint(g, this.x, this.y - 17, this.width, this.height + 17, -1, true);
        GameFont.headerFont.drawString(g, Texts.itemMenuTitle, this.x + this.width / 2, this.y - 7, 2);
        if (this.selected >= 0 && this.selected <= Button.list.size() - 1) {
            Button button = (Button)Button.list.elementAt(this.selected);
        	if(button.parts != null)
            Char.myChar().paintParts(g, button.parts, main.canvas.width / 2, this.y+45, 1, false);
        }
        Char.myChar().paintPreview(g, main.canvas.width /2 , this.y+45, 1,Char.myChar().parts,false);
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
          GameFont font = GameFont.normalFont;
          if (i == this.selected) {
            font = GameFont.selectedFont;
          }
          if (button.name != null) {
            font.drawString(g, button.name, x + 20, y, 0);
          }
          if (button.firstAmount > 0) {
            font.drawString(g, String.valueOf(new StringBuffer().append(String.valueOf(button.firstAmount)).append(" ").append(Texts.firstUnit).toString()), x + this.width - 20, y, 1);
          } else if (button.secondAmount > 0) {
            font.drawString(g, String.valueOf(new StringBuffer().append(String.valueOf(button.secondAmount)).append(" ").append(Texts.secondUnit).toString()), x + this.width - 20, y, 1);
          } else {
            font.drawString(g, Texts.emptyValueLabel, x + this.width - 20, y, 1);
          }
          if (button.parts == null) continue;
          Images.drawImage(g, button.parts[0], x, y, 0, 0);
        }
        g.translate(0, -g.getTranslateY());
        g.setClip(0, 0, main.canvas.width, main.canvas.height);
        Network.paintCommands(g, this.leftButton, null, this.rightButton);
    }

    public final void handleAction(int n, Object object) {
        if (n == 2) {
            this.updateSelection();
        }
        if (n == 1 && !this.compact && this.selected >= 0) {
            this.updateSelection();
            if (Char.myChar().numberFormat == null) {
                Service.getInstance().sendMenuChoice((byte) 2, (byte) ((Button)Button.list.elementAt(this.selected)).id, this.text);
                return;
            }
            Service.getInstance().sendMenuChoice((byte) 4, (byte) ((Button)Button.list.elementAt(this.selected)).id, "");
        }
    }

	public static void cinitclone() {
	}
    
	public static void clears() {
		scroller = null;
	}
}
