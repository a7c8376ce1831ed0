package com.obnomex.mobile.alchemy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obnomex.mobile.alchemy.R;

/**
 * Activity that waits for interstitials to load before opening the
 * <i>WorldSelectActivity</i>, as <i>LoadingActivity</i> does for the board.
 */
public class LoadingWorldSelectActivity extends TrackedActivity {

	/**
	 * Milliseconds per wait while polling for the interstitial.
	 */
	protected final long LOADING_TIME = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
	}

	@Override
	protected boolean canTrackPageView() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		final LoadingWorldSelectActivity activity = this;
		// A new waiting thread starts on every resume.
		new Thread() {
			public void run() {
				int retries = 0;
				try {
					synchronized(this) {
						// Wait while an interstitial is running, giving up after 40 retries
						while (true) {
							wait(LOADING_TIME);
							if(!isInterstitialRunning() || retries++ >= 40) {
								break;
							}
						}
					}
				}catch(InterruptedException ex){

				}

				// The world selection opens either way once the wait is over.
				Intent i = new Intent((Context) activity, WorldSelectActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
				finish(); // so the user will come back to the main menu
			}
		}.start();
	}

	// transition effect disabled in order to avoid flicking during the transition
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0,0);
	}

}
