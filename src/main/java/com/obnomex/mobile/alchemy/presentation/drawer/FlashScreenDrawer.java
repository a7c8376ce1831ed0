/*
 * Paints a white overlay across the whole canvas at an opacity set from outside, and draws nothing
 * while that opacity is 0, so callers make a flash by stepping setFlashScreenAlpha between frames.
 */
package com.obnomex.mobile.alchemy.presentation.drawer;

import android.graphics.Canvas;

import com.obnomex.mobile.alchemy.model.GameState;

public class FlashScreenDrawer implements Drawer {

    private int flashScreenAlpha;

    public FlashScreenDrawer() {
        super();
        this.flashScreenAlpha = 0;
    }

    @Override
    public void draw(final GameState gameState, final Canvas canvas) {
        if (this.flashScreenAlpha != 0) {
            canvas.drawARGB(this.flashScreenAlpha, 255, 255, 255);
        }
    }

    /**
     * Clamps into the 0 to 255 range that drawARGB takes, so 300 becomes 255 and -20 becomes 0.
     */
    public void setFlashScreenAlpha(final int flashScreenAlpha) {
        this.flashScreenAlpha = flashScreenAlpha;

        if (this.flashScreenAlpha < 0) {
            this.flashScreenAlpha = 0;
        } else if (this.flashScreenAlpha > 255) {
            this.flashScreenAlpha = 255;
        }
    }

}
