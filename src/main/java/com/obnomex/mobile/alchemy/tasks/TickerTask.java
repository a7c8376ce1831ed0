/*
 * Runs the game loop on its own thread. run() first waits for the game state and then the drawing
 * surface, both within one shared 3-second budget counted from thread start. Each frame it updates
 * the state with the previous frame's duration, draws every layer through the GameCache drawers,
 * posts the canvas, checks for game over and sleeps to keep frames near 40 ms. stop() clears the
 * volatile running flag from any thread, ending the loop after the current frame, after which the
 * cache is cleared. Game over stops the loop from inside, plays a sound, tracks the result and
 * starts GameOverActivity.
 */
package com.obnomex.mobile.alchemy.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;

import com.obnomex.mobile.alchemy.GameOverActivity;
import com.obnomex.mobile.alchemy.PrefsActivity;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.analytics.Tracker;
import com.obnomex.mobile.alchemy.audio.Audio;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;

public class TickerTask implements Runnable {

    private static final String TAG = "TickerTask";

    private static final int ONE_MILLISECOND_IN_NANOSECONDS = 1000000;
    private static final int ONE_SECOND_IN_MILLISECONDS = 1000;
    /**
     * Milliseconds allowed, from startThreadTime, for both waits together.
     */
    private static final int THREAD_INITIALIZATION_TIMEOUT = 3000;

    /**
     * Volatile so a stop() from another thread is seen by the loop and the wait conditions.
     */
    private volatile boolean running;

    private GameState gameState;
    private SurfaceHolder surfaceHolder;
    private SharedPreferences sharedPreferences;
    private long startThreadTime;

    public TickerTask(GameState gameState, SurfaceHolder surfaceHolder) {
        this.gameState = gameState;
        this.surfaceHolder = surfaceHolder;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(gameState.getContext());
        // Starts true, so a stop() before run() makes the waits exit at once and skips the loop.
        this.running = true;
    }

    @Override
    public void run() {
        startThreadTime = System.currentTimeMillis();

        Log.d(TAG, "Waiting game state to be ready");
        waitGameStateToBeReady();
        Log.d(TAG, "Waiting canvas to be ready");
        waitCanvasToBeReady();

        // Timeout is checked once, after both waits. A stop() during the waits is not a timeout,
        // so it reaches the loop, which exits immediately, and the cache is cleared.
        if (!isInitializationTimeout()) {
            Log.d(TAG, "Canvas ready");

            // The first update sees zero elapsed time.
            float deltaTimeInSeconds = 0;
            while (running) {
                long startTime = System.nanoTime();

                gameState.updateState(deltaTimeInSeconds);

                Canvas canvas = surfaceHolder.lockCanvas();
                // If no canvas can be locked, the frame is skipped without sleeping and the delta
                // is not changed, so the next update reuses the last value.
                if (canvas != null) {
                    refreshScreen(canvas);

                    surfaceHolder.unlockCanvasAndPost(canvas);

                    // Check the game over only after the canvas has been unlocked and posted.
                    checkGameOver();

                    sleepToAvoidFlood(startTime);

                    // Measure the current frame time.
                    long elapsedTimeInMilliseconds = Math.max((System.nanoTime() - startTime) / ONE_MILLISECOND_IN_NANOSECONDS, 0);
                    deltaTimeInSeconds = (float) elapsedTimeInMilliseconds / ONE_SECOND_IN_MILLISECONDS;
                }
            }

            // Reached only when the loop ends normally, not after an initialization timeout.
            releaseCache();
        } else {
            Log.e(TAG, "Timeout initializing TickerTask");
            this.running = false;
        }
    }

    private void releaseCache() {
        GameCache gameCache = gameState.getGameCache();
        gameCache.clear();
    }

    private void sleepToAvoidFlood(long startTime) {
        // Example: if drawing took 12 ms, the thread sleeps 28 ms. A frame of 40 ms or more does
        // not sleep.
        long elapsedTime = Math.max((System.nanoTime() - startTime) / ONE_MILLISECOND_IN_NANOSECONDS, 0);

        // Keep each frame at least 40ms long.
        long timeToSleep = 40L - elapsedTime;

        if (timeToSleep > 0) {
            try {
                Thread.sleep(timeToSleep);
            } catch (InterruptedException e) {
                Log.e(TAG, "Error sleeping", e);
            }
        }
    }

    private void checkGameOver() {
        // stop() is called first so the loop ends after this frame and no more frames are drawn
        // behind the next activity.
        if (gameState.isGameOver()) {
            stop();

            if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
                Audio audio = gameState.getAudio();
                // The game-over sound replaces the current audio only when audio is playing and
                // sound effects are enabled.
                if (audio.isPlaying()) {
                    audio.stop();
                    audio.play(R.raw.brickoutclassic);
                }
            }

            Context context = gameState.getContext();

            Tracker tracker = Tracker.getInstance(context);
            Resources resouces = context.getResources();
            GameBoard gameBoard = gameState.getGameBoard();
            // Tracker groups each solved cage in a sequence. However our cages can have different puzzle sizes. We
            // want that sequence to be only related to the puzzle size. So we sum all the "solved" cages in numbers
            // related to the puzzle size, "solved" is the last argument. Besides adding the solved cages we also send
            // the maximum level achieved.
            tracker.trackEvent(R.string.category_survival_game_over_screen,
                    resouces.getString(R.string.action_survival_game_over, gameBoard.getCurrentPuzzle().size()), gameState.getSurvivalLevel(),
                    resouces.getInteger(R.integer.grouping_solved_puzzles));

            Intent intent = new Intent(context, GameOverActivity.class);
            intent.putExtra("numberOfDoneRounds", gameState.getSurvivalLevel());
            intent.putExtra("worldId", gameState.getGameBoard().getWorldID());
            context.startActivity(intent);
        } else if (gameState.isGenerateNewSurvival()) {
            gameState.generateNewSurvivalLevel();
            gameState.setGenerateNewSurvival(false);
        }
    }

    public void stop() {
        this.running = false;
    }

    /**
     * Draws one frame of the board.
     */
    public void refreshScreen(Canvas canvas) {
        // Drawers run in a fixed order, and each later one paints over the earlier ones. Mode 2
        // adds a wrong-composition layer below the elements and spell, tutorial help and hand
        // layers on top.
        GameCache gameCache = gameState.getGameCache();

        gameCache.getPuzzleBoardDrawer().draw(gameState, canvas);

        if (2 == gameState.getGameMode()) {
            gameCache.getWrongCompositionHighlightDrawer().draw(gameState, canvas);
        }

        gameCache.getPuzzleElementsDrawer().draw(gameState, canvas);
        gameCache.getPiecesBoxDrawer().draw(gameState, canvas);
        gameCache.getActionBarDrawer().draw(gameState, canvas);
        gameCache.getCageHighlightDrawer().draw(gameState, canvas);
        gameCache.getMovingPieceDrawer().draw(gameState, canvas);
        gameCache.getFlashScreenDrawer().draw(gameState, canvas);

        // The in-game tip is drawn only when auto tip is on and the state asks for it.
        if (gameState.isAutoTip() && gameState.shouldDrawInGameTip()) {
            gameCache.getInGameTipDrawer().draw(gameState, canvas);
        }

        if (2 == gameState.getGameMode()) {
            gameCache.getSpellHintDrawer().draw(gameState, canvas);

            gameCache.getTutorialStepHelpDrawer().draw(gameState, canvas);
            gameCache.getTutorialProfessorHandDrawer().draw(gameState, canvas);
        }
    }

    private void waitGameStateToBeReady() {
        // Spins with no sleep until the state is ready, the task is stopped or the shared timeout
        // passes.
        while (!gameState.isGameStateReady() && isRunning() && !isInitializationTimeout()) {
        }
    }

    /**
     * Waits until the drawing surface is valid, the task is stopped or initialization times out.
     */
    protected void waitCanvasToBeReady() {
        while (!surfaceHolder.getSurface().isValid() && isRunning() && !isInitializationTimeout()) {
            // do nothing. just wait for valid surface.
            try {
                // Polls every 100 ms.
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                Log.e(TAG, "Error sleeping", e);
            }
        }
    }

    /**
     * Strictly greater, so exactly 3000 ms elapsed still counts as in time.
     */
    private boolean isInitializationTimeout() {
        return System.currentTimeMillis() - startThreadTime > THREAD_INITIALIZATION_TIMEOUT;
    }

    public boolean isRunning() {
        return running;
    }
}
