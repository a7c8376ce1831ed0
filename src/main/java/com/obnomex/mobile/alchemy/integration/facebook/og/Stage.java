package com.obnomex.mobile.alchemy.integration.facebook.og;

/**
 * Open Graph stage object, sent with the unlockstage action.
 */
public class Stage extends ObjectInstanceSupport {

	private static String STAGE_ID_KEY = "stageId"; //NON-NLS

	public void setStageId(int stageId) {
		addParameter(STAGE_ID_KEY, stageId);
	}

	@Override
	public String getUrl() {
		return "stage"; //NON-NLS
	}

}
