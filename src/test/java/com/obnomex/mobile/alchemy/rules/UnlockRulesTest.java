/*
 * Checks stage requirements from WorldRequirementMapper, and which survival sizes the progress
 * kept by WorldService opens. The first test wraps maps of owned element counts in World objects
 * and checks hasAchieved and calculatePercentCompleted. The second sums and factors every stage's
 * requirement. The third stores worlds through WorldService, pauses and resumes the survival
 * select screen, and then reads which of its enabled and disabled views are visible.
 */
package com.obnomex.mobile.alchemy.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.SurvivalLevelSelectActivity;
import com.obnomex.mobile.alchemy.model.StageRequirement;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.WorldRequirementMapper;
import com.obnomex.mobile.alchemy.service.world.WorldService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/**
 * What a stage asks for and what progress opens (jobs.md §3.5).
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockRulesTest {

	/** The elements one lesson board builds: exactly the intro stage's requirement. */
	private static Map<Integer, Integer> lessonElements() {
		// Element id to count: eight ids whose counts add up to 10, the intro stage's total in the
		// second test.
		Map<Integer, Integer> elements = new HashMap<Integer, Integer>();
		elements.put(3, 1);
		elements.put(5, 1);
		elements.put(7, 1);
		elements.put(2, 1);
		elements.put(15, 1);
		elements.put(14, 1);
		elements.put(6, 2);
		elements.put(35, 2);
		return elements;
	}

	@Test
	public void requirementIsMetOnlyWhenEveryCountIsReachedAndProgressCapsEachElement() {
		StageRequirement intro = WorldRequirementMapper.getInstance().getLevelRequirementsById(1);
		Map<Integer, Integer> owned = lessonElements();
		// Only the map of owned counts changes across these checks; the other World arguments stay
		// 1, 0f and 0L.
		assertTrue(intro.hasAchieved(new World(1, 0f, 0L, owned)));
		assertEquals(100, intro.calculatePercentCompleted(new World(1, 0f, 0L, owned)));

		// No ice: 9 of 10; more dust than asked does not make up for it, nor does an element not asked.
		owned.remove(14);
		owned.put(6, 5);
		owned.put(21, 4);
		assertFalse(intro.hasAchieved(new World(1, 0f, 0L, owned)));
		assertEquals(90, intro.calculatePercentCompleted(new World(1, 0f, 0L, owned)));

		// One short of a count.
		owned = lessonElements();
		// 35 at 1 of the 2 asked also leaves 9 of 10 units, so the result is again 90 percent.
		owned.put(35, 1);
		assertFalse(intro.hasAchieved(new World(1, 0f, 0L, owned)));
		assertEquals(90, intro.calculatePercentCompleted(new World(1, 0f, 0L, owned)));

		// An empty map gives 0 percent and no error.
		World none = new World(1, 0f, 0L, new HashMap<Integer, Integer>());
		assertFalse(intro.hasAchieved(none));
		assertEquals(0, intro.calculatePercentCompleted(none));
	}

	@Test
	public void eachStageAsksForItsTotalAndTheSecondGroupRepeatsTheFirstWithItsOwnPrimes() {
		WorldRequirementMapper mapper = WorldRequirementMapper.getInstance();
		// Expected sum of counts for stages 1 to 13. Stages 8 to 13 repeat the sums of stages 2 to
		// 7.
		int[] totals = { 10, 80, 180, 210, 575, 525, 575, 80, 180, 210, 575, 525, 575 };
		for (int stage = 1; stage <= 13; stage++) {
			int total = 0;
			for (Map.Entry<Integer, Integer> required : mapper.getLevelRequirementsById(stage).getElementsRequired().entrySet()) {
				total += required.getValue();
				// Stages 8-13 ask only for second-group elements (glass, metal, rubber, plastic, wood).
				int rest = required.getKey();
				// Each prime of the group is divided out at most once, and what remains must be 1.
				// An id therefore holds each prime at most once and none from the other group; for
				// example, 35 goes 35 / 5 = 7, then 7 / 7 = 1.
				for (int prime : stage >= 8 ? new int[] { 13, 17, 19, 23, 11 } : new int[] { 2, 3, 5, 7, 11 }) {
					if (rest % prime == 0) {
						rest /= prime;
					}
				}
				assertEquals("stage " + stage + " element " + required.getKey(), 1, rest);
			}
			assertEquals("stage " + stage, totals[stage - 1], total);
			// From stage 8 up, stage s asks for as many distinct elements as stage s - 6.
			if (stage >= 8) {
				assertEquals(mapper.getLevelRequirementsById(stage - 6).getElementsRequired().size(),
						mapper.getLevelRequirementsById(stage).getElementsRequired().size());
			}
		}
		// The wheel and the car, all five primes, 50 each.
		assertEquals(Integer.valueOf(50), mapper.getLevelRequirementsById(7).getElementsRequired().get(2 * 3 * 5 * 7 * 11));
		assertEquals(Integer.valueOf(50), mapper.getLevelRequirementsById(13).getElementsRequired().get(13 * 17 * 19 * 23 * 11));
		// Ids outside 1 to 13 give null.
		assertNull(mapper.getLevelRequirementsById(0));
		assertNull(mapper.getLevelRequirementsById(14));
	}

	@Test
	public void survivalSizesOpenByTheIntroOrStageFourRequirementOrAPlayedStageFive() {
		// Worlds stored here remain for the rest of the test until removeAllWorlds clears them
		// below.
		WorldService worlds = AlchemyApplication.getInstance().getComponent(WorldService.class);
		// The intro requirement met (no score kept) opens 4x4 only.
		worlds.complementWorld(new World(1, 0f, 0L, lessonElements()));
		// setup takes the activity through create, start and resume before its views are read.
		ActivityController<SurvivalLevelSelectActivity> select = Robolectric.buildActivity(SurvivalLevelSelectActivity.class).setup();
		assertOpen(select.get(), true, false);

		// Stage 4's requirement met opens 5x5.
		Map<Integer, Integer> stageFour = new HashMap<Integer, Integer>(
				WorldRequirementMapper.getInstance().getLevelRequirementsById(4).getElementsRequired());
		worlds.complementWorld(new World(4, 0f, 0L, stageFour));
		// The same activity is paused and resumed after stage 4 is stored, and its views are then
		// checked again.
		select.pause().resume();
		assertOpen(select.get(), true, true);

		// Without them, a best score in stage 5 opens 5x5 alone.
		worlds.removeAllWorlds();
		// A stage 5 world with no element counts at all. 4x4 closes again because removeAllWorlds
		// dropped the intro world.
		worlds.complementWorld(new World(5, 90f, 1200L, new HashMap<Integer, Integer>()));
		select.pause().resume();
		assertOpen(select.get(), false, true);
	}

	private static void assertOpen(Activity select, boolean fourByFour, boolean fiveByFive) {
		// Each size has an enabled and a disabled view, and exactly one of the pair must be
		// VISIBLE while the other is GONE.
		assertEquals(fourByFour ? View.VISIBLE : View.GONE, select.findViewById(R.id.survival_4x4_enabled).getVisibility());
		assertEquals(fourByFour ? View.GONE : View.VISIBLE, select.findViewById(R.id.survival_4x4_disabled).getVisibility());
		assertEquals(fiveByFive ? View.VISIBLE : View.GONE, select.findViewById(R.id.survival_5x5_enabled).getVisibility());
		assertEquals(fiveByFive ? View.GONE : View.VISIBLE, select.findViewById(R.id.survival_5x5_disabled).getVisibility());
	}
}
