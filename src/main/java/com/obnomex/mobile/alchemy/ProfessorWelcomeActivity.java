/*
 * Shows the professor's welcome screen and, when its confirm button is pressed, forwards to the
 * how-to-play screen with the boolean help flag it was started with. That flag is read once in
 * onCreate and also decides whether backing out to the main menu discards the last saved game
 * state.
 */
package com.obnomex.mobile.alchemy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.obnomex.mobile.alchemy.audio.Audio;
import com.obnomex.mobile.alchemy.util.GameStateService;

public class ProfessorWelcomeActivity extends NonAnimatedActivity implements View.OnClickListener {
	public static final String GAME_MODE = "mode";

	private Audio audio;
    private Boolean mode;
    private SharedPreferences sharedPreferences;
 
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	audio = new Audio(this);
    	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		setContentView(R.layout.professor_welcome);

		Intent intent = getIntent();
        // A missing extra reads as false, so mode is set to a non-null value before any click or
        // back press can unbox it.
        mode = intent.getBooleanExtra("help", false);
        
		View confirmButton = findViewById(R.id.welcome_confirm);
		confirmButton.setOnClickListener(this);
	}

	@Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
        case R.id.welcome_confirm:
        	if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
    			audio.play(R.raw.pickupfalling);
    		}
        	
        	showHowToPlayActivity();
            break;
        }
    }

	@Override
	public void onBackPressed() {
		if(mode) {
	    	GameStateService gameStateService = GameStateService.getInstance(this);
	    	gameStateService.discardLastState();
		}
		
        Intent mainMenuIntent = new Intent(this, MainMenuActivity.class);
        mainMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(mainMenuIntent);
        finish();
	}
	
	private void showHowToPlayActivity() {
		Intent intent = new Intent(this, HowToPlayActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// The same flag is sent under both the GAME_MODE key and the help key. Finishing here
		// removes the welcome screen, so back from how-to-play does not return to it.
		intent.putExtra(GAME_MODE, mode);
		intent.putExtra("help", mode);
		startActivity(intent);
		finish();
	}

}
