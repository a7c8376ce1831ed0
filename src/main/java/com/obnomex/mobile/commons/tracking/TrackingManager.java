package com.obnomex.mobile.commons.tracking;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obnomex.mobile.commons.tracking.config.TrackingLocalConfig;
import com.obnomex.mobile.commons.tracking.impl.FlurryTracker;
import com.obnomex.mobile.commons.tracking.impl.GaTracker;
import com.obnomex.mobile.commons.tracking.impl.MdotmTracker;
import com.obnomex.mobile.commons.util.parser.ConfigParser;
import com.obnomex.mobile.commons.util.parser.JsonConfigParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obnomex.interstitial.R;

/**
 *  <p>Works with the pre-configured Tracker implementations, determined by a flag in the local-configuration file.
 *  Calls to the available Tracker implementations are made synchronously.
 *  
 *  Wraps the calls to the Tracker objects, which are stored in a Map with keys identifiying the type of tracker (etc.: FLURRY, GA)</p>
 *  
 *  <p>This class need to be initialized by calling the init method to initialize the Trackers, and to read the local configuration</p>
 */
public class TrackingManager {
	
	private static final String TAG = "TrackingManager";
	
	/**
	 * Static and shared by all instances. Each constructor replaces it and end() clears it, so the
	 * next init recreates the trackers.
	 */
	private static Map<String,Tracker> availableTrackers;
	protected ArrayList<Tracker> trackers;
	protected TrackingLocalConfig localConfig;
	protected boolean inited = false;
	
	public TrackingManager() {
		availableTrackers = new HashMap<String, Tracker>();
		trackers = new ArrayList<Tracker>();
	}
	
	/**
	 * <p>Initializes the list of configured Trackers with different APIs.</p>
	 * 
	 * <p>Also reads the local configuration from the assets path</p>
	 * 
	 * <p><b>Should be called once you're ready to start your tracking system. Normally only once in the app's lifecycle</b></p>
	 * 
	 * @param context Android context object. Probably the Activity
	 * @param localConfigEntryName The asset path for the LocalConfig JSON file.
	 */
	public void init(Context context, String localConfigEntryName) {
		// if we don't get the local config entry with parameter, get it from the res/values/string.xml file:
		if ( localConfigEntryName == null || localConfigEntryName.length() == 0 ) {
			// Null and empty both fall back to the configured string resource.
			localConfigEntryName = context.getString(R.string.tracking_local_configuration);
			Log.i(TAG, "Falling back to xml config file location [" + localConfigEntryName + "]");
		}
		localConfig = readLocalConfig(context, localConfigEntryName);
		
		if ( this.localConfig == null ) {
			// Error should be logged in the readLocalConfig
			Log.e(TAG, "Could not initialize. LocalConfig is null");
			// Returns before trackers or inited change. A failed re-init keeps the previous state.
			return;
		}
		
		// Init the available trackers
		initAvailableTrackers(context);
		
		// re init the tracker list
		trackers = new ArrayList<Tracker>();
		
		// Start the configured trackers
		if ( !context.isRestricted() ) {
			List<String> trackerIds = localConfig.getTrackingApis();
			for (String id : trackerIds) {
				// Unknown ids are skipped. A repeated id starts that session twice and forwards
				// every call to it twice.
				Tracker tracker = availableTrackers.get(id);
				if ( tracker != null ) {
					// Init all the sessions available
					tracker.startSession();
					trackers.add(tracker);
				}
			}
		}
		
		inited = true;
	}
	
	/**
	 * <p>Initializes the available Trackers</p>
	 * @param context Android context object. Probably the Activity
	 */
	private void initAvailableTrackers(Context context) {
		// Only missing entries are created, so a second init reuses the existing instances.
		if ( availableTrackers.get("GA") == null ) {
			availableTrackers.put("GA", new GaTracker(context));
		}
		
		if ( availableTrackers.get("FLURRY") == null ) {
			availableTrackers.put("FLURRY", new FlurryTracker(context));
		}
		
		if ( availableTrackers.get("MDOTM") == null ) {
			availableTrackers.put("MDOTM", new MdotmTracker(context));
		}
	}
	
	/**
	 * <p>Should be called when the app finishes the lifecycle and exits. Ends the sessions of
	 * the started trackers.</p>
	 */
	public void end() {
		// After end, track calls log the not-initialized error until init runs again.
		for (Tracker tracker : trackers) {
			tracker.endSession();
		}
		
		availableTrackers.clear();
		trackers.clear();
		this.inited = false;
	}
	
	/**
	 * Returns null on any failure, including a missing asset or a parse error. The stream is
	 * closed either way.
	 */
	protected TrackingLocalConfig readLocalConfig(Context context, String entryName) {
		InputStream is = null;
		TrackingLocalConfig config = null;
		
		try {
			is = context.getAssets().open(entryName);
			
			ConfigParser<TrackingLocalConfig> parser = getLocalConfigParser();
			config = parser.parse(is, TrackingLocalConfig.class);
		} catch (Exception e) { // if we don't have the local configuration, we won't start any tracker
			Log.e("obnomex.version", "Error loading local configuration file. No tracking will be available", e);
		} finally {
			try {
				if ( is != null ) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
		
		return config;
	}
	
	/**
	 * Subclasses can override this to read another format.
	 */
	protected ConfigParser<TrackingLocalConfig> getLocalConfigParser() {
		return new JsonConfigParser<TrackingLocalConfig>();
	}
	
	public void trackPageView(String uri) {
		if ( this.inited ) {
			// Forward the call to the configured trackers
			for (Tracker tracker : trackers) {
				tracker.trackPageView(uri);
			}
		} else {
			Log.e(TAG, "Tracking Manager has not been initialized. Call the init method");
		}
	}
	
	public void trackEvent(String category, String action, String label) {
		if ( this.inited ) {
			// Forward the call to the configured trackers
			for (Tracker tracker : trackers) {
				tracker.trackEvent(category, action, label);
			}
		} else {
			Log.e(TAG, "Tracking Manager has not been initialized. Call the init method");
		}
	}
	
	/**
	 * <p>Forwards the referrer information to the configured referrer trackers</p>
	 * 
	 * @param context Context of the application
	 * @param intent Intent that started the application. We get the data from this parameter.
	 * @param parametersMap The loaded referrer parameters
	 */
	public void trackReferrer(Context context, Intent intent, Map<String, String> parametersMap) {
		
		// This does not need inited, only a loaded localConfig. Before init or after end the map
		// is empty, so each configured id just logs as unavailable.
		if ((localConfig == null) || (!localConfig.isEnableReferrerTracking())) {
			Log.i(TAG, "Referrer Tracking is not enabled");
			return;
		} else {
			for (String id : localConfig.getReferrerTrackingApis()) {
				Tracker tracker = availableTrackers.get(id);
				if ( tracker != null ) {
					
					Log.d(TAG, "Forwarding call to Referrer Tracker " + id);
					
					// The GA tracker is called outside of the session mechanism
					if (!"GA".equals(id)) {
						// Init all the sessions available
						tracker.startSession();
					}
					
					// Call the trackReferrer method, according to the API implemented for the Tracker
					tracker.trackReferrer(context, intent, parametersMap, localConfig.isReferrerTrackingVersion());
					
					if (!"GA".equals(id)) {
						tracker.endSession();
					}
				} else {
					Log.e(TAG, "Referrer Tracker " + id + " is not available");
					// We don't stop if the one we have configured is not available
				}
			}
		}
	}
	
	public void trackEvent(String category, String action, long value, long customMetricCode) {
		if ( this.inited ) {
			// Forward the call to the configured trackers
			for (Tracker tracker : trackers) {
				tracker.trackEvent(category, action, value, customMetricCode);
			}
		} else {
			Log.e(TAG, "Tracking Manager has not been initialized. Call the init method");
		}
	}
}
