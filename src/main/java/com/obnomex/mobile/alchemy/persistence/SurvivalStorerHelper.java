package com.obnomex.mobile.alchemy.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Manages the database setup.
 * 
 */
public class SurvivalStorerHelper extends SQLiteOpenHelper {

	private static final String TAG = "SurvivalStorerHelper";

	/**
	 * The SQL statement to drop the Survival's table.
	 */
	private static final String TABLE_DROP = "DROP TABLE IF EXISTS Survival";

	/**
	 * The SQL statement to create the Survival's table.
	 */
	private static final String TABLE_CREATE = "CREATE TABLE Survival (completed_puzzles LONG, puzzle_size LONG) ";
	
	/**
	 * Version 1 tables had no puzzle_size column. Adding it gives existing rows 0, and the next
	 * statement then changes it.
	 */
	private static final String UPGRADE_VERSION_2 = "ALTER TABLE Survival ADD COLUMN puzzle_size LONG DEFAULT 0";

	/**
	 * Every record kept from version 1 is treated as size 4 from here on.
	 */
	private static final String UPDATE_VERSION_2 = "UPDATE Survival SET puzzle_size = 4";

	public SurvivalStorerHelper(Context context) {
		// Raising SurvivalStorer.DATABASE_VERSION needs a matching branch in onUpgrade, or the
		// schema is left unchanged.
		super(context, SurvivalStorer.DATABASE_NAME, null, SurvivalStorer.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase createdDatabase) {
		try {

			Log.i(TAG, "Dropping table.");
			// The drop runs first so the create cannot fail on an existing table. Errors are logged
			// and rethrown.
			createdDatabase.execSQL(TABLE_DROP);

			Log.i(TAG, "Creating table.");
			createdDatabase.execSQL(TABLE_CREATE);
			
		} catch (SQLiteException e) {
			Log.e(TAG, "Could not create the database.", e);
			throw e;
		}
	}

	/**
	 * Upgrades the database from version 1 to 2 by adding the puzzle size
	 * column, setting it to 4 for the existing records.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading from version " + oldVersion + " to " + newVersion);
		// Only the step from 1 to 2 is handled. Any other pair of versions leaves the table as it
		// is.
		if (oldVersion == 1 && newVersion == 2) {
			db.execSQL(UPGRADE_VERSION_2);
			db.execSQL(UPDATE_VERSION_2);
		}
	}

}
