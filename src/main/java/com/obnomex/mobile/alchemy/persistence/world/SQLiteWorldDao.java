/*
 * Stores each world's best time and best score in a table keyed by world id. World objects are
 * assembled from those rows, from static resource lookups on World, and from the alchemy elements
 * held by the injected ElementDao. complementWorld inserts a row the first time a world is saved,
 * otherwise keeps only improvements, and then hands the world's elements to ElementDao;
 * removeAllWorlds clears both stores. getRequiredWorld builds one world, getAllWorlds builds only
 * stored worlds through getWorld, and getAllRequiredWorld maps stored worlds by id and then fills
 * ids 1 to 13. Every public method is synchronized, so no two of them run at once on one instance.
 */
package com.obnomex.mobile.alchemy.persistence.world;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.persistence.DaoSupport;
import com.obnomex.mobile.alchemy.persistence.element.ElementDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SQLiteWorldDao extends DaoSupport implements WorldDao {
    private static final String TAG = "SQLiteWorldDao";
    
    /**
     * Holds the alchemy element data; worlds are linked to it by world id.
     */
    protected ElementDao elementsDao;
    
    @Inject
    public SQLiteWorldDao(Context context, WorldDaoHelper storerHelper, ElementDao elementsDao) {
        super(context, storerHelper);

        this.elementsDao = elementsDao;
    }
    
    
    public synchronized boolean complementWorld(World worldComplement) {
        // Stays false for id -1; the success path sets it to true once the elements have been
        // added.
        boolean result = false;
        int worldID = worldComplement.getID();
        // Worlds outside history mode have the id -1
        if( worldID == -1 ){
            Log.i(TAG, "This world don't belong to history mode, hence won't have its informations stored.");
        }
        else{
            SQLiteDatabase database = null;
            try {
                database = getDatabase();
                database.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
    
                    values.put(ID_COLUMN_NAME, worldComplement.getID());
                    values.put(BEST_TIME_COLUMN_NAME, worldComplement.getBestTimeInSeconds());
                    values.put(BEST_SCORE_COLUMN_NAME, worldComplement.getBestScore());
    
                    // id is INTEGER PRIMARY KEY, so inserting a world that is already stored fails
                    // with a constraint error. That error is an SQLException, which sends control
                    // to the conditional updates below instead of the outer catch.
                    result = database.insertOrThrow(DATABASE_TABLE, null, values) > 0;
                    Log.i(TAG, "Inserted a new world's informations.");
                } 
                catch (SQLException e) {
                    // Builds UPDATE World SET best_time = T WHERE id = I AND T <> 0 AND (best_time
                    // > T OR best_time = 0). A new time of zero never overwrites, and a stored
                    // zero counts as no time yet. E.g. stored 90 and new 75 gives 75, new 120
                    // keeps 90, and stored 0 with new 120 gives 120.
                    String updateBestTimeCommand = String.format("UPDATE %s SET %s = %s WHERE %s = %s AND %s <> 0 AND ( %s > %s OR %s = 0)", 
                            DATABASE_TABLE, 
                            BEST_TIME_COLUMN_NAME, worldComplement.getBestTimeInSeconds(),
                            ID_COLUMN_NAME, worldComplement.getID(),
                            worldComplement.getBestTimeInSeconds(), BEST_TIME_COLUMN_NAME, worldComplement.getBestTimeInSeconds(), BEST_TIME_COLUMN_NAME);
                    
                    Log.i(TAG, "Executing update best time: " + updateBestTimeCommand);
                    database.execSQL(updateBestTimeCommand);
                    
                    // Builds UPDATE World SET best_score = S WHERE id = I AND best_score < S, so
                    // the score only rises; stored 500 with new 400 keeps 500.
                    String updateBestScoreCommand = String.format("UPDATE %s SET %s = %s WHERE %s = %s AND %s < %s", 
                            DATABASE_TABLE, 
                            BEST_SCORE_COLUMN_NAME, worldComplement.getBestScore(),
                            ID_COLUMN_NAME, worldComplement.getID(),
                            BEST_SCORE_COLUMN_NAME, worldComplement.getBestScore());
                    
                    Log.i(TAG, "Executing update best score: " + updateBestScoreCommand);
                    database.execSQL(updateBestScoreCommand);
                }
                
                // Runs after both the insert path and the update path, so the elements are passed
                // on even when neither time nor score improved.
                elementsDao.addAlchemyElements(worldComplement.getID(), worldComplement.getAlchemyElements());
                Log.i(TAG, "World's informations' complement inserted in SQLite.");
                
                result = true;
                // endTransaction in the finally block commits only if this line was reached; an
                // exception before it rolls back the world row changes.
                database.setTransactionSuccessful();
            } 
            catch (Exception e) {
                Log.e(TAG, "Could not insert the world's informations' complement in SQLite.", e);
            } 
            finally{
                if (database != null)
                    database.endTransaction();
            }
        }

        return result;
    }

    
    public synchronized boolean removeAllWorlds() {
        SQLiteDatabase database = null;
        try {
            database = getDatabase();
            database.beginTransaction();
            
            // A null where clause deletes every world row. The element removal that follows is in
            // the same try, so an exception there returns false and rolls back this deletion.
            database.delete(DATABASE_TABLE, null, null);
            elementsDao.removeAlchemyElements();
            
            Log.i(TAG, "World's informations removed from SQLite.");
                
            database.setTransactionSuccessful();
            return true;
        } 
        catch (Exception e) {
            Log.e(TAG, "Could not remove the world's informations from SQLite.", e);
            return false;
        } 
        finally {
            if (database != null)
                database.endTransaction();
        }
    }

    public synchronized World getRequiredWorld(int worldID) {
        World resultingWorld = null;

        Cursor cursorWorld;
        SQLiteDatabase database = null;
        
        // The resource ids come from static lookups on World and do not touch the database, so
        // they are computed before the query.
        int worldNameResourceID = World.getWorldNameResourceId(worldID);
        int worldBoardResourceID = World.getWorldBoardResourceId(worldID);
        int worldIncompleteDescriptionResourceID = World.getWorldIncompleteDescriptionResourceId(worldID);
        int worldCompleteDescriptionResourceID = World.getWorldCompleteDescriptionResourceId(worldID);
        
        try {
            database = getDatabase();
            
            cursorWorld = database.query(true, DATABASE_TABLE, new String[] {ID_COLUMN_NAME, BEST_TIME_COLUMN_NAME, BEST_SCORE_COLUMN_NAME},
                    String.format("%s = %s", ID_COLUMN_NAME, worldID), null, null, null, null, null);

            // A stored row gives the full constructor with the saved time and score. Otherwise the
            // World is built from resources only and the elements are set afterwards. Either way
            // the elements come from getRequiredAlchemyElements.
            if (cursorWorld.getCount() > 0) {
                cursorWorld.moveToFirst();
                Map<Integer, Integer> alchemyElements = elementsDao.getRequiredAlchemyElements(worldID);
                resultingWorld = new World(cursorWorld.getInt(ID_COLUMN_INDEX), worldNameResourceID, 
                        worldBoardResourceID, worldIncompleteDescriptionResourceID, worldCompleteDescriptionResourceID, 
                        cursorWorld.getFloat(BEST_TIME_COLUMN_INDEX), cursorWorld.getLong(BEST_SCORE_COLUMN_INDEX), alchemyElements);
            }
            else{
                Map<Integer, Integer> alchemyElements = elementsDao.getRequiredAlchemyElements(worldID);
                resultingWorld = new World(worldID, worldNameResourceID, worldBoardResourceID, 
                        worldIncompleteDescriptionResourceID, worldCompleteDescriptionResourceID);
                
                resultingWorld.setAlchemyElements(alchemyElements);
            }
                
            cursorWorld.close();

            Log.i(TAG, "World's informations retrieved from SQLite.");
        } 
        catch (Exception e) {
            Log.e(TAG, "Could not retrieve the world's informations from SQLite.", e);
        } 
        // Null when any step threw. A world with no stored row is still returned, with default
        // values.
        return resultingWorld;
    }
    
    /**
     * Only worlds with a stored row appear, one per row in cursor order. Each is rebuilt by
     * getWorld, which runs its own query for that id.
     */
    public synchronized Collection<World> getAllWorlds(){
        
        Collection<World> resultingWorlds = new ArrayList<World>();

        Cursor cursorWorld;
        SQLiteDatabase database = null;
        
        try {
            database = getDatabase();
            
            cursorWorld = database.query(true, DATABASE_TABLE, new String[] {ID_COLUMN_NAME}, null, null, null, null, null, null);

            if (cursorWorld.getCount() > 0) {
                cursorWorld.moveToFirst();
                while (!cursorWorld.isAfterLast()) {
                    // Adds whatever getWorld returns, including null when that method's query
                    // fails.
                    World currentWorld = getWorld(cursorWorld.getInt(ID_COLUMN_INDEX));
                    
                    resultingWorlds.add(currentWorld);
                    cursorWorld.moveToNext();
                }
            }
                
            cursorWorld.close();
        } 
        catch (Throwable e) {
            // Throwable is caught, so errors as well as exceptions end the loop and return the
            // worlds collected so far.
            Log.e(TAG, "Could not retrieve the world's informations from SQLite.", e);
        } 
        return resultingWorlds;
    }
    
    
    
    /**
     * Reads every stored row in one query and builds each World with its saved time and score and
     * the required elements for its id.
     */
    public synchronized Map<Integer, World> getAllRequiredWorld() {
        
        Map<Integer, World> resultingWorlds = new HashMap<Integer, World>();

        Cursor cursorWorld;
        SQLiteDatabase database = null;
        
        try {
            database = getDatabase();
            
            cursorWorld = database.query(true, DATABASE_TABLE, new String[] {ID_COLUMN_NAME, BEST_TIME_COLUMN_NAME, BEST_SCORE_COLUMN_NAME},
                    null, null, null, null, null, null);

            if (cursorWorld.getCount() > 0) {
                cursorWorld.moveToFirst();
                while (!cursorWorld.isAfterLast()) {
                    int worldID = cursorWorld.getInt(ID_COLUMN_INDEX);
                    int worldNameResourceID = World.getWorldNameResourceId(worldID);
                    int worldBoardResourceID = World.getWorldBoardResourceId(worldID);
                    int worldIncompleteDescriptionResourceID = World.getWorldIncompleteDescriptionResourceId(worldID);
                    int worldCompleteDescriptionResourceID = World.getWorldCompleteDescriptionResourceId(worldID);
                    
                    Map<Integer, Integer> requiredAlchemyElements = elementsDao.getRequiredAlchemyElements(worldID);
                    
                    World currentWorld = new World(worldID, worldNameResourceID, 
                            worldBoardResourceID, worldIncompleteDescriptionResourceID, worldCompleteDescriptionResourceID, 
                            cursorWorld.getFloat(BEST_TIME_COLUMN_INDEX), cursorWorld.getLong(BEST_SCORE_COLUMN_INDEX), requiredAlchemyElements);
                    
                    resultingWorlds.put(worldID, currentWorld);
                    cursorWorld.moveToNext();
                }
            }
                
            cursorWorld.close();
        } 
        catch (Exception e) {
            Log.e(TAG, "Could not retrieve the world's informations from SQLite.", e);
        } 
        
        // Runs after the catch, so even a failed query yields defaults for ids 1 to 13. Stored ids
        // outside that range are kept as read.
        checkIfAllWorldsAreCreated(resultingWorlds);
        
        return resultingWorlds;
    }


    // Adds a default entry for every world id from 1 to 13 that has no stored row
    private void checkIfAllWorldsAreCreated(Map<Integer, World> resultingWorlds) {
        // Example: with rows stored for ids 1 and 2, ids 3 to 13 receive worlds built from
        // resources alone, so the map ends with at least 13 entries.
        for (int currentWorldID = 1; currentWorldID <= 13; currentWorldID++) {
            World currentWorld = resultingWorlds.get(currentWorldID);
            if( currentWorld == null ){
                int currentWorldNameResourceID = World.getWorldNameResourceId(currentWorldID);
                int currentWorldBoardResourceID = World.getWorldBoardResourceId(currentWorldID);
                int currentWorldIncompleteDescriptionResourceID = World.getWorldIncompleteDescriptionResourceId(currentWorldID);
                int currentWorldCompleteDescriptionResourceID = World.getWorldCompleteDescriptionResourceId(currentWorldID);
                
                Map<Integer, Integer> currentWorldRequiredElements = elementsDao.getRequiredAlchemyElements(currentWorldID);
                
                currentWorld = new World(currentWorldID, currentWorldNameResourceID, currentWorldBoardResourceID, 
                                                        currentWorldIncompleteDescriptionResourceID, currentWorldCompleteDescriptionResourceID);
                
                currentWorld.setAlchemyElements(currentWorldRequiredElements);
                
                resultingWorlds.put(currentWorldID, currentWorld);
            }
        }
    }
    
    
    /**
     * Private reader for getAllWorlds. Unlike getRequiredWorld it loads elements with
     * getAlchemyElements, and for an id with no row it returns a World with no elements set.
     */
    private World getWorld(int worldID) {
        World resultingWorld = null;

        Cursor cursorWorld;
        SQLiteDatabase database = null;
        
        int worldNameResourceID = World.getWorldNameResourceId(worldID);
        int worldBoardResourceID = World.getWorldBoardResourceId(worldID);
        int worldIncompleteDescriptionResourceID = World.getWorldIncompleteDescriptionResourceId(worldID);
        int worldCompleteDescriptionResourceID = World.getWorldCompleteDescriptionResourceId(worldID);
        
        try {
            database = getDatabase();
            
            cursorWorld = database.query(true, DATABASE_TABLE, new String[] {ID_COLUMN_NAME, BEST_TIME_COLUMN_NAME, BEST_SCORE_COLUMN_NAME},
                    String.format("%s = %s", ID_COLUMN_NAME, worldID), null, null, null, null, null);

            if (cursorWorld.getCount() > 0) {
                cursorWorld.moveToFirst();
                Map<Integer, Integer> alchemyElements = elementsDao.getAlchemyElements(worldID);
                resultingWorld = new World(cursorWorld.getInt(ID_COLUMN_INDEX), worldNameResourceID, 
                        worldBoardResourceID, worldIncompleteDescriptionResourceID, worldCompleteDescriptionResourceID, 
                        cursorWorld.getFloat(BEST_TIME_COLUMN_INDEX), cursorWorld.getLong(BEST_SCORE_COLUMN_INDEX), alchemyElements);
            }
            else{
                resultingWorld = new World(worldID, worldNameResourceID, worldBoardResourceID, 
                        worldIncompleteDescriptionResourceID, worldCompleteDescriptionResourceID);
            }
                
            cursorWorld.close();

            Log.i(TAG, "World's informations retrieved from SQLite.");
        } 
        catch (Exception e) {
            Log.e(TAG, "Could not retrieve the world's informations from SQLite.", e);
        } 
        // Null if any step threw.
        return resultingWorld;
        
    }

    

}
