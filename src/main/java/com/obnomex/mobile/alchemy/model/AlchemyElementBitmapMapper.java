/*
 * Decodes and scales the board background, piece, error-piece and trail images for the current
 * game board, decodes the pieces-box images at resource size, and caches all of them in five maps
 * keyed by element identifier. load() must run first: it reads the display density and screen size
 * class that getScaledImageSize() needs, then fills each map and skips identifiers already cached.
 * The getters only read the maps and return null for identifiers never loaded, or after clear(),
 * which recycles every cached bitmap and empties the maps.
 */
package com.obnomex.mobile.alchemy.model;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;
import com.obnomex.mobile.alchemy.service.bitmaps.AlchemyBitmaps;

import java.util.HashMap;
import java.util.Map;

public class AlchemyElementBitmapMapper {
	
	/**
	 * Base edge lengths per board size, multiplied by a density factor in getScaledImageSize():
	 * about 38.67 for 6x6, 48 for 5x5 and about 53.33 for 4x4.
	 */
	private static final float PIECE_SIZE_6x6 = 116f / 3f;
    private static final float PIECE_SIZE_5x5 = 96f / 2f;
    private static final float PIECE_SIZE_4x4 = 160f / 3f;
	
	/**
	 * Shared instance, created on the first getInstance() call.
	 */
	private static AlchemyElementBitmapMapper instance;
	private Bitmap.Config preferredFormat; 
	
	/**
	 * Each map holds at most one bitmap per element identifier; all but the pieces-box map hold
	 * bitmaps scaled to one square edge.
	 */
	private Map<Integer, Bitmap> pieceBitmapsMap = new HashMap<Integer, Bitmap>();
	private Map<Integer, Bitmap> pieceErrorBitmapsMap = new HashMap<Integer, Bitmap>();
	private Map<Integer, Bitmap> backgroundBitmapMap = new HashMap<Integer, Bitmap>();
	private Map<Integer, Bitmap> piecesBoxBitmapMap = new HashMap<Integer, Bitmap>();
	private Map<Integer, Bitmap> pieceTrailBitmapsMap = new HashMap<Integer, Bitmap>();
	
	/**
	 * Set by load() before any bitmap is scaled; getScaledImageSize() reads its density.
	 */
	private DisplayMetrics metric = null;
	/**
	 * Screen size class, compared against SCREENLAYOUT_SIZE_XLARGE when choosing the scale factor.
	 */
	private int screenSize  = 0;
	private static final float EXTRA_LARGE_DENSITY = 2.25f;
	
	private AlchemyElementMapper alchemyElementMapper;

	private AlchemyElementBitmapMapper(AlchemyElementMapper alchemyElementMapper) {
		this.alchemyElementMapper = alchemyElementMapper;
	}

	/**
	 * Only the first call's mapper is stored; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static synchronized AlchemyElementBitmapMapper getInstance(AlchemyElementMapper alchemyElementMapper) {
		if (instance == null) {
			instance = new AlchemyElementBitmapMapper(alchemyElementMapper);
		}
		return instance;
	}
	
	/**
	 * Metrics, size class and preferred format are set before the loaders run because every loader
	 * decodes or scales with them. The maps are not emptied here, so images cached by an earlier
	 * load are kept as they were and only new identifiers are decoded.
	 */
	public synchronized void load(final Context applicationContext, final GameBoard gameBoard) {
			
		metric = new DisplayMetrics();
		Display display = ((WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();		
		display.getMetrics(metric);
		
		// Masking keeps only the size bits of screenLayout, leaving a value such as
		// SCREENLAYOUT_SIZE_XLARGE.
		screenSize = applicationContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		
		preferredFormat = AlchemyBitmaps.getInstance(applicationContext).preferredFormat;
		
		loadBackgroundBitmaps(applicationContext, gameBoard.getCurrentPuzzle());
		loadPieceBoxElementsBitmaps(applicationContext, gameBoard.getPiecesBox());
		loadPieceBitmap(applicationContext, gameBoard.getPiecesBox());
		loadErrorPieceBitmap(applicationContext, gameBoard.getPiecesBox());
		loadPieceTrailBitmap(applicationContext, gameBoard.getPiecesBox());
	}
	
	/**
	 * Walks every cell of the background grid and caches one scaled image per distinct identifier,
	 * so a repeated identifier is decoded only once.
	 */
	private void loadBackgroundBitmaps(final Context applicationContext, final Puzzle currentPuzzle) {
			
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = preferredFormat;
	
		final int puzzleSize = currentPuzzle.size();
		final int scaledSize = this.getScaledImageSize(puzzleSize);
		final Resources resources = applicationContext.getResources();
		for (int line = 0; line < puzzleSize; line++) {
			for (int column = 0; column < puzzleSize; column++) {	
				int backgroundIdentifier = currentPuzzle.getBackground()[line][column];
				if (!backgroundBitmapMap.containsKey(backgroundIdentifier)) {
					AlchemyElement alchemyElement = alchemyElementMapper.getAlchemyElement(backgroundIdentifier);
					if (alchemyElement == null) {
						Log.e("obnomex", "Alchemy element " + backgroundIdentifier + " is null ");
					}
					int boardImageResourceId = alchemyElement.getBoardImageResourceID();
					Bitmap originalBitmap = AlchemyBitmaps.getInitInstance().decodeWithPerf(resources, boardImageResourceId);
					BitmapFactory.decodeResource(resources, boardImageResourceId, opts);
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledSize, scaledSize, true);
					// createScaledBitmap can return its source when no resizing is needed;
					// recycling only a distinct original keeps the cached bitmap usable.
					if (originalBitmap != scaledBitmap ) {
						originalBitmap.recycle();
					}
					backgroundBitmapMap.put(backgroundIdentifier, scaledBitmap);
				}
			}
		}
	
	}
	
	/**
	 * Pieces-box images are decoded at resource size with the preferred format and are not scaled.
	 */
	private void loadPieceBoxElementsBitmaps(final Context applicationContext, final PiecesBox piecesBox) {
	
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = preferredFormat;
	
		for (Piece piece : piecesBox.getInGamePieces()) {
			int elementIdentifier = piece.getAlchemyElement().getIdentifier();
			if (!piecesBoxBitmapMap.containsKey(elementIdentifier)) {
								
				int pieceBoxElementImageResourceId = piece.getAlchemyElement()
						.getPieceBoxElementImageResourceID();
				Bitmap bitmap = BitmapFactory.decodeResource(applicationContext
						.getResources(), pieceBoxElementImageResourceId, opts);
				piecesBoxBitmapMap.put(elementIdentifier, bitmap);
			}
		}
	
	}
	
	/**
	 * The scale comes from the number of in-game pieces, which getScaledImageSize() turns into a
	 * nonzero edge only for counts 4, 5 and 6.
	 */
	private void loadPieceBitmap(final Context applicationContext, final PiecesBox piecesBox) {		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = preferredFormat;
		
		final int puzzleSize = piecesBox.getInGamePieces().length;
		final int scaledSize = this.getScaledImageSize(puzzleSize);
		final Resources resources = applicationContext.getResources();
		for (Piece piece : piecesBox.getInGamePieces()) {
			int pieceImageIdentifier = piece.getAlchemyElement().getIdentifier();
			if (!pieceBitmapsMap.containsKey(pieceImageIdentifier)) {
				
				AlchemyElement alchemyElement = alchemyElementMapper.getAlchemyElement(pieceImageIdentifier);
				int pieceImageResourceId = alchemyElement.getPieceElementImageResourceID();
				Bitmap originalBitmap = AlchemyBitmaps.getInitInstance().decodeWithPerf(resources, pieceImageResourceId);
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledSize, scaledSize, true);
				if (originalBitmap != scaledBitmap ) {
					originalBitmap.recycle();
				}				
				pieceBitmapsMap.put(pieceImageIdentifier, scaledBitmap);
			}
		}
	}

	/**
	 * Same flow as loadPieceBitmap(), but for each element's error image, decoded through
	 * BitmapFactory with the preferred format.
	 */
	private void loadErrorPieceBitmap(final Context applicationContext, final PiecesBox piecesBox) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = preferredFormat;
		
		final int puzzleSize = piecesBox.getInGamePieces().length;
		final int scaledSize = this.getScaledImageSize(puzzleSize);
		for (Piece piece : piecesBox.getInGamePieces()) {
			int pieceImageIdentifier = piece.getAlchemyElement().getIdentifier();
			if (!pieceErrorBitmapsMap.containsKey(pieceImageIdentifier)) {
				
				final AlchemyElement alchemyElement = alchemyElementMapper.getAlchemyElement(pieceImageIdentifier);
				final int pieceErrorImageResourceId = alchemyElement.getPieceElementErrorImageResourceID();
				final Bitmap originalBitmap = BitmapFactory.decodeResource(applicationContext.getResources(), pieceErrorImageResourceId, opts);
				final Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledSize, scaledSize, true);
				if (originalBitmap != scaledBitmap ) {
					originalBitmap.recycle();
				}
				pieceErrorBitmapsMap.put(pieceImageIdentifier, scaledBitmap);
			}
		}
		
	}
	
	/**
	 * Same flow again, for each element's trail image.
	 */
	private void loadPieceTrailBitmap(final Context applicationContext, final PiecesBox piecesBox) {		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = preferredFormat;
		
		final int puzzleSize = piecesBox.getInGamePieces().length;
		final int scaledSize = this.getScaledImageSize(puzzleSize);
		for (Piece piece : piecesBox.getInGamePieces()) {
			int pieceImageIdentifier = piece.getAlchemyElement().getIdentifier();
			if (!pieceTrailBitmapsMap.containsKey(pieceImageIdentifier)) {
				
				AlchemyElement alchemyElement = alchemyElementMapper.getAlchemyElement(pieceImageIdentifier);
				int pieceTrailImageResourceId = alchemyElement.getPieceElementTrailImageResourceID();
				Bitmap originalBitmap = BitmapFactory.decodeResource(applicationContext.getResources(), pieceTrailImageResourceId, opts);
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledSize, scaledSize, true);
				if (originalBitmap != scaledBitmap ) {
					originalBitmap.recycle();
				}				
				pieceTrailBitmapsMap.put(pieceImageIdentifier, scaledBitmap);
			}
		}
	}
	
	/**
	 * Converts a board size to a pixel edge: base size times a density factor, rounded to nearest.
	 * For example, a 6x6 board at density 2.0 gives 38.67 * 2 = 77.33, which rounds to 77; a 5x5
	 * board on an extra-large screen gives 48 * 2.25 = 108.
	 */
	private int getScaledImageSize(final int puzzleSize) {
		float sizePiece = 0;
		// Any other size leaves sizePiece at 0, so the result is 0.
		switch (puzzleSize) {
		case 6:
			sizePiece = PIECE_SIZE_6x6;
			break;
		case 5:
			sizePiece = PIECE_SIZE_5x5;
			break;
		case 4:
			sizePiece = PIECE_SIZE_4x4;
			break;
		}
		
		// if huge, adjust by a constant
		if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			sizePiece *= EXTRA_LARGE_DENSITY;
		} else {
			sizePiece *= metric.density;
		}
		
		// Adding 0.5 before the cast rounds the non-negative value to the nearest integer.
		return (int) (0.5f + sizePiece);
	}
	
	/**
	 * Recycles and drops every cached bitmap; bitmaps already returned by the getters become
	 * unusable, and the getters return null until load() runs again.
	 */
	public synchronized void clear()
	{
		clearBitmapMap(backgroundBitmapMap);
		clearBitmapMap(piecesBoxBitmapMap);
		clearBitmapMap(pieceBitmapsMap);		
		clearBitmapMap(pieceErrorBitmapsMap);
		clearBitmapMap(pieceTrailBitmapsMap);
	}

	/**
	 * Recycling before clear() frees pixel memory at once instead of waiting for the map
	 * references to go.
	 */
	private void clearBitmapMap(Map<Integer, Bitmap> bitmapMap) {
		for (Bitmap pieceBoxElementBitmap : bitmapMap.values()) {			
			pieceBoxElementBitmap.recycle();
		}
		bitmapMap.clear();
	}
	
	/**
	 * The getters are not synchronized and return null for an identifier that was never loaded.
	 */
	public Bitmap getBackgroundBitmap(int identifier) {
		return backgroundBitmapMap.get(identifier);
	}
	
	public Bitmap getPieceBoxBitmap(int identifier) {
		return piecesBoxBitmapMap.get(identifier);
	}
	
	public Bitmap getPieceBitmap(int identifier) {
		return pieceBitmapsMap.get(identifier);
	}
	
	public Bitmap getPieceErrorBitmap(int identifier) {
		return pieceErrorBitmapsMap.get(identifier);
	}
	
	public Bitmap getPieceTrailBitmap(int identifier) {
		return pieceTrailBitmapsMap.get(identifier);
	}
}
