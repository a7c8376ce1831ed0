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
	 * Shows the page at the given position.
	 */
	public void setSelectedPositionInt(int position) {
		setSelection(position);
	}
}
