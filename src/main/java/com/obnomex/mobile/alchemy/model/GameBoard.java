/*
 * Holds the state of one game in progress: the world, the puzzle, its pieces box, the tip and
 * spell counters, a spell countdown, the chronometer and the explosion grid. updateState()
 * advances the chronometer and the countdown each frame, and shouldDrawInGameTip() reads the
 * chronometer and the tap flag. The board serializes itself field by field through Externalizable,
 * and each construction or deserialization records it as lastInstance.
 */
package com.obnomex.mobile.alchemy.model;

import android.util.Log;

import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class GameBoard implements Externalizable {
	
	private static final long serialVersionUID = -3875471104794332870L;
	
	private static String TAG = "GameBoard";
	
	/**
	 * Most recently constructed or deserialized board; nothing here clears it.
	 */
	private static GameBoard lastInstance;
	
	private int worldID;
	private Puzzle currentPuzzle;
	private PiecesBox piecesBox;
	private float elapsedTimeInSeconds;
	private int numberOfUsedTips;
	private float secondsToSpell;
	private int numberOfUsedSpells;
	private Chronometer gameChronometer;	
	private ExplosionAnimation explosionAnimation;
	private boolean tapInBoard;
	
	public static GameBoard getLastInstance() {		
		return lastInstance;
	}
	/**
	 * Externalizable deserialization needs a public no-argument constructor; readExternal() then
	 * fills every field.
	 */
	@Deprecated
	public GameBoard(){		
		//empty constructor
	}
	
	/**
	 * Starts a fresh game with a new pieces box sized to the puzzle and all counters at zero.
	 */
	public GameBoard(int worldID, Puzzle currentPuzzle) {
		this.worldID = worldID;
		this.currentPuzzle = currentPuzzle;
		this.piecesBox = new PiecesBox(worldID, currentPuzzle.size());
		this.elapsedTimeInSeconds = 0L;
		this.numberOfUsedTips = 0;
		this.secondsToSpell = 0L; 
		this.numberOfUsedSpells = 0;		
		this.gameChronometer = new Chronometer();
		this.explosionAnimation = new ExplosionAnimation(currentPuzzle);
		this.tapInBoard = false;
		
		lastInstance = this;
	}

	public GameBoard(int worldID, Puzzle currentPuzzle, PiecesBox piecesBox, long elapsedTimeInMillis,
			int numberOfUsedTips, long secondsToSpell, int numberOfUsedSpells) {
		this.worldID = worldID;
		this.currentPuzzle = currentPuzzle;
		this.piecesBox = piecesBox;
		// Millisecond input is converted to seconds, for example 90500 ms becomes 90.5 s.
		this.elapsedTimeInSeconds = elapsedTimeInMillis / 1000f;
		this.numberOfUsedTips = numberOfUsedTips;
		this.secondsToSpell = secondsToSpell; 
		this.numberOfUsedSpells = numberOfUsedSpells;
		this.gameChronometer = new Chronometer();
		this.explosionAnimation = new ExplosionAnimation(currentPuzzle);
		this.tapInBoard = false;
		
		lastInstance = this;
	}

	public int getWorldID() {
		return worldID;
	}
	
	public Puzzle getCurrentPuzzle() {
		return currentPuzzle;
	}

	/**
	 * A new animation grid is built because its size comes from the puzzle; the pieces box is left
	 * unchanged.
	 */
	public void setCurrentPuzzle(Puzzle currentPuzzle) {
		this.currentPuzzle = currentPuzzle;
		this.explosionAnimation = new ExplosionAnimation(currentPuzzle);
	}

	public PiecesBox getPiecesBox() {
		return piecesBox;
	}

	public void setPiecesBox(PiecesBox piecesBox) {
		this.piecesBox = piecesBox;
	}

	public float getElapsedTimeInSeconds() {
		return elapsedTimeInSeconds;
	}

	public void setElapsedTimeInSeconds(float elapsedTimeInSeconds) {
		this.elapsedTimeInSeconds = elapsedTimeInSeconds;
	}

	public int getNumberOfUsedTips() {
		return numberOfUsedTips;
	}

	public void setNumberOfUsedTips(int numberOfUsedTips) {
		Log.i(TAG, "Setting the number of used tips from " + this.numberOfUsedTips + " to " + numberOfUsedTips);
		this.numberOfUsedTips = numberOfUsedTips;
	}

	public float getSecondsToSpell() {
		return secondsToSpell;
	}

	public void setSecondsToSpell(float secondsToSpell) {
		this.secondsToSpell = secondsToSpell;
	}

	public int getNumberOfUsedSpells() {
		return numberOfUsedSpells;
	}

	public void setNumberOfUsedSpells(int numberOfUsedSpells) {
		Log.i(TAG, "Setting the number of used spells from " + this.numberOfUsedSpells + " to " + numberOfUsedSpells);
		this.numberOfUsedSpells = numberOfUsedSpells;
	}

	public Chronometer getGameChronometer() {
		return gameChronometer;
	}

	public void setGameChronometer(Chronometer gameChronometer) {
		this.gameChronometer = gameChronometer;
	}
	
	public ExplosionAnimation getExplosionAnimation(){
		return explosionAnimation;
	}

	/**
	 * resets this game board
	 */
	public void reset() {
		// The chronometer is not reset here, so its time, and with it shouldDrawInGameTip(),
		// carries over.
		currentPuzzle.clean();
		piecesBox.reset();
		elapsedTimeInSeconds = 0;
		numberOfUsedTips = 0;
		secondsToSpell = 0;
		numberOfUsedSpells = 0;
		explosionAnimation.clean();
		tapInBoard = false;
	}
	
	/**
	 * The chronometer caps each step at 0.2 s, while the spell countdown subtracts the raw delta;
	 * elapsedTimeInSeconds is not advanced here.
	 */
	public void updateState(float deltaTime) {
		gameChronometer.update(deltaTime);
		updateSecondsToSpell(deltaTime);
	}
	
	public boolean shouldDrawInGameTip() {
		float timeInSeconds = gameChronometer.getTimeInSeconds();
		// True once the chronometer reaches 5 seconds and no tap on the board has been recorded.
		return !tapInBoard && timeInSeconds >= 5 ;
	}
	
	public void tapInBoard() {
		tapInBoard = true;
	}
	
	public boolean isTapInBoard() {
		return tapInBoard;
	}
	
	/**
	 * Counts down only while positive and clamps at zero: 0.3 with a delta of 0.5 gives -0.2,
	 * which becomes 0.
	 */
	private void updateSecondsToSpell(float deltaTime) {
		if (secondsToSpell > 0) {
			secondsToSpell -= deltaTime;
		}
		if (secondsToSpell < 0) {
			secondsToSpell = 0;
		}
	}
	
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Fields must be read in exactly the order and types that writeExternal() writes: three
		// ints, two floats, a boolean, four objects, then the board reference.
		worldID = in.readInt();
		numberOfUsedTips = in.readInt();
		numberOfUsedSpells = in.readInt();		
						
		elapsedTimeInSeconds = in.readFloat();		
		secondsToSpell = in.readFloat();
		
		tapInBoard = in.readBoolean();
		
		currentPuzzle = (Puzzle) in.readObject();
		piecesBox = (PiecesBox) in.readObject();
		gameChronometer = (Chronometer) in.readObject();
		explosionAnimation = (ExplosionAnimation) in.readObject();
		
		// Reads the stored board reference and registers this board as the static lastInstance.
		in.readObject();
		lastInstance = this;
	}
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(worldID);
		out.writeInt(numberOfUsedTips);
		out.writeInt(numberOfUsedSpells);
		
		out.writeFloat(elapsedTimeInSeconds);
		out.writeFloat(secondsToSpell);
		out.writeBoolean(tapInBoard);
		
		out.writeObject(currentPuzzle);
		out.writeObject(piecesBox);
		out.writeObject(gameChronometer);
		out.writeObject(explosionAnimation);
		
		// With ObjectOutputStream, this board is already being written, so this stores a
		// back-reference to it; readExternal() reads and discards it.
		out.writeObject(this);
	}

}
