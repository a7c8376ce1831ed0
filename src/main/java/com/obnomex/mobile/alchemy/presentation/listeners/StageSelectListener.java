/*
 * Handles taps on a stage's play, board and info buttons. It plays a click sound when sound
 * effects are on (the default), logs an analytics event, and starts either the loading screen or
 * the world info screen for worldID. World 1 is launched in game mode 2 with tutorial round 1, and
 * any other world in game mode 0.
 */
package com.obnomex.mobile.alchemy.presentation.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.LoadingActivity;
import com.obnomex.mobile.alchemy.activity.PrefsActivity;
import com.obnomex.mobile.alchemy.activity.WorldInfoActivity;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;

public class StageSelectListener implements View.OnClickListener 
{
	protected Context context;
	protected int worldID;
	protected SharedPreferences sharedPreferences;
	
    public StageSelectListener(Context context, int worldID)
    {
    	this.context = context;
    	this.worldID = worldID;
    	this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
		

	public void onClick(final View v) {
		Intent intent = null;
		Tracker tracker = Tracker.getInstance(context);
		if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
			new Audio(context).play(R.raw.pickupfalling);
		}
		
		Resources resources = context.getResources();
		// The label is formatted with worldID - 1, so world 3 is logged as 2.
		String eventLabel = resources.getString(R.string.label_world, worldID - 1); 
		switch (v.getId()) {	
			case R.id.world_play:
			case R.id.world_board:
				tracker.trackEvent(R.string.category_world_menu, R.string.action_new_game, eventLabel);
				intent = new Intent(context, LoadingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// LoadingActivity receives the id under "worldId", while the info branch below
				// uses "worldID"; whatever reads each intent must use the matching spelling.
				intent.putExtra("worldId", worldID);
				break;
			case R.id.world_info:
				tracker.trackEvent(R.string.category_world_menu, R.string.action_info, eventLabel);
				intent = new Intent(context, WorldInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("worldID", worldID);
				break;
            default:
		}
		
		// These mode extras are added after the switch, so they go to whichever screen was chosen.
		if ( worldID == 1) {
			intent.putExtra("gameMode", 2);
			intent.putExtra("tutorialRound", 1);
		}
		else {
			intent.putExtra("gameMode", 0);
		}
		
		context.startActivity(intent);
	}
}
