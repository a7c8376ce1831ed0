/*
 * Stand-in for the old Facebook Android SDK class com.facebook.android.DialogError (no artifact is
 * available).
 */
package com.facebook.android;

/**
 * A failure of the login dialog.
 */
public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
	}
}
