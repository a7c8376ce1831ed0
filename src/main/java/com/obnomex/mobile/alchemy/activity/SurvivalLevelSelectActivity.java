/*
 * Shows the survival-mode menu, with one entry for a 4x4 puzzle and one for a 5x5 puzzle. On every
 * resume it reads the best survival scores from gameManager, keyed by puzzle size, and writes them
 * into two labels. It then shows either the enabled or the disabled panel for each size, depending
 * on progress in certain worlds read through worldService and WorldRequirementMapper. A click on a
 * size button tracks an event, may play a sound, and starts LoadingActivity with a game mode and a
 * world id. Banner ad calls follow the activity's create, resume, pause and destroy steps.
 */
package com.obnomex.mobile.alchemy.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.model.StageRequirement;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.WorldRequirementMapper;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;
import com.obnomex.mobile.alchemy.service.ads.BannerLoader;

import java.text.MessageFormat;
import java.util.Map;

public class SurvivalLevelSelectActivity extends TrackedActivity implements View.OnClickListener {

	/**
	 * Grid side lengths, used as keys into the survival statistics map returned by gameManager.
	 */
	private static final int PUZZLE_SIZE_5x5 = 5;
	private static final int PUZZLE_SIZE_4x4 = 4;

	private Audio audio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survival_level_select);
		BannerLoader.loadAdMob(this);

		// Created once per activity and used only by onClick for the button sound.
		audio = new Audio(this);

		View survival4x4Button = findViewById(R.id.survival_4x4_button);
		// Both buttons share this activity as listener, and onClick tells them apart by view id.
		survival4x4Button.setOnClickListener(this);

		View survival5x5Button = findViewById(R.id.survival_5x5_button);
		survival5x5Button.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed in onResume rather than onCreate, so scores and unlock state also update when
		// the player returns from a finished game.
		Map<Integer, Long> survivalStatistics = gameManager.getSurvivalStatistics();

		updateSurvivalPuzzleSize4BestScore(survivalStatistics);
		updateSurvivalPuzzleSize5BestScore(survivalStatistics);

		WorldRequirementMapper worldRequirementMapper = WorldRequirementMapper.getInstance();

		updateSurvivalPuzzleSize4(worldRequirementMapper);
		updateSurvivalPuzzleSize5(worldRequirementMapper);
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

	/**
	 * Looks up key 4 in the map and falls back to 0 when it is absent. The value is then formatted
	 * into the string resource pattern as argument {0}; for example, an empty map shows the
	 * pattern with 0.
	 */
	private void updateSurvivalPuzzleSize4BestScore(Map<Integer, Long> survivalStatistics) {
		TextView survival4BestScoreView = (TextView) findViewById(R.id.survival_4x4_best);
		MessageFormat messageFormat = new MessageFormat(getString(R.string.survival_best_score_prefix));
		// The null check keeps a missing entry from reaching the label as the text "null".
		Long puzzle4x4BestScore = survivalStatistics.get(PUZZLE_SIZE_4x4) != null ? survivalStatistics
				.get(PUZZLE_SIZE_4x4) : 0l;
		Object[] messageArgs = { puzzle4x4BestScore };
		survival4BestScoreView.setText(messageFormat.format(messageArgs));
	}

	private void updateSurvivalPuzzleSize5BestScore(Map<Integer, Long> survivalStatistics) {
		TextView survival5BestScoreView = (TextView) findViewById(R.id.survival_5x5_best);
		MessageFormat messageFormat = new MessageFormat(getString(R.string.survival_best_score_prefix));
		Long puzzle5x5BestScore = survivalStatistics.get(PUZZLE_SIZE_5x5) != null ? survivalStatistics
				.get(PUZZLE_SIZE_5x5) : 0l;
		Object[] messageArgs = { puzzle5x5BestScore };
		survival5BestScoreView.setText(messageFormat.format(messageArgs));
	}

	/**
	 * Shows the 4x4 panel as enabled when world 1's requirement is achieved or world 2 has a
	 * positive best score. For example, if the requirement is unmet but world 2's best is 150, the
	 * condition is false and the enabled panel shows; the panel is disabled only when both tests
	 * fail.
	 */
	private void updateSurvivalPuzzleSize4(WorldRequirementMapper worldRequirementMapper) {

		World worldIntro = worldService.getRequiredWorld(1);
		StageRequirement worldIntroRequirement = worldRequirementMapper.getLevelRequirementsById(1);
		World firstWorld = worldService.getRequiredWorld(2);
		if (!worldIntroRequirement.hasAchieved(worldIntro) && firstWorld.getBestScore() <= 0l) {
			View survival_4x4_enabled = findViewById(R.id.survival_4x4_enabled);
			survival_4x4_enabled.setVisibility(View.GONE);

			View survival_4x4_disabled = findViewById(R.id.survival_4x4_disabled);
			survival_4x4_disabled.setVisibility(View.VISIBLE);
		} else {
			View survival_4x4_enabled = findViewById(R.id.survival_4x4_enabled);
			survival_4x4_enabled.setVisibility(View.VISIBLE);

			View survival_4x4_disabled = findViewById(R.id.survival_4x4_disabled);
			survival_4x4_disabled.setVisibility(View.GONE);
		}
	}

	/**
	 * Same rule as the 4x4 check, applied to world 4's requirement and world 5's best score.
	 */
	private void updateSurvivalPuzzleSize5(WorldRequirementMapper worldRequirementMapper) {

		World worldFour = worldService.getRequiredWorld(4);
		StageRequirement worldFourRequirement = worldRequirementMapper.getLevelRequirementsById(4);

		World worldFive = worldService.getRequiredWorld(5);

		// A best score of 0 or less counts as "not played", so only a positive score unlocks the
		// panel through this test.
		if (!worldFourRequirement.hasAchieved(worldFour) && worldFive.getBestScore() <= 0l) {
			View survival_5x5_enabled = findViewById(R.id.survival_5x5_enabled);
			survival_5x5_enabled.setVisibility(View.GONE);

			View survival_5x5_disabled = findViewById(R.id.survival_5x5_disabled);
			survival_5x5_disabled.setVisibility(View.VISIBLE);
		} else {
			View survival_5x5_enabled = findViewById(R.id.survival_5x5_enabled);
			survival_5x5_enabled.setVisibility(View.VISIBLE);

			View survival_5x5_disabled = findViewById(R.id.survival_5x5_disabled);
			survival_5x5_disabled.setVisibility(View.GONE);
		}
	}

	/**
	 * The two cases differ only in the size in the tracking label and in the worldId extra passed
	 * on.
	 */
	@Override
	public void onClick(View v) {

		Resources resources = getResources();
		String eventLabelSurvivalSize;
		switch (v.getId()) {
		case R.id.survival_4x4_button:
			eventLabelSurvivalSize = resources.getString(R.string.label_survival_size, 4);
			tracker.trackEvent(R.string.category_survival_menu, R.string.action_new_survival, eventLabelSurvivalSize);
			// The sound plays only when the sound-effects preference is on; the preference counts
			// as on when it has never been set.
			if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
				audio.play(R.raw.pickupfalling);
			}
			Intent intent = new Intent(this, LoadingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// LoadingActivity receives gameMode 1 for both sizes; the 4x4 button passes worldId 4
			// and the 5x5 button passes worldId 7.
			intent.putExtra("gameMode", 1);
			intent.putExtra("worldId", 4);
			startActivity(intent);
			break;
		case R.id.survival_5x5_button:
			eventLabelSurvivalSize = resources.getString(R.string.label_survival_size, 5);
			tracker.trackEvent(R.string.category_survival_menu, R.string.action_new_survival, eventLabelSurvivalSize);
			if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
				audio.play(R.raw.pickupfalling);
			}
			Intent survivalgameIntent = new Intent(this, LoadingActivity.class);
			survivalgameIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			survivalgameIntent.putExtra("gameMode", 1);
			survivalgameIntent.putExtra("worldId", 7);
			startActivity(survivalgameIntent);
			break;
		default:
			break;
		}

	}

}
