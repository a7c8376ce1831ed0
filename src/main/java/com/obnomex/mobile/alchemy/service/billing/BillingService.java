package com.obnomex.mobile.alchemy.service.billing;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obnomex.mobile.alchemy.service.billing.Consts.PurchaseState;
import com.obnomex.mobile.alchemy.service.billing.Consts.ResponseCode;
import com.obnomex.mobile.stubs.market.MarketStore;

/**
 * Client of the market's in-app billing. Each request is put to the store and the store's
 * answers reach the observer registered in <code>ResponseHandler</code>, on that observer's
 * <code>Handler</code>. The instance is made with <code>new</code> and given a context through
 * setContext; it is never started through an Intent, so stopSelf() does nothing.
 */
public class BillingService extends Service {

    private Context mContext;

    /**
     * A purchase request; its answer names the product asked for.
     */
    public static class RequestPurchase {
        public final String mProductId;

        public RequestPurchase(String productId) {
            mProductId = productId;
        }
    }

    /**
     * A request to send again the state of every item the user owns.
     */
    public static class RestoreTransactions {
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Asks the store whether it supports in-app billing. When it does, the answer arrives through
     * <code>PurchaseObserver.onBillingSupported(boolean)</code>.
     *
     * @return false when no store that bills can be reached, so no answer follows.
     */
    public boolean checkBillingSupported() {
        if (!MarketStore.current.isBillingSupported()) {
            return false;
        }
        ResponseHandler.checkBillingSupportedResponse(true);
        return true;
    }

    /**
     * Asks the store to buy one item. When the store accepts, the observer gets
     * <code>RESULT_OK</code> and then the item's change to <code>PURCHASED</code>.
     *
     * @return false when the store refused the request, so no answer follows.
     */
    public boolean requestPurchase(String productId, String developerPayload) {
        if (!MarketStore.current.requestPurchase(productId)) {
            return false;
        }
        ResponseHandler.responseCodeReceived(new RequestPurchase(productId), ResponseCode.RESULT_OK);
        ResponseHandler.purchaseResponse(mContext, PurchaseState.PURCHASED, productId,
                System.currentTimeMillis(), developerPayload);
        return true;
    }

    /**
     * Asks the store for the items the user owns. When billing is supported the observer gets
     * <code>RESULT_OK</code> and then a change to <code>PURCHASED</code> for each owned item.
     *
     * @return false when the store does not support billing, so no answer follows.
     */
    public boolean restoreTransactions() {
        MarketStore store = MarketStore.current;
        if (!store.isBillingSupported()) {
            return false;
        }
        ResponseHandler.responseCodeReceived(new RestoreTransactions(), ResponseCode.RESULT_OK);
        for (String productId : store.restoreTransactions()) {
            ResponseHandler.purchaseResponse(mContext, PurchaseState.PURCHASED, productId,
                    System.currentTimeMillis(), null);
        }
        return true;
    }

    /**
     * Releases the connection to the store. The stand-in store holds no connection, so there is
     * nothing to release.
     */
    public void unbind() {
    }
}
