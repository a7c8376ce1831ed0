/*
 * Marks a publishable event; getType gives the key that disabling checks.
 */
package com.obnomex.mobile.alchemy.model.event;

public interface Event {
	
	String getType();
	
}
