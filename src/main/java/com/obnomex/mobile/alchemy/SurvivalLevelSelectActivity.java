/*
 * Lets the player choose a survival game on a 4x4 or a 5x5 board. Each time the screen resumes, it
 * reloads best scores from SurvivalStorer and world progress from WorldStorer, so scores and
 * unlocks reflect any game just finished, then shows each size as either enabled or disabled. A
 * click tracks the chosen size, plays the pickup sound if sound effects are on, and starts
 * LoadingActivity with a game mode and a world id. The banner ad is loaded, resumed, paused and
 * destroyed in the matching lifecycle callbacks.
 */
package com.obnomex.mobile.alchemy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.ads.BannerLoader;
import com.obnomex.mobile.alchemy.analytics.TrackedActivity;
import com.obnomex.mobile.alchemy.audio.Audio;
import com.obnomex.mobile.alchemy.model.StageRequirement;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.WorldRequirementMapper;
import com.obnomex.mobile.alchemy.persistence.SurvivalStorer;
import com.obnomex.mobile.alchemy.persistence.WorldStorer;

import java.text.MessageFormat;
import java.util.Map;

public class SurvivalLevelSelectActivity extends TrackedActivity implements View.OnClickListener {

    /**
     * The puzzle sizes serve as keys into the survival statistics map and as the number formatted
     * into the analytics label. They are not the world ids sent to LoadingActivity.
     */
    private static final int PUZZLE_SIZE_4x4 = 4;

    private static final int PUZZLE_SIZE_5x5 = 5;

    private SurvivalStorer survivalStorer;

    private WorldStorer worldStorer;

    private Audio audio;

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.survival_level_select);

        BannerLoader.loadAdMob(this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        audio = new Audio(this);

        this.survivalStorer = new SurvivalStorer(this);
        this.worldStorer = new WorldStorer(this);

        // Both buttons share this activity as their listener; onClick tells them apart by view id.
        View survival4x4ChoiceButton = findViewById(R.id.survival_4x4_button);
        survival4x4ChoiceButton.setOnClickListener(this);

        View survival5x5ChoiceButton = findViewById(R.id.survival_5x5_button);
        survival5x5ChoiceButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume rather than once in onCreate, because a finished survival game may
        // have raised a best score since the last visit.
        Map<Integer, Long> survivalStatistics = survivalStorer.getSurvivalStatistics();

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

    private void updateSurvivalPuzzleSize4BestScore(Map<Integer, Long> survivalStatistics) {
        TextView survival4BestScoreView = (TextView) findViewById(R.id.survival_4x4_best);
        MessageFormat messageFormat = new MessageFormat(getString(R.string.survival_best_score_prefix));
        Long puzzle4x4BestScore;
        // A size with no entry in the map, such as before any 4x4 game has been recorded, shows 0
        // instead of failing on null.
        if (survivalStatistics.get(PUZZLE_SIZE_4x4) != null) {
            puzzle4x4BestScore = survivalStatistics.get(PUZZLE_SIZE_4x4);
        } else {
            puzzle4x4BestScore = 0L;
        }
        // The score is argument 0 of the pattern from survival_best_score_prefix. MessageFormat
        // formats numbers for the default locale, so with a plain {0} the value 12345 appears as
        // 12,345 under an English locale.
        survival4BestScoreView.setText(messageFormat.format(new Object[] { puzzle4x4BestScore }));
    }

    private void updateSurvivalPuzzleSize5BestScore(Map<Integer, Long> survivalStatistics) {
        TextView survival5BestScoreView = (TextView) findViewById(R.id.survival_5x5_best);
        MessageFormat messageFormat = new MessageFormat(getString(R.string.survival_best_score_prefix));
        Long puzzle5x5BestScore;
        // Same fallback as the 4x4 case, looked up under key 5.
        if (survivalStatistics.get(PUZZLE_SIZE_5x5) != null) {
            puzzle5x5BestScore = survivalStatistics.get(PUZZLE_SIZE_5x5);
        } else {
            puzzle5x5BestScore = 0L;
        }
        survival5BestScoreView.setText(messageFormat.format(new Object[] { puzzle5x5BestScore }));
    }

    private void updateSurvivalPuzzleSize4(WorldRequirementMapper worldRequirementMapper) {
        World world1 = worldStorer.getRequiredWorld(1);
        StageRequirement world1Requirement = worldRequirementMapper.getLevelRequirementsById(1);

        World world2 = worldStorer.getRequiredWorld(2);

        // The 4x4 mode unlocks once world 1's stage requirement is met, or else once world 2 has
        // any positive best score. For example, world 1 unmet but world 2 at 150 still enables it.
        if (world1Requirement.hasAchieved(world1) || world2.getBestScore() > 0) {
            // The enabled and disabled layouts are always set to opposite visibilities, so exactly
            // one of them shows after each resume.
            View survival4x4LayoutEnabled = findViewById(R.id.survival_4x4_enabled);
            survival4x4LayoutEnabled.setVisibility(View.VISIBLE);
            View survival4x4LayoutDisabled = findViewById(R.id.survival_4x4_disabled);
            survival4x4LayoutDisabled.setVisibility(View.GONE);
        } else {
            View survival4x4LayoutEnabled = findViewById(R.id.survival_4x4_enabled);
            survival4x4LayoutEnabled.setVisibility(View.GONE);
            View survival4x4LayoutDisabled = findViewById(R.id.survival_4x4_disabled);
            survival4x4LayoutDisabled.setVisibility(View.VISIBLE);

        }
    }

    private void updateSurvivalPuzzleSize5(WorldRequirementMapper worldRequirementMapper) {
        World world4 = worldStorer.getRequiredWorld(4);
        StageRequirement world4Requirement = worldRequirementMapper.getLevelRequirementsById(4);

        World world5 = worldStorer.getRequiredWorld(5);

        // The 5x5 mode follows the same rule further along: either world 4's requirement is met or
        // world 5 has a positive best score.
        if (world4Requirement.hasAchieved(world4) || world5.getBestScore() > 0) {
            View survival5x5LayoutEnabled = findViewById(R.id.survival_5x5_enabled);
            survival5x5LayoutEnabled.setVisibility(View.VISIBLE);
            View survival5x5LayoutDisabled = findViewById(R.id.survival_5x5_disabled);
            survival5x5LayoutDisabled.setVisibility(View.GONE);
        } else {
            View survival5x5LayoutEnabled = findViewById(R.id.survival_5x5_enabled);
            survival5x5LayoutEnabled.setVisibility(View.GONE);
            View survival5x5LayoutDisabled = findViewById(R.id.survival_5x5_disabled);
            survival5x5LayoutDisabled.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View onClickView) {
        String eventLabelSurvivalSize;
        Resources resources = getResources();

        switch (onClickView.getId()) {
            case R.id.survival_4x4_button:
                // The label resource is formatted with the puzzle size, so the 4x4 and 5x5 events
                // differ only in that number.
                eventLabelSurvivalSize = resources.getString(R.string.label_survival_size, PUZZLE_SIZE_4x4);
                tracker.trackEvent(R.string.category_survival_menu, R.string.action_new_survival,
                        eventLabelSurvivalSize);

                if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
                    audio.play(R.raw.pickupfalling);
                }

                Intent survival4x4Intent = new Intent(this, LoadingActivity.class);
                survival4x4Intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Both sizes send gameMode 1 and differ only in worldId: 4 here and 7 for 5x5,
                // neither of which equals the puzzle size.
                survival4x4Intent.putExtra("gameMode", 1);
                survival4x4Intent.putExtra("worldId", 4);
                // This screen is not finished, so it stays beneath the loading screen on the back
                // stack.
                startActivity(survival4x4Intent);
                break;

            case R.id.survival_5x5_button:
                eventLabelSurvivalSize = resources.getString(R.string.label_survival_size, PUZZLE_SIZE_5x5);
                tracker.trackEvent(R.string.category_survival_menu, R.string.action_new_survival,
                        eventLabelSurvivalSize);

                if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
                    audio.play(R.raw.pickupfalling);
                }

                Intent survival5x5Intent = new Intent(this, LoadingActivity.class);
                survival5x5Intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                survival5x5Intent.putExtra("gameMode", 1);
                survival5x5Intent.putExtra("worldId", 7);
                startActivity(survival5x5Intent);
                break;
        }
    }
}
