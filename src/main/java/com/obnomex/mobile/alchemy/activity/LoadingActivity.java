package com.obnomex.mobile.alchemy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obnomex.mobile.alchemy.R;

/**
 * Activity that waits for interstitials to load before creating a new 
 * <i>GameBoardActivity</i>.
 */
public class LoadingActivity extends TrackedActivity {
	
	public static final String CONTINUE_GAME_EXTRA = "continue";
	/**
	 * Milliseconds per wait while polling for the interstitial.
	 */
	protected final long LOADING_TIME = 500;
	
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
		// A new waiting thread starts on every resume.
		waitThread = new Thread() {
			public void run() {
				int retries = 0;
				try {
					synchronized(this) {
						// Wait while an interstitial is running, giving up after 40 retries
						while (true) {
							wait(LOADING_TIME);
							// There is always at least one 500 ms wait. The loop breaks when
							// retries reaches 40 on a check, so the cap is 41 waits, about 20.5 s.
							if(!isInterstitialRunning() || retries++ >= 40) {
								break;
							}
						}
					}
				}catch(InterruptedException ex){
					
				}
				
				// Reached after the loop ends or the wait is interrupted; the board is launched
				// only while this is still the current waiting thread of a resumed screen.
				if (waitThread != this) {
					return;
				}
				startActivity(createIntent());
				finish(); // so the user will come back to the last activity,
					// either an activity from the map or the main menu screen
			}
		};
		waitThread.start();
	}

	/**
	 * The screen opened once the wait is over: the board, given the incoming extras.
	 */
	protected Intent createIntent() {
		Intent intent = getIntent();
		Intent i = new Intent((Context) this, GameBoardActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
		         Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("worldId", intent.getIntExtra("worldId", 2));
		i.putExtra("gameMode", intent.getIntExtra("gameMode", 0));
		i.putExtra("help", intent.getBooleanExtra("help", Boolean.FALSE));
		// The incoming extras are copied with their defaults, and "createBoard" is always
		// true.
		i.putExtra("createBoard", true);
		i.putExtra("tutorialRound", intent.getIntExtra("tutorialRound", 0));
		return i;
	}

	// transition effect disabled in order to avoid flicking during the transition
    @Override
    protected void onPause() {
        super.onPause();
        Thread t = waitThread;
        waitThread = null;
        if (t != null) {
            t.interrupt();
        }
        overridePendingTransition(0,0);
    }
	
}
