/*
 * Decides when the full-version (remove ads) dialog is due and handles its three buttons. Callers
 * check haveToDisplayDialog with a completed-game count. onClick then tracks the choice and either
 * opens shopping, stores the never-show preference, or does nothing more for Later. Every click
 * ends by dismissing the dialog.
 */
package com.obnomex.mobile.alchemy.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.PrefsActivity;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.analytics.Tracker;
import com.obnomex.mobile.alchemy.security.ElementalVersionSecurity;
import com.obnomex.mobile.billing.NoAdsShoppingActivity;

public class FullVersionDialogOnClickListener implements
		DialogInterface.OnClickListener {

	/**
	 * The dialog is due only when the app is not the full version, the user has not chosen never
	 * to see it, and the count is a multiple of 31. For example, 62 % 31 == 0, so 62 games shows
	 * it, but 63 does not. A count of 0 also matches.
	 */
	public static boolean haveToDisplayDialog(long completedGames) {
		boolean haveToDisplay = false;		
		if (!ElementalVersionSecurity.isFullVersion()) {
			AlchemyApplication alchemyApplication = AlchemyApplication.getInstance();
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(alchemyApplication);			
			boolean neverShowRemoveAdsDialog = sharedPreferences.getBoolean(PrefsActivity.NEVER_SHOW_REMOVE_ADS_DIALOG_PREFERENCE, false);
			
			if (!neverShowRemoveAdsDialog && (completedGames % COMPLETED_GAMES_TO_SHOW_REMOVE_ADDS_DIALOG == 0)) {
				haveToDisplay = true;
			}
		}
		return haveToDisplay;
	}

	/**
	 * Number of completed games between offers of the dialog.
	 */
	protected static final int COMPLETED_GAMES_TO_SHOW_REMOVE_ADDS_DIALOG = 31;

	private Context context;

	/**
	 * Set by the field initializer, which runs before the constructor body assigns context;
	 * truncateTAG does not read context.
	 */
	private String TAG = truncateTAG();

	public FullVersionDialogOnClickListener(Context context) {
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int id) {
		Log.i(TAG, "The user clicked in the button " + id);
		Tracker tracker = Tracker.getInstance(context);
		switch (id) {
		// BUTTON1, BUTTON2 and BUTTON3 are the platform's older names for the positive, negative
		// and neutral buttons.
		case DialogInterface.BUTTON1: // Go shopping
			tracker.trackEvent(R.string.category_dialogs, R.string.action_full_version, R.string.label_shopping);
			Intent intent = new Intent(context, NoAdsShoppingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent);
			break;
		case DialogInterface.BUTTON2: // Never show
			tracker.trackEvent(R.string.category_dialogs, R.string.action_full_version, R.string.label_shopping_never);
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
			sharedPreferencesEditor.putBoolean(PrefsActivity.NEVER_SHOW_REMOVE_ADS_DIALOG_PREFERENCE, true);
			// commit writes synchronously, so the next haveToDisplayDialog call already sees the
			// flag.
			sharedPreferencesEditor.commit();
			break;
		case DialogInterface.BUTTON3: // Later
			tracker.trackEvent(R.string.category_dialogs, R.string.action_full_version, R.string.label_shopping_later);
			break;
		}
		// Reached for every id, including one that matches no case.
		dialog.dismiss();
	}

	protected String truncateTAG() {
		// getClass gives the runtime class, so a subclass logs under its own name.
		// "FullVersionDialogOnClickListener" has 32 characters and is cut to
		// "FullVersionDialogOnClic".
		String className = getClass().getSimpleName();

		// Log tags are limited to 23 characters.
		if (className.length() > 23) {
			className = className.substring(0, 23);
		}
		return className;
	}

}
