package app.ui2;

public final class Location
{
    int posX;
    int posY;
    int mapId;
    
    public Location(final int posX, final int posY, final int mapId) {
        this.posX = posX;
        this.posY = posY;
        this.mapId = mapId;
    }
}
