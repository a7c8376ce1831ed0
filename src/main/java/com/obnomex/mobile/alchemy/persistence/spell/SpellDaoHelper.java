/*
 * Opens spell.db at version 1. It creates a one-column table and seeds it with a single row of 10,
 * so getSpells returns 10 before any update is made.
 */
package com.obnomex.mobile.alchemy.persistence.spell;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.inject.Inject;

public class SpellDaoHelper extends SQLiteOpenHelper {
	private static final String TAG					  = "SpellStorerHelper";
	private static final String TABLE_CREATE          = "CREATE TABLE " + SpellDao.DATABASE_TABLE + " (" + SpellDao.SPELL_KEY_COLUMN_NAME + " TEXT)";
	/**
	 * The literal 10 is the starting count that every new database receives.
	 */
	private static final String FREE_SPELLS_INSERT    = "INSERT INTO " + SpellDao.DATABASE_TABLE + " (" + SpellDao.SPELL_KEY_COLUMN_NAME + ") values (10)";
	private static final String TABLE_DROP            = "DROP TABLE IF EXISTS " + SpellDao.DATABASE_TABLE;
	private static final String SECURITY_UPDATE 	  = "ALTER TABLE " + SpellDao.DATABASE_TABLE + " ADD COLUMN " + SpellDao.SPELL_KEY_COLUMN_NAME + " TEXT";

	@Inject
	public SpellDaoHelper(Context context) {
		super(context, SpellDao.DATABASE_NAME, null, SpellDao.DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase securityDatabase) {
		Log.i(TAG, "Creating table.");
		securityDatabase.execSQL(TABLE_CREATE);
		// Must run after TABLE_CREATE because it inserts into the table just created. It leaves
		// exactly one row, which makes the first updateSpells take the update branch.
		securityDatabase.execSQL(FREE_SPELLS_INSERT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase securityDatabase, int oldVersion, int newVersion) {
		Log.i(TAG, "Updating table.");
		// With DATABASE_VERSION at 1, the open helper calls this only after that constant is
		// raised above the version stored on a device.
		securityDatabase.execSQL(SECURITY_UPDATE);
	}
}
