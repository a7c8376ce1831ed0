/*
 * Handles clicks in one world's menu. It plays a pickup sound when sound effects are on, tracks
 * the click, and opens either the loading screen to play or the world info screen. Both intents
 * carry a game mode, and world 1 is played as the tutorial.
 */
package com.obnomex.mobile.alchemy.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;

import com.obnomex.mobile.alchemy.LoadingActivity;
import com.obnomex.mobile.alchemy.PrefsActivity;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.WorldInfoActivity;
import com.obnomex.mobile.alchemy.analytics.Tracker;
import com.obnomex.mobile.alchemy.audio.Audio;

public class WorldSelectListener implements View.OnClickListener {

	protected Context context;

	protected int worldID;

	protected SharedPreferences sharedPreferences;

	public WorldSelectListener(Context context, int worldID) {
		this.context = context;
		this.worldID = worldID;
		this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		Tracker tracker = Tracker.getInstance(context);

		// Defaults to true, as in the other listeners, so sound plays until the user turns it off.
		if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
			Audio audio = new Audio(this.context);
			audio.play(R.raw.pickupfalling);
		}

		Resources resources = context.getResources();
		String eventLabel = resources.getString(R.string.label_world, worldID - 1);

		switch (view.getId()) {
		// Clicking the board preview and clicking the play button both start the game.
		case R.id.world_board:
		case R.id.world_play: {
			tracker.trackEvent(R.string.category_world_menu, R.string.action_new_game, eventLabel);
			intent = new Intent(context, LoadingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// The extra's key differs by target: "worldId" for loading and "worldID" for world
			// info.
			intent.putExtra("worldId", this.worldID);
			break;
		}
		case R.id.world_info: {
			tracker.trackEvent(R.string.category_world_menu, R.string.action_info, eventLabel);
			intent = new Intent(context, WorldInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("worldID", this.worldID);
			break;
		}
		}

		// The first world is played as the tutorial (game mode 2), the others in story mode (game mode 0)
		if (worldID == 1) {
			intent.putExtra("gameMode", 2);
			// The tutorial also starts at round 1.
			intent.putExtra("tutorialRound", 1);
		} else {
			intent.putExtra("gameMode", 0);
		}

		context.startActivity(intent);
	}

}
