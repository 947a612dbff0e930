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
    
    public RecordBuffer(final byte type, final byte[] array) {
        BotController.setDownloadRate(type);
        outputBuffer = null;
        output = null;
        inputBuffer = null;
        input = null;
        byte type2 = type;
        // text packets that match a listed keyword are retyped as 1
        Label_0083: {
            if (type == 44 || type == 92) {
                try {
                    if (isUnicodeText(new String(array, "UTF-8"))) {
                        type2 = 1;
                        break Label_0083;
                    }
                    type2 = type;
                }
                catch (Exception ex) {
                    type2 = type;
                }
            }
        }
        this.type = type2;
        this.inputBuffer = new ByteArrayInputStream(array);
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

    private static boolean isUnicodeText(final String s) {
        for (int i = 0; i < BotController.unblockedKeywords.length; ++i) {
            if (s.indexOf(BotController.unblockedKeywords[i]) != -1) {
                return false;
            }
        }
        for (int j = 0; j < BotController.blockedKeywords.length; ++j) {
            if (s.indexOf(BotController.blockedKeywords[j]) != -1) {
                return true;
            }
        }
        return false;
    }
}
