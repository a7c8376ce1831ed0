/*
 * Creates the world database through the Android open helper, using a table whose id is the
 * primary key. Logs go under a tag derived from the runtime class name.
 */
package com.obnomex.mobile.alchemy.persistence.world;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.inject.Inject;

public class WorldDaoHelper extends SQLiteOpenHelper {

    /**
     * An instance field set from truncateTAG, so a subclass logs under its own simple name.
     */
    private String TAG = truncateTAG();

    /**
     * INTEGER PRIMARY KEY makes a second insert of the same id fail, which is how complementWorld
     * switches to its update path.
     */
    protected static final String TABLE_CREATE = "CREATE TABLE " + WorldDao.DATABASE_TABLE
            + " (" + WorldDao.ID_COLUMN_NAME + " INTEGER PRIMARY KEY, " + WorldDao.BEST_TIME_COLUMN_NAME + " LONG, "
            + WorldDao.BEST_SCORE_COLUMN_NAME + " LONG)";

    protected static final String TABLE_DROP = "DROP TABLE IF EXISTS "
            + WorldDao.DATABASE_TABLE;

    @Inject
    public WorldDaoHelper(Context context) {
        super(context, WorldDao.DATABASE_NAME, null, WorldDao.DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase database) {

        try {

            Log.i(TAG, "Dropping table.");

            database.execSQL(TABLE_DROP);

            Log.i(TAG, "Creating table.");

            database.execSQL(TABLE_CREATE);

        } 
        catch (SQLiteException e) {
            Log.e(TAG, "Could not create the database.", e);
            throw e;
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading from version " + oldVersion + " to " +
                    newVersion + ", which will destroy all old data.");
        
        // Going back through onCreate drops the table, so every stored best time and score is lost
        // whenever the version increases.
        onCreate(db);
    }
    
    // Log tags are limited to 23 characters
    protected String truncateTAG(){
        String name = this.getClass().getSimpleName();
        
        // E.g. a 30-character class name is cut to its first 23 characters, while WorldDaoHelper,
        // at 14, is returned unchanged.
        if( name.length() > 23 )
            return name.substring(0, 23);
        
        return name;
    }
}
