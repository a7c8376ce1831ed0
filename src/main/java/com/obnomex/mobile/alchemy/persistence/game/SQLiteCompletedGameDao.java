package com.obnomex.mobile.alchemy.persistence.game;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.persistence.DaoSupport;

/**
 * Implementation of Data Access Object for completed games, using SQLite  database system.
 * <br />
 * <i>Implementation of Data Access Object for completed games, using SQLite  database system</i>
 * 
 * <p>
 * This class is the implementation of CompletedGameDao interface, it stores and retrieves
 * the completed games of the application information from the SQLite Database.
 * </p>
 * 
 * @see CompletedGameDao
 * @see DaoSupport
 */
public class SQLiteCompletedGameDao extends DaoSupport implements CompletedGameDao {

	/**
	 * The tag is the runtime class name, cut to 23 characters for Android logging.
	 */
	private final String TAG = truncateTAG();
	
	/**
	 * Constructor of SQLiteCompletedGameDao
	 * 
	 * @param context The related Context to the SQLiteCompletedGameDao.
	 * @param database The database where the data will be stored.
	 */
	@Inject
	public SQLiteCompletedGameDao(Context context, CompletedGameDaoHelper database) {
		super(context, database);     
	}

	/**
	 * Will increment the number of games completed
	 * <i>persists the answer in an existing SQLite database</i>.
	 * 
	 * @return boolean true if incremented, or false otherwise.
	 */
	@Override
	public synchronized boolean incrementCompletedGames() {
		boolean result = false;
		SQLiteDatabase database = null;
		
		try {
			database = getDatabase();
			// The emptiness check and the update or insert share one transaction, and the method
			// is synchronized. Together these keep one instance from inserting a second counter
			// row.
			database.beginTransaction();
			
			Cursor cursor = database.query(true, 
				DATABASE_TABLE, 
				new String[] { COMPLETED_GAMES_COLUMN_NAME }, 
				null, null,
				null, null, null, null);
						
			// When a row exists, the UPDATE adds 1 to the stored count, so 4 becomes 5. When the
			// table is empty, the first call stores 1.
			if (cursor.getCount() > 0) {
				String updatePuzzlesCompletedCommand = String.format(
					"UPDATE %s SET %s = %s + 1", 
					DATABASE_TABLE, 
					COMPLETED_GAMES_COLUMN_NAME, 
					COMPLETED_GAMES_COLUMN_NAME);
				
				Log.i(TAG, "Executing update games completed: " + updatePuzzlesCompletedCommand);
				
				database.execSQL(updatePuzzlesCompletedCommand);
			}
			else {
				ContentValues cv = new ContentValues();
				cv.put(COMPLETED_GAMES_COLUMN_NAME, 1);
				result = database.insertOrThrow(DATABASE_TABLE, null, cv) > 0;
				Log.i(TAG, "Inserted new number of games completed.");
			}
			
			cursor.close();		
			
			Log.i(TAG, "Completed games incremented in SQLite.");
			// The method reports true whenever no exception occurred. The insert's return value
			// does not decide the outcome.
			result = true;
			database.setTransactionSuccessful();
		}
		catch (Exception exception) {
			Log.e(TAG, "Could not increment the completed games in SQLite.", exception);
		}
		finally {
			if (database != null) {
				database.endTransaction();
			}
		}
		
		return result;		
	}

	/**
	 * Removes the completed games
	 * <i>deletes the completed games' row from SQLite</i>.
	 *
	 * @return boolean true if removed, or false otherwise.
	 */
	@Override
	public synchronized boolean removeCompletedGames() {
		boolean result = false;
		SQLiteDatabase database = null;
		          
		try {
			database = getDatabase();
			database.beginTransaction();

			// Deleting the row resets the count. getCompletedGames then returns 0, and the next
			// increment stores 1.
			database.delete(DATABASE_TABLE, null, null);
			
			Log.i(TAG, "Survival mode's statistics removed from SQLite.");
			result = true;
			
			database.setTransactionSuccessful();
		}
		catch (Exception exception) {
			Log.e(TAG, "Could not remove the survival mode's statistics from SQLite.", exception);
		}
		finally {
			if (database != null) {
				database.endTransaction();
			}
		}
		
		return result;
	}

	/**
	 * Retrieves the number of games completed
	 * <i>table CompletedGames in SQLite database</i>.
	 * @return long with the completed games, or 0 otherwise
	 */
	@Override
	public synchronized long getCompletedGames() {
		// The method returns 0 both when no row exists and when the query fails, so callers cannot
		// tell these cases apart.
		long result = 0;
		
		try {		
			SQLiteDatabase database = getDatabase();
		
			Cursor cursor = database.query(true, 
				DATABASE_TABLE, 
				new String[] {
					COMPLETED_GAMES_COLUMN_NAME
				},
				null,
				null,
				null, null, null, null);
						
			// The table is kept to one row, so only the first row is read.
			if (cursor.getCount() > 0) {			
				cursor.moveToFirst();
				result = cursor.getLong(COMPLETED_GAMES_COLUMN_INDEX);
			}
			
			cursor.close();	
			
			Log.i(TAG, "Completed games retrieved from SQLite.");			
		} catch (Exception exception) {
			Log.e(TAG, "Could not retrieve the completed games from SQLite.", exception);
		}
		
		return result;
	}
	
	/**
	 * Gets the subString of the Class to include as a tag for logs
	 * 
	 * @return the name of the class
	 */
	protected String truncateTAG() {
		final int MAX_LENGTH_TAG = 23;
		String tag = this.getClass().getSimpleName();
		return (tag.length() > MAX_LENGTH_TAG) ? tag.substring(0, MAX_LENGTH_TAG) : tag;
	}
}
