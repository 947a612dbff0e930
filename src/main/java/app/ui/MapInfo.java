package app.ui;

/**
 * The map the player is on.
 */
public final class MapInfo {
	public static int mapId;
	public static String mapName = "";
	public static int zoneId;
	public static int zoneCount;
	public static int width;
	public static int height;
}
