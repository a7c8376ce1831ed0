package com.obnomex.mobile.alchemy.model;

import java.io.Serializable;

public class Chronometer implements Serializable {

	private static final long serialVersionUID = 2946725542974788792L;
	
	/**
	 * Upper bound in seconds on the time one update call may add.
	 */
	private static final float MAX_DELTA_TIME = 0.2f;

	private float accumulatedSeconds = 0;
	private boolean isRunning;

	public Chronometer() {
		accumulatedSeconds = 0f;
		isRunning = false;
	}

	/**
	 * Starts the chronometer, if it is not running
	 */
	public void start() {
		if (!isRunning) {
			isRunning = true;
		}
	}

	/**
	 * stops the chronometer, if it is running
	 */
	public void stop() {		
		if (isRunning) {
			isRunning = false;
		}
	}

	/**
	 * resets the chronometer
	 */
	public void reset() {
		accumulatedSeconds = 0;
	}

	/**
	 * @return the amount of time passed in seconds since start
	 */
	public float getTimeInSeconds() {
		return accumulatedSeconds;
	}

	/**
	 * updates the status of this chronometer if its running
	 * @param deltaTime the time elapsed from last call to this method
	 */
	public void update(float deltaTime) {
		if (isRunning) {
			// A 1.5 s gap between frames counts as only 0.2 s. Time accumulates only here, and
			// only while running; reset() clears the total but leaves the running state unchanged.
			float realDeltaTime = deltaTime > MAX_DELTA_TIME ? MAX_DELTA_TIME : deltaTime;  
			accumulatedSeconds += realDeltaTime;
		}
	}
}
