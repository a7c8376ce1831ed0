package com.obnomex.mobile.alchemy.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.LoadingActivity;
import com.obnomex.mobile.alchemy.activity.StageSelectActivity;
import com.obnomex.mobile.alchemy.activity.WorldSelectActivity;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.WorldRequirementMapper;
import com.obnomex.mobile.alchemy.presentation.view.Gallery;
import com.obnomex.mobile.alchemy.service.billing.NoAdsShoppingActivity;
import com.obnomex.mobile.alchemy.service.game.GameManager;
import com.obnomex.mobile.alchemy.service.security.VersionService;
import com.obnomex.mobile.alchemy.service.world.WorldService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * J7: the stage pages of a world group (lock or play, records, stars, progress), where play and the
 * unlock link lead, and the unlock and star rules the pages show (jobs.md §3.4, §3.5).
 */
@RunWith(RobolectricTestRunner.class)
public class StageSelectTest {

	// Element ids (products of the basic primes, jobs.md §3.1).
	private static final int AIR = 2, EARTH = 3, FIRE = 5, WATER = 7, DUST = 6, LIGHTNING = 10, ICE = 14,
			STONE = 15, MUD = 21, STEAM = 35;

	private AppRunner runner;
	private Activity worlds;
	/** The stage select opened last, left with Back before the next one opens. */
	private StageSelectActivity opened;
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		// The board's drawing thread would outlive the test.
		if (runner != null) {
			runner.stopBoard();
		}
	}

	@Test
	public void stagePagesShowTheirStateAndLeadToTheBoardAndTheShop() {
		// Stage 1 met its requirement; stage 2 is partly done; stage 4 was played once.
		seed(1, 35, 1685, EARTH, 1, FIRE, 1, WATER, 1, AIR, 1, STONE, 1, ICE, 1, DUST, 2, STEAM, 2);
		seed(2, 125.5f, 1600, EARTH, 7, FIRE, 5, STONE, 10);
		seed(4, 61, 2500);
		// Best times are durations, shown alike in a zone half an hour off the hour.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		StageSelectActivity stages = openGroup(0);
		Adapter pages = pages(stages);
		assertEquals(7, pages.getCount());

		assertOpen(pages, 0, "00:35", "1685", "100%");
		assertEquals(View.INVISIBLE, page(pages, 0).findViewById(R.id.stars_layout).getVisibility());
		// Open because stage 1's requirement is met; earth counts up to its 5 only: 20 of 80.
		assertOpen(pages, 1, "02:05", "1600", "25%");
		assertEquals(2, stars(pages, 1));
		assertLocked(pages, 2);
		// Open by its own best score although stage 3's requirement is not met.
		assertOpen(pages, 3, "01:01", "2500", "0%");
		assertEquals(3, stars(pages, 3));
		assertLocked(pages, 4);
		assertLocked(pages, 5);
		assertLocked(pages, 6);
		// The gallery opens on the last open page.
		assertEquals(3, gallery(stages).getSelectedItemPosition());

		// The unlock link opens the no-ads shop.
		unlockButton(stages).performClick();
		assertEquals(NoAdsShoppingActivity.class.getName(), nextStarted(stages).getComponent().getClassName());

		// Play starts the stage's board; stage 1 is played as tutorial round 1.
		page(pages, 3).findViewById(R.id.world_play).performClick();
		Intent play = nextStarted(stages);
		assertEquals(LoadingActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(4, play.getIntExtra("worldId", 0));
		assertEquals(GameState.GAME_MODE_STORY, play.getIntExtra("gameMode", -1));

		page(pages, 0).findViewById(R.id.world_play).performClick();
		assertNotNull(runner.follow(GameBoardActivity.class, 10000));
		GameState game = AlchemyApplication.getInstance().getComponent(GameManager.class).getActualGameState();
		assertEquals(1, game.getGameBoard().getWorldID());
		assertEquals(GameState.GAME_MODE_TUTORIAL, game.getGameMode());
		assertFalse(game.getTutorialState().isFirstRound());
	}

	@Test
	public void aStageOpensOnItsOwnScoreOrItsPredecessorsRequirementAndAllWithTheFullVersion() {
		StageSelectActivity stages = openGroup(0);
		assertOpen(pages(stages), 0, "00:00", "0", "0%");
		assertLocked(pages(stages), 1);

		// The intro needs 10 elements (dust and steam twice): one short keeps stage 2 locked.
		seed(1, 0, 0, EARTH, 1, FIRE, 1, WATER, 1, AIR, 1, STONE, 1, ICE, 1, DUST, 1, STEAM, 2);
		refresh(stages);
		assertEquals("90%", text(pages(stages), 0, R.id.world_percentage));
		assertLocked(pages(stages), 1);
		seed(1, 0, 0, DUST, 1);
		refresh(stages);
		assertOpen(pages(stages), 1, "00:00", "0", "0%");
		assertLocked(pages(stages), 2);

		// Stage 2 needs the four basics 5 times and six pairs 10 times (80).
		seed(2, 0, 0, EARTH, 5, FIRE, 5, WATER, 5, AIR, 5, STONE, 10, MUD, 10, DUST, 10, STEAM, 10, LIGHTNING, 10,
				ICE, 9);
		refresh(stages);
		assertEquals("98%", text(pages(stages), 1, R.id.world_percentage));
		assertLocked(pages(stages), 2);
		seed(2, 0, 0, ICE, 1);
		refresh(stages);
		assertOpen(pages(stages), 2, "00:00", "0", "0%");
		assertEquals(2, gallery(stages).getSelectedItemPosition());

		// Group 2: stage 8 follows stage 7 (575 elements), or opens on its own score.
		StageSelectActivity group2 = openGroup(1);
		assertLocked(pages(group2), 0);
		Map<Integer, Integer> stage7 = WorldRequirementMapper.getInstance().getLevelRequirementsById(7)
				.getElementsRequired();
		int total = 0;
		for (int quantity : stage7.values()) {
			total += quantity;
		}
		assertEquals(575, total);
		worlds().complementWorld(new World(7, 0, 0, stage7));
		refresh(group2);
		assertOpen(pages(group2), 0, "00:00", "0", "0%");
		assertLocked(pages(group2), 1);
		seed(9, 40, 900);
		refresh(group2);
		assertOpen(pages(group2), 1, "00:40", "900", "0%");
		assertLocked(pages(group2), 2);

		// The full version shows every stage open.
		AlchemyApplication.getInstance().getComponent(VersionService.class).enableFullVersion();
		refresh(group2);
		for (int i = 0; i < 6; i++) {
			assertEquals(View.VISIBLE, page(pages(group2), i).findViewById(R.id.world_play).getVisibility());
			assertEquals(View.GONE, page(pages(group2), i).findViewById(R.id.world_lockpad).getVisibility());
		}
	}

	@Test
	public void starsFollowTheThresholdsOfTheStringResources() {
		StageSelectActivity stages = openGroup(0);
		// Stage 2 (and stage 8) use the first thresholds: one star below "two", three from "three".
		long two = Long.parseLong(stages.getString(R.string.one_world_two_stars_range));
		long three = Long.parseLong(stages.getString(R.string.one_world_three_stars_range));
		long[] scores = { 1, two - 1, two, three - 1, three };
		int[] expected = { 0, 1, 2, 2, 3 };
		for (int i = 0; i < scores.length; i++) {
			seed(2, 0, scores[i]);
			refresh(stages);
			assertEquals("score " + scores[i], expected[i], stars(pages(stages), 1));
		}
		// Stage 1 shows no stars at any score.
		seed(1, 0, three * 2);
		refresh(stages);
		assertEquals(View.INVISIBLE, page(pages(stages), 0).findViewById(R.id.stars_layout).getVisibility());

		// Stage 8 shares stage 2's thresholds; stage 9 has those of stage 3.
		long twoOfStage3 = Long.parseLong(stages.getString(R.string.two_world_two_stars_range));
		seed(8, 0, two);
		seed(9, 0, twoOfStage3 - 1);
		seed(3, 0, twoOfStage3);
		StageSelectActivity group2 = openGroup(1);
		assertEquals(2, stars(pages(group2), 0));
		assertEquals(1, stars(pages(group2), 1));
		stages = openGroup(0);
		assertEquals(2, stars(pages(stages), 2));
	}

	/** Starts the app at the menu (once) and opens the stage pages of the world group's page. */
	private StageSelectActivity openGroup(int worldPage) {
		if (runner == null) {
			runner = new AppRunner(false);
			runner.menu().findViewById(R.id.newgame_button).performClick();
			worlds = runner.follow(WorldSelectActivity.class, 10000);
		} else {
			runner.back(opened);
		}
		Adapter worldPages = ((Gallery) worlds.findViewById(R.id.worlds)).getAdapter();
		page(worldPages, worldPage).findViewById(R.id.world_play).performClick();
		opened = (StageSelectActivity) runner.follow(StageSelectActivity.class, 5000);
		return opened;
	}

	/** The pages are built again on resume, from the stored records. */
	private void refresh(Activity stages) {
		runner.controller(stages).pause().resume();
		runner.idle();
	}

	private static WorldService worlds() {
		return AlchemyApplication.getInstance().getComponent(WorldService.class);
	}

	/** Adds a stage's record and created elements (id, quantity pairs) as a finished board does. */
	private static void seed(int stage, float seconds, long score, int... elements) {
		Map<Integer, Integer> created = new HashMap<Integer, Integer>();
		for (int i = 0; i < elements.length; i += 2) {
			created.put(elements[i], elements[i + 1]);
		}
		worlds().complementWorld(new World(stage, seconds, score, created));
	}

	private static Gallery gallery(Activity stages) {
		return (Gallery) stages.findViewById(R.id.worlds);
	}

	private static Adapter pages(Activity stages) {
		return gallery(stages).getAdapter();
	}

	private static ViewGroup page(Adapter pages, int position) {
		return (ViewGroup) pages.getView(position, null, null);
	}

	private static String text(Adapter pages, int position, int viewId) {
		return ((TextView) page(pages, position).findViewById(viewId)).getText().toString();
	}

	private static void assertOpen(Adapter pages, int position, String time, String score, String percent) {
		ViewGroup page = page(pages, position);
		assertEquals(View.VISIBLE, page.findViewById(R.id.world_play).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.world_lockpad).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.world_statistics_records).getVisibility());
		assertEquals(time, text(pages, position, R.id.world_best_time));
		assertEquals(score, text(pages, position, R.id.world_best_score));
		assertEquals(percent, text(pages, position, R.id.world_percentage));
	}

	private static void assertLocked(Adapter pages, int position) {
		ViewGroup page = page(pages, position);
		assertEquals(View.VISIBLE, page.findViewById(R.id.world_lockpad).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.world_play).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.world_statistics_records).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.stars_layout).getVisibility());
	}

	/** Number of lit stars on a page. */
	private static int stars(Adapter pages, int position) {
		int lit = 0;
		for (int id : new int[] { R.id.star1, R.id.star2, R.id.star3 }) {
			ImageView star = (ImageView) page(pages, position).findViewById(id);
			if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.rating) {
				lit++;
			}
		}
		return lit;
	}

	private static Button unlockButton(Activity stages) {
		ViewGroup root = (ViewGroup) gallery(stages).getParent();
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof Button && stages.getString(R.string.button_unlock).equals(((Button) child).getText().toString())) {
				return (Button) child;
			}
		}
		return null;
	}

	private static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
