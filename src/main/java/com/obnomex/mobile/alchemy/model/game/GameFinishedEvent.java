/*
 * Event carrying the finished stage id and an Integer-to-Integer map of alchemy elements; its type
 * is always gameFinished.
 */
package com.obnomex.mobile.alchemy.model.game;

import com.obnomex.mobile.alchemy.model.event.Event;

import java.util.HashMap;

public class GameFinishedEvent implements Event {
	
	public static final String EVENT_GAME_FINISHED = "gameFinished";
	
	private int stageId;
	private HashMap<Integer, Integer> alchemyElements;

	public GameFinishedEvent(int stageId, HashMap<Integer, Integer> alchemyElements) {
		this.stageId = stageId;
		// Stored as passed, so listeners share the caller's map.
		this.alchemyElements = alchemyElements;
	}

	public String getType() {
		return EVENT_GAME_FINISHED;
	}

	public int getStageId() {
		return stageId;
	}

	public HashMap<Integer, Integer> getAlchemyElements() {
		return alchemyElements;
	}

}
