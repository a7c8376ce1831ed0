/*
 * Stand-in for the old Facebook Android SDK class com.facebook.android.Facebook (no artifact is
 * available). There is no Facebook here: no session exists and a login is cancelled. Only tests
 * may sign in, by installing a Backend.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Session holder: an access token and its expiry time in milliseconds (0 means no expiry).
 */
public class Facebook {

	public static final String TOKEN = "access_token";
	public static final String EXPIRES = "expires_in";

	/**
	 * Answers logins and Graph requests. Null (the default) means there is no Facebook: authorize
	 * reports onCancel and requests are dropped. Only tests install one.
	 */
	public static Backend backend;

	/**
	 * What a test puts in place of the Facebook servers.
	 */
	public interface Backend {
		/**
		 * @return the values of a completed login (TOKEN and EXPIRES in seconds are read if
		 *         present), or null for a cancelled login
		 */
		Bundle authorize(String[] permissions);

		/**
		 * @return the response text of a Graph request (GET or POST)
		 */
		String request(String graphPath, Bundle params);
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public interface ServiceListener {
	}

	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook(String appId) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return getAccessToken() != null
				&& (getAccessExpires() == 0 || System.currentTimeMillis() < getAccessExpires());
	}

	/**
	 * Reports on the calling thread: onCancel without a backend, otherwise onComplete after storing
	 * the new token and expiry (one hour unless the values say otherwise).
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		Bundle values = backend == null ? null : backend.authorize(permissions);
		if (values == null) {
			listener.onCancel();
			return;
		}
		setAccessToken(values.getString(TOKEN, "token"));
		// "0" seconds means the token never expires.
		long expiresIn = Long.parseLong(values.getString(EXPIRES, "3600"));
		setAccessExpires(expiresIn == 0 ? 0 : System.currentTimeMillis() + expiresIn * 1000L);
		listener.onComplete(values);
	}

	/**
	 * No login ever runs in another activity, so there is nothing to finish.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * @return false: no token refresh is started
	 */
	public boolean extendAccessTokenIfNeeded(Context context, ServiceListener serviceListener) {
		return false;
	}

	/**
	 * Graph GET on the calling thread.
	 * 
	 * @return the backend's answer, or null without a backend
	 */
	public String request(String graphPath, Bundle parameters) throws MalformedURLException, IOException {
		return backend == null ? null : backend.request(graphPath, parameters);
	}
}
