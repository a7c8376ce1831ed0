/*
 * Darkens each cell of the cage passed to setHighlightCage by drawing a translucent black
 * rectangle over it, and draws nothing while the cage is null. Each entry is a row and column
 * pair, which GameCache maps to pixels.
 */
package com.obnomex.mobile.alchemy.drawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;

public class CageHighlightDrawer implements Drawer {
    /**
     * The alpha is out of 255, so the cells are darkened without being fully hidden.
     */
    public static final int CAGE_HIGHLIGHT_ALPHA = 190;

    private Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[][] highlightedCage;

    public CageHighlightDrawer() {
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(Color.BLACK);
        highlightPaint.setAlpha(CAGE_HIGHLIGHT_ALPHA);
    }

    @Override
    public void draw(GameState gameState, Canvas canvas) {
        if (highlightedCage != null) {
            GameCache gameCache = gameState.getGameCache();
            for (int[] cell : highlightedCage) {
                // Index 1 is the column and gives the x position, and index 0 is the row and gives
                // the y position.
                float cellLeft = gameCache.getElementLeft(cell[1]);
                float cellTop = gameCache.getElementTop(cell[0]);
                float cellRight = cellLeft + gameCache.getCellWidth();
                float cellBottom = cellTop + gameCache.getCellHeight();
                canvas.drawRect(cellLeft, cellTop, cellRight, cellBottom,
                        highlightPaint);
            }
        }
    }

    /**
     * The array reference is stored without copying, and null clears the highlight.
     */
    public void setHighlightCage(int[][] cage) {
        this.highlightedCage = cage;
    }
}
