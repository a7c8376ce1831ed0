package com.obnomex.mobile.alchemy.service.billing;

/**
 * Values exchanged with the market's in-app billing.
 */
public class Consts {

    /**
     * State of a purchased item as reported by the market.
     */
    public enum PurchaseState {
        PURCHASED, CANCELED, REFUNDED
    }

    /**
     * Answer of the market to a request.
     */
    public enum ResponseCode {
        RESULT_OK, RESULT_USER_CANCELED
    }
}
