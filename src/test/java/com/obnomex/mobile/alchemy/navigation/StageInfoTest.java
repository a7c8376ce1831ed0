/*
 * Tests the stage info screen and the element cards. Each test first seeds a stage record through
 * WorldService, then goes through menu, new game and world select to the first group's stage
 * pages. The first test checks the completion percentage, the created/required row of each
 * element, and the card a row opens. The second starts the board and waits for it to be drawn. It
 * then taps the centre of a cell whose element has a two-part composition, and checks the card and
 * the board's tip counter. The runner is created only in openGroup1, which is why tearDown checks
 * it for null.
 */
package com.obnomex.mobile.alchemy.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.StageSelectActivity;
import com.obnomex.mobile.alchemy.activity.TipActivity;
import com.obnomex.mobile.alchemy.activity.WorldInfoActivity;
import com.obnomex.mobile.alchemy.activity.WorldSelectActivity;
import com.obnomex.mobile.alchemy.model.AlchemyElement;
import com.obnomex.mobile.alchemy.model.AlchemyElementMapper;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.LockActivityLoader;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;
import com.obnomex.mobile.alchemy.presentation.view.Gallery;
import com.obnomex.mobile.alchemy.service.game.GameManager;
import com.obnomex.mobile.alchemy.service.puzzle.PuzzleFactory;
import com.obnomex.mobile.alchemy.service.world.WorldService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * J8: the stage info screen and the element card it opens; J11: the element card a tap on the
 * board opens, with the ingredients, counted as a used tip.
 */
@RunWith(RobolectricTestRunner.class)
public class StageInfoTest {

	/**
	 * Element identifiers used to seed created counts and to look up element names.
	 */
	private static final int AIR = 2, EARTH = 3, FIRE = 5, WATER = 7, DUST = 6, LIGHTNING = 10, ICE = 14,
			STONE = 15, MUD = 21, STEAM = 35;

	/**
	 * Null until openGroup1 runs.
	 */
	private AppRunner runner;

	@Before
	public void setUp() {
		// The tracker log is static; clearing it lets the close-event check match only this test.
		GoogleAnalyticsTracker.calls.clear();
	}

	@After
	public void tearDown() {
		// The board's drawing thread and the open card's lock would outlive the test.
		LockActivityLoader.getInstance().releaseLoader();
		// Guards tests that fail before openGroup1 has created the runner.
		if (runner != null) {
			runner.stopBoard();
		}
	}

	@Test
	public void stageInfoShowsProgressPerRequiredElementAndOpensTheirCards() {
		// Stage 2 with zero seconds and score, and created counts of earth 7, fire 5 and stone 10
		// as id/count pairs.
		seed(2, 0, 0, EARTH, 7, FIRE, 5, STONE, 10);
		StageSelectActivity stages = openGroup1();
		// Page 1 of the gallery is the stage with world id 2, as the extra checked below shows.
		page(stages, 1).findViewById(R.id.world_info).performClick();
		WorldInfoActivity info = (WorldInfoActivity) runner.follow(WorldInfoActivity.class, 5000);
		assertEquals(2, info.getIntent().getIntExtra(WorldInfoActivity.WORLD_ID_EXTRA, 0));
		assertEquals(info.getString(R.string.world_1), text(info, R.id.world_name));
		// Earth counts up to its 5 only: 20 of 80.
		assertEquals("25%", text(info, R.id.world_percentage));
		assertEquals(info.getString(R.string.world_1_incomplete), text(info, R.id.world_description));
		ViewGroup rows = (ViewGroup) info.findViewById(R.id.created_alchemy_elements);
		// One row for each required element of the stage.
		assertEquals(10, rows.getChildCount());
		// The row shows the raw count of 7 against the 5 required, while the percentage caps earth
		// at 5.
		assertEquals(String.format(info.getString(R.string.created_element_quantity), 7, 5),
				quantity(info, rows, R.string.earth_name));
		// Stone shows 10/10; mud was never seeded and shows 0/10.
		assertEquals("10/10", quantity(info, rows, AlchemyElementMapper.getInstance().getAlchemyElement(STONE)
				.getNameResourceID()));
		assertEquals("0/10", quantity(info, rows, AlchemyElementMapper.getInstance().getAlchemyElement(MUD)
				.getNameResourceID()));

		// Tapping an element opens its card, which counts no tip on the current board.
		GameBoard board = new GameBoard(2, PuzzleFactory.getTutorialPuzzle());
		row(info, rows, R.string.earth_name).findViewById(R.id.alchemy_element_image).performClick();
		TipActivity card = (TipActivity) runner.follow(TipActivity.class, 5000);
		assertEquals(EARTH, ((AlchemyElement) card.getIntent().getSerializableExtra("alchemyElement")).getIdentifier());
		assertEquals(card.getString(R.string.earth_name), text(card, R.id.alchemy_element_name));
		assertEquals(card.getString(R.string.earth_description), text(card, R.id.alchemy_element_description));
		assertEquals(View.VISIBLE, card.findViewById(R.id.alchemy_base_element_layout).getVisibility());
		assertNotNull(((ImageView) card.findViewById(R.id.alchemy_base_element_image)).getDrawable());
		assertEquals(View.GONE, card.findViewById(R.id.show_alchemy_element_composition).getVisibility());
		// The card opened from the info screen leaves this board's tip counter at 0.
		assertEquals(0, board.getNumberOfUsedTips());
		card.findViewById(R.id.close_tip).performClick();
		assertTrue(card.isFinishing());
		runner.back(card);

		// Done closes the screen.
		info.findViewById(R.id.world_done).performClick();
		assertTrue(info.isFinishing());
		runner.back(info);
		// Closing the info screen logs one event, with the world label for 1 and a trailing 0.
		assertTrue(GoogleAnalyticsTracker.calls.contains("trackEvent " + info.getString(R.string.category_world_info)
				+ "/" + info.getString(R.string.action_close) + "/" + info.getString(R.string.label_world, 1) + "/0"));

		// With every required element created the stage shows complete.
		seed(2, 0, 0, WATER, 5, AIR, 5, MUD, 10, DUST, 10, STEAM, 10, LIGHTNING, 10, ICE, 10);
		// page builds a fresh view each call, so this click works on a new page.
		page(stages, 1).findViewById(R.id.world_info).performClick();
		info = (WorldInfoActivity) runner.follow(WorldInfoActivity.class, 5000);
		assertEquals("100%", text(info, R.id.world_percentage));
		assertEquals(info.getString(R.string.world_1_complete), text(info, R.id.world_description));
	}

	@Test
	public void tappingACageOnTheBoardOpensItsCardWithTheIngredientsAndCountsATip() {
		// Records stage 2 with 60 seconds, score 500 and no created elements.
		seed(2, 60, 500);
		page(openGroup1(), 1).findViewById(R.id.world_play).performClick();
		assertNotNull(runner.follow(GameBoardActivity.class, 10000));
		GameState game = AlchemyApplication.getInstance().getComponent(GameManager.class).getActualGameState();
		// The board's button areas exist once it has been drawn.
		long end = System.currentTimeMillis() + 20000;
		while (game.getGameCache().getPauseButtonTapArea() == null && System.currentTimeMillis() < end) {
			runner.idle();
			runner.sleep(50);
		}
		assertEquals(2, game.getGameBoard().getWorldID());

		// A cell of a two-cell cage: its element is made of two basics.
		Puzzle puzzle = game.getGameBoard().getCurrentPuzzle();
		// row and column stay at -1 until a match; the row < 0 checks stop both loops at the first
		// match in row-major order.
		int row = -1, column = -1;
		for (int r = 0; r < puzzle.size() && row < 0; r++) {
			for (int c = 0; c < puzzle.size() && row < 0; c++) {
				if (AlchemyElementMapper.getInstance().getAlchemyElement(puzzle.getBackground()[r][c]).getComposition()
						.size() == 2) {
					row = r;
					column = c;
				}
			}
		}
		AlchemyElement element = AlchemyElementMapper.getInstance().getAlchemyElement(puzzle.getBackground()[row][column]);
		GameCache cache = game.getGameCache();
		// Taps the cell's centre: its left and top from the cache plus half the cell size, using
		// integer division.
		tap(cache.getElementLeft(column) + cache.getCellWidth() / 2, cache.getElementTop(row) + cache.getCellHeight() / 2);

		TipActivity card = (TipActivity) runner.follow(TipActivity.class, 10000);
		assertNotNull(card);
		assertEquals(element.getIdentifier(),
				((AlchemyElement) card.getIntent().getSerializableExtra("alchemyElement")).getIdentifier());
		assertEquals(card.getString(element.getNameResourceID()), text(card, R.id.alchemy_element_name));
		assertEquals(card.getString(element.getDescriptionResourceID()), text(card, R.id.alchemy_element_description));
		assertNotNull(((ImageView) card.findViewById(R.id.alchemy_element_image)).getDrawable());
		assertEquals(View.VISIBLE, card.findViewById(R.id.show_alchemy_element_composition).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.alchemy_base_element_layout).getVisibility());
		assertNotNull(((ImageView) card.findViewById(R.id.alchemy_element_image_0)).getDrawable());
		assertNotNull(((ImageView) card.findViewById(R.id.alchemy_element_image_1)).getDrawable());
		// One tip used on this board.
		assertSame(game.getGameBoard(), GameBoard.getLastInstance());
		assertEquals(1, game.getGameBoard().getNumberOfUsedTips());
		// The card stays open; it is not finished by the tap.
		assertFalse(card.isFinishing());
	}

	/** A finger down and up at one point of the board. */
	private void tap(int x, int y) {
		View board = AlchemyApplication.getInstance().getActualBoardView();
		long time = SystemClock.uptimeMillis();
		// Both events share one down time; the up event comes 80 ms later at the same point, with
		// no meta state.
		board.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** From the app's start: menu, new game, the first world group's stages. */
	private StageSelectActivity openGroup1() {
		// A new runner for each test that opens the group.
		runner = new AppRunner(false);
		runner.menu().findViewById(R.id.newgame_button).performClick();
		Activity worlds = runner.follow(WorldSelectActivity.class, 10000);
		Adapter worldPages = ((Gallery) worlds.findViewById(R.id.worlds)).getAdapter();
		((ViewGroup) worldPages.getView(0, null, null)).findViewById(R.id.world_play).performClick();
		return (StageSelectActivity) runner.follow(StageSelectActivity.class, 5000);
	}

	/**
	 * elements holds id/count pairs; an odd length would index past the end of the array.
	 */
	private static void seed(int stage, float seconds, long score, int... elements) {
		Map<Integer, Integer> created = new HashMap<Integer, Integer>();
		for (int i = 0; i < elements.length; i += 2) {
			created.put(elements[i], elements[i + 1]);
		}
		AlchemyApplication.getInstance().getComponent(WorldService.class)
				.complementWorld(new World(stage, seconds, score, created));
	}

	private static ViewGroup page(Activity stages, int position) {
		return (ViewGroup) ((Gallery) stages.findViewById(R.id.worlds)).getAdapter().getView(position, null, null);
	}

	private static String text(Activity activity, int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	/**
	 * Finds a row by its displayed name; it throws AssertionError when no row matches, which fails
	 * the test.
	 */
	private static ViewGroup row(Activity info, ViewGroup rows, int nameResourceId) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			TextView name = (TextView) row.findViewById(R.id.alchemy_element_name);
			if (info.getString(nameResourceId).equals(name.getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row for " + info.getString(nameResourceId));
	}

	private static String quantity(Activity info, ViewGroup rows, int nameResourceId) {
		// The quantity text of the row found by name, such as "10/10".
		TextView quantity = (TextView) row(info, rows, nameResourceId).findViewById(R.id.alchemy_element_quantity);
		return quantity.getText().toString();
	}
}
