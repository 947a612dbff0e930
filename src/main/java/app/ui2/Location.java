package app.ui2;

public final class Location
{
    int posX;
    int posY;
    int offset;
    
    public Location(final int posX, final int posY, final int offset) {
        this.posX = posX;
        this.posY = posY;
        this.offset = offset;
    }
}
