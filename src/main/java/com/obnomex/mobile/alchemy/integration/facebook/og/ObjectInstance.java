/*
 * An Open Graph object whose URL names its type and whose parameters are serialized into its
 * instance URL.
 */
package com.obnomex.mobile.alchemy.integration.facebook.og;

import java.util.Map;

public interface ObjectInstance {
	
	String getUrl();
	
	public Map<String, Object> getParameters();
	
	public void addParameter(String name, Object value);

}
