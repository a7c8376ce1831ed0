/*
 * Sends tracking to the FlurryAgent library and reads the key and the debug and dry-run flags from
 * string resources in init. startSession must run before any event is sent, since the base class
 * drops events while isSessionUp is false. A page view is logged as a Flurry page view and also as
 * a "PageView" event whose one parameter maps "Page" to the page name.
 */
package com.obnomex.mobile.commons.tracking.impl;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import obnomex.interstitial.R;

public class FlurryTracker extends DefaultTracker {

	private static final String FLURRY_PAGE_VIEW_CATEGORY = "PageView";
	private static final String FLURRY_PAGE_VIEW_PARAMETER = "Page";

	private static final String TAG = "FlurryTracker";

	public FlurryTracker(Context ctx) {
		super(ctx);
	}

	@Override
	public void init() {
		this.apiKey = context.getString(R.string.flurry_key);
		// parseBoolean returns true only for "true", in any case, so any other resource text turns
		// the flag off.
		this.trackingDebug = Boolean.parseBoolean(context.getString(R.string.tracking_debug));
		this.trackingDryRun = Boolean.parseBoolean(context.getString(R.string.tracking_dry_run));
	}

	@Override
	public void startSession() {
		FlurryAgent.setLogEnabled(this.trackingDebug);
		FlurryAgent.setLogEvents(this.trackingDebug);
		// Each call opens a session and sets the flag, whether or not a session is already up.
		FlurryAgent.onStartSession(context, this.apiKey);
		isSessionUp = true;  // cuando el tracker arranca está levantada la session

	}

	@Override
	public void endSession() {
		FlurryAgent.onEndSession(context);
		isSessionUp = false; // cuando el tracker se finaliza la session esta caída

	}

	@Override
	public void doTrackPageView(String pageName) {
		FlurryAgent.onPageView();
		this.doTrackEvent(FLURRY_PAGE_VIEW_CATEGORY, FLURRY_PAGE_VIEW_PARAMETER, pageName);
	}

	@Override
	public void doTrackEvent(String category, String action, String optionalLabel) {
		Map<String, String> flurryParameters = new HashMap<String, String>();
		// The action is the only parameter key and the label is its value, so ("Game", "Score",
		// "31-40") logs event "Game" with {Score=31-40}.
		flurryParameters.put(action, optionalLabel);
		if (this.trackingDebug) {
			this.doDebugLog("Logged event: " + category + " " + flurryParameters);
		}
		FlurryAgent.logEvent(category, flurryParameters);
	}

    @Override
    public void doDebugLog(String message) {
        if (this.trackingDebug) {
            Log.d(TAG, message);
        }
    }
}
