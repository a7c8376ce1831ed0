/*
 * Kinds of gesture reported: a single tap, an ongoing drag, and a drag release.
 */
package com.obnomex.mobile.alchemy.touch;

public enum TouchEventType {

	TAP,
	DRAG,
	DROP;
	
}
