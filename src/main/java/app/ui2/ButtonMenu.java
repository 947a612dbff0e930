/*
 * Abstract base for a bar of up to three buttons that shares its input state through static fields
 * of DialogManager and Metrics. render resets the graphics origin and clip to the full screen,
 * then hands the three buttons to DialogManager.buttonBar. onKeyPressed turns pairs of key codes
 * into flags in the held and pressed arrays. update later consumes some of those flags, or pointer
 * triggers, to activate buttons and then clears all key and pointer state, so a key press only
 * counts if it arrives before the next update.
 */
package app.ui2;

public abstract class ButtonMenu {

    public Button firstButton, secondButton;
    public Button thirdButton;

    public void render(Candidate graphics) {
        // Translating by the negatives of the current offsets brings the origin back to 0,0; an
        // offset of (5,7) becomes (0,0), so the bar is drawn in screen coordinates whatever
        // earlier drawing left behind.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, DialogManager.screenWidth, DialogManager.screenHeight);

        DialogManager.buttonBar.begin();

        DialogManager.buttonBar.draw(graphics, firstButton, secondButton, thirdButton);
    }

    public void onKeyPressed(int keyCode) {
        // Each case maps two key codes to the same slot and sets both held and pressed; any other
        // code changes nothing.
        switch (keyCode) {
            case -38:
            case -1:
                DialogManager.held[2] = true;
                DialogManager.pressed[2] = true;
                break;
            case -39:
            case -2:
                DialogManager.held[8] = true;
                DialogManager.pressed[8] = true;
                break;
            case -21:
            case -6:
                DialogManager.held[12] = true;
                DialogManager.pressed[12] = true;
                break;
            case -22:
            case -7:
                DialogManager.held[13] = true;
                DialogManager.pressed[13] = true;
                break;
            case -5:
            case 10:
                DialogManager.held[5] = true;
                DialogManager.pressed[5] = true;
                break;
        }
    }

    public void update() {
        // The checks run in the order second, first, third, and each is independent, so more than
        // one button can activate in a single update; a null button is never tested.
        if (secondButton != null && (DialogManager.pressed[5] || Metrics.isTriggered(secondButton))) {
            DialogManager.pressed[5] = false;
            DialogManager.pointerDown = false;
            Metrics.activeIndex = -1;
            DialogManager.pointerActive = false;

            if (secondButton != null) {
                secondButton.activate();
            }

            // activeIndex is cleared before activate and again after it, so it is -1 when this
            // block exits whatever activate did.
            Metrics.activeIndex = -1;
        }

        if (firstButton != null && (DialogManager.pressed[12] || Metrics.isTriggered(firstButton))) {
            DialogManager.pressed[12] = false;
            DialogManager.pointerDown = false;
            Metrics.activeIndex = -1;
            DialogManager.pointerActive = false;

            if (firstButton != null) {
                firstButton.activate();
            }

            Metrics.activeIndex = -1;
        }

        if (thirdButton != null && (DialogManager.pressed[13] || Metrics.isTriggered(thirdButton))) {
            DialogManager.pressed[13] = false;
            DialogManager.pointerDown = false;
            DialogManager.pointerActive = false;
            Metrics.activeIndex = -1;

            if (thirdButton != null) {
                thirdButton.activate();
            }

            Metrics.activeIndex = -1;
        }

        // Every key and the pointer are reset even when no button fired, so flags no check used,
        // such as slots 2 and 8, do not carry into the next update.
        DialogManager.resetKeys();
        DialogManager.resetPointer();
    }
}
