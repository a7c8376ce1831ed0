/*
 * Runs one drag-and-drop gesture on a worker thread: doRun picks up a piece, either from the
 * puzzle cell under the first touch or from the piece box, then keeps the moving-piece drawer in
 * step with the finger until setDragging(false) ends the loop, and finally drops the piece. Touch
 * input reaches the task through handleEvent, which copies coordinates into the shared
 * initialPosition and piecePosition points that the worker thread reads. A drop inside the puzzle
 * tries to place the element and may vibrate, buzz or open a message screen. A drop anywhere else,
 * or a rejected placement, sends the piece back on a ReturnPieceAnimation thread.
 */
package com.obnomex.mobile.alchemy.service.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.Log;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.ActivityManager;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.LoadingVoidActivity;
import com.obnomex.mobile.alchemy.activity.PrefsActivity;
import com.obnomex.mobile.alchemy.model.AlchemyElementMapper;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.Piece;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;
import com.obnomex.mobile.alchemy.presentation.touch.TouchEvent;
import com.obnomex.mobile.alchemy.presentation.touch.TouchEventPool;
import com.obnomex.mobile.alchemy.service.game.GameManager;
import com.obnomex.mobile.alchemy.util.AbstractTask;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;

public class DragPieceTask extends AbstractTask {

    private static final String TAG = "DragPieceTask";

    /**
     * Pause in milliseconds between drawer updates while dragging, which gives roughly 60 updates
     * per second.
     */
    private static final int SLEEP_TIME_TO_AVOID_FLOOD = 16;

    public static final String SOUND_EFFECTS_KEY = PrefsActivity.SOUND_EFFECTS_KEY;

    /**
     * Piece held during this gesture: set by one of the two pick-up methods, left null when the
     * touch hit nothing usable, and cleared at the end of doRun.
     */
    private Piece draggingPiece;

    /**
     * Point where the touch began; only this point decides whether the pick-up happens from the
     * board or from the box.
     */
    private Point initialPosition;

    /**
     * Latest finger position; the same Point object is handed to the drawer while dragging and is
     * read again to find the drop cell.
     */
    private Point piecePosition;

    private Context context;

    private GameManager gameManager;

    private SharedPreferences sharedPreferences;

    private TouchEventPool touchEventPool;

    private Audio audio;

    private ActivityManager activityManager;

    private Thread thread;

    private GameState gameState;

    /**
     * Volatile so the drag loop on the worker thread sees a setDragging(false) made by another
     * thread and leaves the loop.
     */
    private volatile boolean dragging = true;

    @Inject
    public DragPieceTask(Context context, GameManager gameManager,
	    SharedPreferences sharedPreferences,
	    ActivityManager activityManager) {

	this.context = context;

	piecePosition = new Point(0, 0);
	initialPosition = new Point(0, 0);

	touchEventPool = TouchEventPool.getInstance();

	this.sharedPreferences = sharedPreferences;
	this.gameManager = gameManager;
	this.activityManager = activityManager;

	this.audio = new Audio(this.context);
    }

    public void handleEvent(TouchEvent touchEvent) {

	// Both points are updated in place rather than replaced, so the worker thread and the drawer
	// keep reading the same objects.
	updatePiecePosition(touchEvent.getX(), touchEvent.getY());
	updateInitialPosition(touchEvent.getInitialX(), touchEvent
		.getInitialY());

	// The event goes back to the pool once its coordinates are copied, so it must not be read
	// after this call.
	touchEventPool.free(touchEvent);
    }

    @Override
    protected void doRun() {
	this.gameState = gameManager.getActualGameState();
	
	// Spins until the game state reports ready, because the cell sizes and puzzle bounds read
	// below come from it.
	waitGameStateToBeReady();

	gameManager.tapInBoard();

	// When the current puzzle is already correct, nothing can be picked up and the gesture does
	// nothing further.
	if (!gameState.isCurrentPuzzleCorrect()) {

	    if (this.isDragInPuzzle()) {

		dragPieceFromPuzzleBoard();
	    } else {

		dragPieceFromPieceBox();
	    }

	    // With no piece picked up there is nothing to drag, so the drag loop and the drop are both
	    // skipped.
	    if (draggingPiece != null) {

		doDrag();
		doDrop();
	    }

	    draggingPiece = null;
	    thread = null;

	    GameCache gameCache = gameState.getGameCache();
	    // Clearing the drawer's dragging piece stops it from drawing a piece that has now been
	    // placed or handed to the return animation.
	    gameCache.getMovingPieceDrawer().setDraggingPiece(null, null);
	}
    }

    public void doDrag() {

	GameCache gameCache = gameState.getGameCache();
	gameCache.getMovingPieceDrawer().setDraggingPiece(draggingPiece,
		piecePosition);

	// Sound effects are on unless the preference has been stored as false.
	if (sharedPreferences.getBoolean(SOUND_EFFECTS_KEY, true)) {

	    audio.play(R.raw.fliptileflip);
	}

	// Runs until another thread calls setDragging(false), pushing the newest finger position to
	// the drawer on each pass.
	while (dragging) {

	    gameCache.getMovingPieceDrawer().updateDraggingPiecePosition(
		    piecePosition);

	    sleepToAvoidFlood();
	}
    }

    public void doDrop() {
	// Uses the final finger position: a piece dropped inside the inset puzzle area is placed, and
	// one dropped outside is animated back to the box.
	if (this.isDropInPuzzle()) {
	    addPieceToBoard(draggingPiece);
	} else {
	    returnDraggingPiece();
	}
    }

    private void waitGameStateToBeReady() {
	while (!gameState.isGameStateReady()) {
	    // waiting
	}
    }

    private void dragPieceFromPuzzleBoard() {

	GameCache gameCache = gameState.getGameCache();

	int x = this.initialPosition.x - gameCache.getPuzzleLeft();
	int y = this.initialPosition.y - gameCache.getPuzzleTop();

	int line = y / (gameCache.getCellHeight());
	int collumn = x / (gameCache.getCellWidth());

	Puzzle currentPuzzle = gameState.getGameBoard().getCurrentPuzzle();

	// A touch on the last pixels of the board can divide out to the index equal to size, so it is
	// clamped to the last row or column.
	if (line >= currentPuzzle.size()) {
	    line = currentPuzzle.size() - 1;
	}

	if (collumn >= currentPuzzle.size()) {
	    collumn = currentPuzzle.size() - 1;
	}

	// Zero marks an empty cell, so only occupied cells give up a piece; the box piece that matches
	// the cell's identifier becomes the dragged piece.
	if (currentPuzzle.getBoard()[line][collumn] != 0) {

	    draggingPiece = gameState.getGameBoard().getPiecesBox()
		    .getPiece(currentPuzzle.getBoard()[line][collumn]);

	    currentPuzzle.removeEntry(line, collumn);
	}
    }

    private void dragPieceFromPieceBox() {

	Iterator<Piece> iteratorPieces = Arrays.asList(gameState.getGameBoard()
		.getPiecesBox().getInGamePieces()).iterator();

	while (iteratorPieces.hasNext()) {

	    Piece pieces = iteratorPieces.next();
	    Rect pieceRegion = pieces.getTouchRegion();

	    // Touch regions are half-open, with left and top included and right and bottom excluded,
	    // and pieces that have no region yet are skipped.
	    if (pieceRegion != null
		    && initialPosition.x >= pieceRegion.left
		    && initialPosition.x < pieceRegion.right
		    && initialPosition.y >= pieceRegion.top
		    && initialPosition.y < pieceRegion.bottom) {

		// The first piece whose region matches is the only one checked for stock; with none left
		// in the box, nothing is picked up.
		if (pieces.getQuantityInTheBox() > 0) {

		    draggingPiece = pieces;
		    draggingPiece.removePiece();
		    break;
		}
	    }
	}
    }

    public synchronized void setDragging(boolean running) {
	dragging = running;
    }

    public Piece getDraggingPiece() {
	return draggingPiece;
    }

    private void sleepToAvoidFlood() {
	try {
	    Thread.sleep(SLEEP_TIME_TO_AVOID_FLOOD);
	} catch (InterruptedException e) {

	}
    }

    private void updateInitialPosition(int x, int y) {
	initialPosition.x = x;
	initialPosition.y = y;
    }

    private void updatePiecePosition(int x, int y) {

	piecePosition.x = x;
	piecePosition.y = y;
    }

    /**
     * True when the start point lies inside the puzzle bounds shrunk by 4 units on every side;
     * this margin also keeps the cell division in dragPieceFromPuzzleBoard from getting a negative
     * offset.
     */
    protected boolean isDragInPuzzle() {

	GameCache gameCache = gameState.getGameCache();

	return (initialPosition.x >= gameCache.getPuzzleLeft()
		+ 4
		&& initialPosition.x <= gameCache.getPuzzleRight()
			- 4
		&& initialPosition.y >= gameCache.getPuzzleTop()
			+ 4 && initialPosition.y <= gameCache
		.getPuzzleBottom()
		- 4);
    }

    /**
     * The same inset bounds test as isDragInPuzzle, but applied to the final finger position.
     */
    protected boolean isDropInPuzzle() {

	GameCache gameCache = gameState.getGameCache();

	return (this.piecePosition.x >= gameCache.getPuzzleLeft()
		+ 4
		&& this.piecePosition.x <= gameCache.getPuzzleRight()
			- 4
		&& this.piecePosition.y >= gameCache.getPuzzleTop()
			+ 4 && this.piecePosition.y <= gameCache
		.getPuzzleBottom()
		- 4);
    }

    /**
     * Places the piece in the cell under the drop point, using the same division and clamping as
     * the pick-up. Each feedback branch writes message, so later branches overwrite earlier ones,
     * and message2 is only ever set by the conflict branch.
     */
    void addPieceToBoard(Piece draggingPiece) {

	String message = null;
	String message2 = null;
	GameCache gameCache = gameState.getGameCache();

	int x = this.piecePosition.x - gameCache.getPuzzleLeft();
	int y = this.piecePosition.y - gameCache.getPuzzleTop();

	int line = y / (gameCache.getCellHeight());
	int collumn = x / (gameCache.getCellWidth());

	Puzzle currentPuzzle = gameState.getGameBoard().getCurrentPuzzle();

	if (line >= currentPuzzle.size()) {
	    line = currentPuzzle.size() - 1;
	}

	if (collumn >= currentPuzzle.size()) {
	    collumn = currentPuzzle.size() - 1;
	}

	// A rejected placement falls through to the else branch at the end, and the piece is animated
	// back to the box.
	if (gameState.placeEntry(draggingPiece.getAlchemyElement()
		.getIdentifier(), line, collumn)) {

	    // play sound
	    if (this.sharedPreferences.getBoolean(SOUND_EFFECTS_KEY, true)) {

		audio.play(R.raw.fliptileend);
	    }

	    boolean tutorialCanceled = false;

	    // tutorial
	    if (2 == gameState.getGameMode()) {

		if (!gameState.getTutorialState().checkPieceDropped(line,
			collumn, currentPuzzle)) {

		    tutorialCanceled = true;
		} else {

		    tutorialCanceled = false;
		}
	    }

	    // In the tutorial, a cell whose background value is not a multiple of the placed element
	    // gets a message naming both elements.
	    if (2 == gameState.getGameMode()
		    && !tutorialCanceled
		    && this.hasWrongElementComposition(currentPuzzle, line,
			    collumn)) {

		AlchemyElementMapper alchemyElementMapper = AlchemyElementMapper
			.getInstance();

		String pieceElementName = context.getString(alchemyElementMapper
			.getAlchemyElement(
				currentPuzzle.getBoard()[line][collumn])
			.getNameResourceID());

		String compositionElementName = context.getString(alchemyElementMapper
			.getAlchemyElement(
				currentPuzzle.getBackground()[line][collumn])
			.getNameResourceID());

		message = MessageFormat.format(context
			.getString(R.string.tutorial_wrong_composition_text),
			pieceElementName, compositionElementName);

		// Clears the drawer's dragging piece before the message screen opens.
		gameCache.getMovingPieceDrawer().setDraggingPiece(null, null);
	    }

	    // vibra
	    boolean isVibrationEnabled = sharedPreferences.getBoolean(
		    PrefsActivity.VIBRATION_KEY, true);

	    // A completed but incorrect puzzle takes priority over the cell conflict check. A negative
	    // value left in the cell after placement is treated as a conflict, and it gets the same
	    // buzzer and a 200 ms vibration.
	    if (currentPuzzle.isCompleted() && !currentPuzzle.isCorrect()) {

		Log.i(TAG, "Current puzzle is incorrect.");

		// vibrates when completing incorrect puzzle
		if (isVibrationEnabled) {

		    ((Vibrator) context
			    .getSystemService(Context.VIBRATOR_SERVICE))
			    .vibrate(200);
		}

		message = context.getString(R.string.board_completed_wrong_text);

		if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY,
			true)) {

		    audio.play(R.raw.quizbuzzer3);
		}


	    } else if (currentPuzzle.getBoard()[line][collumn] < 0) {

		// if conflicted this position, play sound and vibrate
		if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY,
			true)) {

		    audio.play(R.raw.quizbuzzer3);
		}

		// vibrates when conflict occurs

		if (isVibrationEnabled) {

		    ((Vibrator) context
			    .getSystemService(Context.VIBRATOR_SERVICE))
			    .vibrate(200);

		}

		// TUTORIAL SHOW CONFLICT CAUSE
		if (2 == gameState.getGameMode()
			&& !tutorialCanceled) {

		    // The element name comes from the cell value after placement, which is the value that
		    // marks the conflict.
		    AlchemyElementMapper alchemyElementMapper = AlchemyElementMapper
			    .getInstance();

		    String elementName = context.getString(alchemyElementMapper
			    .getAlchemyElement(
				    currentPuzzle.getBoard()[line][collumn])
			    .getNameResourceID());

		    // A repeated value in the same row picks the row texts; every other conflict is
		    // reported with the column texts.
		    if (this.hasPieceConflictInSameRow(currentPuzzle, line,
			    collumn)) {

			message = MessageFormat
				.format(context
					.getString(R.string.tutorial_element_row_conflict_text),
					elementName);

			message2 = MessageFormat
				.format(context
					.getString(R.string.tutorial_element_row_conflict_text2),
					elementName);
		    } else {

			message = MessageFormat
				.format(context
					.getString(R.string.tutorial_element_column_conflict_text),
					elementName);

			message2 = MessageFormat
				.format(context
					.getString(R.string.tutorial_element_column_conflict_text2),
					elementName);
		    }

		    gameCache.getMovingPieceDrawer().setDraggingPiece(null,
			    null);
		}

	    }

	    // The message screen opens only when one of the branches above set a first message.
	    if (message != null) {

		this.showMessage(message, message2);
	    }

	} else {

	    this.returnDraggingPiece();
	}
    }

    private boolean hasPieceConflictInSameRow(Puzzle currentPuzzle,
	    int pieceLine, int pieceColumn) {
	boolean hasConflictInSameRow = false;

	int elementIdentifier = currentPuzzle.getBoard()[pieceLine][pieceColumn];

	// Scans every other column in the piece's row and reports true when any of them holds the same
	// value as the placed cell.
	for (int collumn = 0; collumn < currentPuzzle.size(); collumn++) {
	    if (collumn != pieceColumn) {

		if (currentPuzzle.getBoard()[pieceLine][collumn] == elementIdentifier) {

		    hasConflictInSameRow = true;
		}
	    }

	}

	return hasConflictInSameRow;
    }

    private boolean hasWrongElementComposition(Puzzle currentPuzzle, int pieceRow, int pieceColumn) {

	boolean wrongCage = false;

	int[][] board = currentPuzzle.getBoard();
	int[][] background = currentPuzzle.getBackground();

	// Checks divisibility, for example background 6 with element 3 passes and background 6 with
	// element 4 fails; an empty cell is excluded first so the modulo never divides by zero.
	if (board[pieceRow][pieceColumn] != 0
		&& background[pieceRow][pieceColumn]
			% board[pieceRow][pieceColumn] != 0) {

	    wrongCage = true;
	}

	return wrongCage;
    }

    private void returnDraggingPiece() {

	// Starts from the last finger position and runs on its own thread, so this task can finish
	// without waiting for the animation.
	ReturnPieceAnimation returnPieceAnimation = new ReturnPieceAnimation(
		draggingPiece, gameState, piecePosition.x, piecePosition.y);

	new Thread(returnPieceAnimation).start();
    }

    private void showMessage(String message1, String message2) {

	try {
	    // Waits 200 ms before opening the message screen.
	    Thread.sleep(200);
	} catch (InterruptedException e) {
	}

	Intent intent = new Intent(context, LoadingVoidActivity.class);
	// Both texts travel as intent extras under the keys MESSAGE and MESSAGE_2; MESSAGE_2 is null
	// unless a conflict text was written.
	intent.putExtra("MESSAGE", message1);
	intent.putExtra("MESSAGE_2", message2);

	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
		| Intent.FLAG_ACTIVITY_NO_ANIMATION);

	activityManager.startActivity(GameBoardActivity.class, intent);
    }
}
