/*
 * Darkens a set of grid cells by filling a translucent black rectangle over each one, using cell
 * positions and sizes from GameCache. setHighlightCage chooses the cells, which are drawn on every
 * draw() until replaced; null draws nothing.
 */
package com.obnomex.mobile.alchemy.presentation.drawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;

public class CageHighlightDrawer implements Drawer {

	/**
	 * Out of 255, so cells underneath stay faintly visible.
	 */
	public static final int CAGE_HIGHLIGHT_ALPHA = 190;
	
	private Paint highlightPaint;
	private int[][] highlightedCage;

	public CageHighlightDrawer() {
		highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		highlightPaint.setStyle(Paint.Style.FILL);
		highlightPaint.setColor(Color.BLACK);
		highlightPaint.setAlpha(CAGE_HIGHLIGHT_ALPHA);
	}
	
	@Override
	public void draw(GameState pGameState, Canvas pCanvas) {
		if (highlightedCage != null) {
			GameCache gameCache = pGameState.getGameCache();
		
			// each coordinate is {row, column}
			for(int[] coordinate: highlightedCage) {
				// The column gives the horizontal position and the row gives the vertical one.
				float highlightedCellLeft = gameCache.getElementLeft(coordinate[1]);
				float highlightedCellTop = gameCache.getElementTop(coordinate[0]);
				float highlightedCellRight = highlightedCellLeft + gameCache.getCellWidth();
				float highlightedCellBottom = highlightedCellTop + gameCache.getCellHeight();
				
				pCanvas.drawRect(
					highlightedCellLeft, 
					highlightedCellTop, 
					highlightedCellRight, 
					highlightedCellBottom,
					highlightPaint);
			}
		}
	}

	/**
	 * Stores the caller's array itself, so later changes to it show on the next draw.
	 */
	public void setHighlightCage(int[][] pHighlightedCage) {
		highlightedCage = pHighlightedCage;
	}
}
