/*
 * Stand-in for the Flurry SDK class com.flurry.android.FlurryAgent (no artifact is available).
 * Nothing is sent anywhere: each call is only recorded in calls.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

	/**
	 * Every call in order: "setLogEnabled true", "setLogEvents true", "onStartSession",
	 * "onEndSession", "onPageView", "logEvent PageView {Page=/MainMenuActivity}".
	 */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean enabled) {
		calls.add("setLogEnabled " + enabled);
	}

	public static void setLogEvents(boolean logEvents) {
		calls.add("setLogEvents " + logEvents);
	}

	public static void onStartSession(Context context, String apiKey) {
		calls.add("onStartSession");
	}

	public static void onEndSession(Context context) {
		calls.add("onEndSession");
	}

	public static void onPageView() {
		calls.add("onPageView");
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		calls.add("logEvent " + eventId + " " + parameters);
	}
}
