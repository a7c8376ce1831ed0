/*
 * Decides when the rate-the-app request should appear and reacts to its buttons. The request shows
 * every second completed game until the never-show preference is set. Rating and declining both
 * set it, while later only records an analytics event, and each click dismisses the dialog.
 */
package com.obnomex.mobile.alchemy.presentation.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.PrefsActivity;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;

public class RateApplicationDialogOnClickListener implements DialogInterface.OnClickListener {

	/**
	 * With a period of 2, counts 2, 4 and 6 show the request and 3 does not; 0 also passes, since
	 * 0 % 2 is 0.
	 */
	protected static final int COMPLETED_GAMES_TO_SHOW_RATE_APPLICATION_DIALOG = 2;

	private String TAG = truncateTAG();

	private Context context;

	/**
	 * @return true if this dialog should be shown; false otherwise.
	 */
	public static boolean haveToDisplayDialog(long completedGames) {

		boolean showDialog = false;
	
		AlchemyApplication alchemyApplication = AlchemyApplication
				.getInstance();
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(alchemyApplication);

		// The flag defaults to false, so with no stored value the period check decides.
		boolean neverShowRemoveAdsDialog = sharedPreferences.getBoolean(
				PrefsActivity.NEVER_SHOW_RATE_APPLICATION_DIALOG_PREFERENCE,
				false);

		if (!neverShowRemoveAdsDialog) {

			if (completedGames
					% COMPLETED_GAMES_TO_SHOW_RATE_APPLICATION_DIALOG == 0) {
				showDialog = true;
			}
		}

		return showDialog;

	}

	public RateApplicationDialogOnClickListener(Context context) {		
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int id) {

		Log.i(TAG, "The user clicked in the button " + id);

		Tracker tracker = Tracker.getInstance(this.context);

		switch (id) {

		case DialogInterface.BUTTON_POSITIVE:
			tracker.trackEvent(R.string.category_dialogs,
					R.string.action_rate_application, R.string.label_rate);

			// Opens the store page for this package through a market URI.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.obnomex.mobile.alchemy"));
		
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			context.startActivity(intent);

			// falls through
		case DialogInterface.BUTTON_NEGATIVE:
			// Reached both by declining and, through fall-through from the positive case, after
			// opening the store. A user who rates therefore also records the never event and is
			// not asked again.
			tracker.trackEvent(R.string.category_dialogs,
					R.string.action_rate_application,
					R.string.label_rate_never);

			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this.context);

			SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

			sharedPreferencesEditor
					.putBoolean(
							PrefsActivity.NEVER_SHOW_RATE_APPLICATION_DIALOG_PREFERENCE,
							true);

			sharedPreferencesEditor.commit();

			break;

		// Later leaves the preference untouched, so the request comes back at the next even count.
		case DialogInterface.BUTTON_NEUTRAL:
			tracker.trackEvent(R.string.category_dialogs,
					R.string.action_rate_application,
					R.string.label_rate_later);
			break;

		default:
			break;

		}

		dialog.dismiss();

	}

	/**
	 * Same truncation as the full-version listener: the simple class name is cut to 23 characters,
	 * here RateApplicationDialogOn.
	 */
	protected String truncateTAG() {

		String tag = this.getClass().getSimpleName();

		if (tag.length() > 23) {
			tag = tag.substring(0, 23);
		}

		return tag;

	}

}
