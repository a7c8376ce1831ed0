package com.obnomex.mobile.alchemy.presentation.touch;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch Event Pool
 */
public class TouchEventPool {
    /**
     * Created lazily. getInstance is synchronized, so only one pool is ever built.
     */
    private static TouchEventPool instance;
    private static final int MAX_POOL_SIZE = 20;

    private List<TouchEvent> freeTouchEvents;

    private TouchEventPool() {
        freeTouchEvents = new ArrayList<TouchEvent>();
    }
    
    /**
	 * Returns the TouchEventPool instance.
     *
     * @return the TouchEventPool instance.
     */
    public synchronized static TouchEventPool getInstance() {
        if (instance == null) {
            instance = new TouchEventPool();
        }

        return instance;
    }

    /**
	 * Returns a TouchEvent instance that is available or a empty one if the pool is empty.
     *
     * @return a TouchEvent instance.
     */
    public synchronized TouchEvent getTouchEvent() {
        TouchEvent touchEvent;
        if (freeTouchEvents.isEmpty()) {
            touchEvent = new TouchEvent();
        } else {
            // Takes the oldest freed event. It keeps its old field values, so callers must set
            // every field they read.
            touchEvent = freeTouchEvents.remove(0);
            // free accepts null, and such an entry is replaced here by a new event.
            if (touchEvent == null) {
                touchEvent = new TouchEvent();
            }
        }

        return touchEvent;
    }

    /**
	 * Returns the specified TouchEvent to the pool.
     *
     * @param touchEvent the TouchEvent to free.
     */
    public synchronized void free(TouchEvent touchEvent) {
        // Events freed once 20 are held are dropped. Nothing checks for duplicates, so an event
        // freed twice is stored twice.
        if (freeTouchEvents.size() < MAX_POOL_SIZE) {
            freeTouchEvents.add(touchEvent);
        }
    }
}
