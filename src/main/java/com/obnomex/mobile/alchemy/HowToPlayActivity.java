/*
 * Shows the how-to-play instructions. The confirm button plays the click sound when sound effects
 * are on and closes the screen, returning to whatever opened it. Back instead goes to the main
 * menu, clearing the screens above it, and first discards the saved game state when the screen was
 * opened with the help flag.
 */
package com.obnomex.mobile.alchemy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.obnomex.mobile.alchemy.audio.Audio;
import com.obnomex.mobile.alchemy.util.GameStateService;

public class HowToPlayActivity extends NonAnimatedActivity implements View.OnClickListener {

	public static final String GAME_MODE = "mode";

	private Audio audio;
	/**
	 * Holds the help extra, false when absent; it is set in onCreate before back can be pressed,
	 * so unboxing it in onBackPressed has a value.
	 */
	private Boolean mode;

	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audio = new Audio(this);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.setContentView(R.layout.howtoplay);

		mode = getIntent().getBooleanExtra("help", false);

		View confirmButton = findViewById(R.id.howtoplay_confirm);
		confirmButton.setOnClickListener(this);		
	}

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.howtoplay_confirm:
			if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
				audio.play(R.raw.pickupfalling);
			}
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (mode) {
			GameStateService gameStateService = GameStateService.getInstance(this);
			// Discarding here means the board left to read the help is not restored when a game is
			// started again.
			gameStateService.discardLastState();
		}
		Intent intent = new Intent(this, MainMenuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		this.finish();
	}
}
