/*
 * Computes the final score of a game from the elements created and from the elapsed time, tip
 * count and spell count of the last game board. calculateTotalScore adds the created-elements
 * score, the three per-unit penalties and the bonus, then floors the sum at zero. The helper
 * methods are public and can also be called on their own, and only calculateBonusScore reads the
 * board itself.
 */
package com.obnomex.mobile.alchemy.model;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The scoring system.
 *
 */
public class ScoringSystem {

	/**
	 * Points per creation, keyed by the size of the created element's composition; only sizes 1 to
	 * 5 have an entry.
	 */
	static final Map<Long, Long> SCORE_PER_CREATED_ELEMENT;
	static final long PENALTY_PER_TIP_USED = -10;
	static final long PENALTY_PER_SPELL_USED = -50;
	static final long PENALTY_PER_SECOND = -1;
	static final long BONUS_FOR_NOT_USING_TIPS = 300;
	static final long BONUS_FOR_NOT_USING_SPELLS = 500;
	/**
	 * Time bonus keyed by a limit in seconds; the TreeMap keeps the keys ascending, so the
	 * smallest limit the time fits under is found first.
	 */
	static final Map<Long, Long> BONUS_PER_TIME;
	
	static {
		SCORE_PER_CREATED_ELEMENT = new TreeMap<Long, Long>();
		
		SCORE_PER_CREATED_ELEMENT.put(1L, 30L);
		SCORE_PER_CREATED_ELEMENT.put(2L, 100L);
		SCORE_PER_CREATED_ELEMENT.put(3L, 200L);
		SCORE_PER_CREATED_ELEMENT.put(4L, 300L);
		SCORE_PER_CREATED_ELEMENT.put(5L, 400L);
		
		BONUS_PER_TIME = new TreeMap<Long, Long>();
		
		BONUS_PER_TIME.put(10L, 500L);
		BONUS_PER_TIME.put(20L, 300L);
		BONUS_PER_TIME.put(40L, 200L);
		BONUS_PER_TIME.put(60L, 100L);
	}
	
	/**
	 * Example: one size-2 element made three times gives 300, 30 seconds costs 30, one spell costs
	 * 50, no tips adds 300 and the 40-second limit adds 200, so 300 - 30 - 50 + 500 = 720.
	 */
	public static long calculateTotalScore(Map<Integer, Integer> alchemyElementsCreated, Context applicationContext) {
		
		GameBoard gameBoard = GameBoard.getLastInstance();
		long totalScore = 0;
		
		// Without a last game board there is nothing to score and 0 is returned.
		if (gameBoard != null) {
			long createdElementsScore = calculateCreatedElementsScore(alchemyElementsCreated, applicationContext);
			long timePenalty = calculateTimePenalty((long) gameBoard.getElapsedTimeInSeconds());
			long tipsPenalty = calculateUsedTipsPenalty(gameBoard.getNumberOfUsedTips());
			long spellsPenalty = calculateUsedSpellsPenalty(gameBoard.getNumberOfUsedSpells());
			long bonusScore = calculateBonusScore(gameBoard);
			
			totalScore = createdElementsScore + timePenalty + tipsPenalty + spellsPenalty + bonusScore;
			
			if (totalScore <= 0) {
				totalScore = 0;
			}
		}
		
		return totalScore;
	}

	public static long calculateCreatedElementsScore(Map<Integer, Integer> alchemyElementsCreated, Context applicationContext) {
		
		long createdElementsScore = 0;
		
		for (Map.Entry<Integer, Integer> createdElement : alchemyElementsCreated.entrySet()) {
			AlchemyElement alchemyElement = AlchemyElementMapper.getInstance().getAlchemyElement(createdElement.getKey());
			List<AlchemyElement> alchemyelementComposition = alchemyElement.getComposition();
			long alchemyelementCompositionSize = alchemyelementComposition.size();
			
			// The map value is how many times that element was created, so a size-3 element made
			// twice adds 400.
			createdElementsScore += SCORE_PER_CREATED_ELEMENT.get(alchemyelementCompositionSize) * createdElement.getValue();
		}
		
		return createdElementsScore;
	}
	
	public static long calculateUsedTipsPenalty(long numberOfUsedTips) {
		return PENALTY_PER_TIP_USED * numberOfUsedTips;
	}
	
	public static long calculateUsedSpellsPenalty(long numberOfUsedSpells) {
		return PENALTY_PER_SPELL_USED * numberOfUsedSpells;
	}
	
	public static long calculateTimePenalty(long timeInSeconds) {
		return PENALTY_PER_SECOND * timeInSeconds;
	}
	
	public static long calculateBonusScore(GameBoard gameBoard) {
		
		long totalTimeForBonus = (long) gameBoard.getElapsedTimeInSeconds();
		long numberOfUsedTips = gameBoard.getNumberOfUsedTips();
		long numberOfUsedSpells = gameBoard.getNumberOfUsedSpells();
		long bonus = 0;
		
		if (numberOfUsedTips == 0) {
			bonus += BONUS_FOR_NOT_USING_TIPS;
		}
		
		if (numberOfUsedSpells == 0) {
			bonus += BONUS_FOR_NOT_USING_SPELLS;
		}
		
		// A time of 15 seconds skips the 10 limit and stops at 20 for 300; a time over 60 seconds
		// gets no time bonus.
		for (Map.Entry<Long, Long> bonusPerTime : BONUS_PER_TIME.entrySet()) {
			
			if (totalTimeForBonus <= bonusPerTime.getKey()) {
				bonus += bonusPerTime.getValue();
				break;
			}
		}
		
		return bonus;
	}
}
