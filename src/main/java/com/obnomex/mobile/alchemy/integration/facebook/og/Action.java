/*
 * An Open Graph verb: its name forms the request path and its object instance supplies the posted
 * URL.
 */
package com.obnomex.mobile.alchemy.integration.facebook.og;

public interface Action<O extends ObjectInstance> {
	
	String getName();
	
	O getObjectInstance();
	
	void setObjectInstance(O object);
	
	String getUrl();

}
