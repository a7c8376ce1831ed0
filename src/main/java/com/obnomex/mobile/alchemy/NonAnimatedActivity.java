package com.obnomex.mobile.alchemy;

import com.obnomex.mobile.alchemy.analytics.TrackedActivity;

/**
 * A simple class that disables the {@link android.app.Activity} transition animation when
 * hiding the activity.
 */
public class NonAnimatedActivity extends TrackedActivity {

    @Override
	protected void onPause() {
		super.onPause();

		// Zero resource ids turn off the exit transition.
		overridePendingTransition(0, 0);
	}

}
