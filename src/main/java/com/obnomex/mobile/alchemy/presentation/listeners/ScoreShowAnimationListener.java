/*
 * Plays the score breakdown one row at a time: each row fades in, and this listener, attached to
 * that fade-in, either reveals the row with a sound or skips an empty row, then hands the row to a
 * ScoreHideAnimationListener on a fade-out. The row is chosen by currentScoreViewIndex, which
 * indexes both parallel id arrays, so a row's container and its text view share a position. The
 * index is mutable and shared by every animation this instance listens to, because a skipped row
 * reuses the same listener for the next fade-in.
 */
package com.obnomex.mobile.alchemy.presentation.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.PrefsActivity;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;

public class ScoreShowAnimationListener implements Animation.AnimationListener
{
    /**
     * Row containers in display order. Index i here pairs with index i in SCORE_TEXT_VIEWS. The
     * last entry, the total, is the one row that onAnimationEnd does not fade out.
     */
    protected static final int[] SCORE_VIEWS =
    {
    		R.id.linear_current_base_score,
    		R.id.linear_current_time_score,
    		R.id.linear_current_tips_score,
    		R.id.linear_current_spells_score,
    		R.id.linear_current_bonus_score,
    		R.id.linear_current_total_score
    };

    protected static final int[] SCORE_TEXT_VIEWS =
    {
            R.id.current_base_score,
            R.id.current_time_score,
            R.id.current_tips_score,
            R.id.current_spells_score,
            R.id.current_bonus_score,
            R.id.current_total_score
    };
    
    protected Context context;
    protected ViewGroup scoreLayout;
    protected int currentScoreViewIndex = 0;
    protected SharedPreferences sharedPreferences;
    	
	public ScoreShowAnimationListener(Context context, ViewGroup scoreLayout,
			int currentScoreViewIndex) {
		this.context = context;
		this.scoreLayout = scoreLayout;
		this.currentScoreViewIndex = currentScoreViewIndex;
		this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void onAnimationStart(Animation animation) 
	{
		View currentScoreView = scoreLayout.findViewById(SCORE_VIEWS[currentScoreViewIndex]);
        TextView currentScoreTextView = (TextView) currentScoreView.findViewById(SCORE_TEXT_VIEWS[currentScoreViewIndex]);
        
        // A row whose text is empty is never made visible. Instead, the index moves to the next
        // row and a fresh fade-in, still reporting to this listener, starts there.
        if (currentScoreTextView.getText().length() > 0)
        {
    		currentScoreView.setVisibility(View.VISIBLE);
    		if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
				new Audio(context).play(R.raw.gemimpact);
			}
        } else {
        	Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        	fadeInAnimation.setAnimationListener(this);
        	View nextScoreView = scoreLayout.findViewById(SCORE_VIEWS[++currentScoreViewIndex]);
        	nextScoreView.startAnimation(fadeInAnimation);
        }
	}

	public void onAnimationEnd(Animation animation) 
	{
		// Every row but the last fades out after showing. With six rows, indices 0 to 4 fade and
		// index 5 stays.
		if (currentScoreViewIndex < SCORE_VIEWS.length - 1)
		{
		    Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		    ScoreHideAnimationListener scoreHideAnimationListener = new ScoreHideAnimationListener(context, scoreLayout, currentScoreViewIndex);
		    fadeOutAnimation.setAnimationListener(scoreHideAnimationListener);
		    View currentScoreView = scoreLayout.findViewById(SCORE_VIEWS[currentScoreViewIndex]);
		    currentScoreView.startAnimation(fadeOutAnimation);
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

}
