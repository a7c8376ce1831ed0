/*
 * Checks the boards from RootPuzzle and PuzzleFactory against the game's rules. Every solution
 * must be a Latin square, and cages must tile the board with connected groups of distinct values.
 * Each cage's product must fill its background cells and name an element, and filling a board with
 * its solution must leave it correct. assertLatinSquare and assertCagesTile hold the shared checks
 * and take a name string, so a failure tells which size, cage limit, stage or seed broke. The last
 * test checks the element table directly by multiplying every non-empty subset of each five-prime
 * group.
 */
package com.obnomex.mobile.alchemy.rules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obnomex.mobile.alchemy.model.AlchemyElement;
import com.obnomex.mobile.alchemy.model.AlchemyElementMapper;
import com.obnomex.mobile.alchemy.model.PrimeNumbers;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;
import com.obnomex.mobile.alchemy.service.puzzle.PuzzleFactory;
import com.obnomex.mobile.alchemy.service.puzzle.RootPuzzle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The boards every game is played on: root puzzles, the random boards built from them and the
 * elements their cages make (jobs.md §3.1, §4.3).
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleRulesTest {

	@Test
	public void rootPuzzlesAreLatinSquaresTiledByConnectedCagesOfDistinctDigits() {
		// Sizes 4 and 5, for each cage limit RootPuzzle lists for that size. Every such pair must
		// offer exactly 7 root puzzles, indices 0 to 6.
		for (int size = 4; size <= 5; size++) {
			for (int maxCageSize : RootPuzzle.getMaxCageSizes(size)) {
				assertEquals(7, RootPuzzle.getNumberOfRootPuzzlesWithSizeAndMaxCageSize(size, maxCageSize));
				for (int index = 0; index < 7; index++) {
					Puzzle puzzle = RootPuzzle.getRootPuzzleWithSizeAndMaxCageSize(size, maxCageSize, index);
					String name = size + "/" + maxCageSize + "/" + index;
					// Root puzzles use the digits 1 to size, so for size 4 each row and column
					// must be exactly {1, 2, 3, 4}.
					Integer[] digits = new Integer[size];
					for (int d = 0; d < size; d++) {
						digits[d] = d + 1;
					}
					assertLatinSquare(name, puzzle.getSolution(), digits);
					assertCagesTile(name, puzzle, maxCageSize);
				}
			}
		}

		// The lesson board (jobs.md §3.6): earth 3, air 2, water 7, fire 5.
		assertEquals(2, RootPuzzle.getIndexTutorialPuzle());
		// Background cells hold their cage's product. The first row's two 6s are the cage of 3 and
		// 2, the 14s pair 7 with the 2 below it, and the 35s in the first column pair 5 and 7.
		Puzzle lesson = PuzzleFactory.getTutorialPuzzle();
		assertArrayEquals(new int[][] { { 3, 2, 7, 5 }, { 5, 7, 2, 3 }, { 7, 5, 3, 2 }, { 2, 3, 5, 7 } },
				lesson.getSolution());
		assertArrayEquals(new int[][] { { 6, 6, 14, 5 }, { 35, 7, 14, 6 }, { 35, 15, 3, 6 }, { 2, 15, 35, 35 } },
				lesson.getBackground());
	}

	@Test
	public void randomBoardsOfEveryStageKeepTheRulesOverTheStagePrimesAndSolveCorrectly() {
		// Read before any random board is built and compared with a fresh read after the loop.
		int[][] rootBefore = RootPuzzle.getRootPuzzleWithSizeAndMaxCageSize(4, 2, 0).getSolution();
		for (int stage = 1; stage <= 13; stage++) {
			// Stage boards use that stage's primes instead of 1 to size, so the Latin square check
			// takes PrimeNumbers.getValue(stage, i) for each i below size.
			int size = World.getPuzzleSize(stage);
			Integer[] primes = new Integer[size];
			for (int i = 0; i < size; i++) {
				primes[i] = PrimeNumbers.getValue(stage, i);
			}
			// Eight seeds per stage, each giving a story board with the stage's cage limit and a
			// random-difficulty board, so 13 x 8 x 2 = 208 boards are checked.
			for (int seed = 0; seed < 8; seed++) {
				// A story board of the stage, and a survival board of its size.
				Puzzle[] boards = { PuzzleFactory.getInstanceByID(stage, size, seed, World.getMaxCageSize(stage)),
						PuzzleFactory.getInstanceWithRandomDifficultLevelByID(stage, size, seed) };
				for (Puzzle puzzle : boards) {
					String name = "stage " + stage + " seed " + seed;
					assertLatinSquare(name, puzzle.getSolution(), primes);
					// The cage limit is taken from the puzzle itself, since the random-difficulty
					// board sets its own.
					assertCagesTile(name, puzzle, puzzle.getMaxCageSize());
					for (int[][] cage : puzzle.getCages()) {
						// For example, a cage holding 3 and 5 gives 15, which must then appear in
						// each of its background cells and map to an element with 2 parts.
						int product = 1;
						for (int[] cell : cage) {
							product *= puzzle.getSolution()[cell[0]][cell[1]];
						}
						for (int[] cell : cage) {
							assertEquals(name, product, puzzle.getBackground()[cell[0]][cell[1]]);
						}
						AlchemyElement element = AlchemyElementMapper.getInstance().getAlchemyElement(product);
						assertNotNull(name + " element " + product, element);
						assertEquals(cage.length, element.getComposition().size());
					}
					for (int row = 0; row < size; row++) {
						for (int column = 0; column < size; column++) {
							// Filling every cell with its solution value must leave the board both
							// completed and correct.
							puzzle.placeEntry(puzzle.getSolution()[row][column], row, column);
						}
					}
					assertTrue(name, puzzle.isCompleted() && puzzle.isCorrect());
				}
			}
		}
		// Turning and mirroring a board leaves the root tables as they were.
		assertArrayEquals(rootBefore, RootPuzzle.getRootPuzzleWithSizeAndMaxCageSize(4, 2, 0).getSolution());
	}

	@Test
	public void everyCombinationOfAGroupsPrimesIsOneElementWhoseIdIsTheirProduct() {
		// The two groups share 11 as their fifth prime, so the subset holding only 11 gives the
		// same id in both and is counted once: 31 + 31 - 1 = 61.
		int[][] groups = { { 2, 3, 5, 7, 11 }, { 13, 17, 19, 23, 11 } };
		Set<Integer> ids = new HashSet<Integer>();
		for (int[] primes : groups) {
			// subset runs from 1 to 31, the non-empty subsets of five primes, and bit b selects
			// primes[b]. For example, subset 5 (binary 00101) gives 2 x 5 = 10 in the first group.
			for (int subset = 1; subset < 32; subset++) {
				int product = 1;
				List<Integer> parts = new ArrayList<Integer>();
				for (int bit = 0; bit < 5; bit++) {
					if ((subset & (1 << bit)) != 0) {
						product *= primes[bit];
						parts.add(primes[bit]);
					}
				}
				AlchemyElement element = AlchemyElementMapper.getInstance().getAlchemyElement(product);
				assertNotNull("element " + product, element);
				assertEquals(product, element.getIdentifier());
				List<Integer> composition = new ArrayList<Integer>();
				for (AlchemyElement part : element.getComposition()) {
					composition.add(part.getIdentifier());
				}
				// Both lists are sorted in natural order, so the comparison ignores the order in
				// which getComposition returns the parts.
				composition.sort(null);
				parts.sort(null);
				assertEquals("element " + product, parts, composition);
				ids.add(product);
			}
		}
		// 9 basic elements and 26 combinations per group.
		assertEquals(61, ids.size());
	}

	/** Every row and column holds each value once. */
	private static void assertLatinSquare(String name, int[][] square, Integer[] values) {
		// Comparing sets catches a missing value and a foreign one. A repeated value shrinks the
		// set, so it fails as well.
		Set<Integer> expected = new HashSet<Integer>(Arrays.asList(values));
		for (int i = 0; i < square.length; i++) {
			Set<Integer> row = new HashSet<Integer>();
			Set<Integer> column = new HashSet<Integer>();
			// One pass fills row i and column i together, reading square[j][i] for the column.
			for (int j = 0; j < square.length; j++) {
				row.add(square[i][j]);
				column.add(square[j][i]);
			}
			assertEquals(name + " row " + i, expected, row);
			assertEquals(name + " column " + i, expected, column);
		}
	}

	/**
	 * Each cell lies in exactly one cage; a cage has 1 to max cells, side by side, with distinct
	 * values.
	 */
	private static void assertCagesTile(String name, Puzzle puzzle, int maxCageSize) {
		int size = puzzle.getSolution().length;
		// covered counts how many cages claim each cell; each count must end at exactly 1.
		int[][] covered = new int[size][size];
		for (int[][] cage : puzzle.getCages()) {
			assertTrue(name, cage.length >= 1 && cage.length <= maxCageSize);
			Set<Integer> values = new HashSet<Integer>();
			for (int[] cell : cage) {
				covered[cell[0]][cell[1]]++;
				values.add(puzzle.getSolution()[cell[0]][cell[1]]);
			}
			// A cage of 3 cells must yield 3 different solution values.
			assertEquals(name + " cage values", cage.length, values.size());
			// Connected: every cell is reached from the first through side neighbours.
			List<int[]> reached = new ArrayList<int[]>();
			reached.add(cage[0]);
			// A breadth-first walk: reached grows while it is iterated, and a cell joins when it
			// lies one step up, down, left or right of a reached cell. contains compares array
			// references, which works because every entry is one of the cage's own cell arrays.
			for (int i = 0; i < reached.size(); i++) {
				for (int[] other : cage) {
					if (!reached.contains(other)
							&& Math.abs(reached.get(i)[0] - other[0]) + Math.abs(reached.get(i)[1] - other[1]) == 1) {
						reached.add(other);
					}
				}
			}
			// Fewer reached cells than the cage holds means the cage is split.
			assertEquals(name + " cage " + Arrays.deepToString(cage), cage.length, reached.size());
		}
		for (int[] row : covered) {
			for (int count : row) {
				assertEquals(name + " cover", 1, count);
			}
		}
	}
}
