/*
 * Draws the strip of pieces below the puzzle. It first shades the lower part of the screen, then
 * draws one background tile for each in-game piece, spaced evenly across the canvas width. Each
 * tile gets the piece's image on top while the piece still has a quantity in the box. The first
 * draw of each piece also stores a touch region and a piece region on the piece. The tile bitmap
 * is decoded lazily and kept until clearCache recycles it; draw and clearCache are synchronized on
 * the same drawer, so a recycle cannot interleave with a draw.
 */
package com.obnomex.mobile.alchemy.presentation.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.Piece;
import com.obnomex.mobile.alchemy.model.PiecesBox;

public class PiecesBoxDrawer implements Drawer {
	
	private Rect shadowRect;
	private Paint shadowPaint;
	private Paint redPaint;
	private Bitmap pieceBoxBackgroundBitmap;
	
	public PiecesBoxDrawer() {
		shadowRect = new Rect();
		shadowPaint = new Paint();
		// Black at alpha 130 of 255, so the background stays partly visible under the shade.
		shadowPaint.setARGB(130, 0, 0, 0);
		
		redPaint = new Paint();
		redPaint.setColor(Color.RED);
	}

	public synchronized void draw(GameState gameState, Canvas canvas) {
		GameCache gameCache = gameState.getGameCache();
		
		Bitmap pieceBoxBitmap = getPieceBoxBackgroundBitmap(gameState.getContext());
		GameBoard gameBoard = gameState.getGameBoard();
		int gridSize = gameBoard.getCurrentPuzzle().size();

		int puzzleBottomPosition = gameCache.getPuzzleBottom();

		// Centers the tile vertically in the space between the puzzle bottom and the canvas
		// bottom: a canvas 800 high, puzzle bottom 500 and tile 100 high give 500 + (800 - 500 -
		// 100) / 2 = 600.
		int pieceBoxTop = puzzleBottomPosition + (canvas.getHeight() - puzzleBottomPosition - pieceBoxBitmap.getHeight()) / 2;
		drawShadowLayer(gameState, canvas, pieceBoxBitmap.getHeight(), pieceBoxTop);

		// One cell per grid column across the full width; halfBlankSpace centers the tile in its
		// cell, e.g. width 480 and grid 6 give cells of 80, and a 60-wide tile leaves 10 on each
		// side (negative if the tile is wider than a cell).
		float cellWidth = (float) canvas.getWidth() / gridSize;
		float halfBlankSpace = (cellWidth - pieceBoxBitmap.getWidth()) / 2;

		float left = 0;
		PiecesBox pieceBox = gameBoard.getPiecesBox();

		for (Piece piece : pieceBox.getInGamePieces()) {
			float pieceLeft = left + halfBlankSpace;
			canvas.drawBitmap(pieceBoxBitmap, pieceLeft, pieceBoxTop, null);

			Bitmap pieceBitmap = gameCache.getPieceBoxBitmap(piece.getAlchemyElement().getIdentifier());
			
			// Both regions are computed only while null, so they keep the geometry of the first
			// draw that saw the piece. The touch region covers the whole cell width and runs down
			// to the canvas bottom.
			if (piece.getTouchRegion() == null) {
				piece.setTouchRegion(new Rect((int) ((int) pieceLeft - halfBlankSpace), pieceBoxTop, (int) ((int) pieceLeft + pieceBitmap.getWidth() + halfBlankSpace), canvas.getHeight()));
			}
			
			if (piece.getPieceRegion() == null) {
				Rect region = new Rect();
				region.left = (int) pieceLeft;
				region.top = pieceBoxTop;
				region.right = region.left + pieceBitmap.getWidth();
				region.bottom = region.top + pieceBitmap.getHeight();
				piece.setPieceRegion(region);
			}
			
			// A piece with none left still gets its tile and regions; only its image is skipped.
			if (piece.getQuantityInTheBox() > 0) {
				canvas.drawBitmap(pieceBitmap, pieceLeft, pieceBoxTop, null);
			}
			
			left += cellWidth;
		}
	}

	private void drawShadowLayer(GameState gameState, Canvas canvas, int pieceBoxBackgroundHeight, int pieceBoxTop) {
		// The shade starts halfway down the tile row and covers the full width to the canvas
		// bottom; tiles are drawn after it, so they sit on top of it.
		shadowRect.top = pieceBoxTop + (pieceBoxBackgroundHeight / 2);
		shadowRect.left = 0;
		shadowRect.right = canvas.getWidth();
		shadowRect.bottom = canvas.getHeight();
		
		canvas.drawRect(shadowRect, shadowPaint);
	}

	public synchronized void clearCache() {
		if (pieceBoxBackgroundBitmap != null) {
			pieceBoxBackgroundBitmap.recycle();
			pieceBoxBackgroundBitmap = null;
		}
	}

	private Bitmap getPieceBoxBackgroundBitmap(Context context) {
		// Also reloads if the bitmap was recycled outside clearCache.
		if (pieceBoxBackgroundBitmap == null || pieceBoxBackgroundBitmap.isRecycled()) {
			pieceBoxBackgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.piecebox_bg);
		}
		return pieceBoxBackgroundBitmap;
	}
}
