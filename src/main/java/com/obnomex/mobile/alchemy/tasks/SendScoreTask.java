/*
 * Computes a total score from the element-count map with ScoringSystem and submits it to the
 * OpenFeint leaderboard whose id comes from a string resource. run() does the computing and hands
 * off to the submit step. Nothing is sent unless the OpenFeint preference is on and a user is
 * logged in. The asynchronous callback then sets the hosting Activity's result: RESULT_OK on
 * success, or RESULT_CANCELED after tracking the error and showing a toast. The context passed in
 * must therefore be an Activity.
 */
package com.obnomex.mobile.alchemy.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.obnomex.mobile.alchemy.PrefsActivity;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.analytics.Tracker;
import com.obnomex.mobile.alchemy.model.ScoringSystem;

import java.util.Map;

public class SendScoreTask implements Runnable {

    /**
     * Built from getClass(), so a subclass gets its own simple name as the tag, cut to fit the log
     * tag limit.
     */
    private String TAG = truncateTAG();

    protected Map<Integer, Integer> alchemyElements;
    protected Context context;
    private SharedPreferences sharedPreferences;

    public SendScoreTask(Context context, Map<Integer, Integer> alchemyElements) {
        this.context = context;
        this.alchemyElements = alchemyElements;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void run() {
        // The application context, not the Activity, is handed to the scoring code.
        long score = ScoringSystem.calculateTotalScore(alchemyElements, context.getApplicationContext());
        Log.i(TAG, "sending score "+ score +" to OpenFeint");
        String scoreId = context.getString(R.string.open_feint_score_id);
        sentScoreToOpenFeint(scoreId, score);
    }

    private void sentScoreToOpenFeint(final String leaderBoard, final long scoreValue) {
        // The preference defaults to false, so nothing is submitted until the user turns it on. In
        // that case, or when no user is logged in, no Activity result is set at all.
        boolean isOpenFeintOn = sharedPreferences.getBoolean(PrefsActivity.OPEN_FEINT_KEY, false);
        if (isOpenFeintOn && OpenFeint.isUserLoggedIn()) {
            Score s = new Score(scoreValue, null);
            Leaderboard l = new Leaderboard(leaderBoard);
            // The callbacks run later, after submitTo returns, so run() has already finished by
            // the time the result is set.
            s.submitTo(l, new Score.SubmitToCB() {
                @Override
                public void onSuccess(boolean newHighScore) {
                    Log.i(TAG, "Success sending score " + scoreValue + " to leaderBoard " + leaderBoard);
                    ((Activity) context).setResult(Activity.RESULT_OK);
                }

                @Override
                public void onFailure(String exceptionMessage) {
                    Tracker.getInstance(context).trackEvent(R.string.category_openfeint, R.string.action_error, exceptionMessage);
                    Log.i(TAG, "Error sending score " + scoreValue + " to leaderBoard " + leaderBoard);
                    Toast toast = Toast.makeText(context, "Error posting score (" + exceptionMessage + ").",
                            Toast.LENGTH_SHORT);
                    toast.show();
                    Activity activity = (Activity) context;
                    activity.setResult(Activity.RESULT_CANCELED);
                }
            });
        }
    }

    /**
     * Example: a 30-character class name keeps only its first 23 characters, while names of 23 or
     * fewer pass through unchanged.
     */
    protected String truncateTAG() {
        String className = getClass().getSimpleName();

        // Log.TAG can't be longer than 23 chars. So .length() must be <= 23.
        int maxSize = 23;

        if (className.length() > maxSize) {
            className = className.substring(0, maxSize);
        }

        return className;
    }
}
