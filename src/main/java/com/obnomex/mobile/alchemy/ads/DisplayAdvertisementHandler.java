/*
 * A lazily created singleton that holds no state; getInstance is synchronized, so concurrent first
 * calls still create a single instance.
 */
package com.obnomex.mobile.alchemy.ads;

public class DisplayAdvertisementHandler {

	private static DisplayAdvertisementHandler instance;

	private DisplayAdvertisementHandler() {
		super();
	}

	public static synchronized DisplayAdvertisementHandler getInstance() {

		if (instance == null) {
			instance = new DisplayAdvertisementHandler();
		}

		return instance;
	}
	
	

}
