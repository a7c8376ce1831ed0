package com.obnomex.mobile.alchemy.integration.facebook.og;

/**
 * Open Graph game object for the stage that was played, sent with the complete action.
 */
public class Game extends ObjectInstanceSupport {

	private static String STAGE_ID_KEY = "stageId"; //NON-NLS

	public Game(int stageId) {
		addParameter(STAGE_ID_KEY, stageId);
	}

	@Override
	public String getUrl() {
		return "game"; //NON-NLS
	}

}
