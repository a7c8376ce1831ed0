/*
 * Stand-in for the Google Analytics v1 SDK class
 * com.google.android.apps.analytics.AnalyticsReceiver (no artifact is available). It only records
 * the install referrer in GoogleAnalyticsTracker.calls.
 */
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AnalyticsReceiver extends BroadcastReceiver {

	public AnalyticsReceiver() {
	}

	/**
	 * Records "referrer " followed by the intent's "referrer" extra.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		GoogleAnalyticsTracker.calls.add("referrer " + intent.getStringExtra("referrer"));
	}
}
