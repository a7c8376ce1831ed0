/*
 * Supplies its two-button-with-wait base class, through getAction, with an action that opens the
 * no-ads shopping activity carrying the boolean extra "openGetJar".
 */
package com.obnomex.mobile.alchemy.interstitial;

import android.app.Activity;
import android.content.Intent;

import com.obnomex.mobile.billing.NoAdsShoppingActivity;
import com.obnomex.mobile.commons.interstitial.Interstitial;
import com.obnomex.mobile.commons.interstitial.impl.TwoButtonWithWaitInterstitial;

public class GetJarInterstitial extends TwoButtonWithWaitInterstitial {

	@Override
	protected Interstitial.InterstitialAction getAction()
	{
		return new Interstitial.InterstitialAction() {
			public void perform(Interstitial interstitial, final Activity activity) {
				Intent intent = new Intent(activity, NoAdsShoppingActivity.class);
				// This extra is the only difference from PurchaseAppInterstitial, which sets
				// "callBilling" instead; the interstitial argument is not used.
				intent.putExtra("openGetJar", true);
				activity.startActivity(intent);

			}
		};
	}
}
