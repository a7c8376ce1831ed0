/*
 * Runnable base that sets a volatile running flag around the subclass's doRun and logs start and
 * finish under the subclass's simple name.
 */
package com.obnomex.mobile.alchemy.util;

import android.util.Log;

public abstract class AbstractTask implements Runnable {

    protected volatile boolean running;

    @Override
	public void run() {
    	
    	setRunning(true);
    	String name = getClass().getSimpleName();
    	Log.i(name, "Starting task :" + name);
    	doRun();
    	Log.i(name, "Finishing task :" + name);
    	// If doRun throws, this line is skipped and running stays true.
    	setRunning(false);
	}

    protected abstract void doRun();

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

}
