/*
 * Broadcast carrying whether the user accepted the update; isUpdated reads it back and treats a
 * missing extra as false.
 */
package com.obnomex.mobile.commons.version.view;

import android.content.Intent;

public class HtmlUpdatedVersionIntent extends Intent {
	public static String INTENT_NAME = "vrs.html.INTENT_NAME";
	protected static String INTENT_KEY_UPDATED = "vrs.html.upd";
	
	public HtmlUpdatedVersionIntent(boolean updated) {
		super(INTENT_NAME);
		
		putExtra(INTENT_KEY_UPDATED, updated);
	}
	
	public static boolean isUpdated(Intent intent) {
		return intent.getBooleanExtra(INTENT_KEY_UPDATED, false);
	}
}
