package com.obnomex.mobile.commons.interstitial.limiter.impl;

import android.content.Context;
import android.util.Log;

import com.obnomex.mobile.commons.interstitial.limiter.Limiter;

import java.util.Properties;

/**
 * Randomization, uses Math.random to get a random number
 * 
 * @see Math
 */
public class RandomLimiter implements Limiter
{

    /**
     * The application specific key that defines the probability that the
     * interstitial will be shown. Has to be greater than 0
     */
    public static final String PROBABILITY_KEY = "p";
    /**
     * The application specific key that defines the probability that the
     * interstitial will be shown for paid applications. 
     * 
     * If this is not specified or it is set to 0 then the same value for 
     * paid applications will be used as for non paid applications
     */
    public static final String PAID_PROBABILITY_KEY = "p_p";
    protected double probability;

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
        // A missing key defaults to 0.0, which the check rejects, so the key is required.
        probability = Double.parseDouble(props.getProperty(PROBABILITY_KEY, "0.0").trim());
        // Values up to and including 0.0001 are rejected, not only zero.
        if (probability <= .0001)
        {
            throw new IllegalArgumentException("Need to specify a probability greater than 0. Was [" + props.getProperty(PROBABILITY_KEY) + "]");
        }

        double paidPropability = Double.parseDouble(props.getProperty(PAID_PROBABILITY_KEY, "0.0").trim());
        // The paid probability applies only when it is positive and the app is paid; it is not
        // checked against the 0.0001 floor.
        if (paidPropability > .0)
        {
            boolean isPaid = Boolean.parseBoolean(props.getProperty("i12l.paid", "false"));
            if (isPaid)
            {
                this.probability = paidPropability;
            }
        }
    }

    @Override
    public boolean hasSomethingToShow()
    {
        double val = Math.random();
        // Math.random() is in [0,1), so p=0.25 passes about one call in four and p>=1 always
        // passes.
        boolean result = (val < probability);
        Log.d("i12l","rand limiter val=" + val + ", p=" + probability);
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
}
