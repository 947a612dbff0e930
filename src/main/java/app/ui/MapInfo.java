package app.ui;

/**
 * The map the player is on, and the world map the panel shows: the region the map belongs to
 * and the names of the places, by map id.
 */
public final class MapInfo {
	public static int mapId;
	public static String mapName = "";
	public static int zoneId;
	public static int zoneCount;
	public static int width;
	public static int height;
	// The region (0 to 2) the map is in: its world map is /img/map<region>.png.
	public static int region;
	// The region whose world map image is loaded (-1: none, it is loaded again).
	public static int loadedRegion = -1;
	// The names of the maps, by map id (the world map's tables hold ids up to 47); "" while the
	// server has not named a map.
	public static String[] placeNames = emptyNames(48);

	private static String[] emptyNames(int count) {
		String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			names[i] = "";
		}
		return names;
	}
}
