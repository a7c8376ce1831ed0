package com.obnomex.mobile.commons.interstitial.limiter.impl;

import android.content.Context;
import android.util.Log;

import com.obnomex.mobile.commons.interstitial.limiter.Limiter;

import java.util.Properties;

/**
 * this limiter limits the count that the interstitials will be shown within a session
 * 
 * The maximum amount that the interstitial will be shown within a sessiong has to
 * be specified via the key {@link #MAX_TIMES_PER_SESSION_KEY}
 * 
 * 
 */
public class SessionCountLimiter implements Limiter
{
    /** the application specific key to specify the max count */
    public static String MAX_TIMES_PER_SESSION_KEY = "max";
    /**
     * the application specific key to specify the max count if the application is a paid app.
     * 
     * If this value is not speficied, it is treated like a non paid application
     */
    public static String PAID_MAX_TIMES_PER_SESSION_KEY = "p_max";

    protected int maxCount = 0;
    /**
     * Kept per instance and not persisted; the count restarts only when a new limiter is created.
     */
    protected int count = 0;

    @Override
    public void accepted()
    {
    }

    @Override
    public void initialize(String id, Properties systemProps, Context context)
    {
    	this.updateProps(systemProps);
    }
    
    @Override
    public void updateProps(Properties props)
    {
        this.maxCount = Integer.parseInt(props.getProperty(MAX_TIMES_PER_SESSION_KEY, "0").trim());

        if (this.maxCount <= 0)
        {
            throw new IllegalArgumentException("need to specify a max count per session greater than 0. Was ["
                    + props.getProperty(MAX_TIMES_PER_SESSION_KEY) + "]");
        }        
        
        int paidMaxCount = Integer.parseInt(props.getProperty(PAID_MAX_TIMES_PER_SESSION_KEY, "0").trim());
        // The base max is validated first, so a paid max alone, without a valid base max, still
        // throws.
        if (paidMaxCount > 0)
        {
            boolean isPaid = Boolean.parseBoolean(props.getProperty("i12l.paid", "false"));
            if (isPaid)
            {
                this.maxCount = paidMaxCount;
            }
        }
    }

    @Override
    public boolean hasSomethingToShow()
    {
        // Example: max 2 allows two selections, then blocks for the rest of this instance;
        // updateProps does not reset the count.
        boolean result = this.count < this.maxCount;
        Log.d("i12l","session count limiter: c=" + count + ", max=" + maxCount);
        return result;
    }

    @Override
    public void prepare()
    {

    }

    @Override
    public void selected()
    {
        this.count++;
    }
}
