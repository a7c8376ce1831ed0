/*
 * Turns tap, drag and drop touch events into work for two reusable tasks, which it runs through
 * TaskService. init must be called first to build the tasks. The same two instances then serve
 * every event, and the synchronized onTouchEvent handles one event at a time.
 */
package com.obnomex.mobile.alchemy.presentation.listeners;

import android.view.View;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.presentation.touch.OnTouchEventListener;
import com.obnomex.mobile.alchemy.presentation.touch.TouchEvent;
import com.obnomex.mobile.alchemy.presentation.touch.TouchEventType;
import com.obnomex.mobile.alchemy.service.task.DragPieceTask;
import com.obnomex.mobile.alchemy.service.task.TapTask;
import com.obnomex.mobile.alchemy.service.task.TaskService;

public class DefaultOnTouchEventListener implements OnTouchEventListener {

	private TapTask tapTask;
	private DragPieceTask dragPieceTask;
	private TaskService taskService;

	@Inject
	public DefaultOnTouchEventListener(TaskService taskService) {
		this.taskService = taskService;
	}

	public void init() {

		tapTask = taskService.buildTask(TapTask.class);
		dragPieceTask = taskService.buildTask(DragPieceTask.class);

	}

	/**
	 * Drag and drop both feed the drag task. Dragging is set before a drag run is scheduled and
	 * cleared after a drop run is scheduled. Any other event type returns false, leaving the event
	 * unconsumed.
	 */
	public synchronized boolean onTouchEvent(View view, TouchEvent touchEvent) {

		boolean handleEvent = false;

		TouchEventType touchEventType = touchEvent.getEventType();

		if (touchEventType.equals(TouchEventType.TAP)) {
			tapTask.handleEvent(touchEvent);
			taskService.runTask(tapTask, false);
			handleEvent = true;
		} else if (touchEventType.equals(TouchEventType.DRAG)) {
			dragPieceTask.handleEvent(touchEvent);
			dragPieceTask.setDragging(true);
			taskService.runTask(dragPieceTask, false);
			handleEvent = true;
		} else if (touchEventType.equals(TouchEventType.DROP)) {
			dragPieceTask.handleEvent(touchEvent);
			taskService.runTask(dragPieceTask, false);
			dragPieceTask.setDragging(false);
			handleEvent = true;
		}

		return handleEvent;
	}

}
