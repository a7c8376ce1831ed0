/*
 * Stand-in for the old Facebook Android SDK class com.facebook.android.FacebookError (no artifact
 * is available).
 */
package com.facebook.android;

/**
 * An error answered by Facebook. Unchecked, as in the SDK.
 */
public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
