package com.obnomex.mobile.commons.interstitial.limiter.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnomex.mobile.commons.interstitial.limiter.Limiter;

import java.util.Properties;

/**
 * Base for limiters whose counts outlive the session. The values are kept in the shared
 * preferences named by {@link #getStorageName()}.
 * 
 * 
 */
public abstract class AbstractStorageAwareLimiter implements Limiter
{
    protected SharedPreferences storage;

    /**
     * Opens the storage. Subclasses call this first and then read their properties.
     */
    @Override
    public void initialize(String id, Properties systemProps, Context context)
    {
        storage = context.getSharedPreferences(getStorageName(), Context.MODE_PRIVATE);
    }

    /**
     * The name of the shared preferences that hold the values of this limiter type
     */
    abstract String getStorageName();

    /**
     * Returns the stored value, 0 when none was stored yet.
     */
    protected int getInt(String key)
    {
        return storage.getInt(key, 0);
    }

    /**
     * Stores the value at once, so it is kept even if the app is killed afterwards.
     */
    protected void setInt(String key, int value)
    {
        storage.edit().putInt(key, value).commit();
    }
}
