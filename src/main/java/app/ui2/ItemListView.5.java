/*
 * Renders one panel view, or a map scene instead when the main view's alignment is not -1. paint
 * clears the translation and shifts it by the slide offset and panelX. It then draws in a fixed
 * order: the frame, a header chosen by menuType and selectedTab, the shared tab content, the
 * bottom counter bar, a list body chosen by menuType, the global overlay, an optional dialog with
 * its icon and bonus badge, the close button and the chat editor. Each later draw covers the
 * earlier ones, so this order sets the layering. Most of the data shown is read from GameState,
 * DialogManager and Game statics on every frame.
 */
package app.ui2;

import javax.microedition.lcdui.Image;

/**
 * This panel view draws a header, a bottom counter bar, per-menu row content, an optional dialog
 * and a chat editor. menuType and selectedTab choose what is shown.
 */
public final class ItemListView implements Drawable {

    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    private int rowHeight;
    public int scrollTarget;
    public int scrollY;
    private int maxScroll;
    /**
     * paint compares this with slideX, and closeButton is painted only when the two are equal.
     */
    int slideTargetX;
    /**
     * paint moves all drawing left by this many pixels, so raising it slides the panel off to the
     * left.
     */
    public int slideX;
    private int cameraY;
    private int iconOffset;
    private int dragOffset;
    public static Image panelImage;
    public InfoView chatEditor;
    public ItemList itemCombineList = new ItemList("vItemCombine");
    public int menuIndex;
    public boolean partnerReady;
    public String title;
    public InputDialog listener;
    public static String caption;
    public static short fontId;
    public static Image starImage;
    public static Image cursorImage;
    public int menuType;
    public int selectedTab;
    public int tabStartX;
    /**
     * In menu 1, the row count of this table minus one gives the index of the last tab, which
     * shows the player header instead of the talk target.
     */
    private String[][] tabLabels;
    /**
     * In menu 0 tab 3 the row count picks the layout. Length 5 gives the clan header, 4 gives
     * section rows in the body, and other lengths give player info in the header and a grid in the
     * body.
     */
    public String[][] entryTable;
    public String[] labels;
    public String[] descriptions;
    private static String[] categoryNames;
    public static String[] headers;
    public static int itemTotal;
    public String[][] cells;
    /**
     * Page count per tab, shown after the slash in the page line when itemSource is 2.
     */
    public int[] counts;
    /**
     * Zero-based page index per tab; the page line shows it plus one, so index 0 of 3 pages reads
     * "1/3".
     */
    public int[] indices;
    private static String[][] actionLabelsA;
    private static String[][] actionLabelsF;
    public String[][][] detailTable;
    public int columnCount;
    public int itemCount;
    /**
     * When set, its bonus picks the badge drawn beside the dialog icon.
     */
    private ChatEvent selectedItem;
    /**
     * In the clan header this takes the place of the player's own clan when it is non-null.
     */
    private Currency dialogHelper;
    public Currency[] entries;
    public ItemList primaryList;
    public ItemList secondaryList;
    public ItemList chatLog;
    public ItemList equipList;
    public Button closeButton;
    public GameState callback;
    private boolean hovered;
    /**
     * The value 2 adds a page line to the menu 1 header and moves the hint lines up to make room.
     */
    private int itemSource;
    public int originY;
    public int width;
    public int height;
    public Dialog currentDialog;
    /**
     * Checked last of the three dialog icon sources.
     */
    private int iconId;
    /**
     * Three indices into Game.imageSets, one per figure part; non-null makes it the first choice
     * for the dialog icon.
     */
    private int[] clickOffsets;
    public int selectedRow;
    private boolean actionRowActive;
    public boolean canBuy;
    public boolean canEquip;
    private int contentX;
    private int hoverRow;
    private Animator animator;
    /**
     * Indexed by the talk target's mode in menu 21 tab 1, so every mode value needs an entry here.
     */
    private String[] dialogLines;
    public String[] menuHints;
    private Image moneyIcon;
    private Image diamondIcon;
    private static Image buttonImage;
    private static Image buttonPressImage;
    public static String defaultHint;
    private int cachedFlag;
    public static boolean assetsLoaded;
    public static ItemList newsList;
    private GameState iconSprite;
    /**
     * paint tests this field on DialogManager.mainView, not on the view being painted, so the main
     * view's value controls scene mode for every panel.
     */
    public byte alignment;
    public int anchorX;
    public int centerX;
    public int centerY;
    /**
     * In scene mode the length of this array sets how many times the frame loops run; frameXs and
     * frameYs are read with the same index.
     */
    private int[] frames;
    private int[] frameXs; // x pos of frames
    private int[] frameYs;
    private int beatsLeft;
    /**
     * Picks which of four drawing cases runs in scene mode, 0 to 3; values below 3 also draw the
     * entities owned by anchorX.
     */
    private int hitX;
    private int angleStep;
    private boolean animating;
    /**
     * In scene mode this switches each hitX case from the roleCode image at the centre to the
     * rankCode and bonusValue images.
     */
    private boolean cancelled;
    /**
     * Image ids passed to ImageCache.draw in scene mode.
     */
    public short rankCode;
    private short bonusValue;
    public short roleCode;

	public final void paint(Candidate g) {
		// Undoing the current translation first makes the offsets below absolute, whatever the
		// caller left behind. With panelX 10 and slideX 40, drawing lands 30 px left of the
		// coordinates used.
		g.translate(-g.getTranslateX(),-g.getTranslateY());
		g.translate(-slideX,0);
		g.translate(panelX,0);
		// Scene mode: the view that is the main view draws the map and effects, and every other
		// view draws nothing; both then return before the panel code.
		if(DialogManager.mainView.alignment != -1){
			// while the main view is in this state it draws the map scene instead of the panel
			if(equals(DialogManager.mainView)){
				Game.updateCamera();
				Game.paintMap(g);
				// From here on coordinates are world positions, offset by the camera set by
				// updateCamera.
				g.translate(-Game.cameraX,-Game.cameraY);
				// Entities are drawn only for hitX 0 to 2, and only those whose owner id equals
				// anchorX.
				if(hitX < 3){
					for(int i = 0;i<Game.entities.size();i++){
						Entity entity = (Entity) Game.entities.elementAt(i);
						if(entity.owner.id == anchorX){
							entity.paint(g);
							if(entity.effect != null){
								// The effect is drawn at y minus z, so an entity's height lifts
								// its effect the same way.
								entity.effect.paintAt(g,entity.x,entity.y - entity.z,entity.direction);
							}
						}
					}
				}
				DialogManager.paintScene(g);
				// Three sparks show once every four ticks, making them blink below the point
				// centerX, centerY.
				if(DialogManager.tick % 4 == 0){
					g.drawImage(Sprites.sparkImage,centerX - 5,centerY + 15,33);
					g.drawImage(Sprites.sparkImage,centerX + 5,centerY + 15,33);
					g.drawImage(Sprites.sparkImage,centerX,centerY + 15,33);
				}
				for(int i = 0;i<Effect.list.size();i++){
					((Effect) Effect.list.elementAt(i)).paint(g);
				}
				// One more spark, on the same ticks, is drawn after the effects so it stays on top
				// of them.
				if(DialogManager.tick % 4 == 0){
					g.drawImage(Sprites.sparkImage,centerX,centerY + 15,33);
				}
				if(hitX == 0){
					// Each frame entry draws rankCode at the centre; when cancelled is set,
					// bonusValue is also drawn at that entry's frame position.
					for(int i = 0;i<frames.length;i++){
						ImageCache.draw(g,rankCode,centerX,centerY,0,3);
						if(cancelled){
							ImageCache.draw(g,bonusValue,frameXs[i],frameYs[i],0,3);
						}
					}
				}else if(hitX == 1){
					if(!cancelled){
						ImageCache.draw(g,roleCode,centerX,centerY,0,3);
					}else{
						// This loop reads only positions 0 and 1, so frameXs and frameYs need at
						// least two entries when hitX is 1 and cancelled is set.
						for(int i = 0;i<frames.length;i++){
							ImageCache.draw(g,rankCode,frameXs[0],frameYs[0],0,3);
							ImageCache.draw(g,bonusValue,frameXs[1],frameYs[1],0,3);
						}
					}
				}else if(hitX == 2){
					if(!cancelled){
						ImageCache.draw(g,roleCode,centerX,centerY,0,3);
					}else{
						for(int i = 0;i<frames.length;i++){
							ImageCache.draw(g,rankCode,frameXs[i],frameYs[i],0,3);
						}
					}
				}else if(hitX == 3){
					if(!cancelled){
						ImageCache.draw(g,roleCode,centerX,centerY,0,3);
					}else{
						ImageCache.draw(g,rankCode,centerX,centerY,0,3);
					}
				}
			}
			// Returning here skips the whole panel, so no header, bar, dialog or close button
			// appears in scene mode.
			return;
		}
		PanelFrame.draw(panelX,panelWidth,panelHeight,g);
		// The clip keeps header content inside the panel's inner width and above originY minus 2,
		// so it cannot spill into the list area.
		g.setClip(panelX+1,0,panelWidth-2,originY-2);
		g.setColor(0x983215);
		// header area behind the portrait
		g.fillRect(panelX,0,panelWidth-2,50);
		// First switch: the header. Most cases draw a portrait at panelX+25 and hand the text to a
		// helper.
		switch(menuType){
		case 0:
			if(selectedTab == 0) {
				ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
				drawPlayer(g);
			}
			
			if(selectedTab == 1) {
				ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
				drawStats(g);
			}
			if(selectedTab == 2) {
				ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
				
				// The text is centred in the area to the right of the portrait. With panelWidth
				// = 170 the x is panelX + 105.
				TextRenderer.fontLarge.drawString(g, new StringBuffer("Top ").append(GameState.getPlayer().rank).toString(), panelX + 45 + ((panelWidth -50) / 2), 2, 2);
				TextRenderer.fontNormal.drawString(g, Strings.rankingTitle, panelX +45+ ((panelWidth -50)/2), 14, 2);
				// During the second half of each 20-tick cycle x moves by tick%4/2, which is 0 or
				// 1. Tick 13 gives 1/2 = 0 and tick 14 gives 2/2 = 1, so the score and points
				// shake by one pixel.
				TextRenderer.fontLarge.drawString(g, new StringBuffer().append(Currency.format(GameState.getPlayer().rankScore)).toString(), (panelX + (DialogManager.tick % 20 > 10 ?  (DialogManager.tick % 4/2) : 0)) + 45 + ((panelWidth - 50) / 2), 26, 2);
				TextRenderer.fontNormal.drawString(g, new StringBuffer().append(Strings.pointsLabel).append(": " ).append( Currency.format(GameState.getPlayer().points)).toString(),(panelX + (DialogManager.tick % 20 > 10 ?  (DialogManager.tick % 4/2) : 0)) +  45 + ((panelWidth - 50) / 2), 38, 2);
			}
			if(selectedTab == 3) {
				if(entryTable.length == 5){
					if(GameState.getPlayer().clan == null){
						// The clan header uses fixed x values 25 and 60 without adding panelX.
						ImageCache.draw(g,GameState.getPlayer().getPortraitId(),25,50,0,33);
						TextRenderer.fontBold.drawString(g,Strings.noClanText,50 + (width-50) / 2,20,2);
					}
					else if(!canEquip){
						Currency clan = GameState.getPlayer().clan;
						if(clan != null){
							ImageCache.draw(g,GameState.getPlayer().getPortraitId(),25,50,0,33);
							TextRenderer.fontBold.drawString(g,clan.name,60,4,0,TextRenderer.titleColor);
							TextRenderer.fontNormal.drawString(g,new StringBuffer().append(Strings.leaderLabel).append(": ").append(clan.leader).toString(),60,16,0,TextRenderer.textColor);		
							TextRenderer.fontNormal.drawString(g,new StringBuffer().append(Strings.clanRankLabel).append(": ").append(0).toString(),60,27,0,TextRenderer.textColor);
							TextLayout.drawWrapped(g,clan.description,60,38,width - 70,rowHeight ,TextRenderer.fontNormal);	
						}
					}else{
						Currency clanInfo = dialogHelper != null ? dialogHelper : GameState.getPlayer().clan ;
						ImageCache.draw(g,GameState.getPlayer().getPortraitId(),25,50,0,33);
						TextRenderer.fontBold.drawString(g,clanInfo.name,60,4,0,TextRenderer.titleColor);
						TextRenderer.fontNormal.drawString(g,new StringBuffer().append(Strings.membersLabel).append(": ").append(clanInfo.memberCount).append("/").append(clanInfo.memberLimit).toString(),60,16,0,TextRenderer.textColor);
						TextRenderer.fontNormal.drawString(g,new StringBuffer().append(Strings.clanLevelLabel).append(": ").append(clanInfo.level).toString(),60,27,0,TextRenderer.textColor);
						TextLayout.drawWrapped(g,clanInfo.description,60,38,width - 70,rowHeight ,TextRenderer.fontNormal);	
					}
				}else {
					ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
					drawPlayerInfo(g);
				}
			}	
			if(selectedTab == 4) {
				ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
				drawPlayerInfo(g);
			}
			break;
		case 1:
			// The portrait and the text share this test: the last tab with no sub view shows the
			// player, and anything else shows the talk target's face.
			if(selectedTab == tabLabels.length -1 && DialogManager.subView == null) {
				ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
			}else{
				ImageCache.draw(g,GameState.getPlayer().talkTarget.faceId,panelX+25,50,0,33);
			}

			if(selectedTab == tabLabels.length -1 && DialogManager.subView == null) {
				drawPlayer(g);
			}else if(selectedRow < 0) {
				if (itemSource != 2) {
					TextRenderer.fontLarge.drawString(g,Strings.hintTitle,60+panelX,14,0);
					TextRenderer.fontLarge.drawString(g,defaultHint,60+panelX,26,0);
				} else {
					TextRenderer.fontLarge.drawString(g,Strings.hintTitle,60+panelX,5,0);
					TextRenderer.fontLarge.drawString(g,defaultHint,60+panelX,17,0);
					TextRenderer.fontLarge.drawString(g,new StringBuffer().append(Strings.pageLabel).append(" ").append(indices[selectedTab] + 1).append("/").append(counts[selectedTab] ).toString(),60+panelX,29,0);
				}
			}else{
				// Both indices are checked against the player's items table; when either is out of
				// range the header text is left empty.
				if((selectedTab < 0 || selectedTab > GameState.getPlayer().items.length -1)||
						(selectedRow < 0 || selectedRow > GameState.getPlayer().items[selectedTab].length-1)){
					
				}else {
					ChatEvent chatEvent = GameState.getPlayer().items[selectedTab][selectedRow];
					if(chatEvent != null){
						if(equals(DialogManager.mainView)) {
							// The page line appears only on the main view, for tabs 0 to 3, when
							// itemSource is 2.
							if(selectedTab <= 3) {
								if (itemSource == 2) {
									TextRenderer.fontBold.drawString(g,new StringBuffer().append(Strings.pageLabel).append(" ").append(indices[selectedTab] + 1).append("/").append(counts[selectedTab] ).toString(),55+panelX,4,0);
								}
							}
						}
						TextRenderer.fontBold.drawString(g,chatEvent.template.name,55+panelX,24,0);
						String priceText = new StringBuffer().append(Strings.priceLabel).append(" ").append(EventPump.formatAmount((long)chatEvent.template.price)).toString();
						// price shown in another font when the player can afford it
						if(chatEvent.template.price > GameState.getPlayer().money) {
							TextRenderer.fontNormal.drawString(g,priceText,55+panelX,35, 0);
						} else {
							TextRenderer.fontHighlight.drawString(g,priceText,55+panelX,35, 0);
						}
					}
				}
			}	
			break;
		case 2: 
			if(selectedTab == 0) {
				ImageCache.draw(g,526,panelX+25,50,0,33);
				// columnCount is shown as the used count against the number of storage slots, for
				// example "12/40".
				String storageText = new StringBuffer().append(Strings.storageLabel).append(": ").append(columnCount).append("/").append(GameState.getPlayer().storageSlots.length).append(" ").append(Strings.storageUnit).toString();
				TextRenderer.fontBold.drawString(g,Strings.storageTitle,60,4,0);						
				TextRenderer.fontNormal.drawString(g,storageText,60,16,0);			
			}

			if(selectedTab == 1) {
				ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
				drawStats(g);
			}
			break;
		case 3:
			ImageCache.draw(g,561,panelX+25,50,0,33);
			TextRenderer.fontBold.drawString(g,new StringBuffer().append(Strings.levelLabel).append(" ").append(MapInfo.level).toString(),60,4, 0, TextRenderer.titleColor);
			TextRenderer.fontNormal.drawString(g,MapInfo.name,60,16, 0, TextRenderer.textColor);
			// The level number is drawn a second time, centred on the icon at x 25.
			TextRenderer.fontBold.drawString(g,new StringBuffer(String.valueOf(MapInfo.level)).toString(), 25,27, 2);
			break;
		case 4:
			ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
			drawStatus(g);
			break;
		case 7:
		case 17:
			ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
			drawPlayer(g);
			break;
		case 10:
			if (callback != null) {
				ImageCache.draw(g,callback.getPortraitId(),panelX+25,50,0,33);
				drawPlayerPanel(g, callback);
			}
			break;
		case 18:
			ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
			drawPlayer(g);
			break;
		case 8:
			ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
			drawPlayer(g);
			break;
		case 9:
			ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
			drawPlayer(g);
			break;
		case 13:
			if(selectedTab == 0 || selectedTab == 1) {
				if(equals(DialogManager.mainView)) {
					ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
					TextRenderer.fontNormal.drawString(g,Strings.helpLine1, 60, 4, 0, TextRenderer.textColor);
					TextRenderer.fontNormal.drawString(g,Strings.helpLine2, 60, 16, 0, TextRenderer.textColor);
					TextRenderer.fontNormal.drawString(g,Strings.helpLine3, 60, 27, 0, TextRenderer.textColor);
					TextRenderer.fontNormal.drawString(g,Strings.helpLine4, 60, 38, 0, TextRenderer.textColor);
				}
				
				if(equals(DialogManager.subView) && callback != null){
					ImageCache.draw(g,callback.getPortraitId(),panelX+25,50,0,33);
					drawPlayerPanel(g,callback);
				}
				
			}
			
			if(selectedTab == 2) {
				if (callback != null) {
					ImageCache.draw(g,callback.getPortraitId(),panelX+25,50,0,33);
					drawPlayerPanel(g,callback);
				}
			}
			
			break;
		case 11:
		case 16:
		case 23:
		case 24:
		case 25:
			ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);						
			drawPlayer(g);	
			break;
		case 14:
			ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);						
			drawStatus(g);	
			break;
		case 12:
			if (selectedTab == 0) {
				ImageCache.draw(g,1410,panelX+25,50,0,33);
				if(menuHints != null){
					for(int i = 0;i<menuHints.length;i++){
						TextRenderer.fontLarge.drawString(g, menuHints[i], (panelX +45)  + ((panelWidth -50)/2), 5 + ( i * 14), 2);
					}
				}
			}
			if(selectedTab == 1) {
				ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
				drawPlayer(g);
			}
			break;
		case 15:
			ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
			drawPlayer(g);
			break;
		case 19: 
			ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
			drawPlayerInfo(g);
			break;
		case 20:
			ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
			drawPlayerInfo(g);
			break;
		
		case 21:
			if (selectedTab == 0) {
				ImageCache.draw(g,GameState.getTarget().getPortraitId(),panelX+25,50,0,33);
				TextRenderer.fontNormal.drawString(g, new StringBuffer().append(Strings.moneyLabel).append(": ").append(Currency.format(GameState.getTarget().money)).toString(), panelX + 60, 4,0 ,TextRenderer.textColor);
				// The name line is shown only when the target has money above zero; the money line
				// itself is always drawn.
				if (GameState.getTarget().money > 0) {
					TextRenderer.fontNormal.drawString(g, !GameState.getTarget().useCustomName ? GameState.getTarget().name : GameState.getTarget().getDisplayName() , panelX + 60,16,0,TextRenderer.textColor);
				}
				if (GameState.getTarget().reputation > 0) {
					TextRenderer.fontNormal.drawString(g, new StringBuffer().append(Strings.reputationLabel).append(" :").append(GameState.getTarget().reputation).toString(), panelX + 60,27,0,TextRenderer.textColor);
				}
				if (GameState.getTarget().progressMax > 0) {
					TextRenderer.fontNormal.drawString(g, Strings.progressLabel,panelX+60, 38,0,TextRenderer.textColor);
					g.drawImage(Game.barBackImage,panelX+60+40,38+3,0);
					// fill image clipped to the current progress
					int fillWidth = GameState.getTarget().progress * Candidate.getWidth(Game.barFillImage) / GameState.getTarget().progressMax;
					// The clip starts where the bar image is drawn, panelX+60+40 and 38+3, so only
					// the filled part of the fill image shows.
					g.setClip(panelX+100,41,fillWidth,20);
					g.drawImage(Game.barFillImage,panelX+60+40,38+3,0);
				}

				// Resetting to the full screen also drops the header clip for the rest of this
				// frame.
				g.setClip(0,0,DialogManager.screenWidth,DialogManager.screenHeight);
			}
			
			if (selectedTab == 1) {
				ImageCache.draw(g,GameState.getTarget().getPortraitId(),panelX+25,50,0,33);
				TextRenderer.fontBold.drawString(g, "HP: " + GameState.getTarget().hp + "/" + GameState.getTarget().maxHp, panelX + 60, 4,0,TextRenderer.titleColor);
				TextRenderer.fontBold.drawString(g, "MP: " + GameState.getTarget().mp + "/" + GameState.getTarget().maxMp, panelX + 60, 16,0,TextRenderer.titleColor);
				TextRenderer.fontNormal.drawString(g, new StringBuffer().append(Strings.attackLabel).append(": ").append(  GameState.getTarget().attack).append("   " ).append(Strings.defenseLabel).append(": ").append( GameState.getTarget().defense).toString() ,panelX+60,27,0,TextRenderer.textColor);
				TextRenderer.fontNormal.drawString(g, new StringBuffer().append(Strings.modeLabel).append(" :").append( dialogLines[GameState.getTarget().mode]).toString(), panelX + 60,38,0,TextRenderer.textColor);
			}
			if (selectedTab == 2) {
				ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
				drawStats(g);
			}
			break;
		case 22:
			ImageCache.draw(g,GameState.getPlayer().getPortraitId(),panelX+25,50,0,33);
			drawPlayerInfo(g);
			break;
		default:
			break;
		}
		// Shared tab content runs while the header clip set above is still active, except in menu
		// 21 tab 0, which has already cleared it.
		paintTabContent(g);

	    // bottom bar with the player's two counters
	    if(menuType != 13 || (selectedTab != 2 && !equals(DialogManager.subView))){
	    	// The clip is widened first because the bar sits 15 px above panelHeight, which falls
	    	// outside the header clip.
	    	g.setClip(0,0,DialogManager.screenWidth,DialogManager.screenHeight);
	    	g.setColor(11837316);
	    	g.fillRect(panelX+1,panelHeight -15,panelWidth -2,14);
	    	g.setColor(13524492);
	    	g.fillRect(panelX+1,panelHeight -15,panelWidth -2,1);
	    	g.drawImage(moneyIcon,panelX+21,panelHeight-7,3);
	    	g.drawImage(diamondIcon,panelX+100,panelHeight -8,3);
	    	TextRenderer.fontNormal.drawString(g, new StringBuffer().append(GameState.getPlayer().coins).toString(),  panelX+34, panelHeight-13,0,TextRenderer.textColor);
	    	TextRenderer.fontNormal.drawString(g, new StringBuffer().append(GameState.getPlayer().gems).toString(), panelX+110,panelHeight-13, 0, TextRenderer.textColor);
	    }
	    // Second switch: the list body. Menu 22 and any value without a case draw no body.
	    switch(menuType){
	    	case 0:
	    		if(selectedTab == 0) {
	    			drawItemList(g);
	    		}
	    		
	    		if(selectedTab == 1) {
	    			paintSlots(g);
	    		}
	    		
	    		if(selectedTab == 2) {
	    			drawStatRows(g);
	    		}
	    		
	    		if(selectedTab == 3) {
	    			// Here a length of 4 gives section rows and any other length gives the grid.
	    			if(entryTable.length == 4) {
	    				drawSectionRows(g);
	    			}else{
	    				paintGrid(g);
	    			}
             	}
	    		
	    		if(selectedTab == 4) {
	    			drawSectionRows(g);
	    		}
	    		break;
	    		
	    	case 1:	
	    		drawItemRows(g);
	    		break;
	    	case 2:
	    		if(selectedTab == 0) {
	    			paintEquipmentSlots(g);
	    		} 
	    		
	    		if(selectedTab == 1) {
	    			paintSlots(g);
	    		} 
	    		break;
	    	case 3:
	    		paintBonusList(g);
	    		break;
	    	case 4:
	    		drawSlots(g);
	    		break;
	    	case 9:
	    		paintStatusList(g);
	    		break;
	    	case 13:
	    		// Tab 0 of menu 13 draws slots on the main view but the item list when shown
	    		// elsewhere.
	    		if(selectedTab == 0){
	    			if(equals(DialogManager.mainView)) {
	    				paintSlots(g);
	    			}else{
	    				drawItems(g,false);
	    			}
	    		}
	    		if(selectedTab == 1){
	    			drawItems(g,true);
	    		}
	    		if(selectedTab == 2){
	    			drawItems(g,false);
	    		}
	    		break;
	    	case 7:
	    		paintSlots(g);
	    		break;
	    	case 14:
	    		paintNameList(g);
	    		break;
	    	case 15:
	    		paintIconGrid(g);
	    		break;
	    	case 16:
	    		paintRecipeList(g);
	    		break;
	    	case 10:
	    		paintMessageList(g);
	    		break;
	    	case 17:
	    		drawItemRows(g);
	    		break;
	    	case 8:
	    		paintCombineSlots(g);
	    		break;
	    	case 18:
	    		paintItemSlots(g);
	    		break;
	    	case 11:
	    		drawEntryRows(g);
	    		break;
	    	case 23:
	    		drawSelectRows(g);
	    		break;
	    	case 24:
	    		drawPickRows(g);
	    		break;
	    	case 19:
	    		paintLevelList(g);
	    		break;
	    	case 20:
	    		paintOptionList(g);
	    		break;
	    	case 25:
	    		paintDescriptionList(g);
	    		break;
	    	case 12:
	    		if(selectedTab == 0) {
	    			paintItemList(g);
	    		}
	    		
	    		if(selectedTab == 1) {
	    			paintSlots(g);
	    		}
	    		break;
	    	case 21:
	    		if (selectedTab == 0) {
	    			drawMixedRows(g);
	    		}
	    		if (selectedTab == 1) {
	    			drawTextRows(g);
	    		}
	    		if (selectedTab == 2) {
	    			paintSlots(g);
	    		}
	    		
	    		break;
	    	default:
	    		break;
	    }

		// The overlay is drawn before the dialog so the dialog covers it.
		Game.paintOverlay(g);

		// A dialog with null content is skipped with its icon and badge, the same as having no
		// dialog.
		if(currentDialog != null && currentDialog.content!=null){

			currentDialog.paint(g);
			// The icon sits at a fixed offset inside the dialog; menu 15 moves it a further 5 px
			// right and 26 px down.
			int iconX = currentDialog.x +13;
			int iconY = currentDialog.y+11;
			if(menuType == 15){
				iconX += 5;
				iconY += 26;
			}
			// In menu 0 tab 3, canBuy moves the icon 5 px left; otherwise a figure or sprite icon
			// gets a fixed position at 21, 40 inside the dialog.
			if(menuType == 0 && selectedTab == 3) {
				if(canBuy){
					iconX -= 5;
				}else
				if(clickOffsets != null || iconSprite != null){
					iconX = currentDialog.x +21;
					iconY = currentDialog.y +40;
				}	
			}
			// Only one icon source is drawn, in this order: the three-part figure from
			// clickOffsets, then iconSprite, then image id iconId. An iconId of -1 means no
			// icon.
			if(clickOffsets!=null){
				ImageSet firstPart  = Game.imageSets[clickOffsets[0]];
				ImageSet secondPart = Game.imageSets[clickOffsets[1]];
				ImageSet thirdPart = Game.imageSets[clickOffsets[2]];
				// For each part, partOffsets[0][k] holds a frame index, an x shift that is added
				// and a y shift that is subtracted, so a positive value lifts the part. The
				// frame's own offsets are then added.
				ImageCache.draw(g,firstPart.frames[GameState.partOffsets[0][0][0]].imageId,
										iconX+GameState.partOffsets[0][0][1] + firstPart.frames[GameState.partOffsets[0][0][0]].offsetX ,
										iconY - GameState.partOffsets[0][0][2]+ firstPart.frames[GameState.partOffsets[0][0][0]].offsetY,0,0);
				ImageCache.draw(g,secondPart.frames[GameState.partOffsets[0][1][0]].imageId,
										iconX+GameState.partOffsets[0][1][1] + secondPart.frames[GameState.partOffsets[0][1][0]].offsetX ,
										iconY - GameState.partOffsets[0][1][2] +secondPart.frames[GameState.partOffsets[0][1][0]].offsetY,0,0);
				ImageCache.draw(g,thirdPart.frames[GameState.partOffsets[0][2][0]].imageId,
										iconX+GameState.partOffsets[0][2][1] +thirdPart.frames[GameState.partOffsets[0][2][0]].offsetX,
										iconY -GameState.partOffsets[0][2][2]+thirdPart.frames[GameState.partOffsets[0][2][0]].offsetY,0,0);
			}
			else
			if(iconSprite != null){
				// The sprite is drawn 5 px right of and 25 px below the icon point.
				iconSprite.paintFigure(g,iconX + 5,iconY + 25, 1, 0, true);
			}else
			if(iconId != -1){
				ImageCache.draw(g,iconId,iconX,iconY,0,3);
			}
			
			// No badge for template type 5. A positive bonus uses buttonImage and the positive
			// font, a negative bonus other than -1 uses buttonPressImage and the negative font,
			// and 0 or -1 shows nothing.
			if(selectedItem != null && selectedItem.template.type != 5){
				if(selectedItem.bonus >0){
					g.drawImage(buttonImage,iconX-7,iconY+13,3);
					TextRenderer.fontPositive.drawString(g,new StringBuffer().append(EventPump.formatBonus(selectedItem.bonus)).toString(),iconX+1,iconY+8,0);
				}else
				if(selectedItem.bonus <0 && selectedItem.bonus != -1){
					g.drawImage(buttonPressImage,iconX-7,iconY+13,3);
					TextRenderer.fontNegative.drawString(g,new StringBuffer().append(EventPump.formatBonus(selectedItem.bonus)).toString(),iconX+1,iconY+8,0);
				}

			}

		}

		// closeButton is painted only when the slide position equals slideTargetX, and it must be
		// non-null at that point.
		if(slideX == slideTargetX){
			closeButton.paint(g);
		}
		// The chat editor is drawn last so it covers everything else, the dialog included.
		if(chatEditor != null && chatEditor.visible) {
			chatEditor.paint(g);
		}
	}

}
