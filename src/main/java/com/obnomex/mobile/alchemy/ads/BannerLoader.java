/*
 * Drives the AdView with id adView through an activity's lifecycle; each of load, pause, resume
 * and destroy looks the view up again and does nothing when the layout lacks it.
 * ElementalVersionSecurity.isFullVersion picks the path in each: in the full version the ad and
 * the offline banner are hidden and no request is made, otherwise the ad is shown and requested
 * with an ObnomexAdListener attached. createAdRequest builds every request, marking the emulator
 * as a test device and adding the last network location when the device reports location hardware.
 */
package com.obnomex.mobile.alchemy.ads;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.ObnomexAdListener;
import com.obnomex.mobile.alchemy.analytics.TrackedActivity;
import com.obnomex.mobile.alchemy.security.ElementalVersionSecurity;

public class BannerLoader {

	private static final String ANDROID_HARDWARE_LOCATION = "android.hardware.location";

	/**
	 * Looks up the AdView definition on the tracked activity layout and loads it
	 * using AdMob settings.
	 * 
	 * @param trackedActivity
	 *            tracked activity that contains the AdView to be loaded.
	 */
	public static void loadAdMob(TrackedActivity trackedActivity) {

		AdView adView = (AdView) trackedActivity.findViewById(R.id.adView);

		if (adView != null) {

			// The offline banner is hidden only in this branch; in the non-full version its
			// visibility is left as the layout set it.
			if (ElementalVersionSecurity.isFullVersion()) {
				adView.setVisibility(View.GONE);

				View offlineAdView = trackedActivity
						.findViewById(R.id.offline_ad);

				if (offlineAdView != null) {
					offlineAdView.setVisibility(View.GONE);
				}

			} else {

				adView.setVisibility(View.VISIBLE);
				
				
				AdRequest adRequest = createAdRequest(trackedActivity);

				// The listener is attached before loadAd so it is in place for the load's
				// callbacks.
				ObnomexAdListener adListener = new ObnomexAdListener(adView, trackedActivity);
				adView.setAdListener(adListener);

				adView.loadAd(adRequest);
			}
		}
	}

	protected static AdRequest createAdRequest(TrackedActivity trackedActivity) {
		
		AdRequest adRequest = new AdRequest();
		
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);

		boolean hasLocationFeature = trackedActivity.getPackageManager()
				.hasSystemFeature(ANDROID_HARDWARE_LOCATION);

		// The location lookup is skipped on devices without location hardware, and the request
		// then carries no location.
		if (hasLocationFeature) {			
			LocationManager locationManager = (LocationManager) trackedActivity
					.getSystemService(Context.LOCATION_SERVICE);
			Location location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			adRequest.setLocation(location);
		}

		return adRequest;
	}

	public static void pauseAdMob(TrackedActivity trackedActivity) {

		AdView adView = (AdView) trackedActivity.findViewById(R.id.adView);

		if (adView != null) {

			if (!ElementalVersionSecurity.isFullVersion()) {
				// INVISIBLE keeps the banner's layout space, so the surrounding views do not shift
				// while paused; stopLoading runs in both versions.
				adView.setVisibility(View.INVISIBLE);
			}

			adView.stopLoading();

		}
	}

	public static void resumeAdMob(TrackedActivity trackedActivity) {

		AdView adView = (AdView) trackedActivity.findViewById(R.id.adView);

		if (adView != null) {

			if (!ElementalVersionSecurity.isFullVersion()) {

				adView.setVisibility(View.VISIBLE);

			}

			// In the non-full version, a new request is made only when the view reports it is not
			// already refreshing.
			if (!ElementalVersionSecurity.isFullVersion() && !adView.isRefreshing()) {

				// A fresh request is built on each resume, so the location attached is the one
				// cached at resume time.
				adView.loadAd(createAdRequest(trackedActivity));
			}
		}
	}

	public static void destroyAdMob(TrackedActivity trackedActivity) {

		AdView adView = (AdView) trackedActivity.findViewById(R.id.adView);

		if (adView != null) {

			// In the full version loadAdMob never loaded this view, so it is not destroyed here.
			if (!ElementalVersionSecurity.isFullVersion()) {
				adView.destroyDrawingCache();
				adView.destroy();
			}
		}
	}
}
