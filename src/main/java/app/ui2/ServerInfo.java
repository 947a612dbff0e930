package app.ui2;

public final class ServerInfo {
    String key;
    String label;
    String detail;
    long timestamp;

    public ServerInfo(final String key, final String label, final String detail, final long timestamp) {
        this.key = key;
        this.label = label;
        this.detail = detail;
        this.timestamp = timestamp;
    }
}
