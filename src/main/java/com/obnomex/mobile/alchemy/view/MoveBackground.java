/*
 * Layout that draws the brown world drawable across fixed 2880x800 bounds. Each time the shared
 * ScrollHelp value changes, the drawable shifts left by half that value, and the offset snaps to 0
 * when it comes within 10 pixels of it.
 */
package com.obnomex.mobile.alchemy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obnomex.mobile.alchemy.R;

public class MoveBackground extends RelativeLayout {

	private float x = 0;
	private int delta;
	private Drawable backgroundWold1;

	public MoveBackground(Context context) {
		super(context);
	}

	public MoveBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundWold1 = context.getResources().getDrawable(
				R.drawable.select_world_tile_repeat_brown);
		backgroundWold1.setBounds(0, 0, 2880, 800);

		setWillNotDraw(false);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ScrollHelp.getScrollX() != delta) {
			delta = ScrollHelp.getScrollX();
			x -= (delta / 2);
			if (nearzero(x)) {
				x = 0;
			}
		}
		canvas.save();
		canvas.translate(x, 0);
		backgroundWold1.draw(canvas);
		canvas.restore();
	}

	private boolean nearzero(final float x) {
		// The bounds are open, so -10 and 10 themselves do not snap.
		return x > -10 && x < 10;
	}

}
