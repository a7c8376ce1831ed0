/*
 * Shows PlayHaven content as an interstitial. loadConfig reads token, secret and placement from
 * properties and rejects blank values. It keeps the placement on the instance and writes token and
 * secret into the static PHConfig fields. doCreateView then builds a content request for that
 * placement and attaches listeners that turn SDK events into callback calls: display gives
 * onStart, a triggered dismiss gives onAction, and failures or closes give onCancel. It sends the
 * request and returns no view of its own. loadConfig must run first, or placementId is still null
 * when the request is built.
 */
package com.obnomex.mobile.commons.interstitial.impl;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.content.PHContent;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;

import java.util.Properties;

import org.json.JSONObject;

public class PlayHavenInterstitial extends BaseInterstitial {

	public static final String TOKEN_KEY = "ph.token.key";
	public static final String SECRET_KEY = "ph.secret.key";
	/**
	 * Property key that holds the placement id, read alongside the token and secret keys.
	 */
	public static final String PLACEMENT_KEY = "pm";
	
	protected String placementId = null;
	
	@Override
	public void loadConfig(Properties props) {
		// Absent keys default to an empty string, so each trim-and-compare check below rejects
		// missing, empty and whitespace-only values alike.
		String token = props.getProperty(TOKEN_KEY, "");
		String secret = props.getProperty(SECRET_KEY, "");
		String placement = props.getProperty(PLACEMENT_KEY, "");
		
		if ("".equals(token.trim())){
			throw new IllegalArgumentException("Playhaven's token should not be empty or null. " +
					"Make sure you are configuring the key "+TOKEN_KEY);
		}
		
		if ("".equals(secret.trim())){
			throw new IllegalArgumentException("Playhaven's secret should not be empty or null. " +
					"Make sure you are configuring the key "+SECRET_KEY);
		}
		
		if ("".equals(placement.trim())){
			throw new IllegalArgumentException("Playhaven's placement should not be empty or null. " +
					"Make sure you are configuring the key "+PLACEMENT_KEY+" in the json i12l config");
		}
		
		// Nothing is assigned until all three checks pass, so a rejected config changes no state.
		this.placementId = placement;
		// PHConfig token and secret are static fields, so every request in the process uses the
		// values from the most recent successful loadConfig.
		PHConfig.token = token;
		PHConfig.secret = secret;
		
	}

	@Override
	public void cleanup() {
		// The request and its listeners are not held in fields, so the callback is the only
		// reference released here.
		callback = null;
	}

	@Override
	protected View doCreateView(LayoutInflater inflater, Activity activity,
			ViewGroup root) {
		
		PHPublisherContentRequest req = new PHPublisherContentRequest(activity, placementId);
		
		req.setOnContentListener(new PHPublisherContentRequest.ContentDelegate() {
			
			@Override
			public void willGetContent(PHPublisherContentRequest request) {
				Log.d("i12l",id + ": will get content. ");	
			}
			
			@Override
			public void willDisplayContent(PHPublisherContentRequest request,
					PHContent content) {
				Log.d("i12l",id + ": displaying content");
				callback.onStart(id);
			}
			
			@Override
			public void requestSucceeded(PHAPIRequest request,JSONObject json) {
				Log.d("i12l",id + ": request succeeded");
			}
			
			@Override
			public void requestFailed(PHAPIRequest request, Exception e) {
				Log.d("i12l",id + ": request failed. " + e);
				// The "-fail" suffix separates a failed request from a user close in the cancel
				// key; for example, id "ph1" is reported as "ph1-fail".
				callback.onCancel(id+"-fail");
			}
			
			@Override
			public void didDisplayContent(PHPublisherContentRequest request,
					PHContent content) {
				Log.d("i12l",id + ": content displayed");
			}
			
			@Override
			public void didDismissContent(PHPublisherContentRequest request,
					PHPublisherContentRequest.PHDismissType type) {
				// ContentUnitTriggered is reported as an action with an empty key; every other
				// dismiss type is reported as a plain cancel.
				if (type == PHPublisherContentRequest.PHDismissType.ContentUnitTriggered){
					Log.d("i12l",id + ": content clicked");
					callback.onAction(id, "");
				}else{
					Log.d("i12l",id + ": content closed");
					callback.onCancel(id);
				}
				
			}
		});
		
		Log.d("i12l",id + ": sending request");
		req.setOverlayImmediately(true);
		// Both failure paths report onCancel with the bare id, unlike requestFailed, which appends
		// "-fail".
		req.setOnFailureListener(new PHPublisherContentRequest.FailureDelegate() {
			
			@Override
			public void didFail(PHPublisherContentRequest request, String error) {
				Log.d("i12l",id + ": failed -- "+error);
				callback.onCancel(id);
			}

			@Override
			public void contentDidFail(PHPublisherContentRequest request, Exception e) {
				Log.d("i12l",id + ": content failed -- "+e);
				callback.onCancel(id);
				
			}
		});
		// Both listeners and the overlay option are set before send, so the request's events reach
		// them.
		req.send();
		
		// No view is built here; the content is shown through the SDK request.
		return null;
	}

}
