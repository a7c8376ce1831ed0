/*
 * Counts frames and summed delta seconds. Once a second has built up, it logs frames per second
 * and restarts both counts.
 */
package com.obnomex.mobile.alchemy.util;

import android.util.Log;

public class FPSLogger {
	private static final String TAG = "FPSLogger";
	private float accumulatedTime = 0;
	private int numFrames = 0;
	
	public void update(float delta) {
		numFrames++;
		accumulatedTime += delta;
		if (accumulatedTime >= 1) {
			Log.d(TAG, "FPS: " + (numFrames / accumulatedTime));
			accumulatedTime = 0;
			numFrames = 0;
		}
	}
}
