package com.obnomex.mobile.alchemy.persistence.game;

import com.obnomex.mobile.alchemy.persistence.Dao;

/**
 * Data Access Object for games completed.
 * <br />
 * <i>Common interface for Data Access Objects for games completed</i>
 * 
 * <p>
 * This interface is implemented by SQLiteCompletedGameDao to retrieve or increment the
 * statistics regarding the number of games completed in the application.
 * </p>
 *
 * <p><i>The implementation of this interface must use SQLite as the database management 
 * system.</i></p>
 * 
 * @see Dao
 * @see SQLiteCompletedGameDao
 */
public interface CompletedGameDao extends Dao {
	
	/**
	 * Raising DATABASE_VERSION makes CompletedGameDaoHelper.onUpgrade drop the table, which resets
	 * the count.
	 */
	int DATABASE_VERSION = 1;
	String DATABASE_NAME = "completed_games.db";
	String DATABASE_TABLE = "CompletedGames";
	String COMPLETED_GAMES_COLUMN_NAME = "completed_games";
	/**
	 * Index 0 is valid because the queries select only this column.
	 */
	int COMPLETED_GAMES_COLUMN_INDEX = 0;

	/**
	 * Will increment the number of completed games.
	 *
	 * @return boolean true if incremented, or false otherwise.
	 */
	boolean incrementCompletedGames();
	
	/**
	 * Will remove the completed games.
	 *
	 * @return boolean true if removed, or false otherwise.
	 */
	boolean removeCompletedGames();
	
	/**
	 * Retrieves the number of games completed.
	 *
	 * @return long with the completed games, or 0 otherwise
	 */
	long getCompletedGames();
}
