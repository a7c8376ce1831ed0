/*
 * Handles taps on a world's play or board button. It plays a click sound when sound effects are on
 * (the default), logs a new-game event, and opens the stage list for that world. Any other view id
 * still gets the sound and the label lookup but opens nothing.
 */
package com.obnomex.mobile.alchemy.presentation.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.PrefsActivity;
import com.obnomex.mobile.alchemy.activity.StageSelectActivity;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;

public class WorldSelectListener implements View.OnClickListener 
{
	protected Context context;
	protected int worldID;
	protected SharedPreferences sharedPreferences;
	
    public WorldSelectListener(Context context, int worldID)
    {
    	this.context = context;
    	this.worldID = worldID;
    	this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
		

	public void onClick(final View v) {
		Tracker tracker = Tracker.getInstance(context);
		if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
			new Audio(context).play(R.raw.pickupfalling);
		}
		
		Resources resources = context.getResources();
		// Unlike the stage and tip listeners, the label uses worldID unchanged, so world 3 is
		// logged as 3.
		String eventLabel = resources.getString(R.string.label_world, worldID); 
		switch (v.getId()) {	
			case R.id.world_play:
			case R.id.world_board:
				tracker.trackEvent(R.string.category_world_menu, R.string.action_new_game, eventLabel);
				Intent intent = new Intent(context, StageSelectActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// StageSelectActivity receives the world under the key "worldId".
				intent.putExtra("worldId", worldID);
				context.startActivity(intent);
				break;
            default:
		}
	}
}
