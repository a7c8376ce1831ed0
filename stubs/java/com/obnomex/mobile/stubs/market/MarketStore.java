package com.obnomex.mobile.stubs.market;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the market's in-app billing service (the store side that
 * com.obnomex.mobile.alchemy.service.billing.BillingService asks). It answers unpaid: billing is
 * not supported, no purchase is accepted and nothing is owned, so no item ever reaches PURCHASED
 * and no state change is sent.
 *
 * Only test code replaces {@link #current} with a subclass that answers paid.
 */
public class MarketStore {

	/**
	 * The store BillingService asks, read on every request.
	 */
	public static MarketStore current = new MarketStore();

	public boolean isBillingSupported() {
		return false;
	}

	/**
	 * @return true when the store accepts the purchase of one item.
	 */
	public boolean requestPurchase(String productId) {
		return false;
	}

	/**
	 * @return the product ids of the items the user owns.
	 */
	public List<String> restoreTransactions() {
		return Collections.emptyList();
	}
}
