/*
 * Shows a loading screen, then opens the game board. Each resume starts a waiting thread that
 * waits 500 ms at a time, at most 41 times, until no interstitial is running. It then forwards
 * worldId, gameMode, help and tutorialRound from its own intent (defaults 2, 0, false and 0) with
 * createBoard set to true, and finishes itself. onPause clears and interrupts that thread, so only
 * the thread of the current resume can launch the board.
 */
package com.obnomex.mobile.alchemy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obnomex.mobile.alchemy.analytics.TrackedActivity;

public class LoadingActivity extends TrackedActivity {

	public static final String CONTINUE_GAME_EXTRA = "continue";
	
	protected final long LOADING_TIME = 500;
	
	/**
	 * Volatile so the null written by onPause on the UI thread is seen by the waiting thread's
	 * check.
	 */
	private volatile Thread waitThread;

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
		
		final Activity activity = this;

		waitThread = new Thread() {

			@Override
			public void run() {
				
				try {
					// wait while an interstitial is showing, up to a limited number of retries
					synchronized (this) {
						// i runs from 0 to 40, so the wait lasts at least 500 ms and at most about
						// 41 × 500 ms = 20.5 s before the board is opened anyway.
						for(int i = 0; i <= 40; i++){
							// wait uses the thread object's own monitor, held by the synchronized
							// block; an interrupt from onPause ends it with an exception that is
							// swallowed, leaving the check below to stop the launch.
							wait(LOADING_TIME);
							if(!isInterstitialRunning()){
								break;
							}
						}
					}
				} catch (InterruptedException ie) {
				}
				
				// The board is launched only while this is still the waiting thread of a resumed
				// screen.
				if (waitThread != this) {
					return;
				}
				Intent intent = LoadingActivity.this.getIntent();
				
				Intent i = new Intent(activity, GameBoardActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.putExtra("worldId", intent.getIntExtra("worldId", 2));
				i.putExtra("gameMode", intent.getIntExtra("gameMode", 0));
				i.putExtra("help", intent.getBooleanExtra("help", Boolean.FALSE));
				i.putExtra("createBoard", true);
				i.putExtra("tutorialRound", intent.getIntExtra("tutorialRound", 0));
				startActivity(i);
				LoadingActivity.this.finish();
			}

		};
		waitThread.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Thread t = waitThread;
		waitThread = null;
		if (t != null) {
			t.interrupt();
		}
		
		// Zero enter and exit animations make the switch between screens happen without a
		// transition.
		overridePendingTransition(0, 0);
	}

}
