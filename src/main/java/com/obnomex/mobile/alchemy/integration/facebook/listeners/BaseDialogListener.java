/*
 * Base for Facebook dialog callbacks that logs errors and user cancellation, leaving onComplete to
 * subclasses; errors are logged with an empty message, so only the exception text appears.
 */
package com.obnomex.mobile.alchemy.integration.facebook.listeners;

import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public abstract class BaseDialogListener implements Facebook.DialogListener {
	
	private static final String TAG = "BaseDialogListener";

	@Override
	public void onFacebookError(FacebookError e) {
		Log.e(TAG, "", e);
	}

	@Override
	public void onError(DialogError e) {
		Log.e(TAG, "", e);

	}

	@Override
	public void onCancel() {
		Log.w(TAG, "User cancelled");
	}

}
