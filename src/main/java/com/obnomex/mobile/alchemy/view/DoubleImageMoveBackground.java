/*
 * Layout background that draws a brown drawable and then a blue one, sliding them sideways as the
 * shared ScrollHelp scroll value changes. The virtual strip is two screen widths of brown followed
 * by two of blue. onDraw accumulates an offset dx, shifts the canvas by dx modulo the tile width,
 * and draws brown, blue, or both with a boundary between them. The drawables go back to
 * AlchemyBitmaps when the view leaves the window.
 */
package com.obnomex.mobile.alchemy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obnomex.mobile.alchemy.AlchemyBitmaps;
import com.obnomex.mobile.alchemy.R;

public class DoubleImageMoveBackground extends RelativeLayout {

	BitmapDrawable w1Background;
	int w1TileWidth = 0;
	int world1Width;
	
	BitmapDrawable w2Background;
	int w2TileWidth = 0;
	int world2Width;

	int screenWidth = 0;
	int screenHeight = 0;
	int halfWorld = 0;

	int y0, y1, x0, x1;
	
	float speed = 0.06f;
	float dx = 0f;
	private int delta;

	public DoubleImageMoveBackground(Context context) {
		super(context);
	}

	public DoubleImageMoveBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		w1Background = (BitmapDrawable) getResources().getDrawable(
				R.drawable.select_world_tile_repeat_brown);
		w1TileWidth = w1Background.getIntrinsicWidth();
		w1Background.setBounds(w1TileWidth, 0, screenWidth + (w1TileWidth * 2), screenHeight);

		w2Background = (BitmapDrawable) getResources().getDrawable(
				R.drawable.select_world_tile_repeat_blue);
		w2TileWidth = w2Background.getIntrinsicWidth();
		w2Background.setBounds(w1TileWidth, 0, screenWidth + (w2TileWidth * 2), screenHeight);
		
		world1Width = screenWidth * 2;
		world2Width = world1Width;
		
		// The point where brown ends and blue starts: on a 1080-pixel-wide screen each world is
		// 2160, so halfWorld is 2160.
		halfWorld = (world1Width + world2Width) / 2;
		y0 = 0;
		y1 = screenHeight;
		// The bounds reach one tile width beyond each screen edge, so shifting the canvas by less
		// than a tile leaves no uncovered strip.
		x0 = -w1TileWidth;
		x1 = screenWidth + w1TileWidth;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ScrollHelp.getScrollX() != delta) {
			delta = ScrollHelp.getScrollX();
			// Each change adds half of the new scroll value itself, not of the difference, by
			// integer division: a value of 7 adds 3.
			dx += (delta / 2);
		}
		canvas.save();
		// Example: dx 250 and a tile of 100 give dd = -50. Java's % keeps the dividend's sign, so
		// a negative dx gives a positive shift.
		final float dd =  (-dx) % w1TileWidth;
		canvas.translate(dd, 0);
		// With screenWidth 1080 and halfWorld 2160: dx below 1080 draws only brown, dx of 2160 or
		// more draws only blue, and anything between draws both.
		if (dx + screenWidth < halfWorld) {
			w1Background.setBounds(x0, y0, x1, y1);
			w1Background.draw(canvas);
		} else if (dx >= halfWorld) {
			w2Background.setBounds(x0, y0, x1, y1);
			w2Background.draw(canvas);
		} else {
			w1Background.setBounds(x0, y0, x1, y1);
			w1Background.draw(canvas);
			// Example: dx 1550 and tile 100 give dd -50, so the left edge is 2160-1550+50 = 660.
			// After the shift that is 610 on screen, which is halfWorld - dx.
			w2Background.setBounds((int)(halfWorld - dx - dd), 0, x1, y1);
			w2Background.draw(canvas);
		}
		canvas.restore();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (w1Background != null) {
			AlchemyBitmaps.free(w1Background);
			w1Background = null;
		}
		if (w2Background != null) {
			AlchemyBitmaps.free(w2Background);
			w2Background = null;
		}
	}

}
