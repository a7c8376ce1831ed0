/*
 * Wraps the shared InterstitialManager singleton behind I12lService. The injected constructor
 * builds a Properties set and passes it to the manager's init, together with the app language.
 * That set holds the paid flag, a config file name and key entries. If that setup throws anything,
 * inited stays false. Every delegating method then does nothing, returns null or returns false, so
 * callers must handle a null interstitial.
 */
package com.obnomex.mobile.alchemy.service.interstitial;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.service.security.VersionService;
import com.obnomex.mobile.commons.interstitial.Interstitial;
import com.obnomex.mobile.commons.interstitial.InterstitialManager;

import java.util.Properties;

public class DefaultI12lService implements I12lService {
	private static String TAG = DefaultI12lService.class.
		getSimpleName();
	protected Properties props;
	/**
	 * Becomes true only in the constructor, after initIntertitialManager returns without throwing;
	 * calling initIntertitialManager directly later never changes it.
	 */
	protected boolean inited = false;
	private Context context;
	private VersionService versionService;
	
	private InterstitialManager interstitialManager;

	@Inject
	public DefaultI12lService(final Context context,
			final VersionService versionService) {
		this.context = context;
		this.versionService = versionService;
		this.interstitialManager = InterstitialManager.getInstance();
		// Catching Throwable keeps a failing manager setup from breaking construction and
		// injection; the service then just stays inert.
		try {
			initIntertitialManager(this.context);
			inited = true;
		} catch (Throwable e) {
			Log.e(TAG, "Error initilizing I12Manager", e);
		}
	}
	
	public void initIntertitialManager(Context context) {
		String lang = AlchemyApplication.getInstance().getLanguage();

		// Paid is true if either check passes and is stored as the string "true" or "false" under
		// "i12l.paid".
		final boolean paid = versionService.isFullVersion()
				|| versionService.isGameUnlocked();
		props = new Properties();
		props.setProperty("i12l.paid", Boolean.toString(paid));

		props.setProperty("i12l.configFile", "i12l-local-config.json");

		props.setProperty("i12l.adMobKey", "YOUR_ADMOB_KEY");
		
		props.setProperty("ph.token.key",
			"YOUR_PH_TOKEN_KEY");
		props.setProperty("ph.secret.key",
			"YOUR_PH_SECRET_KEY");

		this.interstitialManager = InterstitialManager.getInstance();
		interstitialManager.init(lang, props, context);
	}

	@Override
	public Interstitial getInterstitial(String placementId,
			Interstitial.InterstitialCallback callback) {
		return inited ? interstitialManager.getInterstitial(placementId,
				callback) : null;
	}

	@Override
	public Interstitial getInterstitialById(
			final String interstitialIdDefault,
			final Interstitial.InterstitialCallback callback) {
		return inited ? interstitialManager.getInterstitialById(
				interstitialIdDefault, callback) : null;
	}

	@Override
	public void dismiss(Interstitial i12l) {
		if (inited)
			interstitialManager.dismiss(i12l);
	}

	@Override
	public boolean hasSomethingToShow(final String placementId) {
		return inited ? interstitialManager.hasSomethingToShow(placementId)
				: false;
	}

	@Override
	public void updateLang(String lang) {
		if (inited)
			interstitialManager.updateLang(lang);
	}

	@Override
	public void updateProperties(Properties newProps) {
		if (inited) {
			// The local props are merged with the new entries, but only newProps itself is handed
			// to the manager.
			props.putAll(newProps);
			interstitialManager.updateProperties(newProps);
		}
	}

}
