/*
 * A preference entry that asks before wiping progress. Tapping it logs an analytics event and
 * opens the confirmation dialog. The button chosen in the dialog either clears all saved
 * statistics and worlds or just logs the cancellation. The game manager and the world service are
 * looked up from the application only at the moment the user confirms.
 */
package com.obnomex.mobile.alchemy.presentation.statistics;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;
import com.obnomex.mobile.alchemy.service.game.GameManager;
import com.obnomex.mobile.alchemy.service.world.WorldService;

public class ResetStatisticsDialog extends DialogPreference {

    private static String TAG = ResetStatisticsDialog.class.getSimpleName();

    public ResetStatisticsDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        Tracker tracker = Tracker.getInstance(getContext());
        tracker.trackEvent(R.string.category_options, R.string.action_other, R.string.label_reset_statistics);

        // The event is logged before the superclass call, which is what opens the dialog.
        super.onClick();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    	Tracker tracker = Tracker.getInstance(getContext());
        // Only the positive button resets; any other button value, such as negative, is treated as
        // a cancel.
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            tracker.trackEvent(R.string.category_dialogs, R.string.action_reset_statistics, R.string.label_reset);

            Log.i(TAG, "User confirmed reset all statistics.");
            GameManager gameManager = AlchemyApplication.getInstance().getComponent(GameManager.class);
            gameManager.resetStatistics();
            gameManager.removeSurvivalStatistics();

            WorldService worldService = AlchemyApplication.getInstance().getComponent(WorldService.class);
            worldService.removeAllWorlds();
        } else {
            tracker.trackEvent(R.string.category_dialogs, R.string.action_reset_statistics, R.string.label_dont_reset);

            Log.i(TAG, "User cancelled reset all statistics.");
        }
    }
}
