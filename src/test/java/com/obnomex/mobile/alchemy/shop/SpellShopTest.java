/*
 * Tests the spell shop from two entries. In the first test every spell is spent and world 1 is
 * completed, so the second stage is open. On that stage's board the spell button's tap area is
 * polled for until it appears. The first tap uses the free spell and starts its countdown. The
 * second tap, with no spell stored, opens the spell shop, and buying there adds 10 spells. In the
 * second test the more-spells link of the no-ads shop first meets the default store and leaves the
 * count at 10. After the store is switched and a GetJarPage.store lambda is set, the GetJar button
 * adds 5. tap sends a down and an up event at a button's center.
 */
package com.obnomex.mobile.alchemy.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.getjar.sdk.GetJarPage;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.MainMenuActivity;
import com.obnomex.mobile.alchemy.activity.StageSelectActivity;
import com.obnomex.mobile.alchemy.activity.WorldSelectActivity;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.WorldRequirementMapper;
import com.obnomex.mobile.alchemy.persistence.spell.SpellDao;
import com.obnomex.mobile.alchemy.presentation.game.GameBoardView;
import com.obnomex.mobile.alchemy.presentation.view.Gallery;
import com.obnomex.mobile.alchemy.presentation.view.ViewAdapter;
import com.obnomex.mobile.alchemy.service.billing.NoAdsShoppingActivity;
import com.obnomex.mobile.alchemy.service.billing.ShoppingSuccessActivity;
import com.obnomex.mobile.alchemy.service.billing.SpellShoppingActivity;
import com.obnomex.mobile.alchemy.service.game.GameManager;
import com.obnomex.mobile.alchemy.service.world.WorldService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * J31: the spell shop, from the board's spell button with no spell left and from the no-ads shop.
 */
@RunWith(RobolectricTestRunner.class)
public class SpellShopTest {

	/**
	 * One runner per test, since JUnit makes a new instance for each test method.
	 */
	private final AppRunner runner = new AppRunner(false);

	@Test
	public void spellButtonWithNoSpellLeftOpensTheShopAndBuyingAddsTen() {
		// The returned list records each product id requested, so the spell buy can be checked.
		List<String> requested = AppRunner.sellingStore();
		Activity menu = menu();
		AlchemyApplication app = AlchemyApplication.getInstance();
		SpellDao spells = app.getComponent(SpellDao.class);
		// Every spell is spent and the first stage is done, so the second one is open.
		app.getComponent(GameManager.class).updateSpells(-10);
		// Completes world 1 with its required elements, which opens the second stage.
		app.getComponent(WorldService.class).complementWorld(new World(1, 30f, 700L,
				WorldRequirementMapper.getInstance().getLevelRequirementsById(1).getElementsRequired()));

		menu.findViewById(R.id.newgame_button).performClick();
		Activity worlds = runner.follow(WorldSelectActivity.class, 10000);
		page(worlds, 0).findViewById(R.id.world_play).performClick();
		Activity stages = runner.follow(StageSelectActivity.class, 5000);
		// The item at index 1 of the stage gallery is the second stage, now open.
		page(stages, 1).findViewById(R.id.world_play).performClick();
		runner.follow(GameBoardActivity.class, 15000);
		// The board view is taken from the application rather than from the activity.
		GameBoardView view = app.getActualBoardView();
		Rect spell = null;
		// Polls for up to 10 s, running pending work and sleeping 20 ms each turn, until the tap
		// area is set. The assert after the loop fails if it never is.
		for (long end = System.currentTimeMillis() + 10000; spell == null && System.currentTimeMillis() < end;) {
			runner.idle();
			runner.sleep(20);
			spell = view.getGameState().getGameCache().getSpellButtonTapArea();
		}
		assertNotNull(spell);
		// A new board starts with the countdown at zero: the first spell is free and restarts it.
		tap(view, spell);
		GameState state = view.getGameState();
		// Waits up to 10 s for the countdown to go above zero, which shows that the first tap was
		// taken as a spell.
		for (long end = System.currentTimeMillis() + 10000; state.getSecondsToSpell() <= 0 && System.currentTimeMillis() < end;) {
			runner.sleep(20);
			runner.idle();
		}
		assertTrue(state.getSecondsToSpell() > 0);
		// The free spell counts as used on the board.
		assertEquals(1, state.getGameBoard().getNumberOfUsedSpells());
		runner.sleep(200);
		// This second tap comes while the countdown runs, with no spell stored.
		tap(view, spell);
		Activity shop = runner.follow(SpellShoppingActivity.class, 10000);
		assertNotNull(shop);
		// The free spell did not come from the stored count, which is still 0.
		assertEquals(0, spells.getSpells());

		View buy = shop.findViewById(R.id.buy_button);
		assertTrue(buy.isEnabled());
		buy.performClick();
		runner.idle();
		assertEquals(app.getString(R.string.spell_producto_id), requested.get(0));
		Activity success = runner.follow(ShoppingSuccessActivity.class, 5000);
		// The buy raises the count from 0 to 10, and the success text shows 10.
		assertEquals(10, spells.getSpells());
		assertEquals(String.format(app.getString(R.string.shopping_confirmation_detail_spell), 10),
				((TextView) success.findViewById(R.id.buy_success_detail)).getText().toString());
	}

	@Test
	public void moreSpellsLinkUnpaidAddsNothingAndGetJarAddsFive() {
		Activity menu = menu();
		AlchemyApplication app = AlchemyApplication.getInstance();
		SpellDao spells = app.getComponent(SpellDao.class);
		// The spell count starts at 10.
		assertEquals(10, spells.getSpells());
		menu.findViewById(R.id.shop).performClick();
		Activity noAds = runner.follow(NoAdsShoppingActivity.class, 5000);
		noAds.findViewById(R.id.buy_morespells).performClick();
		Activity shop = runner.follow(SpellShoppingActivity.class, 5000);

		// The unpaid store: the shop can only be left.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.cannot_connect_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runner.idle();
		assertTrue(shop.isFinishing());
		// Leaving the unpaid shop changes nothing: the count is still 10.
		assertEquals(10, spells.getSpells());

		// With a store that answers, GetJar completes the purchase of the spell item.
		AppRunner.sellingStore();
		List<String> products = new ArrayList<>();
		// The lambda records "productId price" for each GetJar purchase and returns 7L.
		GetJarPage.store = (productId, name, description, price) -> {
			products.add(productId + " " + price);
			return 7L;
		};
		noAds.findViewById(R.id.buy_morespells).performClick();
		shop = runner.follow(SpellShoppingActivity.class, 5000);
		shop.findViewById(R.id.buy_getjar_button).performClick();
		runner.idle();
		// The spell item is offered through GetJar at price 50.
		assertEquals(app.getString(R.string.spell_producto_id) + " 50", products.get(0));
		Activity success = runner.follow(ShoppingSuccessActivity.class, 5000);
		assertTrue(shop.isFinishing());
		// The GetJar purchase adds 5 to the 10 there were: 15.
		assertEquals(15, spells.getSpells());
		assertEquals(String.format(app.getString(R.string.shopping_confirmation_detail_spell), 5),
				((TextView) success.findViewById(R.id.buy_success_detail)).getText().toString());
	}

	private static void tap(View view, Rect button) {
		// Both events share one down time. The up event's time is 50 ms later, at the same point
		// at the center of the button, with no meta state.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY(), 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, button.centerX(), button.centerY(), 0));
	}

	/** The main menu on a later run; the first start in a busy JVM may take longer than the runner waits. */
	private Activity menu() {
		// Falls back to a 30 s follow when runner.menu() returns null.
		Activity menu = runner.menu();
		return menu != null ? menu : runner.follow(MainMenuActivity.class, 30000);
	}

	private static View page(Activity activity, int index) {
		// The item view is taken from the gallery's adapter by index.
		Gallery gallery = activity.findViewById(R.id.worlds);
		return ((ViewAdapter) gallery.getAdapter()).getView(index);
	}
}
