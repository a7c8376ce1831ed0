/*
 * Opens security.db at schema version 2, creating both key columns on a fresh install and adding
 * the world-unlock column when upgrading an existing database.
 */
package com.obnomex.mobile.alchemy.persistence.security;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.inject.Inject;

public class VersionDaoHelper extends SQLiteOpenHelper {
	private static final String TAG          		  = "SecurityStorerHelper";
	private static final String TABLE_CREATE          = "CREATE TABLE " + VersionDao.DATABASE_TABLE + " (" + VersionDao.VERSION_KEY_COLUMN_NAME + " TEXT, "  + VersionDao.WORLD_UNLOCK_KEY_COLUMN_NAME + " TEXT)";
	private static final String TABLE_DROP            = "DROP TABLE IF EXISTS " + VersionDao.DATABASE_TABLE;
	
	private static final String SECURITY_UPDATE 	  = "ALTER TABLE " + VersionDao.DATABASE_TABLE + " ADD COLUMN " + VersionDao.WORLD_UNLOCK_KEY_COLUMN_NAME + " TEXT";
	
	@Inject
	public VersionDaoHelper(Context context) {
		// Passing version 2 makes the open helper call onUpgrade for databases stored at a lower
		// version, and onCreate when no database exists.
		super(context, VersionDao.DATABASE_NAME, null, VersionDao.DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase securityDatabase) {
		Log.i(TAG, "Creating table.");
		// A fresh table already has both columns, so new installs never need the ALTER in
		// onUpgrade.
		securityDatabase.execSQL(TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase securityDatabase, int oldVersion, int newVersion) {
		Log.i(TAG, "Updating table.");
		// Adds the world-unlock column to a table from an earlier schema while keeping its
		// existing rows. The same statement runs whatever oldVersion and newVersion are.
		securityDatabase.execSQL(SECURITY_UPDATE);
	}
}
