/*
 * Process-wide, lazily created recycler of TouchEvent objects. getTouchEvent reuses the oldest
 * freed event or creates one, and free stores returned events. Every access locks the single
 * instance.
 */
package com.obnomex.mobile.alchemy.touch;

import java.util.ArrayList;
import java.util.List;

public class TouchEventPool {

	private static TouchEventPool instance;
	
	private static final int MAX_POOL_SIZE = 20;
	
	private List<TouchEvent> freeTouchEvents = new ArrayList<TouchEvent>();
	
	private TouchEventPool() {}

	public static synchronized TouchEventPool getInstance() {
		if (instance == null) {
			instance = new TouchEventPool();
		}
		return instance;
	}
	
	public synchronized TouchEvent getTouchEvent() {
		TouchEvent touchEvent = null;
		if (freeTouchEvents.isEmpty()) {
			touchEvent = new TouchEvent();
		} else {
			touchEvent = freeTouchEvents.remove(0);
			if (touchEvent == null) {
				touchEvent = new TouchEvent();
			}
		}
		return touchEvent;
	}
	
	public synchronized void free(TouchEvent touchEvent) {
		// At 20 stored events, a returned event is not kept.
		if (freeTouchEvents.size() < MAX_POOL_SIZE) {
			freeTouchEvents.add(touchEvent);
		}
	}
	
}
