/*
 * Stores a single spell count in the spell table. updateSpells overwrites the count in every
 * existing row, or inserts one row if the table is empty. It does this inside a transaction that
 * commits only when no exception is thrown. getSpells reads the first distinct value and falls
 * back to 0. Errors in either method are logged and not rethrown.
 */
package com.obnomex.mobile.alchemy.persistence.spell;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.persistence.DaoSupport;

public class SQLiteSpellDao extends DaoSupport implements SpellDao {
	private static final String TAG = "SQLiteSpellDao";

	@Inject
	public SQLiteSpellDao(Context context, SpellDaoHelper helper) {
		super(context, helper);
	}

	@Override
	public void updateSpells(int finalSpells) {
		// Stays null if getDatabase throws, so the finally block does not end a transaction that
		// never began.
		SQLiteDatabase database = null;
		try {
			database = getDatabase();
			database.beginTransaction();

			Cursor cursor = database.query(true, SpellDao.DATABASE_TABLE,
					new String[] { SpellDao.SPELL_KEY_COLUMN_NAME },
					null, null, null, null, null, null);

			if (cursor.getCount() > 0) {
				// The int is formatted straight into the SQL text. For example, 7 gives "UPDATE
				// spell SET spell_key= 7", which applies to every row because there is no WHERE
				// clause.
				String updateSpellCommand = String.format("UPDATE %s SET %s= %s",
						SpellDao.DATABASE_TABLE, SpellDao.SPELL_KEY_COLUMN_NAME,
						finalSpells);
				Log.i(TAG, "Executing update spells: " + updateSpellCommand);
				database.execSQL(updateSpellCommand);
				Log.i(TAG, "Updated");

			} else {
				ContentValues newSpellsValues = new ContentValues();
				newSpellsValues.put(SpellDao.SPELL_KEY_COLUMN_NAME, finalSpells);
				database.insertOrThrow(SpellDao.DATABASE_TABLE, null,
						newSpellsValues);
				Log.i(TAG, "Inserted spells.");
			}

			cursor.close();

			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "Could not save spells in SQLite.", e);
		} finally {
			if (database != null) database.endTransaction();
		}
		
	}

	@Override
	public int getSpells() {
		// Returned when the table has no rows or when any step throws.
		int key = 0;

		try {
			SQLiteDatabase database = getDatabase();
			Cursor cursor = database.query(true,
					SpellDao.DATABASE_TABLE,
					new String[] { SpellDao.SPELL_KEY_COLUMN_NAME },
					null, null, null, null, null, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// The column is declared TEXT, but getInt converts the stored value. Index 0
				// matches the single projected column.
				key = cursor.getInt(SpellDao.SPELL_KEY_COLUMN_INDEX);
			}

			cursor.close();

			Log.i(TAG, "Spells retrieved from SQLite.");
		} catch (Exception e) {
			Log.e(TAG, "Could not retrieve Spells from SQLite.", e);
		}
		return key;
		
	}

}
