/*
 * Stand-in for the GetJar SDK class com.getjar.sdk.GetJarManager (no artifact is available).
 *
 * Result shape shared with com.obnomex.mobile.alchemy.integration.getjar.RewardsReceiver: a
 * completed purchase is sent to the receiver as send(0, bundle) where bundle holds "productId"
 * (String, the id given to GetJarPage.setProduct) and "orderId" (long). Result code 0 means the
 * purchase is done; nothing else is ever sent.
 */
package com.getjar.sdk;

import android.content.Context;
import android.os.ResultReceiver;

public class GetJarManager {

	/**
	 * @return a context that holds receiver; never null
	 */
	public static GetJarContext createContext(String applicationKey, Context context, ResultReceiver receiver)
			throws InterruptedException {
		return new GetJarContext(receiver);
	}
}
