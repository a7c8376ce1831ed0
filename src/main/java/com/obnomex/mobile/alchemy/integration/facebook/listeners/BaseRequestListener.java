/*
 * Base for asynchronous Graph request callbacks: each of the four failure callbacks logs the
 * exception at error level and ignores the request state, so subclasses implement only onComplete
 * and override a failure callback when they need more than a log line.
 */
package com.obnomex.mobile.alchemy.integration.facebook.listeners;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
	
	private static final String TAG = "BaseDialogListener";

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		Log.e(TAG, "", e);
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		Log.e(TAG, "", e);
	}

	@Override
	public void onIOException(IOException e, Object state) {
		Log.e(TAG, "", e);
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		Log.e(TAG, "", e);
	}

}
