/*
 * Shows a confirmation screen after a purchase and sends the user back to the main menu. Leaving
 * happens either through the OK button, which logs an analytics event first, or through the back
 * key.
 */
package com.obnomex.mobile.billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.openfeint.api.R;
import com.obnomex.mobile.alchemy.MainMenuActivity;
import com.obnomex.mobile.alchemy.NonAnimatedActivity;

/**
 * Activity displayed after a successful purchase in the market
 * 
 */
public class ShoppingSuccessActivity extends NonAnimatedActivity implements
		View.OnClickListener {

	private static final String TAG = "ShoppingSuccessActivity";

	private Button mOKButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shopping_success);

		mOKButton = (Button) findViewById(R.id.buy_success_ok);
		mOKButton.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(TAG, "finishing shopping, back to main menu.");

			openMainMenu();
		}

		// Returns true for every key, not only back, so no key event reaches the default handling.
		// Back therefore never simply finishes this screen; it opens the menu instead.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == mOKButton) {
			tracker.trackEvent(R.string.category_shopping,
					R.string.action_shopping_success, R.string.label_ok);

			openMainMenu();
		}
	}

	private void openMainMenu() {
		Intent mainMenuIntent = new Intent(this, MainMenuActivity.class);
		// CLEAR_TOP together with SINGLE_TOP reuses an existing main menu instance. It removes the
		// activities stacked above that menu, this screen included, rather than starting a second
		// menu.
		mainMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(mainMenuIntent);
	}
}
