/*
 * Plays the explosion animation for one board cell, advancing one frame at a time at no more than
 * 12 frames per second until its frame counter returns to zero or the thread is interrupted. When
 * the animation ends in the first tutorial round, it reports the spell to the tutorial state. The
 * task can be built in one step with the full constructor, or with the empty one followed by init,
 * which must then run before doRun.
 */
package com.obnomex.mobile.alchemy.service.task;

import com.obnomex.mobile.alchemy.model.ExplosionAnimation;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.util.AbstractTask;

public class ExplosionAnimationTask extends AbstractTask {

	/**
	 * Integer division makes this 83 ms per frame.
	 */
	private static final int FRAME_MIN_DURATION = 1000 / 12;
	
	private static final int ANIMATION_DURATION = 500;

	private ExplosionAnimation explosionAnimation;
	
	private GameState gameState;

	private int elementLine;

	private int elementColumn;

	public ExplosionAnimationTask(
			ExplosionAnimation explosionAnimation, int elementLine,
			int elementColumn, GameState gameState) {

		super();
		this.explosionAnimation = explosionAnimation;
		this.elementLine = elementLine;
		this.elementColumn = elementColumn;
		this.gameState = gameState;
	}

	public ExplosionAnimationTask() {

	}

	public void init(ExplosionAnimation explosionAnimation,
			int elementLine, int elementColumn, GameState gameState) {
		this.explosionAnimation = explosionAnimation;
		this.elementLine = elementLine;
		this.elementColumn = elementColumn;
		this.gameState = gameState;
	}

	@Override
	protected void doRun() {

		// A do-while, so at least one frame is advanced even when the cell's frame counter is
		// already zero.
		do {

			long intervalBegin = System.currentTimeMillis();

			explosionAnimation.incrementElementAnimation(elementLine,
					elementColumn);

			long intervalEnd = System.currentTimeMillis();

			this.sleepToCompleteFrameInterval(intervalEnd - intervalBegin);

		} while (explosionAnimation.getCurrentAnimationFrame(elementLine,
				elementColumn) > 0 && !Thread.currentThread().isInterrupted());

		// tutorial mode
		if (2 == gameState.getGameMode()
				&& gameState.getTutorialState().isFirstRound()) {

			gameState.getTutorialState().checkSpellExecuted();
		}
	}

	private void sleepToCompleteFrameInterval(long intervalDuration) {
		// Only the time left over in the frame is slept; for example, a 5 ms increment leads to a
		// 78 ms sleep, and an increment of 83 ms or more leads to no sleep at all.
		long waitTime = FRAME_MIN_DURATION - intervalDuration;

		if (waitTime > 0) {

			try {
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
				// Restore the interrupt flag so the loop and callers can see it
				Thread.currentThread().interrupt();
			}
		}
	}
}
