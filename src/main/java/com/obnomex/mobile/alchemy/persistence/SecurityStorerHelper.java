/*
 * Opens security.db at version 2 for SecurityStorer: a fresh install gets a table with both key
 * columns, while an upgrade adds only the world unlock column.
 */
package com.obnomex.mobile.alchemy.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SecurityStorerHelper extends SQLiteOpenHelper {

	private static final String TAG = "SecurityStorerHelper";

	private static final String TABLE_DROP = "DROP TABLE IF EXISTS " + SecurityStorer.DATABASE_TABLE;
	
	private static final String TABLE_CREATE = 
		"CREATE TABLE " + SecurityStorer.DATABASE_TABLE + " ("
		+ SecurityStorer.VERSION_KEY_COLUMN_NAME + " TEXT, " 
		+ SecurityStorer.WORLD_UNLOCK_KEY_COLUMN_NAME + " TEXT" + ")";
	
	private static final String SECURITY_UPDATE = "ALTER TABLE " 
		+ SecurityStorer.DATABASE_TABLE + " ADD COLUMN " 
		+ SecurityStorer.WORLD_UNLOCK_KEY_COLUMN_NAME + " TEXT";

	public SecurityStorerHelper(Context context) {
		super(context, SecurityStorer.DATABASE_NAME, null, SecurityStorer.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "Creating table.");
		db.execSQL(TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "Updating table.");
		// Runs the same ALTER whatever oldVersion is; rows already present keep their version key
		// and get null in the added column.
		db.execSQL(SECURITY_UPDATE);
	}
}
