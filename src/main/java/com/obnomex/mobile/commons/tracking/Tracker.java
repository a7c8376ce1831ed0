package com.obnomex.mobile.commons.tracking;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * One implementation per analytics API. TrackingManager starts sessions in init and ends them in
 * end. It wraps trackReferrer in start/endSession except for GA.
 */
public interface Tracker {
	
	void init();
	void startSession();
	void trackPageView(String pageName);
	void trackEvent(String category, String action, String optionalLabel);
	
	/**
	 * This method will track a custom metric with a value
	 * 
	 * @param category String - Category name for the event
	 * @param action String - Action
	 * @param value Value for the event
	 * @param customMetricCode - Custom metric code to be reported
	 */
	void trackEvent(String category, String action, long value, long customMetricCode);
	
	void endSession();
	
	/**
	 * Tracks the referrer information of the install.
	 * 
	 * @param context Context of the application
	 * @param intent Intent that started the application. We get the data from this parameter.
	 * @param referrerParametersMap The loaded parameters from referrer trackers urls.
	 * @param referrerTrackingVersion The loaded version from referrer trackers urls.
	 */
	
	void trackReferrer(Context context, Intent intent, Map<String, String> referrerParametersMap, boolean referrerTrackingVersion);
}
