/*
 * An interstitial with two buttons and a wait, whose action opens NoAdsShoppingActivity with the
 * boolean extra "openGetJar" set to true. It differs from PurchaseAppInterstitial only in that
 * extra's key.
 */
package com.obnomex.mobile.alchemy.service.interstitial;

import android.app.Activity;
import android.content.Intent;

import com.obnomex.mobile.alchemy.service.billing.NoAdsShoppingActivity;
import com.obnomex.mobile.commons.interstitial.Interstitial;
import com.obnomex.mobile.commons.interstitial.impl.TwoButtonWithWaitInterstitial;

public class GetJarInterstitial extends TwoButtonWithWaitInterstitial {

	@Override
	protected Interstitial.InterstitialAction getAction() {
		// Each getAction call returns a new stateless action that starts the activity from
		// whichever Activity is passed to perform.
		return new Interstitial.InterstitialAction() {
			@Override
			public void perform(Interstitial i12l, Activity activity) {
				final Intent noAdsShopping = new Intent(activity,
						NoAdsShoppingActivity.class);

				noAdsShopping.putExtra("openGetJar",
						true);
				
				activity.startActivity(noAdsShopping);
			}
		};
	}
}
