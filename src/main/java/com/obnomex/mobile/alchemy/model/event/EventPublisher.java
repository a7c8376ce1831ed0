/*
 * Contract for sending events to listeners, optionally honouring disabled types.
 */
package com.obnomex.mobile.alchemy.model.event;

public interface EventPublisher {
	
	void publishEvent(Event event);
	
	void publishEvent(Event event, boolean checkDisabled);
	
}
