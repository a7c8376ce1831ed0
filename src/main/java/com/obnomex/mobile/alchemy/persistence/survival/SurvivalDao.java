/*
 * Declares the survival-mode storage operations along with the database name, schema version,
 * table and column names. These constants are shared by the helper that builds the table and by
 * the class that reads and writes it.
 */
package com.obnomex.mobile.alchemy.persistence.survival;

import java.util.Map;

public interface SurvivalDao {
    
    public final static String DATABASE_NAME = "survival.db";
    public final static int DATABASE_VERSION = 2;
    public final static String DATABASE_TABLE = "Survival";
    public final static String COMPLETED_PUZZLES_COLUMN_NAME = "completed_puzzles";
    public static final int COMPLETED_PUZZLES_COLUMN_INDEX = 0;
    public final static String PUZZLE_SIZE_COLUMN_NAME = "puzzle_size";
    public static final int PUZZLE_SIZE_COLUMN_INDEX = 1;

    public boolean insertSurvivalStatistics(long puzzlesCompleted, int puzzleSize);
    
    public boolean updateSurvivalStatistics(long puzzlesCompleted, int puzzleSize);

    public boolean removeSurvivalStatistics();

    public Map<Integer, Long> getSurvivalStatistics();
    
}
