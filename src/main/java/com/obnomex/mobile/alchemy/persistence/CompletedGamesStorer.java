package com.obnomex.mobile.alchemy.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Class responsible for connecting to the SQLite database and increment, 
 * remove and get the number of completed survival games.
 *
 */
public class CompletedGamesStorer {

	protected static final int DATABASE_VERSION = 1;
	protected static final String DATABASE_NAME = "completed_games.db";
	protected static final String DATABASE_TABLE = "CompletedGames";
	
	public static final String COMPLETED_GAMES_COLUMN_NAME = "completed_games";
	
	/**
	 * Index 0 is valid only because the queries here project just this one column.
	 */
	public static final int COMPLETED_GAMES_COLUMN_INDEX = 0;
	
	/**
	 * Every method opens the database, stores it in this shared field and closes it in its finally
	 * block, so one instance should not be used from two threads at once.
	 */
	private final String TAG;
	
	protected Context context;
	protected SQLiteOpenHelper gamesCompletedStorerHelper;
	protected SQLiteDatabase gamesCompletedDatabase;
	
	/**
	 * Creates an instance of the class and stores the application's context.
	 * 
	 * @param context the application context.
	 */
	public CompletedGamesStorer(Context context) {
		// Android rejects log tags longer than 23 characters on older versions. Using the runtime
		// class name lets subclasses log under their own name.
		TAG = truncateTAG();
		
		this.context = context;
		gamesCompletedStorerHelper = new CompletedGamesStorerHelper(context);
	}
	
	/**
	 * Increments the number of completed survival mode games in the SQLite database.
	 * 
	 * @return true if the completed games were incremented successfully, 
	 * false otherwise.
	 */
	public boolean incrementCompletedGames() {
		
		boolean sucess = false;
		
		try {
			// Initializing SQLite database
			gamesCompletedDatabase = gamesCompletedStorerHelper.getWritableDatabase();
			// The count check and the update or insert run in one transaction, so they act as a
			// single step on the stored count.
			gamesCompletedDatabase.beginTransaction();
			
			// Querying the database
			Cursor cursor = gamesCompletedDatabase.query(true, DATABASE_TABLE, new String[] {COMPLETED_GAMES_COLUMN_NAME}, null, null, null, null, null, null);
			
			// If values exists
			if (cursor.getCount() > 0) {
				// No WHERE clause, so every row is incremented. The table is meant to hold a
				// single counter row.
				String command = String.format("UPDATE %s SET %s = %s + 1", DATABASE_TABLE, COMPLETED_GAMES_COLUMN_NAME, COMPLETED_GAMES_COLUMN_NAME);
				Log.i(TAG, "Executing update games completed: " + command);
				
				// Updates the number of completed games
				gamesCompletedDatabase.execSQL(command);
				
				// Otherwise
			} else {
				
				// Inserts a new increased number of completed games
				ContentValues values = new ContentValues();
				values.put(COMPLETED_GAMES_COLUMN_NAME, 1);
				long number = gamesCompletedDatabase.insertOrThrow(DATABASE_TABLE, null, values);
				
				sucess = number > 0;
				Log.i(TAG, "Inserted new number of games completed.");
			}
			
			cursor.close();
			Log.i(TAG, "Completed games incremented in SQLite.");
			sucess = true;
			// Must stay the last statement of the try. An exception before it leaves the
			// transaction unmarked, and endTransaction then rolls back.
			gamesCompletedDatabase.setTransactionSuccessful();
			
			// If there is an error
		} catch (Exception ex) {
			Log.e(TAG, "Could not increment the completed games in SQLite.", ex);
			
			// Finally
		} finally {
			if (gamesCompletedDatabase != null && gamesCompletedDatabase.isOpen()) {
				if (gamesCompletedDatabase.inTransaction())
					gamesCompletedDatabase.endTransaction();
				gamesCompletedDatabase.close();
			}
		}
		
		return sucess;
	}

	/**
	 * Remove all completed games records stored in SQLite.
	 * 
	 * @return true if the records were removed successfully, 
	 * false otherwise.
	 */
	public boolean removeCompletedGames() {
		
		boolean sucess = false;
		
		try {
			// Initializing SQLite database
			gamesCompletedDatabase = gamesCompletedStorerHelper.getWritableDatabase();
			gamesCompletedDatabase.beginTransaction();
			
			// Removing all records
			gamesCompletedDatabase.delete(DATABASE_TABLE, null, null);
			
			Log.i(TAG, "Survival mode's statistics removed from SQLite.");
			sucess = true;
			gamesCompletedDatabase.setTransactionSuccessful();
			
			// If there is an error
		} catch (Exception ex) {
			Log.e(TAG, "Could not remove the survival mode's statistics from SQLite.", ex);
			
			// Finally
		} finally {
			if (gamesCompletedDatabase != null && gamesCompletedDatabase.isOpen()) {
				if (gamesCompletedDatabase.inTransaction())
					gamesCompletedDatabase.endTransaction();
				gamesCompletedDatabase.close();
			}
		}
		
		return sucess;
	}
	
	/**
	 * Retrieves the saved number of completed survival games from the SQLite database.
	 * 
	 * @return the completed games or 0 if there's nothing saved.
	 */
	public long getCompletedGames() {
		
		long puzzlesCompleted = 0;
		
		try {
			// Initializing SQLite database
			gamesCompletedDatabase = gamesCompletedStorerHelper.getReadableDatabase();
			// Read-only access, so no transaction. Any failure is logged and the method returns 0,
			// the same as an empty table.
			Cursor cursor = gamesCompletedDatabase.query(true, DATABASE_TABLE, new String[] {COMPLETED_GAMES_COLUMN_NAME}, null, null, null, null, null, null);
			
			// If a completed number exists
			if (cursor.getCount() > 0) {
				// Retrieves the first value stored
				cursor.moveToFirst();

				puzzlesCompleted = cursor.getLong(COMPLETED_GAMES_COLUMN_INDEX);
			}
			
			cursor.close();
			Log.i(TAG, "Completed games retrieved from SQLite.");
			
			// If there is an error
		} catch (Exception ex) {
			Log.e(TAG, "Could not retrieve the completed games from SQLite.", ex);
			
			// Finally
		} finally {
			if (gamesCompletedDatabase != null)
				gamesCompletedDatabase.close();
		}
		
		return puzzlesCompleted;
	}
	
	protected String truncateTAG() {
		String tag = this.getClass().getSimpleName();
		final int MAX_TAG_LENGTH = 23;
		
		if (tag.length() > MAX_TAG_LENGTH) {
			tag = tag.substring(0, MAX_TAG_LENGTH);
		}
		
		return tag;
	}
}
