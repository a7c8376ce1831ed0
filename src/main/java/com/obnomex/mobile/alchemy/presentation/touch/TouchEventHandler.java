/*
 * Turns raw motion events into tap, drag and drop events and forwards them to one optional
 * listener. A press records the start point. Moves count as drags only once the finger is at least
 * MIN_DISTANCE_TO_DRAG pixels away, and every move after that is also a drag. The release becomes
 * a drop after a drag and a tap otherwise. Event objects come from the shared TouchEventPool, and
 * each forwarded event briefly pauses the calling thread.
 */
package com.obnomex.mobile.alchemy.presentation.touch;

import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch Event Handler
 */
public class TouchEventHandler implements View.OnTouchListener {
    private static final String TAG = "TouchEventHandler";

    /**
     * Distance in pixels. A touch is considered a drag once it moves at least MIN_DISTANCE_TO_DRAG away
     * from the initial point; otherwise releasing it is considered a tap.
     */
    private static final int MIN_DISTANCE_TO_DRAG = 10;
    /**
     * Milliseconds slept after every forwarded event, which caps delivery at about 62 events per
     * second.
     */
    private static final int SLEEP_TIME_TO_AVOID_FLOOD = 16;

    private TouchEventPool touchEventPool = TouchEventPool.getInstance();
    private Point initialPoint = new Point(0, 0);
    private boolean dragging = false;
    private OnTouchEventListener onTouchEventListener;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The lock keeps the start point and the dragging flag consistent across concurrent
        // onTouch calls on this handler.
        synchronized (this) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initialPoint.x = (int) motionEvent.getX();
                    initialPoint.y = (int) motionEvent.getY();
                    // Cleared on each press so that a drag from an earlier gesture cannot turn
                    // this gesture's release into a drop.
                    dragging = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Once dragging is set, later moves stay drags even if the finger returns
                    // within the threshold.
                    if (dragging || isFarFromInitialPoint((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        dragging = true;
                        TouchEvent touchEvent = touchEventPool.getTouchEvent();
                        touchEvent.setEventType(TouchEventType.DRAG);
                        touchEvent.setX((int) motionEvent.getX());
                        touchEvent.setY((int) motionEvent.getY());
                        touchEvent.setInitialX(initialPoint.x);
                        touchEvent.setInitialY(initialPoint.y);
                        processTouchEvent(view, touchEvent);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    TouchEvent touchEvent = touchEventPool.getTouchEvent();
                    touchEvent.setX((int) motionEvent.getX());
                    touchEvent.setY((int) motionEvent.getY());
                    touchEvent.setInitialX(initialPoint.x);
                    touchEvent.setInitialY(initialPoint.y);
                    // CANCEL is classified the same way as UP, so a cancelled gesture still ends
                    // in a drop or a tap.
                    if (dragging) {
                        touchEvent.setEventType(TouchEventType.DROP);
                    } else {
                        touchEvent.setEventType(TouchEventType.TAP);
                    }
                    dragging = false;
                    processTouchEvent(view, touchEvent);
                    break;

                default:
                    Log.d(TAG, "Unrecognized MotionEvent: " + motionEvent.getAction());
                    break;
            }
        }
        // Returning true consumes every event, including unrecognised ones, so the view keeps
        // receiving the rest of the gesture.
        return true;
    }


    /**
     * Set the specified On Touch Event Listener.
     *
     * @param onTouchEventListener the On Touch Event Listener to set.
     */
    public void setOnTouchEventListener(OnTouchEventListener onTouchEventListener) {
        this.onTouchEventListener = onTouchEventListener;
    }

    /**
     * Euclidean distance from the press point: a move from (0,0) to (6,8) is exactly 10 pixels and
     * counts as far.
     */
    private boolean isFarFromInitialPoint(int x, int y) {
        return Math.sqrt(Math.pow(x - (double)initialPoint.x, 2) + Math.pow(y - (double)initialPoint.y, 2))
                >= MIN_DISTANCE_TO_DRAG;
    }

    /**
     * Forwards the {@link TouchEvent} to the {@link OnTouchEventListener}
     *
     * @param view the touched View.
     * @param touchEvent the touch event.
     */
    private void processTouchEvent(View view, TouchEvent touchEvent) {
        // With no listener set, the event goes nowhere, but the sleep below still runs.
        if (onTouchEventListener != null) {
            onTouchEventListener.onTouchEvent(view, touchEvent);
        }

        // To avoid update flooding while dragging
        try {
            Thread.sleep(SLEEP_TIME_TO_AVOID_FLOOD);
        } catch (InterruptedException e) {
            Log.e(TAG, "Error sleeping", e);
        }
    }
}
