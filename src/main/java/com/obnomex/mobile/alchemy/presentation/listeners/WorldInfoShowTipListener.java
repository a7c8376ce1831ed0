/*
 * Opens the tip screen for one alchemy element from the world info view, after logging a tip event
 * labelled with worldID - 1 (world 3 is logged as 2).
 */
package com.obnomex.mobile.alchemy.presentation.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.TipActivity;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;
import com.obnomex.mobile.alchemy.model.AlchemyElement;

public class WorldInfoShowTipListener implements View.OnClickListener 
{
	protected Context context;
	protected int worldID;
	protected AlchemyElement alchemyElement;
	
	public WorldInfoShowTipListener(Context context, int worldID,
			AlchemyElement alchemyElement) {
		this.context = context;
		this.worldID = worldID;
		this.alchemyElement = alchemyElement;
	}
	
	public void onClick(View v) 
	{
		Tracker tracker = Tracker.getInstance(context);
		Resources resources = context.getResources();
		String eventLabel = resources.getString(R.string.label_world, worldID - 1); 
		tracker.trackEvent(R.string.category_world_info, R.string.action_tip, eventLabel);
		
		Intent intent = new Intent(context, TipActivity.class);
		// The element travels inside the Intent, so putExtra only accepts it because it is
		// Serializable or Parcelable.
		intent.putExtra("alchemyElement", alchemyElement);
		intent.putExtra("showComposition", false);
		// The tip screen opens without a transition animation.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);
	}
}
