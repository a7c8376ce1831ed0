/*
 * Holds the bitmaps, screen geometry, drawer instances and button tap areas that rendering shares
 * for the current puzzle. loadPuzzleBitmap clears the previous bitmaps, then builds the board
 * bitmap, decodes a world background and loads the per-element bitmaps. It then positions the
 * board using the last size given to setCanvasSize. Cell sizes and element positions come from the
 * board bitmap's size minus a border, divided by the puzzle size. Only loadPuzzleBitmap and clear
 * are synchronized, so a load and a clear cannot interleave, but the getters read fields without
 * locking.
 */
package com.obnomex.mobile.alchemy.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;
import com.obnomex.mobile.alchemy.presentation.drawer.ActionBarDrawer;
import com.obnomex.mobile.alchemy.presentation.drawer.CageHighlightDrawer;
import com.obnomex.mobile.alchemy.presentation.drawer.FlashScreenDrawer;
import com.obnomex.mobile.alchemy.presentation.drawer.InGameTipDrawer;
import com.obnomex.mobile.alchemy.presentation.drawer.MovingPieceDrawer;
import com.obnomex.mobile.alchemy.presentation.drawer.PiecesBoxDrawer;
import com.obnomex.mobile.alchemy.presentation.drawer.PuzzleBoardDrawer;
import com.obnomex.mobile.alchemy.presentation.drawer.PuzzleElementsDrawer;
import com.obnomex.mobile.alchemy.presentation.drawer.SpellHintDrawer;
import com.obnomex.mobile.alchemy.presentation.drawer.TutorialProfessorHandDrawer;
import com.obnomex.mobile.alchemy.presentation.drawer.TutorialStepHelpDrawer;
import com.obnomex.mobile.alchemy.presentation.drawer.WrongCompositionHighlightDrawer;
import com.obnomex.mobile.alchemy.service.bitmaps.AlchemyBitmaps;

public class GameCache {

	/**
	 * Width in pixels of the frame on each side of the cell grid inside the puzzle bitmap: it is
	 * subtracted twice from the bitmap dimensions and added once to element offsets.
	 */
	public static final int EXTERNAL_BORDER_SIZE = 4;

	private GameState gameState;
	
	private Puzzle currentPuzzle;

	private Bitmap puzzleBitmap;

	private Bitmap worldBackgroundBitmap;

	private int puzzleLeft;
	private int puzzleTop;
	private int puzzleRight;
	private int puzzleBottom;

	private int canvasWidth = 10; // Placeholder until setCanvasSize is called
	/**
	 * Starts at 0, so a board positioned before setCanvasSize is placed against a zero height.
	 */
	private int canvasHeight;

	private PuzzleBoardDrawer puzzleBoardDrawer;
	private PuzzleElementsDrawer puzzleElementsDrawer;
	private PiecesBoxDrawer piecesBoxDrawer;
	private ActionBarDrawer actionBarDrawer;
	private MovingPieceDrawer movingPieceDrawer;
	private CageHighlightDrawer cageHighlightDrawer;
	private WrongCompositionHighlightDrawer wrongCompositionHighlightDrawer;
	private FlashScreenDrawer flashScreenDrawer;
	private InGameTipDrawer inGameTipDrawer;
	private SpellHintDrawer spellHintDrawer;
	private TutorialStepHelpDrawer tutorialStepHelpDrawer;
	private	TutorialProfessorHandDrawer tutorialProfessorHandDrawer;

	private AlchemyElementBitmapMapper alchemyElementBitmapMapper;

	private Rect newGameButtonTapArea;
	
	private Rect pauseButtonTapArea;
	
	private Rect spellButtonTapArea;
	
	/**
	 * Created once in the constructor so every background decode uses the preferred pixel format
	 * from AlchemyBitmaps.
	 */
	private BitmapFactory.Options worldBackgroundBitmapOptions;
	
	/**
	 * Takes the current puzzle from the game board and creates one instance of each drawer. No
	 * bitmaps are loaded here, so getPuzzleBitmap and getWorldBackgroundBitmap return null until
	 * loadPuzzleBitmap runs.
	 */
	public GameCache(GameState gameState) {
		Log.e("Cache","Creating new cache");
		this.gameState = gameState;
		
		this.currentPuzzle = gameState.getGameBoard().getCurrentPuzzle();
		
		puzzleBoardDrawer = new PuzzleBoardDrawer();
		puzzleElementsDrawer = new PuzzleElementsDrawer();
		piecesBoxDrawer = new PiecesBoxDrawer();
		actionBarDrawer = new ActionBarDrawer(gameState.getContext().getAssets());
		movingPieceDrawer = new MovingPieceDrawer();
		cageHighlightDrawer = new CageHighlightDrawer();
		wrongCompositionHighlightDrawer = new WrongCompositionHighlightDrawer();
		flashScreenDrawer = new FlashScreenDrawer();
		inGameTipDrawer = new InGameTipDrawer();
		spellHintDrawer = new SpellHintDrawer();
		tutorialStepHelpDrawer = new TutorialStepHelpDrawer();
		tutorialProfessorHandDrawer = new TutorialProfessorHandDrawer();
		
		worldBackgroundBitmapOptions = new BitmapFactory.Options();
		worldBackgroundBitmapOptions.inPreferredConfig = AlchemyBitmaps.getInstance(gameState.getContext()).preferredFormat;
		
		AlchemyElementMapper alchemyElementMapper = AlchemyElementMapper.getInstance();
		alchemyElementBitmapMapper = AlchemyElementBitmapMapper.getInstance(alchemyElementMapper);
	}

	/**
	 * clear must come first so the old bitmaps are recycled before new ones are allocated.
	 * updatePuzzlePosition must come last because it needs the new board bitmap's size. Call
	 * setCanvasSize beforehand, or the board is placed against the default width 10 and height 0.
	 */
	public synchronized void loadPuzzleBitmap(Puzzle puzzle) {
		clear();
		this.currentPuzzle = puzzle;
		puzzleBitmap = PuzzleBitmapCreator.createPuzzleBitmap(puzzle, gameState.getContext().getResources());
		worldBackgroundBitmap = getWorldBackgroundBitmap(gameState);
		
		alchemyElementBitmapMapper.load(gameState.getContext().getApplicationContext(), gameState.getGameBoard());
		updatePuzzlePosition();
	}

	/**
	 * Does nothing until a board bitmap exists. Left and top come from PuzzleBitmapCreator using
	 * the canvas and bitmap sizes. Right and bottom are those values plus the bitmap's width and
	 * height.
	 */
	public void updatePuzzlePosition() {
		if (puzzleBitmap!=null) {
			Log.i("Cache", "[" + canvasWidth + "," + canvasHeight + "]");

			this.puzzleLeft = PuzzleBitmapCreator.calculatePuzzleLeft(
					canvasWidth,
					puzzleBitmap.getWidth());
			this.puzzleTop = PuzzleBitmapCreator.calculatePuzzleTop(
					canvasHeight,
					puzzleBitmap.getHeight());

			this.puzzleBottom = puzzleTop + puzzleBitmap.getHeight();
			this.puzzleRight = puzzleLeft + puzzleBitmap.getWidth();
		}
	}

	/**
	 * Only stores the size; the board is not moved until updatePuzzlePosition or loadPuzzleBitmap
	 * runs.
	 */
	public void setCanvasSize(int w, int h) {
		Log.i("Cache", "Set to [" + w+"," + h +"]");
		this.canvasWidth = w;
		this.canvasHeight = h;		
	}

	/**
	 * Sets the three tap areas to null until a drawer records them again, and restarts the tip
	 * fade. The bitmaps are kept.
	 */
	public void reset() {
		setNewGameButtonTapArea(null);
		setPauseButtonTapArea(null);
		setSpellButtonTapArea(null);
		inGameTipDrawer.resetAlpha();
	}
	
	/**
	 * Recycles and nulls both bitmaps, so any reference a caller still holds must not be drawn
	 * afterward. Also empties the element bitmaps and two drawer caches, then requests a garbage
	 * collection.
	 */
	public synchronized void clear() {
		if (puzzleBitmap!=null) {
			puzzleBitmap.recycle();
			puzzleBitmap = null;
		}
		if (worldBackgroundBitmap!=null) {
			worldBackgroundBitmap.recycle();
			worldBackgroundBitmap = null;
		}
		alchemyElementBitmapMapper.clear();
		puzzleElementsDrawer.clearCache();
		piecesBoxDrawer.clearCache();
		inGameTipDrawer.resetAlpha();
		
		
		System.gc();
	}

	public PuzzleBoardDrawer getPuzzleBoardDrawer() {
		return puzzleBoardDrawer;
	}

	/**
	 * Unlike the other element getters, this one repairs state. It creates the mapper if it is
	 * null, and reloads all element bitmaps when the requested one is missing or recycled, as
	 * happens after clear. The index passes through Math.abs, so -3 and 3 return the same bitmap.
	 */
	public Bitmap getBackgroundBitmap(int elementIndex) {
		if (alchemyElementBitmapMapper==null) {
			AlchemyElementMapper alchemyElementMapper = AlchemyElementMapper.getInstance();
			alchemyElementBitmapMapper = AlchemyElementBitmapMapper.getInstance(alchemyElementMapper);
			alchemyElementBitmapMapper.load(gameState.getContext().getApplicationContext(), gameState.getGameBoard());
		}
		Bitmap result = alchemyElementBitmapMapper.getBackgroundBitmap(Math.abs(elementIndex));
		
		if (result == null || result.isRecycled()) {
			alchemyElementBitmapMapper.load(gameState.getContext().getApplicationContext(), gameState.getGameBoard());
			result = alchemyElementBitmapMapper.getBackgroundBitmap(Math.abs(elementIndex));
		}
		
		return result;
	}

	/**
	 * Returns null when no mapper exists rather than loading one; the index is made non-negative
	 * as in getBackgroundBitmap.
	 */
	public Bitmap getPieceBoxBitmap(int elementIndex) {
		return alchemyElementBitmapMapper!=null?alchemyElementBitmapMapper.getPieceBoxBitmap(Math.abs(elementIndex)):null;
	}
	
	public Bitmap getPieceBitmap(int elementIndex) {
		return alchemyElementBitmapMapper!=null?alchemyElementBitmapMapper.getPieceBitmap(Math.abs(elementIndex)):null;
	}

	public Bitmap getPieceErrorBitmap(int elementIndex) {
		return alchemyElementBitmapMapper!=null?alchemyElementBitmapMapper.getPieceErrorBitmap(Math.abs(elementIndex)):null;
	}

	public Bitmap getPieceTrailBitmap(int elementIndex) {		
		return alchemyElementBitmapMapper!=null?alchemyElementBitmapMapper.getPieceTrailBitmap(Math.abs(elementIndex)):null;
	}

	public PuzzleElementsDrawer getPuzzleElementsDrawer() {
		return puzzleElementsDrawer;
	}

	public PiecesBoxDrawer getPiecesBoxDrawer() {
		return piecesBoxDrawer;
	}

	public ActionBarDrawer getActionBarDrawer() {
		return actionBarDrawer;
	}

	public MovingPieceDrawer getMovingPieceDrawer() {
		return movingPieceDrawer;
	}

	public CageHighlightDrawer getCageHighlightDrawer() {
		return cageHighlightDrawer;
	}

	public WrongCompositionHighlightDrawer getWrongCompositionHighlightDrawer() {
		return wrongCompositionHighlightDrawer;
	}

	public FlashScreenDrawer getFlashScreenDrawer() {
		return flashScreenDrawer;
	}

	public InGameTipDrawer getInGameTipDrawer() {
		return inGameTipDrawer;
	}	
	
	public SpellHintDrawer getSpellHintDrawer() {
		return spellHintDrawer;
	}
	public TutorialStepHelpDrawer getTutorialStepHelpDrawer() {
		return tutorialStepHelpDrawer;
	}
	
	public TutorialProfessorHandDrawer getTutorialProfessorHandDrawer() {
		return tutorialProfessorHandDrawer;
	}

	public Bitmap getPuzzleBitmap() {
		return puzzleBitmap;
	}

	public Bitmap getWorldBackgroundBitmap() {
		return worldBackgroundBitmap;
	}
	
	public int getPuzzleLeft() {
		return puzzleLeft;
	}

	public int getPuzzleTop() {
		return puzzleTop;
	}

	public int getPuzzleBottom() {
		return puzzleBottom;
	}

	/**
	 * Example: with puzzleLeft 100 and a cell width of 60, column 2 starts at 100 + 4 + 2*60 =
	 * 224.
	 */
	public int getElementLeft(int elementX) {
		final int cellWidth = getCellWidth();
		return puzzleLeft + EXTERNAL_BORDER_SIZE + (elementX*cellWidth);
	}
	
	/**
	 * Same calculation as getElementLeft, using puzzleTop and the cell height.
	 */
	public int getElementTop(int elementY) {
		final int cellHeight = getCellHeight();
		return puzzleTop + EXTERNAL_BORDER_SIZE + (elementY*cellHeight);
	}
	
	/**
	 * Integer division drops leftover pixels: a 308-pixel-wide bitmap with puzzle size 5 gives
	 * (308 - 8) / 5 = 60. Returns 1 when no bitmap or puzzle is set, so callers still get a
	 * nonzero size.
	 */
	public int getCellWidth() {
		return puzzleBitmap!=null && currentPuzzle!=null ? ((puzzleBitmap.getWidth()-(2*EXTERNAL_BORDER_SIZE))/currentPuzzle.size()):1;
	}
	
	public int getCellHeight() {
		return puzzleBitmap!=null && currentPuzzle!=null ? ((puzzleBitmap.getHeight()-(2*EXTERNAL_BORDER_SIZE))/currentPuzzle.size()):1;
	}
	

	public int getPuzzleRight() {
		return puzzleRight;
	}

	public Rect getPauseButtonTapArea() {
		return pauseButtonTapArea;
	}

	public void setPauseButtonTapArea(Rect pauseButtonTapArea) {
		this.pauseButtonTapArea = pauseButtonTapArea;
	}

	public Rect getNewGameButtonTapArea() {
		return newGameButtonTapArea;
	}

	public void setNewGameButtonTapArea(Rect newGameButtonTapArea) {
		this.newGameButtonTapArea = newGameButtonTapArea;
	}

	public Rect getSpellButtonTapArea() {
		return spellButtonTapArea;
	}

	public void setSpellButtonTapArea(Rect spellButtonTapArea) {
		this.spellButtonTapArea = spellButtonTapArea;
	}

	/**
	 * Chooses a drawable from the game mode and world, then decodes it with the shared options
	 * into a new bitmap that clear later recycles.
	 */
	private Bitmap getWorldBackgroundBitmap(
			GameState gameState) {
		
		final int id;
		
		// Game mode 1 uses the survival backgrounds
		if (gameState.getGameMode() == 1) {
			// The size is read from the board's current puzzle, not from the puzzle passed to
			// loadPuzzleBitmap.
			if(gameState.getGameBoard().getCurrentPuzzle().size()==5){
				id = R.drawable.gameboard_bg_survival_5;
			}else{
				id = R.drawable.gameboard_bg_survival;
			}
		} else {

			// World ids 2 to 7 and 8 to 13 share six backgrounds in pairs: 2 and 8 give world 1,
			// and 7 and 13 give world 6. Id 1 gets the intro background, and any other id falls
			// back to world 1.
			switch (gameState.getGameBoard().getWorldID()) {
			case 1:
				id = R.drawable.gameboard_bg_world_intro;
				break;
			case 2:
			case 8:
				id = R.drawable.gameboard_bg_world_1;
				break;
			case 3:
			case 9:
				id = R.drawable.gameboard_bg_world_2;
				break;
			case 4:
			case 10:
				id = R.drawable.gameboard_bg_world_3;
				break;
			case 5:
			case 11:
				id = R.drawable.gameboard_bg_world_4;
				break;
			case 6:
			case 12:
				id = R.drawable.gameboard_bg_world_5;
				break;
			case 7:
			case 13:
				id = R.drawable.gameboard_bg_world_6;
				break;
			default:
				id = R.drawable.gameboard_bg_world_1;
			}
		}

		return BitmapFactory.decodeResource(gameState.getContext().getResources(), id, worldBackgroundBitmapOptions);
	}

	/**
	 * Only the spell hint and the two tutorial drawers advance here by the elapsed milliseconds.
	 */
	public void updateState(float deltaTimeInMilliseconds) {
		spellHintDrawer.update(deltaTimeInMilliseconds);
		tutorialStepHelpDrawer.update(deltaTimeInMilliseconds);
		tutorialProfessorHandDrawer.update(deltaTimeInMilliseconds);
	}
}
