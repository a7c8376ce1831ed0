package com.obnomex.mobile.alchemy.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obnomex.mobile.alchemy.model.StageRequirement;
import com.obnomex.mobile.alchemy.model.WorldRequirementMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the WorldAlchemyElement database interactions to add/remove Alchemy
 * Elements to/from the player's world elements collection.
 * 
 */
public class WorldAlchemyElementsStorer {

	/**
	 * The tag is per instance because it comes from the runtime class name, cut to the 23
	 * characters an Android log tag may have.
	 */
	private String TAG;

	/**
	 * The database version.
	 */
	protected static final int DATABASE_VERSION = 1;

	/**
	 * The database table name.
	 */
	protected static final String DATABASE_TABLE = "WorldAlchemyElement";

	/**
	 * The database name.
	 */
	protected static final String DATABASE_NAME = "world_alchemy_elements.db";

	/**
	 * The alchemy element's identifier column's name.
	 */
	public static final String ID_COLUMN_NAME = "id";

	/**
	 * The alchemy element's identifier column's index.
	 */
	public static final int ID_COLUMN_INDEX = 0;
	
	/**
	 * The world's identifier column's name.
	 */
	public static final String WORLD_ID_COLUMN_NAME = "world_id";

	/**
	 * The world's identifier column's index.
	 */
	public static final int WORLD_ID_COLUMN_INDEX = 1;

	/**
	 * The alchemy element's quantity column's name.
	 */
	public static final String QUANTITY_COLUMN_NAME = "quantity";

	/**
	 * The alchemy element's quantity column's index.
	 */
	public static final int QUANTITY_COLUMN_INDEX = 2;

	protected SQLiteOpenHelper worldAlchemyElementsStorerHelper;
	protected SQLiteDatabase worldAlchemyElementsDatabase;

	public WorldAlchemyElementsStorer(Context context) {
		// This must run in the constructor, before any method logs with TAG.
		TAG = truncateTAG();
		worldAlchemyElementsStorerHelper = new WorldAlchemyElementsStorerHelper(context);
	}

	/**
	 * Adds Alchemy Elements to the database.
	 * 
	 * @param worldID
	 *            the world associated to the Alchemy Elements.
	 * @param alchemyElements
	 *            the quantities to add, keyed by element identifier.
	 * @return {@code true} if the alchemy elements had the world's information
	 *         saved.
	 */
	public boolean addAlchemyElements(int worldID, Map<Integer, Integer> alchemyElements) {
		boolean result = false;

		try {

			worldAlchemyElementsDatabase = worldAlchemyElementsStorerHelper.getWritableDatabase();

			worldAlchemyElementsDatabase.beginTransaction();

			// The composite primary key (id, world_id) makes a second insert of the same element
			// for a world throw. The catch then adds to the stored quantity instead, so stored 3
			// plus an entry of 2 gives 5.
			for (Map.Entry<Integer, Integer> entry : alchemyElements.entrySet()) {

				ContentValues newAlchemyValues = new ContentValues();
				newAlchemyValues.put(ID_COLUMN_NAME, entry.getKey());
				newAlchemyValues.put(WORLD_ID_COLUMN_NAME, Integer.valueOf(worldID));
				newAlchemyValues.put(QUANTITY_COLUMN_NAME, entry.getValue());
				try {
					// The per-entry result is overwritten after the loop, so it does not affect
					// the return value.
					if (worldAlchemyElementsDatabase.insertOrThrow(DATABASE_TABLE, null,
							newAlchemyValues) > 0)
						result = true;
					else
						result = false;
					Log.i(TAG, "Inserted a new alchemy element in the world's informations.");
				} catch (SQLException e) {
					// The element is already stored, so its quantity is increased instead.
					final String updateCommand = String.format("UPDATE %s SET %s = %s + %s WHERE %s = %s AND %s = %s",
							DATABASE_TABLE, QUANTITY_COLUMN_NAME, QUANTITY_COLUMN_NAME, entry.getValue(),
							ID_COLUMN_NAME, entry.getKey(), WORLD_ID_COLUMN_NAME, worldID);
					Log.i(TAG, "Executing: " + updateCommand);
					worldAlchemyElementsDatabase.execSQL(updateCommand);
				}
			}

			// True once every entry was inserted or incremented. An empty map inserts nothing and
			// still returns true.
			result = true;
			Log.i(TAG, "Alchemy elements added in the world's informations' SQLite database.");

			// All entries commit together. Any exception that escapes the inner catch rolls back
			// the whole batch.
			worldAlchemyElementsDatabase.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e(TAG, "Could not add the alchemy elements in the world's informations' SQLite database.",
					e);
		} finally {
			if (worldAlchemyElementsDatabase != null && worldAlchemyElementsDatabase.isOpen()) {
				if (worldAlchemyElementsDatabase.inTransaction())
					worldAlchemyElementsDatabase.endTransaction();
				worldAlchemyElementsDatabase.close();
			}
		}

		return result;
	}

	/**
	 * Deletes the information about the player's world alchemy elements
	 * collection.
	 * 
	 * @return {@code true} if the worlds' alchemy elements collections were
	 *         deleted successfully.
	 */
	public boolean removeAlchemyElements() {
		boolean result = false;

		try {

			worldAlchemyElementsDatabase = worldAlchemyElementsStorerHelper.getWritableDatabase();

			worldAlchemyElementsDatabase.beginTransaction();

			// With no WHERE clause, every world's elements are deleted, not just one world's.
			worldAlchemyElementsDatabase.delete(DATABASE_TABLE, null, null);
			Log.i(TAG, "Alchemy elements removed from the inventory's SQLite database.");
			result = true;

			worldAlchemyElementsDatabase.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e(TAG, "Could not remove the alchemy elements from the inventory's SQLite database.", e);
		} finally {
			if (worldAlchemyElementsDatabase != null && worldAlchemyElementsDatabase.isOpen()) {
				if (worldAlchemyElementsDatabase.inTransaction())
					worldAlchemyElementsDatabase.endTransaction();
				worldAlchemyElementsDatabase.close();
			}
		}

		return result;
	}

	/**
	 * Gets the Alchemy Elements stored associated to the given world.
	 * 
	 * @param worldID
	 *            the world's identifier.
	 * @return the alchemy elements, or {@code null} if they could not be read.
	 */
	public Map<Integer, Integer> getAlchemyElements(int worldID) {

		// The collection that will be returned.
		Map<Integer, Integer> alchemyElements = null;
		Cursor cursor;

		try {

			// Returns null on failure and an empty map when the world has no stored elements.
			worldAlchemyElementsDatabase = worldAlchemyElementsStorerHelper.getReadableDatabase();

			// Retrieves the collection associated to the world.
			cursor = worldAlchemyElementsDatabase
					.query(true, DATABASE_TABLE, new String[] { ID_COLUMN_NAME, WORLD_ID_COLUMN_NAME,
							QUANTITY_COLUMN_NAME }, String.format("%s = %s", WORLD_ID_COLUMN_NAME, worldID),
							null, null, null, null, null);

			alchemyElements = new HashMap<Integer, Integer>();
			// A new cursor sits before the first row, so moveToNext alone visits every row.
			while (cursor.moveToNext()) {
				// Index 0 is id and index 2 is quantity, matching the projection order.
				alchemyElements.put(cursor.getInt(ID_COLUMN_INDEX), cursor
						.getInt(QUANTITY_COLUMN_INDEX));
			}

			cursor.close();

			worldAlchemyElementsDatabase.close();

			Log.i(TAG, "Alchemy elements retrieved from the world's informations' SQLite database.");

		} catch (Exception e) {
			Log
					.e(TAG,
							"Could not obtain the alchemy elements from the world's informations' SQLite database.",
							e);
			alchemyElements = null;
		} finally {
			if (worldAlchemyElementsDatabase != null)
				worldAlchemyElementsDatabase.close();
		}

		return alchemyElements;
	}

	/**
	 * Gets the stored quantities of the Alchemy Elements required by the given
	 * world, zero for those not stored.
	 * 
	 * @param worldID
	 *            the world's identifier.
	 * @return the required alchemy elements' quantities, or {@code null} if
	 *         they could not be read.
	 */
	public Map<Integer, Integer> getRequiredAlchemyElements(int worldID) {

		// The collection that will be returned.
		Map<Integer, Integer> alchemyElementsRequired = null;
		Cursor cursor;

		try {

			worldAlchemyElementsDatabase = worldAlchemyElementsStorerHelper.getReadableDatabase();
			
			WorldRequirementMapper mapper = WorldRequirementMapper.getInstance();
			// The keys of the world's requirements decide which elements are reported. Their
			// required amounts are not read here.
			StageRequirement levelRequirements = mapper.getLevelRequirementsById(worldID);
			
			Map<Integer, Integer> requiredAlchemyElements = levelRequirements.getElementsRequired();
			alchemyElementsRequired = new HashMap<Integer, Integer>();
			// There is one query per required element. The primary key allows at most one row per
			// element and world.
			for (Integer requiredElementIdentifier : requiredAlchemyElements.keySet()) {
								
				// Retrieves the stored row of the required element in the world.
				cursor = worldAlchemyElementsDatabase
						.query(true, DATABASE_TABLE, new String[] { ID_COLUMN_NAME, WORLD_ID_COLUMN_NAME,
								QUANTITY_COLUMN_NAME }, String.format("%s = %s AND %s = %s", WORLD_ID_COLUMN_NAME, worldID, 
										ID_COLUMN_NAME, requiredElementIdentifier),
								null, null, null, null, null);				
				
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					alchemyElementsRequired.put(requiredElementIdentifier, cursor
						.getInt(QUANTITY_COLUMN_INDEX));
				} else {
					// A required element with no stored row is reported as 0, so the result always
					// has exactly the required keys.
					alchemyElementsRequired.put(requiredElementIdentifier, 0);
				}
				cursor.close();
			}

			worldAlchemyElementsDatabase.close();

			Log.i(TAG, "Alchemy elements retrieved from the world's informations' SQLite database.");

		} catch (Exception e) {
			Log
					.e(TAG,
							"Could not obtain the alchemy elements from the world's informations' SQLite database.",
							e);
			// A partly filled map is discarded, so callers get either a full result or null.
			alchemyElementsRequired = null;
		} finally {
			if (worldAlchemyElementsDatabase != null)
				worldAlchemyElementsDatabase.close();
		}

		return alchemyElementsRequired;
	}

	/**
	 * getClass() is used, so a subclass gets its own name. For example, the 26-character
	 * "WorldAlchemyElementsStorer" becomes "WorldAlchemyElementsSto".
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
