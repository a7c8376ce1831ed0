/*
 * Builds and shows the pause menu for a PauseActivity. run inflates the pause layout and sets it
 * as content view. It then wires the continue, give-up and start-over buttons to the activity as
 * click listener. The finish button is wired only when showFinish is set; otherwise it and its
 * label are hidden.
 */
package com.obnomex.mobile.alchemy.tasks;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.mobile.alchemy.PauseActivity;
import com.obnomex.mobile.alchemy.R;

public class CreatePauseTask implements Runnable {
    private String TAG = "CreatePauseTask";

    private Context context;

    /**
     * True if pause menu should show "finish" button
     */
    private boolean showFinish;

    public CreatePauseTask(Context context, boolean showFinish) {
        this.context = context;
        this.showFinish = showFinish;
    }

    @Override
    public void run() {
        Log.d(TAG, "async pause activity layout");

        ViewGroup layout = buildLayout();
        // The context must be the PauseActivity, which also handles the button clicks.
        PauseActivity activity = (PauseActivity) context;
        activity.setContentView(layout);

        View bContinue = (View) activity.findViewById(R.id.pause_continue);
        bContinue.setOnClickListener(activity);

        View bFinishStage = (View) activity.findViewById(R.id.pause_finish);
        if (showFinish) {
            bFinishStage.setOnClickListener(activity);
        } else {
            View bFinishText = (View) activity.findViewById(R.id.pause_finishBtn);
            // INVISIBLE keeps the hidden views' space, so the remaining buttons do not move.
            bFinishText.setVisibility(View.INVISIBLE);
            bFinishStage.setVisibility(View.INVISIBLE);
        }

        View bGiveUp = (View) activity.findViewById(R.id.pause_giveup);        
        bGiveUp.setOnClickListener(activity);

        View bStartOver = (View) activity.findViewById(R.id.pause_startover);
        bStartOver.setOnClickListener(activity);
    }

    /**
     * Inflated with no parent, so the caller attaches it by setting it as content view; being
     * protected, it can be overridden by a subclass to supply another layout.
     */
    protected ViewGroup buildLayout() {
        ViewGroup layout = null;
        
        // inflate the pause layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (ViewGroup) inflater.inflate(R.layout.pause, null);
        return layout;
    }
}
