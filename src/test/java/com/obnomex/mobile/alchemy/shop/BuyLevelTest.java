/*
 * Tests, under Robolectric, the older level shop, BuyLevelActivity, which each test opens with a
 * direct intent. With the default store a dialog says the shop cannot connect, the buy button is
 * disabled, and confirming the dialog closes the shop without writing a key. With a store that
 * accepts purchases, buying requests the stage item and opens the success screen with the stage
 * text. Both keys are stored afterwards. A CANCELED state for that item, passed to
 * ResponseHandler's private purchaseResponse through reflection, then clears the full-version key.
 * start() must run first, since it reaches the menu and resets the static storer.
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
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.MainMenuActivity;
import com.obnomex.mobile.alchemy.persistence.SecurityStorer;
import com.obnomex.mobile.alchemy.persistence.security.VersionDao;
import com.obnomex.mobile.alchemy.security.ElementalVersionSecurity;
import com.obnomex.mobile.alchemy.service.billing.Consts.PurchaseState;
import com.obnomex.mobile.alchemy.service.billing.ResponseHandler;
import com.obnomex.mobile.alchemy.service.billing.ShoppingSuccessActivity;
import com.obnomex.mobile.billing.BuyLevelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The older level shop (billing.BuyLevelActivity): no route leads to it, so it is started directly.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyLevelTest {

	/**
	 * One runner per test, since JUnit makes a new instance for each test method.
	 */
	private final AppRunner runner = new AppRunner(false);

	@Test
	public void unpaidStoreShowsCannotConnect() {
		AlchemyApplication app = start();
		Activity shop = runner.start(new Intent(app, BuyLevelActivity.class));
		// With the default store, the latest dialog is the one the shop opened on start.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.cannot_connect_message), shadowOf(dialog).getMessage().toString());
		// The buy button stays disabled for as long as no store answers.
		assertFalse(shop.findViewById(R.id.buy_button).isEnabled());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the pending main-thread work, so the finish set off by the dialog button is applied
		// before it is checked.
		runner.idle();
		assertTrue(shop.isFinishing());
		// Leaving the shop this way must store no full-version key.
		assertNull(app.getComponent(VersionDao.class).getFullVersionKey());
	}

	@Test
	public void paidPurchaseOfItsItemUnlocksAndACancelTakesItBack() throws Exception {
		// The returned list records each product id the store is asked to buy, in order.
		List<String> requested = AppRunner.sellingStore();
		AlchemyApplication app = start();
		VersionDao dao = app.getComponent(VersionDao.class);
		Activity shop = runner.start(new Intent(app, BuyLevelActivity.class));
		View buy = shop.findViewById(R.id.buy_button);
		assertTrue(buy.isEnabled());
		buy.performClick();
		runner.idle();
		String sku = app.getString(R.string.world_5_app_id);
		// The first request must be the world_5_app_id item.
		assertEquals(sku, requested.get(0));
		Activity success = runner.follow(ShoppingSuccessActivity.class, 5000);
		assertNotNull(success);
		// The shop closes itself once the success screen opens.
		assertTrue(shop.isFinishing());
		assertEquals(app.getString(R.string.shopping_confirmation_detail_stage),
				((TextView) success.findViewById(R.id.buy_success_detail)).getText().toString());
		// This one purchase writes both the full-version key and the world-unlock key.
		assertNotNull(dao.getFullVersionKey());
		assertNotNull(dao.getWorldUnlockKey());

		// A cancel reported for its item clears the full-version key.
		shop = runner.start(new Intent(app, BuyLevelActivity.class));
		// The private static method is looked up by its exact parameter types, so a change in its
		// signature makes this throw NoSuchMethodException.
		Method response = ResponseHandler.class.getDeclaredMethod("purchaseResponse", Context.class,
				PurchaseState.class, String.class, long.class, String.class);
		response.setAccessible(true);
		// The receiver is null because the method is static. The purchase time is now and the last
		// argument is null.
		response.invoke(null, app, PurchaseState.CANCELED, sku, System.currentTimeMillis(), null);
		runner.idle();
		assertNull(dao.getFullVersionKey());
		assertEquals(app.getString(R.string.canceling_transactions), ShadowToast.getTextOfLatestToast());
	}

	/** The app on a later run, at the main menu. */
	private AlchemyApplication start() {
		// runner.menu() may return null when the menu is slow; the 30 s follow then waits for it.
		if (runner.menu() == null) {
			assertNotNull(runner.follow(MainMenuActivity.class, 30000));
		}
		AlchemyApplication app = AlchemyApplication.getInstance();
		// The old security class keeps its storer in a static made with the first test's application.
		ReflectionHelpers.setStaticField(ElementalVersionSecurity.class, "securityStorer", new SecurityStorer(app));
		return app;
	}
}
