/*
 * Builds runtime objects from configuration: an interstitial by reflection from its class name, a
 * placement directly, and for both a list of limiters resolved by id through the manager config.
 * Each limiter is initialized with the owner's id and the system properties overlaid with its own.
 */
package com.obnomex.mobile.commons.interstitial.config;

import android.content.Context;
import android.util.Log;

import com.obnomex.mobile.commons.interstitial.Interstitial;
import com.obnomex.mobile.commons.interstitial.limiter.Limiter;
import com.obnomex.mobile.commons.interstitial.placement.Placement;
import com.obnomex.mobile.commons.interstitial.placement.impl.DefaultPlacement;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class InterstitialInflater {

	/**
	 * An unknown limiter id throws IllegalArgumentException out of this method, while
	 * createInterstitialInstance catches it.
	 */
	public static Placement createPlacementInstance(InterstitialManagerConfig mc, PlacementConfig config, Context context, Properties props) {
		DefaultPlacement placement = new DefaultPlacement();

		placement.setId(config.getId());

		List<Limiter> limiters = getLimiters(mc, config.getLimiters(), config.getId(), context, props);
		placement.setLimiters(limiters);

		return placement;
	}

	/**
	 * Returns null if the class cannot be loaded or instantiated. A failure after instantiation is
	 * logged, and null is returned instead of the partly set-up instance.
	 */
	public static Interstitial createInterstitialInstance(InterstitialManagerConfig mc, 
				InterstitialConfig config, Context context, Properties systemProps) {

		String className = config.getClazz();
		Interstitial interstitial = null;
		try {
			Class<Interstitial> clazz = (Class<Interstitial>) Class.forName(className);
			interstitial = clazz.newInstance();
			config.fill(interstitial);
			// System properties are copied into the config's own props, overriding same-named
			// entries, before loadConfig reads them; this changes the config object itself.
			config.getProps().putAll(systemProps);
			interstitial.loadConfig(config.getProps());
			interstitial.setPreferences(config.getPrefernces());

			// A missing or unloadable limiter throws here and lands in the catch below, so the
			// whole interstitial becomes null.
			List<Limiter> limiters = getLimitersFor(mc, config, context, systemProps);

			interstitial.setLimiters(limiters);

		} catch (Exception e) {
			Log.e("InterstitialConfig", "error instantiating interstitial ["+config.getId()+"]", e);
			e.printStackTrace();
			interstitial = null;
		}
		return interstitial;
	}

	protected static List<Limiter> getLimitersFor(InterstitialManagerConfig mc, InterstitialConfig config,
			Context context, Properties systemProps) {
		return getLimiters(mc, config.getLimiters(), config.getId(), context, systemProps);
	}

	protected static List<Limiter> getLimiters(InterstitialManagerConfig mc, String limitersCsv, String baseId,
			Context context, Properties props) {
		List<Limiter> limiters = new ArrayList<Limiter>();
		// A null or blank list gives an empty list, never null.
		if (limitersCsv != null && !limitersCsv.trim().equals("")) {
			// Any run of commas and whitespace separates ids, so "a, b" gives a and b.
			String[] limitersIds = limitersCsv.split("[,\\s]+");
			for (String limiterId : limitersIds) {
				LimiterConfig limiterConfig = mc.getLimiterConfig(limiterId);
				if (limiterConfig == null) {
					throw new IllegalArgumentException("limiter ["+limiterId+"] for id ["+baseId+"] does not exist");
				}
				Limiter limiter = createLimiter(limiterConfig);
				Properties limiterProps = new Properties();
				// Limiter properties go in second so they override system properties with the same
				// key.
				limiterProps.putAll(props);
				limiterProps.putAll(limiterConfig.getProps());
				limiter.initialize(baseId, limiterProps, context);
				limiters.add(limiter);
			}
		}
		return limiters;
	}

	protected static Limiter createLimiter(LimiterConfig limiterConfig) {
		String clazz = limiterConfig.getClazz();
		try {
			Class<Limiter> limiterClass = (Class<Limiter>) Class.forName(clazz);
			Limiter limiter = limiterClass.newInstance();
			return limiter;
		} catch (Exception e) {
			e.printStackTrace();
			// Every reflection failure reaches the caller as IllegalArgumentException.
			throw new IllegalArgumentException("can not create limiter class", e);
		}
	}
}
