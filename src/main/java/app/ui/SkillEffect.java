package app.ui;

// Skill Effect
public final class SkillEffect extends Effect {
    private FrameSet frames;
    private int frameIndex;
    private int x;
    private int y;
    private Player targetChar;
    private Monster targetMonster;
    private short loops = 0;
    private int transform;

    // Spawn effect at position
    public static void spawnAt(int id, int x, int y, int loops) {
        SkillEffect effect = new SkillEffect();
        effect.frames = DialogHelper.effectFrameSets[id - 1];
        effect.x = x;
        effect.y = y;
        effect.loops = (short) loops;
        Effect.effects.addElement(effect);
    }

    // Spawn effect played once, drawn with a transform
    public static void spawnTimed(int id, int x, int y, int transform) {
        SkillEffect effect = new SkillEffect();
        effect.frames = DialogHelper.effectFrameSets[id - 1];
        effect.x = x;
        effect.y = y;
        effect.loops = 1;
        effect.transform = transform;
        Effect.effects.addElement(effect);
    }

    // Spawn effect following monster
    public static void spawnFollowing(int id, Monster monster) {
        SkillEffect effect = new SkillEffect();
        effect.frames = DialogHelper.effectFrameSets[id - 1];
        effect.targetMonster = monster;
        effect.loops = 1;
        Effect.effects.addElement(effect);
    }

    // Spawn effect on character
    public static void spawnOnChar(int id, Player player, int loops) {
        SkillEffect effect = new SkillEffect();
        effect.frames = DialogHelper.effectFrameSets[id - 1];
        effect.targetChar = player;
        effect.loops = (short) loops;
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
            if (targetMonster != null) {
                x = targetMonster.x;
                y = targetMonster.y + Game.offsetY;
            }
            int u = x + frames.frames[frameIndex].offsetX;
            int v = y + frames.frames[frameIndex].offsetY;
            if (Game.isVisible(u, v))
                SpriteDrawer.draw(graphics, frames.frames[frameIndex].imageId, u, v, transform, Anchor.CENTER);
        }
    }

    @Override
    // Advance frame
    public final void advance() {
        frameIndex++;
        if (frameIndex >= frames.frames.length) {
            loops--;
            if (loops <= 0) Effect.effects.removeElement(this);
            else frameIndex = 0;
        }
        if (Game.tick % 11 != 0 || targetChar == null || targetChar == Player.myCharacter() || DialogHelper.players.contains(targetChar)) return;
        Effect.effects.removeElement(this);
    }
}
