package app.ui;

public final class Vector3 {
    int x, y, z;
    
    public Vector3(int xx, int yy, int zz) {
        x = xx;
        y = yy;
        z = zz;
    }
}
