package com.obnomex.mobile.commons.interstitial.limiter.impl;

import android.content.Context;
import android.util.Log;

import com.obnomex.mobile.commons.interstitial.limiter.Limiter;

import java.util.Properties;

/**
 * This limiter will only allow to display the interstitial on X prepare calls
 * 
 * 
 */
public class WaitCountLimiter implements Limiter
{
    /** The key to specify the min wait count before the first interstitial will be loaded after the app starts */
    public static final String COUNT_START_KEY = "s";
    /** The key to specify the max wait count */
    public static final String MIN_COUNT_KEY = "c";
    /** The key that will be used if the application is a paid application */
    public static final String PAID_MIN_COUNT_KEY = "p_c";
    protected int currentCount = 0;
    protected int maxCount = 0;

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
        // Shows once enough prepare() calls have built up; selected() sets the count to zero, so
        // the full wait starts again.
        boolean result = (this.currentCount >= this.maxCount);
        Log.d("i12l","wait count limiter: c=" + currentCount + ", max=" + maxCount);
        return result;
    }

    @Override
    public void prepare()
    {
    	currentCount++;
    }

    @Override
    public void selected()
    {
        this.currentCount = 0;
    }
    
    @Override
    public void updateProps(Properties props)
    {
    	// this is the count for non paid
    	this.maxCount = Integer.parseInt(props.getProperty(MIN_COUNT_KEY, "0").trim());
    	if(this.maxCount <=0)
    	{
    		throw new IllegalArgumentException("min count has to be greater than 0. Was ["+props.getProperty(MIN_COUNT_KEY)+"]");
    	}
    	int paidMax = Integer.parseInt(props.getProperty(PAID_MIN_COUNT_KEY,"0").trim());
    	if(paidMax>0)
    	{
    		boolean paid = Boolean.parseBoolean(props.getProperty("i12l.paid", "false"));
    		if(paid)
    		{
    			this.maxCount = paidMax;
    		}
    	}
    	// Both values are doubled, so each configured unit equals two prepare() calls. Example:
    	// c=3, s=1 gives max 6 and start 2, so four prepare() calls are needed before the first
    	// show.
    	this.maxCount *=2;
        // Reloading properties overwrites the current progress with this start value.
        currentCount = Integer.parseInt(props.getProperty(COUNT_START_KEY, "0").trim());
        currentCount *= 2;
    }
}
