package com.obnomex.mobile.alchemy.service.game;

import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;

import java.util.Map;

/**
 * Contract for saving and restoring the current game and for tracking completed games, spells and
 * survival records. GAME_MODE_* values are the gameMode accepted by determinateState. The MAX
 * increment picked for a new game depends on puzzle size: 4 uses 59 seconds, anything else uses
 * 120. GAME_STATE_* values run from empty through initializing to ready. readLastState may return
 * null when nothing usable is saved. updateSpells accepts negative quantities to spend spells.
 */
public interface GameManager {

	/** Default MIN increment value **/
	public static final int MIN_SECONDS_TO_INCREMENT_SECONDS_TO_SOLVE = 10;
	
	/** MAX increment value for 4x4 puzzles**/
	public static final int MAX_SECONDS_TO_INCREMENT_SECONDS_TO_SOLVE_4X4 = 59;
	
	/** MAX increment value for 5x5 puzzles**/
	public static final int MAX_SECONDS_TO_INCREMENT_SECONDS_TO_SOLVE_5X5 = 120;
	
	/** No world**/
	public static final int NO_WORLD = -1;
	
	/** time to enable spell**/
	public static final long TIME_TO_ENABLE_SPELL_IN_SECONDS = 30; 
	
	/** GameMode Story**/
	public static final int GAME_MODE_STORY = 0;
	
	/** GameMode Survival**/
	public static final int GAME_MODE_SURVIVAL = 1;
	
	/** GameMode Tutorial**/
	public static final int GAME_MODE_TUTORIAL = 2;
	
	/** Survival time to display the bonus **/
	public static final float SECONDS_TO_DISPLAY_SURVIVAL_BONUS = 2;
	
	/** Survival time to get a warn **/
	public static final int SURVIVAL_SECONDS_LEFT_TO_START_WARNING = 5;	
	
	/** Seconds decrement**/
	public static final int SECONDS_TO_SOLVE_STEP_DOWN = 5;
	
	/** Seconds to Full Alpha in Tutorial Mode**/
	public static final float SECONDS_TO_FULL_ALPHA_IN_GAME_TUTORIAL = .5f;

	/** GameState Empty **/
	public static final int GAME_STATE_EMPTY = 0;
	
	/** GameState initializing **/
	public static final int GAME_STATE_INITIALIZING = 1;
	
	/** GameState is Ready**/
	public static final int GAME_STATE_READY = 2;
	
	/**
	 * Persist the given GameState
	 * 
	 * @param state
	 *            GameState object
	 */
	public void save(GameState state);

	/**
	 * Read the last saved GameState
	 * 
	 * @return Last saved GameState object or null
	 */
	public GameState readLastState();

	/**
	 * Discard last saved GameState
	 */
	public boolean discardLastState();

	/**
	 * Restore a previous saved GameState or initialize a new one
	 * 
	 * @param world
	 *            World value
	 * @param gameMode
	 *            Game mode
	 * @param audio
	 *            Audio object
	 * @param autoTipRate
	 *            Help flag
	 * @return GameState object
	 */
	public GameState determinateState(int world, int gameMode, Audio audio, boolean autoTipRate);

	/**
	 * Interract with every process needed when a tap in the board occurs
	 */
	public void tapInBoard();

	/**
	 * Provides access to the active GameState instance
	 * 
	 * @return GameState object
	 */
	public GameState getActualGameState();

	/**
	 * Save when the player completes the challenge for a World
	 */
	public void completeGame();

	/**
	 * Provides access to the Game statistics
	 * 
	 * @return Game statistics
	 */
	public long getStatistics();

	/**
	 * Clear all game statistics
	 */
	public void resetStatistics();

	/**
	 * Starts over the current game
	 */
	public void gameStartOver();

	/**
	 * Update the best number of puzzles the player completes in Survival mode
	 * for the given puzzle size
	 * @param survivalCompleted Puzzles completed
	 * @param position Puzzle size
	 */
	public void updateSurvivalStatistics(long survivalCompleted, int position);

	/**
	 * Provides access to Survival statistics
	 * 
	 * @return Survival statistics
	 */
	public Map<Integer, Long> getSurvivalStatistics();

	/**
	 * Reset Survival statistics
	 */
	public void removeSurvivalStatistics();
	
	/**
	 * Get how many spells the player has
	 * 
	 * @return Number of spells
	 */
	public int getSpells();
	
	/**
	 * Update the amount of spells the player have
	 * @param quantity Number of spells to update (negative values are also considered)
	 */
	public void updateSpells(int quantity);
	
}
