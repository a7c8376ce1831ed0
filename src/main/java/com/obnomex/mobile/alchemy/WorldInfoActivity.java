/*
 * Shows information about one world whose id arrives in the launching intent, filling the screen
 * through a task started with execute(). A banner ad is loaded, resumed, paused and destroyed
 * alongside the activity lifecycle. The done button logs a close event labelled with the world and
 * finishes.
 */
package com.obnomex.mobile.alchemy;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.obnomex.mobile.alchemy.ads.BannerLoader;
import com.obnomex.mobile.alchemy.tasks.CreateWorldInfoTask;

public class WorldInfoActivity extends SlidingActivity implements View.OnClickListener {
    
    public static final String WORLD_ID_EXTRA = "worldID";
    
    private int worldID;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // A missing extra yields 0, which is still passed to the info task.
        worldID = intent.getIntExtra(WORLD_ID_EXTRA, 0);
        
        CreateWorldInfoTask createInventoryTask = new CreateWorldInfoTask(this, worldID);
        createInventoryTask.execute();
        
        View boardCompletedDoneButton = findViewById(R.id.world_done);
        boardCompletedDoneButton.setOnClickListener(this);
        
        BannerLoader.loadAdMob(this);
    }

    public void onClick(View v) {
        Resources resources = getResources();
        // The label is formatted with worldID minus one, so world 3 is reported with argument 2.
        String worldLabel = resources.getString(R.string.label_world, (worldID - 1));

        switch (v.getId()) {
        case R.id.world_done:
            tracker.trackEvent(
                    R.string.category_world_info, 
                    R.string.action_close,
                    worldLabel
                    );
            finish();
            break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Banner calls mirror the lifecycle: load in onCreate, resume here, pause in onPause,
        // destroy in onDestroy.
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
