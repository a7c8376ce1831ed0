/*
 * Contract for getting interstitials by placement or id, dismissing them, checking whether a
 * placement has one to show, and pushing language or property changes; DefaultI12lService returns
 * null or false when its setup failed.
 */
package com.obnomex.mobile.alchemy.service.interstitial;

import android.content.Context;

import com.obnomex.mobile.commons.interstitial.Interstitial;

import java.util.Properties;

public interface I12lService {

	public Interstitial getInterstitial(String placementId,
			Interstitial.InterstitialCallback callback);

	public Interstitial getInterstitialById(final String i12lName,
			final Interstitial.InterstitialCallback callback);

	public void dismiss(Interstitial i12l);

	public boolean hasSomethingToShow(final String placementId);

	public void updateLang(String lang);

	public void initIntertitialManager(Context context);
	
	public void updateProperties(Properties newProps);

}
