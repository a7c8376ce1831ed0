/*
 * Forms one half of the score reveal chain with ScoreShowAnimationListener. When a score row's
 * fade-out ends, this listener hides that row and fades in the next one under a fresh show
 * listener. The two listeners alternate this way until the total row.
 */
package com.obnomex.mobile.alchemy.listeners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obnomex.mobile.alchemy.R;

public class ScoreHideAnimationListener implements Animation.AnimationListener {

	/**
	 * Uses the same row order as ScoreShowAnimationListener; indexes are passed between the two
	 * classes, so the arrays must stay aligned.
	 */
	protected static final int[] SCORE_VIEWS = {		
		R.id.linear_current_base_score,
		R.id.linear_current_time_score,
		R.id.linear_current_tips_score,
		R.id.linear_current_spells_score,
		R.id.linear_current_bonus_score,
		R.id.linear_current_total_score
	};

	protected int currentScoreViewIndex;
	protected Context context;
	protected ViewGroup scoreLayout;

	public ScoreHideAnimationListener(Context context, ViewGroup scoreLayout, int currentScoreViewIndex) {
		this.context = context;
		this.scoreLayout = scoreLayout;
		this.currentScoreViewIndex = currentScoreViewIndex;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE also frees the row's space in the layout for the next row.
		scoreLayout.findViewById(SCORE_VIEWS[currentScoreViewIndex]).setVisibility(View.GONE);

		// The show listener creates this listener only when its index is below the last, so with
		// six rows the next index is at most 5.
		int nextScoreViewIndex = currentScoreViewIndex + 1;
		
		Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		ScoreShowAnimationListener scoreShowAnimationListener =
			new ScoreShowAnimationListener(context, scoreLayout, nextScoreViewIndex);
		fadeInAnimation.setAnimationListener(scoreShowAnimationListener);		
		
		View nextScoreView = scoreLayout.findViewById(SCORE_VIEWS[nextScoreViewIndex]);	
		nextScoreView.startAnimation(fadeInAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
