/*
 * Washes the whole canvas with white at an alpha set from outside, clamped to 0 through 255, and
 * skips drawing at zero.
 */
package com.obnomex.mobile.alchemy.drawer;

import android.graphics.Canvas;

import com.obnomex.mobile.alchemy.model.GameState;

public class FlashScreenDrawer implements Drawer {
	private int flashScreenAlpha = 0;

	@Override
	public void draw(GameState gameState, Canvas canvas) {
		if (flashScreenAlpha != 0) {
			canvas.drawARGB(flashScreenAlpha, 255, 255, 255);
		}
	}

	public void setFlashScreenAlpha(int newFlashScreenAlpha) {
		this.flashScreenAlpha = newFlashScreenAlpha;
		// Out-of-range values are clamped, so 300 becomes 255 and -20 becomes 0.
		if (this.flashScreenAlpha < 0) {
			this.flashScreenAlpha = 0;
		} else if (this.flashScreenAlpha > 255) {
			this.flashScreenAlpha = 255;
		}
	}
}
