/*
 * Sends analytics to Google Analytics and Flurry: events, page views and custom variables go to
 * both, while referrers go to Flurry only. Keys and the debug and dry-run switches are read once,
 * from string resources of the application instance, when the class loads. Trackers are pooled per
 * Context in a static map: getInstance creates and starts one, opening a Flurry session and, on
 * first use in the process, the single Google Analytics session; releaseInstance ends that Flurry
 * session and drops the entry, so calls come in pairs per context. The trackEvent overloads turn
 * resource IDs into strings and all end in the String form.
 */
package com.obnomex.mobile.alchemy.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private static String TAG = "Tracker";
	private static final String FLURRY_PAGE_VIEW_CATEGORY = "PageView";
	private static final String FLURRY_CUSTOM_VAR_CATEGORY = "Custom Var";
	private static final String FLURRY_PAGE_VIEW_PARAMETER = "Page";
	private static final String FLURRY_REFERRER_CATEGORY = "InstallReferrer1.2.7";
	/**
	 * Passed as the dispatch interval to startNewSession.
	 */
	private static final Integer ANALYTICS_TRACKING_INTERVAL = 10;
	/**
	 * An entry stays here until releaseInstance is called with the same context.
	 */
	private static final Map<Context, Tracker> trackerMap = new HashMap<Context, Tracker>();

	private static final String gaKey;
	private static final String flurryKey;
	private static final boolean trackingDebug;
	private static final boolean trackingDryRun;

	// Session represents the whole application. There is never an ending session time.
	private static boolean isGoogleAnalyticsSessionStarted = false;
	
	private Context context;
	private GoogleAnalyticsTracker googleAnalyticsTracker;

	static {

		// Runs on first use of the class, so the application instance must already exist;
		// parseBoolean gives false for anything other than "true" in any letter case.
		Context context = AlchemyApplication.getInstance();
		gaKey = context.getString(R.string.ga_key);
		flurryKey = context.getString(R.string.flurry_key);
		trackingDebug = Boolean.parseBoolean(context.getString(R.string.tracking_debug));
		trackingDryRun = Boolean.parseBoolean(context.getString(R.string.tracking_dry_run));
	}

	private Tracker(Context context) {
		super();
		this.context = context;
		this.googleAnalyticsTracker = GoogleAnalyticsTracker.getInstance();
	}

	/**
	 * Synchronized with releaseInstance so the map is never changed by two threads at once.
	 */
	public synchronized static Tracker getInstance(Context context) {
		Tracker tracker = trackerMap.get(context);
		if (tracker == null) {
			logIfDebugEnabled("Creating new tracker.");
			tracker = new Tracker(context);
			logIfDebugEnabled("Starting tracker.");
			// A tracker is started before it is stored, so every tracker in the map has an open
			// Flurry session.
			tracker.start();
			trackerMap.put(context, tracker);
		}
		return tracker;
	}

	public synchronized static void releaseInstance(Context context) {
		Tracker tracker = trackerMap.get(context);
		if (tracker != null) {
			logIfDebugEnabled("Releasing tracker...");
			tracker.stop();
			trackerMap.remove(context);
			logIfDebugEnabled("Tracker released.");
		}
	}

	public synchronized void trackReferrer(Map<String, String> referrerParametersMap) {

		// A missing key is concatenated as "null", e.g. only utm_source=x gives the action
		// "x/null".
		String eventAction = referrerParametersMap.get("utm_source") + "/" + referrerParametersMap.get("utm_medium");
		String eventLabel = referrerParametersMap.get("utm_campaign");

		trackFlurryEvent(FLURRY_REFERRER_CATEGORY, eventAction, eventLabel);
		Log.e(TAG, "Tracking: "+eventAction + " - "+eventLabel);
	}

	public void addCustomVar(int varIndex, int varNameResourceID, int varValueResourceID, int varScopeResourceID) {
		String varValue = context.getString(varValueResourceID);
		// varIndex is forwarded unchanged to the overload that reads it as an integer resource ID.
		addCustomVar(varIndex, varNameResourceID, varValue, varScopeResourceID);
	}

	public void addCustomVar(int varIndexResourceID, int varNameResourceID, String varValue, int varScopeResourceID) {

		Resources resources = context.getResources();
		// Index and scope come from integer resources, while name and value are strings.
		int varIndex = resources.getInteger(varIndexResourceID);
		String varName = resources.getString(varNameResourceID);
		int varScope = resources.getInteger(varScopeResourceID);

		logIfDebugEnabled("Tracking custom variable: " + varName + "=" + varValue);
		googleAnalyticsTracker.setCustomVar(varIndex, varName, varValue, varScope);
		// The Flurry copy is an event whose single parameter is the variable name mapped to its
		// value.
		trackFlurryEvent(FLURRY_CUSTOM_VAR_CATEGORY, varName, varValue);
	}

	public synchronized void trackPageView(String pageName) {
		trackGoogleAnalyticsPageView(pageName);
		trackFlurryPageView(pageName);
	}

	public synchronized void trackEvent(int categoryResourceID, int actionResourceID, long value, long grouping) {

		String action = context.getString(actionResourceID);
		trackEvent(categoryResourceID, action, value, grouping);
	}

	public synchronized void trackEvent(int categoryResourceID, String action, long value, long grouping) {

		String optionalLabel;

		// Buckets the value, e.g. grouping 10: 25 gives "21-30", 20 gives "11-20", and 5 or 10 give
		// "0-10", since the first bucket keeps its lower bound at 0. MessageFormat applies locale
		// number formatting, so 1000 may print as "1,000".
		if (grouping > 0) {
			// Integer division truncates toward zero, so a value of 0 with grouping 10 gives
			// (0-1)/10 = 0 and also lands in "0-10".
			long quantityGroup = (value - 1) / grouping;
			long quantityRangeInferiorValue = quantityGroup * grouping;
			long quantityRangeSuperiorValue = (quantityGroup + 1) * grouping;

			if (quantityRangeInferiorValue > 0) {
				quantityRangeInferiorValue += 1;
			}

			optionalLabel = MessageFormat.format("{0}-{1}", quantityRangeInferiorValue, quantityRangeSuperiorValue);
		} else {
			// With grouping 0 or below no bucketing happens, so 25 is labelled "25".
			optionalLabel = Long.toString(value);
		}

		trackEvent(categoryResourceID, action, optionalLabel);
	}

	public void trackEvent(int categoryResourceID, int actionResourceID, int optionalLabelResourceID) {
		String optionalLabel = null;
		// A resource ID of 0 means no label, and null is passed on as the label.
		if (optionalLabelResourceID != 0) {
			optionalLabel = context.getString(optionalLabelResourceID);
		}
		trackEvent(categoryResourceID, actionResourceID, optionalLabel);
	}

	public void trackEvent(int categoryResourceID, int actionResourceID, String optionalLabel) {
		String action = context.getString(actionResourceID);
		trackEvent(categoryResourceID, action, optionalLabel);
	}

	public void trackEvent(int categoryResourceID, String action, String optionalLabel) {
		String category = context.getString(categoryResourceID);
		trackEvent(category, action, optionalLabel);
	}

	public void trackEvent(String category, String action, String optionalLabel) {
		trackGoogleAnalyticsEvent(category, action, optionalLabel);
		trackFlurryEvent(category, action, optionalLabel);
	}

	private void start() {
		logIfDebugEnabled("Start tracking.");
		// Initiates a new session for Google Analytics tracker.
		if (!isGoogleAnalyticsSessionStarted) {
			// The Google Analytics session and its debug and dry-run settings are applied once per
			// process, and all trackers share that session.
			googleAnalyticsTracker.startNewSession(gaKey, ANALYTICS_TRACKING_INTERVAL, context);
			googleAnalyticsTracker.setDebug(trackingDebug);
			googleAnalyticsTracker.setDryRun(trackingDryRun);
			
			isGoogleAnalyticsSessionStarted = true;
		}

		// Initiates a new session for Flurry tracker.
		FlurryAgent.setLogEnabled(trackingDebug);
		// In dry-run mode Flurry event logging is turned off, while sessions still start.
		FlurryAgent.setLogEvents(trackingDryRun ? false : true);
		// Each tracker opens its own Flurry session with its context, matched by onEndSession in
		// stop.
		FlurryAgent.onStartSession(context, flurryKey);
		logIfDebugEnabled("Tracking started successfully.");
	}

	// Ends the current Flurry session.
	private void stop() {
		logIfDebugEnabled("Stop tracking...");
		FlurryAgent.onEndSession(context);
		logIfDebugEnabled("Tracking stoped.");
	}
	
	private void trackGoogleAnalyticsPageView(String pageName) {
		googleAnalyticsTracker.trackPageView(pageName);
	}

	private void trackFlurryPageView(String pageName) {
		// A page view counts as a Flurry page view and is also logged as a PageView event carrying
		// the page name.
		FlurryAgent.onPageView();
		trackFlurryEvent(FLURRY_PAGE_VIEW_CATEGORY, FLURRY_PAGE_VIEW_PARAMETER, pageName);
	}

	private void trackGoogleAnalyticsEvent(String category, String action, String optionalLabel) {
		// Google Analytics events are always sent with value 0.
		googleAnalyticsTracker.trackEvent(category, action, optionalLabel, 0);
	}

	private void trackFlurryEvent(String category, String action, String optionalLabel) {
		final Map<String, String> flurryParameters = new HashMap<String, String>();
		// The event carries a single parameter mapping the action to the label; HashMap accepts a
		// null label.
		flurryParameters.put(action, optionalLabel);

		if (trackingDebug) {
			logIfDebugEnabled("Logged event: " + category + " " + flurryParameters);
		}

		FlurryAgent.logEvent(category, flurryParameters);
	}

	private static void logIfDebugEnabled(String string) {
		if (trackingDebug) {
			Log.d(TAG, string);
		}
	}
}
