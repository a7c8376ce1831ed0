/*
 * Holds a fixed catalogue of forty-two hand-written puzzles. Each has a complete solution grid and
 * a list of cages, and they are sorted into six groups by grid size (4 or 5) and maximum cage
 * size. The static initializer builds every entry once, when the class loads, by chaining Puzzle
 * setters and storing the result in its group's array while advancing that group's counter.
 * Callers first ask getMaxCageSizes which cage sizes a grid size offers, then ask
 * getNumberOfRootPuzzlesWithSizeAndMaxCageSize how many entries that group holds. They then call
 * getRootPuzzleWithSizeAndMaxCageSize with an index below that count and receive a clone of one
 * entry. The tutorial entry's slot is stored separately and read through getIndexTutorialPuzle.
 */
package com.obnomex.mobile.alchemy.puzzle;

import com.obnomex.mobile.alchemy.R;

/**
 * All members are static, so every lookup reads the same class-level arrays and counters that the
 * static block fills.
 */
public class RootPuzzle {

	/**
	 * Store for size-4 grids whose cages hold at most two cells. Capacity is fixed at seven and
	 * the static block fills all seven slots. One more entry appended to this group would overflow
	 * the array, and class loading would then fail with an ExceptionInInitializerError.
	 */
	private static Puzzle[] PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2 = new Puzzle[7];
	/**
	 * Cage-size choices offered for size 4. They match exactly the three inner cases that the
	 * size-4 branches of both lookup methods handle, so each value listed here leads to a group
	 * holding seven entries.
	 */
	private static final int[] PUZZLES_SIZE_4_MAX_CAGES_SIZES = new int[] {2, 3, 4};
	/**
	 * Counts the filled slots of the group above, not its capacity, and also serves as the next
	 * free index. Java runs field initializers and the static block in textual order, so this = 0
	 * executes before the block counts upward. If the declaration were moved below the block, it
	 * would reset the count to 0 after the group had been filled.
	 */
	private static int NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2 = 0;
	/**
	 * Size-4 group with cages of up to three cells, also sized for exactly the seven entries the
	 * static block adds.
	 */
	private static Puzzle[] PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3 = new Puzzle[7];
	/**
	 * Filled-slot counter for the size-4, max-cage-3 group; it reaches 7 once the block finishes.
	 */
	private static int NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3 = 0;
	/**
	 * Size-4 group with cages of up to four cells, which for a 4-wide grid allows a cage spanning
	 * a whole line of cells.
	 */
	private static Puzzle[] PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4 = new Puzzle[7];
	/**
	 * Filled-slot counter for the size-4, max-cage-4 group; it ends at 7.
	 */
	private static int NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4 = 0;
	/**
	 * First size-5 group, with cages of up to three cells; seven slots, all filled by the static
	 * block.
	 */
	private static Puzzle[] PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3 = new Puzzle[7];
	/**
	 * Cage-size choices for size 5. The smallest is 3, so no size-5 group uses a cap of 2, and a
	 * (5, 2) request falls through to null or 0 in the lookups.
	 */
	private static final int[] PUZZLES_SIZE_5_MAX_CAGES_SIZES = new int[] {3, 4, 5};
	/**
	 * Filled-slot counter for the size-5, max-cage-3 group; it ends at 7.
	 */
	private static int NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3 = 0;
	/**
	 * Size-5 group with cages of up to four cells; seven slots.
	 */
	private static Puzzle[] PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4 = new Puzzle[7];
	/**
	 * Filled-slot counter for the size-5, max-cage-4 group; it ends at 7.
	 */
	private static int NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4 = 0;
	/**
	 * Size-5 group with cages of up to five cells; seven slots.
	 */
	private static Puzzle[] PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5 = new Puzzle[7];
	/**
	 * Filled-slot counter for the size-5, max-cage-5 group; it ends at 7.
	 */
	private static int NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5 = 0;
	/**
	 * Slot of the tutorial entry inside the size-4, max-cage-2 group. The static block sets it
	 * from the counter's value just before the third entry is stored, which gives 2.
	 */
	private static int indexTutorialPuzle = 0;

	static {

		// Size 4, Cage Size 2, Root Puzzle 1

		int index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2++;
		// The first entry takes slot 0, because the post-increment on the line above reads the
		// counter as 0 and leaves it at 1. Its eight two-cell cages cover all 16 cells exactly
		// once. The trailing number in the drawable name (1) equals the slot plus one, a pattern
		// every group keeps.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2[index] = new Puzzle(4).setMaxCageSize(2).setSolution(new int[][] {
				{ 3, 1, 2, 4 },
				{ 2, 4, 3, 1 },
				{ 1, 2, 4, 3 },
				{ 4, 3, 1, 2 } })
				.addCage(new int[][] { { 0, 0 }, { 1, 0 } })
				.addCage(new int[][] { { 0, 1 }, { 0, 2 } })
				.addCage(new int[][] { { 0, 3 }, { 1, 3 } })
				.addCage(new int[][] { { 1, 1 }, { 1, 2 } })
				.addCage(new int[][] { { 2, 0 }, { 2, 1 } })
				.addCage(new int[][] { { 2, 2 }, { 3, 2 } })
				.addCage(new int[][] { { 2, 3 }, { 3, 3 } })
				.addCage(new int[][] { { 3, 0 }, { 3, 1 } })
				.setBaseDiagramID(R.drawable.diagram_size_4_cage_2_puzzle_1);
		
		// Size 4, Cage Size 2, Root Puzzle 2

		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2++;
		
		// Slot 1. Two single-cell cages, {2,2} and {3,0}, join seven pairs, giving 9 cages over 16
		// cells and staying within the cap of 2 set on this entry.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2[index] = new Puzzle(4).setMaxCageSize(2).setSolution(new int[][] {
				{ 4, 3, 2, 1 },
				{ 2, 1, 3, 4 },
				{ 1, 2, 4, 3 },
				{ 3, 4, 1, 2 } })
				.addCage(new int[][] { { 0, 0 }, { 1, 0 } })
				.addCage(new int[][] { { 0, 1 }, { 0, 2 } })
				.addCage(new int[][] { { 0, 3 }, { 1, 3 } })
				.addCage(new int[][] { { 1, 1 }, { 1, 2 } })
				.addCage(new int[][] { { 2, 0 }, { 2, 1 } })
				.addCage(new int[][] { { 2, 2 } })
				.addCage(new int[][] { { 2, 3 }, { 3, 3 } })
				.addCage(new int[][] { { 3, 0 } })
				.addCage(new int[][] { { 3, 1 }, { 3, 2 } })
				.setBaseDiagramID(R.drawable.diagram_size_4_cage_2_puzzle_2);
		
		// Size 4, Cage Size 2, Root Puzzle 3 (tutorial puzzle)
		
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2++;
		
		// Copied from index rather than written as a literal, so the tutorial slot stays tied to
		// this entry if entries above it in this group are added or removed, as long as the
		// capacity of seven allows.
		indexTutorialPuzle = index;
		// The tutorial entry's grid holds each of 1 to 4 once per row and once per column. Four of
		// its ten cages are single cells ({0,3}, {1,1}, {2,2}, {3,0}), the most of any size-4
		// entry.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2[index] = new Puzzle(4).setMaxCageSize(2).setSolution(new int[][] {
				{ 2, 3, 4, 1 },
				{ 1, 4, 3, 2 },
				{ 4, 1, 2, 3 },
				{ 3, 2, 1, 4 } })
				.addCage(new int[][] { { 0, 0 }, { 0, 1 } })
				.addCage(new int[][] { { 0, 2 }, { 1, 2 } })
				.addCage(new int[][] { { 0, 3 } })
				.addCage(new int[][] { { 1, 0 }, { 2, 0 } })
				.addCage(new int[][] { { 1, 1 } })
				.addCage(new int[][] { { 1, 3 }, { 2, 3 } })
				.addCage(new int[][] { { 2, 1 }, { 3, 1 } })
				.addCage(new int[][] { { 2, 2 } })
				.addCage(new int[][] { { 3, 0 } })
				.addCage(new int[][] { { 3, 2 }, { 3, 3 } })
				.setBaseDiagramID(R.drawable.diagram_size_4_cage_2_puzzle_3);
		
		// Size 4, Cage Size 2, Root Puzzle 4
		
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2++;
		
		// Slot 3. Several addCage calls share a line here, but each call still adds one cage: 9 in
		// all, with singles at {0,3} and {1,1}, covering the 16 cells.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2[index] = new Puzzle(4).setMaxCageSize(2).setSolution(new int[][] {
				{ 2, 1, 4, 3 },
				{ 4, 2, 3, 1 },
				{ 3, 4, 1, 2 },
				{ 1, 3, 2, 4 } })
				.addCage(new int[][] { { 0, 0 }, { 0, 1 } }).addCage(new int[][] { { 0, 2 }, { 1, 2 } })
				.addCage(new int[][] { { 0, 3 } }).addCage(new int[][] { { 1, 0 }, { 2, 0 } })
				.addCage(new int[][] { { 1, 1 } })
				.addCage(new int[][] { { 1, 3 }, { 2, 3 } }).addCage(new int[][] { { 2, 1 }, { 2, 2 } })
				.addCage(new int[][] { { 3, 0 }, { 3, 1 } }).addCage(new int[][] { { 3, 2 }, { 3, 3 } })
				.setBaseDiagramID(R.drawable.diagram_size_4_cage_2_puzzle_4);
		
		// Size 4, Cage Size 2, Root Puzzle 5
		
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2++;
		
		// Slot 4. Single cells {0,0} and {1,2} plus seven pairs give 9 cages over 16 cells.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2[index] = new Puzzle(4).setMaxCageSize(2).setSolution(new int[][] {
				{ 4, 1, 3, 2 },
				{ 2, 3, 1, 4 },
				{ 3, 2, 4, 1 },
				{ 1, 4, 2, 3 } })
				.addCage(new int[][] { { 0, 0 } }).addCage(new int[][] { { 0, 1 }, { 0, 2 } })
				.addCage(new int[][] { { 0, 3 }, { 1, 3 } }).addCage(new int[][] { { 1, 0 }, { 1, 1 } })
				.addCage(new int[][] { { 1, 2 } }).addCage(new int[][] { { 2, 0 }, { 3, 0 } })
				.addCage(new int[][] { { 2, 1 }, { 3, 1 } })
				.addCage(new int[][] { { 2, 2 }, { 2, 3 } }).addCage(new int[][] { { 3, 2 }, { 3, 3 } })
				.setBaseDiagramID(R.drawable.diagram_size_4_cage_2_puzzle_5);
		
		// Size 4, Cage Size 2, Root Puzzle 6
		
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2++;
		// Slot 5. Singles at {0,2} and {3,0}, with the other 14 cells in seven pairs.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2[index] = new Puzzle(4).setMaxCageSize(2).setSolution(new int[][] {
				{ 4, 2, 3, 1 },
				{ 3, 1, 2, 4 },
				{ 2, 4, 1, 3 },
				{ 1, 3, 4, 2 } })
				.addCage(new int[][] { { 0, 0 }, { 0, 1 } }).addCage(new int[][] { { 0, 2 } })
				.addCage(new int[][] { { 0, 3 }, { 1, 3 } }).addCage(new int[][] { { 1, 0 }, { 2, 0 } })
				.addCage(new int[][] { { 1, 1 }, { 1, 2 } })
				.addCage(new int[][] { { 2, 1 }, { 2, 2 } })
				.addCage(new int[][] { { 2, 3 }, { 3, 3 } }).addCage(new int[][] { { 3, 0 } })
				.addCage(new int[][] { { 3, 1 }, { 3, 2 } })
				.setBaseDiagramID(R.drawable.diagram_size_4_cage_2_puzzle_6);
		
		// Size 4, Cage Size 2, Root Puzzle 7
		
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2++;
		// Slot 6, the last free one. After this entry the counter reads 7, equal to the array
		// length, so the group is full.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2[index] = new Puzzle(4).setMaxCageSize(2).setSolution(new int[][] {
				{ 2, 4, 3, 1 },
				{ 3, 2, 1, 4 },
				{ 1, 3, 4, 2 },
				{ 4, 1, 2, 3 } })
				.addCage(new int[][] { { 0, 0 }, { 0, 1 } }).addCage(new int[][] { { 0, 2 }, { 0, 3 } })
				.addCage(new int[][] { { 1, 0 }, { 1, 1 } }).addCage(new int[][] { { 1, 2 }, { 1, 3 } })
				.addCage(new int[][] { { 2, 0 } })
				.addCage(new int[][] { { 2, 1 }, { 2, 2 } })
				.addCage(new int[][] { { 2, 3 }, { 3, 3 } }).addCage(new int[][] { { 3, 0 }, { 3, 1 } })
				.addCage(new int[][] { { 3, 2 } })
				.setBaseDiagramID(R.drawable.diagram_size_4_cage_2_puzzle_7);
		// Size 4, Cage Size 3, Root Puzzle 8
		
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3++;
		
		// First entry of the size-4, max-cage-3 group, so its own counter moves from 0 to 1 and
		// the drawable name ends in 1. The L-shaped {0,3},{1,2},{1,3} is its only three-cell cage;
		// the 8 cages total 16 cells.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3[index] = new Puzzle(4).setMaxCageSize(3).setSolution(new int[][] {
				{ 1, 3, 4, 2 },
				{ 4, 2, 3, 1 },
				{ 2, 4, 1, 3 },
				{ 3, 1, 2, 4 } })
				.addCage(new int[][] { { 0, 0 }, { 0, 1 } }).addCage(new int[][] { { 0, 2 } })
				.addCage(new int[][] { { 0, 3 }, { 1, 2 }, { 1, 3 } }).addCage(new int[][] { { 1, 0 }, { 1, 1 } })
				.addCage(new int[][] { { 2, 0 }, { 3, 0 } })
				.addCage(new int[][] { { 2, 1 }, { 2, 2 } }).addCage(new int[][] { { 2, 3 }, { 3, 3 } })
				.addCage(new int[][] { { 3, 1 }, { 3, 2 } }).setBaseDiagramID(R.drawable.diagram_size_4_cage_3_puzzle_1);
		
		// Size 4, Cage Size 3, Root Puzzle 9
		
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3++;
		
		// Slot 1. One three-cell cage, {0,3},{1,2},{1,3}, and a single at {3,3}; 8 cages over 16
		// cells.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3[index] = new Puzzle(4).setMaxCageSize(3).setSolution(new int[][] {
				{ 4, 3, 2, 1 },
				{ 2, 1, 3, 4 },
				{ 3, 4, 1, 2 },
				{ 1, 2, 4, 3 } })
				.addCage(new int[][] { { 0, 0 }, { 1, 0 } }).addCage(new int[][] { { 0, 1 }, { 0, 2 } })
				.addCage(new int[][] { { 0, 3 }, { 1, 2 }, { 1, 3 } })
				.addCage(new int[][] { { 1, 1 }, { 2, 1 } }).addCage(new int[][] { { 2, 0 }, { 3, 0 } })
				.addCage(new int[][] { { 2, 2 }, { 2, 3 } }).addCage(new int[][] { { 3, 1 }, { 3, 2 } })
				.addCage(new int[][] { { 3, 3 } })
				.setBaseDiagramID(R.drawable.diagram_size_4_cage_3_puzzle_2);

		// Size 4, Cage Size 3, Root Puzzle 10
		
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3++;
		
		// Slot 2. The grid rows are 2413, 4321, 1234 and 3142, and each column also holds 1 to 4
		// once. The 8 cages include the three-cell {2,1},{3,0},{3,1} and the single {1,3}.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3[index] = new Puzzle(4).setMaxCageSize(3).setSolution(new int[][] {
				{ 2, 4, 1, 3 },
				{ 4, 3, 2, 1 },
				{ 1, 2, 3, 4 },
				{ 3, 1, 4, 2 } })
				.addCage(new int[][] { { 0, 0 }, { 0, 1 } }).addCage(new int[][] { { 0, 2 }, { 0, 3 } })
				.addCage(new int[][] { { 1, 0 }, { 2, 0 } }).addCage(new int[][] { { 1, 1 }, { 1, 2 } })
				.addCage(new int[][] { { 1, 3 } }).addCage(new int[][] { { 2, 1 }, { 3, 0 }, { 3, 1 } })
				.addCage(new int[][] { { 2, 2 }, { 3, 2 } }).addCage(new int[][] { { 2, 3 }, { 3, 3 } })
				.setBaseDiagramID(R.drawable.diagram_size_4_cage_3_puzzle_3);
		
		// Size 4, Cage Size 3, Root Puzzle 11
		
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3++;
		
		// Slot 3. Two three-cell cages sit in opposite corners, {0,0},{0,1},{1,0} and
		// {2,3},{3,2},{3,3}, alongside two singles; 8 cages in all.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3[index] = new Puzzle(4).setMaxCageSize(3).setSolution(new int[][] {
				{ 2, 1, 3, 4 },
				{ 3, 4, 1, 2 },
				{ 1, 2, 4, 3 },
				{ 4, 3, 2, 1 } })
				.addCage(new int[][] { { 0, 0 }, { 0, 1 }, { 1, 0 } }).addCage(new int[][] { { 0, 2 }, { 0, 3 } })
				.addCage(new int[][] { { 1, 1 }, { 1, 2 } })
				.addCage(new int[][] { { 1, 3 } }).addCage(new int[][] { { 2, 0 }, { 3, 0 } })
				.addCage(new int[][] { { 2, 1 }, { 2, 2 } }).addCage(new int[][] { { 2, 3 }, { 3, 2 }, { 3, 3 } })
				.addCage(new int[][] { { 3, 1 } }).setBaseDiagramID(R.drawable.diagram_size_4_cage_3_puzzle_4);
		
		// Size 4, Cage Size 3, Root Puzzle 12
		
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3++;
		
		// Slot 4. A single at {1,0} and one three-cell cage, {1,3},{2,2},{2,3}; the 8 cages cover
		// 16 cells.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3[index] = new Puzzle(4).setMaxCageSize(3).setSolution(new int[][] {
				{ 4, 1, 3, 2 },
				{ 2, 4, 1, 3 },
				{ 1, 3, 2, 4 },
				{ 3, 2, 4, 1 } })
				.addCage(new int[][] { { 0, 0 }, { 0, 1 } }).addCage(new int[][] { { 0, 2 }, { 0, 3 } })
				.addCage(new int[][] { { 1, 0 } }).addCage(new int[][] { { 1, 1 }, { 1, 2 } })
				.addCage(new int[][] { { 1, 3 }, { 2, 2 }, { 2, 3 } })
				.addCage(new int[][] { { 2, 0 }, { 3, 0 } }).addCage(new int[][] { { 2, 1 }, { 3, 1 } })
				.addCage(new int[][] { { 3, 2 }, { 3, 3 } })
				.setBaseDiagramID(R.drawable.diagram_size_4_cage_3_puzzle_5);
		
		// Size 4, Cage Size 3, Root Puzzle 13
		
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3++;
		
		// Slot 5. The three-cell cage here is {2,0},{3,0},{3,1}, with {1,0} as the only single.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3[index] = new Puzzle(4).setMaxCageSize(3).setSolution(new int[][] {
				{ 4, 2, 3, 1 },
				{ 1, 3, 4, 2 },
				{ 2, 4, 1, 3 },
				{ 3, 1, 2, 4 } })
				.addCage(new int[][] { { 0, 0 }, { 0, 1 } }).addCage(new int[][] { { 0, 2 }, { 0, 3 } })
				.addCage(new int[][] { { 1, 0 } }).addCage(new int[][] { { 1, 1 }, { 2, 1 } })
				.addCage(new int[][] { { 1, 2 }, { 2, 2 } }).addCage(new int[][] { { 1, 3 }, { 2, 3 } })
				.addCage(new int[][] { { 2, 0 }, { 3, 0 }, { 3, 1 } }).addCage(new int[][] { { 3, 2 }, { 3, 3 } })
				.setBaseDiagramID(R.drawable.diagram_size_4_cage_3_puzzle_6);
		
		// Size 4, Cage Size 3, Root Puzzle 14
		
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3++;
		
		// Slot 6, which fills this group. It has three three-cell cages, so only 7 cages cover the
		// 16 cells (3+3+3+2+2+2+1).
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3[index] = new Puzzle(4).setMaxCageSize(3).setSolution(new int[][] {
				{ 4, 1, 2, 3 },
				{ 1, 3, 4, 2 },
				{ 2, 4, 3, 1 },
				{ 3, 2, 1, 4 } })
				.addCage(new int[][] { { 0, 0 }, { 1, 0 } }).addCage(new int[][] { { 0, 1 }, { 0, 2 } })
				.addCage(new int[][] { { 0, 3 }, { 1, 3 }, { 2, 3 } }).addCage(new int[][] { { 1, 1 }, { 1, 2 } })
				.addCage(new int[][] { { 2, 0 } }).addCage(new int[][] { { 2, 1 }, { 3, 0 }, { 3, 1 } })
				.addCage(new int[][] { { 2, 2 }, { 3, 2 }, { 3, 3 } })
				.setBaseDiagramID(R.drawable.diagram_size_4_cage_3_puzzle_7);
		
		// Size 4, Cage Size 4, Root Puzzle 15
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4++;
		// First entry of the size-4, max-cage-4 group. Its four-cell cage takes every cell whose
		// second index is 0; the 7 cages total 4+2+3+2+2+2+1 = 16.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4[index] = new Puzzle(4).setMaxCageSize(4).setSolution(new int[][] {
				{ 4, 2, 1, 3 },
				{ 2, 3, 4, 1 },
				{ 1, 4, 3, 2 },
				{ 3, 1, 2, 4 } })
				.addCage(new int[][] { { 0, 0 }, { 1, 0 }, { 2, 0 }, { 3, 0 } })
				.addCage(new int[][] { { 0, 1 }, { 0, 2 } }).addCage(new int[][] { { 0, 3 }, { 1, 2 }, { 1, 3 } })
				.addCage(new int[][] { { 1, 1 }, { 2, 1 } }).addCage(new int[][] { { 2, 2 }, { 3, 2 } })
				.addCage(new int[][] { { 2, 3 }, { 3, 3 } }).addCage(new int[][] { { 3, 1 } })
				.setBaseDiagramID(R.drawable.diagram_size_4_cage_4_puzzle_1);
		
		// Size 4, Cage Size 4, Root Puzzle 16
		
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4++;
		
		// Slot 1. The four-cell cage takes every cell whose second index is 3, and {3,0} stands
		// alone.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4[index] = new Puzzle(4).setMaxCageSize(4).setSolution(new int[][] {
				{ 3, 4, 1, 2 },
				{ 1, 2, 3, 4 },
				{ 2, 3, 4, 1 },
				{ 4, 1, 2, 3 } })
				.addCage(new int[][] { { 0, 0 }, { 0, 1 } }).addCage(new int[][] { { 0, 2 }, { 1, 2 } })
				.addCage(new int[][] { { 0, 3 }, { 1, 3 }, { 2, 3 }, { 3, 3 } })
				.addCage(new int[][] { { 1, 0 }, { 1, 1 } }).addCage(new int[][] { { 2, 0 }, { 2, 1 } })
				.addCage(new int[][] { { 2, 2 }, { 3, 1 }, { 3, 2 } }).addCage(new int[][] { { 3, 0 } })
				.setBaseDiagramID(R.drawable.diagram_size_4_cage_4_puzzle_2);
		
		// Size 4, Cage Size 4, Root Puzzle 17
		
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4++;
		
		// Slot 2. The four-cell cage {2,1},{2,2},{2,3},{3,2} is not a straight line, so cages in
		// this group are not limited to rows or columns.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4[index] = new Puzzle(4).setMaxCageSize(4).setSolution(new int[][] {
				{ 2, 1, 4, 3 },
				{ 4, 3, 2, 1 },
				{ 3, 2, 1, 4 },
				{ 1, 4, 3, 2 } })
				.addCage(new int[][] { { 0, 0 }, { 0, 1 } })
				.addCage(new int[][] { { 0, 2 }, { 0, 3 }, { 1, 3 } }).addCage(new int[][] { { 1, 0 }, { 2, 0 } })
				.addCage(new int[][] { { 1, 1 }, { 1, 2 } })
				.addCage(new int[][] { { 2, 1 }, { 2, 2 }, { 2, 3 }, { 3, 2 } })
				.addCage(new int[][] { { 3, 0 }, { 3, 1 } }).addCage(new int[][] { { 3, 3 } })
				.setBaseDiagramID(R.drawable.diagram_size_4_cage_4_puzzle_3);
		
		// Size 4, Cage Size 4, Root Puzzle 18
		
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4++;
		
		// Slot 3. The four-cell cage {1,3},{2,2},{2,3},{3,3} bends, and {3,0} is the only single;
		// 7 cages in all.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4[index] = new Puzzle(4).setMaxCageSize(4).setSolution(new int[][] {
				{ 2, 4, 3, 1 },
				{ 1, 2, 4, 3 },
				{ 4, 3, 1, 2 },
				{ 3, 1, 2, 4 } })
				.addCage(new int[][] { { 0, 0 }, { 0, 1 } })
				.addCage(new int[][] { { 0, 2 }, { 0, 3 }, { 1, 2 } }).addCage(new int[][] { { 1, 0 }, { 1, 1 } })
				.addCage(new int[][] { { 1, 3 }, { 2, 2 }, { 2, 3 }, { 3, 3 } })
				.addCage(new int[][] { { 2, 0 }, { 2, 1 } })
				.addCage(new int[][] { { 3, 0 } }).addCage(new int[][] { { 3, 1 }, { 3, 2 } })
				.setBaseDiagramID(R.drawable.diagram_size_4_cage_4_puzzle_4);
		
		// Size 4, Cage Size 4, Root Puzzle 19
		
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4++;
		
		// Slot 4. The four-cell cage takes every cell whose first index is 3, and {2,2} is the
		// only single.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4[index] = new Puzzle(4).setMaxCageSize(4).setSolution(new int[][] {
				{ 1, 3, 4, 2 },
				{ 4, 2, 3, 1 },
				{ 3, 1, 2, 4 },
				{ 2, 4, 1, 3 } })
				.addCage(new int[][] { { 0, 0 }, { 0, 1 } })
				.addCage(new int[][] { { 0, 2 }, { 0, 3 }, { 1, 2 } }).addCage(new int[][] { { 1, 0 }, { 2, 0 } })
				.addCage(new int[][] { { 1, 1 }, { 2, 1 } })
				.addCage(new int[][] { { 1, 3 }, { 2, 3 } })
				.addCage(new int[][] { { 2, 2 } })
				.addCage(new int[][] { { 3, 0 }, { 3, 1 }, { 3, 2 }, { 3, 3 } })
				.setBaseDiagramID(R.drawable.diagram_size_4_cage_4_puzzle_5);
		
		// Size 4, Cage Size 4, Root Puzzle 20
		
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4++;
		
		// Slot 5. The four-cell cage is the 2x2 block {2,0},{2,1},{3,0},{3,1}; 7 cages over 16
		// cells.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4[index] = new Puzzle(4).setMaxCageSize(4).setSolution(new int[][] {
				{ 3, 2, 1, 4 },
				{ 1, 4, 3, 2 },
				{ 4, 3, 2, 1 },
				{ 2, 1, 4, 3 } })
				.addCage(new int[][] { { 0, 0 }, { 0, 1 } })
				.addCage(new int[][] { { 0, 2 }, { 0, 3 } }).addCage(new int[][] { { 1, 0 } })
				.addCage(new int[][] { { 1, 1 }, { 1, 2 }, { 2, 2 } })
				.addCage(new int[][] { { 1, 3 }, { 2, 3 } })
				.addCage(new int[][] { { 2, 0 }, { 2, 1 }, { 3, 0 }, { 3, 1 } })
				.addCage(new int[][] { { 3, 2 }, { 3, 3 } }).setBaseDiagramID(R.drawable.diagram_size_4_cage_4_puzzle_6);
		
		// Size 4, Cage Size 4, Root Puzzle 21
		
		index = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4++;
			
		// Slot 6, the last in this group. Its 6 cages (3+3+4+2+2+2) are the fewest of any size-4
		// entry, and it has no single-cell cage.
		PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4[index] = new Puzzle(4).setMaxCageSize(4).setSolution(new int[][] {
					{ 2, 3, 4, 1 },
					{ 4, 1, 2, 3 },
					{ 1, 2, 3, 4 },
					{ 3, 4, 1, 2 } })
					.addCage(new int[][] { { 0, 0 }, { 0, 1 }, { 1, 0 } })
					.addCage(new int[][] { { 0, 2 }, { 0, 3 }, { 1, 3 } })
					.addCage(new int[][] { { 1, 1 }, { 1, 2 }, { 2, 2 }, { 2, 3 } })
					.addCage(new int[][] { { 2, 0 }, { 3, 0 } })
					.addCage(new int[][] { { 2, 1 }, { 3, 1 } })
					.addCage(new int[][] { { 3, 2 }, { 3, 3 } })
					.setBaseDiagramID(R.drawable.diagram_size_4_cage_4_puzzle_7);

		
		// Size 5, Cage Size 3, Root Puzzle 22
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3++;
		
		// First size-5 entry. The grid holds 1 to 5 once in each row and column, and its 10 cages
		// (3+1+2+3+3+2+3+3+3+2) cover the 25 cells exactly once.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3[index] = 
				new Puzzle(5).setMaxCageSize(3).setSolution(new int[][] {
					{ 4, 2, 1, 3, 5 },
					{ 1, 5, 3, 2, 4 },
					{ 5, 3, 4, 1, 2 },
					{ 3, 4, 2, 5, 1 },
					{ 2, 1, 5, 4, 3 } })
					.addCage(new int[][] { { 0, 0 }, { 0, 1 }, { 1, 1 } })
					.addCage(new int[][] { { 0, 2 } })
					.addCage(new int[][] { { 0, 3 }, { 0, 4 } })
					.addCage(new int[][] { { 1, 0 }, { 2, 0 }, { 2, 1 } })
					.addCage(new int[][] { { 1, 2 }, { 1, 3 }, { 1, 4 } })
					.addCage(new int[][] { { 2, 2 }, { 2, 3 } })
					.addCage(new int[][] { { 2, 4 }, { 3, 3 }, { 3, 4 } })
					.addCage(new int[][] { { 3, 0 }, { 3, 1 }, { 4, 0 } })
					.addCage(new int[][] { { 3, 2 }, { 4, 1 }, { 4, 2 } })
					.addCage(new int[][] { { 4, 3 }, { 4, 4 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_3_puzzle_1);

		// Size 5, Cage Size 3, Root Puzzle 23
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3++;
		
		// Slot 1. The cages are not listed in order of their first cell: the {2,1} cage follows
		// the {3,0} cage, and the {2,4} cage comes last. Even so, the 10 cages still cover each of
		// the 25 cells once.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3[index] = 
				new Puzzle(5).setMaxCageSize(3).setSolution(new int[][] {
					{ 4, 5, 2, 3, 1 },
					{ 3, 2, 4, 1, 5 },
					{ 1, 4, 3, 5, 2 },
					{ 5, 3, 1, 2, 4 },
					{ 2, 1, 5, 4, 3 } })
					.addCage(new int[][] { { 0, 0 }, { 0, 1 }, { 0, 2 } })
					.addCage(new int[][] { { 0, 3 }, { 0, 4 }, { 1, 4 } })
					.addCage(new int[][] { { 1, 0 }, { 1, 1 }, { 2, 0 } })
					.addCage(new int[][] { { 1, 2 }, { 1, 3 }, { 2, 3 } })
					.addCage(new int[][] { { 2, 2 } })
					.addCage(new int[][] { { 3, 0 }, { 4, 0 } })
					.addCage(new int[][] { { 2, 1 }, { 3, 1 }, { 4, 1 } })
					.addCage(new int[][] { { 3, 2 }, { 3, 3 } })
					.addCage(new int[][] { { 4, 2 }, { 4, 3 } })
					.addCage(new int[][] { { 2, 4 }, { 3, 4 }, { 4, 4 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_3_puzzle_2);

		// Size 5, Cage Size 3, Root Puzzle 24
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3++;
		
		// Slot 2. Six three-cell cages and four pairs make 10 cages with no single cell.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3[index] = 
				new Puzzle(5).setMaxCageSize(3).setSolution(new int[][] {
					{ 2, 1, 3, 5, 4 },
					{ 3, 4, 2, 1, 5 },
					{ 5, 2, 1, 4, 3 },
					{ 4, 3, 5, 2, 1 },
					{ 1, 5, 4, 3, 2 } })
					.addCage(new int[][] { { 0, 0 }, { 1, 0 }, { 1, 1 } })
					.addCage(new int[][] { { 0, 1 }, { 0, 2 } })
					.addCage(new int[][] { { 0, 3 }, { 0, 4 } })
					.addCage(new int[][] { { 2, 0 }, { 2, 1 } })
					.addCage(new int[][] { { 1, 2 }, { 2, 2 } })
					.addCage(new int[][] { { 1, 3 }, { 1, 4 }, { 2, 4 } })
					.addCage(new int[][] { { 2, 3 }, { 3, 3 }, { 3, 4 } })
					.addCage(new int[][] { { 3, 0 }, { 4, 0 }, { 4, 1 } })
					.addCage(new int[][] { { 3, 1 }, { 3, 2 }, { 4, 2 } })
					.addCage(new int[][] { { 4, 3 }, { 4, 4 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_3_puzzle_3);

		// Size 5, Cage Size 3, Root Puzzle 25
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3++;
		
		// Slot 3. 11 cages, with {2,2} as the only single; 2+3+3+2+2+2+1+3+2+3+2 = 25.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3[index] = 
				new Puzzle(5).setMaxCageSize(3).setSolution(new int[][] {
					{ 3, 4, 5, 1, 2 },
					{ 2, 5, 3, 4, 1 },
					{ 4, 2, 1, 3, 5 },
					{ 5, 1, 4, 2, 3 },
					{ 1, 3, 2, 5, 4 } })
					.addCage(new int[][] { { 0, 0 }, { 1, 0 } })
					.addCage(new int[][] { { 0, 1 }, { 0, 2 }, { 0, 3 } })
					.addCage(new int[][] { { 1, 1 }, { 1, 2 }, { 1, 3 } })
					.addCage(new int[][] { { 0, 4 }, { 1, 4 } })
					.addCage(new int[][] { { 2, 0 }, { 3, 0 } })
					.addCage(new int[][] { { 2, 1 }, { 3, 1 } })
					.addCage(new int[][] { { 2, 2 } })
					.addCage(new int[][] { { 2, 3 }, { 2, 4 }, { 3, 3 } })
					.addCage(new int[][] { { 4, 0 }, { 4, 1 } })
					.addCage(new int[][] { { 3, 2 }, { 4, 2 }, { 4, 3 } })
					.addCage(new int[][] { { 3, 4 }, { 4, 4 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_3_puzzle_4);

		// Size 5, Cage Size 3, Root Puzzle 26
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3++;
		
		// Slot 4. 12 cages, including three singles ({1,4}, {3,3}, {4,1}), still within the cap of
		// 3.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3[index] = 
				new Puzzle(5).setMaxCageSize(3).setSolution(new int[][] {
					{ 5, 4, 3, 2, 1 },
					{ 3, 2, 1, 5, 4 },
					{ 4, 1, 2, 3, 5 },
					{ 2, 5, 4, 1, 3 },
					{ 1, 3, 5, 4, 2 } })
					.addCage(new int[][] { { 0, 0 }, { 0, 1 }, { 1, 1 } })
					.addCage(new int[][] { { 0, 2 }, { 1, 2 } })
					.addCage(new int[][] { { 0, 3 }, { 0, 4 } })
					.addCage(new int[][] { { 1, 0 }, { 2, 0 }, { 2, 1 } })
					.addCage(new int[][] { { 1, 3 }, { 2, 2 }, { 2, 3 } })
					.addCage(new int[][] { { 1, 4 } })
					.addCage(new int[][] { { 3, 0 }, { 4, 0 } })
					.addCage(new int[][] { { 3, 1 }, { 3, 2 } })
					.addCage(new int[][] { { 3, 3 } })
					.addCage(new int[][] { { 4, 1 } })
					.addCage(new int[][] { { 4, 2 }, { 4, 3 } })
					.addCage(new int[][] { { 2, 4 }, { 3, 4 }, { 4, 4 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_3_puzzle_5);

		// Size 5, Cage Size 3, Root Puzzle 27
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3++;
		
		// Slot 5. 10 cages, with {1,1} as the only single; seven of them hold three cells.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3[index] = 
				new Puzzle(5).setMaxCageSize(3).setSolution(new int[][] {
					{ 3, 4, 2, 1, 5 },
					{ 1, 2, 5, 4, 3 },
					{ 5, 1, 4, 3, 2 },
					{ 4, 5, 3, 2, 1 },
					{ 2, 3, 1, 5, 4 } })
					.addCage(new int[][] { { 0, 0 }, { 1, 0 } })
					.addCage(new int[][] { { 0, 1 }, { 0, 2 }, { 1, 2 } })
					.addCage(new int[][] { { 1, 1 } })
					.addCage(new int[][] { { 0, 3 }, { 1, 3 }, { 2, 3 } })
					.addCage(new int[][] { { 0, 4 }, { 1, 4 }, { 2, 4 } })
					.addCage(new int[][] { { 2, 0 }, { 3, 0 } })
					.addCage(new int[][] { { 2, 1 }, { 2, 2 }, { 3, 2 } })
					.addCage(new int[][] { { 3, 1 }, { 4, 0 }, { 4, 1 } })
					.addCage(new int[][] { { 3, 3 }, { 4, 2 }, { 4, 3 } })
					.addCage(new int[][] { { 3, 4 }, { 4, 4 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_3_puzzle_6);

		// Size 5, Cage Size 3, Root Puzzle 28
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3++;
		
		// Slot 6, which fills the size-5, max-cage-3 group. Its 13 cages are the most of any entry
		// here: eleven pairs, two singles and one three-cell cage.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3[index] = 
				new Puzzle(5).setMaxCageSize(3).setSolution(new int[][] {
					{ 3, 1, 4, 5, 2 },
					{ 1, 4, 5, 2, 3 },
					{ 5, 2, 1, 3, 4 },
					{ 2, 5, 3, 4, 1 },
					{ 4, 3, 2, 1, 5 } })
					.addCage(new int[][] { { 0, 0 }, { 1, 0 } })
					.addCage(new int[][] { { 0, 1 }, { 1, 1 } })
					.addCage(new int[][] { { 0, 2 }, { 0, 3 } })
					.addCage(new int[][] { { 0, 4 }, { 1, 4 } })
					.addCage(new int[][] { { 2, 0 }, { 2, 1 } })
					.addCage(new int[][] { { 1, 2 }, { 2, 2 } })
					.addCage(new int[][] { { 1, 3 }, { 2, 3 }, { 3, 3 } })
					.addCage(new int[][] { { 3, 2 } })
					.addCage(new int[][] { { 3, 0 }, { 4, 0 } })
					.addCage(new int[][] { { 3, 1 }, { 4, 1 } })
					.addCage(new int[][] { { 4, 2 }, { 4, 3 } })
					.addCage(new int[][] { { 2, 4 } })
					.addCage(new int[][] { { 3, 4 }, { 4, 4 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_3_puzzle_7);

		// Size 5, Cage Size 4, Root Puzzle 29
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4++;
		
		// First entry of the size-5, max-cage-4 group. Its 8 cages are the fewest of any size-5
		// entry. Cells inside a cage are not always listed in reading order, for example
		// {1,1},{2,1},{2,0}.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4[index] =
				new Puzzle(5).setMaxCageSize(4).setSolution(new int[][] {
					{ 4, 1, 2, 5, 3 },
					{ 5, 3, 4, 1, 2 },
					{ 2, 5, 3, 4, 1 },
					{ 1, 2, 5, 3, 4 },
					{ 3, 4, 1, 2, 5 } })
					.addCage(new int[][] { { 0, 0 }, { 1, 0 } })
					.addCage(new int[][] { { 0, 1 }, { 0, 2 }, { 1, 2 }, { 2, 2 } })
					.addCage(new int[][] { { 0, 3 }, { 0, 4 }, { 1, 3 }, { 1, 4 } })
					.addCage(new int[][] { { 1, 1 }, { 2, 1 }, { 2, 0 } })
					.addCage(new int[][] { { 2, 3 }, { 3, 3 }, { 3, 2 } })
					.addCage(new int[][] { { 2, 4 }, { 3, 4 }, { 4, 4 } })
					.addCage(new int[][] { { 3, 0 }, { 3, 1 }, { 4, 0 }, { 4, 1 } })
					.addCage(new int[][] { { 4, 2 }, { 4, 3 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_4_puzzle_1);
		
		// Size 5, Cage Size 4, Root Puzzle 30
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4++;
		
		// Slot 1. Two four-cell cages, one being {2,1},{3,1},{4,1},{4,0}, plus singles at {3,0}
		// and {4,2}; 10 cages over 25 cells.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4[index] =
				new Puzzle(5).setMaxCageSize(4).setSolution(new int[][] {
					{ 1, 5, 2, 4, 3 },
					{ 4, 2, 3, 1, 5 },
					{ 3, 4, 1, 5, 2 },
					{ 2, 1, 5, 3, 4 },
					{ 5, 3, 4, 2, 1 } })
					.addCage(new int[][] { { 0, 0 }, { 1, 0 }, { 2, 0 } })
					.addCage(new int[][] { { 0, 1 }, { 1, 1 }, { 1, 2 }, { 1, 3 } })
					.addCage(new int[][] { { 0, 2 }, { 0, 3 } })
					.addCage(new int[][] { { 0, 4 }, { 1, 4 } })
					.addCage(new int[][] { { 2, 1 }, { 3, 1 }, { 4, 1 }, { 4, 0 } })
					.addCage(new int[][] { { 2, 2 }, { 3, 2 } })
					.addCage(new int[][] { { 2, 3 }, { 2, 4 }, { 3, 4 } })
					.addCage(new int[][] { { 3, 0 } })
					.addCage(new int[][] { { 3, 3 }, { 4, 3 }, { 4, 4 } })
					.addCage(new int[][] { { 4, 2 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_4_puzzle_2);

		// Size 5, Cage Size 4, Root Puzzle 31
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4++;
		
		// Slot 2. The four-cell cage runs down the cells with second index 0 from first index 0 to
		// 3. There is no single-cell cage, and 9 cages make 25 cells.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4[index] =
				new Puzzle(5).setMaxCageSize(4).setSolution(new int[][] {
					{ 2, 3, 5, 4, 1 },
					{ 4, 2, 3, 1, 5 },
					{ 3, 4, 1, 5, 2 },
					{ 1, 5, 4, 2, 3 },
					{ 5, 1, 2, 3, 4 } })
					.addCage(new int[][] { { 0, 0 }, { 1, 0 }, { 2, 0 }, { 3, 0 } })
					.addCage(new int[][] { { 0, 1 }, { 0, 2 } })
					.addCage(new int[][] { { 0, 3 }, { 0, 4 }, { 1, 4 } })
					.addCage(new int[][] { { 1, 1 }, { 1, 2 }, { 1, 3 } })
					.addCage(new int[][] { { 2, 1 }, { 3, 1 } })
					.addCage(new int[][] { { 2, 2 }, { 2, 3 }, { 3, 2 } })
					.addCage(new int[][] { { 2, 4 }, { 3, 4 }, { 4, 4 } })
					.addCage(new int[][] { { 3, 3 }, { 4, 3 } })
					.addCage(new int[][] { { 4, 0 }, { 4, 1 }, { 4, 2 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_4_puzzle_3);

		// Size 5, Cage Size 4, Root Puzzle 32
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4++;
		
		// Slot 3. 11 cages, with singles at {0,0} and {1,1} and a four-cell cage
		// {3,0},{4,0},{4,1},{4,2}.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4[index] =
				new Puzzle(5).setMaxCageSize(4).setSolution(new int[][] {
					{ 5, 1, 3, 2, 4 },
					{ 4, 2, 1, 5, 3 },
					{ 2, 5, 4, 3, 1 },
					{ 1, 3, 2, 4, 5 },
					{ 3, 4, 5, 1, 2 } })
					.addCage(new int[][] { { 0, 0 } })
					.addCage(new int[][] { { 0, 1 }, { 0, 2 } })
					.addCage(new int[][] { { 0, 3 }, { 0, 4 }, { 1, 4 } })
					.addCage(new int[][] { { 1, 0 }, { 2, 0 } })
					.addCage(new int[][] { { 1, 1 } })
					.addCage(new int[][] { { 1, 2 }, { 1, 3 } })
					.addCage(new int[][] { { 2, 1 }, { 3, 1 } })
					.addCage(new int[][] { { 2, 2 }, { 2, 3 }, { 2, 4 } })
					.addCage(new int[][] { { 3, 0 }, { 4, 0 }, { 4, 1 }, { 4, 2 } })
					.addCage(new int[][] { { 3, 2 }, { 3, 3 }, { 4, 3 } })
					.addCage(new int[][] { { 3, 4 }, { 4, 4 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_4_puzzle_4);

		// Size 5, Cage Size 4, Root Puzzle 33
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4++;
		
		// Slot 4. The 2x2 block is listed as {3,0},{4,0},{3,1},{4,1}, column by column; 11 cages
		// in all.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4[index] =
				new Puzzle(5).setMaxCageSize(4).setSolution(new int[][] {
					{ 5, 2, 1, 3, 4 },
					{ 1, 3, 4, 2, 5 },
					{ 4, 1, 2, 5, 3 },
					{ 3, 4, 5, 1, 2 },
					{ 2, 5, 3, 4, 1 } })
					.addCage(new int[][] { { 0, 0 }, { 1, 0 } })
					.addCage(new int[][] { { 0, 1 }, { 1, 1 } })
					.addCage(new int[][] { { 0, 2 }, { 0, 3 } })
					.addCage(new int[][] { { 0, 4 }, { 1, 4 } })
					.addCage(new int[][] { { 1, 2 }, { 1, 3 }, { 2, 3 } })
					.addCage(new int[][] { { 2, 0 }, { 2, 1 } })
					.addCage(new int[][] { { 2, 2 }, { 3, 2 } })
					.addCage(new int[][] { { 2, 4 }, { 3, 4 }, { 3, 3 } })
					.addCage(new int[][] { { 3, 0 }, { 4, 0 }, { 3, 1 }, { 4, 1 } })
					.addCage(new int[][] { { 4, 2 } })
					.addCage(new int[][] { { 4, 3 }, { 4, 4 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_4_puzzle_5);

		// Size 5, Cage Size 4, Root Puzzle 34
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4++;
		
		// Slot 5. 12 cages: mostly pairs, one three-cell cage, one four-cell cage and two singles.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4[index] =
				new Puzzle(5).setMaxCageSize(4).setSolution(new int[][] {
					{ 3, 1, 4, 2, 5 },
					{ 4, 2, 5, 1, 3 },
					{ 2, 5, 3, 4, 1 },
					{ 5, 4, 1, 3, 2 },
					{ 1, 3, 2, 5, 4 } })
					.addCage(new int[][] { { 0, 0 } })
					.addCage(new int[][] { { 0, 1 }, { 0, 2 } })
					.addCage(new int[][] { { 0, 3 }, { 1, 3 } })
					.addCage(new int[][] { { 0, 4 }, { 1, 4 } })
					.addCage(new int[][] { { 1, 0 }, { 2, 0 }, { 2, 1 } })
					.addCage(new int[][] { { 1, 1 } })
					.addCage(new int[][] { { 1, 2 }, { 2, 2 }, { 2, 3 }, { 2, 4 } })
					.addCage(new int[][] { { 3, 0 }, { 3, 1 } })
					.addCage(new int[][] { { 4, 0 }, { 4, 1 } })
					.addCage(new int[][] { { 3, 2 }, { 4, 2 } })
					.addCage(new int[][] { { 3, 3 }, { 3, 4 } })
					.addCage(new int[][] { { 4, 3 }, { 4, 4 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_4_puzzle_6);

		// Size 5, Cage Size 4, Root Puzzle 35
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4++;
		
		// Slot 6, which fills this group. It has two four-cell cages in the bottom rows and one
		// single at {1,1}; 10 cages.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4[index] =
				new Puzzle(5).setMaxCageSize(4).setSolution(new int[][] {
					{ 2, 5, 4, 3, 1 },
					{ 4, 1, 5, 2, 3 },
					{ 1, 2, 3, 4, 5 },
					{ 3, 4, 1, 5, 2 },
					{ 5, 3, 2, 1, 4 } })
					.addCage(new int[][] { { 0, 0 }, { 1, 0 } })
					.addCage(new int[][] { { 0, 1 }, { 0, 2 } })
					.addCage(new int[][] { { 0, 3 }, { 0, 4 } })
					.addCage(new int[][] { { 1, 1 } })
					.addCage(new int[][] { { 1, 2 }, { 1, 3 } })
					.addCage(new int[][] { { 1, 4 }, { 2, 4 }, { 3, 4 } })
					.addCage(new int[][] { { 2, 0 }, { 2, 1 }, { 3, 0 } })
					.addCage(new int[][] { { 2, 2 }, { 2, 3 } })
					.addCage(new int[][] { { 3, 1 }, { 3, 2 }, { 4, 0 }, { 4, 1 } })
					.addCage(new int[][] { { 3, 3 }, { 4, 2 }, { 4, 3 }, { 4, 4 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_4_puzzle_7);

		// Size 5, Cage Size 5, Root Puzzle 36
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5++;
		
		// First entry of the size-5, max-cage-5 group. Its only five-cell cage is
		// {3,0},{3,1},{3,2},{4,1},{4,2}; 10 cages total 25 cells.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5[index] =
				new Puzzle(5).setMaxCageSize(5).setSolution(new int[][] {
					{ 3, 1, 4, 2, 5 },
					{ 4, 2, 5, 3, 1 },
					{ 5, 3, 1, 4, 2 },
					{ 1, 4, 2, 5, 3 },
					{ 2, 5, 3, 1, 4 } })
					.addCage(new int[][] { { 0, 0 }, { 1, 0 } })
					.addCage(new int[][] { { 0, 1 } })
					.addCage(new int[][] { { 0, 2 }, { 0, 3 } })
					.addCage(new int[][] { { 0, 4 }, { 1, 4 } })
					.addCage(new int[][] { { 1, 1 }, { 1, 2 }, { 1, 3 } })
					.addCage(new int[][] { { 2, 0 }, { 2, 1 }, { 2, 2 } })
					.addCage(new int[][] { { 2, 3 }, { 2, 4 }, { 3, 3 }, { 3, 4 } })
					.addCage(new int[][] { { 3, 0 }, { 3, 1 }, { 3, 2 }, { 4, 1 }, { 4, 2 } })
					.addCage(new int[][] { { 4, 0 } })
					.addCage(new int[][] { { 4, 3 }, { 4, 4 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_5_puzzle_1);

		// Size 5, Cage Size 5, Root Puzzle 37
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5++;
		
		// Slot 1. The five-cell cage snakes from {0,4} down to {3,3}, and four singles keep the
		// count at 12 cages.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5[index] =
				new Puzzle(5).setMaxCageSize(5).setSolution(new int[][] {
					{ 5, 1, 2, 4, 3 },
					{ 3, 2, 1, 5, 4 },
					{ 4, 3, 5, 2, 1 },
					{ 2, 4, 3, 1, 5 },
					{ 1, 5, 4, 3, 2 } })
					.addCage(new int[][] { { 0, 0 } })
					.addCage(new int[][] { { 0, 1 }, { 0, 2 } })
					.addCage(new int[][] { { 0, 3 } })
					.addCage(new int[][] { { 0, 4 }, { 1, 4 }, { 1, 3 }, { 2, 3 }, { 3, 3 } })
					.addCage(new int[][] { { 1, 0 }, { 1, 1 } })
					.addCage(new int[][] { { 1, 2 } })
					.addCage(new int[][] { { 2, 0 }, { 2, 1 }, { 2, 2 }, { 3, 0 } })
					.addCage(new int[][] { { 2, 4 }, { 3, 4 } })
					.addCage(new int[][] { { 3, 1 }, { 3, 2 } })
					.addCage(new int[][] { { 4, 0 }, { 4, 1 } })
					.addCage(new int[][] { { 4, 2 }, { 4, 3 } })
					.addCage(new int[][] { { 4, 4 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_5_puzzle_2);

		// Size 5, Cage Size 5, Root Puzzle 38
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5++;
		
		// Slot 2. The five-cell cage is a plus shape centred on {1,1}, with singles at {0,0} and
		// {0,4}.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5[index] =
				new Puzzle(5).setMaxCageSize(5).setSolution(new int[][] {
					{ 3, 4, 2, 5, 1 },
					{ 1, 2, 3, 4, 5 },
					{ 2, 5, 1, 3, 4 },
					{ 5, 1, 4, 2, 3 },
					{ 4, 3, 5, 1, 2 } })
					.addCage(new int[][] { { 0, 0 } })
					.addCage(new int[][] { { 0, 1 }, { 1, 0 }, { 1, 1 }, { 1, 2 }, { 2, 1 } })
					.addCage(new int[][] { { 0, 2 }, { 0, 3 } })
					.addCage(new int[][] { { 0, 4 } })
					.addCage(new int[][] { { 1, 3 }, { 2, 3 }, { 2, 2 } })
					.addCage(new int[][] { { 1, 4 }, { 2, 4 }, { 3, 4 }, { 3, 3 } })
					.addCage(new int[][] { { 2, 0 }, { 3, 0 }, { 3, 1 } })
					.addCage(new int[][] { { 3, 2 }, { 4, 2 } })
					.addCage(new int[][] { { 4, 0 }, { 4, 1 } })
					.addCage(new int[][] { { 4, 3 }, { 4, 4 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_5_puzzle_3);

		// Size 5, Cage Size 5, Root Puzzle 39
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5++;
		
		// Slot 3. The five-cell cage {2,3},{3,3},{4,3},{4,2},{4,4} forms a T; 10 cages.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5[index] =
				new Puzzle(5).setMaxCageSize(5).setSolution(new int[][] {
					{ 1, 2, 4, 3, 5 },
					{ 2, 3, 5, 1, 4 },
					{ 3, 5, 2, 4, 1 },
					{ 4, 1, 3, 5, 2 },
					{ 5, 4, 1, 2, 3 } })
					.addCage(new int[][] { { 0, 0 }, { 0, 1 } })
					.addCage(new int[][] { { 0, 2 } })
					.addCage(new int[][] { { 0, 3 }, { 0, 4 }, { 1, 3 }, { 1, 4 } })
					.addCage(new int[][] { { 1, 0 }, { 2, 0 } })
					.addCage(new int[][] { { 1, 1 }, { 1, 2 }, { 2, 2 } })
					.addCage(new int[][] { { 2, 1 } })
					.addCage(new int[][] { { 2, 3 }, { 3, 3 }, { 4, 3 }, { 4, 2 }, { 4, 4 } })
					.addCage(new int[][] { { 2, 4 }, { 3, 4 } })
					.addCage(new int[][] { { 3, 0 }, { 4, 0 } })
					.addCage(new int[][] { { 3, 1 }, { 3, 2 }, { 4, 1 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_5_puzzle_4);

		// Size 5, Cage Size 5, Root Puzzle 40
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5++;
		
		// Slot 4. The first row of the solution is 1, 2, 3, 4, 5 in order, and the five-cell cage
		// covers every cell with first index 0; 9 cages.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5[index] =
				new Puzzle(5).setMaxCageSize(5).setSolution(new int[][] {
					{ 1, 2, 3, 4, 5 },
					{ 5, 3, 2, 1, 4 },
					{ 2, 4, 5, 3, 1 },
					{ 4, 5, 1, 2, 3 },
					{ 3, 1, 4, 5, 2 } })
					.addCage(new int[][] { { 0, 0 }, { 0, 1 }, { 0, 2 }, { 0, 3 }, { 0, 4 } })
					.addCage(new int[][] { { 1, 0 }, { 2, 0 }, { 3, 0 } })
					.addCage(new int[][] { { 1, 1 }, { 2, 1 }, { 2, 2 } })
					.addCage(new int[][] { { 1, 2 }, { 1, 3 }, { 1, 4 }, { 2, 3 } })
					.addCage(new int[][] { { 2, 4 }, { 3, 3 }, { 3, 4 } })
					.addCage(new int[][] { { 3, 1 }, { 3, 2 } })
					.addCage(new int[][] { { 4, 0 }, { 4, 1 } })
					.addCage(new int[][] { { 4, 2 }, { 4, 3 } })
					.addCage(new int[][] { { 4, 4 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_5_puzzle_5);

		// Size 5, Cage Size 5, Root Puzzle 41
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5++;
		
		// Slot 5. The five-cell cage is an L along the top and left edges; 9 cages with one single
		// at {4,0}.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5[index] =
				new Puzzle(5).setMaxCageSize(5).setSolution(new int[][] {
					{ 5, 3, 4, 2, 1 },
					{ 2, 4, 1, 5, 3 },
					{ 1, 2, 5, 3, 4 },
					{ 4, 5, 3, 1, 2 },
					{ 3, 1, 2, 4, 5 } })
					.addCage(new int[][] { { 0, 0 }, { 0, 1 }, { 0, 2 }, { 1, 0 }, { 2, 0 } })
					.addCage(new int[][] { { 0, 3 }, { 0, 4 } })
					.addCage(new int[][] { { 1, 1 }, { 1, 2 }, { 1, 3 } })
					.addCage(new int[][] { { 1, 4 }, { 2, 4 } })
					.addCage(new int[][] { { 2, 1 }, { 2, 2 }, { 3, 2 } })
					.addCage(new int[][] { { 2, 3 }, { 3, 3 }, { 4, 2 }, { 4, 3 } })
					.addCage(new int[][] { { 3, 0 }, { 3, 1 }, { 4, 1 } })
					.addCage(new int[][] { { 3, 4 }, { 4, 4 } })
					.addCage(new int[][] { { 4, 0 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_5_puzzle_6);

		// Size 5, Cage Size 5, Root Puzzle 42
		
		index = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5++;
		
		// Final entry, in slot 6. After it all six counters read 7 and every array is full. Its 10
		// cages include a five-cell cage and a four-cell cage.
		PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5[index] =
				new Puzzle(5).setMaxCageSize(5).setSolution(new int[][] {
					{ 5, 1, 4, 3, 2 },
					{ 3, 2, 5, 4, 1 },
					{ 2, 4, 3, 1, 5 },
					{ 4, 5, 1, 2, 3 },
					{ 1, 3, 2, 5, 4 } })
					.addCage(new int[][] { { 0, 0 }, { 1, 0 } })
					.addCage(new int[][] { { 0, 1 }, { 0, 2 } })
					.addCage(new int[][] { { 0, 3 }, { 0, 4 }, { 1, 4 } })
					.addCage(new int[][] { { 1, 1 } })
					.addCage(new int[][] { { 1, 2 }, { 1, 3 } })
					.addCage(new int[][] { { 2, 0 }, { 3, 0 }, { 3, 1 } })
					.addCage(new int[][] { { 2, 1 }, { 2, 2 }, { 3, 2 }, { 3, 3 }, { 4, 3 } })
					.addCage(new int[][] { { 2, 3 }, { 2, 4 }, { 3, 4 }, { 4, 4 } })
					.addCage(new int[][] { { 4, 0 } })
					.addCage(new int[][] { { 4, 1 }, { 4, 2 } })
					.setBaseDiagramID(R.drawable.diagram_size_5_cage_5_puzzle_7);

	}

	/**
	 * Picks a group by grid size and then by cage size, and returns clone() of the entry at
	 * rootPuzzleIndex rather than the stored object itself. Valid indexes run from 0 to the
	 * matching count minus one, which is 0 to 6 with the current data; an index outside the array
	 * throws ArrayIndexOutOfBoundsException. Size and cage pairs not offered by getMaxCageSizes,
	 * such as (4, 5) or (6, 3), match no case and return null.
	 */
	public static Puzzle getRootPuzzleWithSizeAndMaxCageSize(int puzzleSize, int maxCageSize, int rootPuzzleIndex) {
		// Stays null unless one of the six size and cage pairs below matches.
		Puzzle rootPuzzle = null;
		switch (puzzleSize) {
			case 4:
				switch (maxCageSize) {
					case 2:
						// Example: calling with 4, 2 and getIndexTutorialPuzle() reads slot 2
						// here, which holds the tutorial entry.
						rootPuzzle = PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2[rootPuzzleIndex].clone();
						break;
					case 3:
						rootPuzzle = PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3[rootPuzzleIndex].clone();
						break;
					case 4:
						rootPuzzle = PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4[rootPuzzleIndex].clone();
						break;
				}
				// Without this break a size-4 call would fall into case 5. For cage size 3 or 4 it
				// would then overwrite the result with the size-5 entry at the same index.
				break;
			// This is the last outer case, so its inner switch needs no closing break.
			case 5:
				switch (maxCageSize) {
				case 3:
					rootPuzzle = PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3[rootPuzzleIndex].clone();
					break;
				case 4:
					rootPuzzle = PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4[rootPuzzleIndex].clone();
					break;
				case 5:
					rootPuzzle = PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5[rootPuzzleIndex].clone();
					break;
			}
		}
		return rootPuzzle;
	}

	/**
	 * Uses the same two-level switch as the lookup but returns a group's filled-slot counter
	 * instead of an entry. Unsupported pairs return 0, so a caller looping from 0 to this count
	 * never reaches the null branch of the lookup. Every supported pair currently returns 7.
	 */
	public static int getNumberOfRootPuzzlesWithSizeAndMaxCageSize(int puzzleSize, int maxCageSize) {
		int numberOfRootPuzzles = 0;
		switch (puzzleSize) {
			case 4:
				switch (maxCageSize) {
					case 2:
						numberOfRootPuzzles = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_2;
						break;
					case 3:
						numberOfRootPuzzles = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_3;
						break;
		
					case 4:
						numberOfRootPuzzles = NUMBER_OF_PUZZLES_SIZE_4_AND_MAX_CAGE_SIZE_4;
						break;
				}
				// Needed for the same reason as in the lookup: without it, size 4 with cage size 3
				// or 4 would fall through and report the size-5 counter.
				break;
			case 5:
				switch (maxCageSize) {
					case 3:
						numberOfRootPuzzles = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_3;
						break;
					case 4:
						numberOfRootPuzzles = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_4;
						break;
					case 5:
						numberOfRootPuzzles = NUMBER_OF_PUZZLES_SIZE_5_AND_MAX_CAGE_SIZE_5;
						break;
				}
		}
		return numberOfRootPuzzles;
	}

	/**
	 * Returns the slot recorded while the class loaded, which is 2. It indexes only the size-4,
	 * max-cage-2 group, so pass it to the lookup together with 4 and 2.
	 */
	public static int getIndexTutorialPuzle() {
		return indexTutorialPuzle;
	}

	/**
	 * Returns the array held in the field itself, {2, 3, 4} for size 4 or {3, 4, 5} for size 5.
	 * Any other size gives null, which a caller must check before iterating.
	 */
	public static int[] getMaxCageSizes(int puzzleSize) {
		int[] maxCageSizes = null;
		switch (puzzleSize) {
			case 4: maxCageSizes = PUZZLES_SIZE_4_MAX_CAGES_SIZES; break;
			case 5: maxCageSizes = PUZZLES_SIZE_5_MAX_CAGES_SIZES; break;
		}
		return maxCageSizes;
	}
}
