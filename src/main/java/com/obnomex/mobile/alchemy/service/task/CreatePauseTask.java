/*
 * Inflates the pause layout and installs it as the content of the PauseActivity held in the
 * context. Continue, give up and start over are wired to the activity's click handler. The finish
 * option is wired only when the constructor flag allows it.
 */
package com.obnomex.mobile.alchemy.service.task;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.PauseActivity;

public class CreatePauseTask implements Runnable {
	
	private String TAG = CreatePauseTask.class.getSimpleName();

	private Context context;
	private boolean showFinish;
	
	public CreatePauseTask(Context context, boolean showFinishOption) {
		this.context = context;
		this.showFinish = showFinishOption;
	}
	
	@Override
	public void run(){
		Log.d(TAG, "async pause activity layout");
		ViewGroup activityLayout = buildLayout();
		// The context must be a PauseActivity; any other Context throws ClassCastException here,
		// after the layout is already inflated.
		PauseActivity pauseActivity = (PauseActivity) context;
		
		//show created layout
		pauseActivity.setContentView(activityLayout);
		
		//click options
		View bContinue = pauseActivity.findViewById(R.id.pause_continue);
		bContinue.setOnClickListener(pauseActivity);
		View bFinishStage = pauseActivity.findViewById(R.id.pause_finish);
		// Otherwise both the finish view and pause_finishBtn turn INVISIBLE, so they stop showing
		// but keep their space in the layout.
		if (showFinish) {
			bFinishStage.setOnClickListener(pauseActivity);
		} else {
			pauseActivity.findViewById(R.id.pause_finishBtn).setVisibility(View.INVISIBLE);
			bFinishStage.setVisibility(View.INVISIBLE);
		}
		View bGiveUp = pauseActivity.findViewById(R.id.pause_giveup);
		bGiveUp.setOnClickListener(pauseActivity);
		View bStartOver = pauseActivity.findViewById(R.id.pause_startover);
		bStartOver.setOnClickListener(pauseActivity);
	}
	
	protected ViewGroup buildLayout() {
		//create pause layout
		LayoutInflater layoutInflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup contentLayout = (ViewGroup) layoutInflater.inflate(R.layout.pause, null);
		
		return contentLayout;
	}

}
