/*
 * Sends tracking to Google Analytics through the shared GoogleAnalyticsTracker instance and reads
 * the key and flags from string resources in init. startSession assigns gaTracker and applies the
 * debug and dry-run settings once, so page views, events and endSession need it to run first.
 * Referrer handling skips the base-class map and hands the raw install intent to the library's own
 * receiver.
 */
package com.obnomex.mobile.commons.tracking.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.apps.analytics.AnalyticsReceiver;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Map;

import obnomex.interstitial.R;

public class GaTracker extends DefaultTracker {

    /**
     * This is passed to startNewSession as its dispatch period argument.
     */
    private static final Integer ANALYTICS_TRACKING_INTERVAL = 10;
    private static final String TAG = "GaTracker";
    
    private GoogleAnalyticsTracker gaTracker;

    public GaTracker(Context ctx) {
        super(ctx);
        isSessionUp=false; // cuando el tracker arranca indicamos que la session esta caida
    }

    @Override
    public void init() {
        this.apiKey = context.getString(R.string.ga_key);
        this.trackingDebug = Boolean.parseBoolean(context.getString(R.string.tracking_debug));
        this.trackingDryRun = Boolean.parseBoolean(context.getString(R.string.tracking_dry_run));
    }

    @Override
    public void startSession() {
        // A repeated call while the session is up is ignored, so the settings from the first start
        // stay in place.
        if (!isSessionUp) {
            gaTracker = GoogleAnalyticsTracker.getInstance();
            gaTracker.startNewSession(this.apiKey, ANALYTICS_TRACKING_INTERVAL, context);
            gaTracker.setDebug(this.trackingDebug);
            gaTracker.setDryRun(this.trackingDryRun);
            isSessionUp = true; // cuando el tracker arranca indicamos que la
                                // session está levantada
        }
        
    }

    @Override
    public void endSession() {
        // gaTracker stays null until startSession has run.
        gaTracker.stopSession();
        isSessionUp = false; // cuando el tracker se finaliza indicamos que la
                            // session esta caida
    }

    @Override
    public void trackReferrer(Context context, Intent intent,Map<String, String> referrerParametersMap, boolean appendVersion){
        // Hands the whole referrer intent over to Google Analytics' own receiver
        AnalyticsReceiver analyticsReceiver = new AnalyticsReceiver();
        // The parsed map and appendVersion are not used here, and the base-class session and
        // dry-run checks do not apply. The tracker's own context is passed, not the context
        // argument.
        analyticsReceiver.onReceive(this.context, intent);
    }


    @Override
    protected void doTrackPageView(String pageName) {
        gaTracker.trackPageView(pageName);
    }

    @Override
    protected void doTrackEvent(String category, String action, String optionalLabel) {
        if (this.trackingDebug) {
            this.doDebugLog("Logged event: " + category + " " + optionalLabel);
        }
        
        // The numeric value argument is always 0, so any number travels in the label, such as
        // "31-40" from the grouped trackEvent.
        gaTracker.trackEvent(category, action, optionalLabel, 0);
    }

    @Override
    public void doDebugLog(String message) {
        if (this.trackingDebug) {
            Log.d(TAG, message);
        }
    }

}
