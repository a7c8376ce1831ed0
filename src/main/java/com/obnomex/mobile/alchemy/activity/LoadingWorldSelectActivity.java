package com.obnomex.mobile.alchemy.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Activity that waits for interstitials to load before opening the
 * <i>WorldSelectActivity</i>, as <i>LoadingActivity</i> does for the board.
 */
public class LoadingWorldSelectActivity extends LoadingActivity {

	@Override
	protected Intent createIntent() {
		Intent i = new Intent((Context) this, WorldSelectActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return i;
	}
}
