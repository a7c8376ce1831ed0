package com.obnomex.mobile.alchemy.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * User interface helpers that may be called from any thread.
 */
public class UIUtils {

	/**
	 * Shows a toast. It is posted to the main looper, so a worker thread may call this.
	 */
	public static void toast(final Context context, final String text, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}
}
