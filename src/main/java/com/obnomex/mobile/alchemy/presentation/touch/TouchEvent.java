package com.obnomex.mobile.alchemy.presentation.touch;

/**
 * Touch Event.
 * <p>
 * Pooled by {@link TouchEventPool}: an event keeps the values of its last use, so every field is
 * set before it is handed on. Coordinates are in view pixels; the initial point is where the
 * gesture started.
 */
public class TouchEvent {

    private TouchEventType eventType;
    private int x;
    private int y;
    private int initialX;
    private int initialY;

    public TouchEventType getEventType() {
        return eventType;
    }

    public void setEventType(TouchEventType eventType) {
        this.eventType = eventType;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getInitialX() {
        return initialX;
    }

    public void setInitialX(int initialX) {
        this.initialX = initialX;
    }

    public int getInitialY() {
        return initialY;
    }

    public void setInitialY(int initialY) {
        this.initialY = initialY;
    }
}
