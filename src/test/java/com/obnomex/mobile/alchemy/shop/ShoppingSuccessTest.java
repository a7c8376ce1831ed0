/*
 * Tests the purchase success screen, started directly with a product type and a quantity as
 * extras. FULL, and the unlisted type 7, show the full-version text. STAGE shows the stage text,
 * and SPELL puts the quantity into the spell text. From the spell screen, both the OK button and
 * the Back key must start the main menu with the clear-top and single-top flags, and OK also logs
 * an event. A volume key must not be handled. assertMainMenu takes the next started intent from
 * Robolectric's record and checks it.
 */
package com.obnomex.mobile.alchemy.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.MainMenuActivity;
import com.obnomex.mobile.alchemy.service.billing.ShoppingSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J33: the purchase success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingSuccessTest {

	/**
	 * One runner per test, since JUnit makes a new instance for each test method.
	 */
	private final AppRunner runner = new AppRunner(false);
	private AlchemyApplication app;

	@Test
	public void messageByProductTypeAndOkOrBackGoToTheMainMenu() {
		if (runner.menu() == null) {
			assertNotNull(runner.follow(MainMenuActivity.class, 30000));
		}
		// Read after the menu is up, so it is this run's application.
		app = AlchemyApplication.getInstance();
		assertEquals(app.getString(R.string.shopping_confirmation_detail), message(success(ShoppingSuccessActivity.FULL, 1)));
		assertEquals(app.getString(R.string.shopping_confirmation_detail_stage),
				message(success(ShoppingSuccessActivity.STAGE, 1)));
		// Type 7 matches no named type here and still gets the full-version text.
		assertEquals(app.getString(R.string.shopping_confirmation_detail), message(success(7, 1)));
		Activity spells = success(ShoppingSuccessActivity.SPELL, 3);
		// The spell text is a format string; the quantity 3 fills it.
		assertEquals(String.format(app.getString(R.string.shopping_confirmation_detail_spell), 3), message(spells));

		// Cleared so that the contains check sees only the OK click's event, logged with value 0.
		GoogleAnalyticsTracker.calls.clear();
		spells.findViewById(R.id.buy_success_ok).performClick();
		assertMainMenu();
		assertTrue(GoogleAnalyticsTracker.calls.contains("trackEvent " + app.getString(R.string.category_shopping) + "/"
				+ app.getString(R.string.action_shopping_success) + "/" + app.getString(R.string.label_ok) + "/0"));

		// Back goes to the main menu as well; other keys, such as the volume, go to the default handling.
		assertTrue(spells.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertMainMenu();
		// onKeyDown returns false for an unhandled key, leaving it to the default handling.
		assertFalse(spells.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// No activity was started after the two taken by assertMainMenu, so the volume key started
		// none.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(spells.isFinishing());
	}

	private Activity success(int type, int quantity) {
		// Both extras are always set; only the type and the quantity change between calls.
		return runner.start(new Intent(app, ShoppingSuccessActivity.class)
				.putExtra(ShoppingSuccessActivity.PRODUCTO_TYPE, type)
				.putExtra(ShoppingSuccessActivity.PRODUCTO_QUANTITY, quantity));
	}

	private static String message(Activity success) {
		return ((TextView) success.findViewById(R.id.buy_success_detail)).getText().toString();
	}

	private void assertMainMenu() {
		// getNextStartedActivity takes the intent off the recorded queue, so each call checks the
		// next start.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		// Only these two bits are compared; the intent may carry other flags too.
		assertEquals(flags, next.getFlags() & flags);
	}
}
