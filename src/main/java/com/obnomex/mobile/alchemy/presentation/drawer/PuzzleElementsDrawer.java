/*
 * Draws the contents of each grid cell above the board. A cell with a positive explosion frame
 * shows that frame of the explosion sprite strip stretched to the cell. A cell at frame 0 shows a
 * bitmap chosen by its board value, centered in the cell: negative values use the error bitmap and
 * all other values use the normal piece bitmap. The puzzle bitmap is reloaded when missing or
 * recycled, as in the board drawer. The source and destination Rects are created lazily and
 * reused; clearCache drops them, and both draw and clearCache are synchronized on the drawer.
 */
package com.obnomex.mobile.alchemy.presentation.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.obnomex.mobile.alchemy.model.ExplosionAnimation;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;
import com.obnomex.mobile.alchemy.service.bitmaps.AlchemyBitmaps;

public class PuzzleElementsDrawer implements Drawer {

	private Rect animationSrc;
	private Rect animationDst;

	public synchronized void draw(GameState gameState, Canvas canvas) {
		GameCache gameCache = gameState.getGameCache();

		if (gameCache.getPuzzleBitmap() == null || gameCache.getPuzzleBitmap().isRecycled()) {
			gameCache.loadPuzzleBitmap(gameState.getGameBoard().getCurrentPuzzle());
		}

		AlchemyBitmaps bitmaps = AlchemyBitmaps.getInstance(gameState.getContext().getApplicationContext());

		drawElements(gameState, canvas, bitmaps);

	}

	public synchronized void clearCache() {
		animationSrc = null;
		animationDst = null;
	}

	/**
	 * Draws the user defined elements of the puzzle (taps on the cells of the
	 * grid)
	 * 
	 * @param gameState
	 * @param canvas
	 * @param alchemyBitmaps
	 */
	private void drawElements(GameState gameState, Canvas canvas, AlchemyBitmaps alchemyBitmaps) {
		GameBoard model = gameState.getGameBoard();
		Puzzle puzzle = model.getCurrentPuzzle();
		
		GameCache gameCache = gameState.getGameCache();
		
		ExplosionAnimation explosionAnimation = null;
		
		for (int line = 0; line < puzzle.size(); line++) {
			for (int column = 0; column < puzzle.size(); column++) {
				explosionAnimation = model.getExplosionAnimation();
				
				// Frames count from 1 and 0 means no explosion; a negative frame matches neither
				// branch and draws nothing.
				if (explosionAnimation.getCurrentAnimationFrame(line, column) > 0) {
					Bitmap explosionBitmap = alchemyBitmaps.elementExplosionBitmap;
					
					canvas.drawBitmap(explosionBitmap,
							getAnimationSrc(explosionAnimation.getCurrentAnimationFrame(line, column), explosionBitmap),
							getAnimationDst(gameState, line, column, explosionBitmap),
							null);
					
				} else if ((explosionAnimation.getCurrentAnimationFrame(line, column) == 0)) {
					Bitmap element;
					// The negative value is passed to the error lookup unchanged.
					if (puzzle.getBoard()[line][column] < 0) {
						element = gameCache.getPieceErrorBitmap(puzzle.getBoard()[line][column]);
					} else {
						element = gameCache.getPieceBitmap(puzzle.getBoard()[line][column]);
					}
					// A null bitmap from the cache leaves the cell undrawn.
					if (element != null) {
						float left = gameCache.getElementLeft(column);
						float padding = (gameCache.getCellWidth() - element.getWidth()) / 2.0F;

						float top = gameCache.getElementTop(line);
						float verticalPadding = (gameCache.getCellHeight() - element.getHeight()) / 2.0F;

						canvas.drawBitmap(element, left + padding, top + verticalPadding, null);
					}
				}
			}
		}
	}

	private Rect getAnimationDst(GameState gameState, int line, int column, Bitmap explosionBitmap) {
		if (animationDst == null) {
			animationDst = new Rect();
		}

		GameCache gameCache = gameState.getGameCache();
		animationDst.left = gameCache.getElementLeft(column);
		animationDst.top = gameCache.getElementTop(line);
		// The explosion frame is stretched to exactly one cell, regardless of the sprite size.
		animationDst.right = animationDst.left + gameCache.getCellWidth();
		animationDst.bottom = animationDst.top + gameCache.getCellHeight();

		return animationDst;
	}

	private Rect getAnimationSrc(int currentAnimationFrame, Bitmap explosionBitmap) {
		if (animationSrc == null) {
			animationSrc = new Rect();
		}

		// The sprite is treated as six equal frames side by side: frame n takes columns (n - 1) *
		// w through n * w - 1. For a 600-wide strip, w is 100 and frame 3 spans 200 to 299.
		int bitmapPartWidth = explosionBitmap.getWidth() / 6;

		animationSrc.left = (currentAnimationFrame - 1) * bitmapPartWidth;
		animationSrc.top = 0;
		animationSrc.right = (currentAnimationFrame) * bitmapPartWidth - 1;
		animationSrc.bottom = explosionBitmap.getHeight() - 1;

		return animationSrc;
	}

}
