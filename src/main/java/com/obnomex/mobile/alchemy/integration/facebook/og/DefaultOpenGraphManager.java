/*
 * Posts an Open Graph action through FacebookService: the action name forms the request path and
 * the object instance becomes a callback URL carrying its parameters as encoded JSON. Namespace
 * and callback base are read from FacebookConfig on every call, so setter changes apply to the
 * next action.
 */
package com.obnomex.mobile.alchemy.integration.facebook.og;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.integration.facebook.FacebookService;
import com.obnomex.mobile.alchemy.integration.facebook.listeners.LoggerRequestListener;

import java.net.URLEncoder;

public class DefaultOpenGraphManager implements OpenGraphManager {
	
	private static String TAG = "DefaultOpenGraphManager";
	
	private FacebookService facebookService;
	private FacebookConfig facebookConfig;
	
	@Inject
	public DefaultOpenGraphManager(FacebookService facebookService, FacebookConfig facebookConfig) {
		this.facebookService = facebookService;
		this.facebookConfig = facebookConfig;
	}
	
	@Override
	public void sendAction(Action<?> action) {
		// The instance must be set before sending; its URL string is also the key of the single
		// POST parameter.
		ObjectInstance objectInstance = action.getObjectInstance();
		String requestUrl = getRequestURL(action);
		String instanceUrl = getInstanceURL(objectInstance);
		
		Bundle parameters = new Bundle();
		parameters.putString(objectInstance.getUrl(), instanceUrl);
		
		Log.d(TAG, requestUrl + " / " + instanceUrl);
		
		facebookService.sendRequest(requestUrl, parameters, "POST", new LoggerRequestListener(), action);
	}
	
	private String getRequestURL(Action<?> action) {
		// With the default namespace a BuildElement gives the path me/elemental-web:build.
		return "me/" + facebookConfig.getOpenGraphNamespace() + ":" + action.getName(); //NON-NLS
	}
	
	private String getInstanceURL(ObjectInstance instance) {
		StringBuilder url = new StringBuilder(); 
		url.append(facebookConfig.getOpenGraphBaseCallBackUrl());
		url.append(facebookConfig.getOpenGraphNamespace());
		url.append('/');
		url.append(instance.getUrl());
		
		// serializeNulls keeps parameters whose value is null, such as a missing language, as
		// explicit JSON nulls.
		Gson gson = new GsonBuilder().serializeNulls().create();
		
		String json = gson.toJson(instance.getParameters());
		
		url.append("/");
		
		url.append(URLEncoder.encode(json));
		
		return url.toString();
	}

}
