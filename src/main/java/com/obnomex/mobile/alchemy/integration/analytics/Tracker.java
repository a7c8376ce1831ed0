/*
 * Sends analytics to both Google Analytics and Flurry through one class. getInstance keeps one
 * Tracker per Context in a static map, creating and starting it on first request. start opens a
 * Google Analytics session once per process and a Flurry session per instance, and releaseInstance
 * ends that Flurry session and removes the map entry, so each context should release what it
 * obtained. The trackEvent overloads turn resource IDs into strings one step at a time until the
 * all-string form sends the same category, action and label to both services. Keys and the debug
 * and dry-run switches are read from string resources once, when the class loads.
 */
package com.obnomex.mobile.alchemy.integration.analytics;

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

	private static final Integer ANALYTICS_TRACKING_INTERVAL = 10;
	private static final String FLURRY_PAGE_VIEW_CATEGORY = "PageView";
	private static final String FLURRY_REFERRER_CATEGORY = "InstallReferrer1.2.7";
	private static final String FLURRY_CUSTOM_VAR_CATEGORY = "Custom Var";
	private static final String FLURRY_PAGE_VIEW_PARAMETER = "Page";
	private static String TAG = "Tracker";

	/**
	 * Holds each Tracker strongly under the Context it was created for until releaseInstance
	 * removes it.
	 */
	private static final Map<Context, Tracker> trackerMap = new HashMap<Context, Tracker>();

	private static final String gaKey;
	private static final String flurryKey;
	private static final boolean trackingDebug;
	private static final boolean trackingDryRun;

	/**
	 * Process-wide, so later Trackers reuse the first Google Analytics session; nothing here sets
	 * it back to false.
	 */
	private static boolean isGoogleAnalyticsSessionStarted;

	static {
		// Runs on first use of the class and calls getString on the application instance, so
		// AlchemyApplication must already be available by then.
		Context context = AlchemyApplication.getInstance();

		gaKey = context.getString(R.string.ga_key);
		flurryKey = context.getString(R.string.flurry_key);

		// Boolean.parseBoolean gives true only for "true", ignoring case; any other text gives
		// false.
		trackingDebug = Boolean.parseBoolean(context.getString(R.string.tracking_debug));
		trackingDryRun = Boolean.parseBoolean(context.getString(R.string.tracking_dry_run));

		isGoogleAnalyticsSessionStarted = false;
	}

	private GoogleAnalyticsTracker googleAnalyticsTracker;
	private Context context;

	private Tracker(Context context) {
		this.context = context;
		this.googleAnalyticsTracker = GoogleAnalyticsTracker.getInstance();
	}

	/**
	 * Synchronized on the class, so two callers with the same context cannot both create and start
	 * a Tracker.
	 */
	public synchronized static Tracker getInstance(Context context) {
		Tracker tracker = trackerMap.get(context);
		if (tracker == null) {
			logIfDebugEnabled("Creating new tracker.");
			tracker = new Tracker(context);
			logIfDebugEnabled("Starting tracker.");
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
		// A missing key becomes the text "null" through concatenation; utm_source=google and
		// utm_medium=cpc give the action "google/cpc", with utm_campaign as the label. Only Flurry
		// receives this event.
		String eventAction = referrerParametersMap.get("utm_source") + "/" + referrerParametersMap.get("utm_medium");
		String eventLabel = referrerParametersMap.get("utm_campaign");

		trackFlurryEvent(FLURRY_REFERRER_CATEGORY, eventAction, eventLabel);
		Log.e(TAG, "Tracking: " + eventAction + " - " + eventLabel);

	}

	public void addCustomVar(int varIndex, int varNameResourceID, int varValueResourceID, int varScopeResourceID) {
		String varValue = context.getString(varValueResourceID);
		// The first argument is passed on unchanged, so the delegate reads it as a resource ID
		// through getInteger; only the value is turned into a string here.
		addCustomVar(varIndex, varNameResourceID, varValue, varScopeResourceID);
	}

	/**
	 * Sets a Google Analytics custom variable and logs it as a Flurry event.
	 * 
	 * @param varIndexResourceID
	 *            ID of the resource with the index of the variable
	 * @param varNameResourceID
	 *            ID of the resource with the name of the variable
	 * @param varValue
	 *            The value of the variable
	 * @param varScopeResourceID
	 *            ID of the resource with the scope of the variable
	 */
	public void addCustomVar(int varIndexResourceID, int varNameResourceID, String varValue, int varScopeResourceID) {
		Resources resources = context.getResources();
		int varIndex = resources.getInteger(varIndexResourceID);
		String varName = resources.getString(varNameResourceID);
		int varScope = resources.getInteger(varScopeResourceID);
		logIfDebugEnabled("Tracking custom variable: " + varName + "=" + varValue);
		googleAnalyticsTracker.setCustomVar(varIndex, varName, varValue, varScope);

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
		// With grouping above 0 the value is reported as the range it falls in: value 23 with
		// grouping 10 gives group 2 and bounds 20 and 30, the lower one raised to 21, so the label
		// is "21-30"; value 5 gives "0-10" because a lower bound of 0 is left as it is. Otherwise
		// the raw value is the label.
		if (grouping > 0) {
			long quantityGroup = (value / grouping);
			long quantityRangeInferiorValue = (grouping * (quantityGroup));
			long quantityRangeSuperiorValue = (grouping * (1 + quantityGroup));
			if (quantityRangeInferiorValue > 0) {
				quantityRangeInferiorValue = quantityRangeInferiorValue + 1;
			}

			// MessageFormat formats the longs for the default locale, so large bounds get digit
			// grouping, such as "1,001-1,010" for value 1005 in an English locale.
			optionalLabel = MessageFormat.format("{0}-{1}", quantityRangeInferiorValue, quantityRangeSuperiorValue);
		} else {
			optionalLabel = Long.toString(value);
		}
		trackEvent(categoryResourceID, action, optionalLabel);
	}

	public void trackEvent(int categoryResourceID, int actionResourceID, int optionalLabelResourceID) {
		String optionalLabel = null;
		// A resource ID of 0 means no label, and null is sent as the label.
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
		// Guarded by the static flag, so a second context's Tracker neither restarts the Google
		// Analytics session nor applies its debug and dry-run settings again.
		if (!isGoogleAnalyticsSessionStarted) {
			googleAnalyticsTracker.startNewSession(gaKey, ANALYTICS_TRACKING_INTERVAL.intValue(), context);
			googleAnalyticsTracker.setDebug(trackingDebug);
			googleAnalyticsTracker.setDryRun(trackingDryRun);
			isGoogleAnalyticsSessionStarted = true;
		}

		FlurryAgent.setLogEnabled(trackingDebug);
		// Dry run turns off Flurry event logging, matching setDryRun on the Google Analytics side.
		FlurryAgent.setLogEvents(trackingDryRun ? false : true);

		FlurryAgent.onStartSession(context, flurryKey);
		logIfDebugEnabled("Tracking started successfully.");
	}

	private void stop() {
		logIfDebugEnabled("Stop tracking...");
		// Ends only the Flurry session; the Google Analytics session stays open for the process.
		FlurryAgent.onEndSession(context);
		logIfDebugEnabled("Tracking stoped.");
	}

	private void trackGoogleAnalyticsPageView(String pageName) {
		googleAnalyticsTracker.trackPageView(pageName);
	}

	private void trackFlurryPageView(String pageName) {
		// Counts the view in Flurry's page counter and also logs it as a PageView event, with the
		// page name under the Page parameter.
		FlurryAgent.onPageView();
		trackFlurryEvent(FLURRY_PAGE_VIEW_CATEGORY, FLURRY_PAGE_VIEW_PARAMETER, pageName);
	}

	private void trackGoogleAnalyticsEvent(String category, String action, String optionalLabel) {
		// Google Analytics events always carry a value of 0.
		googleAnalyticsTracker.trackEvent(category, action, optionalLabel, 0);
	}

	private void trackFlurryEvent(String category, String action, String optionalLabel) {
		Map<String, String> flurryParameters = new HashMap<String, String>();
		// The action becomes the only parameter name and the label its value; for example, a page
		// view for "home" logs {Page=home}.
		flurryParameters.put(action, optionalLabel);
		if (trackingDebug) {
			logIfDebugEnabled("Logged event: " + category + " " + flurryParameters);
		}
		FlurryAgent.logEvent(category, flurryParameters);
	}

	private static void logIfDebugEnabled(String text) {
		if (trackingDebug) {
			Log.d(TAG, text);
		}
	}

}
