/*
 * Creates and migrates the survival database for the Android open helper. The helper calls
 * onCreate on a fresh file and onUpgrade when the stored version is below DATABASE_VERSION, which
 * here is 2.
 */
package com.obnomex.mobile.alchemy.persistence.survival;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.inject.Inject;

public class SurvivalDaoHelper extends SQLiteOpenHelper {

    private static final String TAG = "SurvivalStorerHelper";

    private static final String TABLE_CREATE = "CREATE TABLE " + SurvivalDao.DATABASE_TABLE
            + " (" + SurvivalDao.COMPLETED_PUZZLES_COLUMN_NAME + " LONG, " + SurvivalDao.PUZZLE_SIZE_COLUMN_NAME + " LONG) ";

    private static final String TABLE_DROP = "DROP TABLE IF EXISTS "
            + SurvivalDao.DATABASE_TABLE;

    /**
     * Version 1 rows have no size column. Adding it with default 0 and then setting every row to 4
     * files those old counts under size 4.
     */
    private static final String UPGRADE_VERSION_2 = "ALTER TABLE " + SurvivalDao.DATABASE_TABLE
        + " ADD COLUMN " + SurvivalDao.PUZZLE_SIZE_COLUMN_NAME + " LONG" + " DEFAULT 0";
    
    private static final String UPDATE_VERSION_2 = "UPDATE " + SurvivalDao.DATABASE_TABLE
        + " SET " + SurvivalDao.PUZZLE_SIZE_COLUMN_NAME + " = 4";

    @Inject
    public SurvivalDaoHelper(Context context) {
        super(context, SurvivalDao.DATABASE_NAME, null, SurvivalDao.DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase database) {

        try {

            Log.i(TAG, "Dropping table.");

            // Dropping first means a leftover table of the same name cannot make the CREATE fail.
            database.execSQL(TABLE_DROP);

            Log.i(TAG, "Creating table.");

            database.execSQL(TABLE_CREATE);

        } catch (SQLiteException e) {
            // The error is logged and rethrown, so the version is not stored and creation is
            // tried again on the next open.
            Log.e(TAG, "Could not create the database.", e);
            throw e;
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading from version " + oldVersion + " to " + newVersion);
        
        // Only the step from 1 to 2 runs these statements; any other version pair leaves the
        // schema as it is.
        if( oldVersion == 1 && newVersion == 2 ){
            db.execSQL(UPGRADE_VERSION_2);
            db.execSQL(UPDATE_VERSION_2);
        }
    }
}
