/*
 * Stand-in for the old Facebook Android SDK class com.facebook.android.AsyncFacebookRunner (no
 * artifact is available). Requests go to Facebook.backend if a test installed one, otherwise they
 * are dropped and the listener hears nothing.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Runs requests on the calling thread, so listeners are called before request returns.
 */
public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), "GET", listener, null);
	}

	public void request(String graphPath, Bundle parameters, RequestListener listener) {
		request(graphPath, parameters, "GET", listener, null);
	}

	/**
	 * GETs and POSTs alike are handed to Facebook.backend, whose answer goes to
	 * listener.onComplete.
	 */
	public void request(String graphPath, Bundle parameters, String httpMethod, RequestListener listener, Object state) {
		Facebook.Backend backend = Facebook.backend;
		if (backend != null) {
			listener.onComplete(backend.request(graphPath, parameters), state);
		}
	}

	/**
	 * Ends the session and answers onComplete with "true".
	 */
	public void logout(Context context, RequestListener listener) {
		fb.setAccessToken(null);
		fb.setAccessExpires(0);
		listener.onComplete("true", null);
	}
}
