/*
 * Tests the no-ads, or full-version, shop NoAdsShoppingActivity. The first test uses the default
 * store, which cannot connect. Another test opens the shop from each of its entries: the S key,
 * the options row, the unlock links, and the game-over dialog. Tests that install PaidStore
 * through MarketStore.current cover buying, cancel, refund and restore. A purchase must write two
 * keys equal to the SHA-1 of ANDROID_ID plus a seed, which sha1 computes again. It must also open
 * every stage of the first group. stateChange sends state changes to ResponseHandler's private
 * purchaseResponse through reflection. tracked searches the logged analytics calls, and setUp
 * clears them before each test. find walks the view tree to locate links by their text.
 */
package com.obnomex.mobile.alchemy.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.GameOverActivity;
import com.obnomex.mobile.alchemy.activity.MainMenuActivity;
import com.obnomex.mobile.alchemy.activity.PrefsActivity;
import com.obnomex.mobile.alchemy.activity.ShoppingPrefs;
import com.obnomex.mobile.alchemy.activity.StageSelectActivity;
import com.obnomex.mobile.alchemy.activity.WorldSelectActivity;
import com.obnomex.mobile.alchemy.persistence.security.VersionDao;
import com.obnomex.mobile.alchemy.presentation.view.Gallery;
import com.obnomex.mobile.alchemy.presentation.view.ViewAdapter;
import com.obnomex.mobile.alchemy.service.billing.Consts.PurchaseState;
import com.obnomex.mobile.alchemy.service.billing.NoAdsShoppingActivity;
import com.obnomex.mobile.alchemy.service.billing.ResponseHandler;
import com.obnomex.mobile.alchemy.service.billing.ShoppingSuccessActivity;
import com.obnomex.mobile.alchemy.service.security.VersionService;
import com.obnomex.mobile.stubs.market.MarketStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J30: the no-ads (full version) shop, from each of its entries, with the unpaid store stand-in and
 * with a store a test switches to paid.
 */
@RunWith(RobolectricTestRunner.class)
public class NoAdsShopTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own runner.
	 */
	private final AppRunner runner = new AppRunner(false);
	/**
	 * Set in setUp before each test; the helpers use it to resolve strings and components.
	 */
	private AlchemyApplication app;

	/** The store answering paid: billing supported, every purchase accepted, owned items restored. */
	private static class PaidStore extends MarketStore {
		/**
		 * Each product id passed to requestPurchase, in call order.
		 */
		final List<String> requested = new ArrayList<>();
		/**
		 * The same list object is returned on every restore, so items added after the shop opened
		 * are still seen by a later restore.
		 */
		final List<String> owned = new ArrayList<>();
		/**
		 * How many times restoreTransactions has been called.
		 */
		int restores;

		@Override
		public boolean isBillingSupported() {
			return true;
		}

		@Override
		public boolean requestPurchase(String productId) {
			requested.add(productId);
			return true;
		}

		@Override
		public List<String> restoreTransactions() {
			restores++;
			return owned;
		}
	}

	@Before
	public void setUp() {
		app = AlchemyApplication.getInstance();
		// Clearing here means tracked only ever sees events from the current test.
		GoogleAnalyticsTracker.calls.clear();
	}

	@Test
	public void unpaidStoreShowsCannotConnectAndUnlocksNothing() {
		// The default store is used here, with no PaidStore installed.
		Activity menu = menu();
		menu.findViewById(R.id.shop).performClick();
		Activity shop = runner.follow(NoAdsShoppingActivity.class, 5000);

		// The shop opens its cannot-connect dialog on start, so it is the latest dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.cannot_connect_title), shadowOf(dialog).getTitle().toString());
		assertEquals(app.getString(R.string.cannot_connect_message), shadowOf(dialog).getMessage().toString());
		// The failure is also logged as a shopping error with the cannot-connect label.
		assertTrue(tracked(R.string.category_shopping, R.string.action_error,
				app.getString(R.string.label_cannot_connect_to_market)));
		assertFalse(shop.findViewById(R.id.buy_button).isEnabled());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the pending main-thread work so the finish started by the button has happened.
		runner.idle();
		assertTrue(shop.isFinishing());
		VersionDao dao = app.getComponent(VersionDao.class);
		assertNull(dao.getFullVersionKey());
		assertNull(dao.getWorldUnlockKey());
		// With no keys stored, the game stays locked.
		assertFalse(app.getComponent(VersionService.class).isGameUnlocked());
	}

	@Test
	public void everyEntryOpensTheShop() {
		Activity menu = menu();
		// Key S on the main menu.
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S)));
		assertNotNull(runner.follow(NoAdsShoppingActivity.class, 5000));

		// The shop row of the options.
		menu.findViewById(R.id.options_button).performClick();
		PreferenceActivity prefs = (PreferenceActivity) runner.follow(PrefsActivity.class, 5000);
		ListView list = prefs.getListView();
		ListAdapter items = list.getAdapter();
		// Clicks every row whose item is a ShoppingPrefs. performItemClick needs the row's view,
		// its position and its id, which are all taken from the adapter.
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i) instanceof ShoppingPrefs) {
				list.performItemClick(items.getView(i, null, list), i, items.getItemId(i));
			}
		}
		assertNotNull(runner.follow(NoAdsShoppingActivity.class, 5000));
		// Opening the shop from the options logs an options event with the shopping label.
		assertTrue(tracked(R.string.category_options, R.string.action_other, app.getString(R.string.label_shopping)));

		// The unlock link under the world and the stage galleries.
		menu.findViewById(R.id.newgame_button).performClick();
		Activity worlds = runner.follow(WorldSelectActivity.class, 10000);
		// The unlock link is located by its displayed text, since this code looks it up by no id.
		textView(worlds, R.string.button_unlock).performClick();
		// Backing out of the shop puts world select on top again before the next step.
		runner.back(runner.follow(NoAdsShoppingActivity.class, 5000));
		page(worlds, 0).findViewById(R.id.world_play).performClick();
		Activity stages = runner.follow(StageSelectActivity.class, 5000);
		textView(stages, R.string.button_unlock).performClick();
		assertNotNull(runner.follow(NoAdsShoppingActivity.class, 5000));

		// The full-version dialog of the game-over screen.
		Activity gameOver = runner.start(new android.content.Intent(app, GameOverActivity.class)
				.putExtra(GameOverActivity.NUMBER_OF_DONE_ROUNDS, 1));
		gameOver.showDialog(GameOverActivity.FULL_VERSION_DIALOG_ID);
		// The dialog's positive button leads to the shop.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotNull(runner.follow(NoAdsShoppingActivity.class, 5000));
		assertTrue(tracked(R.string.category_dialogs, R.string.action_full_version,
				app.getString(R.string.label_shopping)));
	}

	@Test
	public void paidPurchaseWritesTheKeysAndOpensEveryStage() throws Exception {
		PaidStore store = new PaidStore();
		// Installed before the menu starts, so the shop finds a store that supports billing.
		MarketStore.current = store;
		Activity menu = menu();
		menu.findViewById(R.id.shop).performClick();
		Activity shop = runner.follow(NoAdsShoppingActivity.class, 5000);
		View buy = shop.findViewById(R.id.buy_button);
		assertTrue(buy.isEnabled());
		buy.performClick();
		runner.idle();
		// Exactly one purchase request, for the no_banners_app_id item.
		assertEquals(Arrays.asList(app.getString(R.string.no_banners_app_id)), store.requested);

		Activity success = runner.follow(ShoppingSuccessActivity.class, 5000);
		assertTrue(shop.isFinishing());
		assertEquals(app.getString(R.string.shopping_confirmation_detail),
				((TextView) success.findViewById(R.id.buy_success_detail)).getText().toString());
		VersionDao dao = app.getComponent(VersionDao.class);
		String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Each expected key is the 40-digit hex SHA-1 of ANDROID_ID followed by a seed string from
		// the resources; the full-version key and the world key use different seeds.
		assertEquals(sha1(androidId + app.getString(R.string.seed_security_version)), dao.getFullVersionKey());
		assertEquals(sha1(androidId + app.getString(R.string.world_security_version)), dao.getWorldUnlockKey());
		assertTrue(tracked(R.string.category_shopping, R.string.action_buy_ads_removal,
				app.getString(R.string.label_success)));

		// Every stage of the first group is open.
		success.findViewById(R.id.buy_success_ok).performClick();
		Activity again = runner.follow(MainMenuActivity.class, 5000);
		again.findViewById(R.id.newgame_button).performClick();
		Activity worlds = runner.follow(WorldSelectActivity.class, 10000);
		page(worlds, 0).findViewById(R.id.world_play).performClick();
		Activity stages = runner.follow(StageSelectActivity.class, 5000);
		// The first 7 items of the stage gallery must each show their play button and hide their
		// lock.
		for (int i = 0; i < 7; i++) {
			assertEquals(View.VISIBLE, page(stages, i).findViewById(R.id.world_play).getVisibility());
			assertEquals(View.GONE, page(stages, i).findViewById(R.id.world_lockpad).getVisibility());
		}
	}

	@Test
	public void cancelOrRefundTakesTheFullVersionBackAndRestoreAsksTheStoreAgain() throws Exception {
		PaidStore store = new PaidStore();
		MarketStore.current = store;
		Activity menu = menu();
		menu.findViewById(R.id.shop).performClick();
		runner.follow(NoAdsShoppingActivity.class, 5000).findViewById(R.id.buy_button).performClick();
		runner.follow(ShoppingSuccessActivity.class, 5000);
		// The same service object is kept and asked again after each state change, so the results
		// show the state changing over time.
		VersionService versionService = app.getComponent(VersionService.class);
		VersionDao dao = app.getComponent(VersionDao.class);
		assertTrue(versionService.isFullVersion());

		// The market reports the purchase cancelled to the open shop.
		menu.findViewById(R.id.shop).performClick();
		Activity shop = runner.follow(NoAdsShoppingActivity.class, 5000);
		String sku = app.getString(R.string.no_banners_app_id);
		// A cancel for the bought item removes the full-version key and logs the canceled label.
		stateChange(PurchaseState.CANCELED, sku);
		assertNull(dao.getFullVersionKey());
		assertFalse(versionService.isFullVersion());
		assertEquals(app.getString(R.string.canceling_transactions), ShadowToast.getTextOfLatestToast());
		assertTrue(tracked(R.string.category_shopping, R.string.action_buy_ads_removal,
				app.getString(R.string.label_canceled)));

		// Restore asks the store, which holds the item: the purchase comes back.
		store.owned.add(sku);
		shop.findViewById(R.id.buy_restore).performClick();
		// The restoring toast shows as soon as the button is clicked, before any pending work has
		// run.
		assertEquals(app.getString(R.string.restoring_transactions), ShadowToast.getTextOfLatestToast());
		runner.idle();
		// After the pending work runs, the store has been asked exactly once.
		assertEquals(1, store.restores);
		assertNotNull(runner.follow(ShoppingSuccessActivity.class, 5000));
		assertTrue(versionService.isFullVersion());
		assertNotNull(dao.getFullVersionKey());
		assertTrue(tracked(R.string.category_shopping, R.string.action_restore, app.getString(R.string.label_success)));

		// A refund takes it back again.
		menu.findViewById(R.id.shop).performClick();
		runner.follow(NoAdsShoppingActivity.class, 5000);
		// A refund is expected to clear the key again, like the cancel, but with the refunding
		// toast.
		stateChange(PurchaseState.REFUNDED, sku);
		assertNull(dao.getFullVersionKey());
		assertFalse(versionService.isFullVersion());
		assertEquals(app.getString(R.string.refunding_transactions), ShadowToast.getTextOfLatestToast());
	}

	/** A purchase state change as the market reports it (the store stand-in only ever sends PURCHASED). */
	private void stateChange(PurchaseState state, String sku) throws Exception {
		// The method is private and static, so it is found by its exact parameter types, made
		// accessible, and called with a null receiver.
		Method response = ResponseHandler.class.getDeclaredMethod("purchaseResponse", android.content.Context.class,
				PurchaseState.class, String.class, long.class, String.class);
		response.setAccessible(true);
		// The purchase time is now and the last argument is null. The idle after it runs any work
		// the response posted before the caller checks the keys.
		response.invoke(null, app, state, sku, System.currentTimeMillis(), null);
		runner.idle();
	}

	/** The main menu on a later run; the first start in a busy JVM may take longer than the runner waits. */
	private Activity menu() {
		// Falls back to a 30 s follow when runner.menu() returns null.
		Activity menu = runner.menu();
		return menu != null ? menu : runner.follow(MainMenuActivity.class, 30000);
	}

	private boolean tracked(int category, int action, String label) {
		// The prefix runs through the label and its closing slash, so any event value matches.
		String event = "trackEvent " + app.getString(category) + "/" + app.getString(action) + "/" + label + "/";
		// Holds the list's monitor while iterating, so any writer that also locks on the list
		// waits until the scan ends.
		synchronized (GoogleAnalyticsTracker.calls) {
			for (String call : GoogleAnalyticsTracker.calls) {
				if (call.startsWith(event)) {
					return true;
				}
			}
		}
		return false;
	}

	private static View page(Activity activity, int index) {
		// Same lookup as in BannerTest: the item view is taken from the adapter by index.
		Gallery gallery = activity.findViewById(R.id.worlds);
		return ((ViewAdapter) gallery.getAdapter()).getView(index);
	}

	private static View textView(Activity activity, int textId) {
		// Searches from the window's decor view and fails the test when no view shows the text.
		View found = find(activity.getWindow().getDecorView(), activity.getString(textId));
		assertNotNull(found);
		return found;
	}

	/**
	 * Searches depth-first in pre-order and returns the first TextView, or subclass such as
	 * Button, whose whole text equals text. It returns null when nothing matches.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String sha1(String text) throws Exception {
		// getBytes uses the platform's default charset.
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes());
		// The 1 passed to BigInteger makes the digest a positive number, and %040x pads it to 40
		// hex digits. Without the padding, a digest that starts with zero bytes would lose its
		// leading zeros.
		return String.format("%040x", new BigInteger(1, digest));
	}
}
