/*
 * Maps world ids to display resources and puzzle settings through static switch lookups, and
 * models one world's progress as an instance. Ids 1 to 13 are recognised, and id 1 has its own
 * name, board and description entries. Ids 8 to 13 reuse the board, cage size, puzzle size and
 * star-range values of ids 2 to 7, while names and descriptions differ for each id. An instance
 * stores the chosen resource ids, a best time, a best score and a map from element identifier to
 * quantity, which getAlchemyElementQuantity reads.
 */
package com.obnomex.mobile.alchemy.model;

import com.obnomex.mobile.alchemy.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Model class for a World.
 */
public class World {
	/**
	 * Resolves the name string for an id. Unknown ids are split by sign: a negative id returns 0,
	 * while 0 or any id above 13 returns the coming-soon string. For example, 14 gives
	 * world_coming_soon and -1 gives 0.
	 */
	public static int getWorldNameResourceId(int worldID){
        int resourceID = 0;
        
        switch (worldID) {
		case 1:
			resourceID = R.string.world_intro;
			break;
		case 2:
			resourceID = R.string.world_1;
			break;
		case 3:
			resourceID = R.string.world_2;
			break;
		case 4:
			resourceID = R.string.world_3;
			break;
		case 5:
			resourceID = R.string.world_4;
			break;
		case 6:
			resourceID = R.string.world_5;
			break;
		case 7:
			resourceID = R.string.world_6;
			break;
		case 8:
			resourceID = R.string.world_7;
			break;
		case 9:
			resourceID = R.string.world_8;
			break;
		case 10:
			resourceID = R.string.world_9;
			break;
		case 11:
			resourceID = R.string.world_10;
			break;
		case 12:
			resourceID = R.string.world_11;
			break;
		case 13:
			resourceID = R.string.world_12;
			break;
		default:
			if(worldID < 0){
				return 0;
			}
			return R.string.world_coming_soon;			
		}
        
        return resourceID;         
    }
	
	public static int getWorldBoardResourceId(int worldID) {
		// This starting value is never returned, because every case and the default branch assign
		// resourceID; unrecognised ids end up as 0.
		int resourceID = R.drawable.worldboard_1;
		
	    // Ids six apart share a board: 2 and 8 use board 1, and so on up to 7 and 13 using board
	    // 6. So id 9 yields worldboard_2.
	    switch (worldID) {
		case 1:
			resourceID = R.drawable.worldboard_intro;
			break;

    		case 2:
    		case 8:
    			resourceID = R.drawable.worldboard_1;			
    			break;
    		case 3:
    		case 9:
    			resourceID = R.drawable.worldboard_2;
    			break;
    		case 4:
    		case 10:
    			resourceID = R.drawable.worldboard_3;
    			break;
    		case 5:
    		case 11:
    			resourceID = R.drawable.worldboard_4;
    			break;
    		case 6:
    		case 12:
    			resourceID = R.drawable.worldboard_5;
    			break;
    		case 7:
    		case 13:
    			resourceID = R.drawable.worldboard_6;
    			break;
			
			default:
				resourceID = 0;
				break;
		}
	    
	    return resourceID;
	}
	
	/**
	 * Returns the incomplete-description string for ids 1 to 13. The default branch leaves the
	 * initial 0 in place, so any other id returns 0.
	 */
	public static int getWorldIncompleteDescriptionResourceId(int worldID) {
		int resourceID = 0;
		
	    switch (worldID) {
		    case 1:
			resourceID = R.string.world_intro_incomplete;
			break;

    		case 2:
    			resourceID = R.string.world_1_incomplete;		
    			break;
    		case 3:
    			resourceID = R.string.world_2_incomplete;
    			break;
    		case 4:
    			resourceID = R.string.world_3_incomplete;
    			break;
    		case 5:
    			resourceID = R.string.world_4_incomplete;
    			break;
    		case 6:
    			resourceID = R.string.world_5_incomplete;
    			break;
    		case 7:
    			resourceID = R.string.world_6_incomplete;
				break;
    		case 8:
    			resourceID = R.string.world_7_incomplete;
    			break;
    		case 9:
    			resourceID = R.string.world_8_incomplete;
    			break;
    		case 10:
    			resourceID = R.string.world_9_incomplete;
    			break;
    		case 11:
    			resourceID = R.string.world_10_incomplete;
    			break;
    		case 12:
    			resourceID = R.string.world_11_incomplete;
    			break;
    		case 13:
    			resourceID = R.string.world_12_incomplete;
    			break;
			
			default:
				break;
		}
	    
	    return resourceID;
	}	
	
	/**
	 * Follows the same id mapping as the incomplete lookup, but with the complete strings; it
	 * returns 0 for ids outside 1 to 13.
	 */
	public static int getWorldCompleteDescriptionResourceId(int worldID) {
		int resourceID = 0;
		
	    switch (worldID) {
		    case 1:
			resourceID = R.string.world_intro_complete;
			break;

    		case 2:
    			resourceID = R.string.world_1_complete;		
    			break;
    		case 3:
    			resourceID = R.string.world_2_complete;
    			break;
    		case 4:
    			resourceID = R.string.world_3_complete;
    			break;
    		case 5:
    			resourceID = R.string.world_4_complete;
    			break;
    		case 6:
    			resourceID = R.string.world_5_complete;
    			break;
    		case 7:
    			resourceID = R.string.world_6_complete;
    			break;
    		case 8:
    			resourceID = R.string.world_7_complete;
    			break;
    		case 9:
    			resourceID = R.string.world_8_complete;
    			break;
    		case 10:
    			resourceID = R.string.world_9_complete;
    			break;
    		case 11:
    			resourceID = R.string.world_10_complete;
    			break;
    		case 12:
    			resourceID = R.string.world_11_complete;
    			break;
    		case 13:
    			resourceID = R.string.world_12_complete;
    			break;
			
			default:
				break;
		}
	    
	    return resourceID;
	}	
	
	/**
	 * Gives the cage size limit: 2, 3, 4, 3, 4, 5 for ids 2 to 7, repeated for 8 to 13. Id 1 and
	 * every unrecognised id, including 0 and negatives, also get 2.
	 */
	public static int getMaxCageSize(int worldId) {
		switch (worldId) {
	    case 1:
	        return 2;
	    case 2:
	        return 2;
	    case 3:
	        return 3;
	        
	    case 4:
	    	return 4;
	    case 5:
	    	return 3;
	    case 6:
	    	return 4;
	    case 7:
	    	return 5;
	    case 8:
	    	return 2;
	    case 9:
	    	return 3;
	    case 10:
	    	return 4;
	    case 11:
	    	return 3;
	    case 12:
	    	return 4;
	    case 13:
	    	return 5;
	    default:
	    	return 2;
		}
	}
	
	/**
	 * Ids 5 to 7 and 11 to 13 use a puzzle size of 5; every other id, including unrecognised ones,
	 * uses 4.
	 */
	public static int getPuzzleSize(int worldId) {
		switch (worldId) {
	    case 5:
	    case 6:
	    case 7:
	    case 11:
	    case 12:
	    case 13:
	        return 5;	        	        
	    default:
	    	return 4;
		}
	}	
	
	public static int getOneRatingStarsValue(int worldID) {
		// Ids 2 and 8 keep this initial value through their empty branch. Id 1 is not listed, so
		// it reaches the default and gets 0, even though it has its own name and board.
		int resourceID = R.string.one_world_one_stars_range;
		
	    // Example: id 10 shares the branch with 4 and resolves to three_world_one_stars_range.
	    switch (worldID) {
    		case 2:
    		case 8:
    			break;
    		case 3:
    		case 9:
    			resourceID = R.string.two_world_one_stars_range;
    			break;
    		case 4:
    		case 10:
    			resourceID = R.string.three_world_one_stars_range;
    			break;
    		case 5:
    		case 11:
    			resourceID = R.string.four_world_one_stars_range;
    			break;
    		case 6:
    		case 12:
    			resourceID = R.string.five_world_one_stars_range;
    			break;
    		case 7:
    		case 13:
    			resourceID = R.string.six_world_one_stars_range;
    			break;
			
			default:
				resourceID = 0;
				break;
		}
	    
	    return resourceID;
	}
	
	/**
	 * Uses the same id grouping as getOneRatingStarsValue but picks the two-star range strings; id
	 * 1 and anything outside 2 to 13 return 0.
	 */
	public static int getTwoRatingStarsValue(int worldID) {
		int resourceID = R.string.one_world_two_stars_range;
		
	    switch (worldID) {
    		case 2:
    		case 8:
    			break;
    		case 3:
    		case 9:
    			resourceID = R.string.two_world_two_stars_range;
    			break;
    		case 4:
    		case 10:
    			resourceID = R.string.three_world_two_stars_range;
    			break;
    		case 5:
    		case 11:
    			resourceID = R.string.four_world_two_stars_range;
    			break;
    		case 6:
    		case 12:
    			resourceID = R.string.five_world_two_stars_range;
    			break;
    		case 7:
    		case 13:
    			resourceID = R.string.six_world_two_stars_range;
    			break;
			
			default:
				resourceID = 0;
				break;
		}
	    
	    return resourceID;
	}
	
	/**
	 * Same grouping again for the three-star range strings, with 0 for id 1 and for ids outside 2
	 * to 13.
	 */
	public static int getThreeRatingStarsValue(int worldID) {
		int resourceID = R.string.one_world_three_stars_range;
		
	    switch (worldID) {
    		case 2:
    		case 8:
    			break;
    		case 3:
    		case 9:
    			resourceID = R.string.two_world_three_stars_range;
    			break;
    		case 4:
    		case 10:
    			resourceID = R.string.three_world_three_stars_range;
    			break;
    		case 5:
    		case 11:
    			resourceID = R.string.four_world_three_stars_range;
    			break;
    		case 6:
    		case 12:
    			resourceID = R.string.five_world_three_stars_range;
    			break;
    		case 7:
    		case 13:
    			resourceID = R.string.six_world_three_stars_range;
    			break;
			
			default:
				resourceID = 0;
				break;
		}
	    
	    return resourceID;
	}
	
	private int id;
	private int nameResourceID;
	private int boardResourceID;
	private int incompleteDescriptionResourceID;
	private int completeDescriptionResourceID;
	
	/**
	 * The first constructor starts both the best time and the best score at 0; the other two
	 * constructors take them as arguments.
	 */
	private float bestTimeInSeconds;
	private long bestScore;
	/**
	 * Keyed by AlchemyElement identifier, with the quantity held for this world as the value.
	 */
	private Map<Integer, Integer> alchemyElements;	

	
	/**
	 * Starts a world with no best time or score and an empty HashMap for its element quantities.
	 */
	public World(int id, int nameResourceID, int boardResourceID,
			int incompleteDescriptionResourceID,
			int completeDescriptionResourceID) {
		super();
		this.id = id;
		this.nameResourceID = nameResourceID;
		this.boardResourceID = boardResourceID;
		this.incompleteDescriptionResourceID = incompleteDescriptionResourceID;
		this.completeDescriptionResourceID = completeDescriptionResourceID;
		
		this.bestTimeInSeconds = 0;
		this.bestScore = 0;
		this.alchemyElements = new HashMap<Integer, Integer>();
	}

	/**
	 * Stores the caller's map reference, so a change made to that map from either side is seen by
	 * both.
	 */
	public World(int id, int nameResourceID, int boardResourceID,
			int incompleteDescriptionResourceID,
			int completeDescriptionResourceID, float bestTimeInSeconds,
			long bestScore, Map<Integer, Integer> alchemyElements) {
		super();
		this.id = id;
		this.nameResourceID = nameResourceID;
		this.boardResourceID = boardResourceID;
		this.incompleteDescriptionResourceID = incompleteDescriptionResourceID;
		this.completeDescriptionResourceID = completeDescriptionResourceID;		
		this.bestTimeInSeconds = bestTimeInSeconds;
		this.bestScore = bestScore;
		this.alchemyElements = alchemyElements;
	}	

	/**
	 * The four resource ids are not assigned here and keep Java's default of 0, so
	 * getNameResourceID and the other resource getters return 0 until their setters run.
	 */
	public World(int id, float bestTimeInSeconds, long bestScore,
			Map<Integer, Integer> alchemyElements) {
		this.id = id;
		this.bestTimeInSeconds = bestTimeInSeconds;
		this.bestScore = bestScore;
		this.alchemyElements = alchemyElements;
	}

	/**
	 * @return the id
	 */
	public int getID() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setID(int id) {
		this.id = id;
	}
	
	public int getNameResourceID() {
		return nameResourceID;
	}

	public void setNameResourceID(int nameResourceID) {
		this.nameResourceID = nameResourceID;
	}

	public int getBoardResourceID() {
		return boardResourceID;
	}

	public void setBoardResourceID(int boardResourceID) {
		this.boardResourceID = boardResourceID;
	}	
	
	public int getIncompleteDescriptionResourceID() {
		return incompleteDescriptionResourceID;
	}

	public void setIncompleteDescriptionResourceID(
			int incompleteDescriptionResourceID) {
		this.incompleteDescriptionResourceID = incompleteDescriptionResourceID;
	}	
	
	public int getCompleteDescriptionResourceID() {
		return completeDescriptionResourceID;
	}

	public void setCompleteDescriptionResourceID(int completeDescriptionResourceID) {
		this.completeDescriptionResourceID = completeDescriptionResourceID;
	}
	
	/**
	 * @return the bestTimeInSeconds
	 */
	public float getBestTimeInSeconds() {
		return bestTimeInSeconds;
	}

	/**
	 * @param bestTimeInSeconds the bestTimeInSeconds to set
	 */
	public void setBestTimeInSeconds(float bestTimeInSeconds) {
		this.bestTimeInSeconds = bestTimeInSeconds;
	}

	/**
	 * @return the bestScore
	 */
	public long getBestScore() {
		return bestScore;
	}

	/**
	 * @param bestScore the bestScore to set
	 */
	public void setBestScore(long bestScore) {
		this.bestScore = bestScore;
	}

	/**
	 * @return the alchemyElements
	 */
	public Map<Integer, Integer> getAlchemyElements() {
		return alchemyElements;
	}

	/**
	 * @param alchemyElements the alchemyElements to set
	 */
	public void setAlchemyElements(Map<Integer, Integer> alchemyElements) {
		this.alchemyElements = alchemyElements;
	}
	
	/**
	 * Looks up the element's identifier in the map and returns 0 when there is no entry; for
	 * example, a world whose map lacks the element reports 0. The map itself must be non-null,
	 * which the first constructor guarantees.
	 */
	public int getAlchemyElementQuantity(AlchemyElement alchemyElement) {
		Integer quantity = this.alchemyElements.get(alchemyElement.getIdentifier());
		if (quantity == null) {
			return 0;
		}
		return quantity.intValue();
	}			
}
