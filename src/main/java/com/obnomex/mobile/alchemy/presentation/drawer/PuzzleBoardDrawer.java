/*
 * Paints the static board layers back to front: the world background scaled to the canvas width
 * and cropped to its height, the board background centered, the cached puzzle grid bitmap at the
 * cached puzzle position, then the background image of each cell whose board value is zero and
 * which has no running explosion frame. The puzzle bitmap is loaded into the GameCache first
 * whenever it is missing or recycled. All positions and cell sizes come from the GameCache; the
 * drawer itself keeps only reusable Rects.
 */
package com.obnomex.mobile.alchemy.presentation.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.obnomex.mobile.alchemy.model.ExplosionAnimation;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;
import com.obnomex.mobile.alchemy.service.bitmaps.AlchemyBitmaps;

/**
 * Draws on canvas the board of the game: backgrounds, puzzle and the
 * background elements of the empty cells.
 * 
 */
public class PuzzleBoardDrawer implements Drawer {

	/**
	 * Reused on every frame instead of allocating new Rects.
	 */
	private Rect backgroundSrc = new Rect();
	private Rect backgroundDst = new Rect();
	Point pointPuzzle = new Point();

	public void draw(GameState gameState, Canvas canvas) {
		GameCache gameCache = gameState.getGameCache();

		if (gameCache.getPuzzleBitmap() == null || gameCache.getPuzzleBitmap().isRecycled()) {
			gameCache.loadPuzzleBitmap(gameState.getGameBoard().getCurrentPuzzle());
		}

		AlchemyBitmaps bitmaps = AlchemyBitmaps.getInstance(gameState.getContext().getApplicationContext());

		// The order is the painting order; each call draws over what the earlier ones drew.
		drawBackground(gameState, canvas);
		drawPuzzleBackground(gameState, canvas, bitmaps);
		drawPuzzle(gameState, canvas);

		drawElements(gameState, canvas, bitmaps);

	}

	private void drawBackground(GameState gameState, Canvas canvas) {
		GameCache gameCache = gameState.getGameCache();
		
		Bitmap backgroundBitmap = gameCache.getWorldBackgroundBitmap();

		backgroundDst.left = 0;
		backgroundDst.right = canvas.getWidth();

		backgroundDst.top = 0;
		backgroundDst.bottom = canvas.getHeight();

		// Scales the background uniformly by width, then takes a vertically centered band of the
		// bitmap whose height matches the canvas height at that scale. For example, a 480x800
		// canvas and a 240x600 bitmap give ratio 2 and a band of 400 pixels, so src runs from 100
		// to 500.
		float deviceWindowWidthToBitmapWidthRatio = (float) canvas.getWidth() / (float) backgroundBitmap.getWidth();

		int puzzleLineWidth = canvas.getHeight();
		int bitmapLinePixels = (int) (puzzleLineWidth / deviceWindowWidthToBitmapWidthRatio);

		backgroundSrc.left = 0;

		backgroundSrc.right = backgroundBitmap.getWidth();
		backgroundSrc.top = (backgroundBitmap.getHeight() - bitmapLinePixels) / 2;
		backgroundSrc.bottom = backgroundSrc.top + bitmapLinePixels;

		canvas.drawBitmap(backgroundBitmap, backgroundSrc, backgroundDst, null);
	}

	/**
	 * Draws the board background for puzzle.
	 * 
	 * @param gameState
	 * @param canvas
	 * @param alchemyBitmaps
	 */
	private void drawPuzzleBackground(GameState gameState, Canvas canvas, AlchemyBitmaps alchemyBitmaps) {
		Bitmap woodenBackgroundBitmap = alchemyBitmaps.boardBackground;
		
		// Integer division centers the board background, rounding toward zero.
		int left = (canvas.getWidth() - woodenBackgroundBitmap.getWidth()) / 2;
		int top = (canvas.getHeight() - woodenBackgroundBitmap.getHeight()) / 2;

		canvas.drawBitmap(woodenBackgroundBitmap, left, top, null);
	}

	/**
	 * Draws the grid (puzzle).
	 * 
	 * @param gameState
	 * @param canvas
	 */
	private void drawPuzzle(GameState gameState, Canvas canvas) {
		GameCache gameCache = gameState.getGameCache();
		Bitmap puzzleBitmap = gameCache.getPuzzleBitmap();

		// If loading did not produce a usable bitmap, the grid layer is skipped for this frame.
		if (puzzleBitmap != null && !puzzleBitmap.isRecycled()) {
			pointPuzzle.set(gameCache.getPuzzleLeft(), gameCache.getPuzzleTop());
			canvas.drawBitmap(puzzleBitmap, gameCache.getPuzzleLeft(), gameCache.getPuzzleTop(), null);
		}
	}

	/**
	 * Draws the background elements of the empty cells of the grid that are
	 * not exploding.
	 * 
	 * @param gameState
	 * @param canvas
	 * @param alchemyBitmaps
	 */
	private void drawElements(GameState gameState, Canvas canvas, AlchemyBitmaps alchemyBitmaps) {
		GameBoard model = gameState.getGameBoard();
		Puzzle puzzle = model.getCurrentPuzzle();
		int gridSize = puzzle.size();
		
		GameCache gameCache = gameState.getGameCache();
		
		ExplosionAnimation explosionAnimation = null;
		for (int line = 0; line < gridSize; line++) {
			for (int column = 0; column < gridSize; column++) {
				explosionAnimation = model.getExplosionAnimation();
				// Only cells with board value 0 and animation frame 0 show their background
				// element; exploding cells are left to the explosion drawing.
				if (explosionAnimation.getCurrentAnimationFrame(line, column) == 0 && puzzle.getBoard()[line][column] == 0) {
					// The background grid holds an id that the cache maps to the element bitmap.
					int id = puzzle.getBackground()[line][column];
					Bitmap element = gameCache.getBackgroundBitmap(id);

					float left = gameCache.getElementLeft(column);
					// Centers the bitmap in its cell, e.g. a cell of 80 and an element of 60 give
					// a padding of 10 on each side.
					float padding = (gameCache.getCellWidth() - element.getWidth()) / 2.0F;

					float top = gameCache.getElementTop(line);
					float verticalPadding = (gameCache.getCellHeight() - element.getHeight()) / 2.0F;

					canvas.drawBitmap(element, left + padding, top + verticalPadding, null);
				}
			}
		}
	}
}
