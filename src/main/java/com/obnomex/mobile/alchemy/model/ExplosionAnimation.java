/*
 * Tracks which explosion frame each board cell shows, in a grid sized to the puzzle at
 * construction.
 */
package com.obnomex.mobile.alchemy.model;

import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;

import java.io.Serializable;

public class ExplosionAnimation implements Serializable {
	
	private static final long serialVersionUID = -7789318303062425913L;
	
	public static final int NUMBER_OF_ANIMATION_FRAMES = 6;
	
	private Puzzle currentPuzzle;
	private int [][] currentAnimationFrames;
	
		
	public ExplosionAnimation(Puzzle currentPuzzle){
		this.currentPuzzle = currentPuzzle;
		int n = currentPuzzle.size();
		currentAnimationFrames = new int[n][n];
	}
	
	public synchronized int getCurrentAnimationFrame(int i, int j){
		return currentAnimationFrames[i][j];
	}
	
	/**
	 * Past frame 6 a cell goes to -1 if the puzzle is correct, otherwise back to 0. For example, 6
	 * becomes 7, which exceeds the limit, so it becomes -1 on a correct puzzle.
	 */
	public synchronized void incrementElementAnimation(int i, int j){
		currentAnimationFrames[i][j]++;
		if(currentAnimationFrames[i][j] > NUMBER_OF_ANIMATION_FRAMES){
			if(currentPuzzle.isCorrect()){
				currentAnimationFrames[i][j] = -1;
			} else {
				currentAnimationFrames[i][j] = 0;
			}
		}
	}
	
	/**
	 * Puts every cell back to frame 0, bounded by the puzzle's current size.
	 */
	public void clean() {
		for (int i = 0; i < currentPuzzle.size(); i++) {
			for (int j = 0; j < currentPuzzle.size(); j++) {
				currentAnimationFrames[i][j] = 0;
			}
		}
	}
}
