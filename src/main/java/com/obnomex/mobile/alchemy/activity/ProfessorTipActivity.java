/*
 * Shows a tutorial tip whose content comes entirely from intent extras: the tip text, optional
 * extra text, which of three images to reveal, the confirm label and whether a restart button
 * appears. The layout is inflated once in onCreate, and the extras are applied in onResume.
 * Restart returns RESULT_OK and confirm returns -2 to the caller. Both play a sound when sound
 * effects are on. Back goes to the main menu instead.
 */
package com.obnomex.mobile.alchemy.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;

public class ProfessorTipActivity extends NonAnimatedActivity implements View.OnClickListener {

  /**
   * These are the extra keys a caller puts on the launching intent. String extras are applied only
   * when present, and boolean extras default to false.
   */
  public static final String TIP_TEXT = "TIP_TEXT";
  public static final String TIP_EXTRA_TEXT = "TIP_EXTRA_TEXT";
  public static final String TIP_SHOW_DUST_IMAGE = "TIP_SHOW_DUST_IMAGE";
  public static final String TIP_SHOW_DUST_COMPOSITION = "TIP_SHOW_DUST_COMPOSITION";
  public static final String TIP_SHOW_SPELL_BUTTON = "TIP_SHOW_SPELL_BUTTON";
  public static final String TIP_SHOW_RESTART_BUTTON = "TIP_SHOW_RESTART_BUTTON";
  public static final String TIP_CONFIRM_BUTTON_TEXT = "TIP_CONFIRM_BUTTON_TEXT";
  public static final int RESTART_REQUEST_CODE = 333;
  /**
   * Remembered from the intent so onClick can tell whether confirm answers a wrong-move dialog
   * that should be tracked.
   */
  private boolean showRestartButton;

  private Audio audio;
  private SharedPreferences sharedPreferences;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    audio = new Audio(this);
    // The sound setting is read from the shared preferences the application provides as a
    // component.
    sharedPreferences = AlchemyApplication.getInstance().getComponent(SharedPreferences.class);
    setContentView(R.layout.professor_tip);

  }

  @Override
  protected void onResume() {

    super.onResume();

    // The same extras are reapplied on every resume. Views are only ever made visible here, never
    // hidden again.
    Intent intent = getIntent();
    String tipText = intent.getStringExtra(TIP_TEXT);

    if (tipText != null) {
      TextView tipTextView = (TextView) findViewById(R.id.tip_text);
      tipTextView.setText(tipText);
    }

    String tipExtraText = intent.getStringExtra(TIP_EXTRA_TEXT);

    if (tipExtraText != null) {
      TextView tipExtraTextView = (TextView) findViewById(R.id.tip_extra_text);
      tipExtraTextView.setText(tipExtraText);
      tipExtraTextView.setVisibility(View.VISIBLE);
    }

    boolean tipShowDustImage = intent.getBooleanExtra(TIP_SHOW_DUST_IMAGE, false);

    // Any of the three image flags also reveals the shared image container. Example: the dust
    // image and spell button flags show the container with those two children, while the
    // composition keeps the visibility set in the layout.
    if (tipShowDustImage) {
      View tipImagesView = findViewById(R.id.tip_images);
      tipImagesView.setVisibility(View.VISIBLE);

      View tipDustImageView = findViewById(R.id.tip_dust_image);
      tipDustImageView.setVisibility(View.VISIBLE);
    }

    boolean tipShowDustComposition = intent.getBooleanExtra(TIP_SHOW_DUST_COMPOSITION, false);

    if (tipShowDustComposition) {
      View tipImagesView = findViewById(R.id.tip_images);
      tipImagesView.setVisibility(View.VISIBLE);

      View tipDustCompositionView = findViewById(R.id.tip_dust_composition);
      tipDustCompositionView.setVisibility(View.VISIBLE);
    }

    boolean tipShowSpellButton = intent.getBooleanExtra(TIP_SHOW_SPELL_BUTTON, false);

    if (tipShowSpellButton) {
      View tipImagesView = findViewById(R.id.tip_images);
      tipImagesView.setVisibility(View.VISIBLE);

      View tipSpellButtonView = findViewById(R.id.tip_spell_button);
      tipSpellButtonView.setVisibility(View.VISIBLE);
    }
    String confirmButtonText = intent.getStringExtra(TIP_CONFIRM_BUTTON_TEXT);

    // Confirm gets a click listener only when a label is passed; without one, taps on it are not
    // handled here.
    if (confirmButtonText != null) {
      TextView tipConfirmButtonTextView = (TextView) findViewById(R.id.tip_confirm_text);
      tipConfirmButtonTextView.setText(confirmButtonText);

      View tipConfirmButtonView = findViewById(R.id.tip_confirm);
      tipConfirmButtonView.setOnClickListener(this);
    }

    showRestartButton = intent.getBooleanExtra(TIP_SHOW_RESTART_BUTTON, false);

    // The restart button is shown and wired only when the caller requests it.
    if (showRestartButton) {
      View tipRestartButtonView = findViewById(R.id.tip_restart);
      tipRestartButtonView.setVisibility(View.VISIBLE);
      tipRestartButtonView.setOnClickListener(this);
    }
  }

  @Override
  public void onClick(View view) {
    // Only the confirm and restart views are given this listener, so only they reach here.
    switch (view.getId()) {
      case R.id.tip_restart:
        tracker.trackEvent(R.string.category_tutorial, R.string.action_wrong_movement_dialog,
            R.string.label_restart);

        if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
          audio.play(R.raw.pickupfalling);
        }

        // RESULT_OK asks the caller to restart. The confirm branch returns -2 instead, a custom
        // code distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
        setResult(RESULT_OK);
        finish();
        break;
      case R.id.tip_confirm:

        // A confirm is tracked as a "continue" choice only when the restart option was offered.
        if (showRestartButton) {
          tracker.trackEvent(R.string.category_tutorial, R.string.action_wrong_movement_dialog,
              R.string.label_continue);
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
    // Back returns no result to the caller. It opens the main menu, clearing the screens above it,
    // and closes the tip.
    ActivityManager activityManager = AlchemyApplication.getInstance().getComponent(ActivityManager.class);
    Intent intent = new Intent(this, MainMenuActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activityManager.startActivity(this.getClass(), intent);
    finish();
  }

}
