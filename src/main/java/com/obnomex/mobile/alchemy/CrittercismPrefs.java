/*
 * Shows a preference entry that, when tapped, records a feedback event with the analytics tracker
 * and then opens the imported feedback screen without a transition animation. Each constructor
 * stores the given context, which serves only to obtain the tracker; the screen itself is launched
 * through getContext().
 */
package com.obnomex.mobile.alchemy;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;

import com.crittercism.FeedbackActivity;
import com.obnomex.mobile.alchemy.analytics.AnalyticsTracker;

public class CrittercismPrefs extends Preference {

    private static String TAG = "CrittercismPrefs";
    protected Context context;

    public CrittercismPrefs(Context context) {
        super(context);
        this.context = context;
    }

    public CrittercismPrefs(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public CrittercismPrefs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onClick() {
    	// Tracking comes first, so the event is recorded even if starting the feedback screen then
    	// fails.
    	AnalyticsTracker.getInstance(context).trackEvent(R.string.category_options, R.string.action_feedback, null, null);
        Log.i(TAG, "starging crittercism feedback activity");
        Intent it = new Intent(getContext(), FeedbackActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getContext().startActivity(it);
        
    }

}
