/*
 * Stand-in for the GetJar SDK class com.getjar.sdk.GetJarPage (no artifact is available). There is
 * no GetJar store: showPage completes no purchase. Only tests may complete one, by installing a
 * Store.
 */
package com.getjar.sdk;

import android.os.Bundle;

/**
 * The reward page for one product. A completed purchase is sent to the context's receiver in the
 * shape described in GetJarManager.
 */
public class GetJarPage {

	public static final int RESULT_PURCHASED = 0;
	public static final String PRODUCT_ID = "productId";
	public static final String ORDER_ID = "orderId";

	/**
	 * Decides purchases. Null (the default) means nothing is ever bought. Only tests install one.
	 */
	public static Store store;

	/**
	 * What a test puts in place of the GetJar store.
	 */
	public interface Store {
		/**
		 * @return the order id of the completed purchase, or null if nothing was bought
		 */
		Long purchase(String productId, String name, String description, int price);
	}

	private final GetJarContext context;
	private String productId;
	private String productName;
	private String productDescription;
	private int amount;

	public GetJarPage(GetJarContext context) {
		this.context = context;
	}

	public void setProduct(String productId, String productName, String productDescription, int amount) {
		this.productId = productId;
		this.productName = productName;
		this.productDescription = productDescription;
		this.amount = amount;
	}

	/**
	 * Asks the store, if any, on the calling thread, and sends a completed purchase to the
	 * receiver.
	 */
	public void showPage() {
		Store current = store;
		Long orderId = current == null ? null : current.purchase(productId, productName, productDescription, amount);
		if (orderId != null) {
			Bundle result = new Bundle();
			result.putString(PRODUCT_ID, productId);
			result.putLong(ORDER_ID, orderId);
			context.getReceiver().send(RESULT_PURCHASED, result);
		}
	}
}
