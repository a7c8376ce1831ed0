/*
 * Models a square board of numeric entries whose cells are grouped into cages, and tracks
 * conflicts and cage products as moves are made. It is built by chaining the setters and addCage,
 * then played through placeEntry and removeEntry, which keep board, boardMultiplications and
 * cellsCages consistent. board holds 0 for an empty cell and a negated value for an entry repeated
 * in its row or column, and every cell of a cage holds that cage's product. isCompleted only
 * checks for empty cells, while isCorrect also checks cage products against background and row and
 * column products against a target based on stageId.
 */
package com.obnomex.mobile.alchemy.model.puzzle;

import com.obnomex.mobile.alchemy.model.PrimeNumbers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Puzzle implements Serializable, Cloneable {
	
	private static final long serialVersionUID = 2837011701238507413L;
	
	/**
	 * Left null by the constructor. It has to be set before clone, since cloneMatrix reads its
	 * length.
	 */
	protected int[][] solution;
	/**
	 * Per-cell target product: isCorrect requires boardMultiplications[i][j] to equal
	 * background[i][j] in every cell.
	 */
	protected int[][] background;
	protected int maxCageSize;
	protected int[][] board;
	
	/**
	 * Each cage is an array of {line, column} pairs, and its list index is the number stored for
	 * its cells in cellsCages.
	 */
	protected List<int[][]> cages;
	protected int baseDiagramID;
	protected boolean reflected;
	protected int rotationAngle;
	/**
	 * Every cell of a cage holds the same running product of that cage's entries: it is multiplied
	 * on placement and divided by the absolute value on removal.
	 */
	protected int[][] boardMultiplications;
	/**
	 * Cells not covered by any added cage read 0 and are treated as part of the first cage. With
	 * no cage added, placeEntry and removeEntry throw on cages.get(0).
	 */
	protected int[][] cellsCages;
	/**
	 * Selects the values calculateLineMultiplication multiplies. It stays 0 until setStageId runs,
	 * and equals and hashCode ignore it.
	 */
	protected int stageId;
	
	public Puzzle(final int size) {
		// Filling boardMultiplications with 1 means the first placement in a cage leaves the
		// product equal to that entry.
		this.board = new int[size][size];
		this.background = new int[size][size];
		this.cages = new ArrayList<int[][]>();
		this.cellsCages = new int[size][size];
		this.boardMultiplications = new int[size][size];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				boardMultiplications[i][j] = 1;
			}
		}
	}
	
	/*
	 * Build Methods
	 */
	
	public Puzzle setMaxCageSize(int maxCageSize) {
		this.maxCageSize = maxCageSize;
		return this;
	}
	
	public Puzzle setSolution(int[][] solution) {
		this.solution = solution;
		return this;
	}
	
	public Puzzle setBackground(int[][] background) {
		this.background = background;
		return this;
	}
	
	public Puzzle addCage(int[][] cage) {
		// The new cage takes the next index, so the third cage added gets 2 and its cells map to
		// 2. A cell listed again in a later cage is remapped to that later cage.
		int cageNumber = cages.size();
		cages.add(cageNumber, cage);
		for (int[] position : cage) {
			cellsCages[position[0]][position[1]] = cageNumber;
		}
		return this;
	}
	
	public Puzzle setBaseDiagramID(int baseDiagramID) {
		this.baseDiagramID = baseDiagramID;
		return this;
	}
	
	public Puzzle setReflected(boolean reflected) {
		this.reflected = reflected;
		return this;
	}
	
	public Puzzle setRotationAngle(int rotationAngle) {
		this.rotationAngle = rotationAngle;
		return this;
	}
	
	public synchronized Puzzle setBoard(int[][] board) {
		// Replaces the board without touching boardMultiplications, so the cage products keep
		// their previous values.
		this.board = board;
		return this;
	}
	
	/*
	 * Utility Methods
	 */
	
	public synchronized int size() {
		// Uses the row count of board, so it reflects the array last passed to setBoard.
		return board.length;
	}
	
	public synchronized int[][] getBoard() {
		return board;
	}
	
	public synchronized int[][] getBackground() {
		return background;
	}

	public synchronized int[][] getSolution() {
		return solution;
	}
	
	public int[][] getCage(int k) { 
		return cages.get(k); 
	}
	
	public List<int[][]> getCages() {
		return cages;
	}
	
	public int[][] getCellCage(int line, int column) {
		// Looks up the cell's cage index, then returns that cage's coordinate array.
		return cages.get(cellsCages[line][column]);
	}
	
	public int[][] getCellsCages() {
		return this.cellsCages;
	}
	
	public int getMaxCageSize() {
		return maxCageSize;
	}
	
	public int getBaseDiagramID() {
		return baseDiagramID;
	}
	
	public boolean isReflected() {
		return reflected;
	}
	
	public int getRotationAngle() {
		return rotationAngle;
	}
	
	public int getStageId() {
		return stageId;
	}

	public void setStageId(int stageId) {
		this.stageId = stageId;
	}
	
	/*
	 * Checking Methods
	 */
	
	public synchronized boolean isEmpty() {
		// Uses board.length for both bounds, which assumes a square board; negative conflict
		// entries count as filled.
		for (int line = 0; line < board.length; line++) {
			for (int col = 0; col < board.length; col++) {
				if (board[line][col] != 0) {
					return false;
				}
			}
		}
		return true;
	}
	
	public synchronized void clean() {
		for (int line = 0; line < board.length; line++) {
			for (int col = 0; col < board.length; col++) {
				board[line][col] = 0;
				// Products go back to 1 along with the entries, so later placements rebuild them
				// from scratch; background, cages and solution are kept.
				boardMultiplications[line][col] = 1;
			}
		}
	}
	
	/**
	 * Fills an empty cell and returns true. An occupied cell, including a negated conflict entry,
	 * is left unchanged and false is returned. Example: with a cage covering (0,0) and (0,1) and 3
	 * at (0,0), both cells hold product 3; placing 2 at (0,1) makes both 6.
	 */
	public synchronized boolean placeEntry(int entry, int line, int col) {
		boolean placedEntry = true;

		if (board[line][col] == 0) {
			board[line][col] = entry;

			// Correct the cage-product board
			int[][] cellCage = cages.get(cellsCages[line][col]);
			for (int[] position : cellCage) {
				boardMultiplications[position[0]][position[1]] *= entry;
			}

			// Check if the entry inside the Puzzle Board has an error
			for (int restrictionHorizontal = 0; restrictionHorizontal < board.length; restrictionHorizontal++) {
				// If the entry have collided with another number horizontal, change both to negative
				if (Math.abs(board[line][restrictionHorizontal]) == entry && restrictionHorizontal != col) {
					// The new cell and the earlier duplicate both become -entry. For example,
					// placing 2 at (0,0) while (0,2) holds 2 turns both into -2. The
					// absolute-value comparison also matches a duplicate that is already negated.
					board[line][col] = entry * -1;
					board[line][restrictionHorizontal] = entry * -1;
				}
			}
			// The column scan runs after the row scan on the same cell, so either scan can mark it
			// negative.
			for (int restrictionVertical = 0; restrictionVertical < board.length; restrictionVertical++) {
				// If the entry have collided with another number vertical, change both to negative
				if (Math.abs(board[restrictionVertical][col]) == entry && restrictionVertical != line) {
					board[line][col] = entry * -1;
					board[restrictionVertical][col] = entry * -1;
				}
			}
		} else {
			placedEntry = false;
		}

		return placedEntry;
	}

	/**
	 * Clears a non-empty cell and returns true, dividing its cage product by the absolute entry so
	 * that 6 goes back to 3 after a 2 is removed. An empty cell returns false with nothing
	 * changed.
	 */
	public synchronized boolean removeEntry(int line, int col) {
		boolean removed = false;

		if (board[line][col] != 0) {
			removed = true;
			// Saves the removed position atributes
			int removedEntry = board[line][col];
			board[line][col] = 0;

			// Correct the cage-product board
			int[][] cellCage = cages.get(cellsCages[line][col]);
			for (int[] position : cellCage) {
				boardMultiplications[position[0]][position[1]] /= Math.abs(removedEntry);
			}

			// If was an error entry
			if (removedEntry < 0) {
				// Find the other entry that is negative like the one removed and replicated from another existing entry inside the board
				int counterEquals = 0;
				int posNumEqualCol = -1;
				// Counts the cells in the same row that still hold the removed negative value.
				// Only when exactly one remains has its row clash ended; with two or more, they
				// still clash with each other and stay negative.
				for (int countCol = 0; countCol < board.length; countCol++) {
					// If is the same entry as the removed one, add one to the  counter
					if (board[line][countCol] == removedEntry) {
						counterEquals++;
						posNumEqualCol = countCol;
					}
				}

				if (counterEquals == 1) {
					// Example: removing -2 from (0,0) while (0,3) holds -2 turns (0,3) back into
					// 2, unless the scan below finds another -2 in column 3 and negates it again.
					board[line][posNumEqualCol] = removedEntry * -1;

					boolean removedVerify = false;
					for (int restrictionVertical = 0; restrictionVertical < board.length && !removedVerify; restrictionVertical++) {
						// If the restored entry still collides with a repeated number vertically, keep it negative
						if (board[restrictionVertical][posNumEqualCol] == removedEntry && restrictionVertical != line) {
							board[line][posNumEqualCol] = removedEntry;
							removedVerify = true;
						}
					}
				}

				// Find the other entry that is negative like the one removed and replicated from another existing entry inside the board
				counterEquals = 0;
				int posNumEqualLine = -1;
				int countLine;
				// Mirrors the row case for the removed cell's column: the single remaining
				// duplicate is restored unless its own row still holds the negative value.
				for (countLine = 0; countLine < board.length; countLine++) {
					// If is the same entry as the removed one, add one to the counter

					if (board[countLine][col] == removedEntry) {
						counterEquals++;
						posNumEqualLine = countLine;
					}
				}

				if (counterEquals == 1) {
					board[posNumEqualLine][col] = removedEntry * -1;


					boolean removedVerify = false;
					for (int restrictionHorizontal = 0; restrictionHorizontal < board.length && !removedVerify; restrictionHorizontal++) {
						// If the restored entry still collides with a repeated number horizontally, keep it negative
						if (board[posNumEqualLine][restrictionHorizontal] == removedEntry && restrictionHorizontal != col) {
							board[posNumEqualLine][col] = removedEntry;
							removedVerify = true;
						}
					}
				}
			}
		}

		return removed;
	}
	/**
	 * Only tests that no cell is 0. Negative conflict entries count as filled, so a completed
	 * board can still fail isCorrect.
	 */
	public synchronized boolean isCompleted() {
		for (int line = 0; line < board.length; line++) {
			for (int col = 0; col < board.length; col++) {
				// If have a empty space inside the board the puzzle is not completed
				if (board[line][col] == 0) {
					return false;
				}
			}
		}

		return true;
	}
	
	/**
	 * Returns false at the first cell that is empty, negative, or whose cage product differs from
	 * background, or at the first i where row i or column i does not multiply to the target. Row i
	 * and column i are accumulated together, which relies on the board being square.
	 */
	public synchronized boolean isCorrect() {
		boolean correct = false;
		// The target is computed from stageId, which stays 0 until setStageId is called.
		int lineMultiplication = calculateLineMultiplication(board.length);
		for (int i = 0; i < board.length; i++) {
			int multiplicationLine = 1;
			int multiplicationColumn = 1;
			for (int j = 0; j < board.length; j++) {
				if (board[i][j] <= 0) {
					return correct;
				}
				if (boardMultiplications[i][j] != background[i][j]) {
					return correct;
				}
				multiplicationLine *= board[i][j];
				multiplicationColumn *= board[j][i];
			}

			if (multiplicationLine != lineMultiplication || multiplicationColumn != lineMultiplication) {
				return correct;
			}
		}

		correct = true;

		return correct;
	}

	/*
	 * 	Override Methods
	 */

	@Override
	public synchronized String toString() {
		StringBuilder result = new StringBuilder("{");
		// stageId and boardMultiplications are left out of the text.
		result.append("board=").append(Arrays.deepToString(board))
				.append(", background=").append(Arrays.deepToString(background))
				.append(", solution=").append(Arrays.deepToString(solution))
				.append(", cellsCages=").append(Arrays.deepToString(cellsCages));
		result.append(", cages=[");
		for (int k = 0; k < cages.size(); k++) {
			int[][] cage = cages.get(k);
			if (k > 0) {
				result.append(", ");
			}
			result.append(Arrays.deepToString(cage));
		}
		result.append("]");
		result.append(", maxCageSize=").append(maxCageSize);
		result.append(", baseDiagramID=").append(baseDiagramID)
				.append(", reflected=").append(reflected)
				.append(", rotationAngle=").append(rotationAngle);
		result.append("}");

		return result.toString();
	}

	/**
	 * Compares board, background, solution, cellsCages, each cage in order, and the four scalar
	 * settings; stageId and boardMultiplications are not compared. Each check counts only while
	 * all earlier ones have passed.
	 */
	@Override
	public synchronized boolean equals(Object object) {
		boolean equal = false;

		if (object instanceof Puzzle) {
			Puzzle puzzle = (Puzzle) object;

			equal = true;

			if (equal && Arrays.deepEquals(board, puzzle.getBoard())) {
				equal = true;
			} else {
				equal = false;
			}

			if (equal && Arrays.deepEquals(background, puzzle.background)) {
				equal = true;
			} else {
				equal = false;
			}

			if (equal && Arrays.deepEquals(solution, puzzle.solution)) {
				equal = true;
			} else {
				equal = false;
			}

			if (equal && Arrays.deepEquals(cellsCages, puzzle.cellsCages)) {
				equal = true;
			} else {
				equal = false;
			}

			if (equal && (cages == null ? puzzle.cages == null : cages.size() == puzzle.cages.size())) {
				equal = true;
			} else {
				equal = false;
			}
			for (int k = 0; k < cages.size() && equal; k++) {
				int[][] thisCage = cages.get(k);
				int[][] thatCage = puzzle.cages.get(k);
				if (equal && Arrays.deepEquals(thisCage, thatCage)) {
					equal = true;
				} else {
					equal = false;
				}
			}

			if (equal && maxCageSize == puzzle.maxCageSize) {
				equal = true;
			} else {
				equal = false;
			}

			if (equal && baseDiagramID == puzzle.baseDiagramID) {
				equal = true;
			} else {
				equal = false;
			}

			if (equal && reflected == puzzle.reflected) {
				equal = true;
			} else {
				equal = false;
			}

			if (equal && rotationAngle == puzzle.rotationAngle) {
				equal = true;
			} else {
				equal = false;
			}

		}

		return equal;
	}
	
	/**
	 * Adds the deep hashes of the same fields equals compares, so equal puzzles hash alike.
	 * Because the cage hashes are summed, the order of the cages does not change the result.
	 */
	@Override
	public synchronized int hashCode() {
		int hashCode = 0;

		hashCode += Arrays.deepHashCode(board);
		hashCode += Arrays.deepHashCode(background);
		hashCode += Arrays.deepHashCode(solution);
		hashCode += Arrays.deepHashCode(cellsCages);

		for (int k = 0; k < cages.size(); k++) {
			int[][] cage = cages.get(k);
			hashCode += Arrays.deepHashCode(cage);
		}

		hashCode += Integer.valueOf(maxCageSize).hashCode();
		hashCode += Integer.valueOf(baseDiagramID).hashCode();
		hashCode += Boolean.valueOf(reflected).hashCode();
		hashCode += Integer.valueOf(rotationAngle).hashCode();

		return hashCode;
	}
	
	/**
	 * Builds a fresh Puzzle and copies every array row by row, so the copy can be played without
	 * changing this one. Re-adding the cages in order rebuilds cellsCages. boardMultiplications is
	 * copied last, replacing the 1s set by the constructor. solution has to be non-null.
	 */
	@Override
	public synchronized Puzzle clone() {
		Puzzle clone = new Puzzle(this.size());
		clone.setBoard(this.cloneMatrix(this.board));
		clone.background = this.cloneMatrix(this.background);
		clone.solution = this.cloneMatrix(this.solution);
		for (int k = 0; k < this.cages.size(); k++) {
			int[][] originalCage = this.cages.get(k);
			clone.addCage(this.cloneMatrix(originalCage));
		}
		clone.maxCageSize = this.maxCageSize;
		clone.baseDiagramID = this.baseDiagramID;
		clone.reflected = this.reflected;
		clone.rotationAngle = this.rotationAngle;
		clone.boardMultiplications = this.cloneMatrix(this.boardMultiplications);
		clone.stageId = this.stageId;

		return clone;
	}

	/**
	 * Clones each row separately so that no row array is shared with the source; rows may differ
	 * in length.
	 */
	protected int[][] cloneMatrix(int[][] matrix) {
		int[][] clone = new int[matrix.length][];
		for (int idx = 0; idx < matrix.length; idx++) {
			clone[idx] = matrix[idx].clone();
		}

		return clone;
	}
		
	/**
	 * Multiplies PrimeNumbers.getValue(stageId, k) for k from 0 to puzzleSize - 1 using int
	 * arithmetic; for puzzleSize 0 it returns 1.
	 */
	protected int calculateLineMultiplication(int puzzleSize) {
		int multiplication = 1;
		for (int primeNumberPosition = 0; primeNumberPosition < puzzleSize; primeNumberPosition++) {
			multiplication *= PrimeNumbers.getValue(stageId, primeNumberPosition);
		}
		return multiplication;
	}

}
