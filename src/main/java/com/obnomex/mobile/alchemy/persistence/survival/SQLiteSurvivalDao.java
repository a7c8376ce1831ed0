/*
 * Keeps survival-mode results in a SQLite table where each row holds a count of completed puzzles
 * and a puzzle size. Each writing method runs one statement inside a transaction and reports the
 * outcome as a boolean instead of throwing. The transaction is committed only when
 * setTransactionSuccessful is reached. The reader turns the rows into a map from puzzle size to
 * completed count. Update only raises the count of a row already stored for that size, so a size
 * gets its first row only through insert.
 */
package com.obnomex.mobile.alchemy.persistence.survival;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.persistence.DaoSupport;

import java.util.HashMap;
import java.util.Map;

public class SQLiteSurvivalDao extends DaoSupport implements SurvivalDao {

    private static final String TAG = "SQLiteSurvivalDao";

    @Inject
    public SQLiteSurvivalDao(Context context, SurvivalDaoHelper storerHelper) {
        super(context, storerHelper);
    }

    public synchronized boolean insertSurvivalStatistics(long puzzlesCompleted,
            int puzzleSize) {
        // Starts as null so the finally block can tell whether getDatabase returned before ending
        // a transaction.
        SQLiteDatabase databaseSurvival = null;

        try {
            databaseSurvival = getDatabase();
            databaseSurvival.beginTransaction();
            ContentValues values = new ContentValues();

            values.put(COMPLETED_PUZZLES_COLUMN_NAME, puzzlesCompleted);
            values.put(PUZZLE_SIZE_COLUMN_NAME, puzzleSize);

            // The table has no key, so each call adds a new row even when one already exists for
            // that size.
            databaseSurvival.insertOrThrow(DATABASE_TABLE, null, values);
            Log.i(TAG, "Inserted new number of puzzles completed.");
            Log.i(TAG, "Survival mode's statistics' complement inserted in SQLite.");
            
            // If this line is not reached, endTransaction in the finally block rolls the insert
            // back.
            databaseSurvival.setTransactionSuccessful();

            return true;
        } catch (Exception e) {
            Log.e(TAG,
                    "Could not insert the survival mode's statistics' complement in SQLite.", e);

            return false;
        } finally {

            if (databaseSurvival != null)
                databaseSurvival.endTransaction();
        }

    }

    public synchronized boolean updateSurvivalStatistics(long puzzlesCompleted,
            int puzzleSize) {
        SQLiteDatabase databaseSurvival = null;

        try {
            databaseSurvival = getDatabase();
            databaseSurvival.beginTransaction();
            
            // Builds UPDATE Survival SET completed_puzzles = P, puzzle_size = S WHERE
            // completed_puzzles < P AND puzzle_size = S. For a stored size-4 row with count 5, (7,
            // 4) raises it to 7, while (3, 4) matches nothing and leaves 5. The method returns
            // true in both cases, and also when no row of that size exists.
            String updatePuzzlesCompletedCommand = String.format("UPDATE %s SET %s = %s, %s = %s WHERE %s < %s AND %s = %s", 
                    DATABASE_TABLE, 
                    COMPLETED_PUZZLES_COLUMN_NAME, puzzlesCompleted,
                    PUZZLE_SIZE_COLUMN_NAME, puzzleSize,
                    COMPLETED_PUZZLES_COLUMN_NAME, puzzlesCompleted,
                    PUZZLE_SIZE_COLUMN_NAME, puzzleSize);
            
            Log.i(TAG, "Executing update puzzles completed: " + updatePuzzlesCompletedCommand);
            databaseSurvival.execSQL(updatePuzzlesCompletedCommand);
            
            Log.i(TAG, "Survival mode's statistics' complement inserted in SQLite.");
            
            databaseSurvival.setTransactionSuccessful();

            return true;
        } catch (Exception e) {
            Log.e(TAG,
                    "Could not insert the survival mode's statistics' complement in SQLite.", e);

            return false;
        } finally {

            if (databaseSurvival != null)
                databaseSurvival.endTransaction();
        }

    }

    public synchronized boolean removeSurvivalStatistics() {
        SQLiteDatabase databaseSurvival = null;
        try {
            databaseSurvival = getDatabase();
            databaseSurvival.beginTransaction();

            databaseSurvival.delete(DATABASE_TABLE, null, null);
            Log.i(TAG, "Survival mode's statistics removed from SQLite.");
            
            databaseSurvival.setTransactionSuccessful();
            
            return true;
        } catch (Exception e) {
            Log.e(TAG,
                    "Could not remove the survival mode's statistics from SQLite.", e);
            return false;
        } finally {

            if (databaseSurvival != null)
                databaseSurvival.endTransaction();
        }
    }

    public Map<Integer, Long> getSurvivalStatistics() {
        SQLiteDatabase databaseSurvival = null;
        Map<Integer, Long> survivalStatistics = new HashMap<Integer, Long>();

        Cursor cursor = null;

        try {
            databaseSurvival = getDatabase();

            // Distinct query over both columns. The projection order is what makes
            // COMPLETED_PUZZLES_COLUMN_INDEX 0 and PUZZLE_SIZE_COLUMN_INDEX 1 point at the right
            // values.
            cursor = databaseSurvival.query(true, DATABASE_TABLE,
                    new String[] { COMPLETED_PUZZLES_COLUMN_NAME, PUZZLE_SIZE_COLUMN_NAME }, null, null, null, null,
                    null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Keyed by size, so when several rows share a size the one the cursor returns
                    // last wins, e.g. rows (5, 4) then (7, 4) leave 4 mapped to 7.
                    survivalStatistics.put(cursor.getInt(PUZZLE_SIZE_COLUMN_INDEX), cursor.getLong(COMPLETED_PUZZLES_COLUMN_INDEX));
                    cursor.moveToNext();
                }
            }
            cursor.close();

            Log.i(TAG, "Survival mode's statistics retrieved from SQLite.");
        } catch (Exception e) {
            Log.e(TAG,
                    "Could not retrieve the survival mode's statistics from SQLite.", e);
        }
        // Never null: on failure the caller gets the entries read so far, possibly none.
        return survivalStatistics;
    }
}
