package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Data packet for serialization
public final class DataPacket {
    public byte type;
    ByteArrayOutputStream outBuffer;
    public DataOutputStream output;
    private ByteArrayInputStream inBuffer;
    DataInputStream input;

    public DataPacket() {
        outBuffer = null;
        output = null;
        inBuffer = null;
        input = null;
    }

    // Packet for writing
    public DataPacket(byte type) {
        GameHelper.setLastSentCommand(type);
        outBuffer = null;
        output = null;
        inBuffer = null;
        input = null;
        this.type = type;
        outBuffer = new ByteArrayOutputStream(1024);
        output = new DataOutputStream(outBuffer);
    }

    // Packet for reading
    public DataPacket(byte type, byte[] data) {
        GameHelper.setLastReceivedCommand(type);
        outBuffer = null;
        output = null;
        inBuffer = null;
        input = null;
        try {
            if (type == 44 || type == 92) {
                String content = new String(data, "UTF-8");
                if (matchesFilter(content)) {
                    this.type = 1;
                } else {
                    this.type = type;
                }
            } else {
                this.type = type;
            }
        } catch (Exception e) {
            this.type = type;
        }
        inBuffer = new ByteArrayInputStream(data);
        input = new DataInputStream(inBuffer);
    }

    // Read int from packet
    public final int readInt() {
        try {
            return input.readInt();
        } catch (IOException e) {
            return -1;
        }
    }

    public final DataInputStream getInput() {
        return input;
    }

    public final DataOutputStream getOutput() {
        return output;
    }

    public final void close() {
        try {
            if (input != null) input.close();
            if (output != null) output.close();
        } catch (IOException e) {
        }
    }

    private static boolean matchesFilter(String content) {
        for (int i = 0; i < GameHelper.unblockedNames.length; i++) {
            if (content.indexOf(GameHelper.unblockedNames[i]) != -1) {
                return false;  // A skip word rules out a match
            }
        }
        // Otherwise any match word is enough
        for (int i = 0; i < GameHelper.blockedNames.length; i++) {
            if (content.indexOf(GameHelper.blockedNames[i]) != -1) {
                return true;
            }
        }
        return false;
    }
}
