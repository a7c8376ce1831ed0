/*
 * Stand-in for the legacy AdMob SDK class com.google.ads.InterstitialAd (no artifact is available).
 * It never receives an ad, so it is never ready and never shows.
 */
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {

	private AdListener adListener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Reports onFailedToReceiveAd(this, NO_FILL) on the calling thread.
	 */
	public void loadAd(AdRequest adRequest) {
		if (adListener != null) {
			adListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}
}
