/*
 * Shows the score screen for a finished story board and, when it closes, tells the caller what to
 * do next through a result code. onCreate needs the alchemy elements map extra. With it, the
 * screen marks the game complete and hands the map to CreateGameBoardCompletedTask. It then
 * animates the score and each element's progress bar. Quit jumps to the main menu. Play-next and
 * back return PLAY_NEXT_RESULT_CODE or BACK_PRESSED_RESULT_CODE. A NEXT_WORLD_RESULT_CODE coming
 * back from the unlocked-stage screen is passed straight through to the caller.
 */
package com.obnomex.mobile.alchemy.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;
import com.obnomex.mobile.alchemy.presentation.listeners.ScoreShowAnimationListener;
import com.obnomex.mobile.alchemy.service.ads.BannerLoader;
import com.obnomex.mobile.alchemy.service.task.CreateGameBoardCompletedTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Sequential game board completed activity. Displays the score of the
 * completed board, and sets the minimal required alchemy elements that it is
 * necessary to build as background in the alchemy elements being constructed.
 * It also receives from <i>GameBoardActivity</i> the specification of the 
 * alchemy elements created in the completed game board, and updates the
 * corresponding alchemy elements UI components.
 */
public class GameBoardCompletedActivity extends NonAnimatedActivity implements
		View.OnClickListener {
	
    /**
     * Result codes read by the activity that started this screen; NEXT_WORLD_RESULT_CODE is also
     * the code expected back from StageUnlockedActivity.
     */
    public static final int PLAY_NEXT_RESULT_CODE = 1;
    public static final int NEXT_WORLD_RESULT_CODE = 2;
    public static final int BACK_PRESSED_RESULT_CODE = 3;
	public static final String GAME_MODE_INTENT_EXTRA = "gameMode";
	public static final String ALCHEMY_ELEMENTS_INTENT_EXTRA = "alchemyElements";
	
	public static final int RATE_APPLICATION_DIALOG_ID = 0;
	public static final int FULL_VERSION_DIALOG_ID = 1;
	/**
	 * Integer-to-Integer map read from the intent; it is only set when the extra is present.
	 */
	private Map<Integer,Integer> alchemyElements;
	private static final String TAG = "GameBoardCompletedActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG,"GameBoardCompletedActivity created");

		// This runs before the extra check, so the last state is discarded even when the screen
		// finishes at once for a missing extra.
		gameManager.discardLastState();
		Intent intent = getIntent();
		
		// Without the elements extra there is nothing to show, so the else branch logs an error
		// and finishes.
		if (intent.hasExtra(ALCHEMY_ELEMENTS_INTENT_EXTRA)) {
			
			Log.i(TAG,"Deleting completed puzzle from storage.");
			gameManager.completeGame();
			
			alchemyElements = retrieveAlchemyElements(intent);
			CreateGameBoardCompletedTask createBoardCompletedTask = new CreateGameBoardCompletedTask(
					this, alchemyElements);
			createBoardCompletedTask.execute(); // spread on a different thread

			ViewGroup scoreLayout = (ViewGroup) findViewById(R.id.scores);

			ScoreShowAnimationListener scoreAnimationListener = 
				new ScoreShowAnimationListener(this, scoreLayout, 0);

			View currentBaseScoreLayout = findViewById(R.id.linear_current_base_score);
			if (currentBaseScoreLayout != null) {
				// The score listener is attached to this fade-in, so it only runs when the base
				// score row exists in the layout.
				final Animation fadeInAnimation = AnimationUtils.loadAnimation(
						this, R.anim.fade_in);
				fadeInAnimation.setAnimationListener(scoreAnimationListener);
				currentBaseScoreLayout.startAnimation(fadeInAnimation);
			}

			ViewGroup alchemyElementsTableLayout = (ViewGroup) 
				findViewById(R.id.alchemy_elements);
			if (alchemyElementsTableLayout != null) {
				View recentlyCreatedAlchemyElementLayout;
				View alchemyElementLayout;
				// Walks two levels: each child of the table is a row ViewGroup, and each child of
				// a row is an element cell holding the required-minus-recently-created background.
				// Every cell gets its own progress bar animation instance, loaded inside the loop.
				for (int i = 0; i < alchemyElementsTableLayout.getChildCount(); i++) {
					alchemyElementLayout = alchemyElementsTableLayout.getChildAt(i);
					for (int j = 0; j < ((ViewGroup)alchemyElementLayout).getChildCount(); j++) {
						recentlyCreatedAlchemyElementLayout = ((ViewGroup)((ViewGroup)alchemyElementLayout)
								.getChildAt(j))
								.findViewById(R.id.alchemy_element_background_required_minus_recently_created);
						final Animation progressBarAnimation = AnimationUtils
								.loadAnimation(this, R.anim.progress_bar);
						recentlyCreatedAlchemyElementLayout.startAnimation(progressBarAnimation);
					}
				}
			}

			// Opens the unlocked-stage screen on top; if it returns NEXT_WORLD_RESULT_CODE,
			// onActivityResult forwards that code and closes this screen too.
			if (createBoardCompletedTask.isThereNewWorld()) {
				Intent stageUnlockedIntent = new Intent(this, StageUnlockedActivity.class);
				startActivityForResult(stageUnlockedIntent, 0);
			}

			BannerLoader.loadAdMob(this);
		} else {
			Log.e(TAG,"GameBoardCompletedActivity created without an alchemy element specification.");
			finish();
		}
	}

	protected boolean canShowInterstitial() {
		return true;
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
		// Clicks are ignored while currentI12l is set and an interstitial is running.
		if (currentI12l == null || !isInterstitialRunning()) {
			GameBoard gameBoard = GameBoard.getLastInstance();
			
			if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
				new Audio(this).play(R.raw.pickupfalling);
			}
			
			// Get the label of the current world
			Resources resources = getResources();
			
			switch (v.getId()) {
			case R.id.quit:
				if (gameBoard != null) {
					// The label uses the world ID minus one, so a board in world 3 is tracked with
					// the label formatted with 2.
					String eventLabel = resources.getString(R.string.label_world, (gameBoard.getWorldID()-1));
					tracker.trackEvent(R.string.category_story_board_score_screen, R.string.action_quit, eventLabel);
				}
				
				Intent intent = new Intent(this, MainMenuActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings back an existing main menu instance and closes
				// the screens above it, instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				         Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				this.finish();
				break;
			case R.id.play_next:

				// The caller receives PLAY_NEXT_RESULT_CODE and decides what to start next.
				setResult(PLAY_NEXT_RESULT_CODE);
				finish();
				break;
			}
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
		// Only NEXT_WORLD_RESULT_CODE is acted on; any other result from the child screen leaves
		// this one open.
		switch (resultCode) {
		case NEXT_WORLD_RESULT_CODE:
			setResult(NEXT_WORLD_RESULT_CODE);
			finish();
			break; 
		}
    }
	
	/**
	 * Tracks the same quit event as the quit button, but returns BACK_PRESSED_RESULT_CODE to the
	 * caller instead of opening the main menu.
	 */
	public void onBackPressed() {
		GameBoard gameBoard = GameBoard.getLastInstance();
		if (gameBoard != null) {
			// Get the label of the current world
			Resources resources = getResources();

			String eventLabel = resources.getString(R.string.label_world, (gameBoard.getWorldID()-1));
			tracker.trackEvent(R.string.category_story_board_score_screen, R.string.action_quit, eventLabel);
		}
		
		setResult(BACK_PRESSED_RESULT_CODE);
		finish();
	}
	
	/**
	 * Unchecked cast of the extra to a HashMap; it is called only after hasExtra has confirmed the
	 * key is present.
	 */
	protected HashMap<Integer,Integer> retrieveAlchemyElements(Intent intent) {
			return (HashMap<Integer, Integer>) intent.getExtras().get(ALCHEMY_ELEMENTS_INTENT_EXTRA);
	}
	
}
