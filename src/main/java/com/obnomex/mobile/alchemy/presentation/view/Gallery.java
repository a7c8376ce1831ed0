package com.obnomex.mobile.alchemy.presentation.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Horizontal pager of the world and stage selection screens, inflated from their layouts. It lets
 * the screens choose the page shown.
 */
@SuppressWarnings("deprecation")
public class Gallery extends android.widget.Gallery {

	public Gallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Lays out nothing while it has no adapter: the screens take it away while they are paused.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getAdapter() != null) {
			super.onLayout(changed, l, t, r, b);
		}
	}

	/**
	 * Shows the page at the given position.
	 */
	public void setSelectedPositionInt(int position) {
		setSelection(position);
	}
}
