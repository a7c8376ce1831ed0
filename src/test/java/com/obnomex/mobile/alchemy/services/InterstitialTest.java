package com.obnomex.mobile.alchemy.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.getjar.sdk.GetJarPage;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.GameBoardCompletedActivity;
import com.obnomex.mobile.alchemy.activity.MainMenuActivity;
import com.obnomex.mobile.alchemy.activity.StageUnlockedActivity;
import com.obnomex.mobile.alchemy.persistence.game.CompletedGameDao;
import com.obnomex.mobile.alchemy.service.billing.NoAdsShoppingActivity;
import com.obnomex.mobile.alchemy.service.billing.ShoppingSuccessActivity;
import com.obnomex.mobile.alchemy.service.interstitial.I12lService;
import com.obnomex.mobile.alchemy.service.security.VersionService;
import com.obnomex.mobile.commons.interstitial.Interstitial;
import com.obnomex.mobile.stubs.market.MarketStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Interstitials from assets/i12l-local-config.json (J36): the main menu's more-games interstitial,
 * and the placement "interstitial" on the score screen with its limiters (free only, 5 minutes
 * apart, 3 in a lifetime).
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

	/**
	 * The interstitial dialog of every tracked screen.
	 */
	private static final int INTERSTITIAL_DIALOG = 6001;

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppRunner runner = new AppRunner(false);

	@Before
	public void clearRecordedCalls() {
		GoogleAnalyticsTracker.calls.clear();
	}

	private static Button button(Dialog dialog, int id) {
		return (Button) dialog.findViewById(id);
	}

	/** Runs out the countdown of the interstitial's close button. */
	private void waitCountdown() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
	}

	@Test
	public void moreGamesButtonShowsTheMoreGamesInterstitialInDialogOne() {
		Activity menu = runner.menu();
		menu.findViewById(R.id.moregames).performClick();
		Dialog dialog = shadowOf(menu).getDialogById(MainMenuActivity.I12L_MORE_GAME_DIALOG_ID);
		assertTrue(dialog.isShowing());
		Button close = button(dialog, obnomex.interstitial.R.id.i12l_2button_cancelButton);
		assertEquals("More games", button(dialog, obnomex.interstitial.R.id.i12l_2button_actionButton).getText().toString());
		assertFalse(close.isEnabled());
		assertTrue(GoogleAnalyticsTracker.calls.contains("trackEvent Interstitials/Interstitial shown/moreGames/0"));

		button(dialog, obnomex.interstitial.R.id.i12l_2button_actionButton).performClick();
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://127.0.0.1:8765/more-games/en", link.getDataString());

		waitCountdown();
		assertTrue(close.isEnabled());
		assertEquals("Close", close.getText().toString());
		close.performClick();
		assertFalse(dialog.isShowing());
		assertTrue(GoogleAnalyticsTracker.calls.contains("trackEvent Interstitials/Interstitial closed/moreGames/0"));
	}

	@Test
	public void scoreScreenShowsTheInterstitialOnceTwoGamesWereCompleted() throws Exception {
		// One game completed in an earlier run: this board makes two, but is checked before.
		AlchemyApplication.getInstance().getComponent(CompletedGameDao.class).incrementCompletedGames();
		Activity menu = runner.menu();
		assertNull(shadowOf(FacebookTest.solveStageOne(runner, menu)).getDialogById(INTERSTITIAL_DIALOG));
		// The popup of the unlocked stage opens over the score screen and is closed before the next board.
		runner.back(runner.follow(StageUnlockedActivity.class, 5000));

		GameBoardCompletedActivity score = FacebookTest.solveStageOne(runner, menu);
		Dialog dialog = shadowOf(score).getDialogById(INTERSTITIAL_DIALOG);
		assertTrue(dialog.isShowing());
		String action = button(dialog, obnomex.interstitial.R.id.i12l_2button_actionButton).getText().toString();
		assertTrue(action, action.equals("Remove ads") || action.equals("Get it free"));
		// The lifetime count of the placement is kept for later runs.
		assertEquals(1, app.getSharedPreferences("i12l.LTCount", Context.MODE_PRIVATE).getInt("interstitial_LTCount", 0));

		// While it shows, the score screen ignores its buttons.
		score.findViewById(R.id.quit).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());

		waitCountdown();
		button(dialog, obnomex.interstitial.R.id.i12l_2button_cancelButton).performClick();
		assertFalse(dialog.isShowing());
		score.findViewById(R.id.quit).performClick();
		assertEquals(MainMenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The placement's two interstitials, each shown on the score screen: their actions open the
	 * no-ads shop at its buy button ("removeAds") or its GetJar button ("getJar").
	 */
	@Test
	public void eachInterstitialsActionBuysThroughTheNoAdsShop() throws Exception {
		GameBoardCompletedActivity score = FacebookTest.solveStageOne(runner, runner.menu());
		VersionService version = AlchemyApplication.getInstance().getComponent(VersionService.class);
		Button buy = action(score, "removeAds");
		Button getJar = action(score, "getJar");
		assertEquals("Get it free", getJar.getText().toString());

		// Unpaid store and no GetJar: the shop opens, buys nothing and closes.
		for (Button action : new Button[] { buy, getJar }) {
			action.performClick();
			assertTrue(runner.follow(NoAdsShoppingActivity.class, 5000).isFinishing());
			assertFalse(version.isFullVersion());
		}

		// A store that sells, then GetJar: each completes the purchase as the shop's own buttons do.
		AppRunner.sellingStore();
		buy.performClick();
		assertNotNull(runner.follow(ShoppingSuccessActivity.class, 5000));
		assertTrue(version.isFullVersion());
		version.disableFullVersion();
		MarketStore.current = new MarketStore();
		GetJarPage.store = (productId, name, description, price) -> 7L;
		getJar.performClick();
		assertNotNull(runner.follow(ShoppingSuccessActivity.class, 5000));
		assertTrue(version.isFullVersion());
	}

	/** The action button of one interstitial of the config, shown on the screen. */
	private static Button action(Activity screen, String id) {
		Interstitial i12l = AlchemyApplication.getInstance().getComponent(I12lService.class).getInterstitialById(id,
				new Interstitial.InterstitialCallback() {
					@Override
					public void onStart(String i12lName) {
					}

					@Override
					public void onCancel(String i12lName) {
					}

					@Override
					public void onAction(String i12lName, String key) {
					}
				});
		return (Button) i12l.createView(screen.getLayoutInflater(), screen, null)
				.findViewById(obnomex.interstitial.R.id.i12l_2button_actionButton);
	}

	@Test
	public void paidVersionGetsNoInterstitial() throws Exception {
		// Bought in an earlier run, after two completed games. The paid state reaches the
		// interstitials when the app starts again over that data.
		AlchemyApplication.getInstance().getComponent(VersionService.class).enableFullVersion();
		CompletedGameDao completed = AlchemyApplication.getInstance().getComponent(CompletedGameDao.class);
		completed.incrementCompletedGames();
		completed.incrementCompletedGames();
		AlchemyApplication.getInstance().onCreate();
		Activity menu = runner.menu();

		assertNull(shadowOf(FacebookTest.solveStageOne(runner, menu)).getDialogById(INTERSTITIAL_DIALOG));
		assertEquals(0, app.getSharedPreferences("i12l.LTCount", Context.MODE_PRIVATE).getInt("interstitial_LTCount", 0));
	}
}
