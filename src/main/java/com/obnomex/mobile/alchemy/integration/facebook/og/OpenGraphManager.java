/*
 * Sends a single Open Graph action; DefaultOpenGraphManager posts it through FacebookService.
 */
package com.obnomex.mobile.alchemy.integration.facebook.og;

public interface OpenGraphManager {
	
	void sendAction(Action<?> action);

}
