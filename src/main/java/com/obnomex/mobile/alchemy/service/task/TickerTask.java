/*
 * Runs the frame loop of a game board. It first waits about 3 seconds at most for the game state
 * and drawing surface. Then each frame updates the state with the elapsed time, draws every layer
 * on a locked canvas, checks for game over or a pending survival level, and sleeps so that a frame
 * lasts at least 40 milliseconds. The loop continues while the inherited running flag stays true,
 * and stop clears that flag. The cache is cleared both when the loop ends and on an initialization
 * timeout.
 */
package com.obnomex.mobile.alchemy.service.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.ActivityManager;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.GameOverActivity;
import com.obnomex.mobile.alchemy.activity.PrefsActivity;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;
import com.obnomex.mobile.alchemy.util.AbstractTask;

public class TickerTask extends AbstractTask {

    private static final String TAG = "TickerTask";

    /**
     * Set at the start of doRun; both wait loops and the timeout check measure from it.
     */
    private long startThreadTime;
    private static final int THREAD_INITIALIZATION_TIMEOUT = 3000;
    
    /**
     * Divisor that turns System.nanoTime differences into whole milliseconds.
     */
    private static final int ONE_MILLISECOND_IN_NANOSECONDS = 1000000;
    private static final int ONE_SECOND_IN_MILLISECONDS = 1000;

    private GameState gameState;
    private SurfaceHolder surfaceHolder;

    private SharedPreferences sharedPreferences;

    private ActivityManager activityManager;

    /**
     * Ready to run straight away; preferences come from the game state's context.
     */
    public TickerTask(GameState gameState, SurfaceHolder surfaceHolder) {
        this.gameState = gameState;
        this.surfaceHolder = surfaceHolder;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(gameState.getContext());
    }

    /**
     * Injected path: gameState and surfaceHolder stay unset until init is called, so init must
     * come before the task runs.
     */
    @Inject
    public TickerTask(ActivityManager activityManager, SharedPreferences sharedPreferences) {
        this.activityManager = activityManager;
        this.sharedPreferences = sharedPreferences;
    }

    public void init(GameState gameState, SurfaceHolder surfaceHolder) {
        this.gameState = gameState;
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    protected void doRun() {

        startThreadTime = System.currentTimeMillis();

        Log.d(TAG, "Waiting game state to be ready");
        
        waitGameStateToBeReady();

        Log.d(TAG, "Waiting canvas to be ready");

        waitCanvasToBeReady();

        // Both waits stop early on timeout, so this check tells a timed-out start from a ready
        // one. It also fires if readiness arrived just after the 3 second mark.
        if(isInitializationTimeout()) {
            Log.e(TAG, "Timeout initializing TickerTask");
            running = false;
            releaseCache();
            return;
        }

        Log.d(TAG, "Canvas ready");


        // The first update gets 0 because no frame has elapsed yet.
        float deltaTime = 0;
        while (running) {

            long startOfFrameInNanoseconds = System.nanoTime();

            gameState.updateState(deltaTime);
            Canvas canvas = surfaceHolder.lockCanvas();
            // Without a canvas the frame is skipped: no game-over check, the loop waits out the
            // frame, and the next update gets a zero deltaTime.
            if (canvas != null) {
                refreshScreen(canvas);
                surfaceHolder.unlockCanvasAndPost(canvas);

                checkGameOver();

                sleepToAvoidFlood(startOfFrameInNanoseconds);

                // Measured after the sleep, so the sleep is included. A 10 ms frame sleeps 30 ms,
                // and the next update gets about 0.04 seconds; sub-millisecond parts are
                // truncated.
                long elapsedTimeInMilliseconds = (System.nanoTime() - startOfFrameInNanoseconds) / ONE_MILLISECOND_IN_NANOSECONDS;
                elapsedTimeInMilliseconds = Math.max(elapsedTimeInMilliseconds, 0L);
                deltaTime = (float) elapsedTimeInMilliseconds / ONE_SECOND_IN_MILLISECONDS;
            } else {
                sleepToAvoidFlood(startOfFrameInNanoseconds);
                deltaTime = 0;
            }
        }

        releaseCache();
    }

    /**
     * Empties the game cache; called on both exits from doRun.
     */
    private void releaseCache() {
        gameState.getGameCache().clear();
    }

    private void sleepToAvoidFlood(long startOfFrameInNanoseconds) {
        long elapsedTimeInMilliseconds = (System.nanoTime() - startOfFrameInNanoseconds) / ONE_MILLISECOND_IN_NANOSECONDS;
        elapsedTimeInMilliseconds = Math.max(elapsedTimeInMilliseconds, 0L);
        // frames last at least 40 milliseconds
        long timeToSleepInMilliseconds = 40L - elapsedTimeInMilliseconds;
        // Frames that already took 40 ms or more don't sleep; an interrupted sleep is logged and
        // the frame simply ends early.
        if(timeToSleepInMilliseconds > 0) {
            try {
                Thread.sleep(timeToSleepInMilliseconds);
            } catch (InterruptedException e) {
                Log.e(TAG, "Error sleeping", e);
            }
        }
    }

    /**
     * Runs after each drawn frame. On game over it stops the loop, swaps in the game over sound
     * only if audio is already playing and effects are on, tracks the survival level, and opens
     * the game over screen with the rounds and world ID. Otherwise a flagged survival level is
     * generated once and the flag is reset.
     */
    private void checkGameOver() {

        if (gameState.isGameOver()) {

            stop();

            if (sharedPreferences
                    .getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {

                Audio audio = gameState.getAudio();

                if (audio.isPlaying()) {
                    audio.stopAndPlay(R.raw.brickoutclassic);
                }
            }

            Context context = gameState.getContext();

            Tracker tracker = Tracker.getInstance(context);

            Resources resouces = context.getResources();

            GameBoard gameBoard = gameState.getGameBoard();

            // The action string is formatted with the current puzzle size, and the survival level
            // is sent as the event value.
            tracker.trackEvent(R.string.category_survival_game_over_screen, 
                    resouces.getString(R.string.action_survival_game_over, gameBoard.getCurrentPuzzle().size()),
                    gameState.getSurvivalLevel(),
                    resouces.getInteger(R.integer.grouping_solved_puzzles));

            Intent intent = new Intent(context, GameOverActivity.class);
            intent.putExtra("numberOfDoneRounds",
                    gameState.getSurvivalLevel());
            intent.putExtra("worldId",
                    gameState.getGameBoard().getWorldID());

            activityManager.startActivity(
                    GameBoardActivity.class, intent);
            
        } else if (gameState.isGenerateNewSurvival()) {

            gameState.generateNewSurvivalLevel();
            gameState.setGenerateNewSurvival(false);
        }
    }

    /**
     * Only clears the flag; the loop sees it at its next check, after the current frame finishes.
     */
    public void stop() {
        this.running = false;
    }

    /**
     * Draw order sets the layering, because later drawers paint over earlier ones. The board is at
     * the bottom and the flash screen, tip and tutorial overlays are on top. The tutorial's
     * wrong-composition highlight sits between the board and the elements.
     */
    public void refreshScreen(Canvas canvas) {

        GameCache gameCache = gameState.getGameCache();

        gameCache.getPuzzleBoardDrawer().draw(gameState,
                canvas);
        
		// game mode 2 is the tutorial
		if(2 == gameState.getGameMode())
			gameCache.getWrongCompositionHighlightDrawer().draw(gameState, canvas);
		
        gameCache.getPuzzleElementsDrawer().draw(gameState, canvas);
        gameCache.getPiecesBoxDrawer().draw(gameState, canvas);
        gameCache.getActionBarDrawer().draw(gameState, canvas);
        gameCache.getCageHighlightDrawer().draw(gameState, canvas);
        gameCache.getMovingPieceDrawer().draw(gameState, canvas);
        gameCache.getFlashScreenDrawer().draw(gameState, canvas);
        
        // The in-game tip needs both auto tip enabled and the state asking for it.
        if (gameState.isAutoTip() && gameState.shouldDrawInGameTip()) {
            gameCache.getInGameTipDrawer().draw(gameState, canvas);
        }
        
        
		if(2 == gameState.getGameMode()){
			gameCache.getSpellHintDrawer().draw(gameState, canvas);
			gameCache.getTutorialStepHelpDrawer().draw(gameState, canvas);
			gameCache.getTutorialProfessorHandDrawer().draw(gameState, canvas);
		}
		        
    }

    private void waitGameStateToBeReady() {
        // Spins without sleeping and ends on ready, on stop, or on timeout.
        while (!gameState.isGameStateReady() && this.running && !isInitializationTimeout())
            ;
    }

    protected void waitCanvasToBeReady() {

        // Unlike the state wait, this loop sleeps 100 ms between checks.
        while (!surfaceHolder.getSurface().isValid() && this.running && !isInitializationTimeout()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Log.e(TAG, "Error sleeping", e);
            }
        }
    }

    private boolean isInitializationTimeout() {
        // This is measured from startThreadTime, so it turns true after more than 3 seconds.
        return System.currentTimeMillis() - startThreadTime > THREAD_INITIALIZATION_TIMEOUT;
    }

    @Override
    public boolean isRunning() {
        return this.running;
    }

}
