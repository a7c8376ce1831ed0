/*
 * Decides when the rate-the-app dialog is due and handles its three buttons, in the same way as
 * the full-version listener but with no full-version check. Rate opens the store page and then
 * falls through to also store the never-show flag, so a user who rated is not asked again. Every
 * click dismisses the dialog.
 */
package com.obnomex.mobile.alchemy.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.PrefsActivity;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.analytics.Tracker;

public class RateApplicationDialogOnClickListener implements
		DialogInterface.OnClickListener {

	/**
	 * The dialog is due in every version when the never-show rate preference is false and the
	 * count is even. For example, 4 % 2 == 0 shows it, while 5 does not.
	 */
	public static boolean haveToDisplayDialog(long completedGames) {
		AlchemyApplication alchemyApplication = AlchemyApplication.getInstance();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(alchemyApplication);			
		boolean neverShowRemoveAdsDialog = sharedPreferences.getBoolean(PrefsActivity.NEVER_SHOW_RATE_APPLICATION_DIALOG_PREFERENCE, false);
		return !neverShowRemoveAdsDialog && (completedGames % COMPLETED_GAMES_TO_SHOW_RATE_APPLICATION_DIALOG == 0);
	}

	protected static final int COMPLETED_GAMES_TO_SHOW_RATE_APPLICATION_DIALOG = 2;

	private Context context;

	private String TAG = truncateTAG();

	public RateApplicationDialogOnClickListener(Context context) {
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int id) {
		Log.i(TAG, "The user clicked in the button " + id);
		Tracker tracker = Tracker.getInstance(context);
		switch (id) {
		case DialogInterface.BUTTON1: { // Rate
			tracker.trackEvent(R.string.category_dialogs, R.string.action_rate_application, R.string.label_rate);
			// The market scheme asks an installed store app to show this package's details page.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.obnomex.mobile.alchemy"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent);
			// Falls through so the dialog is not shown again
		}
		// This case is reached by both Rate and Never; the braces only scope the local variables.
		case DialogInterface.BUTTON2: { // Never 
			tracker.trackEvent(R.string.category_dialogs, R.string.action_rate_application, R.string.label_rate_never);
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
			sharedPreferencesEditor.putBoolean(PrefsActivity.NEVER_SHOW_RATE_APPLICATION_DIALOG_PREFERENCE, true);
			sharedPreferencesEditor.commit();
			break;
		}
		case DialogInterface.BUTTON3: // Later
			tracker.trackEvent(R.string.category_dialogs, R.string.action_rate_application, R.string.label_rate_later);
			break;
		}
		dialog.dismiss();
	}

	/**
	 * Uses the same truncation as the full-version listener:
	 * "RateApplicationDialogOnClickListener" keeps its first 23 characters,
	 * "RateApplicationDialogOn".
	 */
	protected String truncateTAG() {
		String className = getClass().getSimpleName();

		// Log tags are limited to 23 characters.
		if (className.length() > 23) {
			className = className.substring(0, 23);
		}
		return className;
	}

}
