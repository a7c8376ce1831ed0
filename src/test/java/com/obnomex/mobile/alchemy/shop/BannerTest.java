/*
 * Checks, under Robolectric, the ad banner and the offline banner on five screens: world select,
 * stage select, world info, survival select and the score screen. bannerScreens walks from the
 * main menu to each screen in turn and runs the caller's check on each one as it arrives. In the
 * free version the first test then makes an ad arrive on stage select. It clicks the offline
 * banner and expects the no-ads shop to open and an analytics event to be logged. In the full
 * version, which the second test buys first, both banners must be gone. menu() has to run before
 * anything else, because it sets app and resets the loader's static service.
 */
package com.obnomex.mobile.alchemy.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.GameBoardCompletedActivity;
import com.obnomex.mobile.alchemy.activity.MainMenuActivity;
import com.obnomex.mobile.alchemy.activity.StageSelectActivity;
import com.obnomex.mobile.alchemy.activity.SurvivalLevelSelectActivity;
import com.obnomex.mobile.alchemy.activity.TrackedActivity;
import com.obnomex.mobile.alchemy.activity.WorldInfoActivity;
import com.obnomex.mobile.alchemy.activity.WorldSelectActivity;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.presentation.view.Gallery;
import com.obnomex.mobile.alchemy.presentation.view.ViewAdapter;
import com.obnomex.mobile.alchemy.service.ads.BannerLoader;
import com.obnomex.mobile.alchemy.service.ads.ObnomexAdListener;
import com.obnomex.mobile.alchemy.service.billing.NoAdsShoppingActivity;
import com.obnomex.mobile.alchemy.service.billing.ShoppingSuccessActivity;
import com.obnomex.mobile.alchemy.service.puzzle.PuzzleFactory;
import com.obnomex.mobile.alchemy.service.security.VersionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

/**
 * J35: the banner under world select, stage select, stage info, survival select and the score
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own runner.
	 */
	private final AppRunner runner = new AppRunner(false);
	/**
	 * Stays null until menu() runs; bannerScreens and the analytics check both read it.
	 */
	private AlchemyApplication app;

	@Test
	public void freeVersionLoadsTheBannerWhichHidesWhenNoAdComesAndTheOfflineBannerOpensTheShop() {
		// The returned list is in visiting order: 0 worlds, 1 stages, 2 world info, 3 survival
		// select, 4 score screen.
		List<Activity> screens = bannerScreens(menu(), screen -> {
			// Shown and loading; the ad stand-in sends no ad, so the banner hides; the offline one stays.
			assertEquals(screen.getLocalClassName(), View.GONE, screen.findViewById(R.id.adView).getVisibility());
			assertEquals(screen.getLocalClassName(), View.VISIBLE, screen.findViewById(R.id.offline_ad).getVisibility());
		});

		// When an ad arrives the offline banner steps aside and opens the no-ads shop.
		TrackedActivity stages = (TrackedActivity) screens.get(1);
		// Calling onReceiveAd on a new listener for this screen's AdView acts as an ad arriving
		// for it.
		AdView adView = stages.findViewById(R.id.adView);
		new ObnomexAdListener(adView, stages).onReceiveAd(adView);
		View offline = stages.findViewById(R.id.offline_ad);
		assertEquals(View.GONE, offline.getVisibility());
		// Cleared so that the contains check below can only match the event the click logs.
		GoogleAnalyticsTracker.calls.clear();
		offline.performClick();
		assertNotNull(runner.follow(NoAdsShoppingActivity.class, 5000));
		// Events are logged as "trackEvent category/action/label/value"; here the label is the
		// screen's local class name and the value is 0.
		assertTrue(GoogleAnalyticsTracker.calls.contains("trackEvent " + app.getString(R.string.category_shopping) + "/"
				+ app.getString(R.string.action_offline_banner) + "/" + stages.getLocalClassName() + "/0"));
	}

	@Test
	public void fullVersionShowsNoBanner() {
		// Makes the store accept purchases, so the no-ads buy below can succeed.
		AppRunner.sellingStore();
		Activity menu = menu();
		menu.findViewById(R.id.shop).performClick();
		runner.follow(NoAdsShoppingActivity.class, 5000).findViewById(R.id.buy_button).performClick();
		assertNotNull(runner.follow(ShoppingSuccessActivity.class, 5000));
		// Each screen is visited only after the purchase, so each must hide both the ad view and
		// the offline banner.
		bannerScreens(menu, screen -> {
			assertEquals(screen.getLocalClassName(), View.GONE, screen.findViewById(R.id.adView).getVisibility());
			assertEquals(screen.getLocalClassName(), View.GONE, screen.findViewById(R.id.offline_ad).getVisibility());
		});
	}

	/**
	 * World select, stage select, stage info, survival select and the score screen, as reached from
	 * the menu; each is checked while it is on top (a paused screen shows its banner again).
	 */
	private List<Activity> bannerScreens(Activity menu, Consumer<Activity> onTop) {
		// Overriding add runs the check before the screen is stored. Each add comes right after
		// its runner.follow or runner.start, so the screen is checked while it is on top and
		// before the next screen covers it.
		List<Activity> screens = new ArrayList<Activity>() {
			@Override
			public boolean add(Activity screen) {
				onTop.accept(screen);
				return super.add(screen);
			}
		};
		// World select gets 10 s where the later screens get 5 s.
		menu.findViewById(R.id.newgame_button).performClick();
		Activity worlds = runner.follow(WorldSelectActivity.class, 10000);
		screens.add(worlds);
		// The play button of the gallery's first item opens stage select for it.
		page(worlds, 0).findViewById(R.id.world_play).performClick();
		Activity stages = runner.follow(StageSelectActivity.class, 5000);
		screens.add(stages);
		// The info button of the item at index 1 of the stage gallery opens world info.
		page(stages, 1).findViewById(R.id.world_info).performClick();
		screens.add(runner.follow(WorldInfoActivity.class, 5000));
		// The menu is clicked again while other screens sit above it, which opens survival select
		// from it.
		menu.findViewById(R.id.survival_button).performClick();
		screens.add(runner.follow(SurvivalLevelSelectActivity.class, 5000));
		// The score screen of a finished stage-2 board.
		new GameBoard(2, PuzzleFactory.getRandomInstance(2, 4, 2));
		// The score screen gets a map with one entry, element 15 created once, as its
		// created-elements extra.
		HashMap<Integer, Integer> created = new HashMap<>();
		created.put(15, 1);
		// The score screen has no route from the menu, so it is started directly.
		screens.add(runner.start(new Intent(app, GameBoardCompletedActivity.class)
				.putExtra(GameBoardCompletedActivity.ALCHEMY_ELEMENTS_INTENT_EXTRA, created)));
		return screens;
	}

	private Activity menu() {
		// runner.menu() may return null when the menu is not up within its own wait; the 30 s
		// follow covers that case.
		Activity menu = runner.menu();
		// Read after the menu is up, so it is this test's application instance.
		app = AlchemyApplication.getInstance();
		// The loader keeps the version service of the first test's application in a static.
		ReflectionHelpers.setStaticField(BannerLoader.class, "versionService", app.getComponent(VersionService.class));
		return menu != null ? menu : runner.follow(MainMenuActivity.class, 30000);
	}

	/**
	 * Takes the item view from the gallery's adapter instead of searching the window, so any index
	 * can be reached by number.
	 */
	private static View page(Activity activity, int index) {
		Gallery gallery = activity.findViewById(R.id.worlds);
		return ((ViewAdapter) gallery.getAdapter()).getView(index);
	}
}
