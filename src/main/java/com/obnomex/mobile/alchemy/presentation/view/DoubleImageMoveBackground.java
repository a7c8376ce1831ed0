/*
 * Draws a sideways-scrolling tiled background that shows a brown tile for the first half of a
 * virtual world and a blue tile for the second half, moving with the scroll value shared through
 * ScrollHelp. The attribute constructor caches the screen size and tile widths, and sets a draw
 * rectangle one tile wider than the screen on each side. onDraw shifts the canvas by the scroll
 * offset modulo the tile width and picks which drawable or drawables to draw. onDetachedFromWindow
 * frees both bitmaps.
 */
package com.obnomex.mobile.alchemy.presentation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.service.bitmaps.AlchemyBitmaps;

public class DoubleImageMoveBackground extends RelativeLayout {

	private int delta;
	int w1TileWidth = 0;
	int w2TileWidth = 0;
	int screenWidth = 0;
	int screenHeight = 0;
	int halfWorld = 0;
	int world1Width;
	int world2Width;
	int y0 , y1, x0,x1;

	float speed = 0.06f;
	float dx = 0;

	 BitmapDrawable w1Background;
	 BitmapDrawable w2Background;

	public DoubleImageMoveBackground(Context context){
		super(context);
	}

	public DoubleImageMoveBackground(final Context context, AttributeSet attrs){
		super(context, attrs);
		// Layouts skip onDraw unless this flag is cleared, so the background would never be
		// painted without it.
		setWillNotDraw(false);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		w1Background = (BitmapDrawable) getResources().getDrawable(R.drawable.select_world_tile_repeat_brown);
		w1TileWidth = w1Background.getIntrinsicWidth();
		w1Background.setBounds(w1TileWidth, 0, screenWidth + w1TileWidth * 2, screenHeight);

		w2Background = (BitmapDrawable) getResources().getDrawable(R.drawable.select_world_tile_repeat_blue);
		w2TileWidth = w2Background.getIntrinsicWidth();
		w2Background.setBounds(w1TileWidth, 0, screenWidth + w2TileWidth * 2, screenHeight);
		world1Width = screenWidth * 2;
		world2Width = screenWidth * 2;
		// Half of the combined width is the boundary where world 1 ends and world 2 begins; with
		// both widths at twice the screen width, it equals 2 × screenWidth.
		halfWorld = (world1Width + world2Width)/2;
		y0 = 0;
		y1 = screenHeight;
		// The rectangle reaches one tile past each screen edge so the translation, which is always
		// under one tile, never exposes a gap; for example, a 64 px tile on a 480 px screen gives
		// x from -64 to 544.
		x0 = -w1TileWidth;
		x1 = screenWidth + w1TileWidth;
	}

	@Override
	public void onDraw(final Canvas canvas){
		super.onDraw(canvas);

		// dx changes only when the shared scroll value differs from the last one read, and then
		// grows by half of that value.
		if(ScrollHelp.getScrollX() != delta){
			delta = ScrollHelp.getScrollX();
			 dx += delta/2;
		}

		canvas.save();
		// The modulo keeps the shift under one tile width so the repeat looks seamless; for
		// example, dx 150 with a 64 px tile gives an offset of -22.
		float offsetX = (-dx % w1TileWidth);
		canvas.translate(offsetX, 0);

		// The right edge of the screen is still before the boundary, so only world 1 is visible.
		if (dx + screenWidth < halfWorld ) {
			w1Background.setBounds(x0,y0,x1,y1);
			w1Background.draw(canvas);
		}
		else
			if (dx >= halfWorld) {
				w2Background.setBounds(x0,y0,x1,y1);
				w2Background.draw(canvas);
			}
			else {
				// Both worlds visible: second one starts where the first one ends
				w1Background.setBounds(x0, y0, x1, y1);
				w1Background.draw(canvas);
				// y2 is the screen x where world 2 starts, and subtracting offsetX cancels the
				// canvas shift; for example, halfWorld 960 and dx 700 give y2 = 260.
				float y2 = halfWorld - dx;
				w2Background.setBounds((int)(y2 - offsetX), 0, x1, y1);
				w2Background.draw(canvas);
			}
		canvas.restore();

	}

	@Override
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		// The null checks let a second detach skip freeing bitmaps that are already gone.
		if(w1Background != null){
			AlchemyBitmaps.free(w1Background);
			w1Background = null;
		}

		if(w2Background != null){
			AlchemyBitmaps.free(w2Background);
			w2Background = null;
		}
	}

}
