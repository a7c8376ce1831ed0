/*
 * Plays the explosion animation of one grid cell on the calling thread, one frame at a time, with
 * each frame taking at least 83 ms. It stops when the animation reports frame 0 for that cell or
 * when the thread is interrupted. After that, in game mode 2 during the tutorial's first round, it
 * tells the tutorial state that a spell was executed.
 */
package com.obnomex.mobile.alchemy.tasks;

import com.obnomex.mobile.alchemy.model.ExplosionAnimation;
import com.obnomex.mobile.alchemy.model.GameState;

public class ExplosionAnimationTask implements Runnable {

    private static final int FRAME_MIN_DURATION = 83;
    private static final int ANIMATION_DURATION = 500;
    private ExplosionAnimation explosionAnimation;
    private int elementLine;
    private int elementColumn;
    private GameState gameState;

    public ExplosionAnimationTask(ExplosionAnimation explosionAnimation, int elementLine,
            int elementColumn, GameState gameState) {
        this.explosionAnimation = explosionAnimation;
        this.elementLine = elementLine;
        this.elementColumn = elementColumn;
        this.gameState = gameState;
    }

    @Override
    public void run() {
        // The do-while advances at least once, so a cell starting at frame 0 is stepped before the
        // frame check.
        do {
            long frameStart = System.currentTimeMillis();
            explosionAnimation.incrementElementAnimation(elementLine, elementColumn);
            long frameEnd = System.currentTimeMillis();
            sleepToCompleteFrameInterval(frameEnd - frameStart);
        } while (explosionAnimation.getCurrentAnimationFrame(elementLine, elementColumn) > 0
                && !Thread.currentThread().isInterrupted());

        if (2 == gameState.getGameMode()
                && gameState.getTutorialState().isFirstRound()) {
            gameState.getTutorialState().checkSpellExecuted();
        }
    }

    /**
     * Sleeps only for what is left of the 83 ms frame, for example 20 ms of work gives a 63 ms
     * sleep and 90 ms gives none. It restores the interrupt flag so the loop condition sees it.
     */
    private void sleepToCompleteFrameInterval(long timeElapsed) {
        long sleepTime = FRAME_MIN_DURATION - timeElapsed;
        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
