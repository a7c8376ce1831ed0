package com.obnomex.mobile.alchemy.rules;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.service.puzzle.PuzzleFactory;
import com.obnomex.mobile.alchemy.service.scoring.ScoringSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The score of a solved board (ScoringSystem, jobs.md §3.4).
 */
@RunWith(RobolectricTestRunner.class)
public class ScoringRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The lesson board: dust, ice, steam x2 ... 4 single cells and 6 pairs. */
	private static Map<Integer, Integer> lessonElements() {
		Map<Integer, Integer> elements = new HashMap<Integer, Integer>();
		elements.put(6, 2);
		elements.put(14, 1);
		elements.put(5, 1);
		elements.put(35, 2);
		elements.put(7, 1);
		elements.put(15, 1);
		elements.put(3, 1);
		elements.put(2, 1);
		return elements;
	}

	@Test
	public void eachCageScoresByTheSizeOfItsElementTimesHowManyWereBuilt() {
		assertEquals(720, ScoringSystem.calculateCreatedElementsScore(lessonElements(), context));

		// air, dust, brick, energy, wheel: one to five primes.
		Map<Integer, Integer> sizes = new HashMap<Integer, Integer>();
		sizes.put(2, 1);
		sizes.put(6, 1);
		sizes.put(3 * 5 * 7, 1);
		sizes.put(2 * 3 * 5 * 7, 1);
		sizes.put(2 * 3 * 5 * 7 * 11, 1);
		assertEquals(30 + 100 + 200 + 300 + 400, ScoringSystem.calculateCreatedElementsScore(sizes, context));

		// The second group's car (five primes) counts three times.
		Map<Integer, Integer> cars = new HashMap<Integer, Integer>();
		cars.put(13 * 17 * 19 * 23 * 11, 3);
		assertEquals(1200, ScoringSystem.calculateCreatedElementsScore(cars, context));
	}

	@Test
	public void totalTakesTimeTipsAndSpellsOffAndAddsTheBonusesButNeverGoesBelowZero() {
		GameBoard board = new GameBoard(1, PuzzleFactory.getTutorialPuzzle());

		// 35.9 s count as 35: 720 - 35 + 300 (no tips) + 500 (no spells) + 200 (<= 40 s).
		board.setElapsedTimeInSeconds(35.9f);
		assertEquals(1685, ScoringSystem.calculateTotalScore(lessonElements(), context));

		// Two tips and a spell cost 20 and 50 and lose both bonuses.
		board.setNumberOfUsedTips(2);
		board.setNumberOfUsedSpells(1);
		assertEquals(720 - 35 - 20 - 50 + 200, ScoringSystem.calculateTotalScore(lessonElements(), context));

		// Only the first time limit reached counts.
		int[][] bonusPerTime = { { 10, 500 }, { 11, 300 }, { 20, 300 }, { 21, 200 }, { 40, 200 }, { 41, 100 },
				{ 60, 100 }, { 61, 0 } };
		for (int[] limit : bonusPerTime) {
			board.setElapsedTimeInSeconds(limit[0]);
			assertEquals("at " + limit[0] + " s", limit[1], ScoringSystem.calculateBonusScore(board));
		}

		board.setElapsedTimeInSeconds(5000);
		assertEquals(0, ScoringSystem.calculateTotalScore(lessonElements(), context));
	}
}
