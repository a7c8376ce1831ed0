/*
 * Reports an install referrer to a remote postback endpoint with one HTTP GET that carries the
 * referrer, package name, device ID and Android ID. Every other method is empty or only logs that
 * it is unsupported. Because init is empty and isSessionUp is never set, the base-class trackEvent
 * and trackPageView return without reaching these hooks or logging anything.
 */
package com.obnomex.mobile.commons.tracking.impl;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MdotmTracker extends DefaultTracker {

	private static final String TAG = "MdotmTracker";

	/**
	 * Each trackReferrer call overwrites these fields. The thread reads postBackUrl when it runs,
	 * so a second call before then changes the URL it sends.
	 */
	public String postBackUrl="";
	public String deviceId="0";
	public String androidId="0";
	
	
	public MdotmTracker(Context ctx) {
		super(ctx);
	}

	@Override
	public void trackReferrer(final Context context, Intent intent, Map<String, String> referrerParametersMap, boolean appendVersion){
		String referrer="";
		
		try{
			referrer = intent.getStringExtra("referrer");
			// Fixed marker texts replace a missing or unreadable referrer so the request still
			// goes out.
			if (referrer==null){
				referrer="null_referrer_found";
			}
		}
		catch(Exception anError){
			referrer="exception_found_retrieving_referrer";
		}
		
		try{
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any failure, such as a missing permission or service, or a null ID, leaves "0".
			deviceId = telephonyManager.getDeviceId();
			if (deviceId==null){
				deviceId="0";
			}
		}
		catch(Exception anError){
			deviceId="0";
		}
		
		try{
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId==null){
				androidId="0";
			}
		}
		catch(Exception anError){
			androidId="0";
		}
		
		String packageName=getPackageName();
		
		// Each value is encoded on its own, so an '&' or '=' inside the referrer stays within its
		// parameter. This URLEncoder.encode overload uses the default charset.
		postBackUrl = "https://ads.mdotm.com/ads/receiver.php?referrer=" + URLEncoder.encode(referrer) + "&package="+URLEncoder.encode(packageName)+ "&deviceid=" + URLEncoder.encode(deviceId) + "&androidid=" + URLEncoder.encode(androidId);
		
		Log.i(TAG,"Tracking referred "+postBackUrl);

		// The request runs on a new thread, so trackReferrer returns without waiting on network
		// I/O. Errors are dropped, and the connection manager is shut down either way.
		Thread thread = new Thread() {
		     public void run() {
		    	    HttpClient httpClient = new DefaultHttpClient();
		    	    try {
		    	     HttpGet httpGet = new HttpGet(postBackUrl);
		    	     httpClient.execute(httpGet);
		    	    } catch (Exception e) {
		    	    	;
		    	    } finally {
		    	     httpClient.getConnectionManager().shutdown();
		    	    }
		      }
		    };
		    
		 thread.start();
	}

	@Override
	public void init() {

	}

	@Override
	public void startSession() {

	}

	@Override
	public void endSession() {
	}

	@Override
	protected void doTrackPageView(String pageName) {
		this.doDebugLog("PageView Tracking not supported");
	}

	@Override
	protected void doTrackEvent(String category, String action, String optionalLabel) {
		this.doDebugLog("Event Tracking not supported");
	}

    @Override
    public void doDebugLog(String message) {
    	Log.d(TAG, message);
    }

}
