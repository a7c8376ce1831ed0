/*
 * Contract for a placement that decides through its limiters whether anything may be shown, picks
 * an interstitial from its config container, and reports an id.
 */
package com.obnomex.mobile.commons.interstitial.placement;

import com.obnomex.mobile.commons.interstitial.Interstitial;
import com.obnomex.mobile.commons.interstitial.InterstitialConfigContainer;
import com.obnomex.mobile.commons.interstitial.limiter.Limiter;

import java.util.List;

public interface Placement {
    boolean hasSomethingToShow();
    Interstitial choose();
    void setInterstitialContainer(InterstitialConfigContainer configs);
    void setLimiters(List<Limiter> limiters);	
    String getId();
}
