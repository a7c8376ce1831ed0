/*
 * Shows information about one world, whose id comes from an intent extra and is 0 when missing.
 * The content is prepared by CreateWorldInfoTask. A done view tracks a close event and finishes
 * the activity, and banner ad calls follow the activity's lifecycle.
 */
package com.obnomex.mobile.alchemy.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.service.ads.BannerLoader;
import com.obnomex.mobile.alchemy.service.task.CreateWorldInfoTask;

public class WorldInfoActivity extends SlidingActivity implements View.OnClickListener {

	public static final String WORLD_ID_EXTRA = "worldID";
	private int worldID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Kept in a field because onClick also uses it to build the tracking label.
		worldID = intent.getIntExtra(WORLD_ID_EXTRA, 0);

		CreateWorldInfoTask createInventoryTask = new CreateWorldInfoTask(this, worldID);
		createInventoryTask.execute();

		View worldDoneView = findViewById(R.id.world_done);
		worldDoneView.setOnClickListener(this);
		BannerLoader.loadAdMob(this);
	}

	@Override
	public void onClick(View view) {

		Resources resources = getResources();
		// The label is formatted with worldID minus one; for example, worldID 3 produces a label
		// with 2.
		String eventLabel = resources.getString(R.string.label_world, worldID - 1);
		switch (view.getId()) {
		case R.id.world_done:
			tracker.trackEvent(R.string.category_world_info, R.string.action_close, eventLabel);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		BannerLoader.resumeAdMob(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BannerLoader.pauseAdMob(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BannerLoader.destroyAdMob(this);
	}

}
