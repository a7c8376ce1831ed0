/*
 * Shows an available update as an HTML page and reports the user's choice back. It builds
 * HtmlVersionUpdateData from the config, overrides its layout name when init found one, then
 * starts HtmlUpdatedVersionActivity with the data as an extra. A broadcast receiver registered for
 * HtmlUpdatedVersionIntent turns the activity's answer into a callback call. init must run before
 * interpret for the layout override to take effect.
 */
package com.obnomex.mobile.commons.version.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obnomex.mobile.commons.version.Version;
import com.obnomex.mobile.commons.version.config.VersionUpdateConfig;
import com.obnomex.mobile.commons.version.model.HtmlVersionUpdateData;
import com.obnomex.mobile.commons.version.view.HtmlUpdatedVersionActivity;
import com.obnomex.mobile.commons.version.view.HtmlUpdatedVersionIntent;

import java.util.Properties;

public class HtmlUpdatedVersionInterpreter implements UpdatedVersionInterpreter {
	
	public static final String PROP_LAYOUT_NAME = "html.layoutName";
	
	public static final String TYPE = "html"; 
	
	protected String layoutName;
	
	@Override
	public void init(Context context, Properties systemProps) {
		// A null systemProps throws NullPointerException here; a missing key leaves layoutName
		// null, so interpret keeps the layout name from the additional data.
		layoutName = systemProps.getProperty(PROP_LAYOUT_NAME);
	}
	
	@Override
	public void interpret(Context context, VersionUpdateConfig config, final Version.VersionUpdateCallback callback) {
		final HtmlVersionUpdateData data = new HtmlVersionUpdateData(config);
		// This replaces the layout name the data read from the config's additional data when the
		// system property is set.
		if (layoutName != null) {
			data.setLayoutName(layoutName);
		}
		
		Intent intent = new Intent(context, HtmlUpdatedVersionActivity.class); 
		
		intent.putExtra(HtmlUpdatedVersionActivity.INTENT_DATA, data);
		
		BroadcastReceiver handler = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregistering on the first broadcast makes the receiver one-shot, so each
				// interpret call fires the callback at most once.
				context.unregisterReceiver(this);
				
				if (HtmlUpdatedVersionIntent.isUpdated(intent)) {
					// Both branches pass the threshold-checked forcing state, so the callback can
					// tell whether the user was allowed to decline.
					callback.onUpdateAcceptedByUser(data.forcesUpdate());
				} else {
					callback.onUpdateCancelledByUser(data.forcesUpdate());
				}
			}
		};
		
		// Registered before the activity starts, so the activity's result broadcast cannot arrive
		// before a receiver exists.
		context.registerReceiver(handler, new IntentFilter(HtmlUpdatedVersionIntent.INTENT_NAME));
		
		context.startActivity(intent);
	}

	@Override
	public String getType() {
		return TYPE;
	}

}
