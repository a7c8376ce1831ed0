/*
 * Stand-in for the Google Analytics v1 SDK class
 * com.google.android.apps.analytics.GoogleAnalyticsTracker (no artifact is available). Nothing is
 * sent anywhere: each call is only recorded in calls.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleAnalyticsTracker {

	/**
	 * Every call in order, e.g. "trackPageView /MainMenuActivity", "trackEvent cat/act/label/0",
	 * "setCustomVar 1 name value 2", and "referrer utm_source=x" from AnalyticsReceiver.
	 */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private GoogleAnalyticsTracker() {
	}

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		calls.add("startNewSession " + accountId + " " + dispatchPeriod);
	}

	public void stopSession() {
		calls.add("stopSession");
	}

	public void setDebug(boolean debug) {
		calls.add("setDebug " + debug);
	}

	public void setDryRun(boolean dryRun) {
		calls.add("setDryRun " + dryRun);
	}

	public void trackPageView(String pageUrl) {
		calls.add("trackPageView " + pageUrl);
	}

	public void trackEvent(String category, String action, String label, int value) {
		calls.add("trackEvent " + category + "/" + action + "/" + label + "/" + value);
	}

	/**
	 * @return true: the variable is always taken
	 */
	public boolean setCustomVar(int index, String name, String value, int scope) {
		calls.add("setCustomVar " + index + " " + name + " " + value + " " + scope);
		return true;
	}
}
