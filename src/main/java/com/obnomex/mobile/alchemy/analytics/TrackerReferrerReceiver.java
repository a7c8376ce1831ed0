/*
 * Handles the install-referrer broadcast: it URL-decodes the referrer extra, splits it into
 * parameters, reports the utm source, medium and campaign to Flurry through a short-lived Tracker,
 * then forwards the same intent to the Google Analytics receiver. Broadcasts whose extras cannot
 * be read, broadcasts with other actions, and empty referrers are ignored, and a decoding failure
 * also skips the forwarding.
 */
package com.obnomex.mobile.alchemy.analytics;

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
		
	public static final String REFERRER_EXTRA = "referrer";
	private static final String TAG = "TrackerReferrerReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		
		try {
			Bundle extras = intent.getExtras();

			// Forces the extras to be unparceled so malformed ones are caught here.
			if (extras != null) {
				extras.containsKey(null);
			}
		} catch (Exception e) {
			return;
		}			
		

		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			String referrer = intent.getStringExtra(REFERRER_EXTRA);

			if (referrer != null && referrer.length() != 0) {

				try {
					// Decoding comes before splitting, so encoded separators take effect:
					// "utm_source%3Dx%26utm_medium%3Dy" becomes "utm_source=x&utm_medium=y" and
					// yields two parameters.
					referrer = URLDecoder.decode(referrer, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					return;
				} catch (IllegalArgumentException e) {
					Log.e(TAG, "Error decoding referrer: " + referrer);
					return;
				}

				Map<String, String> referrerParametersMap = convertParametersToMap(referrer);
				if (!referrerParametersMap.isEmpty()) {
					// The tracker is released right after use, which ends the Flurry session it
					// opened.
					Tracker tracker = Tracker.getInstance(context);
					tracker.trackReferrer(referrerParametersMap);
					Tracker.releaseInstance(context);
				}

				//Google Analytics tracking
				AnalyticsReceiver analyticsReceiver = new AnalyticsReceiver();
				// Forwarding happens even when no parameters were parsed.
				analyticsReceiver.onReceive(context, intent);
			}
		}
	}

	/**
	 * Splits on "?", then "&", then "=": for "a=1?b&c=2=3", a maps to "1", b maps to "", and
	 * "c=2=3" is logged and dropped. A key that appears again overwrites the earlier value.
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
						} else if (splitedParameterValuePair.length == 2){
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
