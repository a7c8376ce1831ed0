/*
 * Handles the install-referrer broadcast. It creates and initialises a TrackingManager, checks
 * that the intent extras can be read, and URL-decodes the referrer extra. It then parses the
 * referrer with convertParametersToMap and passes the map and the intent to
 * TrackingManager.trackReferrer. getReferrerFromLogs is a separate way to recover a referrer by
 * scanning logcat, and onReceive does not call it.
 */
package com.obnomex.mobile.commons.tracking.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obnomex.mobile.commons.tracking.TrackingManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the com.android.vending.INSTALL_REFERRER broadcast and forwards the
 * referrer parameters to the configured trackers.
 */
public class TrackerReferrerReceiver extends BroadcastReceiver {

	public static final String REFERRER_EXTRA = "referrer"; //$NON-NLS-1$

	private static final String TAG = "TrackerReferrerReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

	    TrackingManager tracker = new TrackingManager();
	    tracker.init(context,null);
	    try {
	        Bundle bundle = intent.getExtras();
	        if (bundle != null) {
	            // Touching the extras unparcels them, so malformed extras fail here
	            bundle.containsKey(null);
	        }
	    } catch(Exception e) {
	        Log.d(TAG, e.getMessage());
	        return;
	    }

		// Other actions, and a missing or empty referrer extra, end here with nothing tracked.
		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) { //$NON-NLS-1$
			String referrer = intent.getStringExtra(REFERRER_EXTRA);
			if (referrer != null && referrer.length() != 0) {
				// Return original referral message
		        try {
	                // Decoding turns "utm_source%3Dgoogle%26utm_medium%3Dcpc" into
	                // "utm_source=google&utm_medium=cpc", which is the form the parser splits.
	                // Java always supports UTF-8, so the catch does not fire in practice.
	                referrer = URLDecoder.decode(referrer, "UTF-8"); //$NON-NLS-1$
	            } catch (UnsupportedEncodingException e) {
	                Log.d(TAG, e.getMessage());
	                return;
	            }
		        Map<String, String> referrerParametersMap = convertParametersToMap(referrer);
				tracker.trackReferrer(context,intent,referrerParametersMap);
			}
		}
	}
	
	protected String getReferrerFromLogs(Context context) {
	    String lastReferrer = null;
	    // The -d option makes logcat print the current buffer and exit, so the read loop reaches
	    // the end of the stream.
	    final String[] commandLine = {"logcat", "-d", "ActivityManager:I"};
	    // The pattern captures the referrer value, up to the next '&' or whitespace, from market
	    // links for this package. The package name goes in unescaped, so its dots match any
	    // character.
	    Pattern pattern = Pattern.compile(".*(?:http://market.android.com/details|market://details).*(?:id=" + context.getPackageName() + ").*referrer=([^&\\s]+).*");
	    BufferedReader errorLineReader = null;
        try {
            Process process = Runtime.getRuntime().exec(commandLine);
            errorLineReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String errorLine = "";
            while ((errorLine = errorLineReader.readLine()) != null) {
               Matcher matcher = pattern.matcher(errorLine);
               // Later matches overwrite earlier ones, so the last matching line wins. Null comes
               // back if no line matches or if exec fails.
               if (matcher.find()) {
                   lastReferrer = matcher.group(1);
               }
            }
        } catch (IOException ioe) {
        } finally {
            if (errorLineReader != null) {
                try {
                    errorLineReader.close();
                } catch (IOException e) {
                }
            }
        }
        
        return lastReferrer;
	}
	
	/**
	 * Parses "a=1&b=2" into {a=1, b=2}, and when a key appears twice the last value is kept.
	 */
	protected Map<String, String> convertParametersToMap(String parameters) {
	    Map<String, String> parametersMap = new HashMap<String, String>();
        // Splitting on '?' first lets a full URL parse, so "page?a=1" yields page→"" and a→"1". A
        // lone "?" splits to an empty array, which the length check skips.
        String[] virtualHostParameters = parameters.split("\\?");  //$NON-NLS-1$
        if (virtualHostParameters.length > 0) {
            for (String virtualHostParameter : virtualHostParameters) {
                String[] parameterValuePairs = virtualHostParameter.split("&"); //$NON-NLS-1$
                if (parameterValuePairs.length > 0) {
                   for (String parameterValuePair : parameterValuePairs){
                       // split drops trailing empty strings, so "a=" gives one part and stores
                       // a→"". A lone "=" gives no parts and reaches the error branch.
                       String[] splitedParameterValuePair = parameterValuePair.split("="); //$NON-NLS-1$
                       if (splitedParameterValuePair.length == 1) {
                    	   String domain = splitedParameterValuePair[0];
                    	   String value = "";
                    	   parametersMap.put(domain, value);
                       } else if (splitedParameterValuePair.length == 2) {
                    	   String parameter = splitedParameterValuePair[0];
                    	   String value = splitedParameterValuePair[1];
                    	   parametersMap.put(parameter, value);
                       } else {
                    	   // Pairs with more than one '=', such as "x=1=2", are logged and left
                    	   // out of the map.
                    	   Log.e(TAG, "Error parsing parameters: " + parameterValuePair ); //$NON-NLS-1$
                       }
                   }
                }
            }
        }
        return parametersMap;
	}
}
