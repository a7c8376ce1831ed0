/*
 * A settings preference that logs the tap and then opens its confirmation dialog. Confirming with
 * the positive button erases completed games, stored worlds and survival statistics, in that
 * order. Any other button only logs that nothing was reset.
 */
package com.obnomex.mobile.alchemy;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;

import com.obnomex.mobile.alchemy.analytics.Tracker;
import com.obnomex.mobile.alchemy.persistence.CompletedGamesStorer;
import com.obnomex.mobile.alchemy.persistence.SurvivalStorer;
import com.obnomex.mobile.alchemy.persistence.WorldStorer;

public class ResetStatisticsDialog extends DialogPreference {
	
	private static String TAG = "ResetStatisticsDialog"; 

	public ResetStatisticsDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClick() {
		Tracker tracker = Tracker.getInstance(getContext());

        tracker.trackEvent(R.string.category_options, R.string.action_other, R.string.label_reset_statistics);
        
        // Calling super after tracking is what shows the dialog, so the tap is recorded even if
        // the user then cancels.
        super.onClick();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Tracker tracker = Tracker.getInstance(getContext());

		// Only BUTTON_POSITIVE deletes data. Negative, neutral or any other value falls into the
		// else branch and is tracked as no reset.
		if (which == DialogInterface.BUTTON_POSITIVE) {
            tracker.trackEvent(R.string.category_dialogs, R.string.action_reset_statistics, R.string.label_reset);
            
            Log.i(TAG, "User confirmed reset all statistics.");

            CompletedGamesStorer gamesStorer = new CompletedGamesStorer(getContext());
            gamesStorer.removeCompletedGames();
            
            WorldStorer worldStorer = new WorldStorer(getContext());
            worldStorer.removeAllWorlds();

            SurvivalStorer survivalStorer = new SurvivalStorer(getContext());
            survivalStorer.removeSurvivalStatistics();

        } else {
            tracker.trackEvent(R.string.category_dialogs, R.string.action_reset_statistics, R.string.label_dont_reset);
            
            Log.i(TAG, "User cancelled reset all statistics.");

        }
	}

}
