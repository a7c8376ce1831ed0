/*
 * Shows the game-over screen after a survival run. onCreate counts the completed game, sends
 * achievements on a background thread, wires the give-up and retry buttons and shows how many
 * rounds were done, read from the intent. Give up just closes the screen, while retry opens the
 * loading screen for a new survival game in the same world. Both buttons play a click sound when
 * sound effects are on and record an analytics event labelled with the world's puzzle size. The
 * rate-application and full-version dialogs are built on request by their IDs.
 */
package com.obnomex.mobile.alchemy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.audio.Audio;
import com.obnomex.mobile.alchemy.listeners.FullVersionDialogOnClickListener;
import com.obnomex.mobile.alchemy.listeners.RateApplicationDialogOnClickListener;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.persistence.CompletedGamesStorer;
import com.obnomex.mobile.alchemy.tasks.SendAchievementsTask;

import java.text.MessageFormat;

public class GameOverActivity extends NonAnimatedActivity implements View.OnClickListener {

	public static final int RATE_APPLICATION_DIALOG_ID = 0;
	public static final int FULL_VERSION_DIALOG_ID = 1;
	
	/**
	 * Intent extra key for the count of rounds done; a missing extra shows 0.
	 */
	public static final String NUMBER_OF_DONE_ROUNDS = "numberOfDoneRounds";
	private Audio audio;
	private SharedPreferences sharedPreferences;
	private int worldID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_over);
		
		sharedPreferences = PreferenceManager
		.getDefaultSharedPreferences(this);
		
		audio = new Audio(this);
		
		CompletedGamesStorer completedGamesStorer = new CompletedGamesStorer(
				this);
		completedGamesStorer.incrementCompletedGames();
		
		SendAchievementsTask sendAchievementTask = new SendAchievementsTask(
				this);
		Thread sendAchievementThread = new Thread(sendAchievementTask);
		sendAchievementThread.setName("SendAchievementsTask");
		sendAchievementThread.start();
		
		View giveUpButton = findViewById(R.id.game_over_giveup);
		giveUpButton.setOnClickListener(this);
		
		View retryButton = findViewById(R.id.game_over_retry);
		retryButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		int numberOfDoneRounds = intent.getIntExtra(
				NUMBER_OF_DONE_ROUNDS, 0);
		
		// A missing worldId extra falls back to 2, and retry passes that value on.
		worldID = intent.getIntExtra("worldId", 2);
		
		TextView gamesCompleted = (TextView) findViewById(R.id.games_completed);
		// The count is passed as argument 0 of the done_rounds_message pattern, so the pattern
		// decides how a value such as 3 is shown.
		MessageFormat messageFormat = new MessageFormat(
				getString(R.string.done_rounds_message));
		gamesCompleted.setText(messageFormat.format(new Object[] { numberOfDoneRounds }));
		
		// Exactly one round switches the label to its singular text; 0 and counts above 1 keep the
		// label from the layout.
		if (numberOfDoneRounds == 1) {
			TextView gamesCompletedLabel = (TextView)findViewById(R.id.games_completed_label);
			gamesCompletedLabel.setText(R.string.survival_counter_message_singular);
		}
	}
	
	@Override
	protected boolean canShowInterstitial() {
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onClick(View v) {
		Resources resources = getResources();
		
		switch(v.getId()){
		case R.id.game_over_giveup:
			if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
				audio.play(R.raw.pickupfalling);
			}
			tracker.trackEvent(R.string.category_survival_game_over_screen, R.string.action_give_up, 
					resources.getString(R.string.label_survival_size, World.getPuzzleSize(worldID)));
			finish();
			break;
		case R.id.game_over_retry:
			if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
				audio.play(R.raw.pickupfalling);
			}
			tracker.trackEvent(R.string.category_survival_game_over_screen, R.string.action_new_survival,
					resources.getString(R.string.label_survival_size, World.getPuzzleSize(worldID)));
			Intent intent = new Intent(this, LoadingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// survival mode
			intent.putExtra("gameMode", 1);
			// Passing the same world ID makes LoadingActivity start the new game in this world
			// rather than its default of 2.
			intent.putExtra("worldId", worldID);
			startActivity(intent);

			// Finishing after startActivity keeps this screen out of the back stack behind the new
			// game.
			finish();
			break;
		}
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// One builder is made per call; each case adds a message, cancel-on-back and three buttons
		// that share one listener instance.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case RATE_APPLICATION_DIALOG_ID:
			DialogInterface.OnClickListener dialogOnClickListener = new RateApplicationDialogOnClickListener(
					this);
			builder.setMessage(R.string.rate_application_text).setCancelable(
					true).setPositiveButton(
					R.string.rate_application_confirm, dialogOnClickListener)
					.setNeutralButton(R.string.rate_application_latter,
							dialogOnClickListener).setNegativeButton(
							R.string.rate_application_never,
							dialogOnClickListener);
			AlertDialog rateApplicationDialog = builder.create();
			dialog = rateApplicationDialog;
			break;

		case FULL_VERSION_DIALOG_ID:
			DialogInterface.OnClickListener fullVersionOnClickListener = new FullVersionDialogOnClickListener(
					this);
			builder.setMessage(R.string.remove_ads_text).setCancelable(true)
					.setPositiveButton(R.string.remove_ads_confirm,
							fullVersionOnClickListener).setNeutralButton(
							R.string.remove_ads_latter,
							fullVersionOnClickListener).setNegativeButton(
							R.string.remove_ads_never,
							fullVersionOnClickListener);
			AlertDialog fullVersionDialog = builder.create();
			dialog = fullVersionDialog;
			break;
		}

		// Any ID other than the two constants returns null.
		return dialog;
	}

}
