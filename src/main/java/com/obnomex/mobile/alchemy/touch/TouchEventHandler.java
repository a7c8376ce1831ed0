/*
 * Turns raw MotionEvents on a view into TAP, DRAG and DROP TouchEvents for one
 * OnTouchEventListener. ACTION_DOWN records the start point; later moves and the final UP or
 * CANCEL become events taken from the shared TouchEventPool and stamped with both the current and
 * the start coordinates. The start point and the dragging flag persist across calls, so each
 * gesture needs a DOWN first to reset them.
 */
package com.obnomex.mobile.alchemy.touch;

import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class TouchEventHandler implements View.OnTouchListener {
	
	private static final String TAG = "TouchEventHandler";
	
	/**
	 * Straight-line distance in pixels a move must reach from the start point before it counts as
	 * a drag.
	 */
	private static final int MIN_DISTANCE_TO_DRAG = 10;

	/**
	 * Milliseconds the delivering thread sleeps after each dispatched event.
	 */
	private static final int SLEEP_TIME_TO_AVOID_FLOOD = 16;
	
	private TouchEventPool touchEventPool = TouchEventPool.getInstance();
	
	private OnTouchEventListener onTouchEventListener;
	
	private Point initialPoint = new Point(0,0);
	
	private boolean dragging = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The start point and the dragging flag are read and written under this lock.
		synchronized (this) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				TouchEvent touchEvent = touchEventPool.getTouchEvent();
				touchEvent.setX((int)event.getX());
				touchEvent.setY((int)event.getY());
				touchEvent.setInitialX(initialPoint.x);
				touchEvent.setInitialY(initialPoint.y);
				if (dragging) {
					touchEvent.setEventType(TouchEventType.DROP);
				} else {
					touchEvent.setEventType(TouchEventType.TAP);
				}
				dragging = false;
				
				processTouchEvent(v, touchEvent);
				break;
			case MotionEvent.ACTION_DOWN:
				initialPoint.x = (int)event.getX();
				initialPoint.y = (int)event.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Once dragging is set, every later move is a DRAG, even if the finger comes back
				// inside the threshold.
				if (dragging || isFarFromInitialPoint((int)event.getX(), (int)event.getY())) {
					dragging = true;
					TouchEvent touchEvent2 = touchEventPool.getTouchEvent();
					touchEvent2.setEventType(TouchEventType.DRAG);
					touchEvent2.setX((int)event.getX());
					touchEvent2.setY((int)event.getY());
					touchEvent2.setInitialX(initialPoint.x);
					touchEvent2.setInitialY(initialPoint.y);
					processTouchEvent(v, touchEvent2);
				}
				break;
			default:
				Log.d(TAG, "Unrecognized MotionEvent: " + String.valueOf(event.getAction()));
			}
		}
		// Returning true claims ACTION_DOWN, so the view keeps receiving the rest of the gesture.
		// Unrecognised actions are also consumed.
		return true;
	}

	public void setOnTouchEventListener(OnTouchEventListener onTouchEventListener) {
		this.onTouchEventListener = onTouchEventListener;
	}

	private boolean isFarFromInitialPoint(int x, int y) {
		double x0 = initialPoint.x;
		double y0 = initialPoint.y;
		// Example: a start at (0,0) and a move to (6,8) give sqrt(36+64) = 10, which reaches the
		// threshold and starts a drag.
		return Math.sqrt( Math.pow(x - x0,2) + Math.pow(y - y0,2) ) >= MIN_DISTANCE_TO_DRAG;
	}
	
	private void processTouchEvent(View srcView, TouchEvent touchEvent) {
		if (onTouchEventListener != null) {
			onTouchEventListener.onTouchEvent(srcView, touchEvent);
		}
		// The sleep runs even when no listener is set, and an interruption is only logged.
		try {Thread.sleep(SLEEP_TIME_TO_AVOID_FLOOD);} catch (InterruptedException e) {Log.e(TAG, "Error sleeping", e);}
	}
	
}
