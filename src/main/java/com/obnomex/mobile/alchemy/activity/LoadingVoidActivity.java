/*
 * Short loading screen that shows one or two optional messages and then closes itself. It closes
 * after 500 ms by default, after 3000 ms when MESSAGE is given, or at once on any touch.
 */
package com.obnomex.mobile.alchemy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.R;

public class LoadingVoidActivity extends Activity {
	
	private long loadingTime = 500;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		String msgText = getIntent().getStringExtra("MESSAGE");
		String msg2Text = getIntent().getStringExtra("MESSAGE_2");
		
		if (msgText != null) {
			TextView label = (TextView) findViewById(R.id.msg_loading);
			label.setText(msgText);
			loadingTime = 3000;
		}
		
		if (msg2Text != null) {
			TextView label = (TextView) findViewById(R.id.msg_loading_2);
			label.setText(msg2Text);
		} else {
			TextView label = (TextView) findViewById(R.id.msg_loading_2);
			ViewGroup loadingLayout = (ViewGroup) findViewById(R.id.loading_layout);
			// Without MESSAGE_2 the second label is removed from the layout rather than left
			// empty.
			loadingLayout.removeView(label);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		new Thread() {
			public void run() {
				try {
					// wait must hold the thread's own monitor, otherwise it throws
					// IllegalMonitorStateException; an interrupt ends the wait early and the
					// screen still finishes.
					synchronized(this) {
						wait(loadingTime);
					}
				}catch(InterruptedException ex){
					
				}
				
				finish();
			}
		}.start();
	}
	
	// transition effect disabled in order to avoid flicking during the transition
    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0,0);
    }
    
	/**
	 * Any touch event, including each move, closes the screen without waiting for the timer.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		this.finish();
		return true;
	}
		
}
