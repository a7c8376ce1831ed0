/*
 * Persists each world's best time and best score in a SQLite table named World and rebuilds World
 * objects from those rows, handing each world's alchemy elements to a WorldAlchemyElementsStorer.
 * Writes run inside a transaction on a writable database, which closeTransaction ends and closes.
 * Reads open a readable database and close it together with their cursor in close. complementWorld
 * inserts a row, or, when the insert fails, raises the stored records only where the new values
 * beat them. Lookups fall back to a fresh World built from resource IDs that World supplies when
 * no row exists, and getAllRequiredWorld also fills in IDs 1 through 13.
 */
package com.obnomex.mobile.alchemy.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obnomex.mobile.alchemy.model.World;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is used for storing and retrieving informations related to a
 * {@link World}.
 */
public class WorldStorer {

    private static final String         TAG                            = "WorldStorer";

    /** The column's name in the database with it's value. */
    public static final String          ID_COLUMN_NAME                 = "id";

    /** The active {@link World}'s best time column's name in the database. */
    public static final String          BEST_TIME_COLUMN_NAME          = "best_time";

    /**
     * The active {@link World}'s best {@link World#getBestScore()} column's
     * name in the database.
     */
    public static final String          BEST_SCORE_COLUMN_NAME         = "best_score";

    /**
     * Positions of the columns in each query's column array (id, best_time, best_score). Cursor
     * reads use these indexes, so the arrays must keep this order.
     */
    public static final int             ID_COLUMN_INDEX                = 0;
    public static final int             BEST_TIME_COLUMN_INDEX         = 1;
    public static final int             BEST_SCORE_COLUMN_INDEX        = 2;

    /** The database file's name. */
    protected static final String       DATABASE_NAME                  = "world.db";

    /** The database's table we use in the {@link #DATABASE_NAME database}. */
    protected static final String       DATABASE_TABLE                 = "World";

    /**
     * Passed to WorldStorerHelper. Raising it makes the helper's onUpgrade drop and recreate the
     * table, which loses every stored row.
     */
    protected static final int          DATABASE_VERSION               = 1;

    /**
     * Handles the alchemy elements tied to each world ID. The reads and writes here pair their
     * table work with calls to it.
     */
    protected WorldAlchemyElementsStorer worldAlchemyElementsStorer;
    protected SQLiteOpenHelper          worldStorerHelper;
    protected Context                   context;

    /**
     * Reused by getAllWorlds, which clears and refills it on each call and returns this same
     * instance. A collection returned earlier therefore changes when getAllWorlds runs again.
     */
    private Collection<World>                 allWorlds;

    /**
     * Builds its own helper and elements storer from the context. No database is opened until one
     * of the methods runs.
     */
    public WorldStorer(Context context) {
        this.context = context;
        worldStorerHelper = new WorldStorerHelper(context);
        worldAlchemyElementsStorer = new WorldAlchemyElementsStorer(context);
        allWorlds = new ArrayList<World>();
    }

    /**
     * Method used for storing a complement to a {@link World}'s details in the
     * database.
     */
    public boolean complementWorld(World worldComplement) {

        // An ID of -1 makes the method return false right away, so such a world gets no row and no
        // stored elements.
        if (worldComplement.getID() == -1) {
            Log.i(TAG,
                    "This world don't belong to history mode, hence won't have its informations stored.");
            return -1L > 0;
        }

        SQLiteDatabase database = null;

        boolean success = false;
        try {

            database = worldStorerHelper.getWritableDatabase();

            // Everything up to setTransactionSuccessful belongs to this transaction. If any step
            // throws, the outer catch skips the commit and closeTransaction rolls the row changes
            // back.
            database.beginTransaction();

            try {

                ContentValues values = new ContentValues();
                values.put(ID_COLUMN_NAME, worldComplement.getID());
                values.put(BEST_TIME_COLUMN_NAME,
                        worldComplement.getBestTimeInSeconds());
                values.put(BEST_SCORE_COLUMN_NAME, worldComplement.getBestScore());

                // insertOrThrow throws SQLException instead of returning -1. Because id is the
                // primary key, this happens when a row with this id already exists, and control
                // then moves to the update path below.
                success = database.insertOrThrow(DATABASE_TABLE, null, values) > 0;

                Log.i(TAG, "Inserted a new world's informations.");

            } catch (SQLException sqle) {

                // Replaces the stored time only when the new time is nonzero and the stored time
                // is either larger or still 0, so a lower time counts as better. Example: stored
                // 120 with new 90 gives 120 > 90, so it becomes 90. A new 150 leaves 120, and a
                // new 0 never overwrites.
                final String commandUpdateBestTime = String.format(
                        "UPDATE %s SET %s = %s WHERE %s = %s AND %s <> 0 AND ( %s > %s OR %s = 0)",
                        DATABASE_TABLE, 
                        BEST_TIME_COLUMN_NAME, worldComplement.getBestTimeInSeconds(), 
                        ID_COLUMN_NAME, worldComplement.getID(), 
                        worldComplement.getBestTimeInSeconds(), BEST_TIME_COLUMN_NAME, worldComplement.getBestTimeInSeconds(), BEST_TIME_COLUMN_NAME);
                Log.i(TAG, "Executing update best time: " + commandUpdateBestTime);
                database.execSQL(commandUpdateBestTime);

                // Replaces the stored score only when it is lower than the new one, so a higher
                // score counts as better. Example: stored 500 with new 400 stays 500.
                final String commandUpdateBestScore = String.format(
                        "UPDATE %s SET %s = %s WHERE %s = %s AND %s < %s",
                        DATABASE_TABLE, 
                        BEST_SCORE_COLUMN_NAME, worldComplement.getBestScore(), 
                        ID_COLUMN_NAME, worldComplement.getID(), 
                        BEST_SCORE_COLUMN_NAME, worldComplement.getBestScore());
                Log.i(TAG, "Executing update best score: " + commandUpdateBestScore);
                database.execSQL(commandUpdateBestScore);
            }
            
            // Runs after both the insert path and the update path, storing the world's elements
            // under its ID.
            worldAlchemyElementsStorer.addAlchemyElements(worldComplement.getID(), worldComplement.getAlchemyElements());
            
            Log.i(TAG,
                    "World's informations' complement inserted in SQLite.");

            // Reached only when neither the row write nor the element storing threw.
            success = true;

            database.setTransactionSuccessful();

        } catch (Exception exception) {
            Log.e(TAG,
                    "Could not insert the world's informations' complement in SQLite.",
                    exception);

        } finally {
            // Runs on both success and failure. The database is still null here if
            // getWritableDatabase threw.
            closeTransaction(database);
        }

        return success;
    }

    /**
     * Method used for removing all the {@link World}s' informations stored in
     * the database.
     */
    public boolean removeAllWorlds() {
        SQLiteDatabase database = null;

        boolean success = false;
        try {

            database = worldStorerHelper.getWritableDatabase();

            database.beginTransaction();

            // A null where-clause deletes every row of the table. The elements storer is then
            // cleared in the same try, so a failure in either one leaves the deletion uncommitted.
            database.delete(DATABASE_TABLE, null, null);

            worldAlchemyElementsStorer.removeAlchemyElements();

            Log.i(TAG, "World's informations removed from SQLite.");

            success = true;
            database.setTransactionSuccessful();

        } catch (Exception exception) {
            Log.e(TAG,
                    "Could not remove the world's informations from SQLite.",
                    exception);

        } finally {
            closeTransaction(database);
        }

        return success;
    }

    /**
     * 
     * @param worldId
     *            of the world you wanna retrieve.
     * @return the required {@link World} with its stored information.
     */
    public World getRequiredWorld(int worldId) {
        // Stays null, and is returned as null, if opening or querying the database throws.
        World world = null;

        // World supplies these resource IDs for any worldId, whether or not a row exists for it.
        int nameResourceID = World.getWorldNameResourceId(worldId);
        int boardResourceID = World.getWorldBoardResourceId(worldId);
        int incompleteDescriptionResourceID = World.getWorldIncompleteDescriptionResourceId(worldId);
        int completeDescriptionResourceID = World.getWorldCompleteDescriptionResourceId(worldId);

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {

            database = worldStorerHelper.getReadableDatabase();

            String[] columns = { ID_COLUMN_NAME, BEST_TIME_COLUMN_NAME, BEST_SCORE_COLUMN_NAME };

            // The id is formatted straight into the where-clause. Since id is the primary key, at
            // most one row matches.
            String selection = String.format("%s = %s", ID_COLUMN_NAME, worldId);
            
            String having = null;

            // The true argument asks for distinct rows; grouping, having, ordering and limit are
            // all null.
            cursor = database.query(true, DATABASE_TABLE, columns, selection,
                    null, null, null, having, null);

            // A stored row yields a World with its saved best time and score. With no row, the
            // five-argument constructor is used and the required elements are set on the world
            // afterwards.
            if (cursor.getCount() > 0) {
                // there's a world
                cursor.moveToFirst();
                Map<Integer, Integer> requiredAlchemyElements = worldAlchemyElementsStorer.getRequiredAlchemyElements(worldId);
                world = new World(cursor.getInt(ID_COLUMN_INDEX),
                                nameResourceID,
                                boardResourceID,
                                incompleteDescriptionResourceID,
                                completeDescriptionResourceID,
                                cursor.getFloat(BEST_TIME_COLUMN_INDEX),
                                cursor.getLong(BEST_SCORE_COLUMN_INDEX),
                                requiredAlchemyElements);

            } else {
                // there's no world yet, retrieve a new one
                Map<Integer, Integer> requiredAlchemyElements = worldAlchemyElementsStorer.getRequiredAlchemyElements(worldId);
                world = new World(worldId,
                                nameResourceID,
                                boardResourceID,
                                incompleteDescriptionResourceID,
                                completeDescriptionResourceID);
                world.setAlchemyElements(requiredAlchemyElements);
            }

            Log.i(TAG, "World's informations retrieved from SQLite.");

        } catch (Exception exception) {
            Log.e(TAG,
                    "Could not retrieve the world's informations from SQLite.",
                    exception);

        } finally {
            close(database, cursor);
        }

        return world;
    }
    
    /**
    *
    * @return all the {@link World}s stored in the database.
    */
   public Collection<World> getAllWorlds() {
       
       SQLiteDatabase database = null;
       Cursor cursor = null;
       try {
           // Cleared before the database is opened, so a failure before the loop returns an empty
           // collection.
           allWorlds.clear();
           database = worldStorerHelper.getReadableDatabase();

           // Only ids are read here. Each World is then loaded by getWorld, which runs its own
           // query per id.
           String[] columns = { ID_COLUMN_NAME };

           String selection = null;
           
           String having = null;

           cursor = database.query(true, DATABASE_TABLE, columns, selection,
                   null, null, null, having, null);

           if (cursor.getCount() > 0) {
               // there's a world
               cursor.moveToFirst();
               
               while(!cursor.isAfterLast()){
                   allWorlds.add(getWorld(cursor.getInt(ID_COLUMN_INDEX)));
                   cursor.moveToNext();
               }
           }

       } catch (Throwable exception) {
           Log.e(TAG,
                   "Could not retrieve the world's informations from SQLite.",
                   exception);

       } finally {
           close(database, cursor);
       }

       return allWorlds;
   }
    
    /**
     * Closes the cursor before its database. Either one may be null when the open or query step
     * failed.
     */
    private void close(SQLiteDatabase database, Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
        if (database != null) {
            database.close();
        }
        
    }

    /**
     * endTransaction commits when setTransactionSuccessful was called and rolls back otherwise,
     * and the database is then closed. Null means the writable database was never obtained, so
     * there is no transaction to end.
     */
    private void closeTransaction(SQLiteDatabase database) {
        if (database != null) {
            database.endTransaction();
            database.close();
        }
    }
    
    /**
     * Builds a map from world ID to World for every stored row, then adds defaults for any of IDs
     * 1 through 13 that had no row. Example: rows for IDs 2 and 5 give two stored worlds plus
     * eleven defaults, 13 entries in all. Rows with IDs outside 1 to 13 are kept as well.
     */
    public Map<Integer, World> getAllRequiredWorld() {
        final Map<Integer, World> returnedWorlds = new HashMap<Integer, World>();
               
        SQLiteDatabase database = null;
        Cursor cursor = null;
        
        try {
            database = worldStorerHelper.getReadableDatabase();
            
            String[] columns = { ID_COLUMN_NAME, 
                                 BEST_TIME_COLUMN_NAME, 
                                 BEST_SCORE_COLUMN_NAME };

            String selection = null;
           
            String having = null;
            
            cursor = database.query(true, DATABASE_TABLE, columns, selection, null, null, null, having, null);

            if (cursor.getCount() > 0) {
                // there's a world
                cursor.moveToFirst();
                
                while(!cursor.isAfterLast()){                    
                    final int worldId = cursor.getInt(ID_COLUMN_INDEX);
                    final int nameResourceID = World.getWorldNameResourceId(worldId);
                    final int boardResourceID = World.getWorldBoardResourceId(worldId);
                    final int incompleteDescriptionResourceID = World.getWorldIncompleteDescriptionResourceId(worldId);
                    final int completeDescriptionResourceID = World.getWorldCompleteDescriptionResourceId(worldId);
                    // Required elements come from the elements storer, while best time and best
                    // score come from this row.
                    final Map<Integer, Integer> requiredAlchemyElements = worldAlchemyElementsStorer.getRequiredAlchemyElements(worldId);                   
                    final float bestTime = cursor.getFloat(BEST_TIME_COLUMN_INDEX);
                    final long bestScore = cursor.getLong(BEST_SCORE_COLUMN_INDEX);
                    final World world = new World(worldId,
                                    nameResourceID,
                                    boardResourceID,
                                    incompleteDescriptionResourceID,
                                    completeDescriptionResourceID,
                                    bestTime,
                                    bestScore,
                                    requiredAlchemyElements);
                    returnedWorlds.put(worldId, world);
                    cursor.moveToNext();
                }
            }

        } catch (Exception exception) {
            Log.e(TAG,
                    "Could not retrieve the world's informations from SQLite.",
                    exception);

        } finally {
            close(database, cursor);
        }
        
        // Runs after the database is closed and even when the query failed, so a failed query
        // still leaves IDs 1 through 13 in the map.
        checkIfAllWorldsAreCreated(returnedWorlds);
        return returnedWorlds;
    }
    
    /**
     * For each ID from 1 to 13 missing from the map, inserts a World built with the five-argument
     * constructor and its required elements. Entries already present are left untouched.
     */
    private void checkIfAllWorldsAreCreated(final Map<Integer, World> returnedWorlds){
        for(int i = 1; i <= 13; i ++){
            final World aWorld = returnedWorlds.get(i);
            if(aWorld == null){
                final int nameResourceID = World.getWorldNameResourceId(i);
                final int boardResourceID = World.getWorldBoardResourceId(i);
                final int incompleteDescriptionResourceID = World.getWorldIncompleteDescriptionResourceId(i);
                final int completeDescriptionResourceID = World.getWorldCompleteDescriptionResourceId(i);
                
                final Map<Integer, Integer> requiredAlchemyElements = worldAlchemyElementsStorer.getRequiredAlchemyElements(i);
                final World world = new World(i, nameResourceID, boardResourceID, incompleteDescriptionResourceID, completeDescriptionResourceID);
                world.setAlchemyElements(requiredAlchemyElements);
                
                returnedWorlds.put(i, world);
            }
        }
    }
    
    /**
     * Same lookup as getRequiredWorld, except for two differences. A stored row takes its elements
     * from getAlchemyElements rather than getRequiredAlchemyElements, and a world with no row gets
     * no elements set. Returns null if the query throws.
     */
    private World getWorld(int worldId) {
        World world = null;

        int nameResourceID = World.getWorldNameResourceId(worldId);
        int boardResourceID = World.getWorldBoardResourceId(worldId);
        int incompleteDescriptionResourceID = World.getWorldIncompleteDescriptionResourceId(worldId);
        int completeDescriptionResourceID = World.getWorldCompleteDescriptionResourceId(worldId);

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {

            database = worldStorerHelper.getReadableDatabase();

            String[] columns = { ID_COLUMN_NAME, BEST_TIME_COLUMN_NAME, BEST_SCORE_COLUMN_NAME };

            String selection = String.format("%s = %s", ID_COLUMN_NAME, worldId);
            
            String having = null;

            cursor = database.query(true, DATABASE_TABLE, columns, selection,
                    null, null, null, having, null);

            if (cursor.getCount() > 0) {
                // there's a world
                cursor.moveToFirst();
                Map<Integer, Integer> requiredAlchemyElements = worldAlchemyElementsStorer.getAlchemyElements(worldId);
                world = new World(cursor.getInt(ID_COLUMN_INDEX),
                                nameResourceID,
                                boardResourceID,
                                incompleteDescriptionResourceID,
                                completeDescriptionResourceID,
                                cursor.getFloat(BEST_TIME_COLUMN_INDEX),
                                cursor.getLong(BEST_SCORE_COLUMN_INDEX),
                                requiredAlchemyElements);

            } else {
                // there's no world yet, retrieve a new one
                world = new World(worldId,
                                nameResourceID,
                                boardResourceID,
                				incompleteDescriptionResourceID,
                				completeDescriptionResourceID);
                
            }

            Log.i(TAG, "World's informations retrieved from SQLite.");

        } catch (Exception exception) {
            Log.e(TAG,
                    "Could not retrieve the world's informations from SQLite.",
                    exception);

        } finally {
            close(database, cursor);
        }

        return world;
    }
}
