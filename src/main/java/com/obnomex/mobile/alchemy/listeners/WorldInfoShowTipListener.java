/*
 * Opens the tip screen for one alchemy element when clicked, after tracking the click with the
 * world as its label. The element and world are fixed when the listener is constructed.
 */
package com.obnomex.mobile.alchemy.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.TipActivity;
import com.obnomex.mobile.alchemy.analytics.Tracker;
import com.obnomex.mobile.alchemy.model.AlchemyElement;

public class WorldInfoShowTipListener implements View.OnClickListener {

	protected Context context;
	
	protected int worldID;
	
	protected AlchemyElement alchemyElement;
		
	public WorldInfoShowTipListener(Context context, int worldID, AlchemyElement alchemyElement) {
		this.context = context;
		this.worldID = worldID;
		this.alchemyElement = alchemyElement;
	}

	@Override
	public void onClick(View view) {
		Tracker tracker = Tracker.getInstance(context);
		Resources resources = context.getResources();			
		// The label uses worldID - 1, the same numbering as the other world events, so world 1 is
		// labelled 0.
		String eventLabel = resources.getString(R.string.label_world, worldID - 1);
		tracker.trackEvent(R.string.category_world_info, R.string.action_tip, eventLabel);		
		Intent intent = new Intent(context, TipActivity.class);
		// The element is sent as an extra, so AlchemyElement must be a type that putExtra accepts.
		intent.putExtra("alchemyElement", alchemyElement);
		intent.putExtra("showComposition", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);
	}



	
}
