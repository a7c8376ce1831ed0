/*
 * Starts the app against a local HTTP server that answers the version check with JSON built by
 * version(), then checks whether the app goes on to the menu or to the update page. serve()
 * replaces the answer for one test and records each request the app makes, while stopServer()
 * releases the fixed port after every test. updatePage() clears the first-run flag before
 * launching, so the start takes the path that runs the check, and follows the app to the update
 * page. The tests then drive that page's accept, cancel, back and load-error paths.
 */
package com.obnomex.mobile.alchemy.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.activity.MainMenuActivity;
import com.obnomex.mobile.commons.util.HttpUtils;
import com.obnomex.mobile.commons.version.view.HtmlUpdatedVersionActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import obnomex.interstitial.R;

/**
 * The update check at a later start (J2). The version JSON is served on this machine at the
 * address of assets/vrs-local-config.json; the installed versionCode is 1.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppRunner runner = new AppRunner(false);
	/**
	 * Records "METHOD URI" for each request answered to this app, so the test can check that
	 * exactly one check was made.
	 */
	private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;

	@After
	public void stopServer() {
		// Tests that never call serve(), such as the unreachable case, leave this null.
		if (server != null) {
			// A zero delay releases the fixed port at once for the next test's server.
			server.stop(0);
		}
	}

	/**
	 * Answers the version check of this app with this JSON. Other programs on this machine that
	 * ask the same address meanwhile get "not found", as if nothing answered.
	 */
	private void serve(final String versionJson) throws IOException {
		// Backlog 0 lets the system pick its default queue length.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		server.createContext("/vrs/version.json", exchange -> {
			// Checked per request, so a request arriving while no thread of this test is inside
			// HttpUtils gets the empty 404.
			if (!askedFromThisApp()) {
				// A length of -1 sends the headers with no body.
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			byte[] body = versionJson.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			// Closing the body stream also ends the exchange.
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** A thread of this test's app waits for the answer. */
	private static boolean askedFromThisApp() {
		// Returns true as soon as any live thread in this JVM has an HttpUtils frame anywhere on
		// its stack.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(HttpUtils.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * For example version(2, true, 2) yields latestVersion 2, force true and forceLowerThan 2 with
	 * an html news url, which forces the installed version 1 to update.
	 */
	private static String version(int latest, boolean force, int forceLowerThan) {
		return "{\"latestVersion\":" + latest + ",\"dataType\":\"html\",\"force\":" + force + ",\"forceLowerThan\":"
				+ forceLowerThan + ",\"additionalData\":{\"url\":\"http://127.0.0.1:8765/vrs/news.html\"}}";
	}

	/** Starts the app as on any run after the first, and follows it to the update page. */
	private HtmlUpdatedVersionActivity updatePage() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstTime", false).commit();
		runner.launch();
		// Returns null if the page does not open within 8 seconds, which the tests then assert
		// against.
		return (HtmlUpdatedVersionActivity) runner.follow(HtmlUpdatedVersionActivity.class, 8000);
	}

	@Test
	public void noNewerVersionOpensTheMenu() throws IOException {
		// A latest version equal to the installed one leads to the menu after a single GET.
		serve(version(1, false, 0));
		assertNotNull(runner.menu());
		assertEquals(Collections.singletonList("GET /vrs/version.json"), asked);
	}

	@Test
	public void unreachableAddressCountsAsNoUpdateAndOpensTheMenu() {
		// No server is started, so nothing answers the check; the analytics call shows it was
		// treated as accepted.
		GoogleAnalyticsTracker.calls.clear();
		assertNotNull(runner.menu());
		assertTrue(GoogleAnalyticsTracker.calls.contains("trackEvent Versions/Version status OK/Version accepted/0"));
	}

	@Test
	public void updatePageOffersAcceptAndCancelAndAcceptingLeavesForTheStore() throws IOException {
		serve(version(2, false, 0));
		HtmlUpdatedVersionActivity page = updatePage();
		assertNotNull(page);
		Button cancel = (Button) page.findViewById(R.id.vrs_html_cancelButton);
		Button accept = (Button) page.findViewById(R.id.vrs_html_acceptButton);
		assertTrue(cancel.isShown() && cancel.isEnabled());
		assertTrue(accept.isShown() && accept.isEnabled());
		assertEquals("http://127.0.0.1:8765/vrs/news.html", shadowOf(findWebView(page)).getLastLoadedUrl());
		// Showing the page stores a positive last-notification time.
		assertTrue(app.getSharedPreferences("vrs.shared", Context.MODE_PRIVATE).getLong("vrs.shared.lastNotificationTime", 0) > 0);

		accept.performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.obnomex.mobile.alchemy", store.getDataString());
		assertTrue(page.isFinishing());
		runner.idle();
		// After accepting, the app heads to the store and the menu does not open within 2.5
		// seconds.
		assertNull(runner.follow(MainMenuActivity.class, 2500));
	}

	@Test
	public void forcedUpdateHasNoCancelAndTheSplashAsksToUpgrade() throws IOException {
		serve(version(2, true, 2));
		HtmlUpdatedVersionActivity page = updatePage();
		assertFalse(((Button) page.findViewById(R.id.vrs_html_cancelButton)).isEnabled());
		// With the update forced, back is ignored and the page stays open.
		page.onBackPressed();
		assertFalse(page.isFinishing());

		// The page cannot be loaded: the update counts as cancelled.
		WebView web = findWebView(page);
		// Reports a load failure for the news page, which counts as cancelling the update.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", "http://127.0.0.1:8765/vrs/news.html");
		assertTrue(page.isFinishing());
		runner.idle();
		AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please upgrade", shadowOf(upgrade).getMessage().toString());
		assertTrue(upgrade.isShowing());
		assertNotNull(runner.follow(MainMenuActivity.class, 5000));
	}

	private static WebView findWebView(Activity page) {
		// The page's WebView is the first child of its container.
		ViewGroup container = (ViewGroup) page.findViewById(R.id.vrs_html_webContainer);
		return (WebView) container.getChildAt(0);
	}
}
