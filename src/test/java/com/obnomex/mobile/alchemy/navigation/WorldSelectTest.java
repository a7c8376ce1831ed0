/*
 * Drives the app from the main menu through the loading screen to the world-group gallery, then
 * opens each group's stage gallery and checks how many pages it has and what they show. Each
 * follow call names the activity expected to start next and hands it back. The page and text
 * helpers build a page view from an adapter on every call and read one TextView from it, so every
 * check reads a page built from the current adapter.
 */
package com.obnomex.mobile.alchemy.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.LoadingWorldSelectActivity;
import com.obnomex.mobile.alchemy.activity.StageSelectActivity;
import com.obnomex.mobile.alchemy.activity.WorldSelectActivity;
import com.obnomex.mobile.alchemy.presentation.view.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J6: the menu's "new game" goes through the loading screen to the two world groups; play opens
 * the stage selection of that group.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldSelectTest {

	@Test
	public void newGameShowsTwoWorldGroupsAndPlayOpensTheStagesOfEach() {
		AppRunner runner = new AppRunner(false);
		Activity menu = runner.menu();
		menu.findViewById(R.id.newgame_button).performClick();
		// The loading activity is kept so the test can check, once the worlds screen is up, that
		// it is finishing.
		Activity loading = runner.follow(LoadingWorldSelectActivity.class, 5000);
		Activity worlds = runner.follow(WorldSelectActivity.class, 10000);
		assertNotNull(worlds);
		// The loading screen steps aside, so Back from the worlds returns to the menu.
		assertTrue(loading.isFinishing());

		Adapter pages = ((Gallery) worlds.findViewById(R.id.worlds)).getAdapter();
		assertEquals(2, pages.getCount());
		// The group number is passed to the w_world format as the string "1" or "2", not as an
		// int.
		assertEquals(worlds.getString(R.string.w_world, "1"), text(pages, 0, R.id.world_name));
		assertEquals(worlds.getString(R.string.w_world, "2"), text(pages, 1, R.id.world_name));

		// Group 2 holds stages 8 to 13, group 1 stages 1 to 7.
		page(pages, 1).findViewById(R.id.world_play).performClick();
		StageSelectActivity stages = (StageSelectActivity) runner.follow(StageSelectActivity.class, 5000);
		// The group page's position plus one arrives as this extra; the 0 default would show up if
		// the extra were absent.
		assertEquals(2, stages.getIntent().getIntExtra(StageSelectActivity.WORLD_ID_KEY, 0));
		Adapter stagePages = ((Gallery) stages.findViewById(R.id.worlds)).getAdapter();
		// Six pages hold ids 8 to 13; the first and last page checks pin both ends of that range.
		assertEquals(6, stagePages.getCount());
		assertEquals("8", text(stagePages, 0, R.id.world_id));
		assertEquals(stages.getString(R.string.world_7), text(stagePages, 0, R.id.world_name));
		assertEquals("13", text(stagePages, 5, R.id.world_id));

		// Back on the world pages, built again as the screen resumes.
		runner.back(stages);
		// The adapter is fetched again, not taken from the earlier reference, so the checks read
		// the pages built on resume.
		pages = ((Gallery) worlds.findViewById(R.id.worlds)).getAdapter();
		page(pages, 0).findViewById(R.id.world_play).performClick();
		stages = (StageSelectActivity) runner.follow(StageSelectActivity.class, 5000);
		assertEquals(1, stages.getIntent().getIntExtra(StageSelectActivity.WORLD_ID_KEY, 0));
		stagePages = ((Gallery) stages.findViewById(R.id.worlds)).getAdapter();
		// Group 1 has seven pages, and stage 1 is named by the world_intro string rather than a
		// numbered one.
		assertEquals(7, stagePages.getCount());
		assertEquals(stages.getString(R.string.world_intro), text(stagePages, 0, R.id.world_name));
		assertEquals("7", text(stagePages, 6, R.id.world_id));
	}

	/**
	 * No view is offered for reuse and no parent is given, so the page is built fresh from the
	 * adapter's current data.
	 */
	private static ViewGroup page(Adapter pages, int position) {
		return (ViewGroup) pages.getView(position, null, null);
	}

	/**
	 * The cast assumes the view with this id is a TextView; any other view type throws
	 * ClassCastException.
	 */
	private static String text(Adapter pages, int position, int viewId) {
		View view = page(pages, position).findViewById(viewId);
		return ((TextView) view).getText().toString();
	}
}
