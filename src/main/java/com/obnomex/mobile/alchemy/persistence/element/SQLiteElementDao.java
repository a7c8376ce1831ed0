package com.obnomex.mobile.alchemy.persistence.element;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.model.StageRequirement;
import com.obnomex.mobile.alchemy.model.WorldRequirementMapper;
import com.obnomex.mobile.alchemy.persistence.DaoSupport;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of Data Access Object for elements, using SQLite  database system.
 * <br />
 * <i>Implementation of Data Access Object for elements, using SQLite  database system</i>
 * 
 * <p>
 * This class is the implementation of ElementDao interface, it stores and retrieves
 * the world's alchemy elements from the SQLite Database.
 * 
 * For example: To add or get alchemy elements
 * </p>
 * 
 * @see ElementDao
 * @see DaoSupport
 */
public class SQLiteElementDao extends DaoSupport implements ElementDao {
	/**
	 * This field calls the overridable truncateTAG, so a subclass gets its own simple name cut to
	 * 23 characters.
	 */
	private String TAG = truncateTAG();
	
	/**
	 * Constructor of SQLiteElementDao
	 * 
	 * @param context The related Context to the SQLiteElementDao.
	 * @param database The database where the data will be stored.
	 */
	@Inject
	public SQLiteElementDao(Context context, ElementDaoHelper database) {
		super(context, database);
	}
	
	/**
	 * Inserts the alchemy elements of the world, or adds their quantities to the
	 * existing rows when they are already stored.
	 */
	@Override
	public synchronized boolean addAlchemyElements(int worldID, Map<Integer, Integer> alchemyElements) {
		boolean result = false;
		SQLiteDatabase database = null;
		
		try {
			database = getDatabase();
			// All inserts and updates share one transaction. If any step throws, endTransaction
			// runs without setTransactionSuccessful and rolls back the whole map, so no element is
			// added partly.
			database.beginTransaction();
			
			
			// An empty map writes nothing and still returns true. A null map throws here, is
			// caught below, and returns false.
			for(Map.Entry<Integer, Integer> alchemyElement : alchemyElements.entrySet()) {
				ContentValues cv = new ContentValues();
				
				cv.put(ID_COLUMN_NAME, alchemyElement.getKey());
				cv.put(WORLD_ID_COLUMN_NAME, worldID);
				cv.put(QUANTITY_COLUMN_NAME, alchemyElement.getValue());
				
				// insertOrThrow fails with SQLException when the (id, world_id) pair already
				// exists, and the catch turns that into an increment. For example, a stored 3 plus
				// a new 2 gives 5.
				try {
					result = database.insertOrThrow(DATABASE_TABLE, null, cv) > 0;
					Log.i(TAG, "Inserted a new alchemy element in the world's informations.");
					
				} catch(SQLException e) {
					String updateWhere = String.format(
						"UPDATE %s SET %s = %s + %s WHERE %s = %s AND %s = %s", 
						DATABASE_TABLE, QUANTITY_COLUMN_NAME, QUANTITY_COLUMN_NAME,
						alchemyElement.getValue(), ID_COLUMN_NAME, alchemyElement.getKey(), 
						WORLD_ID_COLUMN_NAME, worldID);
					Log.i(TAG, "Executing: " + updateWhere);
					
					// If this update throws, the outer catch is reached and the whole transaction
					// is rolled back.
					database.execSQL(updateWhere);
				}
			}
			
			
			// The insert return values do not decide the outcome. The method returns false only
			// when an exception leaves the loop.
			result = true;
			Log.i(TAG, "Alchemy elements added in the world's informations' SQLite database.");
			
			database.setTransactionSuccessful();
		}
		catch (Exception exception) {
			Log.e(TAG, "Could not add the alchemy elements in the world's informations' " +
				"SQLite database.", exception);
		}
		finally {
			if (database != null) {
				database.endTransaction();
			}
		}
		
		return result;		
	}
	
	@Override
	public synchronized boolean removeAlchemyElements() {
		boolean result = false;
		SQLiteDatabase database = null;
		          
		try {
			database = getDatabase();
			database.beginTransaction();

			database.delete(DATABASE_TABLE, null, null);
			Log.i(TAG, "Alchemy elements removed from the inventory's SQLite database.");
			result = true;
			
			database.setTransactionSuccessful();
		}
		catch (Exception exception) {
			Log.e(TAG, "Could not remove the alchemy elements from the inventory's " +
				"SQLite database.", exception);
		}
		finally {
			if (database != null) {
				database.endTransaction();
			}
		}
		
		return result;
	}
	
	/**
	 * Retrieves alchemy elements from the world's information.
	 * 
	 * @param worldID the world identifier to get the alchemy elements.
	 * @return Map<Integer,Integer> with the WorldAlchemyElements, or null on failure.
	 */
	@Override
	public synchronized Map<Integer, Integer> getAlchemyElements(int worldID) {		
		Map<Integer, Integer> result = null;
		
		try {
			SQLiteDatabase database = getDatabase();
		
			// Only world_id filters the rows. A world with no rows yields an empty map, and null
			// is returned only on failure.
			Cursor cursor = database.query(true, 
				DATABASE_TABLE, new String[] {
					ID_COLUMN_NAME, WORLD_ID_COLUMN_NAME,
					QUANTITY_COLUMN_NAME
				},
				String.format("%s = %s", WORLD_ID_COLUMN_NAME, worldID),
				null,
				null, null, null, null);
		
			
			
			result = new HashMap<Integer, Integer>();
			while(cursor.moveToNext()) {				
				// The primary key gives each id one row per world, so put never overwrites an
				// entry.
				result.put(cursor.getInt(ID_COLUMN_INDEX), cursor.getInt(QUANTITY_COLUMN_INDEX));		    	
			}			
			cursor.close();	
			
			Log.i(TAG, "Alchemy elements retrieved from the world's informations' " +
				"SQLite database.");			
		} catch (Exception exception) {
			Log.e(TAG, "Could not obtain the alchemy elements from the world's " +
				"informations' SQLite database.", exception);
			result = null;
		}
		
		return result;
	}
	
	@Override
	public synchronized Map<Integer, Integer> getRequiredAlchemyElements(int worldID) {		
		Map<Integer, Integer> result = null;
		
		try {
			SQLiteDatabase database = getDatabase();
			
			// The required element ids come from the world's requirements, not from the table. Any
			// exception during this lookup makes the method return null.
			WorldRequirementMapper mapper = WorldRequirementMapper.getInstance();
			
			StageRequirement requirements = mapper.getLevelRequirementsById(worldID);
			
			Map<Integer, Integer> elementsRequired = requirements.getElementsRequired();
			
			result = new HashMap<Integer, Integer>();
			
			Set<Integer> keys = elementsRequired.keySet();
			
			// Required elements that are not stored count as zero
			for(Integer key : keys) {
				// This runs one query per required id. The result holds exactly the required keys;
				// stored elements that are not required are left out.
				Cursor cursor = database.query(true, 
					DATABASE_TABLE, new String[] {
						ID_COLUMN_NAME, WORLD_ID_COLUMN_NAME,
						QUANTITY_COLUMN_NAME
					},
					String.format("%s = %s AND %s = %s", 
						WORLD_ID_COLUMN_NAME, worldID, ID_COLUMN_NAME, key),
					null,
					null, null, null, null);			
										
				// The primary key allows at most one matching row, so only the first row is read.
				if (cursor.getCount() > 0) {			
					cursor.moveToFirst();
					result.put(key, cursor.getInt(QUANTITY_COLUMN_INDEX));
				} else {
					result.put(key, 0);
				}
			
				cursor.close();	
				
			}
			
			Log.i(TAG, "Alchemy elements retrieved from the world's informations' " +
				"SQLite database.");			
		} catch (Exception exception) {
			Log.e(TAG, "Could not obtain the alchemy elements from the world's " +
				"informations' SQLite database.", exception);
			result = null;
		}
		
		return result;
	}
	
	/**
	 * Gets the subString of the Class to include as a tag for logs
	 * 
	 * @return the name of the class
	 */
	protected String truncateTAG() {
		final int MAX_LENGTH_TAG = 23;
		String tag = this.getClass().getSimpleName();
		return (tag.length() > MAX_LENGTH_TAG) ? tag.substring(0, MAX_LENGTH_TAG) : tag;
	}

}
