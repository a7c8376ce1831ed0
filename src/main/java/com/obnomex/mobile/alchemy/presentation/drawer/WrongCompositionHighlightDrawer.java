/*
 * Tints in translucent red every cage that holds at least one wrongly placed element. A first pass
 * scans the puzzle board and marks, once per cage, any cage containing a filled cell whose
 * background value is not a multiple of its board value. A second pass fills every cell of each
 * marked cage, using the GameCache grid geometry.
 */
package com.obnomex.mobile.alchemy.presentation.drawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;

import java.util.List;

public class WrongCompositionHighlightDrawer implements Drawer {

    // Constants
    public static final int CAGE_HIGHLIGHT_ALPHA = 130;

    // Attributes
    private Paint highlightPaint;

    /**
     * Red at alpha 130 of 255 fills at roughly half opacity, so the pieces stay visible beneath
     * it.
     */
    public WrongCompositionHighlightDrawer() {
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(Color.RED);
        highlightPaint.setAlpha(CAGE_HIGHLIGHT_ALPHA);
    }

    @Override
    public void draw(GameState gameState, Canvas canvas) {
        GameCache gameCache = gameState.getGameCache();

        GameBoard gameBoard = gameState.getGameBoard();
        Puzzle currentPuzzle = gameBoard.getCurrentPuzzle();

        int[][] board = currentPuzzle.getBoard();
        int[][] background = currentPuzzle.getBackground();
        int[][] cellCages = currentPuzzle.getCellsCages();
        List<int[][]> cages = currentPuzzle.getCages();

        // One flag per cage, so a cage with several wrong cells is still painted only once.
        boolean[] pickedByCache = new boolean[cages.size()];

        for (int line = 0; line < board.length; line++) {
            // Both loop bounds use board.length, so the scan covers an n-by-n grid.
            for (int collumn = 0; collumn < board.length; collumn++) {
                // Empty cells, with a value of 0, are skipped, which also avoids taking a
                // remainder by zero. A cell is wrong when the background is not divisible by the
                // board value; for example, background 6 with board 4 leaves 2.
                if ((board[line][collumn] != 0) && (background[line][collumn] % board[line][collumn] != 0)) {
                    int cage = cellCages[line][collumn];
                    pickedByCache[cage] = true;
                }
            }
        }

        for (int pickIndex = 0; pickIndex < pickedByCache.length; pickIndex++) {
            if (pickedByCache[pickIndex]) {
                int[][] cage = cages.get(pickIndex);
                // Each cage cell is stored as a row and column pair; the column gives the left
                // edge and the row gives the top edge.
                for (int[] cell : cage) {
                    float cellLeft = gameCache.getElementLeft(cell[1]);
                    float cellTop = gameCache.getElementTop(cell[0]);
                    float cellRight = cellLeft + gameCache.getCellWidth();
                    float cellBottom = cellTop + gameCache.getCellHeight();
                    canvas.drawRect(cellLeft, cellTop, cellRight, cellBottom, highlightPaint);
                }
            }
        }
    }

}
