/*
 * The shared contract that lets each layer render the game state onto one canvas.
 */
package com.obnomex.mobile.alchemy.drawer;

import android.graphics.Canvas;

import com.obnomex.mobile.alchemy.model.GameState;

public interface Drawer {
	public void draw(GameState gameState, Canvas canvas);
}
