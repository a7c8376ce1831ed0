package com.obnomex.mobile.alchemy.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the database interactions to change/retrieve the Survival Mode's
 * statistics to/from the persistence layer.
 * 
 */
public class SurvivalStorer {

	private static final String TAG = "SurvivalStorer";

	/**
	 * The database version.
	 */
	protected static final int DATABASE_VERSION = 2;

	/**
	 * The database table name.
	 */
	protected static final String DATABASE_TABLE = "Survival";

	/**
	 * The database name.
	 */
	protected static final String DATABASE_NAME = "survival.db";

	/**
	 * The number of puzzles completed column's name.
	 */
	public static final String COMPLETED_PUZZLES_COLUMN_NAME = "completed_puzzles";

	/**
	 * The number of puzzles completed column's index.
	 */
	public static final int COMPLETED_PUZZLES_COLUMN_INDEX = 0;

	/**
	 * The puzzle size column's name.
	 */
	public static final String PUZZLE_SIZE_COLUMN_NAME = "puzzle_size";

	/**
	 * The puzzle size column's index.
	 */
	public static final int PUZZLE_SIZE_COLUMN_INDEX = 1;

	protected Context context;
	protected SQLiteOpenHelper survivalStorerHelper;
	protected SQLiteDatabase survivalDatabase;

	/**
	 * The helper is built once here, but the database itself is opened at the start of each method
	 * and closed again at its end.
	 */
	public SurvivalStorer(Context context) {
		this.context = context;
		survivalStorerHelper = new SurvivalStorerHelper(context);
	}

	/**
	 * Updates the statistics of a Survival instance in the database.
	 *
	 * @param puzzlesCompleted the number of puzzles completed using a Survival
	 * instance.
	 * @param puzzleSize the size of the puzzles completed.
	 * @return {@code true} if the statistics were updated successfully.
	 */
	public boolean updateSurvivalStatistics(long puzzlesCompleted, int puzzleSize) {
		boolean result = false;

		try {
			
			// The field is reassigned on every call, so each method works on the handle it just
			// opened.
			survivalDatabase = survivalStorerHelper.getWritableDatabase();

			survivalDatabase.beginTransaction();

			// First, check if the player has stored a record of the number of puzzles he completed, so
			// that we'll be able to check if we update or insert.
			Cursor c = survivalDatabase.query(true, DATABASE_TABLE, new String[] {
					COMPLETED_PUZZLES_COLUMN_NAME, PUZZLE_SIZE_COLUMN_NAME }, null,
					null, null, null, null, null);
			
			// A row is updated only when one with the same puzzle size already exists. Otherwise a
			// new row is inserted.
			boolean insert = true;
			if (c.getCount() > 0) {
				
				// The scan does not stop at the first match. Any number of rows with the same size
				// still gives insert == false.
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
					int currentPuzzleSize = c.getInt(PUZZLE_SIZE_COLUMN_INDEX);
					if (currentPuzzleSize == puzzleSize){
						insert = false;
					}
				}
			}
			c.close();

			/*
			 * If there is no record for this puzzle size yet, we have to
			 * insert it; otherwise, we must update it.
			 */
			if (insert) {
				
				// Prepare the values to insert.
				ContentValues newSurvivalValues = new ContentValues();
				newSurvivalValues.put(COMPLETED_PUZZLES_COLUMN_NAME,
						Long.valueOf(puzzlesCompleted));
				newSurvivalValues.put(PUZZLE_SIZE_COLUMN_NAME, Integer.valueOf(puzzleSize));

				if (survivalDatabase.insertOrThrow(DATABASE_TABLE, null, newSurvivalValues) > 0)
					result = true;

				Log.i(TAG, "Inserted new number of puzzles completed.");

			} else {

				// Only a higher number of completed puzzles replaces the stored one.
				final String updatePuzzlesCompletedCommand = String.format("UPDATE %s SET %s = %s, %s = %s WHERE %s < %s AND %s = %s",
						DATABASE_TABLE, COMPLETED_PUZZLES_COLUMN_NAME, Long.valueOf(puzzlesCompleted),
						PUZZLE_SIZE_COLUMN_NAME, Integer.valueOf(puzzleSize),
						COMPLETED_PUZZLES_COLUMN_NAME, puzzlesCompleted, PUZZLE_SIZE_COLUMN_NAME, puzzleSize);
				// The WHERE clause only replaces a lower stored count. For example, stored 5 and
				// new 7 gives 7, while stored 5 and new 3 leaves 5.
				Log.i(TAG, "Executing update puzzles completed: " + updatePuzzlesCompletedCommand);
				survivalDatabase.execSQL(updatePuzzlesCompletedCommand);

			}

			// This path returns true even when the UPDATE changed no row because the stored count
			// was already higher.
			result = true;
			Log.i(TAG, "Survival mode's statistics' complement inserted in SQLite.");

			// This is reached only if nothing above threw. Otherwise endTransaction in finally
			// rolls back the insert or update.
			survivalDatabase.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e(TAG, "Could not insert the survival mode's statistics' complement in SQLite.", e);
		} finally {
			if (survivalDatabase != null && survivalDatabase.isOpen()) {
				if (survivalDatabase.inTransaction())
					survivalDatabase.endTransaction();
				survivalDatabase.close();
			}
		}

		return result;
	}

	/**
	 * Deletes all the information about the Survival Mode's statistics.
	 * 
	 * @return {@code true} if the statistics were deleted successfully.
	 */
	public boolean removeSurvivalStatistics() {
		boolean result = false;

		try {

			survivalDatabase = survivalStorerHelper.getWritableDatabase();

			survivalDatabase.beginTransaction();

			survivalDatabase.delete(DATABASE_TABLE, null, null);
			Log.i(TAG, "Survival mode's statistics removed from SQLite.");
			result = true;

			survivalDatabase.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e(TAG, "Could not remove the survival mode's statistics from SQLite.", e);
		} finally {
			if (survivalDatabase != null && survivalDatabase.isOpen()) {
				if (survivalDatabase.inTransaction())
					survivalDatabase.endTransaction();
				survivalDatabase.close();
			}
		}

		return result;
	}

	/**
	 * Gets the number of completed puzzles for each stored puzzle size.
	 * 
	 * @return the number of completed puzzles, keyed by puzzle size.
	 */
	public Map<Integer, Long> getSurvivalStatistics() {
		// The map is returned even when reading fails, so callers get an empty or partly filled
		// map, never null.
		Map<Integer, Long> map = new HashMap<Integer, Long>();
		
		try {

			// The query is DISTINCT with no filter, so every stored size is read. An empty table
			// gives an empty map.
			survivalDatabase = survivalStorerHelper.getReadableDatabase();

			Cursor c = survivalDatabase.query(true, DATABASE_TABLE, new String[] {
					COMPLETED_PUZZLES_COLUMN_NAME, PUZZLE_SIZE_COLUMN_NAME }, null,
					null, null, null, null, null);

			if (c.getCount() > 0) {
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
					// The column indices follow the projection order: completed_puzzles is 0 and
					// puzzle_size is 1. Changing the array means changing the index constants too.
					// A later row with the same size overwrites an earlier one in the map.
					map.put(c.getInt(PUZZLE_SIZE_COLUMN_INDEX), c.getLong(COMPLETED_PUZZLES_COLUMN_INDEX));
				}
			}
			c.close();

			Log.i(TAG, "Survival mode's statistics retrieved from SQLite.");

		} catch (Exception e) {
			Log.e(TAG, "Could not retrieve the survival mode's statistics from SQLite.", e);
		} finally {
			if (survivalDatabase != null)
				survivalDatabase.close();
		}

		return map;
	}

}
