/*
 * Shows the result screen after a story board is finished. onCreate first discards the saved game
 * state. Then, only when the intent carries the alchemy elements map, it counts the completed
 * game, sends the score and achievements on two background threads and runs the board-completed
 * task. It also starts the score fade-in and the per-element progress animations, and opens the
 * world-unlocked screen when that task reports a new world; without the map the screen closes at
 * once. The caller learns the player's choice through the result codes: play next, next world
 * (relayed from the world-unlocked screen) or back pressed.
 */
package com.obnomex.mobile.alchemy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.ui.Dashboard;
import com.obnomex.mobile.alchemy.ads.BannerLoader;
import com.obnomex.mobile.alchemy.audio.Audio;
import com.obnomex.mobile.alchemy.listeners.ScoreShowAnimationListener;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.persistence.CompletedGamesStorer;
import com.obnomex.mobile.alchemy.tasks.CreateGameBoardCompletedTask;
import com.obnomex.mobile.alchemy.tasks.SendAchievementsTask;
import com.obnomex.mobile.alchemy.tasks.SendScoreTask;
import com.obnomex.mobile.alchemy.util.GameStateService;

import java.util.HashMap;
import java.util.Map;

public class GameBoardCompletedActivity extends NonAnimatedActivity
		implements View.OnClickListener {
	
	private static final String TAG = "GameBoardCompletedActivity";
	
	public static final String ALCHEMY_ELEMENTS_INTENT_EXTRA = "alchemyElements";
	
	public static final int RATE_APPLICATION_DIALOG_ID = 0;
	public static final int FULL_VERSION_DIALOG_ID = 1;

	public static final int PLAY_NEXT_RESULT_CODE = 1;
	public static final int NEXT_WORLD_RESULT_CODE = 2;
	public static final int BACK_PRESSED_RESULT_CODE = 3;
	
	public static final String GAME_MODE_INTENT_EXTRA = "gameMode";
	
	/**
	 * Element map read from the intent extra in onCreate and handed to both the score task and the
	 * board-completed task; it stays null when the extra is missing.
	 */
	private Map<Integer, Integer> alchemyElements;
	/**
	 * Assigned only on the branch that has the alchemy elements extra; onClick reads it for the
	 * sound-effects setting.
	 */
	protected SharedPreferences sharedPreferences;

	protected boolean canShowInterstitial() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "GameBoardCompletedActivity created");

		GameStateService gameStateService = GameStateService.getInstance(this);
		// The saved state is dropped before anything else, so a later board start cannot restore
		// this finished game.
		gameStateService.discardLastState();

		Intent intent = getIntent();
		if (intent.hasExtra(ALCHEMY_ELEMENTS_INTENT_EXTRA)) {
			Log.i(TAG, "Deleting completed puzzle from storage.");
			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);

			CompletedGamesStorer completedGamesStorer = new CompletedGamesStorer(
					this);
			// Incremented on every creation of this screen, so a recreated activity with the same
			// intent counts the game again.
			completedGamesStorer.incrementCompletedGames();

			alchemyElements = retrieveAlchemyElements(intent);

			SendScoreTask scoreTask = new SendScoreTask(this, alchemyElements);
			// Score and achievements are sent on plain threads that are neither joined nor kept,
			// so they can keep running after this screen closes, and their order relative to each
			// other is not fixed.
			Thread sendScoreThread = new Thread(scoreTask);
			sendScoreThread.setName("SendScoreTask");
			sendScoreThread.start();
			
			SendAchievementsTask sendAchievementTask = new SendAchievementsTask(
					this);
			Thread sendAchievementThread = new Thread(sendAchievementTask);
			sendAchievementThread.setName("SendAchievementsTask");
			sendAchievementThread.start();
			
			CreateGameBoardCompletedTask createBoardCompletedTask = new CreateGameBoardCompletedTask(
					this, alchemyElements);
			// The new-world check below is made as soon as execute returns.
			createBoardCompletedTask.execute();

			ViewGroup scoreLayout = (ViewGroup) findViewById(R.id.scores);
			// The listener is built with the scores container and 0, and is driven by the fade-in
			// on the base-score row, which runs only if that row exists in the current layout.
			ScoreShowAnimationListener scoreAnimationListener = new ScoreShowAnimationListener(
					this, scoreLayout, 0);
			View currentBaseScoreLayout = (View) findViewById(R.id.linear_current_base_score);
			if (currentBaseScoreLayout != null) {
				Animation fadeInAnimation = AnimationUtils.loadAnimation(this,
						R.anim.fade_in);
				fadeInAnimation.setAnimationListener(scoreAnimationListener);
				currentBaseScoreLayout.startAnimation(fadeInAnimation);
			}
			
			ViewGroup alchemyElementsTableLayout = (ViewGroup) findViewById(R.id.alchemy_elements);
			if(alchemyElementsTableLayout != null){
				// Walks a two-level table in which each child of the elements layout is a row and
				// each child of a row is one element cell; every cell's
				// required-minus-recently-created background gets its own progress-bar animation
				// instance, and the casts expect every child to be a ViewGroup.
				for(int i = 0; i < alchemyElementsTableLayout.getChildCount(); i++){
					ViewGroup alchemyElementsTableRow = (ViewGroup) alchemyElementsTableLayout.getChildAt(i);
					for(int j = 0; j < alchemyElementsTableRow.getChildCount(); j++){
						ViewGroup alchemyElementLayout = (ViewGroup) alchemyElementsTableRow.getChildAt(j);
						View least = alchemyElementLayout.findViewById(R.id.alchemy_element_background_required_minus_recently_created);
						Animation progressBarAnimation = AnimationUtils.loadAnimation(this, R.anim.progress_bar);
						least.startAnimation(progressBarAnimation);
					}
				}
			}

			if (createBoardCompletedTask.isThereNewWorld()) {
				Intent worldUnlockedIntent = new Intent(this, WorldUnlockedActivity.class);
				// Request code 0; onActivityResult looks only at the result code, so a NEXT_WORLD
				// reply from the unlocked screen closes this screen too.
				startActivityForResult(worldUnlockedIntent, 0);
			}
			
			BannerLoader.loadAdMob(this);
		} else {
			Log.e(
					TAG,
					"GameBoardCompletedActivity created without an alchemy element specification.");
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		BannerLoader.resumeAdMob(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BannerLoader.pauseAdMob(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BannerLoader.destroyAdMob(this);
	}

	public void onClick(View v) {
		// Clicks are ignored while an interstitial is showing; when no interstitial has been
		// created they always go through.
		if(currentInterstitial == null || !isInterstitialRunning()){
			GameBoard gameBoard = GameBoard.getLastInstance();
			
			if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
				Audio audio = new Audio(this);
				audio.play(R.raw.pickupfalling);
			}
			
			Resources resources = getResources();
			
			switch (v.getId()) {
			  case R.id.quit:
			  	if(gameBoard != null){
			  		// The label uses the world ID minus one, so a board with world ID 3 is tracked
			  		// with 2 in the label_world string.
			  		String eventLabel = resources.getString(R.string.label_world, gameBoard.getWorldID() - 1);
					tracker.trackEvent(R.string.category_story_board_score_screen, R.string.action_quit, eventLabel);
			  	}
			  	Intent intent = new Intent(this, MainMenuActivity.class);
			    // CLEAR_TOP together with SINGLE_TOP returns to an existing main menu and closes
			    // every screen above it, instead of stacking a new menu.
			    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			    startActivity(intent);
			    

				this.finish();
			  	break;
			  case R.id.play_next:
					// Returning PLAY_NEXT lets the launching activity start the next board.
					this.setResult(PLAY_NEXT_RESULT_CODE);
					this.finish();
					break;
			  case R.id.openfeint:
				  	if(gameBoard != null){
				  		String eventLabel = resources.getString(R.string.label_world, gameBoard.getWorldID() - 1);
						tracker.trackEvent(R.string.category_story_board_score_screen, R.string.action_openfeint, eventLabel);
				  	}
				    Log.i(TAG, "starging open feint");
				    // Login is requested only when no user is logged in; the dashboard is opened
				    // right after either way.
				    if(!OpenFeint.isUserLoggedIn()) {
				            OpenFeint.login();
				    }
				    
				    // Activate the OpenFeint options.
			  		SharedPreferences sharedPreferences = PreferenceManager
							.getDefaultSharedPreferences(this);
					SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences
							.edit();
					// Switches the OpenFeint preference on, written with commit so it is stored
					// before the dashboard opens.
					sharedPreferencesEditor.putBoolean(
							PrefsActivity.OPEN_FEINT_KEY, true);
					sharedPreferencesEditor.commit();

					// Open the dashboard
					Dashboard.open();
			      break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a next-world reply is passed back to the caller; any other result, back included,
		// leaves this screen open.
		switch (resultCode) {
		case NEXT_WORLD_RESULT_CODE:
			this.setResult(NEXT_WORLD_RESULT_CODE);
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		GameBoard gameBoard = GameBoard.getLastInstance();
		if(gameBoard != null){
			Resources resources = getResources();
			String eventLabel = resources.getString(R.string.label_world, gameBoard.getWorldID() - 1);
			tracker.trackEvent(R.string.category_story_board_score_screen, R.string.action_quit, eventLabel);
		}
		// Back is reported with its own result code so the caller can tell it apart from play
		// next.
		this.setResult(BACK_PRESSED_RESULT_CODE);
		this.finish();
	}
	
	protected HashMap<Integer, Integer> retrieveAlchemyElements(Intent intent) {
		// Unchecked cast of the extra; onCreate calls this only after hasExtra has found the key,
		// so getExtras is not null there.
		HashMap<Integer, Integer> alchemyElements = (HashMap<Integer, Integer>) intent.getExtras().get(ALCHEMY_ELEMENTS_INTENT_EXTRA);
		return alchemyElements;
	}

}
