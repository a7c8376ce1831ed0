package com.obnomex.mobile.alchemy.persistence.world;

import com.obnomex.mobile.alchemy.model.World;

import java.util.Collection;
import java.util.Map;

public interface WorldDao {
    
    public final static String DATABASE_NAME = "world.db";
    /**
     * Raising this makes WorldDaoHelper.onUpgrade drop and recreate the table, losing all stored
     * worlds.
     */
    public final static int DATABASE_VERSION = 1;
    public final static String DATABASE_TABLE = "World";
    public final static String ID_COLUMN_NAME = "id";
    /**
     * Positions in the projections used by SQLiteWorldDao; id must stay first.
     */
    public static final int ID_COLUMN_INDEX = 0;
    public final static String BEST_TIME_COLUMN_NAME = "best_time";
    public static final int BEST_TIME_COLUMN_INDEX = 1;
    public final static String BEST_SCORE_COLUMN_NAME = "best_score";
    public static final int BEST_SCORE_COLUMN_INDEX = 2;

    /**
     * Stores the world's best time, best score and alchemy elements. If the world is already
     * stored, the best time and best score are only replaced when the new ones are better.
     */
    public boolean complementWorld(World world);


    public boolean removeAllWorlds();
    
    public World getRequiredWorld(int worldID);
    public Collection<World> getAllWorlds();
    public Map<Integer, World> getAllRequiredWorld();

    
}
