package app.ui;

// Skill Effect
public final class SkillEffect extends Effect {
    private FrameSet frames;
    private int frameIndex;
    private int x;
    private int y;
    private Player targetChar;
    private Monster targetObj;
    private short loops = 0;
    private int duration;

    // Spawn effect at position
    public static void spawnAt(int j, int x, int y, int holdTime) {
        SkillEffect effect = new SkillEffect();
        effect.frames = DialogHelper.effectFrameSets[j - 1];
        effect.x = x;
        effect.y = y;
        effect.loops = (short) holdTime;
        Effect.effects.addElement(effect);
    }

    // Spawn effect with duration
    public static void spawnTimed(int j, int x, int y, int duration) {
        SkillEffect effect = new SkillEffect();
        effect.frames = DialogHelper.effectFrameSets[j - 1];
        effect.x = x;
        effect.y = y;
        effect.loops = 1;
        effect.duration = duration;
        Effect.effects.addElement(effect);
    }

    // Spawn effect following monster
    public static void spawnFollowing(int j, Monster obj) {
        SkillEffect effect = new SkillEffect();
        effect.frames = DialogHelper.effectFrameSets[j - 1];
        effect.targetObj = obj;
        effect.loops = 1;
        Effect.effects.addElement(effect);
    }

    // Spawn effect on character
    public static void spawnOnChar(int j, Player player, int holdTime) {
        SkillEffect effect = new SkillEffect();
        effect.frames = DialogHelper.effectFrameSets[j - 1];
        effect.targetChar = player;
        effect.loops = (short) holdTime;
        Effect.effects.addElement(effect);
    }

    @Override
    // Draw Effect
    public final void draw(Graphics graphics) {
        if (Graphics.mode == 1) DialogHelper.effectDrawCount++;
        if (DialogHelper.effectDrawCount < 11) {
            if (targetChar != null) {
                x = targetChar.x;
                y = targetChar.y + Game.offsetY;
            }
            if (targetObj != null) {
                x = targetObj.x;
                y = targetObj.y + Game.offsetY;
            }
            int u = x + frames.frames[frameIndex].spriteId;
            int v = y + frames.frames[frameIndex].offsetX;
            if (Game.isVisible(u, v))
                SpriteDrawer.draw(graphics, frames.frames[frameIndex].offsetY, u, v, duration, 3);
        }
    }

    @Override
    // Advance frame
    public final void advance() {
        if (0L != 0L) {
            frameIndex++;
            if (frameIndex >= frames.frames.length) frameIndex = 0;
            if (System.currentTimeMillis() > 0L) {
                Effect.effects.removeElement(this);
            }
        } else {
            frameIndex++;
            if (frameIndex >= frames.frames.length) {
                loops--;
                if (loops <= 0) Effect.effects.removeElement(this);
                else frameIndex = 0;
            }
        }
        if (Game.tick % 11 != 0 || targetChar == null || targetChar == Player.myCharacter() || DialogHelper.players.contains(targetChar)) return;
        Effect.effects.removeElement(this);
    }
}
