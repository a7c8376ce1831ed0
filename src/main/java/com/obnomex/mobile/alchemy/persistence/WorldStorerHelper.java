/*
 * Opens the world.db SQLite file for WorldStorer, using its name and version constants, and holds
 * the World table's schema. Creation drops any existing table, then creates id as the integer
 * primary key together with best_time and best_score columns. An upgrade just reruns creation, so
 * the stored rows are lost.
 */
package com.obnomex.mobile.alchemy.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class WorldStorerHelper extends SQLiteOpenHelper {

    /**
     * The id primary key is what makes WorldStorer's insertOrThrow fail for an existing world, so
     * that it falls back to its updates.
     */
    protected static final String TABLE_CREATE  = "CREATE TABLE World (id INTEGER PRIMARY KEY, best_time LONG, best_score LONG)";
    protected static final String TABLE_DROP    = "DROP TABLE IF EXISTS World";
    /**
     * Set by truncateTAG during field initialization, from the simple name of the runtime class.
     */
    private String                TAG           = truncateTAG();

    public WorldStorerHelper(Context context) {
        super(context, WorldStorer.DATABASE_NAME, null, WorldStorer.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try {
            Log.i(TAG, "Dropping table.");
            // The drop comes first so that onUpgrade can reuse this method to rebuild from
            // scratch. SQL errors are logged and rethrown.
            database.execSQL(TABLE_DROP);

            Log.i(TAG, "Creating table.");
            database.execSQL(TABLE_CREATE);

        } catch (SQLiteException sqle) {
            Log.e(TAG, "Could not create the database.", sqle);
            throw sqle;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG,
                "Upgrading from version " + oldVersion + " to " + newVersion
                        + ", which will destroy all old data.");
        onCreate(db);
    }

    /**
     * Shortens the TAG in case class name is bigger than 23 characters.
     */
    protected String truncateTAG() {
        String TAG = this.getClass().getSimpleName();
        // Android limits log tags to 23 characters on older platform versions. WorldStorerHelper
        // has 17 characters, so it is kept whole.
        if (TAG.length() > 23) {
            TAG = TAG.substring(0, 23);
        }
        return TAG;
    }
}
