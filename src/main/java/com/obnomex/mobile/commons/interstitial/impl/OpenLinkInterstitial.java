/*
 * Two-button wait interstitial whose action opens the configured actionLink through ViewUtils.
 */
package com.obnomex.mobile.commons.interstitial.impl;

import android.app.Activity;

import com.obnomex.mobile.commons.interstitial.Interstitial;
import com.obnomex.mobile.commons.util.view.ViewUtils;

import java.util.Properties;

public class OpenLinkInterstitial extends TwoButtonWithWaitInterstitial {

	private static final String PROP_ACTIONLINK = "actionLink";
	protected String actionLink;

	@Override
	public void loadConfig(Properties props) {
		super.loadConfig(props);
		// actionLink is required; without it loadConfig fails on trim.
		actionLink = props.getProperty(PROP_ACTIONLINK).trim();
	}

	@Override
	protected com.obnomex.mobile.commons.interstitial.Interstitial.InterstitialAction getAction() {
		// Each call makes a new action that reads actionLink only when performed, so it uses the
		// value from the latest loadConfig.
		return new Interstitial.InterstitialAction() {

			@Override
			public void perform(Interstitial interstitial, Activity context) {
				ViewUtils.openLink(context, actionLink);
			}
		};
	}
}
