package com.obnomex.mobile.alchemy.persistence.element;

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
 * @see ElementDao
 */
public class ElementDaoHelper extends SQLiteOpenHelper {	
	
	protected static final String TABLE_DROP = 	
	"DROP TABLE IF EXISTS " + ElementDao.DATABASE_TABLE;
	
	/**
	 * The composite key (id, world_id) allows one row per element per world. A second insert of
	 * the same pair fails, and SQLiteElementDao.addAlchemyElements relies on that failure to add
	 * to the quantity instead.
	 */
	protected static final String TABLE_CREATE =
	"CREATE TABLE " + " " + ElementDao.DATABASE_TABLE + " (" +
		ElementDao.ID_COLUMN_NAME + " INTEGER," +
		ElementDao.WORLD_ID_COLUMN_NAME + " INTEGER," +
		ElementDao.QUANTITY_COLUMN_NAME + " INTEGER," +
	"CONSTRAINT primary_key" + " " + "PRIMARY KEY (" + 
		ElementDao.ID_COLUMN_NAME + ", " +
		ElementDao.WORLD_ID_COLUMN_NAME + 
	")" +
	")";
	
	/**
	 * Older Android releases limit log tags to 23 characters. This field calls the overridable
	 * truncateTAG, so a subclass gets its own name cut to that length.
	 */
	private String TAG = truncateTAG();
	
	@Inject
	public ElementDaoHelper(Context context) {
		super(context, ElementDao.DATABASE_NAME, null, ElementDao.DATABASE_VERSION);
		
	}

	protected String truncateTAG() {
		String tag = this.getClass().getSimpleName();
		return (tag.length() > 23) ? tag.substring(0, 23) : tag;
	}
	
	/**
	 * Creates the Database, in case it does not exists.
	 * 
	 * @param database to be created.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		// The drop runs before the create so that onUpgrade can reuse this method. Errors are logged
		// and rethrown, so the version is not stored and creation is tried again on the next open.
		try {
			Log.i(TAG, "Dropping table.");
			database.execSQL(TABLE_DROP);
			Log.i(TAG, "Creating table.");
			database.execSQL(TABLE_CREATE);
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
	 *  @param database to be upgraded.
	 *  @param oldVersion the old version's number of the database.
	 *  @param newVersion the new version's number to upgrade the database.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading from version " + oldVersion + " to " +
			newVersion + ", which will destroy all old data.");
		// Any version change discards all stored elements.
		onCreate(database);
		
	}

}
