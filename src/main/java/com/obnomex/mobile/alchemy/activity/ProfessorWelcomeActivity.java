/*
 * Shows the professor's welcome screen and, once confirmed, moves on to the how-to-play screen,
 * passing along the help flag it was started with. The flag is read once in onCreate and is false
 * if absent. It is forwarded under both the GAME_MODE key and the literal "help" key. Back returns
 * to the main menu instead.
 */
package com.obnomex.mobile.alchemy.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;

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
    // A missing extra gives false, so mode is never null when onBackPressed unboxes it.
    mode = getIntent().getBooleanExtra("help",false);
    View confirmButton = findViewById(R.id.welcome_confirm);
    confirmButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch(v.getId()) {
      case R.id.welcome_confirm:

        if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
          audio.play(R.raw.pickupfalling);
        }

        this.showHowToPlayActivity();

        break;
    }

  }

  @Override
  public void onBackPressed() {
    // In help mode, gameManager discards its last state before the main menu is opened.
    if (mode) gameManager.discardLastState();
    Intent intent = new Intent(this, MainMenuActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  private void showHowToPlayActivity() {
    Intent intent = new Intent(this, HowToPlayActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    intent.putExtra(GAME_MODE,mode);
    intent.putExtra("help", mode);
    startActivity(intent);
    // Finishing removes the welcome screen from the back stack, so back from the next screen does
    // not return here.
    finish();
  }

}
