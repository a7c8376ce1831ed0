/*
 * Logs every outcome of a Graph request at debug level, failures included, and never rethrows.
 * Each line appends the request state object; DefaultOpenGraphManager passes the Action as state,
 * so its toString, the action name, shows which action the line belongs to.
 */
package com.obnomex.mobile.alchemy.integration.facebook.listeners;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class LoggerRequestListener implements AsyncFacebookRunner.RequestListener {
	
	private static String TAG = "LoggerRequestListener";

	@Override
	public void onComplete(String response, Object state) {
		// The raw response body is logged in full.
		Log.d(TAG, "onComplete ->" + response + " " + state);
	}

	@Override
	public void onIOException(IOException e, Object state) {
		// Only the exception message is logged, not its stack trace.
		Log.d(TAG, "onIOException ->" + e.getMessage() + " " + state);
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		Log.d(TAG, "onFileNotFoundException ->" + e.getMessage() + " " + state);
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		Log.d(TAG, "onMalformedURLException ->" + e.getMessage() + " " + state);
	}

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		Log.d(TAG, "onFacebookError ->" + e.getMessage() + " " + state);
	}

}
