/*
 * Runs one drag-and-drop gesture of a puzzle piece on its own worker thread. Each touch event
 * passed to handleEvent copies its current and starting coordinates into two shared Points, and
 * starts a worker if none is running. The worker waits for the game state, picks up a piece from
 * the grid cell or the piece-box region under the starting point, and redraws it at the latest
 * position until setDragging(false). It then places the piece into the grid cell under the final
 * point, or animates it back to the box with ReturnPieceAnimation. A successful placement can play
 * sounds, vibrate and open an activity with tutorial or error text.
 */
package com.obnomex.mobile.alchemy.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obnomex.mobile.alchemy.GameBoardView;
import com.obnomex.mobile.alchemy.LoadingVoidActivity;
import com.obnomex.mobile.alchemy.PrefsActivity;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.audio.Audio;
import com.obnomex.mobile.alchemy.model.AlchemyElementMapper;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.Piece;
import com.obnomex.mobile.alchemy.puzzle.Puzzle;
import com.obnomex.mobile.alchemy.touch.TouchEvent;
import com.obnomex.mobile.alchemy.touch.TouchEventPool;

import java.text.MessageFormat;

public class DragPieceTask implements Runnable {

    private static final String TAG = "DragPieceTask";
    /**
     * Pause in milliseconds between redraws of the dragged piece, which gives roughly 1000 / 16 ≈
     * 62 position updates per second.
     */
    private static final int SLEEP_TIME_TO_AVOID_FLOOD = 16;

    /**
     * Volatile so that a false written by setDragging on another thread ends the doDrag loop on
     * the worker thread.
     */
    private volatile boolean dragging = true;
    /**
     * Latest touch point, changed in place by handleEvent while the worker reads it; doDrag hands
     * this same reference to the moving-piece drawer.
     */
    private Point piecePosition;
    private Context context;
    private Piece draggingPiece;
    /**
     * Where the gesture started; it decides whether the piece comes from the grid or from the
     * piece box.
     */
    private Point initialPosition;
    /**
     * Non-null while a worker is running; it is read and written only under this object's lock, so
     * each gesture gets at most one worker.
     */
    private Thread thread;
    private GameState gameState;
    private TouchEventPool touchEventPool;
    public static final String SOUND_EFFECTS_KEY = PrefsActivity.SOUND_EFFECTS_KEY;
    private SharedPreferences sharedPreferences;
    private Audio audio;

    public DragPieceTask(Context context, GameBoardView gameBoardView) {
        this.context = context;
        piecePosition = new Point(0, 0);
        initialPosition = new Point(0, 0);
        gameState = gameBoardView.getGameState();
        touchEventPool = TouchEventPool.getInstance();
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        audio = new Audio(this.context);
    }

    /**
     * Later events of the same gesture only move the shared Points, which the running worker picks
     * up on its next loop.
     */
    public synchronized void handleEvent(TouchEvent event) {
        updatePiecePosition(event.getX(), event.getY());
        updateInitialPosition(event.getInitialX(), event.getInitialY());
        // The null test and the start happen under the lock, so two events cannot both start a
        // worker; run() clears the field under the same lock when it ends.
        if (thread == null) {
            dragging = true;
            thread = new Thread(this);
            thread.setName(TAG);
            thread.start();
        }

        // The event is returned to the pool once its coordinates are copied, so callers must not
        // use it after this call.
        touchEventPool.free(event);
    }

    @Override
    public void run() {
        waitGameStateToBeReady();
        gameState.tapInBoard();
        // If the current puzzle is already solved, nothing is picked up and the worker goes
        // straight to clearing its thread field.
        if (!gameState.getGameBoard().getCurrentPuzzle().isCorrect()) {
            if (isDragInPuzzle()) {
                dragPieceFromPuzzleBoard();
            } else {
                dragPieceFromPieceBox();
            }
            // draggingPiece stays null when the start point hit an empty cell or no box region
            // with pieces left, and then there is no drag or drop.
            if (draggingPiece != null) {
                doDrag();
                doDrop();
            }
            // Clears the piece and the drawer so that nothing stays drawn as dragged after the
            // drop.
            draggingPiece = null;
            GameCache gameCache = gameState.getGameCache();
            gameCache.getMovingPieceDrawer().setDraggingPiece(null, null);
        }
        synchronized (this) {
            thread = null;
        }
    }

    /**
     * Sound effects are on by default when the preference was never set, because the getBoolean
     * default is true.
     */
    public void doDrag() {
        GameCache gameCache = gameState.getGameCache();
        gameCache.getMovingPieceDrawer().setDraggingPiece(draggingPiece, piecePosition);
        if (sharedPreferences.getBoolean(SOUND_EFFECTS_KEY, true)) {
            audio.play(R.raw.fliptileflip);
        }
        // Keeps pushing the latest position to the drawer every 16 ms until another thread calls
        // setDragging(false).
        while (dragging) {
            gameCache.getMovingPieceDrawer().updateDraggingPiecePosition(piecePosition);
            sleepToAvoidFlood();
        }
    }

    public void doDrop() {
        // The drop target is judged only from the final piecePosition, not from the path of the
        // drag.
        if (isDropInPuzzle()) {
            addPieceToBoard(draggingPiece);
        } else {
            returnDraggingPiece();
        }
    }

    /**
     * Spins without sleeping until the game state reports that it is ready.
     */
    private void waitGameStateToBeReady() {
        while (!gameState.isGameStateReady()) {
            // busy waiting
        }
    }

    /**
     * Maps the start point to a grid cell, for example puzzleLeft 40, cellWidth 50, x 145 gives
     * (145 - 40) / 50 = column 2, and the row is found the same way.
     */
    private void dragPieceFromPuzzleBoard() {
        GameCache gameCache = gameState.getGameCache();
        int xRelativeToPuzzle = initialPosition.x - gameCache.getPuzzleLeft();
        int yRelativeToPuzzle =  initialPosition.y - gameCache.getPuzzleTop();

        int line = yRelativeToPuzzle / gameCache.getCellHeight();
        int collumn = xRelativeToPuzzle / gameCache.getCellWidth();
        Puzzle puzzle = gameState.getGameBoard().getCurrentPuzzle();
        // A touch on the far edge can give index size, because of integer division, so row and
        // column are clamped to size - 1.
        if (line >= puzzle.size()) {
            line = puzzle.size() - 1;
        }
        if (collumn >= puzzle.size()) {
            collumn = puzzle.size() - 1;
        }

        // A cell value of 0 means the cell is empty; any other value is the key used to fetch the
        // piece from the box, and the cell is then cleared.
        if (puzzle.getBoard()[line][collumn] != 0) {
            draggingPiece = gameState.getGameBoard().getPiecesBox()
                    .getPiece(puzzle.getBoard()[line][collumn]);
            puzzle.removeEntry(line, collumn);
        }
    }

    /**
     * Picks the first in-game piece whose touch region holds the start point and that still has
     * stock; the right and bottom edges are excluded, and null regions are skipped.
     */
    private void dragPieceFromPieceBox() {
        for (Piece piece : gameState.getGameBoard().getPiecesBox().getInGamePieces()) {
            Rect region = piece.getTouchRegion();
            if (region == null) {
                continue;
            }
            if (initialPosition.x >= region.left && initialPosition.x < region.right
                    && initialPosition.y >= region.top && initialPosition.y < region.bottom
                    && piece.getQuantityInTheBox() > 0) {
                draggingPiece = piece;
                // Takes one unit out of the box; a drop outside the grid later gives it back
                // through ReturnPieceAnimation.
                draggingPiece.removePiece();
                break;
            }
        }
    }

    public synchronized void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public Piece getDraggingPiece() {
        return draggingPiece;
    }

    /**
     * An interrupt is swallowed here, so it does not end the drag loop.
     */
    private void sleepToAvoidFlood() {
        try {
            Thread.sleep(SLEEP_TIME_TO_AVOID_FLOOD);
        } catch (InterruptedException e) {
        }
    }

    private void updateInitialPosition(int initialX, int initialY) {
        this.initialPosition.x = initialX;
        this.initialPosition.y = initialY;
    }

    private void updatePiecePosition(int x, int y) {
        this.piecePosition.x = x;
        this.piecePosition.y = y;
    }

    /**
     * Uses a 4-pixel inset on every side, for example puzzleLeft 40 needs x >= 44; a start in that
     * border strip counts as a piece-box touch.
     */
    protected boolean isDragInPuzzle() {
        GameCache gameCache = gameState.getGameCache();
        return initialPosition.x >= gameCache.getPuzzleLeft() + 4
                && initialPosition.x <= gameCache.getPuzzleRight() - 4
                && initialPosition.y >= gameCache.getPuzzleTop() + 4
                && initialPosition.y <= gameCache.getPuzzleBottom() - 4;
    }

    /**
     * Same 4-pixel inset as the start test, so a drop in the border strip sends the piece back to
     * the box.
     */
    protected boolean isDropInPuzzle() {
        GameCache gameCache = gameState.getGameCache();
        return piecePosition.x >= gameCache.getPuzzleLeft() + 4
                && piecePosition.x <= gameCache.getPuzzleRight() - 4
                && piecePosition.y >= gameCache.getPuzzleTop() + 4
                && piecePosition.y <= gameCache.getPuzzleBottom() - 4;
    }

    /**
     * Uses the same cell mapping and clamping as the pick-up, but on the final point, then asks
     * the game state to place the element's identifier there. A rejected placement animates the
     * piece back to the box.
     */
    void addPieceToBoard(Piece draggingPiece) {
        GameCache gameCache = gameState.getGameCache();
        int xRelativeToPuzzle = piecePosition.x - gameCache.getPuzzleLeft();
        int yRelativeToPuzzle = piecePosition.y - gameCache.getPuzzleTop();

        int line = yRelativeToPuzzle / gameCache.getCellHeight();
        int column = xRelativeToPuzzle / gameCache.getCellWidth();
        Puzzle puzzle = gameState.getGameBoard().getCurrentPuzzle();
        if (line >= puzzle.size()) {
            line = puzzle.size() - 1;
        }
        if (column >= puzzle.size()) {
            column = puzzle.size() - 1;
        }

        boolean success = gameState.placeEntry(draggingPiece.getAlchemyElement().getIdentifier(),
                line, column);
        if (success) {
            if (sharedPreferences.getBoolean(SOUND_EFFECTS_KEY, true)) {
                audio.play(R.raw.fliptileend);
            }
            boolean tutorialCanceled = false;
            // In game mode 2 the tutorial state judges the drop; a false result marks the tutorial
            // as canceled and suppresses the tutorial texts below.
            if (2 == gameState.getGameMode()) {
                tutorialCanceled = !gameState.getTutorialState()
                        .checkPieceDropped(line, column, puzzle);
            }

            String tutorialAlertText = null;
            String tutorialAlertText2 = null;

            // The message names the element now in the cell and the element in the background at
            // the same cell, and the drawer is cleared before the message is shown.
            if (2 == gameState.getGameMode()
                    && !tutorialCanceled && hasWrongElementComposition(puzzle, line, column)) {
                AlchemyElementMapper alchemDataMapper = AlchemyElementMapper.getInstance();
                String elementNamePiece = context.getString(alchemDataMapper.getAlchemyElement(
                        puzzle.getBoard()[line][column]).getNameResourceID());
                String elementNameCage = context.getString(alchemDataMapper.getAlchemyElement(
                        puzzle.getBackground()[line][column]).getNameResourceID());
                tutorialAlertText = MessageFormat.format(context
                        .getString(R.string.tutorial_wrong_composition_text), elementNamePiece,
                        elementNameCage);
                gameCache.getMovingPieceDrawer().setDraggingPiece(null, null);
            }
            boolean vibration = sharedPreferences.getBoolean(PrefsActivity.VIBRATION_KEY, true);
            // A full but wrong grid overrides any tutorial text set above with a general message,
            // and the device vibrates for 200 ms if vibration is enabled.
            if (puzzle.isCompleted() && !puzzle.isCorrect()) {
                Log.i(TAG, "Current puzzle is incorrect.");
                if (vibration) {
                    Vibrator vibrator = (Vibrator) context
                            .getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(200);
                }
                tutorialAlertText = context.getString(R.string.board_completed_wrong_text);

                if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
                    audio.play(R.raw.quizbuzzer3);
                }
            } else if (puzzle.getBoard()[line][column] < 0) {
                if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
                    audio.play(R.raw.quizbuzzer3);
                }
                if (vibration) {
                    Vibrator vibrator = (Vibrator) context
                            .getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(200);
                }
                if (2 == gameState.getGameMode()
                        && !tutorialCanceled) {
                    AlchemyElementMapper alchemDataMapper = AlchemyElementMapper.getInstance();
                    String elementName = context
                            .getString(alchemDataMapper.getAlchemyElement(
                                    puzzle.getBoard()[line][column]).getNameResourceID());
                    // A matching value elsewhere in the same row selects the row texts; in every
                    // other case the column texts are used.
                    if (hasPieceConflictInSameRow(puzzle, line, column)) {
                        tutorialAlertText = MessageFormat.format(
                                context.getString(R.string.tutorial_element_row_conflict_text),
                                elementName);
                        tutorialAlertText2 = MessageFormat.format(
                                context.getString(R.string.tutorial_element_row_conflict_text2),
                                elementName);
                    } else {
                        tutorialAlertText = MessageFormat.format(
                                context.getString(R.string.tutorial_element_column_conflict_text),
                                elementName);
                        tutorialAlertText2 = MessageFormat.format(
                                context.getString(R.string.tutorial_element_column_conflict_text2),
                                elementName);
                    }
                    gameCache.getMovingPieceDrawer().setDraggingPiece(null, null);
                }
            }
            // A message is shown only if some text was set; the second text may still be null.
            if (tutorialAlertText != null) {
                showMessage(tutorialAlertText, tutorialAlertText2);
            }
        } else {
            returnDraggingPiece();
        }
    }

    /**
     * Scans the cell's row, skipping its own column, for another cell with the same value; for
     * example row {5, 0, 5} and column 2 match at index 0, giving true.
     */
    private boolean hasPieceConflictInSameRow(Puzzle puzzle, int lineRow, int columnRow) {
        boolean hasConflictInSameRow = false;
        int element = puzzle.getBoard()[lineRow][columnRow];

        for (int i = 0; i < puzzle.size(); i++) {
            if (i != columnRow && puzzle.getBoard()[lineRow][i] == element) {
                hasConflictInSameRow = true;
            }
        }

        return hasConflictInSameRow;
    }

    /**
     * True when the cell is non-empty and the background value is not a multiple of the cell
     * value; for example background 6 with cell 3 gives 6 % 3 = 0 (false), and with cell 4 gives 2
     * (true). The zero test also avoids division by zero.
     */
    private boolean hasWrongElementComposition(Puzzle puzzle, int row, int col) {
        boolean hasWrongElementComposition = false;
        int[][] board = puzzle.getBoard();
        int[][] background = puzzle.getBackground();
        if (board[row][col] != 0 && background[row][col] % board[row][col] != 0) {
            hasWrongElementComposition = true;
        }
        return hasWrongElementComposition;
    }

    /**
     * The return animation starts from the current drop point and runs on its own thread, so this
     * worker can finish right away.
     */
    private void returnDraggingPiece() {
        Runnable run = new ReturnPieceAnimation(draggingPiece, gameState, piecePosition.x,
                piecePosition.y);
        new Thread(run).start();
    }

    /**
     * Pauses the worker for 200 ms, then opens LoadingVoidActivity with the texts under the extras
     * "MESSAGE" and "MESSAGE_2", with no transition animation.
     */
    private void showMessage(String message1, String message2) {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }
        Intent intent = new Intent(context, LoadingVoidActivity.class);
        intent.putExtra("MESSAGE", message1);
        intent.putExtra("MESSAGE_2", message2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}
