package com.obnomex.mobile.alchemy.service.billing;

import android.content.Context;

import com.obnomex.mobile.alchemy.service.billing.BillingService.RequestPurchase;
import com.obnomex.mobile.alchemy.service.billing.BillingService.RestoreTransactions;
import com.obnomex.mobile.alchemy.service.billing.Consts.PurchaseState;
import com.obnomex.mobile.alchemy.service.billing.Consts.ResponseCode;

/**
 * Hands the answers of the market to the registered <code>PurchaseObserver</code>, posting each
 * one on the observer's <code>Handler</code>. One observer is registered at a time: the shop in
 * front registers itself and a later registration replaces an earlier one. Answers that arrive
 * while no observer is registered are dropped.
 */
public class ResponseHandler {

    private static PurchaseObserver sPurchaseObserver;

    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    /**
     * Removes the observer only if it is still the registered one, so a shop that stops after
     * another one has registered leaves that one in place.
     */
    public static synchronized void unregister(PurchaseObserver observer) {
        if (sPurchaseObserver == observer) {
            sPurchaseObserver = null;
        }
    }

    private static synchronized PurchaseObserver getObserver() {
        return sPurchaseObserver;
    }

    static void checkBillingSupportedResponse(final boolean supported) {
        final PurchaseObserver observer = getObserver();
        if (observer != null) {
            observer.mHandler.post(new Runnable() {
                public void run() {
                    observer.onBillingSupported(supported);
                }
            });
        }
    }

    static void responseCodeReceived(final RequestPurchase request,
            final ResponseCode responseCode) {
        final PurchaseObserver observer = getObserver();
        if (observer != null) {
            observer.mHandler.post(new Runnable() {
                public void run() {
                    observer.onRequestPurchaseResponse(request, responseCode);
                }
            });
        }
    }

    static void responseCodeReceived(final RestoreTransactions request,
            final ResponseCode responseCode) {
        final PurchaseObserver observer = getObserver();
        if (observer != null) {
            observer.mHandler.post(new Runnable() {
                public void run() {
                    observer.onRestoreTransactionsResponse(request, responseCode);
                }
            });
        }
    }

    /**
     * Records the state change in the purchase history, then tells the observer. The quantity is
     * always 1: every purchase is for a single item.
     */
    static void purchaseResponse(Context context, final PurchaseState purchaseState,
            final String productId, final long purchaseTime, final String developerPayload) {
        PurchaseDatabase db = new PurchaseDatabase(context);
        db.insertPurchase(productId, purchaseState, purchaseTime, developerPayload);
        db.close();

        final PurchaseObserver observer = getObserver();
        if (observer != null) {
            observer.mHandler.post(new Runnable() {
                public void run() {
                    observer.onPurchaseStateChange(purchaseState, productId, 1, purchaseTime,
                            developerPayload);
                }
            });
        }
    }
}
