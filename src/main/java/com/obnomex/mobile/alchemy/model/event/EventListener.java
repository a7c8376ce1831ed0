/*
 * Callback the publisher invokes for each event it delivers.
 */
package com.obnomex.mobile.alchemy.model.event;

public interface EventListener {
	
	void onEvent(Event event);
	
}
