/*
 * Serializable snapshot of a VersionUpdateConfig, so it can travel in an Intent extra. Equality
 * and hashing use only latestVersion, and forcesUpdate applies the current-version threshold on
 * top of the stored flag.
 */
package com.obnomex.mobile.commons.version.model;

import com.obnomex.mobile.commons.version.config.VersionUpdateConfig;

import java.io.Serializable;
import java.util.Properties;

/**
 * Model for the version update data
 */
public class VersionUpdateData implements Serializable {
	private static final long serialVersionUID = -3259808150652128596L;
		
	protected int latestVersion;
    protected boolean forcesUpdate = false;
    /**
     * Defaults to the largest int so that, without a config, a set flag forces any current version
     * below Integer.MAX_VALUE.
     */
    protected int forceLowerThan = Integer.MAX_VALUE;
    protected String updateUrl;
    protected Properties additionalData;
    protected int currentVersion;
    
    public VersionUpdateData() {}
    
    public VersionUpdateData(VersionUpdateConfig config) {
        latestVersion = config.getLatestVersion();
        // Stores the already threshold-checked value from isForce, which forcesUpdate then checks
        // again against the same copied numbers.
        forcesUpdate = config.isForce();
        forceLowerThan = config.getForceLowerThan();
        updateUrl = config.getUpdateUrl();
        // The config's properties become the defaults of a new Properties: lookups fall through to
        // them, while keys set on this object do not reach the config's.
        additionalData = new Properties(config.getAdditionalData());
        currentVersion = config.getCurrentVersion();
    }
    
	public int getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(int latestVersion) {
		this.latestVersion = latestVersion;
	}

	@Override
	public int hashCode() {
		// Matches equals, which compares only latestVersion, so equal objects share a hash code.
		return latestVersion;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		
		if (this == obj) {
			result = true;
		} else if (obj == null) {
			result = false;
		} else if (getClass() != obj.getClass()) {
			result = false;
		} else {
			VersionUpdateData other = (VersionUpdateData) obj;
			
			if (latestVersion != other.latestVersion) {
				result = false;
			}
		}
		
		return result;
	}
	
	public void setForcesUpdate(boolean b) {
		this.forcesUpdate = b;
	}
	
	public boolean forcesUpdate() {
		// With the flag set, forceLowerThan 5 and currentVersion 3 this returns true; at
		// currentVersion 5 it returns false.
		return this.forcesUpdate && currentVersion < forceLowerThan;
	}

	@Override
	public String toString() {
		// Prints the stored flag, not the threshold-checked result of forcesUpdate.
		return "VersionUpdateData [latestVersion=" + latestVersion + ", force=" + forcesUpdate + "]";
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public int getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(int currentVersion) {
		this.currentVersion = currentVersion;
	}
}
