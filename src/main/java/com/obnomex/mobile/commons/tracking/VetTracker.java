/*
 * Builds event postback URLs from string resources, a per-instance random session number and event
 * values chosen through a key mapper. The public track works out which parameter keys apply to an
 * event and collects their values after the event name and action. The private track joins those
 * values into one data parameter and form-encodes the query. The latest URL is kept in postBackUrl
 * and written to the log from a new thread; no request is sent. setMapper must be called before
 * track.
 */
package com.obnomex.mobile.commons.tracking;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import obnomex.interstitial.R;

/**
 * Tracker that builds the postback URL for events and logs it.
 */
public class VetTracker {
    public String postBackUrl = "";
    public String deviceId = "0";
    public String androidId = "0";

    private final static String TAG = "VetTracker";
    private final static String PARAMETER_SEPARATOR = "_|_";
    private final static long NO_USER = -1;
    private Context context;
    private String uri, key, gameCode, userId;
    private double sessionId;
    
    private Map<String, String> mapper; // Priority: event$action, event
    
    public VetTracker(Context context, String userId) {
	this.context = context;
	this.userId = userId;
	this.uri = context.getString(R.string.vet_uri);
	this.key = context.getString(R.string.vet_key);
	this.gameCode = context.getString(R.string.vet_key);
	// Drawn once per instance in the range [0, 100000), so every event from one tracker carries
	// the same sid.
	this.sessionId = Math.random() * 100000;
    }

    public void track(String eventName, String eventAction, Map<String, String> param) {
	// An event$action entry wins over the plain event entry; with neither, only the name and
	// action are sent. Example: mapper level$won=score,time with params score=10 gives values
	// [level, won, 10, null].
	String keysString = mapper.get(eventName + "$" + eventAction);
	if (keysString == null) {
	    keysString = mapper.get(eventName);
	}
	String[] keys = keysString == null ? new String[0] : keysString.split(",");
	List<String> values = new ArrayList<String>(keys.length + 2);
	values.add(eventName);
	values.add(eventAction);
	for (int i = 0; i < keys.length; i++) {
	    values.add(param.get(keys[i]));
	}
	this.track(eventName, eventAction, values.toArray(new String[values.size()]));
    }
    /**
     * Builds the postback URL for a track event and logs it in a background thread. No response or error will be given.
     * 
     * @param eventCategory Category of event
     * @param eventAction Action of event
     * @param eventLabel Label (detail) of event (expected length: short string)
     */
    private void track(String eventCategory, String eventAction, String[] eventLabel) {
	final List<NameValuePair> getParams = new ArrayList<NameValuePair>();
	getParams.add(new BasicNameValuePair("key", key));
	getParams.add(new BasicNameValuePair("game", gameCode));
	getParams.add(new BasicNameValuePair("uid", RandomStringUtils.randomAlphanumeric(6)));
	getParams.add(new BasicNameValuePair("sid", String.valueOf(sessionId)));
	getParams.add(new BasicNameValuePair("user", String.valueOf(userId)));
	// Null elements join as empty strings, so the example above becomes level_|_won_|_10_|_.
	String data = StringUtils.join(eventLabel, PARAMETER_SEPARATOR);
	getParams.add(new BasicNameValuePair("data", data));

	final String url = uri + "?" + URLEncodedUtils.format(getParams, "UTF-8");
	postBackUrl = url;
	new Thread(new Runnable() {
	    @Override
	    public void run() {
		try {
		    Log.i(TAG, url);
		} catch (Exception e) {
		}
	    }
	}).start();
    }

    protected void doTrackPageView(String parameterString, String method){
    }
    
	public void setMapper(Map<String, String> tracks) {
		this.mapper = tracks;
	}

}
