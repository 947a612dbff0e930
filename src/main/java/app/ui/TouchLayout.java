package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Where the game screen's touch controls sit (the pad and the fire button), kept in a record
 * store, and the screen that moves them: drag a control, OK keeps the places, cancel goes back
 * to the saved ones.
 */
public final class TouchLayout extends Hit implements Callback {
	private static final String STORE = "touchlayout";
	public static int padX;
	public static int padY;
	public static int fireX;
	public static int fireY;
	/**
	 * Set by init. show calls init only while this is still false.
	 */
	public static boolean loaded;
	// The control being dragged: 0 the pad, 1 fire, -1 none.
	private int dragging = -1;

	private TouchLayout() {
		firstButton = new Button(Strings.okLabel, this, 1, null);
		thirdButton = new Button(Strings.cancelLabel, this, 2, null);
	}

	/** The saved places, or the lower corners of the screen when none were saved. */
	public static void init() {
		// The defaults are set before the read. A missing store keeps all four, and a read that
		// fails part way keeps the values read before it.
		padX = 50;
		padY = Game.screenHeight - 70;
		fireX = Game.screenWidth - 40;
		fireY = Game.screenHeight - 70;
		RecordStore store = null;
		try {
			// With false, no store is created just to read. A missing store throws, and the
			// defaults stay.
			store = RecordStore.openRecordStore(STORE, false);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			// These are four shorts in the order save writes them, so the two methods must change
			// together.
			padX = in.readShort();
			padY = in.readShort();
			fireX = in.readShort();
			fireY = in.readShort();
		} catch (Exception e) {
			// Nothing saved yet: the default places stay.
		}
		// This also runs when opening failed. store is then null and close skips it.
		close(store);
		loaded = true;
	}

	/** Opens the screen that moves the controls. */
	public static void show() {
		if (!loaded) {
			init();
		}
		new TouchLayout().start();
	}

	private static void save() {
		RecordStore store = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// writeShort keeps the low 16 bits. update clamps the places to the screen, so they
			// fit.
			out.writeShort(padX);
			out.writeShort(padY);
			out.writeShort(fireX);
			out.writeShort(fireY);
			byte[] data = bytes.toByteArray();
			store = RecordStore.openRecordStore(STORE, true);
			// The layout is the store's only record, id 1. It is added the first time and
			// overwritten after that.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			// The record store is not writable: the places hold until the game ends.
		}
		close(store);
	}

	private static void close(RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	public void update() {
		if (Game.pointerPressed) {
			// A press picks the control under the pointer, the pad first where the two circles
			// overlap. Releasing ends the drag.
			dragging = near(padX, padY, 40) ? 0 : near(fireX, fireY, 30) ? 1 : -1;
		}
		if (Game.pointerDown && dragging >= 0) {
			// The centre stays 20 px from the edges and above the button row (buttonGap).
			int x = DialogHelper.clamp(Game.pointerX, 20, Game.screenWidth - 20);
			int y = DialogHelper.clamp(Game.pointerY, 20, Game.screenHeight - ProgressBar.buttonGap - 20);
			if (dragging == 0) {
				padX = x;
				padY = y;
			} else {
				fireX = x;
				fireY = y;
			}
		}
		if (Game.pointerReleased) {
			dragging = -1;
		}
		super.update();
	}

	private static boolean near(int x, int y, int radius) {
		int dx = Game.pointerX - x;
		int dy = Game.pointerY - y;
		// Squared distances avoid a square root. A point 30 right and 30 down gives 1800, more
		// than 40 * 40 = 1600, so it is outside the pad.
		return dx * dx + dy * dy <= radius * radius;
	}

	/** 1: keeps the places; 2: back to the saved ones. Both return to the game. */
	public void perform(int actionId, Object param) {
		if (actionId == 1) {
			save();
		} else {
			// Cancel reloads the saved places over the dragged ones.
			init();
		}
		// Either way the game screen takes the places up before it is shown again.
		DialogHelper.applyControls();
		DialogHelper.getInstance().start();
	}

	public void render(Graphics g) {
		g.setColor(0x102040);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		Font.normalFont.drawString(g, Lang.commandItem1, Game.screenWidth / 2, 10, 2);
		g.setColor(dragging == 0 ? 0x808080 : 0x404040);
		// The drawn circles (72 and 44 wide) are smaller than the touch circles near checks (80
		// and 60 wide).
		g.fillArc(padX - 36, padY - 36, 72, 72, 0, 360);
		g.setColor(dragging == 1 ? 0xFF6060 : 0xD32F2F);
		g.fillArc(fireX - 22, fireY - 22, 44, 44, 0, 360);
		super.render(g);
	}
}
