/*
 * Reacts to the outcome of an AdMob request by choosing between the AdMob banner and the offline
 * house banner with id offline_ad. On failure it hides the AdMob view and makes the offline banner
 * clickable, opening the shop through BannerClickListener. On success it wires the offline banner
 * the same way but hides it. The remaining callbacks only log.
 */
package com.obnomex.mobile.alchemy.service.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.TrackedActivity;

/**
 * Represents the actions that could occur with an AdMob banner. 
 *   
 */
public class ObnomexAdListener implements AdListener {

    private final String TAG = getClass().getSimpleName(); 
    private View.OnClickListener clickListener;
    private AdView adView;
    private Activity activity;

    public ObnomexAdListener(AdView adView, TrackedActivity activity) {
        this.adView = adView;
        this.activity = activity;
        // One click listener is created per ad listener and reused by both the failure and success
        // callbacks.
        this.clickListener = new BannerClickListener(activity);
    }

    @Override
    public void onDismissScreen(Ad ad) {
        Log.d(TAG, "onDismissScreen");

    }

    @Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
        Log.d(TAG, "onFailedToReceiveAd");
        // The offline banner's visibility is not changed here, so it shows only if the layout left
        // it visible.
        adView.setVisibility(View.GONE);
        View offlineAdView = activity.findViewById(R.id.offline_ad);

        if (offlineAdView != null) {
            offlineAdView.setClickable(true);
            offlineAdView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onLeaveApplication(Ad ad) {
        Log.d(TAG, "onLeaveApplication");

    }

    @Override
    public void onPresentScreen(Ad ad) {
        Log.d(TAG, "onPresentScreen");

    }

    @Override
    public void onReceiveAd(Ad ad) {
        Log.d(TAG, "onReceiveAd");
        View offlineAdView = activity.findViewById(R.id.offline_ad);

        if (offlineAdView != null) {
            offlineAdView.setClickable(true);
            offlineAdView.setOnClickListener(clickListener);
            offlineAdView.setVisibility(View.GONE);
        }

    }

}
