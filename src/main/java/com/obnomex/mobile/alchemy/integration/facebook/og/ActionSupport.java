/*
 * Stores the object instance so subclasses supply only name and URL; toString returns the name for
 * log lines.
 */
package com.obnomex.mobile.alchemy.integration.facebook.og;

public abstract class ActionSupport<O extends ObjectInstance> implements Action<O> {
	
	private O object;
	
	@Override
	public O getObjectInstance() {
		return object;
	}
	
	@Override
	public void setObjectInstance(O object) {
		this.object = object;
	}
	
	@Override
	public String toString() {
		return getName();
	}

}
