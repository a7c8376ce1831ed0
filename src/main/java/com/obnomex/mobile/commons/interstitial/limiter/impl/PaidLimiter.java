package com.obnomex.mobile.commons.interstitial.limiter.impl;

import android.content.Context;
import android.util.Log;

import com.obnomex.mobile.commons.interstitial.limiter.Limiter;

import java.util.Properties;

/**
 * A limiter that is limiting the interstitial to be only displayed for free
 * or only to be displayed for paid
 * 
 * The information wether or not it is paid has to be specified by setting the
 * "i12l.paid" property to true
 * 
 * The option wether or not the interstitial should be shown only on paid or on free
 * can be specified by setting the {@link #SHOW_ON_PAID_KEY} to true 
 * 
 * 
 */
public class PaidLimiter implements Limiter
{
    /**
     * The value of this key decides wether the interstitial is shown only on paid apps
     */
    public static final String SHOW_ON_PAID_KEY = "sp";
    
    protected boolean isPaid = false;
    protected boolean showOnlyPaid = false;
    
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
        // Shown when the paid flag matches the setting: paid apps need sp=true, free apps need sp
        // false or absent.
        boolean result = (isPaid && showOnlyPaid) || (!isPaid && !showOnlyPaid);
        Log.d("i12l","ispaid limiter: " + result);
        return result;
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
    	// Missing values or anything other than "true" parse as false, so this limiter never
    	// throws.
    	this.isPaid = Boolean.parseBoolean(props.getProperty("i12l.paid","false"));
    	this.showOnlyPaid = Boolean.parseBoolean(props.getProperty(SHOW_ON_PAID_KEY,"false"));
    }

}
