package com.obnomex.mobile.commons.interstitial.config;

import java.util.Properties;

/**
 * Describes one limiter as read from configuration. Placements and interstitials name it by id;
 * the class comes from clazz or, when that is absent, from the type.
 */
public class LimiterConfig {

	protected String id;
	protected String type;
	protected String clazz;
	protected Properties props;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	/**
	 * Never returns null. An empty set is created on first use so callers can putAll from it.
	 */
	public Properties getProps() {
		if (props == null) {
			props = new Properties();
		}
		return props;
	}

}
