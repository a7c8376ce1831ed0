package com.obnomex.mobile.alchemy.tasks;

import com.obnomex.mobile.alchemy.GameBoardActivity;

public class ShowRefreshDialogTask implements Runnable {

    /**
     * This task is implemented separately so it can be posted to the Main UI thread.
     * The idea is using the task to be able to show the dialog only in the main UI thread.
     */

    protected GameBoardActivity gameBoardActivity;

    public ShowRefreshDialogTask(GameBoardActivity gameBoardActivity) {
        this.gameBoardActivity = gameBoardActivity;
    }

    @Override
    public void run() {
        // Dialog ID 0 is the one GameBoardActivity builds for the refresh confirmation.
        gameBoardActivity.showDialog(0);
    }
}
