/*
 * Holds one update description: latest and current version, a data type, an update URL, extra
 * properties and a forcing flag with its version threshold. isForce combines the flag with the
 * threshold rather than returning the raw flag.
 */
package com.obnomex.mobile.commons.version.config;

import java.util.Properties;

public class VersionUpdateConfig {
	protected int latestVersion;
	protected String dataType;
	protected boolean force;
	protected int forceLowerThan;
	protected String updateUrl;
	protected Properties additionalData;
	protected int currentVersion;

	public int getLatestVersion() {
		return latestVersion;
	}
	
	public void setLatestVersion(int latestVersion) {
		this.latestVersion = latestVersion;
	}
	
	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public Properties getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(Properties additionalData) {
		this.additionalData = additionalData;
	}
	
	/**
	 * True only when the flag is set and the current version is below the threshold; with force
	 * set and forceLowerThan 10, version 9 gives true and version 10 gives false. Left at its
	 * default of 0, forceLowerThan makes this false for any non-negative current version.
	 */
	public boolean isForce(){
    	return force && this.currentVersion < forceLowerThan;
    }

	public void setForce(boolean b) {
		this.force = b;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public int getForceLowerThan() {
		return forceLowerThan;
	}

	public void setForceLowerThan(int forceLowerThan) {
		this.forceLowerThan = forceLowerThan;
	}

	public int getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(int currentVersion) {
		this.currentVersion = currentVersion;
	}
}
