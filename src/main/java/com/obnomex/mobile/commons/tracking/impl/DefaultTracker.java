/*
 * Shared base for trackers that checks isSessionUp and trackingDryRun before each event or page
 * view, then passes it to the subclass hooks doTrackEvent and doTrackPageView. The constructor
 * calls init(), where subclasses load apiKey and the flags; this runs before subclass field
 * initialisers, so init must not rely on them. Subclasses raise and clear isSessionUp in
 * startSession and endSession. Referrer maps and numeric values become string labels here and all
 * go through trackEvent(category, action, label), so one check covers them.
 */
package com.obnomex.mobile.commons.tracking.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obnomex.mobile.commons.tracking.Tracker;

import java.text.MessageFormat;
import java.util.Map;

public abstract class DefaultTracker implements Tracker {

	private static final String TAG = "DefaultTracker";
	
	protected static final String REFERRER_CATEGORY = "Referrer";
	
	protected Context context;
	
	protected String apiKey;
	
	protected boolean trackingDebug;
	
	protected boolean trackingDryRun;

	protected boolean isSessionUp = false; // flag interno que indica si la session está iniciada
	
	public DefaultTracker(Context ctx) {
		this.context = ctx;
		init();
	}

	@Override
	public void trackReferrer(Context context, Intent intent, Map<String, String> referrerParametersMap, boolean appendVersion) {
		// An empty map sends nothing. A missing utm key is appended as "null", so a map holding
		// only utm_source=google gives action "google/null" and a null label.
		if (!referrerParametersMap.isEmpty()) {
			String eventAction = new StringBuilder().append(referrerParametersMap.get("utm_source")).append("/").append(referrerParametersMap.get("utm_medium")).toString();
			String eventLabel = referrerParametersMap.get("utm_campaign");
			StringBuilder eventCategory = new StringBuilder(REFERRER_CATEGORY);
			// No separator is added, so version code 42 gives category "Referrer42".
			if (appendVersion) {
				eventCategory.append(getApplicationVersion());
			}
			this.trackEvent(eventCategory.toString(), eventAction, eventLabel);
		}
	}

	@Override
	public void trackEvent(String category, String action, long value, long grouping) {
		
		String optionalLabel;
		// Values are bucketed. 37 with grouping 10 gives group 3 and range 30 to 40, the lower
		// bound is raised to 31, and the label is "31-40". 5 gives "0-10" because a zero bound is
		// not raised, and 10 gives "11-20". MessageFormat formats numbers per locale, so 1234 with
		// grouping 1000 may read "1,001-2,000". A grouping of 0 or less gives the plain value,
		// such as "37".
		if (grouping > 0) {
			long quantityGroup = value/grouping;
			long quantityRangeInferiorValue = grouping * quantityGroup;
			long quantityRangeSuperiorValue = grouping * (quantityGroup+1);
			quantityRangeInferiorValue = quantityRangeInferiorValue > 0 ? ++quantityRangeInferiorValue : quantityRangeInferiorValue;
			optionalLabel = MessageFormat.format("{0}-{1}", quantityRangeInferiorValue, quantityRangeSuperiorValue);
		} else {
			optionalLabel = Long.toString(value);
		}
		
		this.trackEvent(category, action, optionalLabel);
	}

	@Override
	public void trackPageView(String pageName) {
		if (isSessionUp &&  !trackingDryRun ) {
			this.doTrackPageView(pageName);
		} else if (trackingDebug) {
			doDebugLog("Session is not up. Please check your configuration");
		}
	}

	@Override
	public void trackEvent(String category, String action, String optionalLabel) {
		if (isSessionUp &&  !trackingDryRun) {
			doTrackEvent(category, action, optionalLabel);
		} else if (trackingDebug) {
			doDebugLog("Session is not up. Please check your configuration");
		}
	}
	
	abstract protected void doTrackEvent(String category, String action, String optionalLabel);
	
	abstract protected void doTrackPageView(String pageName);
	
	abstract public void doDebugLog(String message);
	
	protected int getApplicationVersion() {
		int version = 0;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A package that cannot be found yields version 0, and the category becomes
			// "Referrer0".
			Log.w(TAG, "Unable to obtain full version number, falling back to zero"); //$NON-NLS-1$
		}
		return version;
	}

	protected String getPackageName() {
		String name="";
		
		try {
			name = context.getPackageName();
		}
		catch (Exception anError) {
			Log.w(TAG, "Unable to obtain package Name, falling back to zero");
		}
		return name;
	}

}
