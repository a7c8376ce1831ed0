package com.obnomex.mobile.commons.interstitial.limiter;

import android.content.Context;

import java.util.Properties;

/**
 * Base interface for Interstital limiters
 * 
 * 
 */
public interface Limiter
{
    /**
     * The name of the default placement
     */
    public static final String PLACEMENT_DEFAULT = "i12l.dflt";

    /**
     * Initializes the limiter. 
     * 
     * @param id The ID of this limiter
     * @param systemProps Limiter specific system properties
     * @param context The application context
     */
    public void initialize(String id, Properties systemProps, Context context);
    
    /**
     * Returns true when this limiter allows the interstitial to be shown. In the random limiter,
     * every call draws a new value.
     */
    public boolean hasSomethingToShow();
    
    /**
     * Call this function if the interstitial was accepted
     * 
     * No Implementation needed for most limiter implementations
     */
    public void accepted();
    
    /**
     * Call this function to prepare the limiter
     * 
     * No Implementation needed for most limiter implementations
     */
    public void prepare();
    
    /**
     * Call this function if the limiter was selected by the user
     */
    public void selected();
    
    /**
     * Re-reads limiter settings; the implementations shown throw IllegalArgumentException when a
     * required value is missing or out of range.
     */
    public void updateProps(Properties props);
}
