/*
 * Persists two string keys, a version key and a world-unlock key, in the Security table of the
 * security database. Each save runs inside a transaction: it first queries the target column, then
 * updates that column in every row if any row exists, or inserts a new row holding only that
 * column if the table is empty. The clear methods null a column across all rows, and the getters
 * read the first value of a distinct query on one column. Every public method is synchronized on
 * the instance, and errors are logged and swallowed, so callers see null or no effect instead of
 * an exception.
 */
package com.obnomex.mobile.alchemy.persistence.security;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.persistence.DaoSupport;

public class SQLiteVersionDao extends DaoSupport implements VersionDao {
	private static final String TAG = "SQLiteVersionDao";

	@Inject
	public SQLiteVersionDao(Context context, VersionDaoHelper helper) {
		super(context, helper);
	}

	@Override
	public synchronized void saveVersionKey(String versionHashKey) {
		// Stays null if getDatabase throws, which lets the finally block skip endTransaction on a
		// transaction that never began.
		SQLiteDatabase database = null;
		try {
			database = getDatabase();
			database.beginTransaction();

			// A distinct query counts a null column value as one row, so a row created by the
			// other save method still counts. For example, after saveWorldUnlockKey("x") on an
			// empty table, this query returns one null, and the row is updated rather than a
			// second row being inserted.
			Cursor cursor = database.query(true, VersionDao.DATABASE_TABLE,
					new String[] { VersionDao.VERSION_KEY_COLUMN_NAME },
					null, null, null, null, null, null);

			if (cursor.getCount() > 0) {
				// There is no WHERE clause, so the key is written to every row. The value is bound
				// through the placeholder rather than formatted into the SQL.
				String updateVersionKeyCommand = String.format("UPDATE %s SET %s=?",
						VersionDao.DATABASE_TABLE, VersionDao.VERSION_KEY_COLUMN_NAME);
				Log.i(TAG, "Executing update versionHashKey: " + updateVersionKeyCommand);
				database.execSQL(updateVersionKeyCommand, new Object[] { versionHashKey });
				Log.i(TAG, "Updated");

			} else {
				ContentValues newVersionKeyValues = new ContentValues();
				newVersionKeyValues.put(VersionDao.VERSION_KEY_COLUMN_NAME,
						versionHashKey);
				database.insertOrThrow(VersionDao.DATABASE_TABLE, null,
						newVersionKeyValues);
				Log.i(TAG, "Inserted versionHashKey.");
			}

			cursor.close();

			// Reached only when no exception was thrown, so endTransaction in finally commits on
			// success and rolls back otherwise.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "Could not save version key in SQLite.", e);
		} finally {
			if (database != null) database.endTransaction();
		}
	}
	
	@Override
	public synchronized void saveWorldUnlockKey(String versionHashKey) {
		SQLiteDatabase database = null;
		try {
			database = getDatabase();
			database.beginTransaction();

			// Same single-row logic as saveVersionKey, applied to the world-unlock column, so both
			// keys share one row.
			Cursor cursor = database.query(true, VersionDao.DATABASE_TABLE,
					new String[] { WORLD_UNLOCK_KEY_COLUMN_NAME },
					null, null, null, null, null, null);

			if (cursor.getCount() > 0) {
				String updateVersionKeyCommand = String.format("UPDATE %s SET %s=?",
						VersionDao.DATABASE_TABLE, WORLD_UNLOCK_KEY_COLUMN_NAME);
				Log.i(TAG, "Executing update versionHashKey: " + updateVersionKeyCommand);
				database.execSQL(updateVersionKeyCommand, new Object[] { versionHashKey });
				Log.i(TAG, "Updated");

			} else {
				ContentValues newVersionKeyValues = new ContentValues();
				newVersionKeyValues.put(WORLD_UNLOCK_KEY_COLUMN_NAME, versionHashKey);
				database.insertOrThrow(VersionDao.DATABASE_TABLE, null, newVersionKeyValues);
				Log.i(TAG, "Inserted versionHashKey.");
			}

			cursor.close();

			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "Could not save version key in SQLite.", e);
		} finally {
			if (database != null) database.endTransaction();
		}
	}

	@Override
	public synchronized void clearFullVersionKey() {
		SQLiteDatabase database = null;
		try {
		    database = getDatabase();

		    database.beginTransaction();

		    // Nulls the column in every row but leaves the row in place, so a later save still
		    // takes the update branch. On an empty table this changes nothing.
		    String updateVersionKeyCommand = String.format("UPDATE %s SET %s = null", DATABASE_TABLE,
		            VERSION_KEY_COLUMN_NAME);
	        database.execSQL(updateVersionKeyCommand);

	        database.setTransactionSuccessful();

	    } catch (Exception e) {
	        Log.e(TAG, "Could not clear version key in SQLite.", e);
	    } finally {
	    	if (database != null) database.endTransaction();
	    }
	}
	
	@Override
	public synchronized void clearWorld5VersionKey() {
		SQLiteDatabase database = null;
		try {
		    database = getDatabase();

		    database.beginTransaction();

		    // Touches only the world-unlock column; the version key in the same row is kept.
		    String updateVersionKeyCommand = String.format("UPDATE %s SET %s = null", DATABASE_TABLE, WORLD_UNLOCK_KEY_COLUMN_NAME);
	        database.execSQL(updateVersionKeyCommand);

	        database.setTransactionSuccessful();

	    } catch (Exception e) {
	        Log.e(TAG, "Could not clear version key in SQLite.", e);
	    } finally {
	    	if (database != null) database.endTransaction();
	    }
	}

	@Override
	public synchronized String getFullVersionKey() {
		// Returned as-is when the table is empty, the stored value is null, or any step throws.
		String versionHashKey = null;

		try {

			SQLiteDatabase database = getDatabase();
			Cursor cursor = database.query(true,
					VersionDao.DATABASE_TABLE,
					new String[] { VersionDao.VERSION_KEY_COLUMN_NAME },
					null, null, null, null, null, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Index 0 is valid because the projection holds only this one column.
				versionHashKey = cursor.getString(VersionDao.VERSION_KEY_COLUMN_INDEX);
			}

			cursor.close();

			Log.i(TAG, "Version key retrieved from SQLite.");
		} catch (Exception e) {
			Log.e(TAG, "Could not retrieve version key from SQLite.", e);
		}
		return versionHashKey;
	}
	
	@Override
	public synchronized String getWorldUnlockKey() {
		String versionHashKey = null;

		try {

			SQLiteDatabase database = getDatabase();
			Cursor cursor = database.query(true,
					VersionDao.DATABASE_TABLE,
					new String[] { VersionDao.WORLD_UNLOCK_KEY_COLUMN_NAME },
					null, null, null, null, null, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Looks the column up by name, which gives the same position as index 0 for this
				// single-column projection.
				versionHashKey = cursor.getString(cursor.getColumnIndex(VersionDao.WORLD_UNLOCK_KEY_COLUMN_NAME));
			}

			cursor.close();

			Log.i(TAG, "Version key retrieved from SQLite.");
		} catch (Exception e) {
			Log.e(TAG, "Could not retrieve version key from SQLite.", e);
		}
		return versionHashKey;
	}
}
