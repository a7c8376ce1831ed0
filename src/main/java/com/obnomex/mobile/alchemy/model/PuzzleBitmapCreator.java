package com.obnomex.mobile.alchemy.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;

@SuppressWarnings("boxing")
public class PuzzleBitmapCreator {
	
	/**
	 * Create a Bitmap for a puzzle
	 * 
	 * @param currentPuzzle
	 *            the puzzle
	 * @param resources
	 *            resources to decode the base diagram from
	 * @return Bitmap for the puzzle background
	 */
	public static Bitmap createPuzzleBitmap(Puzzle currentPuzzle, Resources resources) {
		Bitmap tmpBitmap = BitmapFactory.decodeResource(resources,
				currentPuzzle.getBaseDiagramID());
		Matrix matrix = new Matrix();

		// Reflection must come first. reflectMatrix calls setTranslate, which replaces the whole
		// matrix, so calling it after rotateMatrix would discard the rotation.
		reflectMatrix(matrix, currentPuzzle, tmpBitmap.getWidth(), tmpBitmap.getHeight());
		
		rotateMatrix(matrix, currentPuzzle);

		Bitmap puzzleBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0,
				tmpBitmap.getWidth(), tmpBitmap.getHeight(), matrix, true);

		// createBitmap can return the source itself when nothing changes. Recycling it then would
		// invalidate the returned bitmap.
		if (tmpBitmap != puzzleBitmap) {
			tmpBitmap.recycle();
		}

		return puzzleBitmap;
	}

	/**
	 * Return the top position that centers the puzzle vertically
	 * 
	 * @param canvasHeight
	 *            height of the canvas
	 * @param puzzleHeight
	 *            height of the puzzle
	 * @return int value with the position of the puzzle top
	 */
	public static int calculatePuzzleTop(int canvasHeight, int puzzleHeight) {
		// Integer division truncates: a canvas of 481 with a puzzle of 300 gives 90. The result is
		// negative when the puzzle is taller than the canvas.
		return (canvasHeight - puzzleHeight) / 2;
	}

	/**
	 * Return the left position that centers the puzzle horizontally
	 * 
	 * @param canvasWidth
	 *            width of the canvas
	 * @param puzzleWidth
	 *            width of the puzzle
	 * @return int value with the position of the puzzle left
	 */
	public static int calculatePuzzleLeft(int canvasWidth, int puzzleWidth) {
		return (canvasWidth - puzzleWidth) / 2;
	}

	/**
	 * Reflect the matrix
	 * 
	 * @param matrix
	 *            matrix to have the scale of the puzzle changed
	 * @param currentPuzzle
	 *            the puzzle being reflected
	 * @param bitmapWidth
	 * @param bitmapHeight
	 */
	static void reflectMatrix(Matrix matrix, Puzzle currentPuzzle, int bitmapWidth, int bitmapHeight) {
		if (currentPuzzle.isReflected()) {
			// setTranslate resets any earlier transform. postScale(-1, 1) then mirrors
			// horizontally only.
			matrix.setTranslate(bitmapWidth, bitmapHeight);
			matrix.postScale(-1, 1);
		}
	}

	/**
	 * Rotate the matrix
	 * 
	 * @param matrix
	 *            matrix to have the rotation of the puzzle changed
	 * @param currentPuzzle
	 *            the puzzle being displayed on the canvas
	 */
	static void rotateMatrix(Matrix matrix, Puzzle currentPuzzle) {
		// The angle is in degrees and is appended after any reflection already in the matrix.
		matrix.postRotate(currentPuzzle.getRotationAngle());
	}

}
