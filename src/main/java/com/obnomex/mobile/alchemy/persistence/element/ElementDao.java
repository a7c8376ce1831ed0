package com.obnomex.mobile.alchemy.persistence.element;

import java.util.Map;

/**
 * Data Access Object for elements.
 * <br />
 * <i>Common interface for Data Access Objects for elements</i>
 * 
 * <p>
 * This interface is implemented by SQLiteElementDao to add or get alchemy elements.
 * </p>
 *
 * <p><i>The implementation of this interface must use SQLite as the database management 
 * system.</i></p>
 * 
 * @see SQLiteElementDao
 */
public interface ElementDao {

	/**
	 * Raising DATABASE_VERSION makes ElementDaoHelper.onUpgrade drop and recreate the table, so
	 * every stored quantity is lost.
	 */
	int DATABASE_VERSION = 1;
	String DATABASE_NAME = "world_alchemy_elements.db";
	String DATABASE_TABLE = "WorldAlchemyElement";
	String ID_COLUMN_NAME = "id";
	/**
	 * The *_INDEX values are positions in the column list that SQLiteElementDao selects (id,
	 * world_id, quantity). Reordering that list means changing these values too.
	 */
	int ID_COLUMN_INDEX = 0;
	String WORLD_ID_COLUMN_NAME = "world_id";
	int WORLD_ID_COLUMN_INDEX = 1;
	String QUANTITY_COLUMN_NAME = "quantity";
	int QUANTITY_COLUMN_INDEX = 2;	

	/**
	 * It will add all alchemy elements obtained
	 * 
	 * @param worldID the world identifier to insert or increment
	 * @param alchemyElements the map with the alchemy elements
	 * 
	 * @return boolean true if added, or false otherwise
	 * 
	 */
	boolean addAlchemyElements(int worldID, Map<Integer, Integer> alchemyElements);
	
	/**
	 * Will remove the alchemy elements.
	 *
	 * @return boolean true if removed, or false otherwise
	 */
	boolean removeAlchemyElements();
	
	/**
	 * It retrieves the alchemy elements.
	 * 
	 * @param worldID the world identifier from which the alchemy elements will be retrieved
	 * @return Map<Integer,Integer> with the alchemy elements ids and quantity or null otherwise
	 */
	Map<Integer, Integer> getAlchemyElements(int worldID);

	/**
	 * It retrieves the quantities of the alchemy elements required by the world.
	 * 
	 * @param worldID the world identifier from which the alchemy elements will be retrieved
	 * @return Map<Integer,Integer> with the required alchemy elements ids and quantity or null otherwise
	 */
	Map<Integer, Integer> getRequiredAlchemyElements(int worldID);
	
}
