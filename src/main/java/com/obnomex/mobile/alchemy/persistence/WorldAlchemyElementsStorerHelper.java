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
public class WorldAlchemyElementsStorerHelper extends SQLiteOpenHelper {

	private String TAG;

	/**
	 * The SQL statement to drop the WorldAlchemyElement's table.
	 */
	protected static final String TABLE_DROP = "DROP TABLE IF EXISTS WorldAlchemyElement";

	/**
	 * The SQL statement to create the WorldAlchemyElements' table.
	 */
	protected static final String TABLE_CREATE = "CREATE TABLE  WorldAlchemyElement (id INTEGER,world_id INTEGER,quantity INTEGER,CONSTRAINT primary_key PRIMARY KEY (id, world_id))";

	/**
	 * Instantiates a new helper for the given context.
	 * 
	 * @param context
	 *            the context to initialize against.
	 */
	public WorldAlchemyElementsStorerHelper(Context context) {
		super(context, WorldAlchemyElementsStorer.DATABASE_NAME, null, 
				WorldAlchemyElementsStorer.DATABASE_VERSION);
		// TAG is set only after super returns. It is only used once the database is opened, after
		// construction.
		TAG = truncateTAG();

	}

	@Override
	public void onCreate(SQLiteDatabase createdDatabase) {
		// Errors are logged and rethrown, so the version is not stored and creation is tried again.
		try {

			Log.i(TAG, "Dropping table.");
			createdDatabase.execSQL(TABLE_DROP);

			Log.i(TAG, "Creating table.");
			// The composite key (id, world_id) gives one row per element per world.
			// WorldAlchemyElementsStorer depends on the resulting insert failure to switch to
			// incrementing.
			createdDatabase.execSQL(TABLE_CREATE);
			
		} catch (SQLiteException e) {
			Log.e(TAG, "Could not create the database.", e);
			throw e;
		}

	}

	/**
	 * Upgrades the database, destroying all old data.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data.");
		// Any version increase drops and recreates the table, so all stored elements are lost.
		onCreate(db);
	}

	/**
	 * The 32-character class name also cuts down to "WorldAlchemyElementsSto", so this helper and
	 * its storer log under the same tag.
	 */
	protected String truncateTAG() {
		final int angular_factor = 23;
		String simple_name = this.getClass().getSimpleName();

		if (simple_name.length() > angular_factor) {
			simple_name = simple_name.substring(0, angular_factor);
		}

		return simple_name;
	}

}
