package app.ui;

import app.ui.main.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public final class ConfigForm implements CommandListener {

	private Form form = new Form("NRO Mod - modsite.example");
	private Command saveCmd;
	private Command cancelCmd;

	// Form fields
	private TextField chatField;
	private TextField chatIntervalField;
	private TextField hpBuffField;
	private TextField kiBuffField;
	private TextField pickupRangeField;
	private TextField attackDelayField;
	private TextField buffDurationField;
	private TextField bossNameField;
	private TextField maxEventsField;
	private TextField logoutField;
	private static ChoiceGroup attackModeGroup;
	private static ChoiceGroup displayGroup;
	// RMS resources
	private static ByteArrayInputStream readBuffer;
	private static DataInputStream reader;
	private static ByteArrayOutputStream writeBuffer;
	private static DataOutputStream writer;
	private static RecordStore store;
	// Config values
	public static long attackDelay;
	public static long buffDuration;

	public ConfigForm() {
		// Initial labels
		form.append("• Auto Chat:");
		chatField = new TextField("Văn bản:", GameHelper.chatText, 5000, TextField.ANY);
		form.append(chatField);
		form.append("* Lưu ý: mỗi dòng cách nhau bằng văn bản /n");
		chatIntervalField = new TextField("Quãng nghỉ:", String.valueOf(GameHelper.chatInterval), 500, TextField.NUMERIC);
		form.append(chatIntervalField);
		// Buff labels
		form.append("• Auto Buff Đậu:");
		hpBuffField = new TextField("Buff đậu khi HP dưới:", String.valueOf(GameHelper.buffHpThreshold), 500,
				TextField.NUMERIC);
		form.append(hpBuffField);
		kiBuffField = new TextField("Buff đậu khi KI dưới:", String.valueOf(GameHelper.buffKiThreshold), 500,
				TextField.NUMERIC);
		form.append(kiBuffField);
		buffDurationField = new TextField("Thời gian buff đậu: (millis)", String.valueOf(buffDuration), 500,
				TextField.NUMERIC);
		form.append(buffDurationField);
		// Attack labels
		form.append("• Auto Đánh:");
		attackDelayField = new TextField("Thời gian đánh: (millis)", String.valueOf(attackDelay), 500,
				TextField.NUMERIC);
		form.append(attackDelayField);
		// Pickup labels
		form.append("• Auto Nhặt Đồ:");
		pickupRangeField = new TextField("Khoảng cách nhặt:", String.valueOf(GameHelper.pickupRange), 500,
				TextField.NUMERIC);
		form.append(pickupRangeField);
		// Kill labels
		form.append("• Tàn Sát:");
		attackModeGroup = new ChoiceGroup(null, 1, new String[] { "Đánh tất cả", "Đánh quái thường", "Đánh siêu quái" },
				new Image[3]);
		form.append(attackModeGroup);
		// BOSS labels
		form.append("• Săn BOSS:");
		bossNameField = new TextField("Tên BOSS:", GameHelper.bossNames, 500, TextField.ANY);
		form.append(bossNameField);
		form.append("Nhiều tên cách nhau bằng dấu chấm phẩy (;). Để trống sẽ săn tất cả.");
		// Notify labels
		maxEventsField = new TextField("Thông báo ngoài màn hình:", String.valueOf(GameHelper.maxEvents), 2,
				TextField.NUMERIC);
		form.append(maxEventsField);
		// Other labels
		form.append("• Khác:");
		logoutField = new TextField("Đăng xuất sau: (phút)", String.valueOf(GameHelper.autoLogoutMinutes), 500,
				TextField.NUMERIC);
		form.append(logoutField);
		// Mode labels
		displayGroup = new ChoiceGroup("• Hiển thị:", 2,
				new String[] { "Hiện giờ", "Hiện vàng", "Hiện tiềm năng", "Tắt thông báo", "Chỉ dẫn" },
				new Image[5]);
		form.append(displayGroup);
		saveCmd = new Command("Lưu", Command.OK, 1);
		cancelCmd = new Command("Hủy", Command.EXIT, 1);
		form.addCommand(saveCmd);
		form.addCommand(cancelCmd);
		form.setCommandListener(this);
	}

	public final void show() {
		attackModeGroup.setSelectedIndex(GameHelper.targetMode, true);
		displayGroup.setSelectedIndex(0, GameHelper.showClock);
		displayGroup.setSelectedIndex(1, GameHelper.showGold);
		displayGroup.setSelectedIndex(2, GameHelper.showPotential);
		displayGroup.setSelectedIndex(3, GameHelper.noticesDisabled);
		displayGroup.setSelectedIndex(4, GameHelper.mapOverlayEnabled);
		Display.getDisplay(GameMidlet.instance).setCurrent(form);
	}

	public final void commandAction(Command cmd, Displayable displayable) {
		if (cmd == saveCmd) {
			// Parse form values; an empty or too long number keeps the form open and the saved
			// settings (read back from RMS).
			try {
				attackDelay = Long.parseLong(attackDelayField.getString());
				buffDuration = Long.parseLong(buffDurationField.getString());
				GameHelper.chatInterval = Long.parseLong(chatIntervalField.getString());
				GameHelper.autoLogoutMinutes = Integer.parseInt(logoutField.getString());
				GameHelper.buffHpThreshold = Integer.parseInt(hpBuffField.getString());
				GameHelper.buffKiThreshold = Integer.parseInt(kiBuffField.getString());
				GameHelper.pickupRange = Integer.parseInt(pickupRangeField.getString());
				GameHelper.maxEvents = Integer.parseInt(maxEventsField.getString());
			} catch (NumberFormatException e) {
				cinitclone();
				return;
			}
			GameHelper.bossNames = bossNameField.getString();
			GameHelper.chatText = chatField.getString();
			GameHelper.targetMode = attackModeGroup.isSelected(0) ? 0 : (attackModeGroup.isSelected(1) ? 1 : 2);
			// Display settings
			GameHelper.showClock = displayGroup.isSelected(0);
			GameHelper.showGold = displayGroup.isSelected(1);
			GameHelper.showPotential = displayGroup.isSelected(2);
			GameHelper.noticesDisabled = displayGroup.isSelected(3);
			GameHelper.mapOverlayEnabled = displayGroup.isSelected(4);
			GameHelper.lastActivityTime = GameHelper.now();
			try {
				// Encode data to RMS
				writeBuffer = new ByteArrayOutputStream();
				writer = new DataOutputStream(writeBuffer);

				writer.writeLong(attackDelay);
				writer.writeLong(buffDuration);
				writer.writeLong(GameHelper.chatInterval);
				writer.writeInt(GameHelper.autoLogoutMinutes);
				writer.writeInt(GameHelper.buffHpThreshold);
				writer.writeInt(GameHelper.buffKiThreshold);
				writer.writeInt(GameHelper.pickupRange);
				writer.writeInt(GameHelper.maxEvents);
				writer.writeInt(GameHelper.targetMode);
				writer.writeUTF(GameHelper.bossNames);
				writer.writeUTF(GameHelper.chatText);
				writer.writeBoolean(GameHelper.showClock);
				writer.writeBoolean(GameHelper.showGold);
				writer.writeBoolean(GameHelper.showPotential);
				writer.writeBoolean(GameHelper.noticesDisabled);
				writer.writeBoolean(GameHelper.mapOverlayEnabled);

				writer.flush();
				writer.close();
				writeBuffer.flush();

				// Save to RMS
				store = RecordStore.openRecordStore("WapVip_NRO_DataBase", true);

				byte[] record = writeBuffer.toByteArray();
				writeBuffer.close();

				if (store.getNumRecords() == 0) {
					store.addRecord(record, 0, record.length);
				} else {
					store.setRecord(1, record, 0, record.length);
				}
				store.closeRecordStore();
			} catch (Exception e) {
				// A failed write closes the store again and keeps the form open.
				try {
					store.closeRecordStore();
				} catch (Exception e2) {
				}
				return;
			}
			// Return to game
			Display.getDisplay(GameMidlet.instance).setCurrent(Game.canvas);
			GameHelper.getInstance().showShopLinks();
		}
		if (cmd == cancelCmd) {
			Display.getDisplay(GameMidlet.instance).setCurrent(Game.canvas);
			GameHelper.getInstance().showShopLinks();
		}
	}

	public static void logout() {
		Game.connection.stop();
	}

	public static void showMessage(String text) {
		Game.showMessage(text);
	}

	// Clear static resources
	public static void clears() {
		readBuffer = null;
		reader = null;
		writeBuffer = null;
		writer = null;
		store = null;
		attackModeGroup = null;
		displayGroup = null;
		attackDelay = 0;
		buffDuration = 0;
	}
	static {
		Static.regClass(1);
		cinitclone();
	}

	public static void cinitclone() {
		attackDelay = 500;
		buffDuration = 0;
		GameHelper.buffHpThreshold = 100;
		GameHelper.buffKiThreshold = 100;
		GameHelper.pickupRange = 100;
		GameHelper.maxEvents = 5;
		GameHelper.targetMode = 1;
		GameHelper.bossNames = "fire;android;broly";
		GameHelper.chatText = "Ngọc Rồng Online/nTrang chủ: modsite.example";
		GameHelper.chatInterval = 3000;
		GameHelper.autoLogoutMinutes = 0;
		try {
			store = RecordStore.openRecordStore("WapVip_NRO_DataBase", true);
			if (store.getNumRecords() != 0) {
				readBuffer = new ByteArrayInputStream(store.getRecord(1));
				reader = new DataInputStream(readBuffer);

				attackDelay = reader.readLong();
				buffDuration = reader.readLong();
				GameHelper.chatInterval = reader.readLong();
				GameHelper.autoLogoutMinutes = reader.readInt();
				GameHelper.buffHpThreshold = reader.readInt();
				GameHelper.buffKiThreshold = reader.readInt();
				GameHelper.pickupRange = reader.readInt();
				GameHelper.maxEvents = reader.readInt();
				GameHelper.targetMode = reader.readInt();
				GameHelper.bossNames = reader.readUTF();
				GameHelper.chatText = reader.readUTF();
				GameHelper.showClock = reader.readBoolean();
				GameHelper.showGold = reader.readBoolean();
				GameHelper.showPotential = reader.readBoolean();
				GameHelper.noticesDisabled = reader.readBoolean();
				GameHelper.mapOverlayEnabled = reader.readBoolean();
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
