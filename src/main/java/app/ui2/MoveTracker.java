package app.ui2;

public final class MoveTracker {
    public int targetX;
    public int targetY;
    public static byte[] sideTable;
    public int curX;
    public int curY;
    private int fracY;
    private int fracX;
    private int velocityY;
    private int velocityX;
    public int ticksLeft;
    private GameState owner;
    public StatBlock stats;
    public static int[] thresholds;
    public static int[] weights;

    static {
        Static.regClass(2);
        cinitclone();
    }

    public static void cinitclone() {
        MoveTracker.sideTable = new byte[] { 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0 };
        MoveTracker.thresholds = new int[] { 0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370 };
        MoveTracker.weights = new int[] { 0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1 };
    }

    public MoveTracker(final GameState owner, final StatBlock stats) {
        this.ticksLeft = 0;
        this.stats = null;
        this.owner = owner;
        this.stats = stats;
    }

    public final void update() {
        if (this.owner.focusedMob != null || this.owner.focusedChar != null) {
            if (this.owner.focusedMob != null) {
                this.targetX = this.owner.focusedMob.posX;
                this.targetY = this.owner.focusedMob.posY - this.owner.focusedMob.height / 4;
            } else if (this.owner.focusedChar != null) {
                this.targetX = this.owner.focusedChar.posX;
                this.targetY = this.owner.focusedChar.posY - this.owner.focusedChar.height / 4;
            }
            final int dx = this.targetX - this.curX;
            final int dy = this.targetY - this.curY;
            int shift = 4;
            if (Math.abs(dx) + Math.abs(dy) < 30) {
                shift = 2;
            } else if (Math.abs(dx) + Math.abs(dy) < 60) {
                shift = 3;
            }
            // fixed-point step toward the target; the low 4 bits carry over to the next step
            if (this.curX != this.targetX) {
                if (dx > 0 && dx < 5) {
                    this.curX = this.targetX;
                } else if (dx < 0 && dx > -5) {
                    this.curX = this.targetX;
                } else {
                    this.velocityX = this.targetX - this.curX << 2;
                    this.fracX += this.velocityX;
                    this.curX += this.fracX >> shift;
                    this.fracX &= 0xF;
                }
            }
            if (this.curY != this.targetY) {
                if (dy > 0 && dy < 5) {
                    this.curY = this.targetY;
                } else if (dy < 0 && dy > -5) {
                    this.curY = this.targetY;
                } else {
                    this.velocityY = this.targetY - this.curY << 2;
                    this.fracY += this.velocityY;
                    this.curY += this.fracY >> shift;
                    this.fracY &= 0xF;
                }
            }
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            if (this.owner.focusedMob != null) {
                left = this.targetX - this.owner.focusedMob.width / 4;
                right = this.targetX + this.owner.focusedMob.width / 4;
                top = this.targetY - this.owner.focusedMob.height / 4;
                bottom = this.targetY + this.owner.focusedMob.height / 4;
            } else if (this.owner.focusedChar != null) {
                left = this.targetX - this.owner.focusedChar.width / 4;
                right = this.targetX + this.owner.focusedChar.width / 4;
                top = this.targetY - this.owner.focusedChar.height / 4;
                bottom = this.targetY + this.owner.focusedChar.height / 4;
            }
            if (this.ticksLeft > 0) {
                --this.ticksLeft;
            }
            // keep moving until the timer runs out or the target box is reached
            if (this.ticksLeft != 0 && (this.curX < left || this.curX > right || this.curY < top || this.curY > bottom)) {
                return;
            }
        }
        this.owner.activeTracker = null;
        this.fracY = 0;
        this.fracX = 0;
        this.velocityY = 0;
        this.velocityX = 0;
        this.targetY = 0;
        this.targetX = 0;
        this.curY = 0;
        this.curX = 0;
        this.owner.onTrackerFinished();
        if (this.owner.needsRefresh) {
            GameState.refreshAll();
        }
    }

    public static void clears() {
        MoveTracker.sideTable = null;
        MoveTracker.thresholds = null;
        MoveTracker.weights = null;
    }
}
