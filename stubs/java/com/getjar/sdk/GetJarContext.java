/*
 * Stand-in for the GetJar SDK class com.getjar.sdk.GetJarContext (no artifact is available). It
 * holds the receiver of purchase results.
 */
package com.getjar.sdk;

import android.os.ResultReceiver;

public class GetJarContext {

	private final ResultReceiver receiver;

	GetJarContext(ResultReceiver receiver) {
		this.receiver = receiver;
	}

	ResultReceiver getReceiver() {
		return receiver;
	}
}
