package com.obnomex.mobile.commons.interstitial.limiter.impl;

import android.content.Context;
import android.util.Log;

import com.obnomex.mobile.commons.interstitial.limiter.Limiter;

import java.util.Properties;

/**
 * Implementation of a minimum wait time limiter. This limiter requires the minimum amount of wait time
 * in seconds to be specified for non paid apps using the {@link #MIN_TIME_KEY} variable. Furthermore 
 * a minimum wait time for paid apps might be specified by using the {@link #PAID_MIN_TIME_KEY} variable.
 * 
 * If the latter is not specified the wait time for paid apps will default to use the value specified 
 * for the non paid wait time.
 * 
 * 
 */
public class WaitTimeLimiter implements Limiter
{
    /**
     * Specifies the minimum amount of time to wait between two interstitials for non paid applications.
     * 
     * This value has to be greater than 0
     */
    public static final String MIN_TIME_KEY = "t";
    /** Specifies whether or not to wait for the first interstitial to load */
    public static final String WAIT_FIRST_TIME_KEY = "w";

    /**
     * The key to specify the min wait time if the application is a paid application
     * If this value is not specified or set to 0 then the wait time for paid applications will be
     * the same as for non paid applications
     */
    public static final String PAID_MIN_TIME_KEY = "p_t";

    protected int minWaitTimeSeconds = 0;
    /**
     * Zero means never selected. The first check then measures from the epoch and passes, unless
     * prepare() has set a start time.
     */
    protected long lastTimeSelected = 0L;
    private boolean waitFirstTime = false;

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
    public void updateProps(Properties props)
    {
        this.minWaitTimeSeconds = Integer.parseInt(props.getProperty(MIN_TIME_KEY, "0").trim());
        if (this.minWaitTimeSeconds <= 0)
        {
            throw new IllegalArgumentException("need to specify a wait time in seconds greater than 0. Was ["
                    + props.getProperty(MIN_TIME_KEY) + "]");
        }        
        
        int paidwait = Integer.parseInt(props.getProperty(PAID_MIN_TIME_KEY, "0").trim());
        // The paid wait replaces the base wait only when it is positive and the app is paid.
        if (paidwait > 0)
        {
            boolean isPaid = Boolean.parseBoolean(props.getProperty("i12l.paid", "false"));
            if (isPaid)
            {
                this.minWaitTimeSeconds = paidwait;
            }
        }
        
        // Reloading properties leaves lastTimeSelected unchanged, so a wait in progress continues.
        waitFirstTime = Boolean.parseBoolean(props.getProperty(WAIT_FIRST_TIME_KEY, "false"));
    }

    @Override
    public boolean hasSomethingToShow()
    {
        // Integer division truncates to whole seconds and the test below is strict. With t=30,
        // display is allowed only once 31000 ms have passed.
        long diff = (System.currentTimeMillis() - this.lastTimeSelected) / 1000;

        boolean retval = diff > this.minWaitTimeSeconds;
        Log.d("i12l","time limiter: elapsed=" + diff + ", wait=" + minWaitTimeSeconds);
        return retval;
    }

    @Override
    public void prepare()
    {
        // With w=true, the first prepare() sets the start time, so even the first show waits the
        // minimum time. Later calls change nothing once the start time is nonzero.
        if (waitFirstTime)
        {
            if (this.lastTimeSelected == 0)
            {
                this.lastTimeSelected = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void selected()
    {
        this.lastTimeSelected = System.currentTimeMillis();
    }
}
