/*
 * Counts accepted interstitials rather than selected ones, reusing the lifetime count limit under
 * its own storage key.
 */
package com.obnomex.mobile.commons.interstitial.limiter.impl;

import android.content.Context;

import java.util.Properties;

/**
 * Implementation of lifetime count limiter for action interstitials
 *
 */
public class ActionCountLimiter extends LifetimeCountLimiter
{
    @Override
    public void initialize(String id, Properties systemProps, Context context)
    {
        super.initialize(id, systemProps, context);
        // Replaces the key the parent just set, so this count stays apart from the plain lifetime
        // count for the same id.
        countKey = id + "_ActionCount";
    }

    @Override
    public boolean hasSomethingToShow()
    {
        return super.hasSomethingToShow();
    }

    @Override
    public void selected()
    {
    }

    @Override
    public void updateProps(Properties props)
    {
        super.updateProps(props);
    }

    @Override
    public void accepted()
    {
        // Runs the parent's stored-count increment, which selected() here skips.
        super.selected();
    }



}
