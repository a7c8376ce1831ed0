/*
 * Shows a swipeable gallery of two world pages, each with a name label, a board background and a
 * play control, plus a banner ad. The pages are built fresh on every resume and torn down on every
 * pause. onResume creates a new drawable cache and inflates the pages into a ViewAdapter for the
 * Gallery. onPause frees each page's background bitmaps, removes its click listener and detaches
 * the adapter, so the two methods must stay paired. Ad lifecycle calls follow the activity's own
 * create, resume, pause and destroy steps.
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
import android.widget.TextView;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.presentation.graphics.CustomBitmapDrawable;
import com.obnomex.mobile.alchemy.presentation.listeners.WorldSelectListener;
import com.obnomex.mobile.alchemy.presentation.view.Gallery;
import com.obnomex.mobile.alchemy.presentation.view.ViewAdapter;
import com.obnomex.mobile.alchemy.service.ads.BannerLoader;
import com.obnomex.mobile.alchemy.service.billing.NoAdsShoppingActivity;
import com.obnomex.mobile.alchemy.service.bitmaps.AlchemyBitmaps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class WorldSelectActivity extends NonAnimatedActivity {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Maps a drawable resource ID to its decoded drawable, so pages that share a background decode
	 * it once; it is recreated in onResume and set to null by free, so it exists only between a
	 * resume and the next pause.
	 */
	private Map<Integer, Drawable> drawableCache;
	protected boolean setSelection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.world_select);
		
		BannerLoader.loadAdMob(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new map on every resume, because onPause leaves the field null and getCachedDrawable
		// dereferences it without a check.
		drawableCache = new WeakHashMap<Integer, Drawable>();

		Gallery worldsViewGroup = (Gallery) findViewById(R.id.worlds);
		
		worldsViewGroup.setDrawingCacheEnabled(false);

		List<ViewGroup> worldsLayouts = new ArrayList<ViewGroup>();
		// Worlds 1 and 2 are added in that order, which is their order in the gallery; both use
		// the same board resource, so the second call can be served from the cache.
		addWorldLayout(worldsViewGroup, worldsLayouts, 1);
		addWorldLayout(worldsViewGroup, worldsLayouts, 2);
		ViewAdapter worldsLayoutsAdapter = new ViewAdapter(worldsLayouts);
		worldsViewGroup.setAdapter(worldsLayoutsAdapter);

		setSelection = true;
		
		BannerLoader.resumeAdMob(this);
	}

	protected void addWorldLayout(ViewGroup worldsViewGroup, List<ViewGroup> worldsLayouts, int worldId) {
		// Inflated with the gallery as parent so its layout params resolve, but not attached; the
		// gallery gets the page through the adapter.
		ViewGroup worldViewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.world_select_world,
				worldsViewGroup, false);

		TextView worldIDView = (TextView) worldViewGroup.findViewById(R.id.world_name);
		// The w_world string is a format pattern and the world number is inserted as text, so
		// world 2 fills the placeholder with "2".
		worldIDView.setText(String.format(getString(R.string.w_world), Integer.toString(worldId)));

		View worldBoardView = worldViewGroup.findViewById(R.id.world_board);
		worldBoardView.setBackgroundDrawable(getCachedDrawable(R.drawable.chess_background_aqua));

		// Each page gets its own listener bound to its world number, so tapping play on the second
		// page passes worldId 2.
		WorldSelectListener worldLevelSelectListener = new WorldSelectListener(this, worldId);
		
		View worldPlayView = worldViewGroup.findViewById(R.id.world_play);
		worldPlayView.setOnClickListener(worldLevelSelectListener);

		worldsLayouts.add(worldViewGroup);
	}

	/**
	 * Returns the cached drawable for an ID, or decodes the resource through AlchemyBitmaps, wraps
	 * it in a CustomBitmapDrawable and stores it; it needs onResume to have created the cache
	 * first.
	 */
	private Drawable getCachedDrawable(int drawableId) {
		Drawable drawable = drawableCache.get(drawableId);
		if (drawable == null) {
			Bitmap bitmap = AlchemyBitmaps.getInstance(this).decodeWithPerf(getResources(), drawableId);
			drawable = new CustomBitmapDrawable(bitmap);
			drawableCache.put(drawableId, drawable);
		}
		return drawable;
	}

	/**
	 * Logs a main-menu button click labelled shopping and then opens the no-ads shopping screen;
	 * tracker is inherited, and the single View parameter is the form an onClick handler takes.
	 */
	public void unlockStages(View view) {
		tracker.trackEvent(R.string.category_main_menu, R.string.action_button_click, R.string.label_shopping);
		Intent intent = new Intent(this, NoAdsShoppingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Gallery worldsViewGroup = (Gallery) findViewById(R.id.worlds);
		ViewAdapter adapter = (ViewAdapter) worldsViewGroup.getAdapter();
		// Walks every page the adapter still holds, which relies on onResume having set one; the
		// adapter is then removed so the gallery stops referencing the freed pages.
		for (int i = 0; i < adapter.getCount(); i++) {
			ViewGroup worldViewGroup = (ViewGroup) adapter.getItem(i);			
			free(worldViewGroup);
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
	 * Releases the name and board backgrounds through AlchemyBitmaps and unhooks the play listener
	 * so the page drops its WorldSelectListener; the cache is emptied and nulled on the first
	 * page, and the null check makes later pages skip that step.
	 */
	private void free(ViewGroup worldViewGroup) {
		TextView worldNameView = (TextView) worldViewGroup.findViewById(R.id.world_name);
		AlchemyBitmaps.free(worldNameView.getBackground());
		
		View worldBoardView = worldViewGroup.findViewById(R.id.world_board);
		AlchemyBitmaps.free(worldBoardView.getBackground());
		
		View worldPlayView = worldViewGroup.findViewById(R.id.world_play);
		worldPlayView.setOnClickListener(null);
		
		if(drawableCache != null) {
			drawableCache.clear();
			drawableCache = null;
		}
	}

}
