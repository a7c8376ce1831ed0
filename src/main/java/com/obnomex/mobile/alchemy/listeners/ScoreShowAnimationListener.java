/*
 * Reveals score rows one at a time. When a fade-in starts, the listener shows its row and plays a
 * sound if sound effects are on; for a row with empty text it instead fades in the next row with
 * this same listener. When a fade-in ends before the last row, a fade-out with
 * ScoreHideAnimationListener hides the row and continues the chain, so the total row is left
 * visible.
 */
package com.obnomex.mobile.alchemy.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.PrefsActivity;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.audio.Audio;

public class ScoreShowAnimationListener implements Animation.AnimationListener {
	
	protected static final int[] SCORE_VIEWS = {		
			R.id.linear_current_base_score,
			R.id.linear_current_time_score,
			R.id.linear_current_tips_score,
			R.id.linear_current_spells_score,
			R.id.linear_current_bonus_score,
			R.id.linear_current_total_score		
		};

	/**
	 * Paired by index with SCORE_VIEWS, so index 2 reads the tips score text inside the tips row.
	 */
	protected static final int[] SCORE_TEXT_VIEWS = {			
			R.id.current_base_score,
			R.id.current_time_score,
			R.id.current_tips_score,
			R.id.current_spells_score,
			R.id.current_bonus_score,
			R.id.current_total_score		
		};
	
	protected int currentScoreViewIndex;
	protected Context context;
	protected ViewGroup scoreLayout;
	protected SharedPreferences sharedPreferences;
	
	public ScoreShowAnimationListener(Context context, ViewGroup scoreLayout, int currentScoreViewIndex) {
		this.context = context;
		this.scoreLayout = scoreLayout;
		this.currentScoreViewIndex = currentScoreViewIndex;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		View currentScoreView = scoreLayout.findViewById(SCORE_VIEWS[currentScoreViewIndex]);
		TextView currentScoreTextView = (TextView) currentScoreView.findViewById(SCORE_TEXT_VIEWS[currentScoreViewIndex]);
				
		// Empty text marks a row with no score to show, so that row is skipped.
		if (currentScoreTextView.getText().length() > 0) {
			currentScoreView.setVisibility(View.VISIBLE);
			// Sound effects count as on when the preference has never been set.
			if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
				Audio audio = new Audio(context);
				audio.play(R.raw.gemimpact);
			}
		}
		else {
		
			Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
			fadeInAnimation.setAnimationListener(this);
			
			// The index is incremented in place, so this listener's later callbacks refer to the
			// next row.
			View nextScoreView = scoreLayout.findViewById(SCORE_VIEWS[++currentScoreViewIndex]);	
			nextScoreView.startAnimation(fadeInAnimation);
		}
	}
		
	@Override
	public void onAnimationEnd(Animation animation) {
						
		// Index 5, the last, is the total row; stopping there keeps it on screen.
		if (currentScoreViewIndex < SCORE_VIEWS.length - 1) {
			Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		
			ScoreHideAnimationListener scoreHideAnimationListener =
				new ScoreHideAnimationListener (context, scoreLayout, currentScoreViewIndex);
			
			fadeOutAnimation.setAnimationListener(scoreHideAnimationListener);				

			View currentScoreView = scoreLayout.findViewById(SCORE_VIEWS[currentScoreViewIndex]);
			currentScoreView.startAnimation(fadeOutAnimation);
		}
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
