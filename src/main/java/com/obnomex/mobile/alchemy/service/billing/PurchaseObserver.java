package com.obnomex.mobile.alchemy.service.billing;

import android.app.Activity;
import android.os.Handler;

import com.obnomex.mobile.alchemy.service.billing.BillingService.RequestPurchase;
import com.obnomex.mobile.alchemy.service.billing.BillingService.RestoreTransactions;
import com.obnomex.mobile.alchemy.service.billing.Consts.PurchaseState;
import com.obnomex.mobile.alchemy.service.billing.Consts.ResponseCode;

/**
 * Receives the answers of the market. Registered through <code>ResponseHandler</code>, every
 * method runs on the <code>Handler</code> given here, so a handler made on the main thread lets
 * the methods change views.
 */
public abstract class PurchaseObserver {

    final Handler mHandler;

    /**
     * @param activity The shop the answers are for.
     * @param handler The handler the answers are posted to.
     */
    public PurchaseObserver(Activity activity, Handler handler) {
        mHandler = handler;
    }

    /**
     * Answer to <code>BillingService.checkBillingSupported()</code>.
     */
    public abstract void onBillingSupported(boolean supported);

    /**
     * Sent when an item changes state, e.g. after an accepted purchase or a restore.
     */
    public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload);

    /**
     * Answer to <code>BillingService.requestPurchase(String, String)</code>.
     */
    public abstract void onRequestPurchaseResponse(RequestPurchase request,
            ResponseCode responseCode);

    /**
     * Answer to <code>BillingService.restoreTransactions()</code>.
     */
    public abstract void onRestoreTransactionsResponse(RestoreTransactions request,
            ResponseCode responseCode);
}
