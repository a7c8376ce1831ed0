/*
 * Wraps an AdMob interstitial ad as an Interstitial that supplies no view: doCreateView loads or
 * shows the ad and reports through the callback. The first call only starts a load and cancels;
 * later calls show a ready ad and preload the next. The listener methods update isLoading and
 * lastAdTime, which getWeight reads to keep this interstitial out of selection while loading or
 * for four minutes after an ad is shown.
 */
package com.obnomex.mobile.commons.interstitial.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.obnomex.mobile.commons.interstitial.Interstitial;
import com.obnomex.mobile.commons.util.view.ViewUtils;

import java.util.Properties;

public class AdMobInterstitial extends BaseInterstitial implements AdListener {

	protected String[] testDevices;
	protected String apiKey;
	
	protected InterstitialAd interstitialAd;
	protected boolean isLoading = false;

	public static final String I12L_ADMOB_KEY = "i12l.adMobKey";
	public static final String I12L_ADMOB_TESTDEVICES = "i12l.adMob.testdevices";

	protected long lastAdTime = 0;

	/**
	 * 4 * 60 * 1000 = 240000 ms; an ad presented at time t gives weight 0 until t + 240000.
	 */
	private static final long TIME_BETWEEN_ADS_MILLIS = 4 * 60 * 1000;

	private static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
	private static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
	private static final String ANDROID_HARDWARE_LOCATION = "android.hardware.location";

	@Override
	public void loadConfig(Properties props) {
		super.loadConfig(props);
		apiKey = props.getProperty(I12L_ADMOB_KEY);
		if (apiKey == null) {
			throw new IllegalArgumentException("Expected the AdMob key in the " + I12L_ADMOB_KEY + " parameter");
		}

		String testDevsProp = props.getProperty(I12L_ADMOB_TESTDEVICES);
		if (testDevsProp != null) {
			// Splits on each single comma or whitespace character.
			testDevices = testDevsProp.split("[,\\s]");
		}
	}

	@Override
	public int getWeight() {
		// Weight is 0, so never picked, while a load is in flight or within 4 minutes of the last
		// shown ad. Otherwise the full weight applies, so a failed load can be retried.
		return !isLoading && hasPassedEnoughTime() ? super.getWeight() : 0;
	}

	@Override
	protected View doCreateView(LayoutInflater inflater, Activity activity,
			ViewGroup root) {
		boolean firstAd = false;
		// The first call creates the ad and starts a load, reports cancel with the "-firstAd"
		// suffix, and firstAd keeps the else branch below from cancelling twice.
		if (interstitialAd == null) {
			interstitialAd = new InterstitialAd(activity, apiKey);
			loadNextAd(activity);
			callback.onCancel(id + "-firstAd");
			firstAd = true;
		}
		if (interstitialAd.isReady()) {
			interstitialAd.show();
			// Preloading right after showing keeps isLoading true, so the weight stays 0 until
			// that load succeeds or fails.
			loadNextAd(activity);
		} else if (!firstAd) {
			// an ad was asked for, but it was not loaded in time
			callback.onCancel(id + "-noAd");
			loadNextAd(activity);
		}

		return null;
	}

	protected void loadNextAd(Activity activity) {
		AdRequest adRequest = createAdRequest(activity);
		if (testDevices != null && testDevices.length > 0) {
			for (String td : testDevices) {
				adRequest.addTestDevice(td);
			}
		}

		interstitialAd.setAdListener(this);
		interstitialAd.loadAd(adRequest);
		// Cleared only by onReceiveAd or onFailedToReceiveAd.
		isLoading = true;
	}

	private AdRequest createAdRequest(Context context) {
		if (testDevices != null) {
			// The cast holds because loadNextAd passes its Activity; the toast appears on every
			// request while test devices are set.
			ViewUtils.makeToast((Activity)context, "REMOVE TEST DEVICES BEFORE RELEASING!");
		}
		AdRequest adRequest = new AdRequest();
		PackageManager packageManager = context.getPackageManager();
		boolean hasLocation = packageManager.hasSystemFeature(ANDROID_HARDWARE_LOCATION);
		boolean hasLocationPermissions = packageManager.checkPermission(ACCESS_COARSE_LOCATION, context.getPackageName()) == PackageManager.PERMISSION_GRANTED
				|| packageManager.checkPermission(ACCESS_FINE_LOCATION, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		// Location is added only with the location feature and coarse or fine permission granted,
		// taken from the network provider's last known fix.
		if (hasLocation && hasLocationPermissions) {
			LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			adRequest.setLocation(lastKnownLocation);
		}
		return adRequest;
	}

	protected boolean hasPassedEnoughTime() {
		long now = System.currentTimeMillis();
		// lastAdTime starts at 0, so this passes until the first ad is presented.
		return now - lastAdTime >= TIME_BETWEEN_ADS_MILLIS;
	}

	@Override
	public void cleanup() {
		// This object stays the ad's listener, so a no-op callback makes later ad events go
		// nowhere instead of to the old callback.
		this.callback = new Interstitial.InterstitialCallback() {
			@Override
			public void onStart(String id) {
			}

			@Override
			public void onAction(String id, String actionKey) {
			}

			@Override
			public void onCancel(String id) {
			}
		};
	}

	@Override
	public void onDismissScreen(Ad ad) {
		callback.onCancel(id);
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		isLoading = false;
		String s = errorCode.name() != null ? errorCode.name() : "no code";
		callback.onCancel(id + "-Failed: " + s);
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		super.onActionPerformed();
		callback.onAction(id, id);
	}

	@Override
	public void onPresentScreen(Ad ad) {
		callback.onStart(id);
		// The gap is measured from when the ad screen opens, not from the request.
		lastAdTime = System.currentTimeMillis();
	}

	@Override
	public void onReceiveAd(Ad ad) {
		isLoading = false;
		callback.onCancel(id + "-Received");
	}
}
