package com.obnomex.mobile.alchemy.integration.getjar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.obnomex.mobile.alchemy.service.billing.AbstractShoppingActivity;

/**
 * Receives the results of the GetJar reward page. A completed purchase (result code 0, with the
 * "productId" and "orderId" of the order) is reported to the shop that was opened last. Results
 * are received on the main thread, since the shop starts and finishes activities.
 */
public class RewardsReceiver extends ResultReceiver {

	private static final int RESULT_PURCHASE_DONE = 0;
	private static final String PRODUCT_ID_KEY = "productId"; //NON-NLS
	private static final String ORDER_ID_KEY = "orderId"; //NON-NLS

	private static AbstractShoppingActivity sourceActivity;

	public RewardsReceiver() {
		super(new Handler(Looper.getMainLooper()));
	}

	/**
	 * Every shop sets itself here in onCreate, before it asks for the reward page.
	 */
	public static void setSourceActivity(AbstractShoppingActivity activity) {
		sourceActivity = activity;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (resultCode == RESULT_PURCHASE_DONE) {
			sourceActivity.successfullPurchase(resultData.getString(PRODUCT_ID_KEY),
					resultData.getLong(ORDER_ID_KEY));
		}
	}
}
