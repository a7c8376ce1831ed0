package com.obnomex.mobile.alchemy.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Keeps two text keys in one shared row of security.db. Every method opens and closes its own
 * database. Save and clear methods log failures and never report them to the caller.
 */
public class SecurityStorer {
	
	private static final String TAG = "SecurityStorer";

	protected static final int DATABASE_VERSION = 2;
	protected static final String DATABASE_NAME = "security.db";
	protected static final String DATABASE_TABLE = "Security";
	
	protected static final String VERSION_KEY_COLUMN_NAME = "version_key";
	/**
	 * Matches the column order in TABLE_CREATE, but getFullVersionKey projects only this column,
	 * where it is also index 0.
	 */
	private static final int VERSION_KEY_COLUMN_INDEX = 0;
	
	protected static final String WORLD_UNLOCK_KEY_COLUMN_NAME = "world_unlock_key";
	/**
	 * Valid only for a cursor holding both columns. getWorldUnlockKey projects one column and
	 * looks it up by name instead.
	 */
	private static final int WORLD_UNLOCK_KEY_COLUMN_INDEX = 1;
	
	private SecurityStorerHelper securityStorerHelper;
	
	public SecurityStorer(Context context) {
		securityStorerHelper = new SecurityStorerHelper(context);
	}
	
	/**
	 * Saves the version key in the SQLite database.
	 * 
	 * @param versionKey the version key to store.
	 */
	public void saveVersionKey(String versionKey) {
		
		SQLiteDatabase database = null;
		
		try {
			// Initializing SQLite database
			database = securityStorerHelper.getWritableDatabase();
			database.beginTransaction();
			
			// Querying the database
			Cursor cursor = database.query(true, DATABASE_TABLE, new String[] {VERSION_KEY_COLUMN_NAME}, null, null, null, null, null, null);
			
			// If values exists
			if (cursor.getCount() > 0) {
				// The key is bound as an argument rather than spliced into the SQL text. With no
				// WHERE clause, every row is updated.
				String command = String.format("UPDATE %s SET %s=?", DATABASE_TABLE, VERSION_KEY_COLUMN_NAME);
				Log.i(TAG, "Executing update versionHashKey: " + command);
				
				// Updates the version key
				database.execSQL(command, new Object[] {versionKey});
				Log.i(TAG, "Updated");
				
				// Otherwise
			} else {
				// Inserts a new version key
				ContentValues values = new ContentValues();
				values.put(VERSION_KEY_COLUMN_NAME, versionKey);
				// Inserting leaves the world unlock column null in the new row. saveWorldUnlockKey
				// later fills that same row.
				database.insertOrThrow(DATABASE_TABLE, null, values);
				
				Log.i(TAG, "Inserted versionHashKey.");
			}
			
			cursor.close();
			
			database.setTransactionSuccessful();
			
			// If there is an error
		} catch (Exception ex) {
			Log.e(TAG, "Could not save version key in SQLite.", ex);
			
			// Finally
		} finally {
			// getWritableDatabase can throw before assignment, leaving database null.
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
	}
	
	/**
	 * Saves the version key for world5 in the SQLite database.
	 * 
	 * @param versionKey the world5 version key to store.
	 */
	public void saveWorldUnlockKey(String versionKey) {
		
		SQLiteDatabase database = null;
		
		try {
			// Initializing SQLite database
			database = securityStorerHelper.getWritableDatabase();
			database.beginTransaction();
			
			// Querying the database
			Cursor cursor = database.query(true, DATABASE_TABLE, new String[] {WORLD_UNLOCK_KEY_COLUMN_NAME}, null, null, null, null, null, null);
			
			// If values exists
			if (cursor.getCount() > 0) {
				String command = String.format("UPDATE %s SET %s=?", DATABASE_TABLE, WORLD_UNLOCK_KEY_COLUMN_NAME);
				Log.i(TAG, "Executing update versionHashKey: " + command);
				
				// Updates the version key
				database.execSQL(command, new Object[] {versionKey});
				Log.i(TAG, "Updated");
				
				// Otherwise
			} else {
				// Inserts a new version key
				ContentValues values = new ContentValues();
				values.put(WORLD_UNLOCK_KEY_COLUMN_NAME, versionKey);
				database.insertOrThrow(DATABASE_TABLE, null, values);
				
				Log.i(TAG, "Inserted versionHashKey.");
			}
			
			cursor.close();
			
			database.setTransactionSuccessful();
			
			// If there is an error
		} catch (Exception ex) {
			Log.e(TAG, "Could not save version key in SQLite.", ex);
			
			// Finally
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
	}
	
	/**
	 * Clears the version key in SQLite.
	 */
	public void clearFullVersionKey() {
		
		SQLiteDatabase database = null;
		
		try {
			// Initializing SQLite database
			database = securityStorerHelper.getWritableDatabase();
			database.beginTransaction();
			
			// Setting the version key to null
			String command = String.format("UPDATE %s SET %s = null", DATABASE_TABLE, VERSION_KEY_COLUMN_NAME);
			database.execSQL(command);
		
			database.setTransactionSuccessful();
			
			// If there is an error
		} catch (Exception ex) {
			Log.e(TAG, "Could not clear version key in SQLite.", ex);
			
			// Finally
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
	}
	
	/**
	 * Clears the world unlock key in SQLite.
	 */
	public void clearWorld5VersionKey() {
		
		SQLiteDatabase database = null;
		
		try {
			// Initializing SQLite database
			database = securityStorerHelper.getWritableDatabase();
			database.beginTransaction();
			
			// Setting the world unlock key to null
			String command = String.format("UPDATE %s SET %s = null", DATABASE_TABLE, WORLD_UNLOCK_KEY_COLUMN_NAME);
			database.execSQL(command);
			
			database.setTransactionSuccessful();
			
			// If there is an error
		} catch (Exception ex) {
			Log.e(TAG, "Could not clear version key in SQLite.", ex);
			
			// Finally
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
	}
		
	/**
	 * Retrieves the saved version key from the SQLite database.
	 * 
	 * @return the version key or null if there's nothing saved.
	 */
	public String getFullVersionKey() {
		
		String versionKey = null;
		
		SQLiteDatabase database = null;
		
		try {
			// Initializing SQLite database
			database = securityStorerHelper.getReadableDatabase();
			Cursor cursor = database.query(true, DATABASE_TABLE, new String[] {VERSION_KEY_COLUMN_NAME}, null, null, null, null, null, null);
			
			// If a version key exists
			if (cursor.getCount() > 0) {
				// Retrieves the first value stored
				cursor.moveToFirst();
				
				// getString yields null for a NULL column, so a cleared key reads back as null.
				versionKey = cursor.getString(VERSION_KEY_COLUMN_INDEX);
			}
			
			cursor.close();
			Log.i(TAG, "Version key retrieved from SQLite.");
			
			// If there is an error
		} catch (Exception ex) {
			Log.e(TAG, "Could not retrieve version key from SQLite.", ex);
			
			// Finally
		} finally {
			if (database != null) {
				database.close();
			}
		}
		
		return versionKey;
	}
	
	/**
	 * Retrieves the saved version key for world5 from the SQLite database.
	 * 
	 * @return the world5 version key or null if there's nothing saved.
	 */
	public String getWorldUnlockKey() {
		
		String versionKey = null;
		
		SQLiteDatabase database = null;
		
		try {
			// Initializing SQLite database
			database = securityStorerHelper.getReadableDatabase();
			Cursor cursor = database.query(true, DATABASE_TABLE, new String[] {WORLD_UNLOCK_KEY_COLUMN_NAME}, null, null, null, null, null, null);
			
			// If a version key exists
			if (cursor.getCount() > 0) {
				// Retrieves the first value stored
				cursor.moveToFirst();
				
				// The projection holds only this column, so its index is looked up rather than
				// using WORLD_UNLOCK_KEY_COLUMN_INDEX.
				versionKey = cursor.getString(cursor.getColumnIndex(WORLD_UNLOCK_KEY_COLUMN_NAME));
			}
			
			cursor.close();
			Log.i(TAG, "Version key retrieved from SQLite.");
			
			// If there is an error
		} catch (Exception ex) {
			Log.e(TAG, "Could not retrieve version key from SQLite.", ex);
			
			// Finally
		} finally {
			if (database != null) {
				database.close();
			}
		}
		
		return versionKey;
	}
}
