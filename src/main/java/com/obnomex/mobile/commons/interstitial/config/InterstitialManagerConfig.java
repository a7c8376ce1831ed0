/*
 * Holds the top-level configuration of interstitials, placements and limiters, indexes limiters by
 * id for lookup, and checks a remote URL against a fixed host pattern.
 */
package com.obnomex.mobile.commons.interstitial.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterstitialManagerConfig {

	private static final String CONFIG_FILE_MATCHER = "\\bhttps?://[^/?#]+\\.vostucdn\\.com/.*$";
	protected List<InterstitialConfig> configs;
	protected List<LimiterConfig> limiters;
	/**
	 * Built only in setLimiters, so lookups need that call first; with duplicate ids the later
	 * entry wins.
	 */
	protected transient Map<String, LimiterConfig> limitersById;
	protected List<PlacementConfig> placements;

	protected String remoteUrl = null;

	public List<InterstitialConfig> getConfigs() { return configs; }
	public void setConfigs(List<InterstitialConfig> configs) { this.configs = configs;}

	public List<LimiterConfig> getLimiters() {
		return limiters;
	}

	public void setLimiters(List<LimiterConfig> limiterConfigs) {
		this.limiters = limiterConfigs;
		this.limitersById = new HashMap<String, LimiterConfig>();
		if (limiters != null) {
			for (LimiterConfig l : limiters) {
				limitersById.put(l.getId(), l);
			}
		}
	}

	public LimiterConfig getLimiterConfig(String byId) {
		return this.limitersById.get(byId);
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}
	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public boolean remoteUrlIsValid() {
		// Lower-cases first, then the whole string must be an http or https URL whose host ends in
		// the pattern's domain, followed by a path.
		return remoteUrl != null
			&& remoteUrl.toLowerCase().matches(CONFIG_FILE_MATCHER);
	}

	public List<PlacementConfig> getPlacements() {
		return placements;
	}

	public void setPlacements(List<PlacementConfig> placements) {
		this.placements = placements;
	}

}
