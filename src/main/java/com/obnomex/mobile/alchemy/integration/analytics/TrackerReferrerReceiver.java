/*
 * Handles the Play Store install-referrer broadcast by URL-decoding the referrer extra and
 * splitting it into query parameters. It reports the utm values to Flurry through a short-lived
 * Tracker, then passes the same intent on to the Google Analytics AnalyticsReceiver. Broadcasts
 * are ignored if their extras cannot be read, if they carry another action, or if their referrer
 * is missing or empty.
 */
package com.obnomex.mobile.alchemy.integration.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.apps.analytics.AnalyticsReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class TrackerReferrerReceiver extends BroadcastReceiver {

	private static final String TAG = "TrackerReferrerReceiver";

	public static final String REFERRER_EXTRA = "referrer";

	@Override
	public void onReceive(Context context, Intent intent) {

		// Forces the extras to be unparceled; an unreadable bundle makes this throw
		try {

			Bundle extras = intent.getExtras();
			if (extras != null) {
				extras.containsKey(null);
			}

		} catch (Exception e) {
			return;
		}

		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			String referrer = intent.getStringExtra(REFERRER_EXTRA);
			if (referrer != null) {
				if (referrer.length() != 0) {
					try {
						// Java always supports UTF-8, so this catch is not expected to run.
						referrer = URLDecoder.decode(referrer, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						return;
					}
					Map<String, String> referrerParametersMap = convertParametersToMap(referrer);
					if (!referrerParametersMap.isEmpty()) {
						// The Tracker is obtained, used and released right away, so its Flurry
						// session opens and closes around this single event.
						Tracker tracker = Tracker.getInstance(context);
						tracker.trackReferrer(referrerParametersMap);
						Tracker.releaseInstance(context);
					}

					// The intent is passed on whenever the referrer is non-empty, even when no
					// parameters were parsed.
					AnalyticsReceiver analyticsReceiver = new AnalyticsReceiver();
					analyticsReceiver.onReceive(context, intent);

				}
			}
		}
	}

	/**
	 * Splits on "?", then "&", then "=", so "a=1&b=2?c=3" yields {a=1, b=2, c=3}. A pair with no
	 * "=" or with a trailing "=", such as "d=", maps to an empty value. A pair with two "=" signs
	 * is logged and skipped, and a repeated name keeps its last value.
	 */
	protected Map<String, String> convertParametersToMap(String parameters) {
		Map<String, String> parametersMap = new HashMap<String, String>();

		String[] virtualHostParameters = parameters.split("\\?");
		if (virtualHostParameters.length > 0) {
			for (String virtualHostParameter : virtualHostParameters) {
				String[] parameterValuePairs = virtualHostParameter.split("&");
				if (parameterValuePairs.length > 0) {
					for (String parameterValuePair : parameterValuePairs) {
						String[] splitedParameterValuePair = parameterValuePair.split("=");
						if (splitedParameterValuePair.length == 1) {
							parametersMap.put(splitedParameterValuePair[0], "");
						} else if (splitedParameterValuePair.length == 2) {
							parametersMap.put(splitedParameterValuePair[0], splitedParameterValuePair[1]);
						} else {
							Log.e(TAG, "Error parsing parameters: " + parameterValuePair);
						}
					}
				}
			}
		}

		return parametersMap;

	}

}
