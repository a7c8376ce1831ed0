/*
 * Static helpers that drive the AdMob banner of any activity holding a view with id adView,
 * through loading, pausing, resuming and destroying. Each method first looks that view up and does
 * nothing when the layout lacks it. The full-version flag from the shared VersionService decides
 * whether the banner is requested and shown or hidden. The WebView helpers walk the banner's view
 * tree to pause or resume its timers.
 */
package com.obnomex.mobile.alchemy.service.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.TrackedActivity;
import com.obnomex.mobile.alchemy.service.security.VersionService;

public class BannerLoader {

    private static String TAG = "BannerLoader";

    /**
     * Resolved once, when the class is initialised, from the application's component registry, and
     * shared by every call.
     */
    private static VersionService versionService = AlchemyApplication.getInstance().getComponent(
            VersionService.class);

    private static final String ANDROID_HARDWARE_LOCATION = "android.hardware.location";

    public static void loadAdMob(TrackedActivity activity) {        
        AdView adMobAdView = (AdView) activity.findViewById(R.id.adView);
        if (adMobAdView != null) {
            // In the full version both the AdMob view and the offline fallback are hidden, and no
            // request is made.
            if (versionService.isFullVersion()) {
                // If it's the full version, hide the adMob ad
                adMobAdView.setVisibility(View.GONE);
                View offlineAdView = activity.findViewById(R.id.offline_ad);
                if (offlineAdView != null) {
                    offlineAdView.setVisibility(View.GONE);
                }
            } else {
                adMobAdView.setVisibility(View.VISIBLE);
                AdRequest adRequest = createAdRequest(activity);
                // The listener is set before loadAd so that the receive or failure callback of
                // this very request reaches it.
                ObnomexAdListener adListener = new ObnomexAdListener(adMobAdView, activity);
                adMobAdView.setAdListener(adListener);
                adMobAdView.loadAd(adRequest);
                pauseWebView(adMobAdView);
            }
        }
    }

    /**
     * Builds a request that treats the emulator as a test device. When the device reports location
     * hardware, it attaches the last fix from the network provider; that fix can be null when none
     * is cached, and it is passed on unchanged.
     */
    protected static AdRequest createAdRequest(TrackedActivity activity) {
        AdRequest adRequest = new AdRequest();
        adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
        PackageManager packageManager = activity.getPackageManager();
        boolean deviceHasLocation = packageManager.hasSystemFeature(ANDROID_HARDWARE_LOCATION);
        if (deviceHasLocation) {
            String locationService = Context.LOCATION_SERVICE;
            LocationManager locationManager = (LocationManager) activity.getSystemService(locationService);
            String locationProvider = LocationManager.NETWORK_PROVIDER;
            Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
            adRequest.setLocation(lastKnownLocation);
        }
        return adRequest;
    }

    public static void pauseAdMob(TrackedActivity activity) {
        AdView adMobAdView = (AdView) activity.findViewById(R.id.adView);
        if (adMobAdView != null) {
            // Loading is stopped in every version; only non-full versions keep the view visible
            // and have their WebView timers paused.
            adMobAdView.stopLoading();
            if (!versionService.isFullVersion()) {
                adMobAdView.setVisibility(View.VISIBLE);
                pauseWebView(adMobAdView);
            }
        }
    }

    public static void resumeAdMob(TrackedActivity activity) {
        AdView adMobAdView = (AdView) activity.findViewById(R.id.adView);
        if (adMobAdView != null) {
            if (!versionService.isFullVersion()) {
                adMobAdView.setVisibility(View.VISIBLE);
            }
            // A new request is sent only when isRefreshing reports false, so a view already
            // refreshing does not get a second load.
            if (!versionService.isFullVersion() && !adMobAdView.isRefreshing()) {
                AdRequest requestNewBanner = createAdRequest(activity);
                adMobAdView.loadAd(requestNewBanner);
            }
            resumeWebView(adMobAdView);
        }      
    }

    public static void destroyAdMob(TrackedActivity activity) {
        AdView adMobAdView = (AdView) activity.findViewById(R.id.adView);
        // The full version is skipped because loadAdMob never requested an ad there.
        if (adMobAdView != null && !versionService.isFullVersion()) {
            adMobAdView.destroyDrawingCache();
            adMobAdView.destroy();
            adMobAdView.removeAllViews();
        }
    }

    /**
     * Depth-first walk in which the WebView test comes before the ViewGroup test, so a WebView's
     * own children are not visited. pauseTimers acts on every WebView in the process, so each
     * match repeats the same global pause.
     */
    public static void pauseWebView(ViewGroup webView) {
        for (int i = 0; i < webView.getChildCount(); i++) {
            View child = webView.getChildAt(i);
            if (child instanceof WebView) {
                ((WebView) child).pauseTimers();
                Log.i(TAG, "Found webview, pausing");
            } else if (child instanceof ViewGroup) {
                pauseWebView((ViewGroup) child);
            }
        }
    }

    /**
     * Mirror of pauseWebView, with the same order of type tests, calling resumeTimers instead.
     */
    public static void resumeWebView(ViewGroup webView) {
        for (int i = 0; i < webView.getChildCount(); i++) {
            View child = webView.getChildAt(i);
            if (child instanceof WebView) {
                ((WebView) child).resumeTimers();
                Log.i(TAG, "Found webview, resuming");
            } else if (child instanceof ViewGroup) {
                resumeWebView((ViewGroup) child);
            }
        }
    }

}
