package com.obnomex.mobile.alchemy.persistence.game;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.inject.Inject;

/**
 * SQLite implementation to a Data Access Object.
 * <br />
 * <i>SQLite implementation to a Data Access Object</i>
 * 
 * @see CompletedGameDao
 */
public class CompletedGameDaoHelper extends SQLiteOpenHelper {	

	/**
	 * Older Android releases limit log tags to 23 characters. The overridable truncateTAG cuts the
	 * runtime class name to that length.
	 */
	private final String TAG = truncateTAG();

	protected static final String TABLE_DROP = 
	"DROP TABLE IF EXISTS " + CompletedGameDao.DATABASE_TABLE;

	/**
	 * There is no key, because the table holds a single counter row. SQLiteCompletedGameDao keeps
	 * it single by inserting only when the table is empty. SQLite gives the declared type LONG
	 * numeric affinity, so whole counts are stored as integers.
	 */
	protected static final String TABLE_CREATE = 
	"CREATE TABLE " + CompletedGameDao.DATABASE_TABLE + " (" +
		CompletedGameDao.COMPLETED_GAMES_COLUMN_NAME + " LONG" +
	")";
	
		
	@Inject
	public CompletedGameDaoHelper(Context context) {
		super(context, CompletedGameDao.DATABASE_NAME, null, CompletedGameDao.DATABASE_VERSION);
	}

	/**
	 * Creates the Database, in case it does not exists.
	 * 
	 * @param completedGamesDatabase to be created.
	 */
	@Override
	public void onCreate(SQLiteDatabase completedGamesDatabase) {
		// The drop runs before the create so that onUpgrade can reuse this method. Errors are logged
		// and rethrown, so the version is not stored and creation is tried again on the next open.
		try {
			Log.i(TAG, "Dropping table.");
			completedGamesDatabase.execSQL(TABLE_DROP);
			Log.i(TAG, "Creating table.");
			completedGamesDatabase.execSQL(TABLE_CREATE);
		} catch (SQLiteException driverException) {
			Log.e(TAG, "Could not create the database.", driverException);
			throw driverException;
		}
	}

	/**
	 * Upgrades the database.
	 * <i>Deletes tables from a previous version of the database and create 
	 * again the tables based on the new version of the database.</i>
	 * 
	 *  @param completedGamesDatabase to be upgraded.
	 *  @param oldVersion the old version's number of the database.
	 *  @param newVersion the new version's number to upgrade the database.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase completedGamesDatabase, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading from version " + oldVersion + " to " +
			newVersion + ", which will destroy all old data.");
		// Any version change resets the completed count to zero.
		onCreate(completedGamesDatabase);
	}

	protected String truncateTAG() {
		final int MAX_LENGTH_TAG = 23;
		String tag = this.getClass().getSimpleName();
		return (tag.length() > MAX_LENGTH_TAG) ? tag.substring(0, MAX_LENGTH_TAG) : tag;
	}
	
}
