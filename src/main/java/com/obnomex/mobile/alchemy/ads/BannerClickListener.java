/*
 * Handles clicks on the offline banner: a click on the view with id offline_ad records a shopping
 * event, labelled with the activity's local class name, through the activity's tracker, then opens
 * NoAdsShoppingActivity without a transition animation. Clicks on any other view are ignored.
 */
package com.obnomex.mobile.alchemy.ads;

import android.content.Intent;
import android.view.View;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.analytics.TrackedActivity;
import com.obnomex.mobile.billing.NoAdsShoppingActivity;

public class BannerClickListener implements View.OnClickListener {

	private TrackedActivity trackedActivity;

	public BannerClickListener(TrackedActivity trackedActivity) {
		this.trackedActivity = trackedActivity;
	}

	@Override
	public void onClick(View v) {

		int category = R.string.category_shopping;
		int action = R.string.action_offline_banner;
		String label = trackedActivity.getLocalClassName();

		switch (v.getId()) {

		case R.id.offline_ad:
			// getTracker returns the field that TrackedActivity.onStart assigns, so this relies on
			// the click arriving after the activity has started.
			this.trackedActivity.getTracker().trackEvent(category, action,
					label);

			Intent webActivityIntent = new Intent(trackedActivity,
					NoAdsShoppingActivity.class);
			webActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			trackedActivity.startActivity(webActivityIntent);

			break;
		}

	}
}
