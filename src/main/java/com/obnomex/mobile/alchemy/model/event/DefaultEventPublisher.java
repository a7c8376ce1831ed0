/*
 * Delivers each published event to a collection of listeners in iteration order, optionally
 * skipping event types held in a disabled set.
 */
package com.obnomex.mobile.alchemy.model.event;

import android.content.Context;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.integration.facebook.event.FacebookEventListener;
import com.obnomex.mobile.alchemy.service.spell.listener.SpellEventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class DefaultEventPublisher implements EventPublisher {

	private Collection<EventListener> listeners = new ArrayList<EventListener>();
	private Set<String> disabledEvents = new HashSet<String>();

	@Inject
	public DefaultEventPublisher(Context context, FacebookEventListener facebookEventListener,
			SpellEventListener spellEventListener) {
		// Delivery order follows insertion order, so the Facebook listener is called before the
		// spell listener.
		this.listeners.add(facebookEventListener);
		this.listeners.add(spellEventListener);
	}
	
	public DefaultEventPublisher(Context context, Collection<EventListener> listeners) {
		// Keeps the given collection itself, so later changes to it change who receives events.
		this.listeners = listeners;
	}

	public void publishEvent(Event event) {
		publishEvent(event, false);
	}

	public void publishEvent(Event event, boolean checkDisabled) {
		// With checkDisabled false, the disabled set is ignored. With true, an event whose
		// getType() is in the set reaches no listener.
		if (!checkDisabled || !disabledEvents.contains(event.getType())) {
			for (EventListener listener : listeners) {
				listener.onEvent(event);
			}
		}
	}

}
