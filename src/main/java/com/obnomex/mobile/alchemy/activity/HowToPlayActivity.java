/*
 * Help screen with one confirm button. Confirming plays the click sound when enabled and closes
 * the screen, returning to whatever opened it. Back always goes to the main menu.
 */
package com.obnomex.mobile.alchemy.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;

public class HowToPlayActivity extends NonAnimatedActivity implements
		View.OnClickListener  {
	public static final String GAME_MODE = "mode";
	
	private Audio audio;
	private SharedPreferences sharedPreferences;
	/**
	 * True when the screen was opened with the help extra; only then does back also discard the
	 * last saved state.
	 */
	private Boolean mode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audio = new Audio(this);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.howtoplay);
		mode = getIntent().getBooleanExtra("help", false);

		// Set actions for the button
		View confirmButton = findViewById(R.id.howtoplay_confirm);
		confirmButton.setOnClickListener(this);
	}

	// Sets the button click actions
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.howtoplay_confirm:
			if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
				audio.play(R.raw.pickupfalling);
			}
			finish();
			break;
		}
	}
	
	// Listener for back button pressed
	public void onBackPressed() {
		// Unboxes mode, which onCreate always sets from the extra with a default of false.
		if (mode) {
			gameManager.discardLastState();
		}
		Intent intent = new Intent(this, MainMenuActivity.class);
		// Brings back an existing main menu and clears the screens above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
		         Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
   	}
}
