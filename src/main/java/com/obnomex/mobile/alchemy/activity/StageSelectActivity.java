/*
 * Shows a swipeable gallery of stage pages for one group of worlds, chosen by the worldId extra,
 * and marks each page as playable or locked. onResume inflates one page per world through
 * addWorldLayout and hands the pages to the gallery through a ViewAdapter. It then walks them in
 * order with updateWorldLayout, passing each world's predecessor so that a stage opens only once
 * the previous one's requirements are met. Board images are decoded once per resume into
 * drawableCache, and onPause releases them through free and detaches the adapter, so the pages are
 * rebuilt on every resume. Banner ads follow the create, resume, pause and destroy calls.
 */
package com.obnomex.mobile.alchemy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.model.StageRequirement;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.WorldRequirementMapper;
import com.obnomex.mobile.alchemy.presentation.graphics.CustomBitmapDrawable;
import com.obnomex.mobile.alchemy.presentation.listeners.StageSelectListener;
import com.obnomex.mobile.alchemy.presentation.view.Gallery;
import com.obnomex.mobile.alchemy.presentation.view.ViewAdapter;
import com.obnomex.mobile.alchemy.service.ads.BannerLoader;
import com.obnomex.mobile.alchemy.service.billing.NoAdsShoppingActivity;
import com.obnomex.mobile.alchemy.service.bitmaps.AlchemyBitmaps;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class StageSelectActivity extends NonAnimatedActivity {
	public static final String WORLD_ID_KEY = "worldId";
	/**
	 * Set just before the layout pass in onResume and cleared once the gallery has been moved to a
	 * stage, so the jump happens at most once per pass.
	 */
	protected boolean setSelection;
	private final String TAG = getClass().getSimpleName();
	/**
	 * Board drawables keyed by resource ID; created in onResume and set to null by free, so
	 * loadCachedDrawable may only run between those two points.
	 */
	private Map<Integer, Drawable> drawableCache;

	private Integer worldId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stage_select);

		worldId = getIntent().getExtras().getInt(WORLD_ID_KEY, 1);

		if (worldId == null) {
			worldId = 1;
		}

		BannerLoader.loadAdMob(this);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// A fresh cache on each resume, because the free calls in onPause discard the previous
		// one.
		drawableCache = new WeakHashMap<Integer, Drawable>();

		Gallery worldsViewGroup = (Gallery) findViewById(R.id.worlds);

		worldsViewGroup.setDrawingCacheEnabled(false);

		List<ViewGroup> worldsLayouts = new ArrayList<ViewGroup>();
		// Stays null for the first group, so that group's first world has no predecessor and is
		// never locked.
		World previousWorld = null;

		boolean fullVersion = versionService.isFullVersion();

		boolean gameUnlocked = versionService.isGameUnlocked();

		Map<Integer, World> allWorldsWithRequirement = worldService
			.getAllRequiredWorld();

		// getInt yields 1 when the key is absent, and any value other than 1 or 2 adds no pages.
		switch (worldId) {
		case 1:
			World icarus = allWorldsWithRequirement.get(1);
			addWorldLayout(worldsViewGroup, worldsLayouts, icarus);
			World frankie = allWorldsWithRequirement.get(2);
			addWorldLayout(worldsViewGroup, worldsLayouts, frankie);
			World zeke = allWorldsWithRequirement.get(3);
			addWorldLayout(worldsViewGroup, worldsLayouts, zeke);
			World yuri = allWorldsWithRequirement.get(4);
			addWorldLayout(worldsViewGroup, worldsLayouts, yuri);
			World petra = allWorldsWithRequirement.get(5);
			addWorldLayout(worldsViewGroup, worldsLayouts, petra);
			World emory = allWorldsWithRequirement.get(6);
			addWorldLayout(worldsViewGroup, worldsLayouts, emory);
			World twiggy = allWorldsWithRequirement.get(7);
			addWorldLayout(worldsViewGroup, worldsLayouts, twiggy);

			break;
		case 2:
			// Preset to world 7, so whether world 8 opens depends on world 7's requirements and
			// the chain carries across groups.
			previousWorld = allWorldsWithRequirement.get(7);
			World skully = allWorldsWithRequirement.get(8);
			addWorldLayout(worldsViewGroup, worldsLayouts, skully);

			World curly = allWorldsWithRequirement.get(9);
			addWorldLayout(worldsViewGroup, worldsLayouts, curly);
			World spike = allWorldsWithRequirement.get(10);
			addWorldLayout(worldsViewGroup, worldsLayouts, spike);
			World alma = allWorldsWithRequirement.get(11);
			addWorldLayout(worldsViewGroup, worldsLayouts, alma);
			World froi = allWorldsWithRequirement.get(12);
			addWorldLayout(worldsViewGroup, worldsLayouts, froi);
			World tanu = allWorldsWithRequirement.get(13);
			addWorldLayout(worldsViewGroup, worldsLayouts, tanu);
			
			break;
		}

		// Index of the last page that updateWorldLayout reported as playable; stays 0 when only
		// the first page is.
		int learnSelect = 0;

		ViewAdapter worldsLayoutsAdapter = new ViewAdapter(worldsLayouts);
		worldsViewGroup.setAdapter(worldsLayoutsAdapter);

		setSelection = true;

		for (int childIndex = 0; childIndex < worldsLayoutsAdapter.getCount(); childIndex++) {
			ViewGroup worldViewGroup = (ViewGroup) worldsLayoutsAdapter
				.getView(childIndex);

			// The world ID is read back from the hidden world_id text set by addWorldLayout, so
			// pages are matched to worlds by that text rather than by their index.
			int worldID = Integer
				.parseInt(((TextView) worldViewGroup.findViewById(R.id.world_id))
					.getText().toString());

			// Coming-soon pages carry the ID 0 and are skipped, leaving previousWorld unchanged.
			if (worldID > 0) {

				World world = allWorldsWithRequirement.get(worldID);

				if (updateWorldLayout(worldViewGroup, world, previousWorld,
					fullVersion, gameUnlocked)) {
					learnSelect = childIndex;
				}

				// Each world becomes the predecessor of the next page, so the pages must be added
				// in world order.
				previousWorld = world;
			}
		}
		// Index 0 is the gallery's default position, so only a later playable page needs an
		// explicit move; for example, if pages 0 to 2 are open and page 3 is locked, the gallery
		// opens on page 2.
		if (setSelection && learnSelect > 0) {
			setSelection = false;
			worldsViewGroup.setSelectedPositionInt(learnSelect);
		}

		BannerLoader.resumeAdMob(this);

	}

	/**
	 * Builds one stage page: the world ID as text, the localized name, the board image from the
	 * cache, and one StageSelectListener carrying the world ID that is shared by the play and info
	 * buttons. Lock state and statistics are filled in later by updateWorldLayout.
	 */
	protected void addWorldLayout(ViewGroup worldsViewGroup,
		List<ViewGroup> worldsLayouts, World world) {

		// Inflate a new layout for this game level and add it to worlds
		// layouts
		ViewGroup worldViewGroup = (ViewGroup) LayoutInflater.from(this)
			.inflate(R.layout.stage_select_stage, worldsViewGroup, false);

		// Assign an ID for this layout (corresponding to world ID)
		TextView worldIDView = (TextView) worldViewGroup
			.findViewById(R.id.world_id);
		worldIDView.setText(Integer.toString(world.getID()));

		// Assign the name of this level
		TextView worldNameView = (TextView) worldViewGroup
			.findViewById(R.id.world_name);
		worldNameView.setText(getString(world.getNameResourceID()));

		// Load & assign the image for this level
		View worldBoardView = worldViewGroup.findViewById(R.id.world_board);

		worldBoardView.setBackgroundDrawable(loadCachedDrawable(
			world.getBoardResourceID()));
		// Add this listener to the "play" & "info" buttons
		StageSelectListener worldLevelSelectListener = new StageSelectListener(
			this, world.getID());

		View worldPlayView = worldViewGroup.findViewById(R.id.world_play);
		worldPlayView.setOnClickListener(worldLevelSelectListener);

		View worldInfoView = worldViewGroup.findViewById(R.id.world_info);
		worldInfoView.setOnClickListener(worldLevelSelectListener);

		// Add the layout to the list
		worldsLayouts.add(worldViewGroup);

	}

	/**
	 * Lights stars by comparing the best score with two thresholds that are stored as string
	 * resources for this world and parsed as longs, so the resource text must be a plain integer
	 * or Long.valueOf throws. Example with thresholds 500 and 1000: a score of 700 lights stars
	 * one and two, 1000 lights all three, and a score of 0 or 1 lights none.
	 */
	private void setRatingStars(ViewGroup worldViewGroup, long bestScore,
		int worldID) {
		long twoStars = Long.valueOf(getString(World
			.getTwoRatingStarsValue(worldID)));
		long threeStars = Long.valueOf(getString(World
			.getThreeRatingStarsValue(worldID)));

		boolean oneStarsActive = false;
		boolean twoStarsActive = false;
		boolean threeStarsActive = false;

		if (bestScore > 1) {
			if (bestScore < twoStars) {
				oneStarsActive = true;
			} else if (bestScore < threeStars) {
				oneStarsActive = true;
				twoStarsActive = true;
			} else {
				oneStarsActive = true;
				twoStarsActive = true;
				threeStarsActive = true;
			}
		}

		int rating = R.drawable.rating;
		int ratingOff = R.drawable.rating_off;

		((ImageView) worldViewGroup.findViewById(R.id.star1))
			.setImageResource(oneStarsActive ? rating : ratingOff);
		((ImageView) worldViewGroup.findViewById(R.id.star2))
			.setImageResource(twoStarsActive ? rating : ratingOff);
		((ImageView) worldViewGroup.findViewById(R.id.star3))
			.setImageResource(threeStarsActive ? rating : ratingOff);

	}

	/**
	 * Builds a placeholder page for a world that cannot be played: the ID text is "0" so the
	 * onResume loop skips it, and the board and name are shown while the lock, play, records,
	 * percentage and stars are hidden. The board is set straight from its resource, not through
	 * drawableCache.
	 */
	protected void addComingSoonWorldLayout(ViewGroup worldsViewGroup,
		List<ViewGroup> worldsLayouts, World comingSoonWorld) {
		ViewGroup worldViewGroup = (ViewGroup) LayoutInflater.from(this)
			.inflate(R.layout.world_select_world_coming_soon, worldsViewGroup,
				false);

		ViewGroup worldLayoutView = (ViewGroup) worldViewGroup
			.findViewById(R.id.world_layout);
		((TextView) worldLayoutView.findViewById(R.id.world_id)).setText("0");
		View worldBoardView = worldLayoutView.findViewById(R.id.world_board);
		worldBoardView.setBackgroundResource(comingSoonWorld
			.getBoardResourceID());

		TextView worldNameView = (TextView) worldLayoutView
			.findViewById(R.id.world_name);

		worldNameView.setText(getString(comingSoonWorld.getNameResourceID()));

		worldViewGroup.findViewById(R.id.world_lockpad).setVisibility(View.GONE);
		worldViewGroup.findViewById(R.id.world_play).setVisibility(View.GONE);
		worldViewGroup.findViewById(R.id.world_statistics_records).setVisibility(
			View.GONE);
		worldViewGroup.findViewById(R.id.world_statistics_percentage)
			.setVisibility(View.INVISIBLE);
		((LinearLayout) worldViewGroup.findViewById(R.id.stars_layout))
			.setVisibility(View.INVISIBLE);

		worldsLayouts.add(worldViewGroup);
	}

	/**
	 * Decides whether a page is open, fills it in and returns true when the stage can be played. A
	 * world with a positive best score, or with no predecessor, counts as reached; otherwise the
	 * predecessor's StageRequirement decides. In the full or unlocked version the statistics are
	 * always shown and only the return value follows that check. In the free version a failed
	 * check also shows the lock and forces false.
	 */
	protected boolean updateWorldLayout(ViewGroup worldViewGroup, World world,
		World previousWorld, boolean fullVersion, boolean gameUnlocked) {
		// In order to update the world layout, we need to know if the world is
		// unlocked or not.
		// The first thing to do is to read all the requirements for the world,
		// then check if the world is unlocked or not.

		
		WorldRequirementMapper worldRequirementMapper = WorldRequirementMapper
			.getInstance();

		int worldID = world.getID();

		// Requirements of this world itself, used only for its completion percentage.
		StageRequirement worldRequirements = worldRequirementMapper
			.getLevelRequirementsById(worldID);

		long bestScore = world.getBestScore();
		boolean result = true;
		boolean hasUnlockedWorld = true;
		if (fullVersion || gameUnlocked) {
			hasUnlockedWorld = true;
			if (previousWorld != null && bestScore <= 0) {
				StageRequirement previousWorldRequirements = worldRequirementMapper
					.getLevelRequirementsById(previousWorld.getID());
				result = previousWorldRequirements
					.hasAchieved(previousWorld);
			}else{
				 result = true;
			}
		} else {
			if (previousWorld != null && bestScore <= 0) {
				StageRequirement previousWorldRequirements = worldRequirementMapper
					.getLevelRequirementsById(previousWorld.getID());
				hasUnlockedWorld = previousWorldRequirements
					.hasAchieved(previousWorld);
				result = hasUnlockedWorld;
			}
		}

		View worldLockpadView = worldViewGroup.findViewById(R.id.world_lockpad);
		View worldPlayView = worldViewGroup.findViewById(R.id.world_play);
		View worldStatisticsRecordsView = worldViewGroup
			.findViewById(R.id.world_statistics_records);
		View worldStatisticsPercentageView = worldViewGroup
			.findViewById(R.id.world_statistics_percentage);

		// If the world is unlocked, show all the relative information to the
		// player. If not then hide it
		if (hasUnlockedWorld) {
			worldLockpadView.setVisibility(View.GONE);
			worldPlayView.setVisibility(View.VISIBLE);

			worldStatisticsRecordsView.setVisibility(View.VISIBLE);
			worldStatisticsPercentageView.setVisibility(View.VISIBLE);

			TextView worldBestTimeView = (TextView) worldViewGroup
				.findViewById(R.id.world_best_time);
			// Set the world best time string
			long bestTimeInMillis = (long) (world.getBestTimeInSeconds() * 1000f);
			worldBestTimeView.setText(String.format("%02d:%02d",
				(bestTimeInMillis / 60000) % 60, (bestTimeInMillis / 1000) % 60));

			TextView worldBestScoreView = (TextView) worldViewGroup
				.findViewById(R.id.world_best_score);
			// Set the world best score string
			worldBestScoreView.setText(Long.toString(bestScore));

			// World 1 shows no stars at all, so setRatingStars is never called for it.
			if (worldID != 1) {
				setRatingStars(worldViewGroup, bestScore, worldID);
			} else {
				LinearLayout stars_layout = (LinearLayout) worldViewGroup
					.findViewById(R.id.stars_layout);
				stars_layout.setVisibility(View.INVISIBLE);
			}

			TextView worldPercentageView = (TextView) worldViewGroup
				.findViewById(R.id.world_percentage);
			// Set the percent of completion of the world
			int percentCompleted = worldRequirements
				.calculatePercentCompleted(world);
			worldPercentageView.setText(percentCompleted + "%");
			// Set a progress bar in order to make more noticeable how much the
			// world is completed
			View worldPercentageBarCompletedView = worldViewGroup
				.findViewById(R.id.world_percentage_bar_completed);
			// A width of 0 with a weight of percentCompleted / 100 lets the weight size the bar
			// within its row; for example, 40% gives a weight of 0.4.
			worldPercentageBarCompletedView
				.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.FILL_PARENT, percentCompleted
						/ 100.0f));
		}
		else {
			worldLockpadView.setVisibility(View.VISIBLE);
			worldPlayView.setVisibility(View.GONE);

			worldStatisticsRecordsView.setVisibility(View.GONE);
			worldStatisticsPercentageView.setVisibility(View.INVISIBLE);
			LinearLayout stars_layout = (LinearLayout) worldViewGroup
				.findViewById(R.id.stars_layout);
			stars_layout.setVisibility(View.INVISIBLE);

			// A locked page is never reported as playable, whatever the version flags are.
			result = false;
		}

		return result;
	}

	/**
	 * Returns the drawable for a resource ID, decoding the bitmap through AlchemyBitmaps and
	 * wrapping it in a CustomBitmapDrawable only on a cache miss, so boards repeated within one
	 * pass share one drawable.
	 */
	private Drawable loadCachedDrawable(int drawableId) {
		Drawable d = drawableCache.get(drawableId);
		AlchemyBitmaps bitmaps = null;

		if (d == null)

		{
			bitmaps = AlchemyBitmaps.getInstance(this);

			Bitmap b = bitmaps.decodeWithPerf(getResources(), drawableId);
			d = new CustomBitmapDrawable(b);
			drawableCache.put(drawableId, d);
		}
		return d;

	}

	/**
	 * Click handler that takes the clicked View: it records a shopping click with the inherited
	 * tracker, then opens NoAdsShoppingActivity without a transition animation.
	 */
	public void unlockStages(View view) {
		tracker.trackEvent(R.string.category_main_menu,
			R.string.action_button_click, R.string.label_shopping);

		Intent intent = new Intent(this, NoAdsShoppingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every page is released and the adapter is detached, so onResume must rebuild the whole
		// gallery.
		Gallery worldsViewGroup = (Gallery) findViewById(R.id.worlds);
		ViewAdapter adapter = (ViewAdapter) worldsViewGroup.getAdapter();
		for (int i = 0; i < adapter.getCount(); ++i) {
			free((ViewGroup) adapter.getItem(i));
		}
		worldsViewGroup.setAdapter(null);

		BannerLoader.pauseAdMob(this);

		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		BannerLoader.destroyAdMob(this);
	}

	/**
	 * Releases the backgrounds of the ID, name and board views through AlchemyBitmaps and drops
	 * both click listeners. The shared drawableCache is cleared and nulled when the first page is
	 * freed; later pages find it null and skip that step, and onResume creates a new one.
	 */
	private void free(ViewGroup worldViewGroup) {
		TextView worldIDView = (TextView) worldViewGroup
			.findViewById(R.id.world_id);
		AlchemyBitmaps.free(worldIDView.getBackground());

		TextView worldNameView = (TextView) worldViewGroup
			.findViewById(R.id.world_name);
		AlchemyBitmaps.free(worldNameView.getBackground());

		View worldBoardView = worldViewGroup.findViewById(R.id.world_board);
		AlchemyBitmaps.free(worldBoardView.getBackground());

		View worldPlayView = worldViewGroup.findViewById(R.id.world_play);
		worldPlayView.setOnClickListener(null);
		View worldInfoView = worldViewGroup.findViewById(R.id.world_info);
		worldInfoView.setOnClickListener(null);

		if (drawableCache != null) {
			drawableCache.clear();
			drawableCache = null;

		}

	}
}
