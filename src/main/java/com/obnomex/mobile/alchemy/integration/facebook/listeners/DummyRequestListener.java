package com.obnomex.mobile.alchemy.integration.facebook.listeners;

/**
 * For requests whose answer is not needed: a completed request is ignored, failures are logged by
 * BaseRequestListener.
 */
public class DummyRequestListener extends BaseRequestListener {

	@Override
	public void onComplete(String response, Object state) {
	}

}
