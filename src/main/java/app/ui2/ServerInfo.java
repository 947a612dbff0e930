package app.ui2;

public final class ServerInfo {
    String host;
    String label;
    String url;
    long timestamp;

    public ServerInfo(final String host, final String label, final String url, final long timestamp) {
        this.host = host;
        this.label = label;
        this.url = url;
        this.timestamp = timestamp;
    }
}
