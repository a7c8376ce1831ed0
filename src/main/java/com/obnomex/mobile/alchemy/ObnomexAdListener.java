/*
 * Reacts to banner ad callbacks by logging each one. When an ad fails to load, it hides the banner
 * and shows a fallback view from the hosting activity in its place. That fallback view is made
 * clickable and given a click listener built from the same activity.
 */
package com.obnomex.mobile.alchemy;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.obnomex.mobile.alchemy.ads.BannerClickListener;
import com.obnomex.mobile.alchemy.analytics.TrackedActivity;

public class ObnomexAdListener implements AdListener {

    private final String TAG = getClass().getSimpleName();
    private AdView adview;
    private View.OnClickListener clickListener;
    private Activity activity;
    
	public ObnomexAdListener(AdView adView, TrackedActivity trackedActivity) {
		this.adview = adView;
		this.activity = trackedActivity;
		this.clickListener = new BannerClickListener(trackedActivity);
	}

	public void onDismissScreen(Ad ad) {
		Log.d(TAG, "onDismissScreen");
	}

	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		Log.d(TAG, "onFailedToReceiveAd");
		// Hides the banner so the fallback view takes its place. The activity's layout must
		// contain offline_ad, or the calls on offlineAd below have no view to act on.
		adview.setVisibility(View.GONE);
        View offlineAd = activity.findViewById(R.id.offline_ad);
        offlineAd.setClickable(true);
        offlineAd.setOnClickListener(clickListener);
        offlineAd.setVisibility(View.VISIBLE);
	}

	public void onLeaveApplication(Ad ad) {
		Log.d(TAG, "onLeaveApplication");
	}

	public void onPresentScreen(Ad ad) {
		Log.d(TAG, "onPresentScreen");
	}

	public void onReceiveAd(Ad ad) {
		Log.d(TAG, "onReceiveAd");
	}

}
