package app.ui;

public final class Mover {
    public int x;
    public int y;
    public int targetX;
    public int targetY;
    public int pauseTicks = 0;
    private int velX;
    private int velY;
    private Player owner;
    private int accX;
    private int accY;
    public MoveState state = null;
    public static byte[] moveTable;
    public static int[] speedTable;
    public static int[] accelTable;

    static {
        Static.regClass(2);
        cinitclone();
    }

    public static void cinitclone() {
        moveTable = new byte[] {0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2,
                1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0};
        speedTable = new int[] {0, 15, 37, 52, 75, 105, 127, 142,
                165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
        accelTable = new int[] {0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3,
                4, 5, 5, 5, 1};
    }

    public Mover(Player player, MoveState moveState) {
        owner = player;
        state = moveState;
    }

    public final void moveTowardTarget() {
        if (owner.focusedMonster != null || owner.focusedPlayer != null) {
            if (owner.focusedMonster != null) {
                targetX = owner.focusedMonster.x;
                targetY = owner.focusedMonster.y - owner.focusedMonster.height / 4;
            } else if (owner.focusedPlayer != null) {
                targetX = owner.focusedPlayer.x;
                targetY = owner.focusedPlayer.y - owner.focusedPlayer.height / 4;
            }
            // Ease toward the target; the shift sets how fast the gap closes
            int distanceSum = Math.abs(targetX - x) + Math.abs(targetY - y);
            int shift = 4;
            if (distanceSum < 30) {
                shift = 2;
            } else if (distanceSum < 60) {
                shift = 3;
            }
            if (x != targetX) {
                if (targetX - x > 0 && targetX - x < 5) {
                    x = targetX;
                } else if (targetX - x < 0 && targetX - x > -5) {
                    x = targetX;
                } else {
                    velX = targetX - x << 2;
                    accX += velX;
                    x += accX >> shift;
                    accX &= 15;
                }
            }
            if (y != targetY) {
                if (targetY - y > 0 && targetY - y < 5) {
                    y = targetY;
                } else if (targetY - y < 0 && targetY - y > -5) {
                    y = targetY;
                } else {
                    velY = targetY - y << 2;
                    accY += velY;
                    y += accY >> shift;
                    accY &= 15;
                }
            }
            // The owner stands where this step ends (so arrival sends the last step's place).
            owner.x = x;
            owner.y = y;

            int minX = 0;
            int minY = 0;
            int maxX = 0;
            int maxY = 0;
            if (owner.focusedMonster != null) {
                minX = targetX - owner.focusedMonster.width / 4;
                maxX = targetX + owner.focusedMonster.width / 4;
                minY = targetY - owner.focusedMonster.height / 4;
                maxY = targetY + owner.focusedMonster.height / 4;
            } else if (owner.focusedPlayer != null) {
                minX = targetX - owner.focusedPlayer.width / 4;
                maxX = targetX + owner.focusedPlayer.width / 4;
                minY = targetY - owner.focusedPlayer.height / 4;
                maxY = targetY + owner.focusedPlayer.height / 4;
            }
            if (pauseTicks > 0) {
                --pauseTicks;
            }
            if (pauseTicks != 0 && (x < minX || x > maxX || y < minY || y > maxY)) {
                return;
            }
        }
        // No target, or the target was reached: reset and stop moving
        owner.mover = null;
        accY = 0;
        accX = 0;
        velY = 0;
        velX = 0;
        targetY = 0;
        targetX = 0;
        y = 0;
        x = 0;
        owner.stopMoving();
        if (owner.autoMoving) {
            Player.onAutoMoveDone();
        }
    }

    public static void clears() {
        moveTable = null;
        speedTable = null;
        accelTable = null;
    }
}
