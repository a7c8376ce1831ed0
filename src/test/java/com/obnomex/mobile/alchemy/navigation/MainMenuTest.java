/*
 * Clicks each main menu button in turn and checks the intent it starts. After each click the
 * looper is idled, and the next started activity is taken from Robolectric's shadow of the menu.
 * setUp swaps the Facebook backend so that authorize records the requested permissions and returns
 * null. It also clears the analytics log, so the final count covers only these clicks. The
 * Facebook and more-games buttons start no activity, so their effects are checked through the
 * login list and the latest dialog.
 */
package com.obnomex.mobile.alchemy.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.LoadingActivity;
import com.obnomex.mobile.alchemy.activity.LoadingWorldSelectActivity;
import com.obnomex.mobile.alchemy.activity.PrefsActivity;
import com.obnomex.mobile.alchemy.activity.SurvivalLevelSelectActivity;
import com.obnomex.mobile.alchemy.service.billing.NoAdsShoppingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * J3: the main menu's eight buttons and where each one leads (jobs.md §1.1).
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private final AppRunner runner = new AppRunner(false);
	/**
	 * One comma-joined permission list for each authorize call.
	 */
	private final List<String> logins = new ArrayList<String>();

	@Before
	public void setUp() {
		// Clears the static tracker log so the count of 8 at the end covers only this test.
		GoogleAnalyticsTracker.calls.clear();
		// Records the login the Facebook button asks for, and cancels it as the stand-in does.
		Facebook.backend = new Facebook.Backend() {
			// Returning null leaves no session, so the Facebook button starts no screen and only
			// this list grows.
			public Bundle authorize(String[] permissions) {
				logins.add(String.join(",", permissions));
				return null;
			}

			public String request(String graphPath, Bundle params) {
				return null;
			}
		};
	}

	@Test
	public void eachMenuButtonLeadsToItsScreen() {
		Activity menu = runner.menu();
		assertNotNull(menu);
		Application app = RuntimeEnvironment.getApplication();

		Intent intent = click(runner, menu, R.id.newgame_button);
		assertEquals(LoadingWorldSelectActivity.class.getName(), intent.getComponent().getClassName());
		// The flags are compared with equals, so no-animation must be the only flag set.
		assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, intent.getFlags());

		intent = click(runner, menu, R.id.survival_button);
		assertEquals(SurvivalLevelSelectActivity.class.getName(), intent.getComponent().getClassName());

		intent = click(runner, menu, R.id.howtoplay_button);
		assertEquals(LoadingActivity.class.getName(), intent.getComponent().getClassName());
		// How-to-play goes through the loading screen with these extras; the tutorial test reaches
		// its lesson through the same button.
		assertEquals(2, intent.getIntExtra("gameMode", -1));
		assertTrue(intent.getBooleanExtra("help", false));
		assertEquals(1, intent.getIntExtra("worldId", -1));
		assertEquals(0, intent.getIntExtra("tutorialRound", -1));

		intent = click(runner, menu, R.id.share);
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		assertEquals(app.getString(R.string.share_mail_subject), intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(app.getString(R.string.share_default_content), intent.getStringExtra(Intent.EXTRA_TEXT));

		intent = click(runner, menu, R.id.shop);
		assertEquals(NoAdsShoppingActivity.class.getName(), intent.getComponent().getClassName());

		intent = click(runner, menu, R.id.options_button);
		assertEquals(PrefsActivity.class.getName(), intent.getComponent().getClassName());

		// With no session the Facebook button asks for a login and opens no screen.
		assertNull(click(runner, menu, R.id.facebook_button));
		assertEquals(1, logins.size());

		// More games shows the interstitial in a dialog over the menu.
		assertNull(click(runner, menu, R.id.moregames));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());

		// Every button click is tracked under the main menu.
		String click = "trackEvent " + app.getString(R.string.category_main_menu) + "/"
				+ app.getString(R.string.action_button_click) + "/";
		// Counts entries with the main-menu button prefix: eight clicks above, one entry each.
		int clicks = 0;
		// Iterates over a copy of the static list.
		for (String call : new ArrayList<String>(GoogleAnalyticsTracker.calls)) {
			if (call.startsWith(click)) {
				clicks++;
			}
		}
		assertEquals(8, clicks);
	}

	/** Clicks the menu button and returns the intent it started, if any. */
	private static Intent click(AppRunner runner, Activity menu, int buttonId) {
		menu.findViewById(buttonId).performClick();
		// Runs the work the click posted before the started intent is read.
		runner.idle();
		// Reading the intent removes it from the queue, so each call sees only its own click's
		// intent, or null if none.
		return shadowOf(menu).getNextStartedActivity();
	}
}
