/*
 * Event reporting which stage was unlocked; its fixed type string lets a publisher disable all
 * such events through one key.
 */
package com.obnomex.mobile.alchemy.model.game;

import com.obnomex.mobile.alchemy.model.event.Event;

public class StageUnlockedEvent implements Event {

	public static final String EVENT_STAGE_UNLOCKED = "stageUnlocked";

	private int stageId;

	public StageUnlockedEvent(int stageId) {
		this.stageId = stageId;
	}

	public String getType() {
		return EVENT_STAGE_UNLOCKED;
	}

	public int getStageId() {
		return stageId;
	}

}
