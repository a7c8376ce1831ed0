/*
 * Callback contract that TouchEventHandler uses to deliver each classified tap, drag or drop event
 * together with the touched view.
 */
package com.obnomex.mobile.alchemy.presentation.touch;

import android.view.View;

/**
 * On Touch Event Listener
 */
public interface OnTouchEventListener {
    public boolean onTouchEvent(View view, TouchEvent touchEvent);
}
