/*
 * Drives one step of a chained score reveal. When a score row's hide animation ends, that row is
 * removed from layout. The next row in SCORE_VIEWS is then faded in with a
 * ScoreShowAnimationListener, which carries the chain on.
 */
package com.obnomex.mobile.alchemy.presentation.listeners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obnomex.mobile.alchemy.R;

public class ScoreHideAnimationListener implements Animation.AnimationListener {

	/**
	 * Order of the rows in the chain; an index into this array links each hide step to its
	 * successor.
	 */
	protected static final int[] SCORE_VIEWS = { R.id.linear_current_base_score,
			R.id.linear_current_time_score, R.id.linear_current_tips_score,
			R.id.linear_current_spells_score, R.id.linear_current_bonus_score,
			R.id.linear_current_total_score };

	protected Context context;

	protected int currentScoreViewIndex;

	protected ViewGroup scoreLayout;

	public ScoreHideAnimationListener(Context context, ViewGroup scoreLayout,
			int currentScoreViewIndex) {
		super();
		this.context = context;
		this.scoreLayout = scoreLayout;
		this.currentScoreViewIndex = currentScoreViewIndex;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// hide
		scoreLayout.findViewById(SCORE_VIEWS[currentScoreViewIndex])
				.setVisibility(View.GONE);

		// show next
		int nextScoreViewIndex = currentScoreViewIndex + 1;

		Animation fadeInAnimation = AnimationUtils.loadAnimation(context,
				R.anim.fade_in);

		ScoreShowAnimationListener scoreShowAnimationListener = new ScoreShowAnimationListener(
				context, scoreLayout, nextScoreViewIndex);

		fadeInAnimation.setAnimationListener(scoreShowAnimationListener);
		
		View nextScoreView = scoreLayout.findViewById(SCORE_VIEWS[nextScoreViewIndex]);
		nextScoreView.startAnimation(fadeInAnimation);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
