package app.ui;

// Simple text entry data structure
public final class TextEntry {
    String key;
    String label;
    String detail;
    long timestamp;

    public TextEntry(String key, String label, String detail, long timestamp) {
        this.key = key;
        this.label = label;
        this.detail = detail;
        this.timestamp = timestamp;
    }
}
