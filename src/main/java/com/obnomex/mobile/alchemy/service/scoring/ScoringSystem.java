/*
 * Computes a final game score from the created elements and the current game board's time, tip and
 * spell counts. calculateTotalScore reads the board from GameBoard.getLastInstance(), adds the
 * elements score, three penalty terms and a bonus, then clamps the sum at zero. The static tables
 * map a composition size to points per created element, and a time limit in seconds to a speed
 * bonus. Each helper is public and static, so it can also be called alone.
 */
package com.obnomex.mobile.alchemy.service.scoring;

import android.content.Context;

import com.obnomex.mobile.alchemy.model.AlchemyElement;
import com.obnomex.mobile.alchemy.model.AlchemyElementMapper;
import com.obnomex.mobile.alchemy.model.GameBoard;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ScoringSystem {

	// Created element score
	final static Map<Long, Long>SCORE_PER_CREATED_ELEMENT = new TreeMap<Long, Long>();
	static {
		SCORE_PER_CREATED_ELEMENT.put(1L, 30L);
		SCORE_PER_CREATED_ELEMENT.put(2L, 100L);
		SCORE_PER_CREATED_ELEMENT.put(3L, 200L);
		SCORE_PER_CREATED_ELEMENT.put(4L, 300L);
		SCORE_PER_CREATED_ELEMENT.put(5L, 400L);
	}
	
	// Time score
	final static long PENALTY_PER_SECOND = -1;
	final static Map<Long, Long>BONUS_PER_TIME = new TreeMap<Long, Long>();
	static {
		// TreeMap iterates keys in ascending order (10, 20, 40, 60), which calculateBonusScore
		// relies on to award only the tightest limit met.
		BONUS_PER_TIME.put(10L, 500L);
		BONUS_PER_TIME.put(20L, 300L);
		BONUS_PER_TIME.put(40L, 200L);
		BONUS_PER_TIME.put(60L, 100L);
	}
	
	// Penalty
	final static long PENALTY_PER_TIP_USED = -10;
	final static long PENALTY_PER_SPELL_USED = -50;

	// bonus for not using tips/spells
	final static long BONUS_FOR_NOT_USING_TIPS = 300;
	final static long BONUS_FOR_NOT_USING_SPELLS = 500;

	/**
	 * Example: two created elements each made of 2 parts give 200, 15 s gives -15, one tip gives
	 * -10 and no spells gives 0. The bonus is 500 for no spells plus 300 for finishing within 20
	 * s, so the total is 975. With no board instance the score is 0.
	 */
	public static long calculateTotalScore(Map<Integer, Integer> alchemyElements, Context applicationContext) {
		long totalScore;
		GameBoard gameBoard = GameBoard.getLastInstance();
		
		if (gameBoard != null) {
			long alchemyelementsScore = calculateCreatedElementsScore(alchemyElements, applicationContext);
			long timePenalty = calculateTimePenalty((long) gameBoard.getElapsedTimeInSeconds());
			long tipsPenalty = calculateUsedTipsPenalty(gameBoard.getNumberOfUsedTips());
			long spellsPenalty = calculateUsedSpellsPenalty(gameBoard.getNumberOfUsedSpells());
			long bonusScore = calculateBonusScore(gameBoard);
			
			totalScore = alchemyelementsScore + timePenalty + tipsPenalty + spellsPenalty + bonusScore;
		
			if (totalScore <= 0) {
				totalScore = 0;
			}
		} else {
			totalScore = 0;
		}
		
		return totalScore;
	}

	/**
	 * Each map entry is an element id and how many times it was created; the element's points come
	 * from the size of its composition, multiplied by that count.
	 */
	public static long calculateCreatedElementsScore(Map<Integer, Integer> alchemyElements, Context applicationContext) {
		long elementsScore = 0;
		for (Map.Entry<Integer, Integer> createdElementEntry : alchemyElements.entrySet()) {
			AlchemyElement alchemyElement = AlchemyElementMapper.getInstance().getAlchemyElement(createdElementEntry.getKey());
			List<AlchemyElement> alchemyElementComposition = alchemyElement.getComposition();
			long alchemyelementCompositionSize = alchemyElementComposition.size();
			// Example: an element with a 3-part composition created twice adds 200 * 2 = 400. A
			// size outside 1 to 5 has no table entry, and unboxing the null result throws
			// NullPointerException.
			elementsScore += SCORE_PER_CREATED_ELEMENT.get(alchemyelementCompositionSize) * createdElementEntry.getValue();
		}
		return elementsScore;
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
		long bonus = 0;
		long timeInSeconds = (long) gameBoard.getElapsedTimeInSeconds();
		long numberOfUsedTips = gameBoard.getNumberOfUsedTips();
		long numberOfUsedSpells = gameBoard.getNumberOfUsedSpells();
		
		if (numberOfUsedTips == 0) {
			bonus += BONUS_FOR_NOT_USING_TIPS;
		}
		
		if (numberOfUsedSpells == 0) {
			bonus += BONUS_FOR_NOT_USING_SPELLS;
		}

		// Only the first limit at or above the elapsed time pays: 15 s stops at the 20 s entry for
		// 300, exactly 10 s gets 500, and over 60 s gets no time bonus.
		for (Map.Entry<Long, Long> bonusPerTime : BONUS_PER_TIME.entrySet()) {
			if (timeInSeconds <= bonusPerTime.getKey()) {
				bonus += bonusPerTime.getValue();
				break;
			}
		}
		
		return bonus;
	}
}
