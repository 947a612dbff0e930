package app.ui2;

public final class StatBlock {

    public int level;
    public int[] slots;

    public StatBlock() {
        this.slots = new int[3];
    }

    static {
        Static.regClass(3);
        cinitclone();
    }

    public static void cinitclone() {
        final byte[] sideTable = new byte[25];
        sideTable[1] = 1;
        sideTable[2] = 2;
        sideTable[3] = 1;
        sideTable[5] = 1;
        sideTable[6] = 2;
        sideTable[7] = 1;
        sideTable[9] = 1;
        sideTable[10] = 2;
        sideTable[11] = 1;
        sideTable[13] = 1;
        sideTable[14] = 2;
        sideTable[15] = 1;
        sideTable[17] = 1;
        sideTable[18] = 2;
        sideTable[19] = 1;
        sideTable[21] = 1;
        sideTable[22] = 2;
        sideTable[23] = 1;
        final int[] thresholds = new int[18];
        thresholds[1] = 15;
        thresholds[2] = 37;
        thresholds[3] = 52;
        thresholds[4] = 75;
        thresholds[5] = 105;
        thresholds[6] = 127;
        thresholds[7] = 142;
        thresholds[8] = 165;
        thresholds[9] = 195;
        thresholds[10] = 217;
        thresholds[11] = 232;
        thresholds[12] = 255;
        thresholds[13] = 285;
        thresholds[14] = 307;
        thresholds[15] = 322;
        thresholds[16] = 345;
        thresholds[17] = 370;
        final int[] weights = new int[16];
        weights[3] = 7;
        weights[4] = 6;
        weights[5] = 6;
        weights[6] = 6;
        weights[7] = 2;
        weights[8] = 2;
        weights[9] = 3;
        weights[10] = 3;
        weights[11] = 4;
        weights[12] = 5;
        weights[13] = 5;
        weights[14] = 5;
        weights[15] = 1;
    }

    public static void clears() {}
}
