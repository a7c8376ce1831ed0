/*
 * Stand-in for the legacy AdMob SDK class com.google.ads.AdView (no artifact is available). An
 * empty banner that never receives an ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Inflated from layouts. Every load fails at once with NO_FILL.
 */
public class AdView extends RelativeLayout implements Ad {

	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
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

	public void stopLoading() {
	}

	public boolean isRefreshing() {
		return false;
	}

	public void destroy() {
	}
}
