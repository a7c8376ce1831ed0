/*
 * Walks the app from the main menu through world select, stage select, the game board and the
 * pause screen into the stage shop, then checks buying the second stage through GetJar. The first
 * buy tap has no store installed, so nothing is bought and stage 2 keeps score 0. The second tap
 * has a store that answers an order id, so the stage is recorded done and the unlocked screen
 * opens. Activity results are then passed back up the chain by hand, screen by screen.
 */
package com.obnomex.mobile.alchemy.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import com.obnomex.mobile.alchemy.activity.PauseActivity;
import com.obnomex.mobile.alchemy.activity.StageSelectActivity;
import com.obnomex.mobile.alchemy.activity.StageUnlockedActivity;
import com.obnomex.mobile.alchemy.activity.WorldSelectActivity;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.LockActivityLoader;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.WorldRequirementMapper;
import com.obnomex.mobile.alchemy.presentation.game.GameBoardView;
import com.obnomex.mobile.alchemy.presentation.view.Gallery;
import com.obnomex.mobile.alchemy.presentation.view.ViewAdapter;
import com.obnomex.mobile.alchemy.service.billing.StageShoppingActivity;
import com.obnomex.mobile.alchemy.service.game.GameManager;
import com.obnomex.mobile.alchemy.service.world.WorldService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * J32: the finish-stage shop of the pause menu, paid through GetJar.
 */
@RunWith(RobolectricTestRunner.class)
public class StageShopTest {

	/**
	 * Each follow call waits up to the given milliseconds for that activity to start and returns
	 * null if it never does, as the check after the first buy tap relies on.
	 */
	private final AppRunner runner = new AppRunner(false);

	@Test
	public void gettingTheStageRecordsItDoneAndOpensTheUnlockedScreen() {
		Activity menu = menu();
		AlchemyApplication app = AlchemyApplication.getInstance();
		WorldService worldService = app.getComponent(WorldService.class);
		WorldRequirementMapper requirements = WorldRequirementMapper.getInstance();
		// The first stage was done before, so the second one is open.
		worldService.complementWorld(new World(1, 30f, 700L, requirements.getLevelRequirementsById(1).getElementsRequired()));

		menu.findViewById(R.id.newgame_button).performClick();
		Activity worlds = runner.follow(WorldSelectActivity.class, 10000);
		// Position 0 of the world gallery is the first world; on the stage screen, position 1 is
		// the second stage, opened by the record made above.
		page(worlds, 0).findViewById(R.id.world_play).performClick();
		Activity stages = runner.follow(StageSelectActivity.class, 5000);
		page(stages, 1).findViewById(R.id.world_play).performClick();
		runner.follow(GameBoardActivity.class, 15000);
		GameBoardView view = app.getActualBoardView();

		// The pause button, once the board is drawn.
		Rect pause = null;
		// The pause tap area is only known after the board has drawn, so this polls every 20 ms
		// for up to 10 seconds and lets queued work run between tries.
		for (long end = System.currentTimeMillis() + 10000; pause == null && System.currentTimeMillis() < end;) {
			runner.idle();
			runner.sleep(20);
			pause = view.getGameState().getGameCache().getPauseButtonTapArea();
		}
		assertNotNull(pause);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make one tap on the pause button.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pause.centerX(), pause.centerY(), 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, pause.centerX(), pause.centerY(), 0));
		PauseActivity pauseScreen = (PauseActivity) runner.follow(PauseActivity.class, 10000);
		// The board paused behind the pause screen and saved the game.
		float seconds = view.getGameState().getGameBoard().getElapsedTimeInSeconds();

		pauseScreen.findViewById(R.id.pause_finish).performClick();
		StageShoppingActivity shop = (StageShoppingActivity) runner.follow(StageShoppingActivity.class, 5000);
		// The GetJar stand-in completes nothing by default.
		shop.findViewById(R.id.buy_getjar_button).performClick();
		runner.idle();
		// Only 500 ms are waited here, since the unlocked screen is expected never to open.
		assertTrue(runner.follow(StageUnlockedActivity.class, 500) == null);
		assertEquals(0, worldService.getRequiredWorld(2).getBestScore());

		// Every purchase now completes with order id 42, so showPage sends result code 0 with the
		// product id to the shop's receiver.
		GetJarPage.store = (productId, name, description, price) -> 42L;
		shop.findViewById(R.id.buy_getjar_button).performClick();
		runner.idle();
		StageUnlockedActivity unlocked = (StageUnlockedActivity) runner.follow(StageUnlockedActivity.class, 5000);
		assertNotNull(unlocked);
		assertEquals(app.getString(R.string.world_2) + " " + app.getString(R.string.unlocked),
				((TextView) unlocked.findViewById(R.id.world_x_unlocked)).getText().toString());

		// Stage 2 is recorded done: score 1, the board's time, every required element.
		World done = worldService.getRequiredWorld(2);
		assertEquals(1L, done.getBestScore());
		// The best time must match the board's time to within half a second, with a floor of 1
		// second: a board at 0.3 s expects 1.
		assertEquals(Math.max(seconds, 1f), done.getBestTimeInSeconds(), 0.5f);
		Map<Integer, Integer> required = requirements.getLevelRequirementsById(2).getElementsRequired();
		assertTrue(requirements.getLevelRequirementsById(2).hasAchieved(done));
		assertEquals(required.size(), done.getAlchemyElements().size());
		// The paused game was saved earlier; after the purchase no last state is left to read.
		GameState saved = app.getComponent(GameManager.class).readLastState();
		assertTrue(saved == null);

		// "Play now" closes the unlocked screen, the shop and the pause screen with result 2.
		unlocked.findViewById(R.id.next_world_play).performClick();
		assertTrue(unlocked.isFinishing());
		assertEquals(2, shadowOf(unlocked).getResultCode());
		// Robolectric does not pass results between activities, so the unlocked screen's result 2
		// is handed to the shop by hand, and the shop then finishes with the same code.
		shadowOf(shop).receiveResult(new Intent(shop, StageUnlockedActivity.class), 2, null);
		assertTrue(shop.isFinishing());
		assertEquals(2, shadowOf(shop).getResultCode());
		shadowOf(pauseScreen).receiveResult(new Intent(pauseScreen, StageShoppingActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION), 2, null);
		assertTrue(pauseScreen.isFinishing());
		assertEquals(2, shadowOf(pauseScreen).getResultCode());
		// The activity lock must be released once the pause screen has finished.
		assertFalse(LockActivityLoader.getInstance().isLocked());
	}

	/** The main menu on a later run; the first start in a busy JVM may take longer than the runner waits. */
	private Activity menu() {
		Activity menu = runner.menu();
		return menu != null ? menu : runner.follow(MainMenuActivity.class, 30000);
	}

	/**
	 * Asks the gallery's adapter for the view at that position rather than looking it up among the
	 * views on screen.
	 */
	private static View page(Activity activity, int index) {
		Gallery gallery = activity.findViewById(R.id.worlds);
		return ((ViewAdapter) gallery.getAdapter()).getView(index);
	}
}
