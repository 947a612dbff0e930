package app.ui;

// A boss sighting: the boss, its map, its zone ("-1": not given) and when it was seen
public final class TextEntry {
    String name;
    String mapName;
    String zone;
    long timestamp;

    public TextEntry(String name, String mapName, String zone, long timestamp) {
        this.name = name;
        this.mapName = mapName;
        this.zone = zone;
        this.timestamp = timestamp;
    }
}
