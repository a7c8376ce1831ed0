/*
 * The three gesture kinds that TouchEventHandler reports: a tap on release without a drag, a drag
 * while moving, and a drop on release after a drag.
 */
package com.obnomex.mobile.alchemy.presentation.touch;

/**
 * TouchEvent Type.
 */
public enum TouchEventType {
    TAP, DRAG, DROP
}
