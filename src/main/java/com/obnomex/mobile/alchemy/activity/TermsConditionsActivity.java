/*
 * Shows the static terms and conditions layout and adds nothing beyond setting that content view.
 */
package com.obnomex.mobile.alchemy.activity;

import android.os.Bundle;

import com.obnomex.mobile.alchemy.R;

public class TermsConditionsActivity extends NonAnimatedActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.termsconditions);
	}
}
