package com.obnomex.mobile.alchemy;

import android.os.Bundle;

import com.obnomex.mobile.alchemy.analytics.TrackedActivity;

/**
 * Tracked activity that rolls up when opened and rolls down when finishing.
 */
public class SlidingActivity extends TrackedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Replaces the default enter transition with the roll-up animation.
		overridePendingTransition(R.anim.roll_up, R.anim.hold);
	}
	
	@Override
	protected void onPause() {
		// Only a finishing activity rolls down. Being covered by another activity keeps the
		// default transition.
		if (isFinishing()){
            overridePendingTransition(R.anim.hold, R.anim.roll_down);
        }
		super.onPause();
	}

}
