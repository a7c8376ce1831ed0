/*
 * A settings entry that, when tapped, records an analytics event and then opens the no-ads
 * purchase screen without a transition animation.
 */
package com.obnomex.mobile.alchemy;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;

import com.obnomex.mobile.alchemy.analytics.Tracker;
import com.obnomex.mobile.billing.NoAdsShoppingActivity;

public class ShoppingPrefs extends Preference {
	
	private static String TAG = "ShoppingPrefs"; 
	
    /**
     * Set by every constructor to the context it receives and used for the tracker lookup in
     * onClick.
     */
    protected Context context;

	public ShoppingPrefs(Context context) {
		super(context);
	    this.context = context;
	}

	public ShoppingPrefs(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    this.context = context;
	}

	public ShoppingPrefs(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    this.context = context;
	}

	@Override
	protected void onClick() {
        Tracker tracker = Tracker.getInstance(context);
        
        tracker.trackEvent(R.string.category_options, R.string.action_other, R.string.label_shopping);

        Log.i(TAG, "starting shopping feedback activity");
		
        // The intent is started from the preference's context, the same object each constructor
        // stored in the field above.
        Intent i = new Intent(getContext(), NoAdsShoppingActivity.class);
	    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getContext().startActivity(i);
	}

}
