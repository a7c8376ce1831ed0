/*
 * Opens a Facebook profile in the Facebook app when the action runs, and falls back to opening the
 * inherited actionLink.
 */
package com.obnomex.mobile.commons.interstitial.impl;

import android.app.Activity;
import android.content.Intent;

import com.obnomex.mobile.commons.interstitial.Interstitial;
import com.obnomex.mobile.commons.util.view.ViewUtils;

import java.util.Properties;

public class OpenFacebookProfileInterstitial extends OpenLinkInterstitial {

	private Long profileId;

	protected static final String PROP_PROFILE_ID = "profileId";

	@Override
	public void loadConfig(Properties props) {
		super.loadConfig(props);
		// profileId is required and must parse as a long after trimming, or loadConfig throws.
		profileId = Long.valueOf(props.getProperty(PROP_PROFILE_ID).trim());
	}

	@Override
	protected com.obnomex.mobile.commons.interstitial.Interstitial.InterstitialAction getAction() {
		return new Interstitial.InterstitialAction() {

			@Override
			public void perform(Interstitial interstitial, Activity context) {
				// The action is counted before either way of opening the profile is tried.
				OpenFacebookProfileInterstitial.this.onActionPerformed();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClassName("com.facebook.katana", "com.facebook.katana.ProfileTabHostActivity");
				intent.putExtra("extra_user_id", new Long(profileId.longValue()));

				// If the app or its activity is missing, startActivity throws and the link is
				// opened instead.
				try {
					context.startActivity(intent);
				} catch (Exception e) {
					ViewUtils.openLink(context, actionLink);
				}
			}
		};
	}
}
