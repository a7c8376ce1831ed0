/*
 * Checks every achievement requirement against the last completed board, the stored worlds, the
 * best survival score and the number of completed games. It unlocks each met achievement through
 * OpenFeint when that preference is on and a user is logged in. Achievements already marked in
 * SharedPreferences are skipped. On success the marker is saved and the context's Activity result
 * is set to OK; on failure the error is tracked, logged and shown in a toast, and the result is
 * set to CANCELED.
 */
package com.obnomex.mobile.alchemy.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.obnomex.mobile.alchemy.PrefsActivity;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.analytics.Tracker;
import com.obnomex.mobile.alchemy.model.AchievementRequirement;
import com.obnomex.mobile.alchemy.model.AchievementRequirementMapper;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.persistence.CompletedGamesStorer;
import com.obnomex.mobile.alchemy.persistence.SurvivalStorer;
import com.obnomex.mobile.alchemy.persistence.WorldStorer;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SendAchievementsTask implements Runnable {

    /**
     * Set during field initialisation from the runtime class name, cut to Android's 23-character
     * log tag limit.
     */
    private String TAG = truncateTAG();
    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * The full preference key is this prefix plus the achievement id string read from resources.
     */
    protected static final String UNLOCKED_ACHIEVEMENT_PREFIX = "unlocked-achievement-";

    public SendAchievementsTask(Context context) {
        this.context = context;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void run() {
        GameBoard completedGameBoard = GameBoard.getLastInstance();
        // Without a last completed board there is nothing to check.
        if (completedGameBoard == null) {
            return;
        }
        WorldStorer worldRepository = new WorldStorer(context);
        Collection<World> worlds = worldRepository.getAllWorlds();
        
        SurvivalStorer survivalRepository = new SurvivalStorer(context);
        Map<Integer, Long> survivalStatistics = survivalRepository.getSurvivalStatistics();
        // Takes the largest survival score, starting from 0, so an empty map or negative scores
        // give 0.
        long highestScoreOnSurvival = 0;
        for (Long score : survivalStatistics.values()) {
            if (score > highestScoreOnSurvival) {
                highestScoreOnSurvival = score;
            }
        }

        CompletedGamesStorer completedGamesStorer = new CompletedGamesStorer(context);
        long totalCompletedGames = completedGamesStorer.getCompletedGames();

        AchievementRequirementMapper achievementRequirementMapper = AchievementRequirementMapper
                .getInstance(context.getApplicationContext());
        List<AchievementRequirement> achievementsRequirements = achievementRequirementMapper
                .getAchievementsRequirement();
        // Each requirement is checked on its own, so one run can unlock several achievements.
        for (AchievementRequirement achievementRequirement : achievementsRequirements) {
            if (achievementRequirement.hasAchieved(worlds, completedGameBoard,
                    highestScoreOnSurvival, totalCompletedGames)) {
                unlockAchievement(achievementRequirement.getAchievementResourceId(),
                        achievementRequirement.getAchievementNameResourceId());
            }
        }
    }

    private void unlockAchievement(final int achievementResourceId,
            final int achievementNameResourceId) {
        final String achievementId = context.getString(achievementResourceId);
        // The marker is written only in onSuccess, so an unlock that failed or was skipped is
        // tried again on a later run.
        boolean alreadyUnlocked = sharedPreferences.getBoolean(UNLOCKED_ACHIEVEMENT_PREFIX
                + achievementId, false);

        if (!alreadyUnlocked) {
            boolean openFeintEnabled = sharedPreferences.getBoolean(PrefsActivity.OPEN_FEINT_KEY,
                    false);
            if (openFeintEnabled && OpenFeint.isUserLoggedIn()) {
                // The achievement is tracked before the unlock result is known.
                trackStatistic(achievementNameResourceId);

                Achievement achievement = new Achievement(achievementId);
                achievement.unlock(new Achievement.UnlockCB() {

                    @Override
                    public void onSuccess(boolean newUnlock) {
                        // Saves the marker whatever newUnlock says, and the casts here and in
                        // onFailure need the context to be an Activity.
                        registerAchievementUnlocked(achievementId);
                        Activity activity = (Activity) context;
                        activity.setResult(Activity.RESULT_OK);
                    }

                    @Override
                    public void onFailure(String exceptionMessage) {
                        Tracker.getInstance(context)
                                .trackEvent(R.string.category_openfeint,
                                        R.string.action_error,
                                        exceptionMessage);
                        Log.i(TAG, "Error sending achievement "
                                        + context.getString(achievementNameResourceId));
                        Toast.makeText(context,
                                "Error posting achievement (" + exceptionMessage + ").",
                                        Toast.LENGTH_SHORT)
                                .show();
                        Activity activity = (Activity) context;
                        activity.setResult(Activity.RESULT_CANCELED);
                    }
                }
                );
            }
        }
    }

    /**
     * Sends a tracker event under the OpenFeint category with the achievement action, labelled by
     * the given resource id.
     */
    public void trackStatistic(int eventID) {
        Tracker tracker = Tracker.getInstance(context);
        tracker.trackEvent(
                R.string.category_openfeint, R.string.action_achievement, eventID);
    }

    public void registerAchievementUnlocked(String achievementName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(UNLOCKED_ACHIEVEMENT_PREFIX + achievementName, true);
        // commit() writes the marker synchronously before returning.
        editor.commit();
    }

    /**
     * Keeps at most 23 characters, for example a 30-character class name becomes its first 23
     * characters.
     */
    protected String truncateTAG() {
        String className = this.getClass().getSimpleName();
        if (className.length() > 23) {
            className = className.substring(0, 23);
        }
        return className;
    }
}
