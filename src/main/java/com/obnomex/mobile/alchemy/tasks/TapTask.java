/*
 * Handles taps on the game board off the UI thread. handleEvent queues each TouchEvent and starts
 * a worker thread if none is alive. Each run() takes exactly one queued event, spins until the
 * game state and drawing surface are ready, and tells the game state about the tap. It then picks
 * tracking category and label from the game mode and acts on the first matching region, checked in
 * the order puzzle, pause, new game, spell. Finally it returns the event to the pool and either
 * clears the thread field or starts a thread for the next queued event. The touchEvent field is
 * the shared state the hit tests read, and the pendingEvents monitor guards both the queue and the
 * thread field.
 */
package com.obnomex.mobile.alchemy.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.LinkedList;
import java.util.Queue;

import com.obnomex.mobile.alchemy.GameBoardActivity;
import com.obnomex.mobile.alchemy.GameBoardView;
import com.obnomex.mobile.alchemy.LoadingVoidActivity;
import com.obnomex.mobile.alchemy.PauseActivity;
import com.obnomex.mobile.alchemy.PrefsActivity;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.analytics.Tracker;
import com.obnomex.mobile.alchemy.audio.Audio;
import com.obnomex.mobile.alchemy.model.AlchemyElement;
import com.obnomex.mobile.alchemy.model.AlchemyElementMapper;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.LockActivityLoader;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.puzzle.Puzzle;
import com.obnomex.mobile.alchemy.touch.TouchEvent;
import com.obnomex.mobile.alchemy.touch.TouchEventPool;
import com.obnomex.mobile.alchemy.util.GameStateService;

public class TapTask implements Runnable {

    private static String TAG = "TapTask";

    /**
     * Event currently being handled. It is set at the start of run(), read by every isTapIn check,
     * and nulled once it has gone back to the pool.
     */
    private TouchEvent touchEvent;
    /**
     * FIFO of taps not yet handled. Its monitor also guards the thread field, so adding and
     * deciding whether to start a thread happen atomically.
     */
    private final Queue<TouchEvent> pendingEvents = new LinkedList<TouchEvent>();
    private GameState gameState;

    private GameBoardView boardView;

    /**
     * Non-null while a worker has been started and has not yet found the queue empty at the end of
     * its run.
     */
    private Thread thread;
    private Audio audio;
    private Context context;

    private SharedPreferences sharedPreferences;
    private TouchEventPool touchEventPool;
    private SurfaceHolder surfaceHolder;

    public TapTask(Context context, SurfaceHolder surfaceHolder, GameBoardView boardView) {
        this.context = context;
        this.surfaceHolder = surfaceHolder;
        this.boardView = boardView;
        // Captured once. Several branches below read boardView.getGameState() instead of this
        // field.
        this.gameState = boardView.getGameState();
        this.touchEventPool = TouchEventPool.getInstance();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        audio = new Audio(context);
    }

    /**
     * Called once per tap. Taps are handled in arrival order, one per run.
     */
    public void handleEvent(TouchEvent touchEvent) {
        Log.i(TAG, "Tap event at (" + touchEvent.getX() + ", " + touchEvent.getY() + ")");
        // A worker thread starts only when none is set; run() clears the field when no tap is
        // waiting, so the next tap can start a new one.
        synchronized (pendingEvents) {
            pendingEvents.add(touchEvent);
            if (thread == null) {
                thread = new Thread(this);
                thread.setName(TAG);
                thread.start();
            }
        }
    }

    @Override
    public synchronized void run() {
        synchronized (pendingEvents) {
            // A thread is only started right after an add, or after seeing the queue non-empty, so
            // each run finds at least one event to take.
            touchEvent = pendingEvents.poll();
        }
        // Spins with no sleep and no timeout until the game state reports ready.
        waitGameStateToBeReady();

        gameState.tapInBoard();

        waitCanvasToBeReady();

        Tracker tracker = Tracker.getInstance(context);
        Resources resources = context.getResources();
        String eventLabel;
        int eventCategoryResourceID;
        int eventActionResourceID;
        GameBoard gameBoard = gameState.getGameBoard();
        // Mode 0 is tracked under the story-board category. Every other mode falls through to the
        // survival category.
        if (boardView.getGameState().getGameMode() == 0) {
            eventCategoryResourceID = R.string.category_story_board;
            eventActionResourceID = R.string.action_new_game;
            // Tracker group each world in a numerical sequence. However our worlds types are non-sequential and each one
            // starts in a different puzzle size. So before sending events to the tracker we convert the world ID to
            // start in 0 and be sequential.
            eventLabel = resources.getString(R.string.label_world, gameBoard.getWorldID() - 1);
        } else {
            // Survival labels use the puzzle size of the world instead of the world id.
            eventCategoryResourceID = R.string.category_survival_board;
            eventActionResourceID = R.string.action_new_survival;
            eventLabel = resources.getString(R.string.label_survival_size, World.getPuzzleSize(gameBoard.getWorldID()));
        }

        // Only the first matching region is acted on. Every hit test also requires that the
        // current puzzle is not yet correct, so once it is solved a tap does nothing but get
        // tracked nowhere.
        if (isTapInPuzzle()) {
            tracker.trackEvent(eventCategoryResourceID, R.string.action_tip, eventLabel);
            tapInPuzzle();
        } else if (isTapInPauseButton()) {
            tracker.trackEvent(eventCategoryResourceID, R.string.action_pause, eventLabel);
            GameState gameState = boardView.getGameState();
            tapInPause(gameState);
        } else if (isTapInNewGameButton()) {
            // Sound effects default to on when the preference was never set.
            if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
                audio.play(R.raw.gemrevealdown);
            }

            GameStateService gameStateService = GameStateService.getInstance(context);
            // A fresh game starts without confirmation only when the current puzzle is empty and
            // the mode is not 1. Otherwise the user is asked through the refresh dialog.
            if (gameBoard.getCurrentPuzzle().isEmpty() && this.gameState.getGameMode() != 1) {
                tracker.trackEvent(eventCategoryResourceID, eventActionResourceID, eventLabel);

                // Discard the current state, resetting the game state.
                gameStateService.discardLastState();

                // Create a new game.
                boardView.createGame(boardView.getGameState().getAudio());
                // The surface was confirmed valid by waitCanvasToBeReady earlier in this run. It
                // is locked only long enough to read its size for setup and is then posted.
                Canvas canvas = boardView.getHolder().lockCanvas();
                // It assumes that the canvas is ready (not null).
                boardView.getGameState().setup(canvas.getWidth(), canvas.getHeight());
                boardView.getHolder().unlockCanvasAndPost(canvas);

                // Launched after the new game's state is set up, so the board is ready when it
                // returns to the foreground.
                loading();
            } else {
                tracker.trackEvent(eventCategoryResourceID, R.string.action_refresh, eventLabel);
                // Show dialog asking confirmation to reset the board.
                Log.i(TAG, "Displaying refresh dialog.");

                // The context must be the GameBoardActivity here, or this cast throws.
                GameBoardActivity gameBoardActivity = (GameBoardActivity) context;
                ShowRefreshDialogTask showRefreshDialogTask = new ShowRefreshDialogTask(gameBoardActivity);
                // A Handler on the main looper runs the dialog task on the UI thread, because this
                // code runs on the worker thread.
                Looper mainLooper = Looper.getMainLooper();
                Handler mainHandler = new Handler(mainLooper);
                // Post the dialog in the main thread.
                mainHandler.post(showRefreshDialogTask);
            }
        } else if (isTapInSpellButton()) {
            // Three outcomes: null means no spell result, so nothing is played or tracked. true
            // plays the pickup sound and tracks success. false only tracks a failure.
            Boolean spellExecuted = gameState.executeSpell(surfaceHolder, boardView);
            if (spellExecuted != null) {
                if (spellExecuted) {
                    if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
                        audio.play(R.raw.pickupmagic);
                    }
                    tracker.trackEvent(eventCategoryResourceID, R.string.action_spell_success, eventLabel);
                } else {
                    tracker.trackEvent(eventCategoryResourceID, R.string.action_spell_fail, eventLabel);
                }
            }
        }

        // Returned to the pool before the field is nulled, so nothing in this run may touch the
        // event after this point.
        touchEventPool.free(touchEvent);

        touchEvent = null;
        synchronized (pendingEvents) {
            // Under the queue lock, either mark that no worker is alive so the next handleEvent
            // starts one, or hand the next queued event to a new thread.
            if (pendingEvents.isEmpty()) {
                thread = null;
            } else {
                thread = new Thread(this);
                thread.setName(TAG);
                thread.start();
            }
        }
    }

    /**
     * Spins with no sleep and no timeout, blocking this tap until the game state is ready.
     */
    private void waitGameStateToBeReady() {
        while (!gameState.isGameStateReady()) {
        }
    }

    /**
     * Bounds are inclusive on all four edges. A null tap area yields false, as in the other button
     * checks.
     */
    private boolean isTapInPauseButton() {
        GameCache gameCache = gameState.getGameCache();
        Rect pauseButtonTapArea = gameCache.getPauseButtonTapArea();
        if (pauseButtonTapArea != null) {
            return touchEvent.getX() >= pauseButtonTapArea.left && touchEvent.getX() <= pauseButtonTapArea.right
                    && touchEvent.getY() >= pauseButtonTapArea.top
                    && touchEvent.getY() <= pauseButtonTapArea.bottom
                    && !gameState.getGameBoard().getCurrentPuzzle().isCorrect();
        } else {
            return false;
        }
    }

    private boolean isTapInNewGameButton() {
        GameCache gameCache = gameState.getGameCache();
        Rect newGameButtonTapArea = gameCache.getNewGameButtonTapArea();
        if (newGameButtonTapArea != null) {
            return touchEvent.getX() >= newGameButtonTapArea.left
                    && touchEvent.getX() <= newGameButtonTapArea.right
                    && touchEvent.getY() >= newGameButtonTapArea.top
                    && touchEvent.getY() <= newGameButtonTapArea.bottom
                    && !gameState.getGameBoard().getCurrentPuzzle().isCorrect();
        } else {
            return false;
        }
    }

    private boolean isTapInSpellButton() {
        GameCache gameCache = gameState.getGameCache();
        Rect spellButtonTapArea = gameCache.getSpellButtonTapArea();
        if (spellButtonTapArea != null) {
            return touchEvent.getX() >= spellButtonTapArea.left && touchEvent.getX() <= spellButtonTapArea.right
                    && touchEvent.getY() >= spellButtonTapArea.top
                    && touchEvent.getY() <= spellButtonTapArea.bottom
                    && !gameState.getGameBoard().getCurrentPuzzle().isCorrect();
        } else {
            return false;
        }
    }

    /**
     * The puzzle rectangle is shrunk by 4 pixels on each side. Example: left 100 and right 400
     * accept x from 104 to 396, so taps on the very edge are not treated as puzzle taps.
     */
    protected boolean isTapInPuzzle() {
        GameCache gameCache = gameState.getGameCache();
        return touchEvent.getX() >= gameCache.getPuzzleLeft() + 4 && touchEvent.getX() <= gameCache.getPuzzleRight() - 4
                && touchEvent.getY() >= gameCache.getPuzzleTop() + 4
                && touchEvent.getY() <= gameCache.getPuzzleBottom() - 4
                && !gameState.getGameBoard().getCurrentPuzzle().isCorrect();
    }

    /**
     * Check in which puzzle cell the tap occurred, and loads the tip activity for that cell.
     */
    protected void tapInPuzzle() {
        LockActivityLoader tipActivityLoader = LockActivityLoader.getInstance();
        // If another activity load holds the loader lock, the tap is ignored.
        if (!tipActivityLoader.isLocked()) {

            GameCache gameCache = gameState.getGameCache();
            // Coordinates are made relative to the puzzle's top-left, then integer-divided by cell
            // size. Example: puzzleLeft 100, cell width 50 and x 260 give 160 / 50 = column 3.
            int relativeToPuzzleX = touchEvent.getX() - gameCache.getPuzzleLeft();
            int relativeToPuzzleY = touchEvent.getY() - gameCache.getPuzzleTop();
            int line = relativeToPuzzleY / gameCache.getCellHeight();
            int column = relativeToPuzzleX / gameCache.getCellWidth();
            Puzzle currentPuzzle = gameState.getGameBoard().getCurrentPuzzle();

            // This occurs when user clicks in an area that is not a puzzle cell.
            if (line >= currentPuzzle.size()) {
                // A puzzle is a square, so using the number of columns to check lines also works.
                line = currentPuzzle.size() - 1;
            }
            // Same clamp as for lines, for taps whose offset passes the last column.
            if (column >= currentPuzzle.size()) {
                column = currentPuzzle.size() - 1;
            }

            Log.i(TAG, "Tap on puzzle cell (" + line + ", " + column + ")");

            // The background grid is indexed [line][column], row first.
            int alchemyElementID = currentPuzzle.getBackground()[line][column];
            AlchemyElementMapper alchemyElementMapper = AlchemyElementMapper.getInstance();
            AlchemyElement alchemyElement = alchemyElementMapper.getAlchemyElement(alchemyElementID);

            // The tapped cell's cage becomes the highlighted one, drawn later by the ticker's cage
            // highlight drawer.
            gameCache.getCageHighlightDrawer().setHighlightCage(currentPuzzle.getCellCage(line, column));
            // In mode 2 the tutorial state also checks the tapped cell.
            if (gameState.getGameMode() == 2) {
                gameState.getTutorialState().checkTapInPuzzle(line, column, currentPuzzle);
            }

            tipActivityLoader.loadTipActivity(context, alchemyElement);
        }
    }

    /**
     * Stops the game audio if playing, then opens PauseActivity for a result with the game state.
     * Both steps are skipped while the loader is locked.
     */
    protected void tapInPause(GameState gameState) {
        LockActivityLoader activityLoader = LockActivityLoader.getInstance();
        if (!activityLoader.isLocked()) {
            if (gameState.getAudio().isPlaying()) {
                gameState.getAudio().stop();
            }
            activityLoader.loadActivityForResult(context, PauseActivity.class,
                    654623155, gameState);
        }
    }

    /**
     * Busy-waits until the drawing surface is valid.
     */
    protected void waitCanvasToBeReady() {
        // Spins with no sleep and no timeout, unlike the ticker's wait.
        while (!surfaceHolder.getSurface().isValid()) {
            // do nothing. just wait for valid surface.
        }
    }


    private void loading() {
        // Starts a void activity to be the foreground. This is done to avoid the "tearing" effect when re-starting a game by tapping in
        // the refresh or new game button. If the GameBoardActivity is going to be on foreground the transitions is slow.
        Intent intent = new Intent(context, LoadingVoidActivity.class);
        // No transition animation, so the switch to the void activity is immediate.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}
