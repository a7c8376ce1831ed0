/*
 * Game-over screen for survival play: it marks the game complete, shows how many rounds were
 * finished and offers give-up and retry buttons. The round count and worldID come from the
 * starting intent, defaulting to 0 and 2. worldID is used only to label the tracking events with
 * its puzzle size. Both buttons play the click sound when sound effects are on and close this
 * screen through activityManager. Retry then also calls gameStartOver. Rate-application and
 * full-version dialogs are built on request from their IDs.
 */
package com.obnomex.mobile.alchemy.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;
import com.obnomex.mobile.alchemy.presentation.listeners.FullVersionDialogOnClickListener;
import com.obnomex.mobile.alchemy.presentation.listeners.RateApplicationDialogOnClickListener;

import java.text.MessageFormat;

public class GameOverActivity extends NonAnimatedActivity implements
		View.OnClickListener  {
	
	public static final String NUMBER_OF_DONE_ROUNDS = "numberOfDoneRounds";
	public static final int RATE_APPLICATION_DIALOG_ID = 0;
	public static final int FULL_VERSION_DIALOG_ID = 1;
	
	/**
	 * Created once in onCreate and reused for every button click.
	 */
	private Audio audio;
	private int worldID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_over);
		audio = new Audio(this);
		
		// The game is completed as soon as the screen opens, whichever button is chosen later.
		gameManager.completeGame();
		
		// Set actions for the buttons
		View giveUpButton = findViewById(R.id.game_over_giveup);
		giveUpButton.setOnClickListener(this);
		View retryButton = findViewById(R.id.game_over_retry);
		retryButton.setOnClickListener(this);

		Intent intent = getIntent();
		
		// Set the number of survival rounds
		int numberOfDoneRounds = intent.getIntExtra(NUMBER_OF_DONE_ROUNDS, 0);
		// Read with the same key and default of 2 that LoadingActivity uses when it launches a
		// board.
		worldID = intent.getIntExtra("worldId", 2);

		TextView gamesCompletedView = (TextView) findViewById(R.id.games_completed);
		// MessageFormat puts the round count into the string's first argument and formats it with
		// the locale's grouping, so 1234 may show as 1,234.
		MessageFormat messageFormat = new MessageFormat(getString(R.string.done_rounds_message));
		Object[] messageArgs = {numberOfDoneRounds};
		gamesCompletedView.setText(messageFormat.format(messageArgs));
		// Exactly one round switches the label to the singular form; 0 and counts above 1 keep the
		// layout's label.
		if (numberOfDoneRounds == 1) {
			((TextView) findViewById(R.id.games_completed_label)).setText(R.string.survival_counter_message_singular);
		}
	}
	
	protected boolean canShowInterstitial() {
		return false;
	}
	
	@Override
    protected void onPause() {
        super.onPause();
   	}

	// Sets the button click actions
	public void onClick(View v) {
		
		//Get the label of the current world
		Resources resources = getResources();

		switch (v.getId()) {

		case R.id.game_over_giveup:
			if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
				audio.play(R.raw.pickupfalling);
			}
			tracker.trackEvent(R.string.category_survival_game_over_screen, 
					R.string.action_give_up, resources.getString(R.string.label_survival_size,
						World.getPuzzleSize(worldID)));
			// activityManager closes this screen; the retry branch additionally starts the game
			// over afterwards.
			activityManager.finishActivity(GameOverActivity.class);
			break;
		case R.id.game_over_retry:
			if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
				audio.play(R.raw.pickupfalling);
			}
			tracker.trackEvent(R.string.category_survival_game_over_screen, 
					R.string.action_new_survival, resources.getString(R.string.label_survival_size,
							World.getPuzzleSize(worldID)));
			activityManager.finishActivity(GameOverActivity.class);
			gameManager.gameStartOver();
			break;
		}
	}
	
	/**
	 * Returns null for any ID other than the two dialog constants. Each dialog is cancellable and
	 * hands the same listener to all three of its buttons.
	 */
	protected Dialog onCreateDialog(int dialogID) {
		Dialog dialog = null;

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		switch (dialogID) {
		case RATE_APPLICATION_DIALOG_ID:
			DialogInterface.OnClickListener dialogOnClickListener = new RateApplicationDialogOnClickListener(this);

			alertDialogBuilder
					.setMessage(R.string.rate_application_text)
					.setCancelable(true)
					.setPositiveButton(R.string.rate_application_confirm, dialogOnClickListener)
					.setNeutralButton(R.string.rate_application_latter, dialogOnClickListener)
					.setNegativeButton(R.string.rate_application_never, dialogOnClickListener);

			dialog = alertDialogBuilder.create();
			break;
		case FULL_VERSION_DIALOG_ID:
			dialogOnClickListener = new FullVersionDialogOnClickListener(this);

			alertDialogBuilder
					.setMessage(R.string.remove_ads_text)
					.setCancelable(true)
					.setPositiveButton(R.string.remove_ads_confirm, dialogOnClickListener)
					.setNeutralButton(R.string.remove_ads_latter, dialogOnClickListener)
					.setNegativeButton(R.string.remove_ads_never,
							dialogOnClickListener);

			dialog = alertDialogBuilder.create();
			break;
		}

		return dialog;
	}
}
