/*
 * Turns a tap on the offline banner into a visit to the ad-removal shop. It records an analytics
 * event labelled with the host activity's class name, then starts NoAdsShoppingActivity with no
 * transition animation. Taps on views with any other id are ignored, so attaching the listener
 * elsewhere has no effect.
 */
package com.obnomex.mobile.alchemy.service.ads;

import android.content.Intent;
import android.view.View;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.TrackedActivity;
import com.obnomex.mobile.alchemy.service.billing.NoAdsShoppingActivity;

public class BannerClickListener implements View.OnClickListener {

    private TrackedActivity trackedActivity;

    public BannerClickListener(TrackedActivity activity) {
        this.trackedActivity = activity;
    }

    @Override
    public void onClick(View view) {
        int category = R.string.category_shopping;
        int action = R.string.action_offline_banner;
        String label = trackedActivity.getLocalClassName();

        switch (view.getId()) {
            
        case R.id.offline_ad:
            trackedActivity.getTracker().trackEvent(category, action, label);

            Intent intent = new Intent(trackedActivity, NoAdsShoppingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            trackedActivity.startActivity(intent);
            break;

        default:
            break;
        }

    }
}
