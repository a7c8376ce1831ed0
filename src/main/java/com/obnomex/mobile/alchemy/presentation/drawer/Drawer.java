/*
 * Contract for painting one part of the game screen from a GameState.
 */
package com.obnomex.mobile.alchemy.presentation.drawer;

import android.graphics.Canvas;

import com.obnomex.mobile.alchemy.model.GameState;

public interface Drawer {

	public void draw(GameState gameState, Canvas canvas);
}
