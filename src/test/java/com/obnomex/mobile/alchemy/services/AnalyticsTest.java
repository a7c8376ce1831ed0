/*
 * Checks that screens, button events, end-of-board statistics and install referrers are logged to
 * both Google Analytics and Flurry, by finding exact strings in the call lists the two tracker
 * classes record. Both lists are static and are cleared before each test. The first test plays
 * stage one through FacebookTest.solveStageOne and reads the score screen it returns. The second
 * sends the referrer broadcast to the app and runs the main looper. The third calls
 * TrackerReferrerReceiver.onReceive directly.
 */
package com.obnomex.mobile.alchemy.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.GameBoardCompletedActivity;
import com.obnomex.mobile.commons.tracking.referrer.TrackerReferrerReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.MessageFormat;
import java.util.Arrays;

/**
 * Analytics (J38) and the install referrer (J39), as the Google Analytics and Flurry stand-ins
 * record them.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	/**
	 * The referrer as sent, kept percent-encoded. Google Analytics must receive this exact string,
	 * while the Flurry events expect a different, map-shaped form of it.
	 */
	private static final String REFERRER = "utm_source%3Dg%26utm_medium%3Dcpc%26utm_campaign%3Dx";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A field initialiser, so each test method gets its own runner, since JUnit creates a new
	 * instance per test.
	 */
	private final AppRunner runner = new AppRunner(false);

	@Before
	public void clearRecordedCalls() {
		GoogleAnalyticsTracker.calls.clear();
		FlurryAgent.calls.clear();
	}

	/**
	 * Each event must appear in both lists; the expected string is also the failure message.
	 */
	private static void assertTracked(String ga, String flurry) {
		assertTrue(ga, GoogleAnalyticsTracker.calls.contains(ga));
		assertTrue(flurry, FlurryAgent.calls.contains(flurry));
	}

	@Test
	public void screensEventsAndCustomVariablesReachBothTrackers() throws Exception {
		Activity menu = runner.menu();
		// The splash sets the custom variables: version, free or paid, language.
		assertTracked("setCustomVar 1 Version 1.0 1", "logEvent Custom Var {Version=1.0}");
		assertTracked("setCustomVar 2 Type Free 1", "logEvent Custom Var {Type=Free}");
		assertTracked("setCustomVar 3 Language en 2", "logEvent Custom Var {Language=en}");
		assertTracked("trackPageView /SplashScreen", "logEvent PageView {Page=/SplashScreen}");
		assertTracked("trackPageView /MainMenuActivity", "logEvent PageView {Page=/MainMenuActivity}");

		GameBoardCompletedActivity score = FacebookTest.solveStageOne(runner, menu);
		assertTracked("trackEvent Main menu/Button click/Play story mode/0", "logEvent Main menu {Button click=Play story mode}");
		for (String screen : Arrays.asList("WorldSelectActivity", "StageSelectActivity", "GameBoardActivity",
				"GameBoardCompletedActivity")) {
			assertTracked("trackPageView /" + screen, "logEvent PageView {Page=/" + screen + "}");
		}
		// The loading screens track no page.
		assertFalse(GoogleAnalyticsTracker.calls.contains("trackPageView /LoadingWorldSelectActivity"));
		assertFalse(GoogleAnalyticsTracker.calls.contains("trackPageView /LoadingActivity"));

		// Score, time and tips of the board go in buckets of 100, 30 and 1.
		long total = Long.parseLong(((TextView) score.findViewById(R.id.current_total_score)).getText().toString());
		// The bucket is the hundred that holds the total, starting at x01; for example, 845 gives
		// 801-900. MessageFormat formats the numbers with the default locale's grouping, so values
		// from 1000 up carry separators.
		String scoreBucket = MessageFormat.format("{0}-{1}", total / 100 * 100 + 1, total / 100 * 100 + 100);
		assertTracked("trackEvent Story board/World 0 end of game score/" + scoreBucket + "/0",
				"logEvent Story board {World 0 end of game score=" + scoreBucket + "}");
		// The board is expected to be solved within the first 30-second bucket and without tips,
		// so time is 0-30 and tips 0-1. Spells are logged as a plain count.
		assertTracked("trackEvent Story board/World 0 end of game time/0-30/0",
				"logEvent Story board {World 0 end of game time=0-30}");
		assertTracked("trackEvent Story board/World 0 end of game tips/0-1/0",
				"logEvent Story board {World 0 end of game tips=0-1}");
		assertTracked("trackEvent Story board/World 0 end of game spells/0/0",
				"logEvent Story board {World 0 end of game spells=0}");
	}

	@Test
	public void installReferrerBroadcastReachesTheRegisteredReceiver() throws Exception {
		// Sent as a broadcast, so it reaches the receivers the app registers for this action. idle
		// runs the main looper so they are called before the checks.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", REFERRER));
		shadowOf(Looper.getMainLooper()).idle();
		// Only the last three Flurry calls are compared, as other calls may come before them: the
		// receiver opens a session, logs one event and closes it.
		assertEquals(Arrays.asList("onStartSession", "logEvent InstallReferrer1.2.7 {g/cpc=x}", "onEndSession"),
				FlurryAgent.calls.subList(FlurryAgent.calls.size() - 3, FlurryAgent.calls.size()));
		// Google Analytics' own receiver gets the referrer as it came.
		assertEquals("referrer " + REFERRER, GoogleAnalyticsTracker.calls.get(GoogleAnalyticsTracker.calls.size() - 1));
	}

	@Test
	public void trackingManagerRunsTheConfiguredTrackersOnAReferrer() {
		// The commons receiver is not declared in the manifest: it is handed the broadcast here.
		new TrackerReferrerReceiver().onReceive(app,
				new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", REFERRER));
		// Its tracking manager started the sessions of the configured trackers...
		assertTrue(GoogleAnalyticsTracker.calls.contains("startNewSession " + app.getString(R.string.ga_key) + " 10"));
		// The third Flurry call recorded since the clear is the session start.
		assertEquals("onStartSession", FlurryAgent.calls.get(2));
		// ...and passed the referrer to the referrer trackers: GA's receiver, a Flurry event.
		assertTrue(GoogleAnalyticsTracker.calls.contains("referrer " + REFERRER));
		assertTrue(FlurryAgent.calls.contains("logEvent Referrer {g/cpc=x}"));
		// The session is closed last, after the referrer events.
		assertEquals("onEndSession", FlurryAgent.calls.get(FlurryAgent.calls.size() - 1));
	}
}
