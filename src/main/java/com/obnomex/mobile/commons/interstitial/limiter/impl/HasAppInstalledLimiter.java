/*
 * Allows the interstitial only when a given app package is installed; the check runs when
 * properties are set, and each hasSomethingToShow() call returns the cached result.
 */
package com.obnomex.mobile.commons.interstitial.limiter.impl;

import android.content.Context;

import com.obnomex.mobile.commons.interstitial.limiter.Limiter;
import com.obnomex.mobile.commons.util.pkg.AndroidPackageHelper;

import java.util.Properties;

public class HasAppInstalledLimiter implements Limiter
{
    public static final String APP_PACKAGE_KEY = "p";
    
    protected boolean hasApp = false;
    
    @Override
    public void accepted()
    {
    }

    @Override
    public void initialize(String id, Properties systemProps, Context context)
    {
    	updateProps(systemProps);
    }

    @Override
    public boolean hasSomethingToShow()
    {
        return this.hasApp;
    }

    @Override
    public void prepare()
    {
    }

    @Override
    public void selected()
    {
    }

    @Override
    public void updateProps(Properties props)
    {
    	String packageName =props.getProperty(APP_PACKAGE_KEY);
    	// A missing package key throws, and initialize() throws with it because it routes here.
    	if(packageName == null)
    	{
    		throw new IllegalArgumentException("need to specify a package name using key: " + APP_PACKAGE_KEY );
    	}
        // Checked only here, so installs or removals after setup go unseen until updateProps runs
        // again.
        this.hasApp = AndroidPackageHelper.isAppInstalled(packageName);
    }
}
