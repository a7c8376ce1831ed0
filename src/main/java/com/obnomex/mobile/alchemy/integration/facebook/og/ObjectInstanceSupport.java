/*
 * Keeps an object's parameters in a map seeded at construction with the app language, read once
 * from the AlchemyApplication singleton.
 */
package com.obnomex.mobile.alchemy.integration.facebook.og;

import com.obnomex.mobile.alchemy.AlchemyApplication;

import java.util.HashMap;
import java.util.Map;

public abstract class ObjectInstanceSupport implements ObjectInstance {
	
	private static String LENGUAJE_KEY = "lenguaje"; //NON-NLS
	private Map<String, Object> staticParameters;
	
	public ObjectInstanceSupport() {
		staticParameters = new HashMap<String, Object>();
		addParameter(LENGUAJE_KEY, AlchemyApplication.getInstance().getLanguage());
	}
	
	@Override
	public Map<String, Object> getParameters() {
		// Returns a copy, so callers cannot alter the stored parameters; addParameter with an
		// existing key replaces its value.
		Map<String, Object> data = new HashMap<String, Object>();
		data.putAll(staticParameters);
		
		return data;
	}
	
	@Override
	public void addParameter(String name, Object value) {
		staticParameters.put(name, value);
	}
}
