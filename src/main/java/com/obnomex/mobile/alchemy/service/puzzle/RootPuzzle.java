/*
 * Holds a fixed catalogue of forty-two literal puzzles, seven for each supported pairing of grid
 * size and largest cage size, and hands callers copies of them by index. A static initializer
 * fills six fixed-length arrays; each array has its own counter that is bumped as each entry is
 * stored, so when initialization ends the counter holds that array's entry count. The lookup
 * method and the count method choose their array or counter with the same nested switch, first on
 * grid size and then on max cage size. The max-cage-size lists tell callers which pairings those
 * switches accept, and one position saved during initialization marks the tutorial entry.
 */
package com.obnomex.mobile.alchemy.service.puzzle;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;

/**
 * Every member is static, so all callers share one catalogue. The JVM runs the static block once,
 * during class initialization, before any static method here can return, so callers see all six
 * arrays already filled.
 */
public class RootPuzzle {
	/**
	 * These are the max cage sizes offered for 4×4 grids. Its three values match the size-4 inner
	 * cases in both getters. A value added here without a matching array, counter and switch case
	 * would make the lookup return null and the count return 0.
	 */
	private static final int[] PUZZLES_SIZE_4_MAX_CAGES_SIZES = new int[] {2, 3, 4};
	/**
	 * The same role for 5×5 grids: 3, 4 and 5 match the size-5 inner cases. Because 2 is absent,
	 * the pairing (5, 2) gives null from the lookup and 0 from the count.
	 */
	private static final int[] PUZZLES_SIZE_5_MAX_CAGES_SIZES = new int[] {3, 4, 5};
 
	/**
	 * Each catalogue array has room for exactly seven entries, and the static block stores exactly
	 * seven in each, so indices 0 to 6 are all non-null. Storing an eighth would throw
	 * ArrayIndexOutOfBoundsException during class initialization, which reaches callers as
	 * ExceptionInInitializerError.
	 */
	private static Puzzle[] PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2 = new Puzzle[7];
    /**
     * Each counter starts at 0 and serves, through post-increment, as the index of the next store.
     * It is therefore both the next free slot and, after the static block, the entry count of 7
     * reported by getNumberOfRootPuzzlesWithSizeAndMaxCageSize.
     */
    private static int NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2 = 0;
    private static Puzzle[] PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3 = new Puzzle[7];
    private static int NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3 = 0;
    private static Puzzle[] PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4 = new Puzzle[7];
    private static int NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4 = 0;
    private static Puzzle[] PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3 = new Puzzle[7];
    private static int NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3 = 0;
    private static Puzzle[] PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4 = new Puzzle[7];
    private static int NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4 = 0;
    /**
     * None of these arrays or counters is final. In the shown code only the static block writes
     * them, and the three methods only read them.
     */
    private static Puzzle[] PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5 = new Puzzle[7];
    private static int NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5 = 0;
    
    /*
     * Puzzle Size = 4
     * Puzzle Max Cage Size = 2
     * ---------------------------------------------------------------------------------------------------------
     */
    
    private static int indexTutorialPuzle = 0;
    static {
    	// indexTutorialPuzle is declared with its = 0 initializer above this block, so that
    	// initializer runs first and the value assigned inside the block survives. If the
    	// declaration sat below the block, its initializer would run afterwards and reset it to 0.
    	// This entry goes to slot 0 and the counter becomes 1. Its eight two-cell cages cover all
    	// 16 cells (8 × 2 = 16), and each row and each column of its solution holds 1 to 4 once.
    	PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2++] = 
        		new Puzzle(4).
        		setMaxCageSize(2).
        		setSolution(new int[][]{
        		        {3, 1, 2, 4},
        		        {2, 4, 3, 1},
        		        {1, 2, 4, 3},
        		        {4, 3, 1, 2}}).
        		addCage(new int[][]{{0, 0}, {1, 0}}).
        		addCage(new int[][]{{0, 1}, {0, 2}}).
        		addCage(new int[][]{{0, 3}, {1, 3}}).
        		addCage(new int[][]{{1, 1}, {1, 2}}).
        		addCage(new int[][]{{2, 0}, {2, 1}}).
        		addCage(new int[][]{{2, 2}, {3, 2}}).
        		addCage(new int[][]{{2, 3}, {3, 3}}).
        		addCage(new int[][]{{3, 0}, {3, 1}}).
        		setBaseDiagramID(R.drawable.diagram_size_4_cage_2_puzzle_1); 
    	// Stored at slot 1, and the counter becomes 2. Seven two-cell cages plus the single cells
    	// (2,2) and (3,0) give 7 × 2 + 2 = 16 cells, so a cage may hold fewer cells than the max
    	// cage size, down to one.
    	PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2++] =
    		new Puzzle(4).
    		setMaxCageSize(2).
    		setSolution(new int[][] {
    	            {4, 3, 2, 1},
    	            {2, 1, 3, 4},
    	            {1, 2, 4, 3},
    	            {3, 4, 1, 2}}).
    	    addCage(new int[][]{{0, 0}, {1, 0}}).
    	    addCage(new int[][]{{0, 1}, {0, 2}}).
    	    addCage(new int[][]{{0, 3}, {1, 3}}).
    	    addCage(new int[][]{{1, 1}, {1, 2}}).
    	    addCage(new int[][]{{2, 0}, {2, 1}}).
    	    addCage(new int[][]{{2, 2}}).
    	    addCage(new int[][]{{2, 3}, {3, 3}}).
    	    addCage(new int[][]{{3, 0}}).
    	    addCage(new int[][]{{3, 1}, {3, 2}}).
    	    setBaseDiagramID(R.drawable.diagram_size_4_cage_2_puzzle_2);
	    	
		// The slot index is read from the counter before the store so that it can be kept. The
		// counter is 2 here, so indexTutorialPuzle becomes 2 and the counter becomes 3. Moving
		// this entry, or adding one above it in this array, changes which puzzle
		// getIndexTutorialPuzle names.
		indexTutorialPuzle = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2++;
	    // Stores the tutorial entry at the index just taken, not through a second increment, which
	    // would skip slot 2. It has ten cages, four of them single cells: 6 × 2 + 4 × 1 = 16.
	    PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2[indexTutorialPuzle] =
			new Puzzle(4).
			setMaxCageSize(2).
			setSolution(new int[][] {
		            {2, 3, 4, 1},
		            {1, 4, 3, 2},
		            {4, 1, 2, 3},
		            {3, 2, 1, 4}}).
		    addCage(new int[][]{{0, 0}, {0, 1}}).
		    addCage(new int[][]{{0, 2}, {1, 2}}).
		    addCage(new int[][]{{0, 3}}).
		    addCage(new int[][]{{1, 0}, {2, 0}}).
		    addCage(new int[][]{{1, 1}}).
		    addCage(new int[][]{{1, 3}, {2, 3}}).
		    addCage(new int[][]{{2, 1}, {3, 1}}).
		    addCage(new int[][]{{2, 2}}).
		    addCage(new int[][]{{3, 0}}).
		    addCage(new int[][]{{3, 2}, {3, 3}}).
		    setBaseDiagramID(R.drawable.diagram_size_4_cage_2_puzzle_3);
    	// Stored at slot 3, and the counter becomes 4. It has nine cages, two of one cell and
    	// seven of two: 2 + 14 = 16 cells.
    	PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2++] =
	    	new Puzzle(4).
			setMaxCageSize(2).
			setSolution(new int[][] {
		            {2, 1, 4, 3},
		            {4, 2, 3, 1},
		            {3, 4, 1, 2},
		            {1, 3, 2, 4}}).
		    addCage(new int[][]{{0, 0}, {0, 1}}).
		    addCage(new int[][]{{0, 2}, {1, 2}}).
		    addCage(new int[][]{{0, 3}}).
		    addCage(new int[][]{{1, 0}, {2, 0}}).
		    addCage(new int[][]{{1, 1}}).
		    addCage(new int[][]{{1, 3}, {2, 3}}).
		    addCage(new int[][]{{2, 1}, {2, 2}}).
		    addCage(new int[][]{{3, 0}, {3, 1}}).
		    addCage(new int[][]{{3, 2}, {3, 3}}).
		    setBaseDiagramID(R.drawable.diagram_size_4_cage_2_puzzle_4);
    	// Stored at slot 4, and the counter becomes 5. Cells (0,0) and (1,2) each form a cage of
    	// their own, and the other fourteen cells pair up into seven cages.
    	PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2++] =
	    	new Puzzle(4).
			setMaxCageSize(2).
			setSolution(new int[][]{
		            {4, 1, 3, 2}, 
		            {2, 3, 1, 4}, 
		            {3, 2, 4, 1}, 
		            {1, 4, 2, 3}}).
		    addCage(new int[][]{{0, 0}}).
		    addCage(new int[][]{{0, 1}, {0, 2}}).
		    addCage(new int[][]{{0, 3}, {1, 3}}).
		    addCage(new int[][]{{1, 0}, {1, 1}}).
		    addCage(new int[][]{{1, 2}}).
		    addCage(new int[][]{{2, 0}, {3, 0}}).
		    addCage(new int[][]{{2, 1}, {3, 1}}).
		    addCage(new int[][]{{2, 2}, {2, 3}}).
		    addCage(new int[][]{{3, 2}, {3, 3}}).
		    setBaseDiagramID(R.drawable.diagram_size_4_cage_2_puzzle_5);
    	// Stored at slot 5, and the counter becomes 6. Again there are nine cages, with (0,2) and
    	// (3,0) standing alone.
    	PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2++] =
	    	new Puzzle(4).
			setMaxCageSize(2).
			setSolution(new int[][]{
		            {4, 2, 3, 1},
		            {3, 1, 2, 4},
		            {2, 4, 1, 3},
		            {1, 3, 4, 2}}).
		    addCage(new int[][]{{0, 0}, {0, 1}}).
		    addCage(new int[][]{{0, 2}}).
		    addCage(new int[][]{{0, 3}, {1, 3}}).
		    addCage(new int[][]{{1, 0}, {2, 0}}).
		    addCage(new int[][]{{1, 1}, {1, 2}}).
		    addCage(new int[][]{{2, 1}, {2, 2}}).
		    addCage(new int[][]{{2, 3}, {3, 3}}).
		    addCage(new int[][]{{3, 0}}).
		    addCage(new int[][]{{3, 1}, {3, 2}}).
		    setBaseDiagramID(R.drawable.diagram_size_4_cage_2_puzzle_6);
    	// Slot 6 is the last free position, so the counter reaches 7, equal to the array length.
    	// Any further store into this array would be out of bounds.
    	PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2++] =
	    	new Puzzle(4).
			setMaxCageSize(2).
			setSolution(new int[][]{
		            {2, 4, 3, 1},
		            {3, 2, 1, 4},
		            {1, 3, 4, 2},
		            {4, 1, 2, 3}}).
		    addCage(new int[][]{{0, 0}, {0, 1}}).
		    addCage(new int[][]{{0, 2}, {0, 3}}).
		    addCage(new int[][]{{1, 0}, {1, 1}}).
		    addCage(new int[][]{{1, 2}, {1, 3}}).
		    addCage(new int[][]{{2, 0}}).
		    addCage(new int[][]{{2, 1}, {2, 2}}).
		    addCage(new int[][]{{2, 3}, {3, 3}}).
		    addCage(new int[][]{{3, 0}, {3, 1}}).
		    addCage(new int[][]{{3, 2}}).
		    setBaseDiagramID(R.drawable.diagram_size_4_cage_2_puzzle_7);   
    	
    	// The max-cage-3 group starts at slot 0 of its own array with its own counter, independent
    	// of the size-2 group. It has one three-cell cage, {(0,3),(1,2),(1,3)}, plus six pairs and
    	// one single: 3 + 12 + 1 = 16.
    	PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3++] = 
        		new Puzzle(4).
        		setMaxCageSize(3).
        		setSolution(new int[][]{
        		        {1, 3, 4, 2},
        		        {4, 2, 3, 1},
        		        {2, 4, 1, 3},
        		        {3, 1, 2, 4}}).
        		addCage(new int[][]{{0, 0}, {0, 1}}).
        		addCage(new int[][]{{0, 2}}).
        		addCage(new int[][]{{0, 3}, {1, 2}, {1, 3}}).
        		addCage(new int[][]{{1, 0}, {1, 1}}).
        		addCage(new int[][]{{2, 0}, {3, 0}}).
        		addCage(new int[][]{{2, 1}, {2, 2}}).
        		addCage(new int[][]{{2, 3}, {3, 3}}).
        		addCage(new int[][]{{3, 1}, {3, 2}}).
        		setBaseDiagramID(R.drawable.diagram_size_4_cage_3_puzzle_1); 
    	// Stored at slot 1. It has one three-cell cage, six pairs and the single (3,3), making
    	// eight cages over 16 cells.
    	PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3++] =
		    new Puzzle(4).
			setMaxCageSize(3).
			setSolution(new int[][]{
		            {4, 3, 2, 1},
		            {2, 1, 3, 4},
		            {3, 4, 1, 2},
		            {1, 2, 4, 3}}).
		    addCage(new int[][]{{0, 0}, {1, 0}}).
		    addCage(new int[][]{{0, 1}, {0, 2}}).
		    addCage(new int[][]{{0, 3}, {1, 2}, {1, 3}}).
		    addCage(new int[][]{{1, 1}, {2, 1}}).
		    addCage(new int[][]{{2, 0}, {3, 0}}).
		    addCage(new int[][]{{2, 2}, {2, 3}}).
		    addCage(new int[][]{{3, 1}, {3, 2}}).
		    addCage(new int[][]{{3, 3}}).
		    setBaseDiagramID(R.drawable.diagram_size_4_cage_3_puzzle_2);
    	// Stored at slot 2. indexTutorialPuzle was taken from the size-2 counter, so index 2 in
    	// this array names this puzzle, not the tutorial one. Its three-cell cage
    	// {(2,1),(3,0),(3,1)} bends across two rows, and with six pairs and the single (1,3) the
    	// cages fill 16 cells.
    	PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3++] =
		    new Puzzle(4).
			setMaxCageSize(3).
			setSolution(new int[][]{
		            {2, 4, 1, 3},
		            {4, 3, 2, 1},
		            {1, 2, 3, 4},
		            {3, 1, 4, 2}}).
		    addCage(new int[][]{{0, 0}, {0, 1}}).
		    addCage(new int[][]{{0, 2}, {0, 3}}).
		    addCage(new int[][]{{1, 0}, {2, 0}}).
		    addCage(new int[][]{{1, 1}, {1, 2}}).
		    addCage(new int[][]{{1, 3}}).
		    addCage(new int[][]{{2, 1}, {3, 0}, {3, 1}}).
		    addCage(new int[][]{{2, 2}, {3, 2}}).
		    addCage(new int[][]{{2, 3}, {3, 3}}).
		    setBaseDiagramID(R.drawable.diagram_size_4_cage_3_puzzle_3);
    	// Stored at slot 3. Two three-cell cages sit at opposite corners, {(0,0),(0,1),(1,0)} and
    	// {(2,3),(3,2),(3,3)}; with four pairs and two singles they cover 6 + 8 + 2 = 16 cells.
    	PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3++] =
		    new Puzzle(4).
			setMaxCageSize(3).
			setSolution(new int[][]{
		            {2, 1, 3, 4},
		            {3, 4, 1, 2},
		            {1, 2, 4, 3},
		            {4, 3, 2, 1}}).
		    addCage(new int[][]{{0, 0}, {0, 1}, {1, 0}}).
		    addCage(new int[][]{{0, 2}, {0, 3}}).
		    addCage(new int[][]{{1, 1}, {1, 2}}).
		    addCage(new int[][]{{1, 3}}).
		    addCage(new int[][]{{2, 0}, {3, 0}}).
		    addCage(new int[][]{{2, 1}, {2, 2}}).
		    addCage(new int[][]{{2, 3}, {3, 2}, {3, 3}}).
		    addCage(new int[][]{{3, 1}}).
		    setBaseDiagramID(R.drawable.diagram_size_4_cage_3_puzzle_4);
	    // Stored at slot 4. It has one three-cell cage {(1,3),(2,2),(2,3)}, six pairs and the
	    // single (1,0).
	    PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3++] =
		    new Puzzle(4).
			setMaxCageSize(3).
			setSolution(new int[][]{
		            {4, 1, 3, 2},
		            {2, 4, 1, 3},
		            {1, 3, 2, 4},
		            {3, 2, 4, 1}}).
		    addCage(new int[][]{{0, 0}, {0, 1}}).
		    addCage(new int[][]{{0, 2}, {0, 3}}).
		    addCage(new int[][]{{1, 0}}).
		    addCage(new int[][]{{1, 1}, {1, 2}}).
		    addCage(new int[][]{{1, 3}, {2, 2}, {2, 3}}).
		    addCage(new int[][]{{2, 0}, {3, 0}}).
		    addCage(new int[][]{{2, 1}, {3, 1}}).
		    addCage(new int[][]{{3, 2}, {3, 3}}).
		    setBaseDiagramID(R.drawable.diagram_size_4_cage_3_puzzle_5);
	    // Stored at slot 5. It has the three-cell cage {(2,0),(3,0),(3,1)}, six pairs and the
	    // single (1,0): 3 + 12 + 1 = 16.
	    PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3++] =
		    new Puzzle(4).
			setMaxCageSize(3).
			setSolution(new int[][]{
		            {4, 2, 3, 1},
		            {1, 3, 4, 2},
		            {2, 4, 1, 3},
		            {3, 1, 2, 4}}).
		    addCage(new int[][]{{0, 0}, {0, 1}}).
		    addCage(new int[][]{{0, 2}, {0, 3}}).
		    addCage(new int[][]{{1, 0}}).
		    addCage(new int[][]{{1, 1}, {2, 1}}).
		    addCage(new int[][]{{1, 2}, {2, 2}}).
		    addCage(new int[][]{{1, 3}, {2, 3}}).
		    addCage(new int[][]{{2, 0}, {3, 0}, {3, 1}}).
		    addCage(new int[][]{{3, 2}, {3, 3}}).
		    setBaseDiagramID(R.drawable.diagram_size_4_cage_3_puzzle_6);
	    // Stored at slot 6, and the counter becomes 7, which fills this array. It has only seven
	    // cages: three of three cells, three pairs and one single, for 9 + 6 + 1 = 16.
	    PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3++] =
	    	new Puzzle(4).
			setMaxCageSize(3).
			setSolution(new int[][]{
		            {4, 1, 2, 3},
		            {1, 3, 4, 2},
		            {2, 4, 3, 1},
		            {3, 2, 1, 4}}).
		    addCage(new int[][]{{0, 0}, {1, 0}}).
		    addCage(new int[][]{{0, 1}, {0, 2}}).
		    addCage(new int[][]{{0, 3}, {1, 3}, {2, 3}}).
		    addCage(new int[][]{{1, 1}, {1, 2}}).
		    addCage(new int[][]{{2, 0}}).
		    addCage(new int[][]{{2, 1}, {3, 0}, {3, 1}}).
		    addCage(new int[][]{{2, 2}, {3, 2}, {3, 3}}).
		    setBaseDiagramID(R.drawable.diagram_size_4_cage_3_puzzle_7);  
    	
    	// The max-cage-4 group starts at slot 0. Its first cage is a whole line of four, (0,0) to
    	// (3,0), whose solution values are 4, 2, 1 and 3, one of each. With a three-cell cage,
    	// four pairs and a single, the cages cover 4 + 3 + 8 + 1 = 16 cells.
    	PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4++] = 
        		new Puzzle(4).
        		setMaxCageSize(4).
        		setSolution(new int[][]{
        		        {4, 2, 1, 3},
        		        {2, 3, 4, 1},
        		        {1, 4, 3, 2},
        		        {3, 1, 2, 4}}).
        		addCage(new int[][]{{0, 0}, {1, 0}, {2, 0}, {3, 0}}).
        		addCage(new int[][]{{0, 1}, {0, 2}}).
        		addCage(new int[][]{{0, 3}, {1, 2}, {1, 3}}).
        		addCage(new int[][]{{1, 1}, {2, 1}}).
        		addCage(new int[][]{{2, 2}, {3, 2}}).
        		addCage(new int[][]{{2, 3}, {3, 3}}).
        		addCage(new int[][]{{3, 1}}).
        		setBaseDiagramID(R.drawable.diagram_size_4_cage_4_puzzle_1);   
    	// Stored at slot 1. It has the four-cell line {(0,3),(1,3),(2,3),(3,3)}, the three-cell
    	// cage {(2,2),(3,1),(3,2)}, four pairs and the single (3,0).
    	PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4++] =
		    new Puzzle(4).
			setMaxCageSize(4).
			setSolution(new int[][]{
		            {3, 4, 1, 2},
		            {1, 2, 3, 4},
		            {2, 3, 4, 1},
		            {4, 1, 2, 3}}).
		    addCage(new int[][]{{0, 0}, {0, 1}}).
		    addCage(new int[][]{{0, 2}, {1, 2}}).
		    addCage(new int[][]{{0, 3}, {1, 3}, {2, 3}, {3, 3}}).
		    addCage(new int[][]{{1, 0}, {1, 1}}).
		    addCage(new int[][]{{2, 0}, {2, 1}}).
		    addCage(new int[][]{{2, 2}, {3, 1}, {3, 2}}).
		    addCage(new int[][]{{3, 0}}).
		    setBaseDiagramID(R.drawable.diagram_size_4_cage_4_puzzle_2);
    	// Stored at slot 2. Its four-cell cage {(2,1),(2,2),(2,3),(3,2)} is T-shaped rather than
    	// straight; with one three-cell cage, four pairs and a single the cages cover 4 + 3 + 8 +
    	// 1 = 16 cells.
    	PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4++] =
		    new Puzzle(4).
			setMaxCageSize(4).
			setSolution(new int[][]{
		            {2, 1, 4, 3},
		            {4, 3, 2, 1},
		            {3, 2, 1, 4},
		            {1, 4, 3, 2}}).
		    addCage(new int[][]{{0, 0}, {0, 1}}).
		    addCage(new int[][]{{0, 2}, {0, 3}, {1, 3}}).
		    addCage(new int[][]{{1, 0}, {2, 0}}).
		    addCage(new int[][]{{1, 1}, {1, 2}}).
		    addCage(new int[][]{{2, 1}, {2, 2}, {2, 3}, {3, 2}}).
		    addCage(new int[][]{{3, 0}, {3, 1}}).
		    addCage(new int[][]{{3, 3}}).
		    setBaseDiagramID(R.drawable.diagram_size_4_cage_4_puzzle_3);
    	// Stored at slot 3. It has the four-cell cage {(1,3),(2,2),(2,3),(3,3)}, one three-cell
    	// cage, four pairs and the single (3,0).
    	PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4++] =
		    new Puzzle(4).
			setMaxCageSize(4).
			setSolution(new int[][]{
		            {2, 4, 3, 1},
		            {1, 2, 4, 3},
		            {4, 3, 1, 2},
		            {3, 1, 2, 4}}).
		    addCage(new int[][]{{0, 0}, {0, 1}}).
		    addCage(new int[][]{{0, 2}, {0, 3}, {1, 2}}).
		    addCage(new int[][]{{1, 0}, {1, 1}}).
		    addCage(new int[][]{{1, 3}, {2, 2}, {2, 3}, {3, 3}}).
		    addCage(new int[][]{{2, 0}, {2, 1}}).
		    addCage(new int[][]{{3, 0}}).
		    addCage(new int[][]{{3, 1}, {3, 2}}).
		    setBaseDiagramID(R.drawable.diagram_size_4_cage_4_puzzle_4);
    	// Stored at slot 4. The last row forms the four-cell cage, and solution row 3 is 2, 4, 1,
    	// 3, so that cage holds each value once.
    	PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4++] =
	    	new Puzzle(4).
			setMaxCageSize(4).
			setSolution(new int[][]{
		            {1, 3, 4, 2},
		            {4, 2, 3, 1},
		            {3, 1, 2, 4},
		            {2, 4, 1, 3}}).
		    addCage(new int[][]{{0, 0}, {0, 1}}).
		    addCage(new int[][]{{0, 2}, {0, 3}, {1, 2}}).
		    addCage(new int[][]{{1, 0}, {2, 0}}).
		    addCage(new int[][]{{1, 1}, {2, 1}}).
		    addCage(new int[][]{{1, 3}, {2, 3}}).
		    addCage(new int[][]{{2, 2}}).
		    addCage(new int[][]{{3, 0}, {3, 1}, {3, 2}, {3, 3}}).
		    setBaseDiagramID(R.drawable.diagram_size_4_cage_4_puzzle_5);
    	// Stored at slot 5. Its four-cell cage is the 2×2 square {(2,0),(2,1),(3,0),(3,1)}, whose
    	// solution values are 4, 3, 2 and 1.
    	PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4++] =
		    new Puzzle(4).
			setMaxCageSize(4).
			setSolution(new int[][]{
		            {3, 2, 1, 4},
		            {1, 4, 3, 2},
		            {4, 3, 2, 1},
		            {2, 1, 4, 3}}).
		    addCage(new int[][]{{0, 0}, {0, 1}}).
		    addCage(new int[][]{{0, 2}, {0, 3}}).
		    addCage(new int[][]{{1, 0}}).
		    addCage(new int[][]{{1, 1}, {1, 2}, {2, 2}}).
		    addCage(new int[][]{{1, 3}, {2, 3}}).
		    addCage(new int[][]{{2, 0}, {2, 1}, {3, 0}, {3, 1}}).
		    addCage(new int[][]{{3, 2}, {3, 3}}).
		    setBaseDiagramID(R.drawable.diagram_size_4_cage_4_puzzle_6);
    	// Stored at slot 6, and the counter becomes 7. It has six cages and no single cell: 3 + 3
    	// + 4 + 2 + 2 + 2 = 16.
    	PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4[NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4++] =
		    new Puzzle(4).
			setMaxCageSize(4).
			setSolution(new int[][]{
		            {2, 3, 4, 1},
		            {4, 1, 2, 3},
		            {1, 2, 3, 4},
		            {3, 4, 1, 2}}).
		    addCage(new int[][]{{0, 0}, {0, 1}, {1, 0}}).
		    addCage(new int[][]{{0, 2}, {0, 3}, {1, 3}}).
		    addCage(new int[][]{{1, 1}, {1, 2}, {2, 2}, {2, 3}}).
		    addCage(new int[][]{{2, 0}, {3, 0}}).
		    addCage(new int[][]{{2, 1}, {3, 1}}).
		    addCage(new int[][]{{3, 2}, {3, 3}}).
		    setBaseDiagramID(R.drawable.diagram_size_4_cage_4_puzzle_7);    	
    	
    	/*
         * ---------------------------------------------------------------------------------------------------------
    	 * Puzzle Size = 5
         * Puzzle Max Cage Size = 3
    	 * ---------------------------------------------------------------------------------------------------------
    	 */
    	
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3++] = 
			new Puzzle(5).
			setMaxCageSize(3).
			setSolution(new int[][]{
			        {4, 2, 1, 3, 5},
			        {1, 5, 3, 2, 4},
			        {5, 3, 4, 1, 2},
			        {3, 4, 2, 5, 1},
			        {2, 1, 5, 4, 3}}).
			addCage(new int[][]{{0, 0}, {0, 1}, {1, 1}}).
			addCage(new int[][]{{0, 2}}).
			addCage(new int[][]{{0, 3}, {0, 4}}).
			addCage(new int[][]{{1, 0}, {2, 0}, {2, 1}}).
			addCage(new int[][]{{1, 2}, {1, 3}, {1, 4}}).
			addCage(new int[][]{{2, 2}, {2, 3}}).
			addCage(new int[][]{{2, 4}, {3, 3}, {3, 4}}).
			addCage(new int[][]{{3, 0}, {3, 1}, {4, 0}}).
			addCage(new int[][]{{3, 2}, {4, 1}, {4, 2}}).
			addCage(new int[][]{{4, 3}, {4, 4}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_3_puzzle_1);
        // Stored at slot 1 of the 5×5, max-3 array; slot 0 holds the entry just above. It has six
        // three-cell cages, three pairs and the single (2,2): 18 + 6 + 1 = 25, the whole 5×5 grid.
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3++] =
			new Puzzle(5).
			setMaxCageSize(3).
			setSolution(new int[][]{
			        {4, 5, 2, 3, 1},
			        {3, 2, 4, 1, 5},
			        {1, 4, 3, 5, 2},
			        {5, 3, 1, 2, 4},
			        {2, 1, 5, 4, 3}}).
			addCage(new int[][]{{0, 0}, {0, 1}, {0, 2}}).
			addCage(new int[][]{{0, 3}, {0, 4}, {1, 4}}).
			addCage(new int[][]{{1, 0}, {1, 1}, {2, 0}}).
			addCage(new int[][]{{1, 2}, {1, 3}, {2, 3}}).
			addCage(new int[][]{{2, 2}}).
			addCage(new int[][]{{3, 0}, {4, 0}}).
			addCage(new int[][]{{2, 1}, {3, 1}, {4, 1}}).
			addCage(new int[][]{{3, 2}, {3, 3}}).
			addCage(new int[][]{{4, 2}, {4, 3}}).
			addCage(new int[][]{{2, 4}, {3, 4}, {4, 4}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_3_puzzle_2);
        // Stored at slot 2. It has five three-cell cages and five pairs, 15 + 10 = 25, with no
        // single cells.
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3++] =
			new Puzzle(5).
			setMaxCageSize(3).
			setSolution(new int[][] {
		            {2, 1, 3, 5, 4},
		            {3, 4, 2, 1, 5},
		            {5, 2, 1, 4, 3},
		            {4, 3, 5, 2, 1},
		            {1, 5, 4, 3, 2}}).
		    addCage(new int[][]{{0, 0}, {1, 0}, {1, 1}}).
		    addCage(new int[][]{{0, 1}, {0, 2}}).
		    addCage(new int[][]{{0, 3}, {0, 4}}).
		    addCage(new int[][]{{2, 0}, {2, 1}}). 
		    addCage(new int[][]{{1, 2}, {2, 2}}).
		    addCage(new int[][]{{1, 3}, {1, 4}, {2, 4}}).
		    addCage(new int[][]{{2, 3}, {3, 3}, {3, 4}}).
		    addCage(new int[][]{{3, 0}, {4, 0}, {4, 1}}).
		    addCage(new int[][]{{3, 1}, {3, 2}, {4, 2}}).
		    addCage(new int[][]{{4, 3}, {4, 4}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_3_puzzle_3);
        // Stored at slot 3. It has eleven cages: four of three cells, six pairs and the single
        // (2,2), for 12 + 12 + 1 = 25.
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3++] =
			new Puzzle(5).
			setMaxCageSize(3).
			setSolution(new int[][] {
		            {3, 4, 5, 1, 2},
		            {2, 5, 3, 4, 1},
		            {4, 2, 1, 3, 5},
		            {5, 1, 4, 2, 3},
		            {1, 3, 2, 5, 4}}).
		    addCage(new int[][]{{0, 0}, {1, 0}}).
		    addCage(new int[][]{{0, 1}, {0, 2}, {0, 3}}).
		    addCage(new int[][]{{1, 1}, {1, 2}, {1, 3}}).
		    addCage(new int[][]{{0, 4}, {1, 4}}). 
		    addCage(new int[][]{{2, 0}, {3, 0}}).
		    addCage(new int[][]{{2, 1}, {3, 1}}).
		    addCage(new int[][]{{2, 2}}).
		    addCage(new int[][]{{2, 3}, {2, 4}, {3, 3}}).
		    addCage(new int[][]{{4, 0}, {4, 1}}).
		    addCage(new int[][]{{3, 2}, {4, 2}, {4, 3}}).
		    addCage(new int[][]{{3, 4}, {4, 4}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_3_puzzle_4);
        // Stored at slot 4. It has twelve cages: four of three cells, five pairs and the three
        // singles (1,4), (3,3) and (4,1), for 12 + 10 + 3 = 25.
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3++] =
			new Puzzle(5).
			setMaxCageSize(3).
			setSolution(new int[][] {
		            {5, 4, 3, 2, 1},
		            {3, 2, 1, 5, 4},
		            {4, 1, 2, 3, 5},
		            {2, 5, 4, 1, 3},
		            {1, 3, 5, 4, 2}}).
		    addCage(new int[][]{{0, 0}, {0, 1}, {1, 1}}).
		    addCage(new int[][]{{0, 2}, {1, 2}}).
		    addCage(new int[][]{{0, 3}, {0, 4}}).
		    addCage(new int[][]{{1, 0}, {2, 0}, {2, 1}}). 
		    addCage(new int[][]{{1, 3}, {2, 2}, {2, 3}}).
		    addCage(new int[][]{{1, 4}}).
		    addCage(new int[][]{{3, 0}, {4, 0}}).
		    addCage(new int[][]{{3, 1}, {3, 2}}).
		    addCage(new int[][]{{3, 3}}).
		    addCage(new int[][]{{4, 1}}).
		    addCage(new int[][]{{4, 2}, {4, 3}}).
		    addCage(new int[][]{{2, 4}, {3, 4}, {4, 4}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_3_puzzle_5);
        // Stored at slot 5. It has six three-cell cages, three pairs and the single (1,1): 18 + 6
        // + 1 = 25.
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3++] =
			new Puzzle(5).
			setMaxCageSize(3).
			setSolution(new int[][] {
		            {3, 4, 2, 1, 5},
		            {1, 2, 5, 4, 3},
		            {5, 1, 4, 3, 2},
		            {4, 5, 3, 2, 1},
		            {2, 3, 1, 5, 4}}).
		    addCage(new int[][]{{0, 0}, {1, 0}}).
		    addCage(new int[][]{{0, 1}, {0, 2}, {1, 2}}).
		    addCage(new int[][]{{1, 1}}).
		    addCage(new int[][]{{0, 3}, {1, 3}, {2, 3}}). 
		    addCage(new int[][]{{0, 4}, {1, 4}, {2, 4}}).
		    addCage(new int[][]{{2, 0}, {3, 0}}).
		    addCage(new int[][]{{2, 1}, {2, 2}, {3, 2}}).
		    addCage(new int[][]{{3, 1}, {4, 0}, {4, 1}}).
		    addCage(new int[][]{{3, 3}, {4, 2}, {4, 3}}).
		    addCage(new int[][]{{3, 4}, {4, 4}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_3_puzzle_6);
        // Stored at slot 6, and the counter becomes 7. It has thirteen cages: one of three cells,
        // ten pairs and the singles (3,2) and (2,4), for 3 + 20 + 2 = 25.
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3++] =
			new Puzzle(5).
			setMaxCageSize(3).
			setSolution(new int[][] {
		            {3, 1, 4, 5, 2},
		            {1, 4, 5, 2, 3},
		            {5, 2, 1, 3, 4},
		            {2, 5, 3, 4, 1},
		            {4, 3, 2, 1, 5}}).
		    addCage(new int[][]{{0, 0}, {1, 0}}).
		    addCage(new int[][]{{0, 1}, {1, 1}}).
		    addCage(new int[][]{{0, 2}, {0, 3}}).
		    addCage(new int[][]{{0, 4}, {1, 4}}). 
		    addCage(new int[][]{{2, 0}, {2, 1}}).
		    addCage(new int[][]{{1, 2}, {2, 2}}).
		    addCage(new int[][]{{1, 3}, {2, 3}, {3, 3}}).
		    addCage(new int[][]{{3, 2}}).
		    addCage(new int[][]{{3, 0}, {4, 0}}).
		    addCage(new int[][]{{3, 1}, {4, 1}}).
		    addCage(new int[][]{{4, 2}, {4, 3}}).
		    addCage(new int[][]{{2, 4}}).
		    addCage(new int[][]{{3, 4}, {4, 4}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_3_puzzle_7);
        
        /*
         * ---------------------------------------------------------------------------------------------------------
         * Puzzle Size = 5
         * Puzzle Max Cage Size = 4
         * ---------------------------------------------------------------------------------------------------------
         */
        
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4++] = 
			new Puzzle(5).
			setMaxCageSize(4).
			setSolution(new int[][]{
			        {4, 1, 2, 5, 3},
			        {5, 3, 4, 1, 2},
			        {2, 5, 3, 4, 1},
			        {1, 2, 5, 3, 4},
			        {3, 4, 1, 2, 5}}).
			addCage(new int[][]{{0, 0}, {1, 0}}).
			addCage(new int[][]{{0, 1}, {0, 2}, {1, 2}, {2, 2}}).
			addCage(new int[][]{{0, 3}, {0, 4}, {1, 3}, {1, 4}}).
			addCage(new int[][]{{1, 1}, {2, 1}, {2, 0}}).
			addCage(new int[][]{{2, 3}, {3, 3}, {3, 2}}).
			addCage(new int[][]{{2, 4}, {3, 4}, {4, 4}}).
			addCage(new int[][]{{3, 0}, {3, 1}, {4, 0}, {4, 1}}).
			addCage(new int[][]{{4, 2}, {4, 3}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_4_puzzle_1);
        // Stored at slot 1 of the max-4 array. It has two four-cell cages,
        // {(0,1),(1,1),(1,2),(1,3)} and {(2,1),(3,1),(4,1),(4,0)}, plus three three-cell cages,
        // three pairs and two singles: 8 + 9 + 6 + 2 = 25.
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4++] = 
			new Puzzle(5).
			setMaxCageSize(4).
			setSolution(new int[][]{
			        {1, 5, 2, 4, 3},
			        {4, 2, 3, 1, 5},
			        {3, 4, 1, 5, 2},
			        {2, 1, 5, 3, 4},
			        {5, 3, 4, 2, 1}}).
			addCage(new int[][]{{0, 0}, {1, 0}, {2, 0}}).
			addCage(new int[][]{{0, 1}, {1, 1}, {1, 2}, {1, 3}}).
			addCage(new int[][]{{0, 2}, {0, 3}}).
			addCage(new int[][]{{0, 4}, {1, 4}}).
			addCage(new int[][]{{2, 1}, {3, 1}, {4, 1}, {4, 0}}).
			addCage(new int[][]{{2, 2}, {3, 2}}).
			addCage(new int[][]{{2, 3}, {2, 4}, {3, 4}}).
			addCage(new int[][]{{3, 0}}).
			addCage(new int[][]{{3, 3}, {4, 3}, {4, 4}}).
			addCage(new int[][]{{4, 2}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_4_puzzle_2);
        // Stored at slot 2. It has the four-cell column (0,0) to (3,0), five three-cell cages and
        // three pairs, with no single cell: 4 + 15 + 6 = 25.
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4++] = 
			new Puzzle(5).
			setMaxCageSize(4).
			setSolution(new int[][]{
			        {2, 3, 5, 4, 1},
			        {4, 2, 3, 1, 5},
			        {3, 4, 1, 5, 2},
			        {1, 5, 4, 2, 3},
			        {5, 1, 2, 3, 4}}).
			addCage(new int[][]{{0, 0}, {1, 0}, {2, 0}, {3, 0}}).
			addCage(new int[][]{{0, 1}, {0, 2}}).
			addCage(new int[][]{{0, 3}, {0, 4}, {1, 4}}).
			addCage(new int[][]{{1, 1}, {1, 2}, {1, 3}}).
			addCage(new int[][]{{2, 1}, {3, 1}}).
			addCage(new int[][]{{2, 2}, {2, 3}, {3, 2}}).
			addCage(new int[][]{{2, 4}, {3, 4}, {4, 4}}).
			addCage(new int[][]{{3, 3}, {4, 3}}).
			addCage(new int[][]{{4, 0}, {4, 1}, {4, 2}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_4_puzzle_3);
        // Stored at slot 3. It has eleven cages: one of four cells, three of three, five pairs and
        // the singles (0,0) and (1,1), for 4 + 9 + 10 + 2 = 25.
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4++] = 
			new Puzzle(5).
			setMaxCageSize(4).
			setSolution(new int[][]{
			        {5, 1, 3, 2, 4},
			        {4, 2, 1, 5, 3},
			        {2, 5, 4, 3, 1},
			        {1, 3, 2, 4, 5},
			        {3, 4, 5, 1, 2}}).
			addCage(new int[][]{{0, 0}}).
			addCage(new int[][]{{0, 1}, {0, 2}}).
			addCage(new int[][]{{0, 3}, {0, 4}, {1, 4}}).
			addCage(new int[][]{{1, 0}, {2, 0}}).
			addCage(new int[][]{{1, 1}}).
			addCage(new int[][]{{1, 2}, {1, 3}}).
			addCage(new int[][]{{2, 1}, {3, 1}}).
			addCage(new int[][]{{2, 2}, {2, 3}, {2, 4}}).
			addCage(new int[][]{{3, 0}, {4, 0}, {4, 1}, {4, 2}}).
			addCage(new int[][]{{3, 2}, {3, 3}, {4, 3}}).
			addCage(new int[][]{{3, 4}, {4, 4}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_4_puzzle_4);
        // Stored at slot 4. Its four-cell cage is the 2×2 square {(3,0),(4,0),(3,1),(4,1)}, listed
        // column by column, with solution values 3, 2, 4 and 5. With two three-cell cages, seven
        // pairs and the single (4,2) the cages cover 4 + 6 + 14 + 1 = 25 cells.
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4++] = 
			new Puzzle(5).
			setMaxCageSize(4).
			setSolution(new int[][] {
		            {5, 2, 1, 3, 4},
		            {1, 3, 4, 2, 5},
		            {4, 1, 2, 5, 3},
		            {3, 4, 5, 1, 2},
		            {2, 5, 3, 4, 1}}).
		    addCage(new int[][]{{0, 0}, {1, 0}}).
		    addCage(new int[][]{{0, 1}, {1, 1}}).
		    addCage(new int[][]{{0, 2}, {0, 3}}).
		    addCage(new int[][]{{0, 4}, {1, 4}}). 
		    addCage(new int[][]{{1, 2}, {1, 3}, {2, 3}}).
		    addCage(new int[][]{{2, 0}, {2, 1}}).
		    addCage(new int[][]{{2, 2}, {3, 2}}).
		    addCage(new int[][]{{2, 4}, {3, 4}, {3, 3}}).
		    addCage(new int[][]{{3, 0}, {4, 0}, {3, 1}, {4, 1}}).
		    addCage(new int[][]{{4, 2}}).
		    addCage(new int[][]{{4, 3}, {4, 4}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_4_puzzle_5);
        // Stored at slot 5. It has twelve cages: the four-cell {(1,2),(2,2),(2,3),(2,4)}, the
        // three-cell {(1,0),(2,0),(2,1)}, eight pairs and the singles (0,0) and (1,1), for 4 + 3 +
        // 16 + 2 = 25.
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4++] = 
			new Puzzle(5).
			setMaxCageSize(4).
			setSolution(new int[][] {
		            {3, 1, 4, 2, 5},
		            {4, 2, 5, 1, 3},
		            {2, 5, 3, 4, 1},
		            {5, 4, 1, 3, 2},
		            {1, 3, 2, 5, 4}}).
		    addCage(new int[][]{{0, 0}}).
		    addCage(new int[][]{{0, 1}, {0, 2}}).
		    addCage(new int[][]{{0, 3}, {1, 3}}).
		    addCage(new int[][]{{0, 4}, {1, 4}}). 
		    addCage(new int[][]{{1, 0}, {2, 0}, {2, 1}}).
		    addCage(new int[][]{{1, 1}}).
		    addCage(new int[][]{{1, 2}, {2, 2}, {2, 3}, {2, 4}}).
		    addCage(new int[][]{{3, 0}, {3, 1}}).
		    addCage(new int[][]{{4, 0}, {4, 1}}).
		    addCage(new int[][]{{3, 2}, {4, 2}}).
		    addCage(new int[][]{{3, 3}, {3, 4}}).
		    addCage(new int[][]{{4, 3}, {4, 4}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_4_puzzle_6);
        // Stored at slot 6, and the counter becomes 7. Two four-cell cages share the bottom rows,
        // {(3,1),(3,2),(4,0),(4,1)} and {(3,3),(4,2),(4,3),(4,4)}; with two three-cell cages, five
        // pairs and the single (1,1) the cages cover 8 + 6 + 10 + 1 = 25 cells.
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4++] = 
			new Puzzle(5).
			setMaxCageSize(4).
			setSolution(new int[][] {
		            {2, 5, 4, 3, 1},
		            {4, 1, 5, 2, 3},
		            {1, 2, 3, 4, 5},
		            {3, 4, 1, 5, 2},
		            {5, 3, 2, 1, 4}}).
		    addCage(new int[][]{{0, 0}, {1, 0}}).
		    addCage(new int[][]{{0, 1}, {0, 2}}).
		    addCage(new int[][]{{0, 3}, {0, 4}}).
		    addCage(new int[][]{{1, 1}}). 
		    addCage(new int[][]{{1, 2}, {1, 3}}).
		    addCage(new int[][]{{1, 4}, {2, 4}, {3, 4}}).
		    addCage(new int[][]{{2, 0}, {2, 1}, {3, 0}}).
		    addCage(new int[][]{{2, 2}, {2, 3}}).
		    addCage(new int[][]{{3, 1}, {3, 2}, {4, 0}, {4, 1}}).
		    addCage(new int[][]{{3, 3}, {4, 2}, {4, 3}, {4, 4}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_4_puzzle_7);
        
        /*
         * ---------------------------------------------------------------------------------------------------------
         * Puzzle Size = 5
         * Puzzle Max Cage Size = 5
         * ---------------------------------------------------------------------------------------------------------
         */
        
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5++] = 
			new Puzzle(5).
			setMaxCageSize(5).
			setSolution(new int[][]{
			        {3, 1, 4, 2, 5},
			        {4, 2, 5, 3, 1},
			        {5, 3, 1, 4, 2},
			        {1, 4, 2, 5, 3},
			        {2, 5, 3, 1, 4}}).
			addCage(new int[][]{{0, 0}, {1, 0}}).
			addCage(new int[][]{{0, 1}}).
			addCage(new int[][]{{0, 2}, {0, 3}}).
			addCage(new int[][]{{0, 4}, {1, 4}}). 
			addCage(new int[][]{{1, 1}, {1, 2}, {1, 3}}).
			addCage(new int[][]{{2, 0}, {2, 1}, {2, 2}}).
			addCage(new int[][]{{2, 3}, {2, 4}, {3, 3}, {3, 4}}).
			addCage(new int[][]{{3, 0}, {3, 1}, {3, 2}, {4, 1}, {4, 2}}).
			addCage(new int[][]{{4, 0}}).
			addCage(new int[][]{{4, 3}, {4, 4}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_5_puzzle_1);
        // Stored at slot 1 of the max-5 array. Its five-cell cage {(0,4),(1,4),(1,3),(2,3),(3,3)}
        // winds down the grid and holds solution values 3, 4, 5, 2 and 1. With a four-cell cage,
        // six pairs and four singles the cages cover 5 + 4 + 12 + 4 = 25 cells.
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5++] = 
			new Puzzle(5).
			setMaxCageSize(5).
			setSolution(new int[][]{
			        {5, 1, 2, 4, 3},
			        {3, 2, 1, 5, 4},
			        {4, 3, 5, 2, 1},
			        {2, 4, 3, 1, 5},
			        {1, 5, 4, 3, 2}}).
			addCage(new int[][]{{0, 0}}).
			addCage(new int[][]{{0, 1}, {0, 2}}).
			addCage(new int[][]{{0, 3}}).
			addCage(new int[][]{{0, 4}, {1, 4}, {1, 3}, {2, 3}, {3, 3}}). 
			addCage(new int[][]{{1, 0}, {1, 1}}).
			addCage(new int[][]{{1, 2}}).
			addCage(new int[][]{{2, 0}, {2, 1}, {2, 2}, {3, 0}}).
			addCage(new int[][]{{2, 4}, {3, 4}}).
			addCage(new int[][]{{3, 1}, {3, 2}}).
			addCage(new int[][]{{4, 0}, {4, 1}}).
			addCage(new int[][]{{4, 2}, {4, 3}}).
			addCage(new int[][]{{4, 4}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_5_puzzle_2);
        // Stored at slot 2. Its five-cell cage is a plus shape centred on (1,1). With the
        // four-cell {(1,4),(2,4),(3,4),(3,3)}, two three-cell cages, four pairs and the singles
        // (0,0) and (0,4) the cages cover 25 cells.
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5++] = 
			new Puzzle(5).
			setMaxCageSize(5).
			setSolution(new int[][]{
			        {3, 4, 2, 5, 1},
			        {1, 2, 3, 4, 5},
			        {2, 5, 1, 3, 4},
			        {5, 1, 4, 2, 3},
			        {4, 3, 5, 1, 2}}).
			addCage(new int[][]{{0, 0}}).
			addCage(new int[][]{{0, 1}, {1, 0}, {1, 1}, {1, 2}, {2, 1}}).
			addCage(new int[][]{{0, 2}, {0, 3}}).
			addCage(new int[][]{{0, 4}}).
			addCage(new int[][]{{1, 3}, {2, 3}, {2, 2}}). 
			addCage(new int[][]{{1, 4}, {2, 4}, {3, 4}, {3, 3}}).
			addCage(new int[][]{{2, 0}, {3, 0}, {3, 1}}).
			addCage(new int[][]{{3, 2}, {4, 2}}).
			addCage(new int[][]{{4, 0}, {4, 1}}).
			addCage(new int[][]{{4, 3}, {4, 4}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_5_puzzle_3);
        // Stored at slot 3. The five-cell cage {(2,3),(3,3),(4,3),(4,2),(4,4)} is an upside-down
        // T, and the four-cell cage is the 2×2 square at the top right; two three-cell cages, four
        // pairs and the singles (0,2) and (2,1) make up the rest of the 25 cells.
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5++] = 
			new Puzzle(5).
			setMaxCageSize(5).
			setSolution(new int[][]{
			        {1, 2, 4, 3, 5},
			        {2, 3, 5, 1, 4},
			        {3, 5, 2, 4, 1},
			        {4, 1, 3, 5, 2},
			        {5, 4, 1, 2, 3}}).
			addCage(new int[][]{{0, 0}, {0, 1}}).
			addCage(new int[][]{{0, 2}}).
			addCage(new int[][]{{0, 3}, {0, 4}, {1, 3}, {1, 4}}).
			addCage(new int[][]{{1, 0}, {2, 0}}).
			addCage(new int[][]{{1, 1}, {1, 2}, {2, 2}}). 
			addCage(new int[][]{{2, 1}}).
			addCage(new int[][]{{2, 3}, {3, 3}, {4, 3}, {4, 2}, {4, 4}}).
			addCage(new int[][]{{2, 4}, {3, 4}}).
			addCage(new int[][]{{3, 0}, {4, 0}}).
			addCage(new int[][]{{3, 1}, {3, 2}, {4, 1}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_5_puzzle_4);
        // Stored at slot 4. Its first cage is the whole top row, and solution row 0 is 1, 2, 3, 4,
        // 5, so that cage holds every value once. With one four-cell cage, three three-cell cages,
        // three pairs and the single (4,4) the cages cover 5 + 4 + 9 + 6 + 1 = 25 cells.
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5++] = 
			new Puzzle(5).
			setMaxCageSize(5).
			setSolution(new int[][]{
			        {1, 2, 3, 4, 5},
			        {5, 3, 2, 1, 4},
			        {2, 4, 5, 3, 1},
			        {4, 5, 1, 2, 3},
			        {3, 1, 4, 5, 2}}).
			addCage(new int[][]{{0, 0}, {0, 1}, {0, 2}, {0, 3}, {0, 4}}).
			addCage(new int[][]{{1, 0}, {2, 0}, {3, 0}}).
			addCage(new int[][]{{1, 1}, {2, 1}, {2, 2}}).
			addCage(new int[][]{{1, 2}, {1, 3}, {1, 4}, {2, 3}}). 
			addCage(new int[][]{{2, 4}, {3, 3}, {3, 4}}).
			addCage(new int[][]{{3, 1}, {3, 2}}).
			addCage(new int[][]{{4, 0}, {4, 1}}).
			addCage(new int[][]{{4, 2}, {4, 3}}).
			addCage(new int[][]{{4, 4}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_5_puzzle_5);
        // Stored at slot 5. Its five-cell cage is the L {(0,0),(0,1),(0,2),(1,0),(2,0)}, with
        // solution values 5, 3, 4, 2 and 1. With one four-cell cage, three three-cell cages, three
        // pairs and the single (4,0) the cages fill the grid.
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5++] = 
			new Puzzle(5).
			setMaxCageSize(5).
			setSolution(new int[][]{
			        {5, 3, 4, 2, 1},
			        {2, 4, 1, 5, 3},
			        {1, 2, 5, 3, 4},
			        {4, 5, 3, 1, 2},
			        {3, 1, 2, 4, 5}}).
			addCage(new int[][]{{0, 0}, {0, 1}, {0, 2}, {1, 0}, {2, 0}}).
			addCage(new int[][]{{0, 3}, {0, 4}}).
			addCage(new int[][]{{1, 1}, {1, 2}, {1, 3}}).
			addCage(new int[][]{{1, 4}, {2, 4}}).
			addCage(new int[][]{{2, 1}, {2, 2}, {3, 2}}).
			addCage(new int[][]{{2, 3}, {3, 3}, {4, 2}, {4, 3}}).
			addCage(new int[][]{{3, 0}, {3, 1}, {4, 1}}).
			addCage(new int[][]{{3, 4}, {4, 4}}).
			addCage(new int[][]{{4, 0}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_5_puzzle_6);
        // Stored at slot 6, and the counter becomes 7. Its five-cell cage
        // {(2,1),(2,2),(3,2),(3,3),(4,3)} steps diagonally and holds 4, 3, 1, 2 and 5. After this
        // store all six counters equal 7.
        PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5[NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5++] = 
			new Puzzle(5).
			setMaxCageSize(5).
			setSolution(new int[][]{
			        {5, 1, 4, 3, 2},
			        {3, 2, 5, 4, 1},
			        {2, 4, 3, 1, 5},
			        {4, 5, 1, 2, 3},
			        {1, 3, 2, 5, 4}}).
			addCage(new int[][]{{0, 0}, {1, 0}}).
			addCage(new int[][]{{0, 1}, {0, 2}}).
			addCage(new int[][]{{0, 3}, {0, 4}, {1, 4}}).
			addCage(new int[][]{{1, 1}}).
			addCage(new int[][]{{1, 2}, {1, 3}}).
			addCage(new int[][]{{2, 0}, {3, 0}, {3, 1}}). 
			addCage(new int[][]{{2, 1}, {2, 2}, {3, 2}, {3, 3}, {4, 3}}).
			addCage(new int[][]{{2, 3}, {2, 4}, {3, 4}, {4, 4}}).
			addCage(new int[][]{{4, 0}}).
			addCage(new int[][]{{4, 1}, {4, 2}}).
			setBaseDiagramID(R.drawable.diagram_size_5_cage_5_puzzle_7);   
    }
	/**
	 * Returns a copy of one catalogue entry, chosen by grid size, max cage size and slot. The
	 * outer switch picks the size group, the inner switch picks the array, and clone() is called
	 * on the stored entry, so the caller receives whatever Puzzle.clone produces rather than the
	 * stored instance itself.
	 */
	public static Puzzle getRootPuzzleWithSizeAndMaxCageSize(int puzzleSize, int maxCageSize, int rootPuzzleIndex) {
        // Starts as null, so any grid size other than 4 or 5 matches no outer case and returns
        // null; for example (6, 3, 0) gives null.
        Puzzle toReturn = null;
        switch (puzzleSize) {
            case 4:
                switch (maxCageSize) {
                    case 2:
                        // For (4, 2, getIndexTutorialPuzle()) this reads slot 2, the tutorial
                        // entry. An index outside 0–6 throws ArrayIndexOutOfBoundsException
                        // instead of returning null. Valid indices run from 0 up to one less than
                        // the count returned for the same pairing.
                        toReturn = PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2[rootPuzzleIndex].clone();
                        break;
                    case 3:
                        toReturn = PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3[rootPuzzleIndex].clone();
                        break;
                    case 4:
                        toReturn = PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4[rootPuzzleIndex].clone();
                        break;
                    // Max cage sizes other than 2, 3 and 4 land here; for example (4, 5, 0) gives
                    // null. The index is never read on this path, so even a negative index returns
                    // null.
                    default:
                        toReturn = null;
                }
                // Without this break, size 4 would fall through into case 5. For max cage 3 or 4
                // that would overwrite the result with a 5×5 puzzle, and for 2 it would set null.
                break;
            case 5:
                switch (maxCageSize) {
                    case 3:
                        // Size 5 accepts only 3, 4 and 5, so (5, 2, 0) goes to the default branch
                        // and returns null, matching the absence of 2 in
                        // PUZZLES_SIZE_5_MAX_CAGES_SIZES.
                        toReturn = PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3[rootPuzzleIndex].clone();
                        break;
                    case 4:
                        toReturn = PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4[rootPuzzleIndex].clone();
                        break;
                    case 5:
                        toReturn = PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5[rootPuzzleIndex].clone();
                        break;
                    default:
                        toReturn = null;
                }
            break;
        }
        return toReturn;
    }
	/**
	 * Returns the counter for the array that getRootPuzzleWithSizeAndMaxCageSize would read for
	 * the same pairing. After initialization each supported pairing reports 7. Pairings with no
	 * case skip both switches and leave 0, so a caller looping from 0 to count − 1 makes no lookup
	 * for them.
	 */
	public static int getNumberOfRootPuzzlesWithSizeAndMaxCageSize(int puzzleSize, int maxCageSize) {
        // Unlike the lookup's null, an unsupported pairing gives 0 here; for example (5, 2) and
        // (3, 3) both return 0.
        int toReturn = 0;
        switch (puzzleSize) {
            case 4:
                switch (maxCageSize) {
                    case 2:
                    	toReturn = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2;
                        break;
                    case 3:
                    	toReturn = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3;
                        break;
                    case 4:
                    	toReturn = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4;
                        break;
                }
                // As in the lookup, this break keeps size 4 from falling into the size-5 branch,
                // where max cage 3 or 4 would report a size-5 counter.
                break;
            case 5:
                switch (maxCageSize) {
                    case 3:
                    	toReturn = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3;
                        break;
                    case 4:
                    	toReturn = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4;
                        break;
                    case 5:
                    	toReturn = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5;
                        break;
                }
                break;
        }
        return toReturn;
	}
	
	/**
	 * Returns the slot saved when the tutorial entry was stored, which is 2 after initialization.
	 * It names the tutorial entry only when paired with puzzleSize 4 and maxCageSize 2; under any
	 * other pairing slot 2 holds a different puzzle.
	 */
	public static int getIndexTutorialPuzle() {
		return indexTutorialPuzle;
	}
	
	/**
	 * Lists the max cage sizes accepted for a grid size, in ascending order. Any size other than 4
	 * or 5 gives null, not an empty array. The same array instance is returned on every call, so a
	 * change a caller makes to it is seen by later callers, though the getters' switches never
	 * read it.
	 */
	public static int[] getMaxCageSizes(int puzzleSize) {
		int[] toReturn = null;
		switch (puzzleSize) {
			case 4:
				toReturn = PUZZLES_SIZE_4_MAX_CAGES_SIZES;
				break;
			case 5:
				toReturn = PUZZLES_SIZE_5_MAX_CAGES_SIZES;
				break;
		}
		return toReturn;
	}
}
