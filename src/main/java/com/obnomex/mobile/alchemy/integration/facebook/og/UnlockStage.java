/*
 * Unlock-stage action over a Stage, with name and URL given as the same literal.
 */
package com.obnomex.mobile.alchemy.integration.facebook.og;

public class UnlockStage extends ActionSupport<Stage> {

	@Override
	public String getUrl() {
		return "unlockstage";
	}

	@Override
	public String getName() {
		return "unlockstage";
	}

}
