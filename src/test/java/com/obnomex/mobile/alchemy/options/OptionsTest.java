package com.obnomex.mobile.alchemy.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.MainMenuActivity;
import com.obnomex.mobile.alchemy.activity.PrefsActivity;
import com.obnomex.mobile.alchemy.activity.ShoppingPrefs;
import com.obnomex.mobile.alchemy.activity.SurvivalLevelSelectActivity;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.Piece;
import com.obnomex.mobile.alchemy.presentation.game.GameBoardView;
import com.obnomex.mobile.alchemy.service.billing.NoAdsShoppingActivity;
import com.obnomex.mobile.alchemy.service.task.DragPieceTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * J22 and the shop row: the options screen opened from the main menu, its switches driven as a
 * player clicks them, and the places of the game that read them.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	private AppRunner runner;
	private final AtomicInteger clickSounds = new AtomicInteger();

	@Before
	public void setUp() {
		GoogleAnalyticsTracker.calls.clear();
		runner = new AppRunner(false);
		// Counts the click sounds the app plays; every sound is a short tone.
		final DataSource clickSound = DataSource.toDataSource(
				"android.resource://" + AlchemyApplication.getInstance().getPackageName() + "/" + R.raw.pickupfalling);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			if (dataSource.equals(clickSound)) {
				clickSounds.incrementAndGet();
			}
			return new ShadowMediaPlayer.MediaInfo(150, 0);
		});
	}

	@Test
	public void switchesAreStoredTrackedAndReadByTheGame() {
		MainMenuActivity menu = (MainMenuActivity) runner.menu();
		menu.findViewById(R.id.options_button).performClick();
		assertEquals(1, clickSounds.get());
		PrefsActivity options = (PrefsActivity) runner.follow(PrefsActivity.class, 5000);
		assertNotNull(options);

		String category = string(R.string.category_options);
		String[][] rows = {
				{ PrefsActivity.SOUND_EFFECTS_KEY, string(R.string.action_sound_effects) },
				{ PrefsActivity.MUSIC_KEY, string(R.string.action_music) },
				// A vibration change is tracked under the auto tip action.
				{ PrefsActivity.VIBRATION_KEY, string(R.string.action_auto_tip) },
				{ PrefsActivity.AUTO_TIP_KEY, string(R.string.action_auto_tip) } };
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(options);
		for (String[] row : rows) {
			GoogleAnalyticsTracker.calls.clear();
			clickRow(options, row[0]);
			assertFalse(row[0], preferences.getBoolean(row[0], true));
			assertTrue(row[0] + " " + GoogleAnalyticsTracker.calls,
					GoogleAnalyticsTracker.calls.contains("trackEvent " + category + "/" + row[1] + "/false/0"));
		}
		clickRow(options, PrefsActivity.MUSIC_KEY);
		assertTrue(preferences.getBoolean(PrefsActivity.MUSIC_KEY, false));

		// Sound effects off: the main menu and the survival menu play nothing.
		options.onBackPressed();
		runner.controller(options).pause();
		menu.findViewById(R.id.survival_button).performClick();
		Activity survival = runner.follow(SurvivalLevelSelectActivity.class, 5000);
		survival.findViewById(R.id.survival_4x4_button).performClick();
		Activity board = runner.follow(GameBoardActivity.class, 5000);
		assertEquals(1, clickSounds.get());

		// Automatic hint off: the first board would show its hint, the board draws none.
		GameBoardView view = AlchemyApplication.getInstance().getActualBoardView();
		GameState game = view.getGameState();
		assertTrue(game.shouldDrawInGameTip());
		assertFalse(game.isAutoTip());

		// Vibration off: the same element dropped twice in one row conflicts without vibrating.
		int[][] cells = game.getGameBoard().getCurrentPuzzle().getBoard();
		drop(view, 0, 0);
		assertTrue(cells[0][0] > 0);
		int element = cells[0][0];
		drop(view, 0, 1);
		assertEquals(-element, cells[0][1]);
		Vibrator vibrator = (Vibrator) board.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void shopRowOpensTheNoAdsShop() {
		MainMenuActivity menu = (MainMenuActivity) runner.menu();
		menu.findViewById(R.id.options_button).performClick();
		PrefsActivity options = (PrefsActivity) runner.follow(PrefsActivity.class, 5000);
		clickRow(options, ShoppingPrefs.class);
		assertNotNull(runner.follow(NoAdsShoppingActivity.class, 5000));
		assertTrue(GoogleAnalyticsTracker.calls.contains("trackEvent " + string(R.string.category_options) + "/"
				+ string(R.string.action_other) + "/" + string(R.string.label_shopping) + "/0"));
	}

	/**
	 * Drags the first piece of the box onto a cell and waits until the drop is over.
	 */
	private void drop(GameBoardView view, int line, int column) {
		GameState game = view.getGameState();
		Piece first = game.getGameBoard().getPiecesBox().getInGamePieces()[0];
		// The box gets its touch regions when the board is first drawn.
		for (int i = 0; i < 50 && first.getTouchRegion() == null; i++) {
			runner.sleep(100);
			runner.idle();
		}
		GameCache cache = game.getGameCache();
		Rect piece = first.getTouchRegion();
		int x = cache.getPuzzleLeft() + cache.getCellWidth() * column + cache.getCellWidth() / 2;
		int y = cache.getPuzzleTop() + cache.getCellHeight() * line + cache.getCellHeight() / 2;
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, piece.centerX(), piece.centerY(), 0));
		int inTheBox = first.getQuantityInTheBox();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
		// The finger is lifted once the piece has left the box and follows it.
		for (int i = 0; i < 100 && first.getQuantityInTheBox() == inTheBox; i++) {
			runner.sleep(20);
		}
		runner.sleep(50);
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
		int[][] cells = game.getGameBoard().getCurrentPuzzle().getBoard();
		for (int i = 0; i < 100 && (cells[line][column] == 0 || dropping()); i++) {
			runner.sleep(20);
		}
		runner.idle();
	}

	/** Whether a thread is still running a drag of the board. */
	private static boolean dropping() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(DragPieceTask.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	private static String string(int id) {
		return AlchemyApplication.getInstance().getString(id);
	}

	/** Clicks the row of the options list that shows the preference with the key. */
	private void clickRow(PrefsActivity options, Object keyOrClass) {
		ListView list = options.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Preference preference = (Preference) adapter.getItem(i);
			if (keyOrClass.equals(preference.getKey()) || keyOrClass.equals(preference.getClass())) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				runner.idle();
				return;
			}
		}
		fail("no row " + keyOrClass);
	}
}
