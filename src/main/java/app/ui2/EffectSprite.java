package app.ui2;

public final class EffectSprite extends Effect {

    private int value;
    public static void addTimedEffect(int effectId, int x, int y, int count) { // id effect x y count
        final EffectSprite effectSprite = new EffectSprite();
        effectSprite.frameSet = Game.effectTemplates[effectId - 1];
        effectSprite.x = x;
        effectSprite.y = y;
        effectSprite.loopCount = (short)count;
        Effect.effects.addElement(effectSprite);
    }

    public static void addValueEffect(int effectId, int x, int y, int value) { // id effect x y value
        final EffectSprite effectSprite = new EffectSprite();
        effectSprite.frameSet = Game.effectTemplates[effectId - 1];
        effectSprite.x = x;
        effectSprite.y = y;
        effectSprite.loopCount = 1;
        effectSprite.value = value;
        Effect.effects.addElement(effectSprite);
    }

    public static void addFollowEffect(int effectId, Monster monster) { // id effect
        final EffectSprite effectSprite = new EffectSprite();
        effectSprite.frameSet = Game.effectTemplates[effectId - 1];
        effectSprite.followObject = monster;
        effectSprite.loopCount = 1;
        Effect.effects.addElement(effectSprite);
    }

    public static void addTargetEffect(int effectId, GameState player, int count) {
        final EffectSprite effectSprite = new EffectSprite();
        effectSprite.frameSet = Game.effectTemplates[effectId - 1];
        effectSprite.target = player;
        effectSprite.loopCount = (short)count;
        Effect.effects.addElement(effectSprite);
    }

    @Override
    public final void draw(final Candidate graphics) {
        if (Candidate.drawPass == 1) {
            Game.effectDrawCount++;
        }
        if (Game.effectDrawCount < 11) {
            if (this.target != null) {
                this.x = this.target.posX;
                this.y = this.target.posY + DialogManager.offsetY;
            }
            if (this.followObject != null) {
                this.x = this.followObject.posX;
                this.y = this.followObject.posY + DialogManager.offsetY;
            }
            final int drawX = this.x + this.frameSet.frames[this.frameIndex].offsetX;
            final int drawY = this.y + this.frameSet.frames[this.frameIndex].offsetY;
            if (DialogManager.isOnScreen(drawX, drawY)) {
                ImageCache.drawFrame(graphics, this.frameSet.frames[this.frameIndex].imageId, drawX, drawY, this.value, 3);
            }
        }
    }

    @Override
    public final void update() {
        if (0L != 0L) {
            this.frameIndex++;
            if (this.frameIndex >= this.frameSet.frames.length) {
                this.frameIndex = 0;
            }
            if (System.currentTimeMillis() > 0L) {
                Effect.effects.removeElement(this);
            }
        } else {
            this.frameIndex++;
            if (this.frameIndex >= this.frameSet.frames.length) {
                this.loopCount--;
                if (this.loopCount <= 0) {
                    Effect.effects.removeElement(this);
                } else {
                    this.frameIndex = 0;
                }
            }
        }
        // drop effects whose target character has left the map
        if (DialogManager.frameCounter % 11 == 0 && this.target != null && this.target != GameState.getPlayer()) {
            if (!Game.chars.contains(this.target)) {
                Effect.effects.removeElement(this);
            }
        }
    }

    private Monster followObject;
    private FrameSet frameSet;
    private short loopCount = 0;
    private int frameIndex;
    private GameState target;
    private int x;
    private int y;
}
