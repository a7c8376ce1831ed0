package com.obnomex.mobile.commons.interstitial.limiter.impl;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

/**
 * A limiter that is limiting the max usage count for an app. The count will be increased
 * by one each time the interstitial is selected
 * 
 * The value for the maximum allowed usage count has to be specified using the
 * {@link #MAX_LIFETIME_COUNT_KEY} key
 * 
 * 
 */
public class LifetimeCountLimiter extends AbstractStorageAwareLimiter
{
    /**
     * The key to specify the max lifetime count
     */
    public static final String MAX_LIFETIME_COUNT_KEY = "c";
    
    protected int maxLifetimeCount = 0;
    protected String countKey;
    
    @Override
    public void accepted()
    {
    }
    @Override
    public void initialize(String id, Properties systemProps, Context context)
    {
        super.initialize(id, systemProps, context);
        // Properties are parsed before the id check, so a bad max count fails first.
        updateProps(systemProps);
        
        if(id == null || id.trim().length()<1)
        {
            throw new IllegalArgumentException("id has to be of length greater than 0");
        }
        // The count key is per limiter id; ActionCountLimiter replaces it after this runs.
        this.countKey = id + "_LTCount";
    }

    @Override
    public boolean hasSomethingToShow()
    {
        int count = getInt(countKey);
        // Example: max 3 allows display at stored counts 0, 1 and 2, then blocks for good, since
        // the count is persisted and never reset here.
        boolean result = count < maxLifetimeCount;
        Log.d("i12l","lifetime count limiter: c=" + count + ", max=" + maxLifetimeCount);
        return result;
    }

    @Override
    public void prepare()
    {
    }

    @Override
    public void selected()
    {
        int count = getInt(this.countKey);
        setInt(this.countKey, ++count);
    }
    @Override
    String getStorageName()
    {
        return "i12l.LTCount";
    }
    @Override
    public void updateProps(Properties systemProps)
    {
        // A missing key defaults to "0", which the check rejects, so the key is required; a
        // non-numeric value throws NumberFormatException.
        this.maxLifetimeCount = Integer.parseInt(systemProps.getProperty(MAX_LIFETIME_COUNT_KEY, "0").trim());
        if(this.maxLifetimeCount <=0)
        {
            throw new IllegalArgumentException("max count has to be greater than 0. Was ["
                    + systemProps.getProperty(MAX_LIFETIME_COUNT_KEY) + "]");
        }        
    }



}
