/*
 * Handles the Facebook log-out dialog. Only the positive button asks the main menu activity to log
 * out, and every button, including unknown ids, closes the dialog.
 */
package com.obnomex.mobile.alchemy.presentation.listeners;

import android.content.DialogInterface;
import android.util.Log;

import com.obnomex.mobile.alchemy.activity.MainMenuActivity;

public class FacebookLogOutDialogOnClickListener implements
		DialogInterface.OnClickListener {

	private MainMenuActivity mainMenuActivity;

	private String TAG = "RefreshDialogOnClickListener";

	public FacebookLogOutDialogOnClickListener(MainMenuActivity mainMenuActivity) {
		this.mainMenuActivity = mainMenuActivity;
	}

	public void onClick(DialogInterface dialog, int id) {

		Log.i(TAG, "The user clicked in the button " + id);

		// Neutral and negative do nothing beyond the dismissal below.
		switch (id) {

		case DialogInterface.BUTTON_POSITIVE:
			this.mainMenuActivity.logOutFacebook();
			break;

		case DialogInterface.BUTTON_NEUTRAL:
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			break;

		default:
			break;

		}

		dialog.dismiss();

	}

}
