/*
 * Shows dialog 0 on the game board activity through the activity manager, which is provided by
 * injection.
 */
package com.obnomex.mobile.alchemy.service.task;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.activity.ActivityManager;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.util.AbstractTask;

public class ShowRefreshDialogTask extends AbstractTask {

	protected ActivityManager activityManager;
	
	@Inject
	public ShowRefreshDialogTask(ActivityManager activityManager) {

		this.activityManager = activityManager;
	}
	
	@Override
	protected void doRun() {

		 // Dialog id 0 is passed without any other arguments.
		 activityManager.showDialog(
				 GameBoardActivity.class, 
				 0);
	}

}
