/*
 * Complete action over a Game; its URL is taken from its name, so the two match.
 */
package com.obnomex.mobile.alchemy.integration.facebook.og;

public class CompleteGame extends ActionSupport<Game>{

	@Override
	public String getUrl() {
		return getName();
	}

	@Override
	public String getName() {
		return "complete";
	}

}
