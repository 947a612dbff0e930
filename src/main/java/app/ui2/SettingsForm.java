package app.ui2;

import app.ui2.main.GameMidlet;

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

public final class SettingsForm implements CommandListener
{
    private static ByteArrayInputStream inputStream;
    private static DataInputStream dataInput;
    private static ByteArrayOutputStream outputBuffer;
    private static DataOutputStream dataOutput;
    private static RecordStore recordStore;
    private Form form;
    private Command saveCommand;
    private Command cancelCommand;
    private TextField chatField;
    private TextField chatIntervalField;
    private TextField hpBuffField;
    private TextField kiBuffField;
    private TextField pickupRangeField;
    private TextField attackDelayField;
    private TextField buffDurationField;
    private TextField bossNameField;
    private TextField noticeCountField;
    private TextField logoutField;
    private static ChoiceGroup attackModeGroup;
    private static ChoiceGroup displayGroup;
    public static long attackInterval;
    public static long buffDuration;
    
    static {
        Static.regClass(1);
        cinitclone();
    }

    public static void cinitclone() {
        attackInterval = 500L;
        buffDuration = 0L;
        BotController.unusedCounterA = 100;
        BotController.unusedCounterB = 100;
        BotController.attackRange = 100;
        BotController.maxBossLogs = 5;
        BotController.filterMode = 1;
        BotController.blockedWords = "fire;android;broly";
        BotController.pendingText = "Ngọc Rồng Online/nTrang chủ: modhub.example";
        BotController.unusedTime = 3000L;
        BotController.idleLogoutMinutes = 0;
        try {
            if ((SettingsForm.recordStore = RecordStore.openRecordStore("WapVip_NRO_DataBase", true)).getNumRecords() != 0) {
                SettingsForm.inputStream = new ByteArrayInputStream(SettingsForm.recordStore.getRecord(1));
                SettingsForm.dataInput = new DataInputStream(SettingsForm.inputStream);
                SettingsForm.attackInterval = SettingsForm.dataInput.readLong();
                SettingsForm.buffDuration = SettingsForm.dataInput.readLong();
                BotController.unusedTime = SettingsForm.dataInput.readLong();
                BotController.idleLogoutMinutes = SettingsForm.dataInput.readInt();
                BotController.unusedCounterA = SettingsForm.dataInput.readInt();
                BotController.unusedCounterB = SettingsForm.dataInput.readInt();
                BotController.attackRange = SettingsForm.dataInput.readInt();
                BotController.maxBossLogs = SettingsForm.dataInput.readInt();
                BotController.filterMode = SettingsForm.dataInput.readInt();
                BotController.blockedWords = SettingsForm.dataInput.readUTF();
                BotController.pendingText = SettingsForm.dataInput.readUTF();
                BotController.showClock = SettingsForm.dataInput.readBoolean();
                BotController.showGold = SettingsForm.dataInput.readBoolean();
                BotController.showMana = SettingsForm.dataInput.readBoolean();
                BotController.chatSuppressed = SettingsForm.dataInput.readBoolean();
                BotController.showMarkers = SettingsForm.dataInput.readBoolean();
            }
            SettingsForm.recordStore.closeRecordStore();
        }
        catch (Exception ex) {}
    }
    
    public SettingsForm() {
        this.form = new Form("NRO Mod - modhub.example");
        this.form.append("• Auto Chat:");
        this.form.append(this.chatField = new TextField("Văn bản:", BotController.pendingText, 5000, 0));
        this.form.append("* Lưu ý: mỗi dòng cách nhau bằng văn bản /n");
        this.form.append(this.chatIntervalField = new TextField("Quãng nghỉ:", new StringBuffer().append(BotController.unusedTime).toString(), 500, 2));
        this.form.append("• Auto Buff Đậu:");
        this.form.append(this.hpBuffField = new TextField("Buff đậu khi HP dưới:", new StringBuffer().append(BotController.unusedCounterA).toString(), 500, 2));
        this.form.append(this.kiBuffField = new TextField("Buff đậu khi KI dưới:", new StringBuffer().append(BotController.unusedCounterB).toString(), 500, 2));
        this.form.append(this.buffDurationField = new TextField("Thời gian buff đậu: (millis)", new StringBuffer().append(SettingsForm.buffDuration).toString(), 500, 2));
        this.form.append("• Auto Đánh:");
        this.form.append(this.attackDelayField = new TextField("Thời gian đánh: (millis)", new StringBuffer().append(SettingsForm.attackInterval).toString(), 500, 2));
        this.form.append("• Auto Nhặt Đồ:");
        this.form.append(this.pickupRangeField = new TextField("Khoảng cách nhặt:", new StringBuffer().append(BotController.attackRange).toString(), 500, 2));
        this.form.append("• Tàn Sát:");
        this.form.append(SettingsForm.attackModeGroup = new ChoiceGroup(null, 1, new String[] { "Đánh tất cả", "Đánh quái thường", "Đánh siêu quái" }, new Image[3]));
        this.form.append("• Săn BOSS:");
        this.form.append(this.bossNameField = new TextField("Tên BOSS:", BotController.blockedWords, 500, 0));
        this.form.append("Nhiều tên cách nhau bằng dấu chấm phẩy (;). Để trống sẽ săn tất cả.");
        this.form.append(this.noticeCountField = new TextField("Thông báo ngoài màn hình:", new StringBuffer().append(BotController.maxBossLogs).toString(), 2, 2));
        this.form.append("• Khác:");
        this.form.append(this.logoutField = new TextField("Đăng xuất sau: (phút)", new StringBuffer().append(BotController.idleLogoutMinutes).toString(), 500, 2));
        this.form.append(SettingsForm.displayGroup = new ChoiceGroup("• Hiển thị:", 2, new String[] { "Hiện giờ", "Hiện vàng", "Hiện tiềm năng", "Tắt thông báo", "Chỉ dẫn" }, new Image[5]));
        this.form.addCommand(this.saveCommand = new Command("Lưu", 4, 1));
        this.form.addCommand(this.cancelCommand = new Command("Hủy", 7, 1));
        this.form.setCommandListener(this);
    }
    
    public final void show() {
        SettingsForm.attackModeGroup.setSelectedIndex(BotController.filterMode, true);
        SettingsForm.displayGroup.setSelectedIndex(0, BotController.showClock);
        SettingsForm.displayGroup.setSelectedIndex(1, BotController.showGold);
        SettingsForm.displayGroup.setSelectedIndex(2, BotController.showMana);
        SettingsForm.displayGroup.setSelectedIndex(3, BotController.chatSuppressed);
        SettingsForm.displayGroup.setSelectedIndex(4, BotController.showMarkers);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.form);
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.saveCommand) {
            // An empty or too long number keeps the form open and the saved settings (read back
            // from the record store).
            try {
                SettingsForm.attackInterval = Long.parseLong(this.attackDelayField.getString());
                SettingsForm.buffDuration = Long.parseLong(this.buffDurationField.getString());
                BotController.unusedTime = Long.parseLong(this.chatIntervalField.getString());
                BotController.idleLogoutMinutes = Integer.parseInt(this.logoutField.getString());
                BotController.unusedCounterA = Integer.parseInt(this.hpBuffField.getString());
                BotController.unusedCounterB = Integer.parseInt(this.kiBuffField.getString());
                BotController.attackRange = Integer.parseInt(this.pickupRangeField.getString());
                BotController.maxBossLogs = Integer.parseInt(this.noticeCountField.getString());
            }
            catch (NumberFormatException ex) {
                SettingsForm.cinitclone();
                return;
            }
            BotController.blockedWords = this.bossNameField.getString();
            BotController.pendingText = this.chatField.getString();
            BotController.filterMode = (SettingsForm.attackModeGroup.isSelected(0) ? 0 : (SettingsForm.attackModeGroup.isSelected(1) ? 1 : 2));
            BotController.showClock = SettingsForm.displayGroup.isSelected(0);
            BotController.showGold = SettingsForm.displayGroup.isSelected(1);
            BotController.showMana = SettingsForm.displayGroup.isSelected(2);
            BotController.chatSuppressed = SettingsForm.displayGroup.isSelected(3);
            BotController.showMarkers = SettingsForm.displayGroup.isSelected(4);
            BotController.lastActionTime = BotController.now();
            try {
                SettingsForm.outputBuffer = new ByteArrayOutputStream();
                SettingsForm.dataOutput = new DataOutputStream(SettingsForm.outputBuffer);
                SettingsForm.dataOutput.writeLong(SettingsForm.attackInterval);
                SettingsForm.dataOutput.writeLong(SettingsForm.buffDuration);
                SettingsForm.dataOutput.writeLong(BotController.unusedTime);
                SettingsForm.dataOutput.writeInt(BotController.idleLogoutMinutes);
                SettingsForm.dataOutput.writeInt(BotController.unusedCounterA);
                SettingsForm.dataOutput.writeInt(BotController.unusedCounterB);
                SettingsForm.dataOutput.writeInt(BotController.attackRange);
                SettingsForm.dataOutput.writeInt(BotController.maxBossLogs);
                SettingsForm.dataOutput.writeInt(BotController.filterMode);
                SettingsForm.dataOutput.writeUTF(BotController.blockedWords);
                SettingsForm.dataOutput.writeUTF(BotController.pendingText);
                SettingsForm.dataOutput.writeBoolean(BotController.showClock);
                SettingsForm.dataOutput.writeBoolean(BotController.showGold);
                SettingsForm.dataOutput.writeBoolean(BotController.showMana);
                SettingsForm.dataOutput.writeBoolean(BotController.chatSuppressed);
                SettingsForm.dataOutput.writeBoolean(BotController.showMarkers);
                SettingsForm.dataOutput.flush();
                SettingsForm.dataOutput.close();
                SettingsForm.outputBuffer.flush();
                SettingsForm.recordStore = RecordStore.openRecordStore("WapVip_NRO_DataBase", true);
                final byte[] record = SettingsForm.outputBuffer.toByteArray();
                SettingsForm.outputBuffer.close();
                if (SettingsForm.recordStore.getNumRecords() == 0) {
                    SettingsForm.recordStore.addRecord(record, 0, record.length);
                }
                else {
                    SettingsForm.recordStore.setRecord(1, record, 0, record.length);
                }
                SettingsForm.recordStore.closeRecordStore();
            }
            catch (Exception ex2) {
                // A failed write closes the store again and keeps the form open.
                try {
                    SettingsForm.recordStore.closeRecordStore();
                }
                catch (Exception ex3) {}
                return;
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(DialogManager.canvas);
            BotController.getInstance().showMenu();
        }
        if (command == this.cancelCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(DialogManager.canvas);
            BotController.getInstance().showMenu();
        }
    }
    
    public static void refreshDisplay() {
        DialogManager.panel.refresh();
    }
    
    public static void showMessage(final String message) {
        DialogManager.showMessage(message);
    }
    
    public static void clears() {
        SettingsForm.inputStream = null;
        SettingsForm.dataInput = null;
        SettingsForm.outputBuffer = null;
        SettingsForm.dataOutput = null;
        SettingsForm.recordStore = null;
        SettingsForm.attackModeGroup = null;
        SettingsForm.displayGroup = null;
        SettingsForm.attackInterval = 0L;
        SettingsForm.buffDuration = 0L;
    }
}
