/*
 * Checks that the full-version state comes only from the keys VersionDao stores, and not from a
 * preference or manifest meta-data. The first test sets the full-version preference to true before
 * start and expects the app to stay free. No key must be stored, and the free custom variable must
 * show up in the analytics calls. The second test buys the no-ads item, then calls the
 * application's onCreate again to stand for a restart: on the same ANDROID_ID the app is full.
 * After ANDROID_ID changes, the stored key is still there but no longer passes.
 */
package com.obnomex.mobile.alchemy.shop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.MainMenuActivity;
import com.obnomex.mobile.alchemy.persistence.security.VersionDao;
import com.obnomex.mobile.alchemy.service.billing.NoAdsShoppingActivity;
import com.obnomex.mobile.alchemy.service.billing.ShoppingSuccessActivity;
import com.obnomex.mobile.alchemy.service.security.VersionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J34, §5: the full-version state rests on the SHA-1 keys in security.db only.
 */
@RunWith(RobolectricTestRunner.class)
public class FullVersionTest {

	private final AppRunner runner = new AppRunner(false);

	@Test
	public void appStartsFreeAndNoSettingOrManifestValuePassesTheCheck() throws Exception {
		AlchemyApplication app = AlchemyApplication.getInstance();
		// Cleared before the menu starts, so the custom variable logged at start-up is the one
		// found below.
		GoogleAnalyticsTracker.calls.clear();
		// The unused full-version setting is on.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.full_version_key), true).commit();
		// The menu is reached only after the preference has been written, so start-up sees it as
		// true.
		menu();

		ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
				PackageManager.GET_META_DATA);
		// This passes both when there is no meta-data at all and when the "fullv" flag is false or
		// absent.
		assertFalse(info.metaData != null && info.metaData.getBoolean("fullv"));
		VersionService versionService = app.getComponent(VersionService.class);
		assertFalse(versionService.isFullVersion());
		assertFalse(versionService.isGameUnlocked());
		VersionDao dao = app.getComponent(VersionDao.class);
		assertNull(dao.getFullVersionKey());
		assertNull(dao.getWorldUnlockKey());
		// The name and the value are padded with spaces, so only that exact pair inside a
		// setCustomVar call matches.
		String free = " " + app.getString(R.string.var_type_name) + " " + app.getString(R.string.var_type_value_free) + " ";
		boolean trackedFree = false;
		// The |= keeps trackedFree true once any call has matched.
		for (String call : GoogleAnalyticsTracker.calls) {
			trackedFree |= call.startsWith("setCustomVar ") && call.contains(free);
		}
		assertTrue(trackedFree);
	}

	@Test
	public void storedKeyPassesAfterARestartOnlyOnTheSameDevice() {
		// The store must accept purchases before the buy, or the shop would only show its
		// cannot-connect dialog.
		AppRunner.sellingStore();
		Activity menu = menu();
		AlchemyApplication app = AlchemyApplication.getInstance();
		menu.findViewById(R.id.shop).performClick();
		runner.follow(NoAdsShoppingActivity.class, 5000).findViewById(R.id.buy_button).performClick();
		assertNotNull(runner.follow(ShoppingSuccessActivity.class, 5000));

		// The app starts again: its services read the stored keys anew.
		app.onCreate();
		// Read through getComponent after onCreate, so these are the services the second start set
		// up.
		assertTrue(app.getComponent(VersionService.class).isFullVersion());
		assertTrue(app.getComponent(VersionService.class).isGameUnlocked());

		// The same data on another device does not pass.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		app.onCreate();
		// The key row is still stored; only the check against this device fails.
		assertNotNull(app.getComponent(VersionDao.class).getFullVersionKey());
		assertFalse(app.getComponent(VersionService.class).isFullVersion());
		assertFalse(app.getComponent(VersionService.class).isGameUnlocked());
	}

	private Activity menu() {
		// Falls back to a 30 s follow when runner.menu() returns null.
		Activity menu = runner.menu();
		return menu != null ? menu : runner.follow(MainMenuActivity.class, 30000);
	}
}
