/*
 * Describes what a player must reach to earn one achievement and checks it against a game board.
 * Time, tips and spells must fall in inclusive ranges, while the survival score and
 * completed-games count only have lower bounds. Each required element's quantity is summed over
 * all worlds before being compared with its required amount. Callers create an instance with its
 * resource ids, set bounds and add element requirements, then call hasAchieved.
 */
package com.obnomex.mobile.alchemy.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AchievementRequirement {
    
    private int achievementNameResourceId;
    /**
     * Quantities of elements required for the achievement, key is element identifier and value is
     * the required quantity summed over all worlds.
     */
    private Map<Integer, Integer> elementsRequired;

    private int achievementResourceId;
    private int minNumberOfTips;
    private int maxNumberOfTips;
    private int minNumberOfSpells;
    private int maxNumberOfSpells;    
    private int minSeconds;
    private int maxSeconds;
    /**
     * Not set in the constructor, so it keeps Java's default of 0, which any non-negative
     * completed-games count meets.
     */
    private int minStoryBoardsSolved;
    private int minSurvivalScore;
    
    public AchievementRequirement(int achievementNameResourceId, int achievementResourceId) {
        this.achievementNameResourceId = achievementNameResourceId;        
        this.elementsRequired = new HashMap<Integer, Integer>();
        this.achievementResourceId = achievementResourceId;
        
        // These defaults leave each bound unrestricted until a setter narrows it.
        this.minNumberOfTips = 0;
        this.maxNumberOfTips = Integer.MAX_VALUE;
        this.minNumberOfSpells = 0;
        this.maxNumberOfSpells = Integer.MAX_VALUE;
        this.minSeconds = 0;
        this.maxSeconds = Integer.MAX_VALUE;
        this.minSurvivalScore = 0;
        
    }

    /**
     * Returns false at the first failed check, testing the scalar bounds before the per-world
     * element sums; with no element requirements, passing the scalar checks is enough. Example:
     * with maxSeconds 120, a board at 120 seconds passes and one at 121 fails.
     */
    public boolean hasAchieved(Collection<World> allWorlds, GameBoard gameBoard, long survivalBestScore, long completedGames) {
        int seconds = (int) gameBoard.getElapsedTimeInSeconds();
		if (seconds < minSeconds || seconds > maxSeconds) {
            return false;
        } else if (gameBoard.getNumberOfUsedTips() < minNumberOfTips
                || gameBoard.getNumberOfUsedTips() > maxNumberOfTips) {
            return false;
        } else if (gameBoard.getNumberOfUsedSpells() < minNumberOfSpells
                || gameBoard.getNumberOfUsedSpells() > maxNumberOfSpells) {
            return false;
        } else if (survivalBestScore < minSurvivalScore) {
            return false;
        } else if (completedGames < minStoryBoardsSolved) {
            return false;
        }
        
        AlchemyElementMapper alchemyElementMapper = AlchemyElementMapper.getInstance();
        Set<Integer> elementsRequiredKeySet = elementsRequired.keySet();
        // For example, 2 required with 1 in each of two worlds sums to 2 and passes, while an
        // empty world collection sums to 0 and fails any positive requirement.
        for (Integer requitedElementIdentifier : elementsRequiredKeySet) {
            int elementQuantity = 0;
            for (World world : allWorlds) {
                AlchemyElement alchemyElement = alchemyElementMapper
                        .getAlchemyElement(requitedElementIdentifier);
                elementQuantity += world.getAlchemyElementQuantity(alchemyElement);
            }
            
            if (elementQuantity < elementsRequired.get(requitedElementIdentifier)) {
                return false;
            }
        }
        return true;
    }
    
    public Map<Integer, Integer> getElementsRequired() {
        return elementsRequired;
    }
    
    /**
     * A later call for the same element replaces its quantity rather than adding to it; the
     * quantity must be non-null because hasAchieved unboxes it.
     */
    public void addElementsRequired(AlchemyElement elementRequired, Integer requiredQuantity) {
        elementsRequired.put(elementRequired.getIdentifier(), requiredQuantity);
    }
    
    public int getAchievementNameResourceId() {
        return achievementNameResourceId;
    }
    
    public int getAchievementResourceId() {
        return achievementResourceId;
    }

    public int getMinNumberOfTips() {
        return minNumberOfTips;
    }

    /**
     * If a minimum is set above its maximum, no value fits and hasAchieved returns false.
     */
    public void setMinNumberOfTips(int minNumberOfTips) {
        this.minNumberOfTips = minNumberOfTips;
    }

    public int getMaxNumberOfTips() {
        return maxNumberOfTips;
    }

    public void setMaxNumberOfTips(int maxNumberOfTips) {
        this.maxNumberOfTips = maxNumberOfTips;
    }

    public int getMinNumberOfSpells() {
        return minNumberOfSpells;
    }

    public void setMinNumberOfSpells(int minNumberOfSpells) {
        this.minNumberOfSpells = minNumberOfSpells;
    }

    public int getMaxNumberOfSpells() {
        return maxNumberOfSpells;
    }

    public void setMaxNumberOfSpells(int maxNumberOfSpells) {
        this.maxNumberOfSpells = maxNumberOfSpells;
    }

    public int getMinSeconds() {
        return minSeconds;
    }

    public void setMinSeconds(int minSeconds) {
        this.minSeconds = minSeconds;
    }

    public int getMaxSeconds() {
        return maxSeconds;
    }

    public void setMaxSeconds(int maxSeconds) {
        this.maxSeconds = maxSeconds;
    }


    public int getMinSurvivalScore() {
        return minSurvivalScore;
    }

    public void setMinSurvivalScore(int minSurvivalScore) {
        this.minSurvivalScore = minSurvivalScore;
    }

    public int getMinStoryBoardsSolved() {
        return minStoryBoardsSolved;
    }

    public void setMinStoryBoardsSolved(int minStoryBoardsSolved) {
        this.minStoryBoardsSolved = minStoryBoardsSolved;
    }
    
}
