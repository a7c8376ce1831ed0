/*
 * Shows the terms and conditions screen by inflating its layout, nothing more.
 */
package com.obnomex.mobile.alchemy;

import android.os.Bundle;

public class TermsConditionsActivity extends NonAnimatedActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.termsconditions);
	}

}
