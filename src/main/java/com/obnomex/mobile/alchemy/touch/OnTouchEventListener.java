/*
 * Callback that receives each gesture event together with the view it came from.
 */
package com.obnomex.mobile.alchemy.touch;

import android.view.View;

public interface OnTouchEventListener {
	
	public boolean onTouchEvent(View srcView, TouchEvent touchEvent);
	
}
