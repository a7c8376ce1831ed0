/*
 * Stand-in for the legacy AdMob SDK class com.google.ads.AdRequest (no artifact is available).
 * The request is only carried; no ad is ever fetched with it.
 */
package com.google.ads;

import android.location.Location;

public class AdRequest {

	public static final String TEST_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

	/**
	 * Why no ad was received.
	 */
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	public AdRequest() {
	}

	public AdRequest addTestDevice(String testDevice) {
		return this;
	}

	public AdRequest setLocation(Location location) {
		return this;
	}
}
