/*
 * Shows a tutorial tip screen whose content comes entirely from intent extras: the tip text, an
 * optional second paragraph, up to three image or button views inside a shared images container, a
 * confirm button label and an optional restart button. The extras are read in onResume, so the
 * views are rebuilt from the same launching intent every time the screen comes back to the
 * foreground. Pressing restart or confirm plays the pickup sound when sound effects are on, sets a
 * result for the caller and finishes. Back jumps to the main menu instead and sets no result.
 */
package com.obnomex.mobile.alchemy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.audio.Audio;

public class ProfessorTipActivity extends NonAnimatedActivity implements View.OnClickListener {
	
	public static final String TIP_TEXT = "TIP_TEXT";
	public static final String TIP_EXTRA_TEXT = "TIP_EXTRA_TEXT";
	public static final String TIP_SHOW_DUST_IMAGE = "TIP_SHOW_DUST_IMAGE";
	public static final String TIP_SHOW_DUST_COMPOSITION = "TIP_SHOW_DUST_COMPOSITION";
	public static final String TIP_SHOW_SPELL_BUTTON = "TIP_SHOW_SPELL_BUTTON";
	public static final String TIP_CONFIRM_BUTTON_TEXT = "TIP_CONFIRM_BUTTON_TEXT";
	public static final String TIP_SHOW_RESTART_BUTTON = "TIP_SHOW_RESTART_BUTTON";

    public static final int RESTART_REQUEST_CODE = 333;

	/**
	 * Kept from the extras so that onClick tracks the continue event only when the restart button
	 * was also offered.
	 */
	private boolean showRestartButton;
	private Audio audio;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		audio = new Audio(this);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		setContentView(R.layout.professor_tip);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Intent intent = getIntent();
        
        String tip = intent.getStringExtra(TIP_TEXT);
        // Each string extra is optional. When it is absent, the layout's own text stays, and the
        // extra-text view keeps whatever visibility the layout gives it.
        if (tip != null) {
        	TextView tipTextView = (TextView) findViewById(R.id.tip_text);
        	tipTextView.setText(tip);
        }
        
        String extraTip = intent.getStringExtra(TIP_EXTRA_TEXT);
        if (extraTip != null) {
        	TextView tipExtraTextView = (TextView) findViewById(R.id.tip_extra_text);
        	tipExtraTextView.setText(extraTip);
        	tipExtraTextView.setVisibility(View.VISIBLE);        	
        }
        
        boolean showDustImage = intent.getBooleanExtra(TIP_SHOW_DUST_IMAGE, false);
        // Each of the three image flags makes the tip_images container visible along with its own
        // child, so the container appears as soon as at least one flag is set.
        if (showDustImage) {
        	View tipImagesView = findViewById(R.id.tip_images);
			tipImagesView.setVisibility(View.VISIBLE);
        	
			View tip_dust_image = findViewById(R.id.tip_dust_image);
        	tip_dust_image.setVisibility(View.VISIBLE);
        }

        boolean showDustComposition = intent.getBooleanExtra(TIP_SHOW_DUST_COMPOSITION, false);
        if (showDustComposition) {
        	View tipImagesView = findViewById(R.id.tip_images);
			tipImagesView.setVisibility(View.VISIBLE);
        	
			View dust_composition = findViewById(R.id.tip_dust_composition);
        	dust_composition.setVisibility(View.VISIBLE);
        }
        
        boolean showSpellButton = intent.getBooleanExtra(TIP_SHOW_SPELL_BUTTON, false);
        if (showSpellButton) {
        	View tipImagesView = findViewById(R.id.tip_images);
			tipImagesView.setVisibility(View.VISIBLE);
        	
			View spellButton = findViewById(R.id.tip_spell_button);
        	spellButton.setVisibility(View.VISIBLE);
        }
        
        String confirmButtonText = intent.getStringExtra(TIP_CONFIRM_BUTTON_TEXT);
        // The confirm button gets a click listener only when a label is supplied. Without
        // TIP_CONFIRM_BUTTON_TEXT, pressing it does nothing, and the screen can only be left with
        // back or restart.
        if (confirmButtonText != null) {
        	TextView tipConfirmButtonTextView = (TextView) findViewById(R.id.tip_confirm_text);
        	tipConfirmButtonTextView.setText(confirmButtonText);
        	
        	View tipConfirmButtonView = findViewById(R.id.tip_confirm);
        	tipConfirmButtonView.setOnClickListener(this);
        }
        
        showRestartButton = intent.getBooleanExtra(TIP_SHOW_RESTART_BUTTON, false);
        if (showRestartButton) {
        	View tipRestartButtonView = findViewById(R.id.tip_restart);
        	tipRestartButtonView.setVisibility(View.VISIBLE);
        	tipRestartButtonView.setOnClickListener(this);
        }
	}

	@Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
        
        case R.id.tip_restart:
			tracker.trackEvent(R.string.category_tutorial, R.string.action_wrong_movement_dialog, R.string.label_restart);

			// The preference defaults to true, so the sound plays unless the user has turned sound
			// effects off.
			if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
				audio.play(R.raw.pickupfalling);
        	}

        	// Restart answers RESULT_OK while confirm answers -2, so a caller waiting for a result
        	// can tell the two buttons apart by the code alone.
        	setResult(RESULT_OK);
        	finish();
			break;

        case R.id.tip_confirm:
        	if (showRestartButton) {
        		tracker.trackEvent(R.string.category_tutorial, R.string.action_wrong_movement_dialog, R.string.label_continue);
        	}
        	
        	if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
    			audio.play(R.raw.pickupfalling);
    		}
        	
            setResult(-2);
        	finish();
            break;
        }
    }

	@Override
	public void onBackPressed() {
		// CLEAR_TOP with SINGLE_TOP brings an existing main menu forward and removes the
		// activities above it. Since setResult is never called on this path, a caller waiting for
		// a result receives RESULT_CANCELED.
		Intent mainMenuIntent = new Intent(this, MainMenuActivity.class);
		mainMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(mainMenuIntent);
		finish();
	}
}
