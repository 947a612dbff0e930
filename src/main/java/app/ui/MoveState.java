package app.ui;

public final class MoveState {
    public int index;
    public int[] targets = new int[3];

    static {
        Static.regClass(3);
        cinitclone();
    }

    public static void cinitclone() {
        byte[] moveTable = new byte[] {0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2,
                1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0};
        int[] speedTable = new int[] {0, 15, 37, 52, 75, 105, 127, 142,
                165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
        int[] accelTable = new int[] {0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3,
                4, 5, 5, 5, 1};
    }

    public static void clears() {
    }
}
