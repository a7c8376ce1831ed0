package com.obnomex.mobile.alchemy.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.model.Chronometer;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.persistence.survival.SurvivalDao;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;
import com.obnomex.mobile.alchemy.service.game.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The survival clock (GameState, jobs.md §3.7): a budget of 59 s (4x4) or 120 s (5x5), growing by
 * max(10, start - 5 x level) with each solved board; the game is over when the clock reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class SurvivalBudgetTest {

	private final GameManager gameManager = AlchemyApplication.getInstance().getComponent(GameManager.class);

	/** A new survival game as the board creates it: stage 4 is the 4x4 run, stage 7 the 5x5 one. */
	private GameState newRun(int stage) {
		GameState game = gameManager.determinateState(stage, GameState.GAME_MODE_SURVIVAL,
				new Audio(AlchemyApplication.getInstance()), false);
		game.setup(480, 800);
		gameManager.getSurvivalStatistics();
		return game;
	}

	@Test
	public void budgetGrowsByLessEachLevelButAtLeastTenSecondsAndBestRoundsOnlyRise() {
		GameState game = newRun(4);
		assertEquals(59, game.getMaxSecondsToSolve());
		int budget = 59;
		int[] bonuses = { 54, 49, 44, 39, 34, 29, 24, 19, 14, 10, 10, 10 };
		for (int level = 1; level <= bonuses.length; level++) {
			game.generateNewSurvivalLevel();
			budget += bonuses[level - 1];
			assertEquals("level " + level, level, game.getSurvivalLevel());
			assertEquals("level " + level, budget, game.getMaxSecondsToSolve());
			assertEquals(4, game.getGameBoard().getCurrentPuzzle().size());
			assertTrue(game.getGameBoard().getCurrentPuzzle().isEmpty());
		}
		SurvivalDao survival = AlchemyApplication.getInstance().getComponent(SurvivalDao.class);
		assertEquals(Long.valueOf(12), survival.getSurvivalStatistics().get(4));

		// 5x5 starts at 120 and its first board adds 115; a shorter run keeps the best of 4x4.
		GameState five = newRun(7);
		assertEquals(120, five.getMaxSecondsToSolve());
		five.generateNewSurvivalLevel();
		assertEquals(235, five.getMaxSecondsToSolve());
		newRun(4).generateNewSurvivalLevel();
		assertEquals(Long.valueOf(12), survival.getSurvivalStatistics().get(4));
		assertEquals(Long.valueOf(1), survival.getSurvivalStatistics().get(5));
	}

	@Test
	public void gameIsOverOnlyInSurvivalOnceTheClockReachesTheBudget() {
		GameState game = newRun(4);
		Chronometer clock = game.getGameBoard().getGameChronometer();
		while (clock.getTimeInSeconds() + 0.2f < 59) {
			clock.update(0.2f);
		}
		assertFalse(game.isGameOver());
		// A long frame counts as 0.2 s at most.
		clock.update(5f);
		assertTrue(clock.getTimeInSeconds() < 59.5f);
		assertTrue(game.isGameOver());

		GameState story = gameManager.determinateState(4, GameState.GAME_MODE_STORY,
				new Audio(AlchemyApplication.getInstance()), false);
		story.setup(480, 800);
		for (int i = 0; i < 1000; i++) {
			story.getGameBoard().getGameChronometer().update(0.2f);
		}
		assertFalse(story.isGameOver());
	}
}
