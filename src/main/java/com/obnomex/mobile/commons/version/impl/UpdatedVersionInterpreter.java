/*
 * Contract for presenting a VersionUpdateConfig to the user: init takes system properties,
 * interpret reports the outcome through the callback, getType names the presentation kind.
 */
package com.obnomex.mobile.commons.version.impl;

import android.content.Context;

import com.obnomex.mobile.commons.version.Version;
import com.obnomex.mobile.commons.version.config.VersionUpdateConfig;

import java.util.Properties;

public interface UpdatedVersionInterpreter {

	public void init(Context context, Properties systemProps);

	public void interpret(Context context, VersionUpdateConfig config, Version.VersionUpdateCallback callback);
	
	public String getType();
	
}
