/*
 * Lazily created singleton with no state or behaviour of its own; getInstance is synchronized so
 * concurrent first calls still yield a single instance.
 */
package com.obnomex.mobile.alchemy.service.ads;

public class DisplayAdvertisementHandler {

    private static DisplayAdvertisementHandler instance;

    private DisplayAdvertisementHandler() {
        // Do not create object
    }

    public synchronized static DisplayAdvertisementHandler getInstance() {
        if (instance == null) {
            instance = new DisplayAdvertisementHandler();
        }

        return instance;
    }

}
