/*
 * Holds the fixed constants for a scripted tutorial and a small value type for one tutorial step.
 * The STATE_ codes number the tutorial states from 0 to 18, with -1 for cancellation. The ROUND
 * codes index two rounds, and the LINE/COLUMN pairs name board cells. Each instance pairs an entry
 * number and a row/column cell with counts of air, earth, fire and water pieces.
 */
package com.obnomex.mobile.alchemy.model;

public class TutorialStep {
	/**
	 * States run consecutively from STATE_BEGIN (0) to STATE_COMPLETED (18); STATE_CANCELLED is
	 * the only negative code, so a check such as state >= STATE_BEGIN excludes it.
	 */
	public static final int STATE_CANCELLED = -1;
	public static final int STATE_BEGIN = 0;
	public static final int STATE_DRAG_FIRST_EARTH = 1;
	public static final int STATE_DRAG_FIRST_AIR = 2;
	public static final int STATE_DRAG_FIRST_FIRE = 3;
	public static final int STATE_DRAG_FIRST_WATER = 4;
	public static final int STATE_SHOW_FIRST_TIP = 5;
	public static final int STATE_TAP_DUST = 6;	
	public static final int STATE_DISPLAY_DUST_COMPOSITION = 7;
	public static final int STATE_DISPLAY_FIRST_RULE = 8;
	public static final int STATE_DRAG_SECOND_AIR = 9;
	public static final int STATE_DRAG_SECOND_EARTH = 10;	
	public static final int STATE_DRAG_THIRD_EARTH = 11;
	public static final int STATE_DRAG_THIRD_AIR = 12;
	public static final int STATE_SHOW_SECOND_TIP = 13;
	public static final int STATE_EXECUTE_SPELL = 14;
	public static final int STATE_DISPLAY_THIRD_TIP = 15;
	public static final int STATE_DRAG_SECOND_WATER = 16;
	public static final int STATE_DRAG_FOURTH_EARTH = 17;
	public static final int STATE_COMPLETED = 18; 
	
	public static final int FIRST_ROUND = 0;
	public static final int SECOND_ROUND = 1;
	
	public static final int FIRST_FIRE_LINE = 0;
	public static final int FIRST_FIRE_COLUMN = 3;
	public static final int TAP_DUST_LINE = 0;
	public static final int TAP_DUST_COLUMN = 1;
	
	public static final int FIRST_EARTH_LINE = 2;
	public static final int FIRST_EARTH_COLUMN = 2;
	public static final int FIRST_AIR_LINE = 3;
	public static final int FIRST_AIR_COLUMN = 0;
	public static final int SPELL_LINE = 2;
	public static final int SPELL_COLUMN = 1;
	public static final int FIRST_WATER_LINE = 1;
	public static final int FIRST_WATER_COLUMN = 1;
	
	public static final int SECOND_EARTH_LINE = 0;
	public static final int SECOND_EARTH_COLUMN = 0;
	public static final int SECOND_AIR_LINE = 0;
	public static final int SECOND_AIR_COLUMN = 1;
	public static final int SECOND_WATER_LINE = 0;
	public static final int SECOND_WATER_COLUMN = 2;
	
	public static final int THIRD_EARTH_LINE = 1;
	public static final int THIRD_EARTH_COLUMN = 3;
	public static final int THIRD_AIR_LINE = 2;
	public static final int THIRD_AIR_COLUMN = 3;
	
	public static final int FOURTH_EARTH_LINE = 3;
	public static final int FOURTH_EARTH_COLUMN = 1;
	
	private int entry;
	private int row;
	private int col;
	/**
	 * Holds the counts in a fixed order (index 0 air, 1 earth, 2 fire, 3 water), which the four
	 * quantity getters below rely on.
	 */
	private int[] piecesBox;
	
	/**
	 * The quantity arguments arrive in the same air, earth, fire, water order that piecesBox
	 * stores them, so swapping two arguments silently swaps those element counts.
	 */
	public TutorialStep(int entry, int row, int col, int elAirQty, int elEarthQty,
			int elFireQty, int elWaterQty) {
		super();
		this.entry = entry;
		this.row = row;
		this.col = col;
		this.piecesBox = new int[]{
				elAirQty, elEarthQty, elFireQty, elWaterQty
		};
	}


	public int getEntry() {
		return entry;
	}


	public int getRow() {
		return row;
	}


	public int getCol() {
		return col;
	}

	/**
	 * Returns the backing array itself, so writing into it changes what getAirQty and the other
	 * quantity getters report.
	 */
	public int[] getElementsQty() {
		return piecesBox;
	}

	
	public int getAirQty() {
		return piecesBox[0];
	}


	public int getEarthQty() {
		return piecesBox[1];
	}


	public int getFireQty() {
		return piecesBox[2];
	}


	public int getWaterQty() {
		return piecesBox[3];
	}


	/**
	 * Mixes col, entry and row in that order. For col 1, entry 6, row 0: 31*1+1=32, then
	 * 32*31+6=998, then 998*31+0=30938. Quantities are left out, which keeps this consistent with
	 * equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + col;
		result = prime * result + entry;
		result = prime * result + row;
		return result;
	}


	/**
	 * Two steps are equal when entry, row and col match, even if their element quantities differ.
	 * A subclass instance never equals a plain TutorialStep, because the runtime classes must be
	 * identical.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TutorialStep other = (TutorialStep) obj;
		if (col != other.col)
			return false;
		if (entry != other.entry)
			return false;
		if (row != other.row)
			return false;
		return true;
	}


	@Override
	public String toString() {
		return "TutorialStep [entry=" + entry + ", row=" + row + ", col=" + col
				+ "]";
	}
}
