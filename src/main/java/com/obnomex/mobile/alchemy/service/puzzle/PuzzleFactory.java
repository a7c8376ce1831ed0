/*
 * Builds playable puzzles from root puzzles held by RootPuzzle. A root puzzle is chosen for a size
 * and a max cage size. It may be mirrored left to right, is then rotated by one of four angles,
 * and finally has its digits 1..n relabelled with a shuffled set of primes for the stage. Each
 * cage's product is then written into the background grid. Every step mutates the puzzle's
 * solution, cell-cage grid and cage cell lists in place. The ById variants seed Random and draw in
 * a fixed order: cage size if random, root index, reflect, angle, mapping. Given the same root
 * data, equal inputs therefore rebuild the same puzzle.
 */
package com.obnomex.mobile.alchemy.service.puzzle;

import com.obnomex.mobile.alchemy.model.PrimeNumbers;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PuzzleFactory {
	private static final int TUTORIAL_PUZZLE_SIZE = 4;
	private static final int TUTORIAL_MAX_CAGE_SIZE = 2;
	/**
	 * Only these four angles have branches in rotate; one is drawn uniformly per puzzle.
	 */
	protected static int[] rotationAngles =
		new int[] { 0, 90, 180, 270 };

	public static Puzzle getRandomInstance(final int stageId,
			final int puzzleSize, final int maxCageSize) {
		Random random = new Random();

		return buildPuzzle(stageId, puzzleSize, maxCageSize, random);
	}

	public static Puzzle getRandomInstanceWithRandomDifficultLevel(
			final int stageId, final int puzzleSize) {
		Random random = new Random();
		// The difficulty is one of the max cage sizes RootPuzzle lists for this size, picked
		// uniformly.
		int[] maxCageSizes = RootPuzzle.getMaxCageSizes(puzzleSize);
		int maxCageSizeIndex = random.nextInt(maxCageSizes.length);
		int maxCageSize = maxCageSizes[maxCageSizeIndex];

		return buildPuzzle(stageId, puzzleSize, maxCageSize, random);
	}

	public static Puzzle getInstanceByID(final int stageId,
			final int puzzleSize, final int randomSeed,
			final int maxCageSize) {
		Random random = new Random(randomSeed);

		return buildPuzzle(stageId, puzzleSize, maxCageSize, random);
	}

	public static Puzzle getInstanceWithRandomDifficultLevelByID(
			final int stageId, final int puzzleSize,
			final int randomSeed) {
		Random random = new Random(randomSeed);
		// This draw is the first taken from the seeded Random, so it is part of what the seed
		// reproduces.
		int[] maxCageSizes = RootPuzzle.getMaxCageSizes(puzzleSize);
		int maxCageSizeIndex = random.nextInt(maxCageSizes.length);
		int maxCageSize = maxCageSizes[maxCageSizeIndex];

		return buildPuzzle(stageId, puzzleSize, maxCageSize, random);
	}

	public static Puzzle getTutorialPuzzle() {
		Puzzle tuorialPuzzle =
			RootPuzzle.getRootPuzzleWithSizeAndMaxCageSize(
				TUTORIAL_PUZZLE_SIZE, TUTORIAL_MAX_CAGE_SIZE,
				RootPuzzle.getIndexTutorialPuzle());

		// The digit mapping is fixed: 1→VALUES[2], 2→VALUES[1], 3→VALUES[0], 4→VALUES[3]. There is
		// no reflection, rotation or stage id, so each call maps the same root puzzle the same
		// way.
		final int[] primeNumbersMapping = new int[] {
			PrimeNumbers.VALUES[2], PrimeNumbers.VALUES[1],
			PrimeNumbers.VALUES[0], PrimeNumbers.VALUES[3] };
		PuzzleFactory.map(tuorialPuzzle, primeNumbersMapping);
		return tuorialPuzzle;
	}

	protected static Puzzle buildPuzzle(final int stageId,
			final int puzzleSize, final int maxCageSize,
			final Random random) {
		int rootPuzzleIndex =
			random.nextInt(RootPuzzle
				.getNumberOfRootPuzzlesWithSizeAndMaxCageSize(
					puzzleSize, maxCageSize));
		Puzzle randomPuzzle =
			RootPuzzle.getRootPuzzleWithSizeAndMaxCageSize(
				puzzleSize, maxCageSize, rootPuzzleIndex);
		randomPuzzle.setStageId(stageId);

		// Reflection happens before rotation, and map runs last, so the cage products are computed
		// on the final layout.
		boolean shouldReflect = random.nextBoolean();
		if (shouldReflect) {
			PuzzleFactory.reflect(randomPuzzle);
		}
		int rotationAngleIndex =
			random.nextInt(rotationAngles.length);
		PuzzleFactory.rotate(randomPuzzle,
			rotationAngles[rotationAngleIndex]);

		final int[] primeNumbersMapping =
			createPrimeNumberMapping(stageId, puzzleSize, random);
		PuzzleFactory.map(randomPuzzle, primeNumbersMapping);

		return randomPuzzle;
	}

	/**
	 * Mirrors columns: column c moves to size-1-c, so on a 4x4 grid columns 0 and 3 swap, and so
	 * do columns 1 and 2. Copies of both grids are read from while the originals are written,
	 * because writing in place would overwrite cells still to be read.
	 */
	static void reflect(final Puzzle puzzle) {
		final int[][] newSolution = puzzle.getSolution();
		final int[][] oldSolution = cloneMatrix(newSolution);
		final int[][] newCellsCages = puzzle.getCellsCages();
		final int[][] oldCellsCages =
			cloneMatrix(newCellsCages);

		// reflect solution
		for (int row = 0; row < puzzle.size(); ++row) {
			for (int column = 0; column < puzzle
				.size(); ++column) {
				newSolution[row][puzzle.size() - column - 1] =
					oldSolution[row][column];
				newCellsCages[row][puzzle.size() - column
					- 1] = oldCellsCages[row][column];
			}
		}

		final List<int[][]> cages = puzzle.getCages();

		// reflect cages' cells
		for (final int[][] cage : cages) {
			for (final int[] cell : cage) {
				final int oldCell0 = cell[0];
				final int oldCell1 = cell[1];
				// The row stays the same; only the column is mirrored, which matches the grid loop
				// above.
				cell[0] = oldCell0;
				cell[1] = puzzle.size() - oldCell1 - 1;
			}
		}

		puzzle.setReflected(true);
	}

	/**
	 * Rotates clockwise: 90 maps (r,c) to (c,n-1-r), so on a 4x4 grid (0,1) goes to (1,3). 180
	 * maps (r,c) to (n-1-r,n-1-c), and 270 maps (r,c) to (n-1-c,r). Any other angle, including 0,
	 * leaves the puzzle untouched and does not set a rotation angle.
	 */
	static void rotate(final Puzzle puzzle,
			final int rotationAngle) {
		final int[][] newSolution = puzzle.getSolution();
		final int[][] oldSolution = cloneMatrix(newSolution);
		final int[][] newCellsCages = puzzle.getCellsCages();
		final int[][] oldCellsCages =
			cloneMatrix(newCellsCages);

		final List<int[][]> cages = puzzle.getCages();

		switch (rotationAngle) {
		case 90:
			// rotate solution
			for (int row = 0; row < puzzle.size(); ++row) {
				for (int column = 0; column < puzzle
					.size(); ++column) {
					newSolution[column]
						[puzzle.size() - row - 1] =
						oldSolution[row][column];
					newCellsCages[column]
						[puzzle.size() - row - 1] =
						oldCellsCages[row][column];
				}
			}

			// rotate cages' cells
			for (final int[][] cage : cages) {
				for (final int[] cell : cage) {
					final int oldCell0 = cell[0];
					final int oldCell1 = cell[1];
					// Cage cells move by the same formula as the grids, so each cage's cell list
					// stays consistent with the cell-cage grid.
					cell[0] = oldCell1;
					cell[1] = puzzle.size() - oldCell0 - 1;
				}
			}

			puzzle.setRotationAngle(rotationAngle);

			break;
		case 180:
			// rotate solution
			for (int row = 0; row < puzzle.size(); ++row) {
				for (int column = 0; column < puzzle
					.size(); ++column) {
					newSolution[puzzle.size() - row - 1]
						[puzzle.size() - column - 1] =
						oldSolution[row][column];
					newCellsCages[puzzle.size() - row - 1]
						[puzzle.size() - column - 1] =
						oldCellsCages[row][column];
				}
			}

			// rotate cages' cells
			for (final int[][] cage : cages) {
				for (final int[] cell : cage) {
					final int oldCell0 = cell[0];
					final int oldCell1 = cell[1];
					cell[0] = puzzle.size() - oldCell0 - 1;
					cell[1] = puzzle.size() - oldCell1 - 1;
				}
			}

			puzzle.setRotationAngle(rotationAngle);

			break;
		case 270:
			// rotate solution
			for (int row = 0; row < puzzle.size(); ++row) {
				for (int column = 0; column < puzzle
					.size(); ++column) {
					newSolution[puzzle.size() - column - 1]
						[row] = oldSolution[row][column];
					newCellsCages[puzzle.size() - column
						- 1][row] = oldCellsCages[row][column];
				}
			}

			// rotate cages' cells
			for (final int[][] cage : cages) {
				for (final int[] cell : cage) {
					final int oldCell0 = cell[0];
					final int oldCell1 = cell[1];
					cell[0] = puzzle.size() - oldCell1 - 1;
					cell[1] = oldCell0;
				}
			}

			puzzle.setRotationAngle(rotationAngle);

			break;
		default:
			break;
		}
	}

	/**
	 * Each solution value v must lie in 1..mapping.length and becomes mapping[v-1]. For example, a
	 * cage whose cells hold 2 and 3, with mapping {7,5,3,...}, gets the values 5 and 3. Every cell
	 * of that cage then gets background 15.
	 */
	static void map(final Puzzle puzzle,
			final int[] primeNumbersMapping) {
		final int[][] newSolution = puzzle.getSolution();
		final int[][] oldSolution = cloneMatrix(newSolution);

		for (int row = 0; row < puzzle.size(); ++row) {
			for (int column = 0; column < puzzle
				.size(); ++column) {
				newSolution[row][column] =
					primeNumbersMapping[oldSolution[row]
						[column] - 1];
			}
		}

		final int[][] background = puzzle.getBackground();

		for (final int[][] cage : puzzle.getCages()) {
			int cageProduct = 1;

			for (final int[] cell : cage) {
				cageProduct *=
					newSolution[cell[0]][cell[1]];
			}

			for (final int[] cell : cage) {
				background[cell[0]][cell[1]] = cageProduct;
			}
		}
	}

	/**
	 * Assumes a square matrix, since matrix.length is used for both dimensions. The result is an
	 * independent n x n copy of the values.
	 */
	protected static int[][] cloneMatrix(
			final int[][] matrix) {
		int[][] clonedMatrix =
			(int[][]) Array.newInstance(Integer.TYPE,
				new int[] { matrix.length, matrix.length });

		for (int row = 0; row < matrix.length; ++row) {
			for (int column = 0; column < matrix.length; ++column) {
				clonedMatrix[row][column] =
					matrix[row][column];
			}
		}

		return clonedMatrix;
	}

	/**
	 * Draws without replacement from the stage's first n primes, which yields a uniform random
	 * permutation. For example, with primes [a,b,c], drawing index 1 then 1 then 0 gives [b,c,a].
	 */
	protected static int[] createPrimeNumberMapping(
			final int stageId,
			final int numberOfPrimeNumbers, final Random random) {
		List<Integer> primeNumbers =
			new ArrayList<Integer>();
		for (int i = 0; i < numberOfPrimeNumbers; i++) {
			primeNumbers.add(PrimeNumbers.getValue(
				stageId, i));
		}

		int[] primeNumbersMapping =
			new int[numberOfPrimeNumbers];
		for (int i = 0; i < numberOfPrimeNumbers; i++) {
			int index = random.nextInt(primeNumbers.size());
			primeNumbersMapping[i] = primeNumbers.get(index);
			// Because index is a primitive int, this removes by position, not by value.
			primeNumbers.remove(index);
		}

		return primeNumbersMapping;
	}
}
