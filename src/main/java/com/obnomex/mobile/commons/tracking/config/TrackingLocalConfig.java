/*
 * Plain mutable settings bean for tracking: one flag turns referrer tracking on, one adds the app
 * version to referrer events, and two string lists name tracking APIs. Each field stays null or
 * false until it is set.
 */
package com.obnomex.mobile.commons.tracking.config;

import java.util.ArrayList;
import java.util.List;

public class TrackingLocalConfig {
	/**
	 * Enables or disables referrer tracking.
	 */
	protected boolean enableReferrerTracking = false;
	
	protected List<String> trackingApis;
	
	/**
	 * This list has a getter but no setter, so it stays null unless a subclass or same-package
	 * code assigns the field.
	 */
	protected List<String> referrerTrackingApis;
	
	/** 
	 * Will include version on event
	 */
	protected boolean referrerTrackingVersion = false;
	
	public boolean isEnableReferrerTracking() {
		return enableReferrerTracking;
	}

	public void setEnableReferrerTracking(boolean enableReferrerTracking) {
		this.enableReferrerTracking = enableReferrerTracking;
	}

	public List<String> getTrackingApis() {
		return trackingApis;
	}

	public void setTrackingApis(ArrayList<String> trackingApis) {
		this.trackingApis = trackingApis;
	}

	public List<String> getReferrerTrackingApis() {
		return referrerTrackingApis;
	}

	public boolean isReferrerTrackingVersion() {
		return referrerTrackingVersion;
	}

	public void setReferrerTrackingVersion(boolean referrerTrackingVersion) {
		this.referrerTrackingVersion = referrerTrackingVersion;
	}


}
