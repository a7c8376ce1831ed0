/*
 * Stand-in for the PlayHaven SDK class
 * com.playhaven.src.publishersdk.content.PHPublisherContentRequest (no artifact is available).
 * There is no content to get: every request fails at once.
 */
package com.playhaven.src.publishersdk.content;

import android.app.Activity;

import com.playhaven.src.common.PHAPIRequest;

import org.json.JSONObject;

public class PHPublisherContentRequest {

	public enum PHDismissType {
		ContentUnitTriggered, CloseButtonTriggered, ApplicationTriggered, NoContentTriggered
	}

	public interface ContentDelegate {
		void willGetContent(PHPublisherContentRequest request);

		void willDisplayContent(PHPublisherContentRequest request, PHContent content);

		void didDisplayContent(PHPublisherContentRequest request, PHContent content);

		void didDismissContent(PHPublisherContentRequest request, PHDismissType type);

		void requestSucceeded(PHAPIRequest request, JSONObject responseData);

		void requestFailed(PHAPIRequest request, Exception e);
	}

	public interface FailureDelegate {
		void didFail(PHPublisherContentRequest request, String error);

		void contentDidFail(PHPublisherContentRequest request, Exception e);
	}

	private FailureDelegate failureDelegate;

	public PHPublisherContentRequest(Activity activity, String placement) {
	}

	public void setOnContentListener(ContentDelegate contentDelegate) {
	}

	public void setOnFailureListener(FailureDelegate failureDelegate) {
		this.failureDelegate = failureDelegate;
	}

	public void setOverlayImmediately(boolean overlayImmediately) {
	}

	/**
	 * Reports didFail on the calling thread; content is never displayed.
	 */
	public void send() {
		if (failureDelegate != null) {
			failureDelegate.didFail(this, "no content");
		}
	}
}
