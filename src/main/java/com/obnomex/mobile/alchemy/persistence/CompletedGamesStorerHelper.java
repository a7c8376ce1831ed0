/*
 * Opens completed_games.db at the version set in CompletedGamesStorer and builds the one-column
 * table that CompletedGamesStorer reads and writes. Creation and any version change both drop and
 * recreate the table, so an upgrade resets the stored count.
 */
package com.obnomex.mobile.alchemy.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Class responsible for creating, deleting or upgrading the SQLite table.
 *
 */
public class CompletedGamesStorerHelper extends SQLiteOpenHelper {
	
	protected static final String TABLE_CREATE = 
		"CREATE TABLE " + CompletedGamesStorer.DATABASE_TABLE + " (" 
		+ CompletedGamesStorer.COMPLETED_GAMES_COLUMN_NAME + " LONG" + ")";
	
	protected static final String TABLE_DROP =  
		"DROP TABLE IF EXISTS " + CompletedGamesStorer.DATABASE_TABLE;

	private final String TAG;
	
	public CompletedGamesStorerHelper(Context context) {
		super(context, CompletedGamesStorer.DATABASE_NAME, null, CompletedGamesStorer.DATABASE_VERSION);

		TAG = truncateTAG();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			Log.i(TAG, "Dropping table.");
			db.execSQL(TABLE_DROP);
			
			Log.i(TAG, "Creating table.");
			db.execSQL(TABLE_CREATE);
			
		} catch (SQLiteException e) {
			Log.e(TAG, "Could not create the database.", e);
			// Rethrowing makes opening the database fail instead of leaving it without a table.
			throw e;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", which will destroy all old data.");
		onCreate(db);
	}
	
	/**
	 * Uses the runtime class's simple name, so a subclass gets its own tag, cut to at most 23
	 * characters.
	 */
	protected String truncateTAG() {
		String tag = this.getClass().getSimpleName();
		final int MAX_TAG_LENGTH = 23;
		
		if (tag.length() > MAX_TAG_LENGTH) {
			tag = tag.substring(0, MAX_TAG_LENGTH);
		}
		
		return tag;
	}
}
