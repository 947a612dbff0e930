package app.ui2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordBuffer
{
    ByteArrayOutputStream outputBuffer;
    public DataOutputStream output;
    private ByteArrayInputStream inputBuffer;
    DataInputStream input;
    public byte type;

    public RecordBuffer() {
        outputBuffer = null;
        output = null;
        inputBuffer = null;
        input = null;
    }

    public RecordBuffer(final byte type) {
        BotController.setUploadRate(type);
        outputBuffer = null;
        output = null;
        inputBuffer = null;
        input = null;
        this.type = type;
        outputBuffer = new ByteArrayOutputStream(1024);
        output = new DataOutputStream(outputBuffer);
    }
    
    public RecordBuffer(final byte type, final byte[] data) {
        BotController.setDownloadRate(type);
        outputBuffer = null;
        output = null;
        inputBuffer = null;
        input = null;
        byte packetType = type;
        // text packets that match a listed keyword are retyped as 1
        filter: {
            if (type == 44 || type == 92) {
                try {
                    if (matchesFilter(new String(data, "UTF-8"))) {
                        packetType = 1;
                        break filter;
                    }
                    packetType = type;
                }
                catch (Exception ex) {
                    packetType = type;
                }
            }
        }
        this.type = packetType;
        this.inputBuffer = new ByteArrayInputStream(data);
        this.input = new DataInputStream(this.inputBuffer);
    }
    public final int readSafeInt() {
        try {
            return this.input.readInt();
        }
        catch (IOException ex) {
            return -1;
        }
    }
    public final DataInputStream getInput() {
        return this.input;
    }
    public final DataOutputStream getOutput() {
        return this.output;
    }
    public final void close() {
        try {
            if (this.input != null) {
                this.input.close();
            }
            if (this.output != null) {
                this.output.close();
            }
        }
        catch (IOException ex) {}
    }

    private static boolean matchesFilter(final String text) {
        for (int i = 0; i < BotController.unblockedKeywords.length; ++i) {
            if (text.indexOf(BotController.unblockedKeywords[i]) != -1) {
                return false;
            }
        }
        for (int j = 0; j < BotController.blockedKeywords.length; ++j) {
            if (text.indexOf(BotController.blockedKeywords[j]) != -1) {
                return true;
            }
        }
        return false;
    }
}
