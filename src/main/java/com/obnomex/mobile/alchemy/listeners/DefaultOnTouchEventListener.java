/*
 * Routes touch events by type. Taps go to the tap task, and drags and drops go to the drag-piece
 * task. A drop also clears the drag task's dragging flag. onTouchEvent returns whether the event's
 * type was one of these three.
 */
package com.obnomex.mobile.alchemy.listeners;

import android.view.View;

import com.obnomex.mobile.alchemy.tasks.DragPieceTask;
import com.obnomex.mobile.alchemy.tasks.TapTask;
import com.obnomex.mobile.alchemy.touch.OnTouchEventListener;
import com.obnomex.mobile.alchemy.touch.TouchEvent;
import com.obnomex.mobile.alchemy.touch.TouchEventType;

public class DefaultOnTouchEventListener implements OnTouchEventListener {

    private TapTask        tapTask;
    private DragPieceTask dragPieceTask;

    public DefaultOnTouchEventListener(TapTask tapTask, DragPieceTask dragPieceTask) {
        this.tapTask = tapTask;
        this.dragPieceTask = dragPieceTask;
    }

    @Override
    public synchronized boolean onTouchEvent(View eventSource, TouchEvent touchEvent) {
        boolean touchEventIsReported = true;
        TouchEventType touchEventType = touchEvent.getEventType();

        if (touchEventType.equals(TouchEventType.TAP)) {
            tapTask.handleEvent(touchEvent);
        }
        else if (touchEventType.equals(TouchEventType.DRAG)) {
            this.dragPieceTask.handleEvent(touchEvent);
        } else if (touchEventType.equals(TouchEventType.DROP)) {
            this.dragPieceTask.handleEvent(touchEvent);
            // The flag is cleared only after the drop has been handled, so the drag task still
            // counts as dragging while it processes the drop.
            this.dragPieceTask.setDragging(false);
        } else {
            // Any other event type is reported back as not handled by returning false.
            touchEventIsReported = false;
        }
        return touchEventIsReported;
    }
}
