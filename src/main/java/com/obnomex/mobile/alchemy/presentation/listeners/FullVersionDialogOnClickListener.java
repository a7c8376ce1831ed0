/*
 * Decides when the remove-ads offer should appear and reacts to its buttons. haveToDisplayDialog
 * checks the full-version flag, a stored opt-out and the completed-game count. onClick records an
 * analytics event for each known button, then opens the purchase screen, stores the opt-out or
 * does nothing more, and always dismisses the dialog.
 */
package com.obnomex.mobile.alchemy.presentation.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.PrefsActivity;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;
import com.obnomex.mobile.alchemy.service.billing.NoAdsShoppingActivity;
import com.obnomex.mobile.alchemy.service.security.VersionService;

public class FullVersionDialogOnClickListener implements DialogInterface.OnClickListener {

	protected static final int COMPLETED_GAMES_TO_SHOW_REMOVE_ADDS_DIALOG = 31;

	private String TAG = truncateTAG();

	private Context context;

	/**
	 * @return true if this dialog should be shown; false otherwise.
	 */
	public static boolean haveToDisplayDialog(long completedGames) {

		boolean showDialog = false;

		VersionService versionService = AlchemyApplication.getInstance()
				.getComponent(VersionService.class);

		// Full versions never see the offer, and the preference lookup is skipped for them.
		if (!versionService.isFullVersion()) {

			AlchemyApplication alchemyApplication = AlchemyApplication
					.getInstance();
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(alchemyApplication);

			boolean neverShowRemoveAdsDialog = sharedPreferences.getBoolean(
					PrefsActivity.NEVER_SHOW_REMOVE_ADS_DIALOG_PREFERENCE,
					false);

			if (!neverShowRemoveAdsDialog) {

				// Example: 31 and 62 leave remainder 0 and show the offer, while 30 does not; a
				// count of 0 also passes.
				if (completedGames
						% COMPLETED_GAMES_TO_SHOW_REMOVE_ADDS_DIALOG == 0) {
					showDialog = true;
				}

			}

		}

		return showDialog;

	}

	public FullVersionDialogOnClickListener(Context context) {
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int id) {

		Log.i(TAG, "The user clicked in the button " + id);

		Tracker tracker = Tracker.getInstance(this.context);

		switch (id) {

		case DialogInterface.BUTTON_POSITIVE:
			tracker.trackEvent(R.string.category_dialogs,
					R.string.action_full_version, R.string.label_shopping);

			Intent intent = new Intent(this.context, NoAdsShoppingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			this.context.startActivity(intent);

			break;

		// Declining stores the never-show flag that haveToDisplayDialog reads, so the offer stops
		// appearing. commit writes it synchronously.
		case DialogInterface.BUTTON_NEGATIVE:

			tracker.trackEvent(R.string.category_dialogs,
					R.string.action_full_version,
					R.string.label_shopping_never);

			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this.context);

			SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

			sharedPreferencesEditor
					.putBoolean(
							PrefsActivity.NEVER_SHOW_REMOVE_ADS_DIALOG_PREFERENCE,
							true);

			sharedPreferencesEditor.commit();

			break;

		case DialogInterface.BUTTON_NEUTRAL:
			tracker.trackEvent(R.string.category_dialogs,
					R.string.action_full_version,
					R.string.label_shopping_later);
			break;

		default:
			break;

		}

		dialog.dismiss();

	}

	/**
	 * Cuts the runtime class's simple name to at most 23 characters, so
	 * FullVersionDialogOnClickListener becomes FullVersionDialogOnClic; shorter names pass
	 * unchanged. It runs from the TAG field initializer during construction.
	 */
	protected String truncateTAG() {

		String tag = this.getClass().getSimpleName();

		if (tag.length() > 23) {
			tag = tag.substring(0, 23);
		}

		return tag;

	}

}
