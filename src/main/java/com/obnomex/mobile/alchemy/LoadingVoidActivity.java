/*
 * Shows a short loading screen that closes by itself. onCreate fills its labels from the intent's
 * optional MESSAGE and MESSAGE_2 texts. Each onResume starts a thread that waits and then finishes
 * the activity, and a touch finishes it sooner.
 */
package com.obnomex.mobile.alchemy;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

public class LoadingVoidActivity extends Activity {

    /**
     * Delay before closing, in milliseconds; it is raised to 3000 when a MESSAGE extra is present.
     */
    private long loadingTime = 500L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loading);

        String msgText = getIntent().getStringExtra("MESSAGE");
        String msg2Text = getIntent().getStringExtra("MESSAGE_2");

        if (msgText != null) {
            TextView label = (TextView) findViewById(R.id.msg_loading);
            label.setText(msgText);
            
            this.loadingTime = 3000L;
        }
        
        if (msg2Text != null) {
            TextView label = (TextView) findViewById(R.id.msg_loading_2);
            label.setText(msg2Text);
        } else {
            TextView label = (TextView) findViewById(R.id.msg_loading_2);
            ViewGroup loadingLayout = (ViewGroup) findViewById(R.id.loading_layout);
            // Without a second message, its label is removed from the layout rather than left
            // empty.
            loadingLayout.removeView(label);            
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading more time
        Thread t = new Thread() {

            @Override
            public void run() {
                try {
                    synchronized (this) {
                        // Waits on the thread object itself. Nothing notifies it, so the full
                        // delay passes unless the thread is interrupted, and finish runs in either
                        // case.
                        wait(loadingTime);
                    }
                } catch (InterruptedException ex) {
                }

                finish();
            }

        };

        t.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        finish();

        return true;
    }
}
